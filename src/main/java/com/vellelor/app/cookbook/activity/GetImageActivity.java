/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it to a square, and
 * returns the resulting file path to the caller under the "path" extra. onCreate reads the launch
 * type and either starts the camera or album at once or shows a selection dialog first. Each
 * launched activity reports back through onActivityResult, told apart by the CAMERA, ALBUM and
 * CROP request codes. Album Uris go through dealAlbumSelect and getActualImgPath to become file
 * paths, which are then cropped or returned. The two cache paths set in onCreate are shared by
 * every later step, and any non-OK result just finishes the activity.
 */
package com.vellelor.app.cookbook.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.vellelor.app.cookbook.utlis.MyTakePhotoUtil;
import com.vellelor.app.cookbook.view.widget.TakePhotoDialog;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 该界面用于拍照或者相册选择后进行裁剪用
 */
public class GetImageActivity extends Activity {

    /**
     * Request codes 10000, 10001 and 10002 for the camera, album and crop activities.
     */
    private static final int CAMERA = 10000;
    private static final int ALBUM = CAMERA + 1;
    private static final int CROP = ALBUM + 1;

    /**
     * 启动其他类型
     */
    public static final String KEY_TYPE = "key_type";
    /**
     * 相机缓存图片的文件名
     */
    public static final String KEY_CACHE_IMG_NAME = "key_camera_img_name";

    /**
     * 是否需要在获取图片后自动头像裁剪
     */
    public static final String KEY_WITH_AVATAR_CROP = "key_with_avatar_crop";

    /**
     * Only TYPE_CAMERA and TYPE_ALBUM start a source directly; every other value, including the
     * default TYPE_IDLE, shows the selection dialog.
     */
    public static final int TYPE_IDLE = 0x25;//空闲状态
    public static final int TYPE_CAMERA = TYPE_IDLE + 1;//相机拍照
    public static final int TYPE_ALBUM = TYPE_CAMERA + 1;//相册选取
    public static final int TYPE_FACE_PHOTO = TYPE_ALBUM + 1;//前置照片
    public static final int TYPE_BACK_PHOTO = TYPE_FACE_PHOTO + 1;//背部照片

    /**
     * 相机拍照后或者图片选取后保存的图片文件（非裁减文件）
     */
    private String mCacheImgPath;
    /**
     * 裁减后保存的图片文件
     */
    private String mCacheCropPath;

    /**
     * Uri prefixes that getActualImgPath and dealAlbumSelect check to choose how a picked image is
     * turned into a file path.
     */
    public static final String KITKAT_MEDIA_URI = "content://com.android.providers.media.documents";
    public static final String DL_URI = "content://com.android.providers.downloads.documents";

    private View lltDialog;
    private Button btn_photocancel;
    private Button btn_camera;
    private Button btn_album;

    private TakePhotoDialog mDialog;
    private boolean withAvatarCrop = false;
    boolean selected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(KEY_TYPE, TYPE_IDLE);
        String cacheImgName = getIntent().getStringExtra(KEY_CACHE_IMG_NAME);
        // An empty or missing name falls back to take_photo.png, so each capture overwrites the
        // same file.
        if (TextUtils.isEmpty(cacheImgName)) {
            cacheImgName = "take_photo.png";
        }
        withAvatarCrop = getIntent().getBooleanExtra(KEY_WITH_AVATAR_CROP, false);

