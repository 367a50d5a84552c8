/*
 * Runs the message tab's home screen: a header with the user's avatar, name and cell address over
 * a Ken Burns background slideshow, plus four message-category rows filled from a preview query.
 * Work is split by LoadData codes: onGetAsyncLoadData makes the blocking call for each code, and
 * onGetAsyncLoadDataCompleted applies the ClientHttpResult it produced. Album photos are cached as
 * JSON in shared preferences under a key built from the user and cell ids, and changePhotoView
 * reads that cache, so a stored album can show without waiting for the network. Changing the
 * avatar goes from spinner, to gallery or camera, to crop, to upload, and ends with a
 * UserAvatarChangeEvent; cell changes arrive as EventBus events that refresh the header and
 * reload.
 */
package com.belvanex.app.linjin.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vellelor.app.cookbook.db.VelleLorSharedPreferences;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.BitmapUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderCacheUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.PickPhotoHelper;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.imagePager.ImageCellBo;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.KenBurnsView.TransitionListener;
import com.flaviofaria.kenburnsview.Transition;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.message.QueryMessagePreviewBo;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.event.CheckCellEvent;
import com.belvanex.app.linjin.event.UserAvatarChangeEvent;
import com.belvanex.app.linjin.ui.tab.TabBaseActivity;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.ui.widget.LinjinSpinner;
import com.belvanex.app.linjin.ui.widget.LinjinSpinner.LinjinSpinnerBo;
import com.belvanex.app.linjin.ui.widget.LinjinSpinner.LinjinSpinnerListener;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinConstants.IMsgCatalog;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 消息主页
 * </pre>
 */
