/*
 * Reply input bar for the BBS, made of a text field, a send button and a grid of picked photos
 * backed by selectList. resetView sets it up for a topic-level post with photos, or for a reply to
 * a given post without photos. A grid tap asks the listener to open a photo picker with the
 * current paths, and changeImgs loads the picker's result back. dealPostReply checks the input and
 * passes text and paths to the listener's dealPost.
 */
package com.belvanex.app.linjin.ui.view.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.NetworkUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.CommentImageAdapter;
import com.belvanex.app.linjin.adapter.CommentImageAdapter.CommentImg;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.ui.view.FixedGridView;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_bbsreply)
public class BBSReplyLayout extends VelleLorLinearLayout implements OnItemClickListener {
	/**
	 * True only when resetView was given a null post; grid taps open the picker only while it is
	 * set.
	 */
	private boolean isShowImage;
	private int postImageSize;
	@BindView(id = R.id.send_text)
	private EditText sendText;
	@BindView(click = true, clickEvent = "dealPostReply", id = R.id.send_btn)
	private Button sendBtn;
	@BindView(id = R.id.pick_photo_view)
	private FixedGridView pickPhotoView;

	private CommentImageAdapter imageAdapter;
	/**
	 * Grid entries: one per picked path, plus a trailing CommentImg(true) entry whenever there are
	 * fewer than nine.
	 */
	private List<CommentImg> selectList;

	private BBSReplyLayoutListener listener;

	public interface BBSReplyLayoutListener {
		void toCommentPickPhotoView(ArrayList<String> selectImageList);

		void dealPost(String content, ArrayList<String> selectImages);
	}

	public BBSReplyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BBSReplyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BBSReplyLayout(Context context) {
		super(context);
	}

	public void setListener(BBSReplyLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		selectList = new ArrayList<CommentImageAdapter.CommentImg>();
		selectList.add(new CommentImg(true));
		// Screen width minus six gaps, split over five cells: at 1080 px wide with a 10 px gap
		// this is (1080 - 60) / 5 = 204.
		postImageSize = (AndroidUtils.getScreenWidthByContext(context) - getResources().getDimensionPixelOffset(
			R.dimen.post_comment_pickphoto_space)
				* 6)
				/ 5;
		imageAdapter = new CommentImageAdapter(selectList, postImageSize);

		pickPhotoView.setAdapter(imageAdapter);
		pickPhotoView.setOnItemClickListener(this);
	}

	public void resetView(BBSPostBo replyBo) {
		// Replying to a specific post turns photo picking off and names its author in the hint; a
		// null post clears the hint and turns picking on.
		isShowImage = replyBo == null;
		sendText.setHint(replyBo == null ? "" : "回复'" + replyBo.getUserRealName() + "':");
		sendText.setText(null);
		selectList.clear();
		selectList.add(new CommentImg(true));

		imageAdapter.setShowImage(isShowImage);
		imageAdapter.setSelectList(selectList);
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// Any CommentImg item opens the picker with the paths chosen so far, so the picker starts
		// from the current selection.
		if (obj != null && obj instanceof CommentImg) {
			if (listener != null && isShowImage) {
				listener.toCommentPickPhotoView(getSelectImages());
			}
		}
	}

	/**
	 * Builds a new list with the uri of every entry whose isNull is false, in grid order; the list
	 * is empty when nothing is picked.
	 */
	private ArrayList<String> getSelectImages() {
		ArrayList<String> selectImages = new ArrayList<String>();
		for (CommentImg commentImg : selectList) {
			if (!commentImg.isNull) {
				selectImages.add(commentImg.uri);
			}
		}
		return selectImages;
	}

	public void changeImgs(ArrayList<String> selectImgs) {
		// A null result leaves the selection as it is; otherwise it is replaced, so 4 paths give 5
		// entries and 9 paths give 9 entries with no trailing one.
		if (selectImgs != null) {
			selectList.clear();
			for (String imgPath : selectImgs) {
				selectList.add(new CommentImg(imgPath, false));
			}
			if (selectList.size() < 9) {
				selectList.add(new CommentImg(true));
			}
			imageAdapter.notifyDataSetChanged();
		}
	}

	protected void dealPostReply(View view) {
		// Nothing happens while offline.
		if (NetworkUtils.isConnecting(getContext())) {
			String content = sendText.getText().toString();
			if (pickPhotoView.isShown() || !StringUtils.isBlank(content)) {
				// With the grid shown, either text or at least one photo is enough to send; with
				// the grid hidden, only non-blank text is sent and the photo list goes out as
				// null.
				ArrayList<String> list = getSelectImages();
				// nothing to send: no text and no picked images
				if (pickPhotoView.isShown() && StringUtils.isBlank(content) && (list == null || list.size() == 0)) {
					return;
				} else if (!pickPhotoView.isShown()) {
					list = null;
				}

				if (listener != null) {
					listener.dealPost(content, list);
				}
			}
		}
	}

	public void hideSoftInput() {
		AndroidUtils.hideSoftInput(getContext(), sendText);
	}

	/**
	 * Focus is requested first so the soft keyboard attaches to this field.
	 */
	public void showSoftInput() {
		sendText.requestFocus();
		AndroidUtils.showSoftInput(getContext(), sendText);
	}

	public EditText getSendText() {
		return sendText;
	}

}
