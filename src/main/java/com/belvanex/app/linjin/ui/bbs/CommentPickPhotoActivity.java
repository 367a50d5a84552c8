/*
 * Lets the user pick up to nine images from the device's media store, grouped by album, or take a
 * new photo, and returns the chosen file paths to the caller under "param_photo". initParams reads
 * any earlier selection, and initData queries images newest first, attaches thumbnails, builds
 * albumMap and shows the all-photos album. The grid adapter hands each cell to the nested
 * ImageLoader, which decodes downsampled bitmaps on a two-thread pool and can be locked and
 * unlocked from scroll callbacks. Tapping a cell toggles its path in selectImgs and refreshes the
 * top-bar count, and the first cell starts the camera. After a camera result, the photo is rotated
 * by its EXIF orientation on a background thread, inserted into the media store and added to the
 * selection, and the activity finishes.
 */
package com.belvanex.app.linjin.ui.bbs;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.BitmapUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.PickPhotoHelper;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.PickAblumBo;
import com.belvanex.app.linjin.bo.PickPhotoBo;
import com.belvanex.app.linjin.bo.PickPhotoThumbnailBo;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@BindLayout(layout = R.layout.activity_selectphoto)
public class CommentPickPhotoActivity extends BaseSimpleTopbarActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Minimum side length, in pixels, for grid decodes; resizeBitmap passes it to
     * computeSampleSize as minSideLength.
     */
    public static final int TARGET_SIZE_MINI_THUMBNAIL = 320;

    /**
     * Pixel budget for a grid decode, 512 × 384 = 196,608 pixels; computeInitialSampleSize derives
     * its lower sample bound from it.
     */
    private static final int MAX_NUM_PIXELS_THUMBNAIL = 512 * 384;

    /**
     * Message code sent by the rotation thread in onActivityResult; handler reacts only to this
     * value.
     */
    private static final int MSG_ROTAINGIMAGE = 10;

    @BindView(id = R.id.photo_view)
    private GridView gridView;

    @BindView(id = R.id.album_list)
    private ListView albumListView;

    private PickAlbumAdapter albumAdapter;

    private PickPhotoAdapter photoAdapter;

    @BindView(click = true, clickEvent = "dealShowAlbumList", id = R.id.album_select)
    private LinearLayout albumLayout;

    @BindView(click = true, clickEvent = "dealShowAlbumList", id = R.id.space_layout)
    private RelativeLayout spaceLayout;

    @BindView(click = true, clickEvent = "dealShowAlbumList", id = R.id.album_text)
    private TextView albumText;

    /**
     * Chosen image paths, seeded from the intent extra and returned under the same key;
     * onItemClick refuses to add when it already holds MAX_PHOTO_SIZE entries.
     */
    private ArrayList<String> selectImgs;

    /**
     * Side of each square grid cell in pixels, set once in initParams and applied to both cell
     * layouts.
     */
    private int itemSize;

    /**
     * Images whose file still exists, newest first; initData also stores this same list object as
     * the all-photos album in albumMap.
     */
    private List<PickPhotoBo> photoList = new ArrayList<PickPhotoBo>();

    private List<PickAblumBo> albumList = new ArrayList<PickAblumBo>();

    /**
     * Album names in first-seen order, with the all-photos name first; initData builds albumList
     * by walking this list.
     */
    private List<String> albums = new ArrayList<String>();

    private Map<String, List<PickPhotoBo>> albumMap = new LinkedHashMap<String, List<PickPhotoBo>>();

    /**
     * What the grid shows: takePhoto at index 0, then the current album's photos; PickPhotoAdapter
     * reads this field directly.
     */
    private List<PickPhotoBo> currentList = new ArrayList<PickPhotoBo>();

    /**
     * Null until the first changeCurrentAlbum call, so that call always fills the grid.
     */
    private String currentAlbum = null;

    private PickPhotoHelper pickPhotoHelper;

    private String allAlbum;

    public static final int MAX_PHOTO_SIZE = 9;

    private ImageLoader mImageLoader;

    /**
     * Adds no state; the adapter and onItemClick tell the camera cell apart from real photos only
     * by instanceof.
     */
    private class SubPickPhotoBo extends PickPhotoBo {
        private static final long serialVersionUID = 1L;

    }

    /**
     * The single camera-cell item that changeCurrentAlbum puts first in currentList.
     */
    private final SubPickPhotoBo takePhoto = new SubPickPhotoBo();

    private class PickPhotoAdapter extends VelleLorBaseAdapter<PickPhotoBo> {

        public PickPhotoAdapter(Context context, List<PickPhotoBo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PickPhotoBo bo = currentList.get(position);
            int id = 0;
            if (convertView != null) {
                id = convertView.getId();
            }
            if (bo instanceof SubPickPhotoBo) {
                if (convertView == null || id != R.layout.layout_takephoto) {
                    convertView = View.inflate(context, R.layout.layout_takephoto, null);
                }
                convertView.setId(R.layout.layout_takephoto);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
                convertView.setLayoutParams(layoutParams);
            } else {
                if (convertView == null || id != R.layout.layout_pickphoto) {
                    convertView = View.inflate(context, R.layout.layout_pickphoto, null);
                }
                convertView.setId(R.layout.layout_pickphoto);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
                convertView.setLayoutParams(layoutParams);
                ImageView checkImg = (ImageView) convertView.findViewById(R.id.check_img);
                // Check state comes from selectImgs by file path, so a photo stays checked across
                // album switches.
                if (selectImgs != null && selectImgs.contains(bo.data)) {
                    checkImg.setImageResource(R.drawable.icon_check_square_true);
                } else {
                    checkImg.setImageResource(R.drawable.icon_check_square_false);
                }

                ImageView imageView = (ImageView) convertView.findViewById(R.id.img_view);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String uriString;
                // Uses the media-store thumbnail file when one was attached and exists on disk;
                // otherwise decodes the full image.
                if (bo.thumbnailBo != null && new File(bo.thumbnailBo.data).exists()) {
                    uriString = bo.thumbnailBo.data;
                } else {
                    uriString = bo.data;
                }
                // Placeholder first, so a recycled cell does not keep showing its previous image
                // until the loader fills it.
                imageView.setImageResource(R.drawable.img_comment);
                // addTask sets the view's tag to uriString; a decode finishing after the cell has
                // been rebound to another URL is dropped by the tag check in TaskWithResult.
                mImageLoader.addTask(uriString, imageView);
            }

            convertView.setTag(bo);
            return convertView;
        }

    }

    /**
     * Runs on the main thread after the rotation thread ends: it dismisses the progress dialog,
     * inserts a media-store row for the new file, adds its path to the selection and returns the
     * result.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_ROTAINGIMAGE) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                String imagePath = (String) msg.obj;
                File file = new File(imagePath);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, file.getName());
                values.put(MediaStore.Images.Media.DESCRIPTION, "");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // 这里put it是设置图片数据数绝对路径地址啊 ,这样value中就有了这个属性了,也有了
                // 地址，和数据，这就ok啦
                values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "0013");
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                selectImgs.add(imagePath);
                finishWithResult();
            }
        };
    };

    @Override
    protected String getTitleName() {
        return getString(R.string.title_pickphoto);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initParams() {
        super.initParams();
        // The caller's earlier selection; a missing extra gives an empty list, so later code can
        // use selectImgs without null checks.
        selectImgs = (ArrayList<String>) getIntent().getSerializableExtra("param_photo");
        if (selectImgs == null) {
            selectImgs = new ArrayList<String>();
        }
        allAlbum = getString(R.string.all_album);
        int screenWidth = AndroidUtils.getScreenWidthByContext(this);
        // Subtracts four spacings for three columns; for example, a 1080 px screen with an 8 px
        // spacing gives (1080 − 32) / 3 = 349 px per cell.
        itemSize = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.take_photo_space) * 4) / 3;
        pickPhotoHelper = new PickPhotoHelper(this);
        // Reuses the shared loader only when it was built for this activity instance.
        mImageLoader = ImageLoader.getInstance(this);
    }

    @Override
    protected void initView() {

        albumAdapter = new PickAlbumAdapter(this, albumList);
        albumListView.setAdapter(albumAdapter);
        albumListView.setOnItemClickListener(this);

        photoAdapter = new PickPhotoAdapter(this, currentList);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(this);

        // Lets the top-bar button's width follow its text, which changes when getOperateText or
        // changeSelectSize adds the count.
        RelativeLayout.LayoutParams topbarLayoutParams = (RelativeLayout.LayoutParams) topbarLayout.getOperateText()
                .getLayoutParams();
        topbarLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        topbarLayoutParams.rightMargin = 5;

    }

    @Override
    public void onTopbarTextClickEvent() {
        finishWithResult();
    }

    @Override
    protected String getOperateText() {
        // Shows the plain done label with nothing selected; otherwise the hint formatted with the
        // count and MAX_PHOTO_SIZE, such as 3 of 9.
        int size = selectImgs.size();
        if (size == 0) {
            return getString(R.string.pick_done);
        }
        return getString(R.string.pick_done_hint, String.valueOf(size), MAX_PHOTO_SIZE);
    }

    @Override
    protected void initData() {
        // Sorted by DATE_ADDED descending; rows whose file is missing on disk are skipped, so they
        // never appear in any album.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            PickPhotoBo bo = new PickPhotoBo(cursor);
            if (new File(bo.data).exists()) {
                photoList.add(bo);
            }
        }

        // Each thumbnail row is attached to the first photo with a matching image id, and
        // unmatched rows are ignored; the nested loop costs thumbnails × photos comparisons.
        List<PickPhotoThumbnailBo> thumbnailList = new ArrayList<PickPhotoThumbnailBo>();
        cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            thumbnailList.add(new PickPhotoThumbnailBo(cursor));
        }
        for (int i = 0; i < thumbnailList.size(); i++) {
            PickPhotoThumbnailBo thumbnailBo = thumbnailList.get(i);
            for (int j = 0; j < photoList.size(); j++) {
                PickPhotoBo bo = photoList.get(j);
                if (bo.id == thumbnailBo.imageId) {
                    bo.thumbnailBo = thumbnailBo;
                    break;
                }
            }
        }
        // The all-photos album goes first and maps to photoList itself, not to a copy.
        albums.add(allAlbum);
        albumMap.put(allAlbum, photoList);
        for (PickPhotoBo bo : photoList) {
            // Photos with a blank bucket name appear only in the all-photos album.
            if (!StringUtils.isBlank(bo.bucketDisplayName)) {
                if (!albums.contains(bo.bucketDisplayName)) {
                    albums.add(bo.bucketDisplayName);
                }
                if (albumMap.containsKey(bo.bucketDisplayName) == false) {
                    albumMap.put(bo.bucketDisplayName, new ArrayList<PickPhotoBo>());
                }
                List<PickPhotoBo> pickPhotoList = albumMap.get(bo.bucketDisplayName);
                // The contains check, which relies on PickPhotoBo's equals, keeps a photo from
                // being listed twice in one album.
                if (!pickPhotoList.contains(bo)) {
                    pickPhotoList.add(bo);
                }

            }
        }
        // One album row per non-empty album, using the first and therefore newest photo as its
        // cover; with no images at all, even the all-photos album is skipped.
        for (String ablum : albums) {
            List<PickPhotoBo> list = albumMap.get(ablum);
            if (list == null || list.size() == 0) {
                continue;
            }
            int photoSize = list.size();
            String albumPhoto = list.get(0).data;
            PickAblumBo pickAblumBo = new PickAblumBo(ablum, albumPhoto, photoSize);
            albumList.add(pickAblumBo);
        }
        // With more than three albums the list is limited to 3.5 rows; an album_height of 60 px
        // gives 210 px.
        if (albumList.size() > 3) {
            albumListView.getLayoutParams().height = (int) (3.5 * getResources().getDimensionPixelOffset(
                    R.dimen.album_height));
        }
        albumAdapter.notifyDataSetChanged();
        // currentAlbum is still null here, so the grid is always populated.
        changeCurrentAlbum(allAlbum);
    }

    /**
     * Recomputes the same label as getOperateText so the button updates right after each toggle.
     */
    private void changeSelectSize() {
        int size = selectImgs.size();
        if (size == 0) {
            topbarLayout.getOperateText().setText(R.string.pick_done);
        } else {
            topbarLayout.getOperateText().setText(getString(R.string.pick_done_hint, String.valueOf(size), MAX_PHOTO_SIZE));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both the album list and the grid; the parent tells them apart.
        Object obj = parent.getItemAtPosition(position);
        if (parent == albumListView && obj != null && obj instanceof PickAblumBo) {
            changeCurrentAlbum(((PickAblumBo) obj).albumName);
            hideAlbumListView();
        } else if (parent == gridView) {
            // The camera cell hands off to pickPhotoHelper, and the photo comes back through
            // onActivityResult.
            if (obj != null && obj instanceof SubPickPhotoBo) {
                pickPhotoHelper.takePhoto();
            } else if (obj instanceof PickPhotoBo && view != null) {
                ImageView checkImg = (ImageView) view.findViewById(R.id.check_img);
                PickPhotoBo bo = (PickPhotoBo) obj;
                if (selectImgs.contains(bo.data)) {
                    selectImgs.remove(bo.data);
                    checkImg.setImageResource(R.drawable.icon_check_square_false);
                } else {
                    // At nine selections a further add only shows a toast; removing a selection
                    // still works.
                    if (selectImgs.size() == MAX_PHOTO_SIZE) {
                        MessageUtils.showToast(this, getString(R.string.over_photo_size, String.valueOf(MAX_PHOTO_SIZE)));
                        return;
                    }
                    selectImgs.add(bo.data);
                    checkImg.setImageResource(R.drawable.icon_check_square_true);
                }
                changeSelectSize();
            }
        }
    }

    /**
     * Does nothing when the album is unchanged. Otherwise it rebuilds currentList with the camera
     * cell first; an unknown name leaves only the camera cell.
     */
    private void changeCurrentAlbum(String albumStr) {
        if (!albumStr.equals(currentAlbum)) {
            currentAlbum = albumStr;
            currentList.clear();
            currentList.add(takePhoto);
            List<PickPhotoBo> albumPhotos = albumMap.get(albumStr);
            if (albumPhotos != null) {
                currentList.addAll(albumPhotos);
            }
            albumText.setText(albumStr);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown while the camera photo is rotated and dismissed by handler.
     */
    private ProgressDialog mProgress;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only successful results with request code 1, and reads the photo's path from
        // pickPhotoHelper instead of the returned intent; a missing file ends handling quietly.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                final String imagePath = pickPhotoHelper.getImageFilePath();
                File file = new File(imagePath);
                if (file == null || !file.exists()) {
                    return;
                }
                mProgress = new ProgressDialog(this);
                mProgress.setMessage(getString(R.string.save_photo_hint));
                mProgress.setCancelable(false);
                mProgress.show();
                // The EXIF read, decode and rewrite run off the main thread; the path is passed to
                // handler so the media-store insert and finish happen on the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        rotaingImage(imagePath);
                        Message msg = new Message();
                        msg.what = MSG_ROTAINGIMAGE;
                        msg.obj = imagePath;
                        handler.sendMessage(msg);
                    }
                }).start();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Click target for three views through their BindView clickEvent: the album title toggles the
     * list, and the album bar or the backdrop hides it.
     */
    protected void dealShowAlbumList(View view) {
        if (view == albumLayout || view == spaceLayout) {
            hideAlbumListView();
        } else if (view == albumText) {
            if (albumListView.getVisibility() == View.GONE) {
                albumListView.setVisibility(View.VISIBLE);
                spaceLayout.setVisibility(View.VISIBLE);
            } else {
                hideAlbumListView();
            }
        }
    }

    /**
     * Returns the whole selection, including any earlier entries passed in, with RESULT_OK.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("param_photo", selectImgs);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void hideAlbumListView() {
        albumListView.setVisibility(View.GONE);
        spaceLayout.setVisibility(View.GONE);
    }

    protected void onOperateClickEvent() {
        finishWithResult();

    }

    /**
     * Album rows load their cover through the shared ImageLoaderUtils loader with a file URI, not
     * through the grid's ImageLoader.
     */
    private class PickAlbumAdapter extends VelleLorBaseAdapter<PickAblumBo> {

        public PickAlbumAdapter(Context context, List<PickAblumBo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_takealbum, null);
            }
            PickAblumBo pickAblumBo = (PickAblumBo) getItem(position);
            TextView albumNameText = (TextView) convertView.findViewById(R.id.album_text);
            albumNameText.setText(pickAblumBo.albumName);

            TextView albumSizeText = (TextView) convertView.findViewById(R.id.album_size_text);
            albumSizeText.setText(CommentPickPhotoActivity.this.getString(R.string.photo_size,
                    String.valueOf(pickAblumBo.photoSize)));
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img_view);

            ImageLoaderUtils.createImageLoader(context).displayImage(
                    LinjinHelper.getFileUriString(pickAblumBo.albumPhoto), imageView,
                    LinjinConstants.PICK_PHOTO_OPTIONS);
            return convertView;
        }

    }

    /**
     * Touch scrolling and flinging stop new loads; going idle lets unlock run the requests queued
     * meanwhile.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            mImageLoader.unlock();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            mImageLoader.lock();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            mImageLoader.lock();
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Queues one request per ImageView in taskMap, serves hits from an LRU memory cache, decodes
     * misses on a pool, and posts each result back only if the view still wants that URL.
     */
    static class ImageLoader {

        /**
         * While false, addTask only queues; doTask also skips entries, and clearing the map drops
         * them.
         */
        private boolean allowLoad = true;

        private ExecutorService executorService = Executors.newFixedThreadPool(2);

        /**
         * Keyed by the view's hash code, so a newer request for the same view replaces the older
         * one, matching the tag that addTask overwrites.
         */
        private Map<String, ImageView> taskMap = new HashMap<String, ImageView>();

        /**
         * Used for runOnUiThread and fillImageView, and compared by getInstance to decide on
         * reuse.
         */
        CommentPickPhotoActivity activity;

        private LruCache<String, Bitmap> mMemoryCache;

        /**
         * Shared across activity instances; onDestroy clears it when it is still this activity's
         * loader.
         */
        private static ImageLoader instance;

        private ImageLoader(CommentPickPhotoActivity activity) {
            this.activity = activity;
            // Cache limit in KB, one eighth of the heap limit; a 256 MB heap gives 262,144 KB and
            // a 32,768 KB cache.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Reports entry size in KB to match the KB capacity set above.
                    return bitmap.getByteCount() / 1024;
                }
            };

        }

        public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
            if (key == null) {
                return;
            }
            // Null bitmaps are never cached, and an existing entry is not replaced.
            if (bitmap != null && getBitmapFromMemCache(key) == null) {
                mMemoryCache.put(key, bitmap);
            }
        }

        public Bitmap getBitmapFromMemCache(String key) {
            return mMemoryCache.get(key);
        }

        /**
         * Shared instance bound to the activity passed in; a different activity gets a new
         * instance.
         */
        public static ImageLoader getInstance(CommentPickPhotoActivity activity) {
            if (instance == null || instance.activity != activity) {
                instance = new ImageLoader(activity);
            }
            return instance;
        }

        /**
         * Reopens loading without running the queued requests, unlike unlock.
         */
        public void restore() {
            allowLoad = true;
        }

        public void lock() {
            allowLoad = false;
        }

        public void unlock() {
            allowLoad = true;
            doTask();
        }

        /**
         * The tag is set before queuing; both doTask and the result check in TaskWithResult read
         * it.
         */
        public void addTask(String url, ImageView img) {
            synchronized (taskMap) {
                img.setTag(url);
                taskMap.put(Integer.toString(img.hashCode()), img);
            }
            if (allowLoad) {
                doTask();
            }
        }

        /**
         * Drains every queued view and then clears the map while holding its lock.
         */
        private void doTask() {
            synchronized (taskMap) {
                Collection<ImageView> con = taskMap.values();
                for (ImageView i : con) {
                    // Uses the view's current tag, so only the latest URL set on it is loaded.
                    if (i != null && i.getTag() != null && allowLoad) {
                        loadImage((String) i.getTag(), i);
                    }
                }
                taskMap.clear();
            }
        }

        /**
         * Decodes through the static resizeBitmap; a failed decode returns null and caches
         * nothing.
         */
        private Bitmap getBitmap(String uriString) {
            Bitmap bitmap = resizeBitmap(uriString);
            addBitmapToMemoryCache(uriString, bitmap);
            return bitmap;
        }

        /**
         * A cache hit is applied at once on the calling thread; a miss is submitted to the
         * two-thread pool.
         */
        private void loadImage(String url, final ImageView img) {
            Bitmap bitmap = getBitmapFromMemCache(url);
            if (bitmap != null) {
                img.setImageBitmap(bitmap);
            } else {
                executorService.submit(new TaskWithResult(url, img));

            }
        }

        /**
         * The Callable form is only what submit is given; call returns null and no result is read.
         */
        private class TaskWithResult implements Callable<String> {
            private String url;

            private ImageView imageView;

            public TaskWithResult(String url, ImageView imageView) {
                this.url = url;
                this.imageView = imageView;
            }

            @Override
            public String call() throws Exception {
                final Bitmap bitmap = getBitmap(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the bitmap when the view has since been tagged with another URL,
                        // as happens when a grid cell is recycled.
                        if (url.equals(imageView.getTag())) {
                            activity.fillImageView(imageView, bitmap);
                        }
                    }
                });
                return null;
            }
        }
    }

    /**
     * shutdown rejects new submissions while running decodes finish; the static field is cleared
     * only if no newer activity has replaced it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImageLoader != null) {
            mImageLoader.executorService.shutdown();
            if (ImageLoader.instance == mImageLoader) {
                ImageLoader.instance = null;
            }
        }
    }

    /**
     * A null bitmap from a failed decode leaves the placeholder in place.
     */
    protected void fillImageView(final ImageView imageView, final Bitmap bitmap) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Only EXIF orientations of 90, 180 and 270 degrees lead to a rewrite; any other value, or an
     * IOException reading the file, leaves the file as it is.
     */
    public void rotaingImage(String path) {
        ExifInterface exif;
        int digree = 0;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // 计算旋转角度
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                digree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                digree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                digree = 270;
                break;
            default:
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (digree != 0) {
            // 旋转图片
            rotaingImage(path, digree);
        }
    }

    /**
     * Decodes through BitmapUtils with 1000 × 1000 bounds, rotates with filtering, writes the
     * result back to the same path and recycles both bitmaps.
     */
    public void rotaingImage(String path, int digree) {
        Bitmap originBitmap = BitmapUtils.resizeBitmap(path, 1000, 1000);
        // 构建Matrix
        Matrix m = new Matrix();
        m.postRotate(digree);
        // 生成Bitmap
        Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), m, true);
        originBitmap.recycle();
        BitmapUtils.saveBitmap(path, bitmap);
        bitmap.recycle();
    }

    /**
     * Two-pass decode: first bounds only, then with a sample size. For a 4000 × 3000 photo, the
     * pixel bound is ceil(√(12,000,000 / 196,608)) = 8 and the side bound is min(12, 9) = 9, so
     * the initial size is 9, rounded to 16, giving roughly 250 × 187.
     */
    public static Bitmap resizeBitmap(String bmpFilePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        try {

            // If this bounds decode fails, BitmapFactory leaves outWidth and outHeight at −1, and
            // the sampling math then returns 1.
            BitmapFactory.decodeFile(bmpFilePath, options);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        int value = TARGET_SIZE_MINI_THUMBNAIL;
        int scale = computeSampleSize(options, value, MAX_NUM_PIXELS_THUMBNAIL);
        // 使用先前获的图片高宽与类型信息，压缩的同时实现载入操作
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(bmpFilePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }

        return bitmap;
    }

    /**
     * Up to 8, this rounds the initial size up to a power of two (3 → 4, 5 → 8); above 8, to a
     * multiple of 8 (9 → 16, 17 → 24).
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Sentinel for "no limit"; the only caller in this file always passes real limits.
     */
    private static final int UNCONSTRAINED = -1;

    /**
     * lowerBound is the smallest factor that keeps the pixel count under the budget, and
     * upperBound is the largest that keeps both sides at least minSideLength. For 1000 × 800:
     * lower = ceil(√4.07) = 3 and upper = min(3, 2) = 2, so the result is 3, which rounds to 4.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound;
        if (maxNumOfPixels == UNCONSTRAINED) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        }
        int upperBound;
        if (minSideLength == UNCONSTRAINED) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        }
        // The side bound wins only when it is at least the pixel bound; otherwise the pixel budget
        // decides.
        if (upperBound >= lowerBound) {
            if ((maxNumOfPixels == UNCONSTRAINED) && (minSideLength == UNCONSTRAINED)) {
                return 1;
            } else if (minSideLength != UNCONSTRAINED) {
                return upperBound;
            }
        }
        return lowerBound;
    }
}
