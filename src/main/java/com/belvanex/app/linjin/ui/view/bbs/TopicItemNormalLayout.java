/*
 * Renders a normal forum topic row. init finds three preview ImageViews by generated ids and sizes
 * them as equal squares derived from the screen width. fillView binds a BBSTopicBo into the
 * author, date, badges, title, summary and up to three image previews. The collect icon appears
 * only when listType is 1, and its taps go through dealCollect to the BBSAdapterListener supplied
 * via setListener, reporting the topic currently bound.
 */
package com.belvanex.app.linjin.ui.view.bbs;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.bbs.BBSAdapterListener;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_bbstopicitem_normal)
public class TopicItemNormalLayout extends VelleLorLinearLayout {

    @BindView(id = R.id.avatar_img)
    private CircleImageView userAvatarImage;

    @BindView(id = R.id.username_text)
    private TextView userNameText;

    @BindView(id = R.id.date_text)
    private TextView dateText;

    @BindView(id = R.id.essence_img)
    private ImageView essenceImage;

    /**
     * Taps on the collect icon are routed to dealCollect.
     */
    @BindView(click = true, clickEvent = "dealCollect", id = R.id.collect_img)
    private ImageView collectImage;

    @BindView(id = R.id.title_text)
    private TextView titleText;

    @BindView(id = R.id.content_text)
    private TextView contentText;

    @BindView(id = R.id.comment_img_line)
    private View imgsLine;

    @BindView(id = R.id.imgs_layout)
    private LinearLayout imgsLayout;

    private List<ImageView> imageViewList;

    private int imageSize;

    private BBSTopicBo bbsCommentBo;

    private BBSAdapterListener listener;

    /**
     * Number of preview image slots, used both for the id lookup and as the divisor of the
     * available width.
     */
    private static final int MAX_SHOW_COMMENT_SIZE = 3;

    public TopicItemNormalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopicItemNormalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicItemNormalLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        imageViewList = new ArrayList<ImageView>(MAX_SHOW_COMMENT_SIZE);
        for( int i = 1; i <= MAX_SHOW_COMMENT_SIZE; i ++) {
            // Ids are built as comment_img_01 to comment_img_03, so the layout must provide all
            // three.
            ImageView imageView = (ImageView) this.findViewById(AndroidUtils.getResourceId(context, "comment_img_0"+i, "id"));
            imageViewList.add(imageView);
        }
        // Worked example: a 1080px screen with a 20px comment margin gives (1080 - 6 * 20) / 3 =
        // 320px per square side.
        Resources resources = context.getResources();
        //计算每个图标显示的大小。全屏 - 两边空余 - 图片间空 / 3
        imageSize = (AndroidUtils.getScreenWidthByContext(context) - resources.getDimensionPixelOffset(R.dimen.comment_margin_size) * 6) / MAX_SHOW_COMMENT_SIZE;
        for( ImageView imageView : imageViewList) {
            imageView.getLayoutParams().width = imageSize;
            imageView.getLayoutParams().height = imageSize;
        }
    }

    public void fillView(BBSTopicBo bbsCommentBo, int listType) {
        Context context = this.getContext();
        this.bbsCommentBo = bbsCommentBo;
        ImageLoaderUtils.createImageLoader(context).displayImage(bbsCommentBo.userAvatar, userAvatarImage,
                LinjinConstants.USER_AVATAR_CIRCLE_OPTIONS);
        userNameText.setText(bbsCommentBo.getDisplayName());
        // A topic with no recorded last post falls back to its publish time; this writes into the
        // bound object, so the change persists for later binds.
        if(bbsCommentBo.lastPostTime == 0) {
            bbsCommentBo.lastPostTime = bbsCommentBo.publishTime;
        }
        dateText.setText(LinjinHelper.getDateFormate(context, bbsCommentBo.lastPostTime));
        //精华
        essenceImage.setVisibility(bbsCommentBo.goods ? View.VISIBLE : View.INVISIBLE);
        // The collect icon shows only for listType 1 and reflects the bookmark state; unlike the
        // essence badge, which uses INVISIBLE and keeps its space, it leaves the layout when
        // hidden.
        collectImage.setVisibility(listType == 1 ? View.VISIBLE : View.GONE);
        collectImage.setImageResource(bbsCommentBo.isBookmark ? R.drawable.icon_collect_yes : R.drawable.icon_collect_no);

        titleText.setText(bbsCommentBo.topicSubject);
        // A null or empty summary hides the content line entirely.
        if (TextUtils.isEmpty(bbsCommentBo.summary)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(bbsCommentBo.summary);
            contentText.setVisibility(View.VISIBLE);
        }
        // With no images, every slot is cleared and hidden, and the method returns early, skipping
        // the sizing and loading loop below.
        if(bbsCommentBo.imgs == null || bbsCommentBo.imgs.size() == 0 ) {
            imgsLine.setVisibility(View.GONE);
            imgsLayout.setVisibility(GONE);
            for( ImageView imageView : imageViewList) {
                imageView.setImageResource(0);
                imageView.setVisibility(GONE);
            }
            return;
        }
        imgsLine.setVisibility(View.VISIBLE);
        imgsLayout.setVisibility(VISIBLE);
        // Sizes are reapplied on each bind; slots past the image count are cleared so a recycled
        // row shows no old pictures, and images beyond the third are not shown.
        for(int i = 0; i < MAX_SHOW_COMMENT_SIZE; i ++) {
            ImageView imageView = imageViewList.get(i);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.getLayoutParams().width = imageSize;
            imageView.getLayoutParams().height = imageSize;
            if(i < bbsCommentBo.imgs.size()) {
                PicBo picBo = bbsCommentBo.imgs.get(i);
                imageView.setVisibility(VISIBLE);
                ImageLoaderUtils.createImageLoader(context).displayImage(picBo.url, imageView, ImageLoaderUtils.OPTIONS);
            } else {
                imageView.setImageResource(0);
                imageView.setVisibility(GONE);
            }
        }
    }

    public void setListener(BBSAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the currently bound topic; nothing happens until setListener has supplied a
     * listener.
     */
    protected void dealCollect(View view) {
        if (listener != null)
            listener.onCollect(bbsCommentBo);
    }
}
