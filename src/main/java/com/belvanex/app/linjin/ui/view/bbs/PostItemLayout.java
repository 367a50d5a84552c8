/*
 * Renders one forum post row. init gathers the two inline comment preview rows from the layout and
 * creates nine image thumbnails once. fillView then refills those reused views for whichever post
 * is bound, showing or hiding each one according to the post's data. Taps on the reply text and
 * the comment area go to the ReplyListener given through setListener. Taps on a thumbnail open a
 * photo viewer at the tapped image, so fillView depends on the views init builds.
 */
package com.belvanex.app.linjin.ui.view.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.DateUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@BindLayout(layout = R.layout.layout_bbspostitem)
public class PostItemLayout extends VelleLorLinearLayout {

    @BindView(id = R.id.avatar_img)
    private CircleImageView userAvatarImage;

    @BindView(id = R.id.username_text)
    private TextView userNameText;

    @BindView(id = R.id.date_text)
    private TextView dateText;

    @BindView(id = R.id.essence_img)
    private ImageView essenceImage;

    @BindView(id = R.id.collect_img)
    private ImageView collectImage;

    @BindView(id = R.id.title_text)
    private TextView titleText;

    /**
     * Taps on the reply text go to dealReply, which reports this post and its list position to the
     * listener.
     */
    @BindView(click = true, clickEvent = "dealReply", id = R.id.reply_text)
    private TextView replyText;

    /**
     * Taps anywhere in the inline comment area go to dealToCommentListView.
     */
    @BindView(click = true, clickEvent = "dealToCommentListView", id = R.id.replys_layout)
    private LinearLayout replysLayout;

    @BindView(id = R.id.comment_line)
    private View commentLine;

    @BindView(id = R.id.showmore_layout)
    private LinearLayout showmoreLayout;

    @BindView(id = R.id.imgs_layout)
    private LinearLayout imgsLayout;

    /**
     * Post bound by the latest fillView call; the click handlers read it, so they act on whatever
     * post this reused row currently shows.
     */
    private BBSPostBo replyBo;

    private List<CommentItemLayout> commentLayoutList;

    private List<CommentImageView> commentImageList;

    /**
     * List position passed to fillView and reported back by dealReply.
     */
    private int position;

    private ReplyListener listener;

    /**
     * When false, fillView hides the comment previews whatever comments the post has; it only
     * takes effect if set before fillView.
     */
    private boolean isShowComment = true;

    public PostItemLayout(Context context) {
        super(context);
    }

    public PostItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShowComment(boolean showComment) {
        isShowComment = showComment;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // Preview rows are looked up by ids built from strings, comment_01 and comment_02, so the
        // layout must define both; at most these two comments are previewed.
        commentLayoutList = new ArrayList<CommentItemLayout>();
        for (int i = 0; i < 2; i++) {
            CommentItemLayout commentItemLayout =
                    (CommentItemLayout) findViewById(AndroidUtils.getResourceId(context, "comment_0" + (i + 1), "id"));
            commentLayoutList.add(commentItemLayout);
        }

        commentImageList = new ArrayList<CommentImageView>();
        // Nine thumbnails are created once and reused; each carries its index as a tag so onClick
        // knows which image was tapped, and this row is their click listener.
        for (int i = 0; i < 9; i++) {
            CommentImageView commentImageView = new CommentImageView(context);
            commentImageView.setTag(i);
            commentImageView.setOnClickListener(this);
            imgsLayout.addView(commentImageView);
            // A new view only has layout params after addView, which is why they are read after
            // adding it; -2 is LayoutParams.WRAP_CONTENT, so each thumbnail sizes to its image.
            ViewGroup.LayoutParams layoutParams = commentImageView.getLayoutParams();
            commentImageView.getLayoutParams().height = -2;
            layoutParams.width = -2;
            ((LinearLayout.LayoutParams) commentImageView.getLayoutParams()).topMargin = 10;
            commentImageList.add(commentImageView);
        }
    }

