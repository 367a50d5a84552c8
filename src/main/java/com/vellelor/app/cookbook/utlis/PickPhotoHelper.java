/*
 * Starts three image flows for a host activity: gallery pick, camera capture and square crop. Each
 * goes through startActivityForResult, so results arrive in that activity's onActivityResult under
 * the private request codes 0, 1 and 3. The only state is the image file path. The camera writes
 * into it, and takePhoto replaces it before each capture, so a caller reads getImageFilePath()
 * after the capture result and before the next takePhoto. startPhotoZoom takes any image Uri, such
 * as the one a gallery pick returns in getData().
 */
package com.vellelor.app.cookbook.utlis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选取头像/照片的帮助类：相册选图、相机拍照、系统裁剪。
 * 结果回到 activity 的 onActivityResult，请求码：0 相册，1 拍照（照片写入 getImageFilePath()），
 * 3 裁剪（裁剪后的图片在返回 Intent 的 "data" 中）。
 */
public class PickPhotoHelper {

    private static final int REQUEST_PICK_PHOTO = 0;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PHOTO_ZOOM = 3;

    /**
     * 裁剪输出的边长（像素）
     */
    private static final int ZOOM_SIZE = 200;

    private Activity activity;

    /**
     * 当前图片文件：拍照时相机写入的文件，也用作保存裁剪结果的文件
     */
    private String imageFilePath;

    public PickPhotoHelper(Activity activity) {
        this.activity = activity;
        // A path exists from construction on, so getImageFilePath never returns null, even before
        // any capture.
        this.imageFilePath = createImageFilePath();
    }

    /**
     * 应用图片目录下以当前时间命名的 jpg 文件
     */
    private String createImageFilePath() {
        return FileUtils.getAppImagePath(activity) + File.separator + System.currentTimeMillis()
                + ".jpg";
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    /**
     * 从相册选取图片，请求码0，选中图片的 Uri 在返回 Intent 的 getData() 中
     */
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * 调用相机拍照，请求码1；每次拍照使用新的文件，拍好的照片写入 getImageFilePath()
     */
    public void takePhoto() {
        // A fresh path per capture keeps an earlier photo from being overwritten; the previous
        // path is no longer returned.
        imageFilePath = createImageFilePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageFilePath)));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 调用系统裁剪，按1:1裁剪为 ZOOM_SIZE 的正方形，请求码3，结果在返回 Intent 的 "data" 中
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", ZOOM_SIZE);
        intent.putExtra("outputY", ZOOM_SIZE);
        intent.putExtra("scale", true);
        // return-data asks the crop activity to put the cropped bitmap itself in the result's
        // "data" extra, at the 200-pixel ZOOM_SIZE.
        intent.putExtra("return-data", true);
        try {
            activity.startActivityForResult(intent, REQUEST_PHOTO_ZOOM);
        } catch (ActivityNotFoundException e) {
            // 没有裁剪程序时不裁剪
        }
    }
}
