/*
 * Composes a new forum topic or a post reply from a serialized upload object passed in the intent,
 * lets the user attach images through a photo picker, and hands the result to
 * ActivityBuilder.postComment with WAITING status. initParams reads the entity and the
 * "param_type" extra; for type 2 it swaps in a held draft from BBSDBBus and sets the cell id.
 * initView fills the text fields and the selectList that backs the grid adapter, appending an
 * add-more placeholder when fewer than nine entries are present. Leaving through the back key or
 * top bar runs dealHoldBBS, which for topics with input asks whether to store the draft or delete
 * the held one.
 */
package com.belvanex.app.linjin.ui.bbs;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.NetworkUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.CommentImageAdapter;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentImageDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.service.bbs.BBSDBBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.FixedGridView;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_postcomment)
public class CommentPostActivity extends BaseSimpleTopbarActivity
		implements AdapterView.OnItemClickListener, LinjinMsgDialog.LinjinMsgDialogListener {

	/**
	 * Matches the photo picker's result in onActivityResult to the request made in onItemClick.
	 */
	private static final int REQUEST_CODE = 11;

	@BindView(id = R.id.title_text)
	private EditText titleEditText;

	@BindView(id = R.id.title_line)
	private View titleLine;

	@BindView(id = R.id.content_text)
	private EditText contentEditText;

	@BindView(id = R.id.pick_photo_view)
	private FixedGridView pickPhotoView;

	private CommentImageAdapter adapter;

	/**
	 * Pixel size for each grid image, computed in initView and passed to the adapter.
	 */
	private int postImageSize;

	private BBSUploadBo uploadBo;

	/**
	 * Backs the grid adapter, so changes here need notifyDataSetChanged; entries with isNull set
	 * are skipped whenever paths are collected.
	 */
	private List<CommentImageAdapter.CommentImg> selectList = new ArrayList<CommentImageAdapter.CommentImg>();

	@BindView(click = true, id = R.id.btn_complete, clickEvent = "doCommit")
	private Button btnComplete;

	/**
	 * Defaults to 2 when the extra is absent; only type 2 restores a draft, sets the cell id and
	 * shows the photo grid.
	 */
	private int type;

	@Override
	protected void initParams() {
		super.initParams();
		// The activity closes when the base class gives no cellBo or the intent has no
		// param_entity; each return stops the rest of setup on a finishing activity.
		if (cellBo == null) {
			finish();
			return;
		}
		uploadBo = (BBSUploadBo) getIntent().getSerializableExtra(
				"param_entity");
		if (uploadBo == null) {
			finish();
			return;
		}
		type = getIntent()
				.getIntExtra("param_type", 2);
		if (type == 2) { // restore a held draft if one exists
			// A restored draft replaces the intent entity, so its class (topic or post) decides
			// which fields initView shows.
			BBSUploadBo mUploadBo = BBSDBBus.getHoldComment(this,
					((LinjinUserBo) userBo).id);
			if (mUploadBo != null) {
				uploadBo = mUploadBo;
			}

		}
		if (type == 2) {
			// Runs after the draft restore, so a restored draft also gets the current group's id.
			uploadBo.cellId = ((GroupBo) cellBo).id;
		}
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.title_uploadcomment);
	}

	@Override
	protected void initView() {
		// Four images per row with five gaps: on a 1080 px screen with a 20 px gap, (1080 - 100) /
		// 4 = 245 px.
		postImageSize = (AndroidUtils.getScreenWidthByContext(this) - getResources()
				.getDimensionPixelOffset(R.dimen.gap_size_10) * 5) / 4;

		adapter = new CommentImageAdapter(selectList, postImageSize);
		pickPhotoView.setAdapter(adapter);
		pickPhotoView.setOnItemClickListener(this);
		pickPhotoView
				.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		if (uploadBo instanceof BBSUploadTopicBo) {
			titleLine.setVisibility(View.VISIBLE);
			titleEditText.setVisibility(View.VISIBLE);
			BBSUploadTopicBo topicBo = (BBSUploadTopicBo) uploadBo;
			titleEditText.setText(topicBo.subject);
			contentEditText.setText(topicBo.content);
		} else if (uploadBo instanceof BBSUploadPostBo) {
			titleLine.setVisibility(View.GONE);
			titleEditText.setVisibility(View.GONE);
			BBSUploadPostBo postBo = (BBSUploadPostBo) uploadBo;
			contentEditText.setText(postBo.text);
		}

		// The null check is part of the loop condition, so a missing image list just yields no
		// entries; images past the ninth are dropped.
		for (int i = 0; uploadBo.imgs != null && i < uploadBo.imgs.size(); i++) {
			BBSCommentImageDBBo imageDBBo = uploadBo.imgs.get(i);
			if (i < 9) { // at most 9 images
				selectList.add(new CommentImageAdapter.CommentImg(imageDBBo.filePath, false));
			}
		}

		// placeholder item for adding more images
		if (selectList.size() < 9) {
			selectList.add(new CommentImageAdapter.CommentImg(true));
		}
	}

	@Override
	protected void initData() {
	}

	/**
	 * Called by name through the BindView clickEvent on btn_complete. It returns silently when
	 * offline or when the content is blank and there are no images; the title is checked only for
	 * topics, blank or over 100 characters showing a toast.
	 */
	protected void doCommit(View view) {
		if (!NetworkUtils.isConnecting(this)) {
			return;
		}

		String title = titleEditText.getText().toString();
		if (uploadBo instanceof BBSUploadTopicBo) {
			if (StringUtils.isBlank(title)) {
				MessageUtils.showToast(this, R.string.error_topicsubject_null);
				return;
			}
			if (title.length() > 100) {
				MessageUtils.showToast(this, R.string.error_topicsubject_overlen);
				return;
			}
		}
		String content = contentEditText.getText().toString();
		List<BBSCommentImageDBBo> imageList = new ArrayList<BBSCommentImageDBBo>();
		// Only real entries with a non-blank path become upload images; the placeholder is left
		// out.
		for (CommentImageAdapter.CommentImg commentImg : selectList) {
			if (!commentImg.isNull) {
				if (StringUtils.isNotBlank(commentImg.uri)) {
					imageList.add(new BBSCommentImageDBBo(commentImg.uri));
				}
			}
		}
		if (StringUtils.isBlank(content) && imageList.size() == 0) {
			return;
		}
		if (uploadBo instanceof BBSUploadTopicBo) {
			BBSUploadTopicBo topicBo = (BBSUploadTopicBo) uploadBo;
			topicBo.subject = title;
			topicBo.content = content;
		} else if (uploadBo instanceof BBSUploadPostBo) {
			BBSUploadPostBo postBo = (BBSUploadPostBo) uploadBo;
			postBo.text = content;
		}
		// The status and image list are set on the same object before it is handed on, then the
		// screen closes.
		uploadBo.status = CommentStateEnum.WAITING;
		uploadBo.imgs = imageList;
		ActivityBuilder.postComment(this, uploadBo);
		dealFinish();
	}

	@Override
	public void onTopbarBackClickEvent() {
		dealHoldBBS();
	}

	/**
	 * Hides the keyboard for both fields before finishing.
	 */
	private void dealFinish() {
		AndroidUtils.hideSoftInput(this, contentEditText);
		AndroidUtils.hideSoftInput(this, titleEditText);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any CommentImg item opens the picker, not only the placeholder, and the current paths
		// are passed along.
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof CommentImageAdapter.CommentImg) {
			ActivityBuilder.toCommentPickPhotoView(this, REQUEST_CODE,
					getSelectImages());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent would fail on getSerializableExtra; a missing "param_photo" extra
		// yields null, which changeImgs ignores.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			ArrayList<String> selectImgs = (ArrayList<String>) data
					.getSerializableExtra("param_photo");
			changeImgs(selectImgs);
		}
	}

	private ArrayList<String> getSelectImages() {
		ArrayList<String> selectImages = new ArrayList<String>();
		for (CommentImageAdapter.CommentImg img : selectList) {
			if (!img.isNull) {
				selectImages.add(img.uri);
			}
		}
		return selectImages;
	}

	/**
	 * Replaces the whole list with the picker result; unlike initView this does not cap the count
	 * at nine, and a null result leaves the list as it is.
	 */
	private void changeImgs(ArrayList<String> selectImgs) {
		if (selectImgs != null) {
			selectList.clear();
			for (String imgPath : selectImgs) {
				selectList.add(new CommentImageAdapter.CommentImg(imgPath, false));
			}
			// placeholder item for adding more images
			if (selectList.size() < 9) {
				selectList.add(new CommentImageAdapter.CommentImg(true));
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void dealHoldBBS() {
		// only new topics can be kept as a draft
		if (uploadBo instanceof BBSUploadTopicBo) {
			if (checkNowFinish()) { // nothing entered, leave directly
				dealFinish();
			} else {
				new LinjinMsgDialog(this, getString(R.string.bbs_send_finish_title),
						getString(R.string.bbs_send_finish_hint), this).show();
			}
		} else {
			dealFinish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key routes it through dealHoldBBS, so the draft prompt appears
		// instead of a plain close.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			dealHoldBBS();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true when nothing was entered. As a side effect it copies the current fields and
	 * images into uploadBo and marks it HOLD, which onLinjinMsgConfirm then stores. Example: a
	 * blank title with content "hi" gives false, so the dialog is shown.
	 */
	private boolean checkNowFinish() {
		String title = titleEditText.getText().toString();
		String content = contentEditText.getText().toString();
		List<BBSCommentImageDBBo> imageList = new ArrayList<BBSCommentImageDBBo>();
		for (CommentImageAdapter.CommentImg commentImg : selectList) {
			if (!commentImg.isNull) {
				if (StringUtils.isNotBlank(commentImg.uri)) {
					imageList.add(new BBSCommentImageDBBo(commentImg.uri));
				}
			}
		}
		boolean isFinish = true;
		if (uploadBo instanceof BBSUploadTopicBo) {
			BBSUploadTopicBo topicBo = (BBSUploadTopicBo) uploadBo;
			topicBo.subject = title;
			topicBo.content = content;
			if (StringUtils.isBlank(title) && StringUtils.isBlank(content)
					&& ArrayUtils.isEmpty(imageList)) {
				isFinish = true;
			} else {
				isFinish = false;
			}
		} else if (uploadBo instanceof BBSUploadPostBo) {
			BBSUploadPostBo postBo = (BBSUploadPostBo) uploadBo;
			postBo.text = content;
			if (StringUtils.isBlank(content) && ArrayUtils.isEmpty(imageList)) {
				isFinish = true;
			} else {
				isFinish = false;
			}
		}
		uploadBo.status = CommentStateEnum.HOLD;
		uploadBo.imgs = imageList;
		return isFinish;
	}

	@Override
	public boolean onLinjinMsgConfirm() {
		// keep the draft
		BBSDBBus.addComment(this, uploadBo.getCommentDBBo());
		dealFinish();
		return true;
	}

	@Override
	public boolean onLinjinMsgCancel() {
		// Declining removes the user's held comment, so a draft restored earlier is not offered
		// again, then closes.
		BBSDBBus.deleteHoldComment(this, ((LinjinUserBo) userBo).id);
		dealFinish();
		return true;
	}

}
