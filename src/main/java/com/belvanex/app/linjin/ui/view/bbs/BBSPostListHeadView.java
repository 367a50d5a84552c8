/*
 * Shows the opening topic at the top of a BBS post list: author avatar and name, date, essence
 * badge, bookmark icon, title, summary, up to nine attached images and a reply-count label. init
 * builds the nine image slots once, and fillView reuses them for each topic it binds. fillView
 * also keeps the topic, so a tap on the bookmark icon, routed to dealCollect, can hand that topic
 * to the listener set through setListener.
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
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.bbs.BBSAdapterListener;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_post_list_header)
public class BBSPostListHeadView extends VelleLorLinearLayout {

	@BindView(id = R.id.avatar_img)
	private CircleImageView userAvatarImage;
	@BindView(id = R.id.username_text)
	private TextView userNameText;
	@BindView(click = true, clickEvent = "dealCollect", id = R.id.collect_img)
	private ImageView collectImage;
	@BindView(id = R.id.title_text)
	private TextView titleText;
	@BindView(id = R.id.content_text)
	private TextView contentText;
	@BindView(id = R.id.imgs_layout)
	private LinearLayout imgsLayout;
	@BindView(id = R.id.date_text)
	private TextView dateText;
	@BindView(id = R.id.comment_img_line)
	private View imgsLine;
	@BindView(id = R.id.essence_img)
	private View essenceImage;
	@BindView(id = R.id.post_head_count)
	private TextView replyCountText;
	/**
	 * Fixed pool of nine image slots built in init, indexed the same way as the topic's image
	 * list.
	 */
	private List<CommentImageView> commentImageList;

	/**
	 * Topic last passed to fillView; it stays null until fillView runs and is sent as-is by
	 * dealCollect.
	 */
	private BBSTopicBo bbsCommentBo;
	private BBSAdapterListener listener;


	public BBSPostListHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BBSPostListHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BBSPostListHeadView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		commentImageList = new ArrayList<CommentImageView>();
		CommentImageView imageView;
		// All nine slots are created up front, so binding a topic only toggles visibility and
		// never adds or removes child views; each tag holds the slot index.
		for (int i = 0; i < 9; i++) {
			imageView = new CommentImageView(context);
			imageView.setTag(i);
			imageView.setOnClickListener(this);
			// addView must come before the layout-param edits because a child only has layout
			// params once it is added; imgsLayout must already be bound when init runs.
			imgsLayout.addView(imageView);
			imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			((LayoutParams) imageView.getLayoutParams()).topMargin = 10;
			commentImageList.add(imageView);
		}
	}


	public void fillReplyCount(int replyCount) {
		// Zero or a negative count shows the bare label, while 5 shows 跟帖(5).
		if (replyCount > 0) {
			replyCountText.setText("跟帖(" + replyCount + ")");
		} else {
			replyCountText.setText("跟帖");
		}
	}

	/**
	 * 填充评论信息
	 * 
	 * @param bbsCommentBo BBSTopicBo
	 * @param listType 列表类型
	 */
	public void fillView(BBSTopicBo bbsCommentBo, int listType) {
		Context context = getContext();

		this.bbsCommentBo = bbsCommentBo;

		ImageLoaderUtils.createImageLoader(context).displayImage(bbsCommentBo.userAvatar, userAvatarImage,
				LinjinConstants.USER_AVATAR_CIRCLE_OPTIONS);

		userNameText.setText(bbsCommentBo.getDisplayName());
		// A zero lastPostTime is replaced by publishTime and written back into the topic object,
		// so the caller's object changes too.
		if (bbsCommentBo.lastPostTime == 0) {
			bbsCommentBo.lastPostTime = bbsCommentBo.publishTime;
		}
		dateText.setText(LinjinHelper.getDateFormate(context, bbsCommentBo.lastPostTime));

		// INVISIBLE rather than GONE keeps the badge's space, so the row does not shift.
		essenceImage.setVisibility(bbsCommentBo.goods ? View.VISIBLE : View.INVISIBLE);
		collectImage.setImageResource(bbsCommentBo.isBookmark ? R.drawable.icon_collect_yes
				: R.drawable.icon_collect_no);
		titleText.setText(bbsCommentBo.topicSubject);
		contentText.setText(bbsCommentBo.summary);
		if (bbsCommentBo.imgs != null && bbsCommentBo.imgs.size() > 0) {
			imgsLine.setVisibility(View.VISIBLE);
			imgsLayout.setVisibility(View.VISIBLE);
			CommentImageView imageView;
			// Slot i shows image i only while i is below the image count: with 3 images, slots 0–2
			// show and slots 3–8 are cleared and hidden, and images past the ninth are not shown.
			for (int i = 0; i < commentImageList.size(); i++) {
				imageView = commentImageList.get(i);
				if (i < bbsCommentBo.imgs.size()) {
					imageView.fillView(bbsCommentBo.imgs.get(i));
					imageView.setVisibility(View.VISIBLE);
				} else {
					// Clearing the drawable stops a hidden slot from keeping the bitmap of a topic
					// bound earlier.
					imageView.setImageResource(0);
					imageView.setVisibility(View.GONE);
				}
			}
		} else {
			imgsLine.setVisibility(View.GONE);
			imgsLayout.setVisibility(View.GONE);
			for (int i = 0; i < commentImageList.size(); i++) {
				commentImageList.get(i).setVisibility(View.GONE);
				commentImageList.get(i).setImageResource(0);
			}
		}
	}

	public void setListener(BBSAdapterListener listener) {
		this.listener = listener;
	}

	protected void dealCollect(View view) {
		if (listener != null) {
			listener.onCollect(bbsCommentBo);
		}
	}
}
