/*
 * Row for one draft-box entry, showing a status label, the text of a saved topic or reply, and up
 * to three local image thumbnails. init finds the three thumbnail views by generated resource
 * names and makes them square. fillView then picks the text fields by the upload's subtype and
 * loads the first three image files from disk.
 */
package com.belvanex.app.linjin.ui.view.bbs;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSCommentImageDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_bbsdraftbox_item)
public class DraftBoxItemLayout extends VelleLorLinearLayout  {
	
	/**
	 * Number of thumbnail slots, and so the most images shown for one draft.
	 */
	private static final int MAX_SHOW_COMMENT_SIZE = 3;
	
	@BindView(id = R.id.type_text)
	private TextView typeText;
	@BindView(id = R.id.title_text)
	private TextView titleText;
	@BindView(id = R.id.content_text)
	private TextView contentText;
	@BindView(id = R.id.imgs_layout)
	private LinearLayout imgsLayout;
	/**
	 * Side length in pixels of each square thumbnail.
	 */
	private int imageSize;
	private List<ImageView> imageViewList;

	public DraftBoxItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DraftBoxItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraftBoxItemLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		imageViewList = new ArrayList<ImageView>(MAX_SHOW_COMMENT_SIZE);
		
		// The loop counts from 1 because the views are named comment_img_01 to comment_img_03;
		// each of these names must exist in the inflated layout.
		for (int i = 1; i <= MAX_SHOW_COMMENT_SIZE; i++) {
			imageViewList.add((ImageView) findViewById(AndroidUtils.getResourceId(context, "comment_img_0" + i, "id")));
		}
		// Screen width minus six margins, split three ways: 1080 px with a 10 px margin gives
		// (1080 - 60) / 3 = 340.
		imageSize = (AndroidUtils.getScreenWidthByContext(context) - context.getResources()
			.getDimensionPixelOffset(R.dimen.comment_margin_size) * 6) / 3;
		
		for (ImageView imageView : imageViewList) {
			imageView.getLayoutParams().width = imageView.getLayoutParams().height = imageSize;
		}
	}
	
	public void fillView(BBSUploadBo uploadBo) {
		Context context = getContext();
		// A topic shows subject and content, each hidden when blank, and a reply shows only its
		// text; any other subtype leaves both text views as they were last set.
		if (uploadBo instanceof BBSUploadTopicBo) {
			BBSUploadTopicBo topicBo = (BBSUploadTopicBo) uploadBo;
			titleText.setVisibility(StringUtils.isNotBlank(topicBo.subject) ? View.VISIBLE  : View.GONE);
			titleText.setText(topicBo.subject);
			contentText.setVisibility(StringUtils.isNotBlank(topicBo.content) ? View.VISIBLE  : View.GONE);
			contentText.setText(topicBo.content);
		} else if (uploadBo instanceof BBSUploadPostBo) {
			BBSUploadPostBo postBo = (BBSUploadPostBo) uploadBo;
			titleText.setVisibility(View.GONE);
			contentText.setVisibility(StringUtils.isNotBlank(postBo.text) ? View.VISIBLE  : View.GONE);
			contentText.setText(postBo.text);
		}
		
		typeText.setText(CommentStateEnum.stateName(context, uploadBo.status));
		
		// With no images, every slot is cleared and hidden, so a reused row shows no thumbnails
		// from an earlier draft.
		if (uploadBo.imgs == null || uploadBo.imgs.size() == 0) {
			imgsLayout.setVisibility(View.GONE);
			for (ImageView imageView : imageViewList) {
				imageView.setImageResource(0);
				imageView.setVisibility(View.GONE);
			}
		} else {
			imgsLayout.setVisibility(View.VISIBLE);
			
			ImageView imageView;
			Uri uri;
			BBSCommentImageDBBo bo;
			for (int i = 0; i < MAX_SHOW_COMMENT_SIZE; i++) {
				imageView = imageViewList.get(i);
				// Scale type and size are set again on each bind.
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.getLayoutParams().width = imageView.getLayoutParams().height = imageSize;
				if (i < uploadBo.imgs.size()) {
					bo = uploadBo.imgs.get(i);
					// Each path becomes a file URI, and Uri.decode undoes the percent-encoding
					// that Uri.fromFile adds. Drafts with more than three images show only the
					// first three.
					uri = Uri.fromFile(new File(bo.filePath));
					ImageLoaderUtils.createImageLoader(context).displayImage(Uri.decode(uri.toString()), imageView,
						ImageLoaderUtils.OPTIONS);
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setImageResource(0);
					imageView.setVisibility(View.GONE);
				}
			}
		}
	}
}