    public void fillView(int position, BBSPostBo replyBo) {
        Context context = this.getContext();
        this.replyBo = replyBo;
        this.position = position;
        ImageLoaderUtils.createImageLoader(context).displayImage(replyBo.userAvatar, userAvatarImage,
                LinjinConstants.USER_AVATAR_CIRCLE_OPTIONS);
        userNameText.setText(replyBo.getDisplayName());
        // createTime is treated as epoch milliseconds, as java.util.Date expects.
        dateText.setText(DateUtils.convertDateToString(new Date(replyBo.createTime)));
        titleText.setText(replyBo.postSubject);
        titleText.setVisibility(StringUtils.isNotBlank(replyBo.postSubject) ? View.VISIBLE : View.GONE);
        titleText.setText(replyBo.postText);
        titleText.setVisibility(StringUtils.isNotBlank(replyBo.postText) ? View.VISIBLE : View.GONE);
        // A topic post hides the reply action and shows the essence badge only when goods is set;
        // an ordinary reply shows the reply action and no badge, and the collect icon is hidden
        // either way.
        if (replyBo.topic) {
            replyText.setVisibility(View.GONE);
            essenceImage.setVisibility(replyBo.goods ? View.VISIBLE : View.GONE);
            collectImage.setVisibility(View.GONE);
        } else {
            replyText.setVisibility(View.VISIBLE);
            essenceImage.setVisibility(View.GONE);
            collectImage.setVisibility(View.GONE);
        }

        // Comment previews appear only for non-topic posts that have at least one comment, and
        // only while isShowComment is set.
        if (isShowComment && !replyBo.topic && (replyBo.comments != null && replyBo.comments.size() > 0)) {
            replysLayout.setVisibility(View.VISIBLE);

            int commentSize = replyBo.comments.size();
            // Fills preview rows up to the number of loaded comments and hides the rest; for
            // example, one comment shows the first row and hides the second.
            for (int i = 0; i < commentLayoutList.size(); i++) {
                CommentItemLayout replyItemLayout = commentLayoutList.get(i);
                if (i < commentSize) {
                    replyItemLayout.setVisibility(View.VISIBLE);
                    replyItemLayout.fillView(replyBo.comments.get(i));
                } else {
                    replyItemLayout.setVisibility(View.GONE);
                }
            }
            // The divider sits between the two preview rows, so it shows only when there are at
            // least two comments.
            commentLine.setVisibility(commentSize > 1 ? View.VISIBLE : View.GONE);
            // The show-more row appears when commentsCount exceeds the two previews; for example,
            // a count of 5 shows two rows plus show-more.
            showmoreLayout.setVisibility(replyBo.commentsCount > 2 ? View.VISIBLE : View.GONE);
        } else {
            replysLayout.setVisibility(View.GONE);
        }

        // Slots past the image count are cleared with setImageResource(0) as well as hidden, so a
        // recycled row doesn't keep the previous post's pictures; images past the ninth are not
        // shown.
        if ((replyBo.imgs != null && replyBo.imgs.size() > 0)) {
            imgsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < commentImageList.size(); i ++) {
                CommentImageView commentImageView = commentImageList.get(i);
                if (i < replyBo.imgs.size()) {
                    commentImageView.fillView(replyBo.imgs.get(i));
                    commentImageView.setVisibility(View.VISIBLE);
                } else {
                    commentImageView.setImageResource(0);
                    commentImageView.setVisibility(View.GONE);
                }
            }
        } else {
            imgsLayout.setVisibility(View.GONE);
            for (int i = 0; i < commentImageList.size(); i ++) {
                commentImageList.get(i).setVisibility(View.GONE);
                commentImageList.get(i).setImageResource(0);
            }
        }
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    protected void dealReply(View view) {
        if (listener != null)
            listener.onReply(position, replyBo);
    }

    protected void dealToCommentListView(View view) {
        if (listener != null)
            listener.toCommentListView(replyBo);
    }

    @Override
    public void onClick(View v) {
        // Thumbnails are recognised by the Integer index tag set in init; when the post has
        // images, the viewer opens on the full list at that index, and any other click goes to the
        // superclass handler.
        if ( (v instanceof ImageView) && (v.getTag() != null) && (v.getTag() instanceof Integer)
                && (replyBo.imgs != null && replyBo.imgs.size() > 0)) {
            int position = (Integer)v.getTag();
            ActivityBuilder.toPhotoView(getContext(), (ArrayList) replyBo.imgs, position, replyBo.imgs.size());
        } else{
            super.onClick(v);
        }
    }

}