@BindLayout(layout = R.layout.activity_tab_message)
public class MessageMainActivity extends TabBaseActivity implements LinjinSpinnerListener, TransitionListener,
        IMsgCatalog {
    /**
     * Item ids for the avatar-source spinner (PICK_PHOTO, PICK_CAMERA) and the spinner's own deal
     * id (CODE_SELECT_PHOTO); all three are compared only in onSpinnerSelected.
     */
    private static final int PICK_PHOTO = 13;
    private static final int PICK_CAMERA = 14;
    private static final int CODE_SELECT_PHOTO = 15;

    /**
     * LoadData.what codes dispatched in both async callbacks; any code these callbacks do not
     * match is handed to TabBaseActivity.
     */
    private static final int WHAT_UPDATE_IMG = 1;
    private static final int WHAT_LOADCELL = 11;
    private static final int WHAT_PHOTO = 3;
    private static final int WHAT_CELL = 4;
    private static final int WHAT_QUERY_MASSAGE = 6;

    /**
     * Indexes into the isMessageEmpty array in showView, one per message row; toActivity also
     * passes some of them as arguments to ActivityBuilder.toExpressActivity.
     */
    private static final int POS_PROPERTY = 0;
    private static final int POS_INDUSTRY_AUTHORITY = 1;
    private static final int POS_EXPRESS = 2;
    private static final int POS_OFFICIAL = 3;

    // 头像图片来源选项
    private static final List<LinjinSpinnerBo> pickImgs = new ArrayList<LinjinSpinnerBo>();

    /**
     * Fallback background list; onTransitionEnd uses only its size (three) to cycle the
     * img_default_0N drawables and never reads the stored paths.
     */
    private static final List<ImageCellBo> defaultImgs = new ArrayList<ImageCellBo>();

    static {
        // Both lists are static, so they are filled once when the class loads and are shared by
        // every instance.
        pickImgs.add(new LinjinSpinnerBo(PICK_PHOTO, R.string.pick_photo));
        pickImgs.add(new LinjinSpinnerBo(PICK_CAMERA, R.string.pick_camera));

        // 添加默认的背景图
        defaultImgs.add(new ImageCellBo("drawable/2130838044", null));
        defaultImgs.add(new ImageCellBo("drawable/2130838045", null));
        defaultImgs.add(new ImageCellBo("drawable/2130838046", null));
    }

    @BindView(id = R.id.topbar_layout)
    protected TopbarLayout topbarLayout;

    @BindView(id = R.id.bg_image)
    private KenBurnsView bgImageView;

    @BindView(id = R.id.user_img, click = true, clickEvent = "showDealUserImg")
    private CircleImageView userImg;

    @BindView(id = R.id.username_text)
    private TextView userNameText;

    @BindView(id = R.id.userinfo_text)
    private TextView userInfoText;

    @BindView(id = R.id.news_number)
    private TextView news_number;

    @BindView(id = R.id.property_item,click = true ,clickEvent = "toActivity")
    private View property_item;

    @BindView(id = R.id.property_news_body)
    private TextView property_news_body;

    @BindView(id = R.id.property_news_time)
    private TextView property_news_time;

    @BindView(id = R.id.property_news_number)
    private TextView property_news_number;

    @BindView(id = R.id.industry_authority_item,click = true ,clickEvent = "toActivity")
    private View industry_authority_item;

    @BindView(id = R.id.industry_authority_news_body)
    private TextView industry_authority_news_body;

    @BindView(id = R.id.industry_authority_news_time)
    private TextView industry_authority_news_time;

    @BindView(id = R.id.express_item,click = true ,clickEvent = "toActivity")
    private  View express_item;

    @BindView(id = R.id.express_news_body)
    private TextView express_news_body;

    @BindView(id = R.id.express_news_time)
    private TextView express_news_time;

    @BindView(id = R.id.express_news_number)
    private TextView express_news_number;

    @BindView(id = R.id.official_item,click = true ,clickEvent = "toActivity")
    private View official_item;

    @BindView(id = R.id.official_news_body)
    private TextView official_news_body;

    @BindView(id = R.id.official_news_time)
    private TextView official_news_time;

    @BindView(id = R.id.official_news_number)
    private TextView official_news_number;

    /**
     * Supplies the file path used both for the camera capture and for saving the cropped bitmap
     * before upload.
     */
    private PickPhotoHelper pickPhotoHelper;
    /**
     * Album driving the slideshow; null or empty means the default drawables are shown instead.
     */
    private ArrayList<PicBo> showImgs;
    /**
     * Count of finished slideshow transitions; changePhotoView resets it to 0 whenever the album
     * is reloaded.
     */
    private int showIndex = 0;

    /**
     * Latest message previews; showView iterates it and is called only once it is non-null.
     */
    private List<QueryMessagePreviewBo> list;

    @Override
    protected void initParams() {
        super.initParams();

        pickPhotoHelper = new PickPhotoHelper(this);

        // cellBo stays null for a user with no cell, and each later use checks for that before
        // reading its id or address.
        cellBo = ((LinjinApplication) getApplication()).getCurrentCell();
    }

    @Override
    protected void initView() {
        // 切换背景图片
        changePhotoView();
        loadUserAvatar();
        // 填充用户姓名\小区相关信息
        userNameText.setText(userBo.getRealname());
        fillUserInfo();

        topbarLayout.setTitle("\u6d88\u606f");
        topbarLayout.changeBackImageStatus(false);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onStart() {
        // Runs on every onStart, so coming back to the tab refreshes both the album and the
        // message previews.
        loadPhotoInfo();
        super.onStart();
    }


    /**
     * The album request and the message request run as separate tasks, so their completions can
     * arrive in either order; each one updates different state.
     */
    private void loadPhotoInfo() {
        // 加载用户的照片信息
        LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_PHOTO), false, false);
        // 加载消息状态

        LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_MASSAGE), true, true);
    }

    /* 加载小区信息 */
    private void loadCell() {
        // Triggered by CheckCellEvent; the completed group list is passed to UserBus.checkCellBo.
        LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADCELL), false, false);
    }

    // 加载用户头像
    private void loadUserAvatar() {
        ImageLoaderUtils.createImageLoader(this).displayImage(userBo.getAvatar(), userImg,
                LinjinConstants.USER_AVATAR_OPTIONS);
    }

    private void fillUserInfo() {
        // With no cell, the text depends on clientType: 1 shows no_group and any other value shows
        // no_company.
        if (cellBo == null) {
            // 您还没有加入任何小区/公司
            userInfoText.setText((clientType == 1) ? R.string.no_group : R.string.no_company);
        } else {
            userInfoText.setText((cellBo != null) ? cellBo.address : "");
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        Object resultObj = null;
        // The cropped bitmap arrives in data.obj and is written to the helper's file before
        // upload. On success the returned URL replaces userBo's avatar and the stored login user
        // is updated. The image-loader cache for that URL is then cleared, so the new picture is
        // fetched fresh.
        if (data.what == WHAT_UPDATE_IMG) {
            Bitmap photo = (Bitmap) data.obj;
            String fileName = pickPhotoHelper.getImageFilePath();
            BitmapUtils.saveBitmap(fileName, photo);
            // 上传头像
            resultObj = UserBus.uploadUserImg(MessageMainActivity.this, fileName);
            // ---头像上传成功后，需要更新缓存的用户信息---
            if (resultObj != null) {
                ClientHttpResult result = (ClientHttpResult) resultObj;
                if (result.isSuccess()) {
                    String avatar = (String) result.getBo();
                    userBo.setAvatar(avatar);
                    UserBus.changeLoginUserBo(MessageMainActivity.this, userBo);
                    // 清除头像缓存
                    ImageLoaderCacheUtils.removeCache(userBo.getAvatar(), ImageLoaderUtils.createImageLoader(this));
                }
            }
        } else if (data.what == WHAT_PHOTO) {
            // Returning a FAIL result makes the completion branch skip, which leaves the cached
            // album for this key untouched.
            if (cellBo == null) {
                resultObj = new ClientHttpResult(ResultEnum.FAIL);
            } else {
                // 获取用户照片
                resultObj = UserBus.getAlbums(this, cellBo.getId());
            }
        } else if (data.what == WHAT_LOADCELL && userBo != null) {
            // Requires a logged-in user; without one, the code falls through to the super call
            // below.
            resultObj = UserBus.grouplist_v06(this, userBo.getId());
        } else if (data.what == WHAT_QUERY_MASSAGE && cellBo != null) {
            // The numeric cell id is turned into a String by concatenating it with an empty
            // string.
            resultObj = MessageBus.queryMessagePreview(this, cellBo.getId() + "");
        } else {
            // Reached for unknown codes and also for WHAT_LOADCELL without a user or
            // WHAT_QUERY_MASSAGE without a cell.
            resultObj = super.onGetAsyncLoadData(loadAsyncTask, data);
        }
        return resultObj;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object result) {
        if (data.what == WHAT_UPDATE_IMG) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {
                // This activity's own UserAvatarChangeEvent handler receives the post too and
                // redisplays the avatar.
                EventBus.getDefault().post(new UserAvatarChangeEvent(userBo.getAvatar()));
            }
        } else if (data.what == WHAT_PHOTO) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {
                // The new album is picked up by the slideshow at the next onTransitionEnd; the
                // current image is not swapped immediately.
                showImgs = (ArrayList<PicBo>) clientResult.getBo();
                List<ImageCellBo> imgs = PicBo.toImageCellBoList(showImgs);
                // An empty album stores "", so the next changePhotoView finds a blank value and
                // shows the defaults.
                if (imgs != null && imgs.size() > 0) {
                    // 缓存已加载的照片
                    VelleLorSharedPreferences.setValue(this, getAlbumsKey(), JSON.toJSONString(showImgs));
                } else {
                    VelleLorSharedPreferences.setValue(this, getAlbumsKey(), "");
                }
            }
        } else if (data.what == WHAT_LOADCELL) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            // The fetched group list and the currently held cell are handed to
            // UserBus.checkCellBo.
            if (ClientHttpResult.isSuccess(clientResult)) {
                // 设置当前选择的小区信息
                UserBus.checkCellBo(this, (List<GroupBo>) clientResult.getBo(), cellBo);
            }
        } else if (data.what == WHAT_QUERY_MASSAGE) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {
                list = (List<QueryMessagePreviewBo>) clientResult.getBo();
                if (list != null)
                    showView();
            }
        }
        // Called after every branch, whether the result succeeded or not.
        super.onGetAsyncLoadDataCompleted(data, result);
    }


    /**
     * Keeps a separate album cache per user and cell; for example, user 42 in cell 7 gives
     * "albums_42_7", and user 42 with no cell gives "albums_42_0".
     */
    private String getAlbumsKey() {
        return new StringBuilder("albums_").append(userBo.getId()).append("_")
                .append((cellBo != null) ? cellBo.getId() : 0L).toString();
    }

    /**
     * Click handler wired by the clickEvent attribute on the four row views; each row id maps to
     * one fixed int argument for ActivityBuilder.toExpressActivity.
     */
    protected void toActivity(View view) {
        switch (view.getId()) {
            case R.id.property_item:
                ActivityBuilder.toExpressActivity(this,POS_EXPRESS);
                break;
            case R.id.industry_authority_item:
                ActivityBuilder.toExpressActivity(this,POS_OFFICIAL);
                break;
            case R.id.express_item:
                ActivityBuilder.toExpressActivity(this,4);
                break;
            case R.id.official_item:
                ActivityBuilder.toExpressActivity(this,POS_INDUSTRY_AUTHORITY);
                break;

        }
    }
    /**
     * 弹出选择头像的图片来源的对话框
     *
     * @param view
     */
    protected void showDealUserImg(View view) {
        // The choice comes back through onSpinnerSelected, tagged with CODE_SELECT_PHOTO.
        new LinjinSpinner(this, CODE_SELECT_PHOTO, pickImgs, this, getString(R.string.photo_title)).show();
    }

    /**
     * Only RESULT_OK is acted on, as a chain of steps: a gallery pick (0) or camera shot (1) goes
     * to startPhotoZoom for cropping, and the crop result (3) is uploaded through getImageToView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // 如果是直接从相册获取
                    case 0:
                        pickPhotoHelper.startPhotoZoom(data.getData());
                        break;
                    // 如果是调用相机拍照时
                    case 1:
                        // The camera branch ignores the intent and reads the file the helper
                        // named, since the photo was written to that path.
                        File temp = new File(pickPhotoHelper.getImageFilePath());
                        pickPhotoHelper.startPhotoZoom(Uri.fromFile(temp));
                        break;
                    // 取得裁剪后的图片
                    case 3:
                        if (data != null) {
                            getImageToView(data);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        // The super call runs for every result code, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(CellChangeEvent event) {
        GroupBo mCellBo = ((LinjinApplication) getApplication()).getCurrentCell();
        // When the old and new cells are both null, nothing changes and no work is done.
        if (mCellBo != null || cellBo != null) {
            // Same cell id means only the cell's details changed, so the header text is refreshed
            // without reloading photos.
            if (cellBo != null && mCellBo != null && cellBo.getId() == mCellBo.getId())//修改小区相关信息
            {
                cellBo = mCellBo;
                fillUserInfo();
            } else {
                //修改小区
                cellBo = mCellBo;
                fillUserInfo();
                if (showImgs != null) {
                    // Cleared before changePhotoView, because that method keeps the old showImgs
                    // when the new key has no cached album.
                    showImgs.clear();
                }
                changePhotoView();
                loadPhotoInfo();
            }
        }
    }

    /**
     * Shows the avatar URL carried by the event instead of re-reading it from userBo.
     */
    public void onEventMainThread(UserAvatarChangeEvent event) {
        ImageLoaderUtils.createImageLoader(this).displayImage(event.avatar, userImg,
                LinjinConstants.USER_AVATAR_OPTIONS);
    }

    public void onEventMainThread(CheckCellEvent event) {
        loadCell();
    }

    private void changePhotoView() {
        // Restarts the animation and slideshow position, then shows either the first photo of the
        // cached album or img_default_01. Registering the listener lets onTransitionEnd step
        // through the images afterwards.
        bgImageView.restart();
        showIndex = 0;
        // 优先使用相册，其次使用本地图片
        String value = (String) VelleLorSharedPreferences.getValue(this, getAlbumsKey(), "");

        if (StringUtils.isNotBlank(value)) {
            showImgs = (ArrayList<PicBo>) JSON.parseArray(value, PicBo.class);
        }

        // 加载相册中的第一张
        if (showImgs != null && showImgs.size() > 0) {
            ImageLoaderUtils.createImageLoader(this).displayImage(showImgs.get(0).url, bgImageView,
                    LinjinConstants.BG_IMAGE_OPTIONS);

        } else {
            // 加载默认的第一张图
            bgImageView.setImageResource(R.drawable.img_default_01);
        }
        bgImageView.setTransitionListener(this);
    }

    /* 图片选择回调 */
    @Override
    public void onSpinnerSelected(int dealId, LinjinSpinnerBo bo) {
        // Only selections from the avatar-source spinner are handled; other deal ids are ignored.
        if (dealId == CODE_SELECT_PHOTO) {
            if (bo.id == PICK_PHOTO) {
                pickPhotoHelper.pickPhoto();
            } else if (bo.id == PICK_CAMERA) {
                pickPhotoHelper.takePhoto();
            }
        }
    }

    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The cropped bitmap is read from the "data" extra and passed as the task's obj; when
            // the intent has no extras, nothing is uploaded.
            Bitmap photo = extras.getParcelable("data");
            LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_UPDATE_IMG, photo), true, true);
        }
    }

    // 定时切换背景图片
    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {
        // Each finished transition moves one step. With 5 album photos and showIndex 7, 7 % 5 = 2
        // shows the third photo. With no album, showIndex 1 gives 1 % 3 + 1 = 2 (img_default_02),
        // and showIndex 3 wraps back to img_default_01.
        showIndex++;
        if (showImgs != null && showImgs.size() > 0) {
            int mShowIndex = showIndex % showImgs.size();
            ImageLoaderUtils.createImageLoader(this).displayImage(showImgs.get(mShowIndex).url, bgImageView,
                    LinjinConstants.BG_IMAGE_OPTIONS);

        } else {
            int mShowIndex = (showIndex % defaultImgs.size()) + 1;
            bgImageView.setImageResource(AndroidUtils.getResourceId(this, "img_default_0" + mShowIndex, "drawable"));
        }
    }

    //显示
    public void showView() {
        // One flag per row, indexed by the POS constants and all starting true; a preview for a
        // category clears its flag, and rows left true are hidden. The catalog mapping is 2 to
        // property, 3 to industry authority, 4 to express and 1 to official.
        boolean[] isMessageEmpty = {true, true, true, true};
        // getSendtime is passed to new Date, so it is read as epoch milliseconds and shown in the
        // yyyy.MM.dd HH:mm pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String time;
        // If two previews share a catalog, the later one overwrites the row's text; catalogs
        // outside 1 to 4 are ignored.
        for (QueryMessagePreviewBo bo : list) {
            switch (bo.getCatalog()) {
                case 2:
                    property_news_body.setText(bo.getTitle());
                    time = sdf.format(new Date(bo.getSendtime()));
                    property_news_time.setText(time);
                    // The badge is hidden when the count is zero or below.
                    if (bo.getUnreadNum() > 0) {
                        property_news_number.setText(bo.getUnreadNum() + "");
                        property_news_number.setVisibility(View.VISIBLE);
                    } else
                        property_news_number.setVisibility(View.GONE);
                    isMessageEmpty[POS_PROPERTY] = false;
                    break;

                case 3:
                    industry_authority_news_body.setText(bo.getTitle());
                    time = sdf.format(new Date(bo.getSendtime()));
                    industry_authority_news_time.setText(time);
                    if (bo.getUnreadNum() > 0) {
                        // The unread count for catalog 3 goes into the shared news_number badge.
                        news_number.setText(bo.getUnreadNum() + "");
                        news_number.setVisibility(View.VISIBLE);
                    } else
                        news_number.setVisibility(View.GONE);
                    isMessageEmpty[POS_INDUSTRY_AUTHORITY ] = false;
                    break;
                case 4:
                    express_news_body.setText(bo.getTitle());
                    time = sdf.format(new Date(bo.getSendtime()));
                    express_news_time.setText(time);
                    // Express shows its count of untaken items (getUnTakeNum) rather than its
                    // unread count.
                    if (bo.getUnTakeNum() > 0) {
                        express_news_number.setText(bo.getUnTakeNum() + "");
                        express_news_number.setVisibility(View.VISIBLE);
                    } else
                        express_news_number.setVisibility(View.GONE);
                    isMessageEmpty[POS_EXPRESS] = false;
                    break;
                case 1:
                    official_news_body.setText(bo.getTitle());
                    time = sdf.format(new Date(bo.getSendtime()));
                    official_news_time.setText(time);
                    if (bo.getUnreadNum() > 0) {
                        official_news_number.setText(bo.getUnreadNum() + "");
                        official_news_number.setVisibility(View.VISIBLE);
                    } else
                        official_news_number.setVisibility(View.GONE);
                    isMessageEmpty[POS_OFFICIAL] = false;
                    break;
            }
        }
        // Applies the collected flags, so a category missing from the list has its whole row
        // hidden.
        for (int i = 0; i < isMessageEmpty.length; i++) {
            int visible = isMessageEmpty[i] ? View.GONE : View.VISIBLE;
            switch (i) {
                case POS_PROPERTY:
                    property_item.setVisibility(visible);
                    break;
                case POS_INDUSTRY_AUTHORITY:
                    industry_authority_item.setVisibility(visible);
                    break;
                case POS_EXPRESS:
                    express_item.setVisibility(visible);
                    break;
                case POS_OFFICIAL:
                    official_item.setVisibility(visible);
                    break;
            }
        }
    }
}