        // Both paths must be set before any launch, because the camera writes to mCacheImgPath and
        // startCrop writes to mCacheCropPath.
        String cache = getCacheFilePath(this);
        mCacheImgPath = cache + File.separator + cacheImgName;
        mCacheCropPath = cache + File.separator + "crop.png";
        switch (type) {
            case TYPE_CAMERA:
                selected = true;
                startCamera();
                break;
            case TYPE_ALBUM:
                selected = true;
                startAlbum();
                break;
            default:
                showSelectDialog();
                break;
        }
    }

    private void showSelectDialog() {
        // Each choice dismisses the dialog after launching; cancel also finishes the activity with
        // a fade.
        mDialog = new TakePhotoDialog(this) {
            @Override
            public void onTakePhotoClick() {
                GetImageActivity.this.startCamera();
                mDialog.dismiss();
            }

            @Override
            public void onSelectAlbumClick() {
                GetImageActivity.this.startAlbum();
                mDialog.dismiss();
            }

            @Override
            public void onCancelDialog() {
                mDialog.dismiss();
                GetImageActivity.this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        mDialog.show();
    }

    public void onTakePhotoClick() {
        startCamera();
    }

    public void onSelectAlbumClick() {
        startAlbum();
    }

    /**
     * The dialog only exists once showSelectDialog has run, hence the null check; the back key
     * also comes through here.
     */
    public void onCancelDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        GetImageActivity.this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Returns "<cache>/.tmp", preferring the external cache dir and falling back to internal
     * storage when getExternalCacheDir gives null; the folder is created if it is missing.
     */
    public static String getCacheFilePath(Context context) {
        File cacheFile = context.getExternalCacheDir();
        if (cacheFile == null) {
            cacheFile = context.getCacheDir();
        }
        String mCacheFile = cacheFile.getAbsolutePath() + File.separator + ".tmp";
        File file = new File(mCacheFile);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mCacheFile;
    }


    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED.
     */
    private void doFail() {
        showToast("图片获取失败\n请再次获取");
        finish();
    }

    private void startCamera() {
        Intent m = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // EXTRA_OUTPUT makes the camera write the full image to mCacheImgPath, which is why the
        // CAMERA result reads that file rather than the returned intent.
        Uri uri = Uri.fromFile(new File(mCacheImgPath));
        m.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(m, CAMERA);
    }


    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void startAlbum() {
        /* 开启Pictures画面Type设定为image */
        Intent intent = new Intent();
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM);
    }

    private void startCrop(Uri uri) {
        // Requests a 1:1 crop scaled to 200x200, written to mCacheCropPath and also returned as
        // the "data" bitmap.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 200);
        i.putExtra("outputY", 200);
        i.putExtra("scale", true);
        i.putExtra("return-data", true);
        // The old crop file is removed first, so after the crop its presence shows that the crop
        // app wrote the output itself.
        new File(mCacheCropPath).delete();
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCacheCropPath)));
        try {
            startActivityForResult(i, CROP);
        } catch (ActivityNotFoundException e) {
            doFail();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as backing out of the camera, finishes with no result set.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap;
            switch (requestCode) {
                case CAMERA:
                    // With cropping on, the activity stays open until the CROP result arrives.
                    if (withAvatarCrop) {
                        startCrop(Uri.fromFile(new File(mCacheImgPath)));
                        break;
                    }
                    Intent intentResult = new Intent();
                    intentResult.putExtra("path", mCacheImgPath);
                    setResult(Activity.RESULT_OK, intentResult);
                    finish();
                    break;
                case ALBUM:
                    if (data == null) {
                        doFail();
                        break;
                    }
                    Uri uri = data.getData();
                    dealAlbumSelect(uri);
                    break;
                case CROP:
                    if (data == null) {
                        doFail();
                        break;
                    }
                    File file = new File(mCacheCropPath);
                    // A missing file means the crop app returned only the bitmap, so it is saved
                    // to mCacheCropPath and the caller always gets a path.
                    if (!file.exists()) {
                        bitmap = (Bitmap) data.getExtras().getParcelable("data");
                        if (MyTakePhotoUtil.saveBitmap(mCacheCropPath, bitmap)) {
                            data.putExtra("path", mCacheCropPath);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            showToast("图片裁剪失败");
                            finish();
                        }
                    } else {
                        // The crop app already wrote the file, so the returned intent just gains
                        // the "path" extra.
                        data.putExtra("path", mCacheCropPath);
                        setResult(Activity.RESULT_OK, data);
                    }
                    finish();
                    break;
                default:
                    finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            finish();
        }
    }

    /**
     * 处理相册结果
     *
     * @param uri 路径
     */
    private void dealAlbumSelect(Uri uri) {
        if (uri == null) {
            doFail();
        } else {
            String path;
            // Download-provider Uris are compressed and re-saved as download.png in the cache
            // folder; a failed save leaves path null, which leads to doFail.
            if (uri.toString().startsWith(DL_URI)) {
                Bitmap bmp = MyTakePhotoUtil.compressPicture(uri, 600, this);
                path = getCacheFilePath(this) + File.separator + "download.png";
                if (!MyTakePhotoUtil.saveBitmap(path, bmp)) {
                    path = null;
                }
            } else {
                path = getActualImgPath(uri);
            }
            if (path != null) {
                // The path either goes on to the cropper or straight back to the caller.
                if (withAvatarCrop) {
                    startCrop(Uri.fromFile(new File(path)));
                } else {
                    Intent intentResult = new Intent();
                    intentResult.putExtra("path", path);
                    setResult(Activity.RESULT_OK, intentResult);
                    finish();
                }
            } else {
                doFail();
            }
        }
    }

    /**
     * 获取真正的图片路径
     *
     * @param uri uri
     * @return 路径
     */
    public String getActualImgPath(Uri uri) {

        String filePath = null;
        if (uri == null) {
            return null;
        }
        // The path is chosen by Uri scheme: content Uris are queried, file Uris are stripped, and
        // anything else is returned unchanged.
        String temp = uri.toString();
        //如果是以"content开头的"
        if (temp.startsWith("content://")) {
            int SDK = Integer.parseInt(Build.VERSION.SDK);
            if (temp.startsWith(KITKAT_MEDIA_URI) && SDK >= 19) {
                // A media document id has the form "type:id"; for example "image:42" gives the
                // MediaStore _ID "42", whose DATA column holds the file path.
                String wholeID = getDocumentId(uri);
                if (wholeID == null) {
                    return null;
                }

                String id = wholeID.split(":")[1];
                String[] column = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "=?";
                Cursor cursor = getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                // Other content Uris are queried directly for DATA; an index below 0 means the
                // provider has no such column, and then the result stays null.
                String[] proj = {MediaStore.Images.Media.DATA};
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int actualImageColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (actualImageColumnIndex >= 0 && cursor.moveToFirst()) {
                    filePath = cursor.getString(actualImageColumnIndex);
                }
                // managedQuery ties the cursor to the activity, and here it is closed explicitly
                // only below SDK 14.
                if (SDK < 14) {
                    cursor.close();
                }
            }
        }
        //如果是以file开头的
        else if (temp.startsWith("file://")) {
            String ends = temp.toLowerCase();
            if (ends.endsWith(".jpg") || ends.endsWith(".png") || ends.endsWith(".bmp")
                    || ends.endsWith(".jpeg")) {
                filePath = temp.substring(7);
            }
        } else {
            filePath = temp;
        }
        return filePath;
    }

    //"Document ID" of content Uri:   Document.getDocumentId(uri)
    public String getDocumentId(Uri uri) {
        try {
            // DocumentsContract.getDocumentId is reached by reflection; any failure, such as the
            // class being absent, is logged and gives null.
            Class<?> docCls = Class.forName("android.provider.DocumentsContract");
            Method getDocIdMt = docCls.getMethod("getDocumentId", Uri.class);
            if (getDocIdMt != null) {
                return (String) getDocIdMt.invoke(docCls, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
