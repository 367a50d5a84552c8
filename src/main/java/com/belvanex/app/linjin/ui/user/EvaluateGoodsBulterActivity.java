/*
 * Lets the user rate the butler who served an order and submit that rating together with the
 * per-goods ratings. initParams reads the OrderEvaluateBo, closes the screen if the order number
 * or butler id is missing, and fetches butler details when they are not included; initView
 * requests the rating tag groups; initData fills the header, seeds default comments and attaches
 * the rating listener. mUserEvaluateBo holds the butler and goods comments. It goes to the goods
 * evaluation screen and is replaced by what that screen returns. Submitting posts it through the
 * async task callbacks.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.butler.BulterEvaluateCommitAdapter;
import com.belvanex.app.linjin.bo.butler.BulterCommentTagBo;
import com.belvanex.app.linjin.bo.butler.BulterEvaulateInfoBo;
import com.belvanex.app.linjin.bo.center.GoodsCommentBo;
import com.belvanex.app.linjin.bo.center.OrderButlerInfoBo;
import com.belvanex.app.linjin.bo.center.OrderDetailGoodsBo;
import com.belvanex.app.linjin.bo.center.OrderEvaluateBo;
import com.belvanex.app.linjin.bo.center.UserEvaluateBo;
import com.belvanex.app.linjin.bus.BulletBus;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.UserInfoItemLayout;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.evalaute_main)
public class EvaluateGoodsBulterActivity extends BaseSimpleTopbarActivity
		implements RatingBar.OnRatingBarChangeListener, AsyncLoadDataListener {
	/**
	 * Request code for the goods evaluation screen; onActivityResult restores the butler fields
	 * only when this code comes back with RESULT_OK.
	 */
	private static final int REQUESTCODE_FROM_GOODS_TO_BULTER = 2;
	@BindView(click = true, id = R.id.evaluate_submit_btn, clickEvent = "dealSubmitBtn")
	private Button mSubitBtn;
	@BindView(click = true, id = R.id.evaluate_goods_view, clickEvent = "ToEvaluateGoods")
	private UserInfoItemLayout mEvaluateGoodView;
	@BindView(id = R.id.bulter_commit_texts)
	private GridView mBulterGridView;
	@BindView(id = R.id.bulter_edit_text)
	private EditText mBulterEditContent;
	@BindView(id = R.id.anonymou)
	private CheckBox mAnony;
	@BindView(id = R.id.bulter_rating_comment)
	private RatingBar Rating;
	@BindView(id = R.id.bulter_avatar_img)
	private CircleImageView mBulterAvatar;
	@BindView(id = R.id.bulter_name)
	private TextView mBulterName;
	@BindView(id = R.id.bulter_star_text)
	private TextView mBulterStar;
	private UserEvaluateBo mUserEvaluateBo;
	private OrderEvaluateBo evaluateBo;
	/**
	 * These three codes are passed as LoadData.what and select the branch in both
	 * onGetAsyncLoadData and onGetAsyncLoadDataCompleted.
	 */
	private static final int WHAT_POST_COMMENT = 5;
	private static final int WHAT_TAGS_LIST = 6;
	private static final int WHAT_BULLET_INFO = 7;
	/**
	 * Tag groups from the server, reordered by sortBulterComment so that index = star - 1; it
	 * stays null until the tag load succeeds, and onRatingChanged does nothing until then.
	 */
	private List<BulterCommentTagBo> mBulterCommentList;
	private BulterEvaluateCommitAdapter mAdapter;

	@Override
	protected String getTitleName() {
		return "服务评价";
	}

	@Override
	protected void initParams() {
		super.initParams();
		evaluateBo = (OrderEvaluateBo) getIntent().getSerializableExtra("param_entity");
		// The order number and butler id are both needed later, for the post and the butler info
		// request, so the screen closes without them.
		if (evaluateBo == null || evaluateBo.getNumber() == null || evaluateBo.getButlerId() == null) {
			finish();
			return;
		}
		// When the butler object is absent it is fetched; its id replaces the one parsed from
		// getButlerId once the request completes.
		if (evaluateBo.getButler() == null) {
			initBulterinfo();
		}
		mUserEvaluateBo = new UserEvaluateBo();
	}

	@Override
	protected void initView() {
		initBulterTags();// 这个是call服务的
	}

	@Override
	protected void initData() {
		fillBulterInfo();
		initComment();// 每项评价默认为三颗星,且匿名
		Rating.setOnRatingBarChangeListener(this);
	}

	/**
	 * Called from initData and again after the butler info loads, so it does nothing while the
	 * butler is still null. Gender 0 shows the female icon, 1 the male icon, and any other value
	 * shows no icon.
	 */
	private void fillBulterInfo() {
		Drawable sexIcon = null;
		if (evaluateBo.getButler() != null) {
			mBulterName.setText(evaluateBo.getButler().getName());
			if (evaluateBo.getButler().getGender() == 0) {
				sexIcon = getResources().getDrawable(R.drawable.icon_sex_female);
			} else if (evaluateBo.getButler().getGender() == 1) {
				sexIcon = getResources().getDrawable(R.drawable.icon_sex_male);
			}
			if (sexIcon != null) {
				// setCompoundDrawables draws using the drawable's bounds, so they are set to its
				// intrinsic minimum size first.
				sexIcon.setBounds(0, 0, sexIcon.getMinimumWidth(), sexIcon.getMinimumHeight());
				mBulterName.setCompoundDrawables(null, null, sexIcon, null);
			}
			// A star value of 0 means the butler has no ratings yet and is shown as "none" instead
			// of "0 stars".
			if (evaluateBo.getButler().getStar() == 0) {
				mBulterStar.setText("评价: 暂无");
			} else {
				mBulterStar.setText("评价:" + evaluateBo.getButler().getStar() + "星");
			}
			ImageLoaderUtils.createImageLoader(this).displayImage(evaluateBo.getButler().getIcon(), mBulterAvatar,
					LinjinConstants.USER_AVATAR_OPTIONS);
		}
	}

	private void initComment() {
		mUserEvaluateBo.setOrderNo(evaluateBo.getNumber());
		initGoodsComment();
		initBulterComment();
	}

	/**
	 * Builds one goods comment per order line with defaults of 3 stars, empty text and anonymous.
	 * Each list element is cast to OrderDetailGoodsBo for its id, and an empty goods list yields
	 * an empty comment list.
	 */
	private void initGoodsComment() {
		List<GoodsCommentBo> mGoodsEvaulateInfo = new ArrayList<GoodsCommentBo>();
		for (int i = 0; i < evaluateBo.getGoodsList().size(); i++) {
			GoodsCommentBo mGoods = new GoodsCommentBo();
			mGoods.setStar(3);
			mGoods.setContent("");
			mGoods.setAnonymous(true);
			mGoods.setId(((OrderDetailGoodsBo) evaluateBo.getGoodsList().get(i)).getId());
			mGoodsEvaulateInfo.add(mGoods);
		}
		mUserEvaluateBo.setGoodsComments(mGoodsEvaulateInfo);

	}

	/**
	 * The butler comment starts with the same defaults as the goods comments and no tags.
	 */
	private void initBulterComment() {
		BulterEvaulateInfoBo mBulerEvaulateInfo = new BulterEvaulateInfoBo();
		mBulerEvaulateInfo.setStar(3);
		mBulerEvaulateInfo.setContent("");
		mBulerEvaulateInfo.setAnonymous(true);
		mBulerEvaulateInfo.setTagIds(null);
		if (evaluateBo.getButler() == null) {
			// Without butler details the id comes from the string id parsed as a long;
			// onGetAsyncLoadDataCompleted overwrites it when the details arrive.
			mBulerEvaulateInfo.setId(Long.parseLong(evaluateBo.getButlerId()));
		} else {
			mBulerEvaulateInfo.setId(evaluateBo.getButler().getId());
		}
		mUserEvaluateBo.setButler(mBulerEvaulateInfo);
	}

	private void initBulterinfo() {
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_BULLET_INFO, false), false,
				false);
	}

	private void initBulterTags() {
		// The false given here becomes data.obj and is cast back to Boolean for
		// BulletBus.getBulletTag.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_TAGS_LIST, false), false,
				false);
	}

	/**
	 * Copies the current butler inputs into mUserEvaluateBo before launching the goods screen, so
	 * they travel with it and come back through onActivityResult.
	 */
	protected void ToEvaluateGoods(View v) {
		mUserEvaluateBo.getButler().setContent(mBulterEditContent.getText().toString());
		mUserEvaluateBo.getButler().setAnonymous(mAnony.isChecked());
		mUserEvaluateBo.getButler().setStar(Rating.getRating());
		ActivityBuilder.toGoodsEvaluate(this, evaluateBo, mUserEvaluateBo, REQUESTCODE_FROM_GOODS_TO_BULTER);
	}

	protected void dealSubmitBtn(View v) {
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_POST_COMMENT), false, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Reads the latest widget values into the shared butler comment just before posting. Tag ids
	 * are sent only while the tag grid is visible and the adapter holds a selection; otherwise
	 * they are null.
	 */
	private BulterEvaulateInfoBo getBulterCommentInfo() {
		mUserEvaluateBo.getButler().setStar(Rating.getRating());
		mUserEvaluateBo.getButler().setContent(mBulterEditContent.getText().toString());
		mUserEvaluateBo.getButler().setAnonymous(mAnony.isChecked());
		if (mBulterGridView != null && mAdapter != null && mAdapter.getBulterComment() != null) {
			mUserEvaluateBo.getButler()
					.setTagIds(mBulterGridView.getVisibility() == View.VISIBLE ? mAdapter.getBulterComment() : null);
		} else {
			mUserEvaluateBo.getButler().setTagIds(null);
		}
		return mUserEvaluateBo.getButler();
	}

	private void fillUserEvaulateBulter(UserEvaluateBo mUserEvaluateBo) {
		mBulterEditContent.setText(mUserEvaluateBo.getButler().getContent());
		mAnony.setChecked(mUserEvaluateBo.getButler().isAnonymous());
		Rating.setRating(mUserEvaluateBo.getButler().getStar());

	}

	/**
	 * Maps the rating to a tag group. A rating of 1 or less forces star 1 and group 0. Otherwise
	 * the index is (int) rating - 1: for example, 3.0 picks index 2. If the list is shorter than
	 * the rating, such as size 3 with rating 4, no tags are offered. The previous selection is
	 * cleared before the new group is set.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		if (mBulterGridView.getVisibility() == View.VISIBLE && mBulterCommentList != null) {

			BulterCommentTagBo mBulterCommentModify = new BulterCommentTagBo();
			if (rating <= 1) {
				mBulterCommentModify.setStar(1);
				mBulterCommentModify.setTags(mBulterCommentList.get(0).getTags());
			} else {
				mBulterCommentModify.setStar(rating);
				if (mBulterCommentList.size() >= (int) rating) { // 防止下标越界
					mBulterCommentModify.setTags(mBulterCommentList.get((int) (rating - 1)).getTags());
				} else {
					mBulterCommentModify.setTags(null);
				}
			}
			if (mAdapter != null) {
				mAdapter.getBulterComment().clear();
				mAdapter.setBulterComment(mBulterCommentModify);
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * The post runs only when butler details are present; otherwise the result stays null.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		ClientHttpResult mResult = null;
		if (WHAT_POST_COMMENT == data.what) {
			if (evaluateBo.getButler() != null) {
				mResult = UserBus.evaluateOrder(this, evaluateBo.getNumber(), getBulterCommentInfo(),
						mUserEvaluateBo.getGoodsComments());
			}
		} else if (WHAT_TAGS_LIST == data.what) {
			mResult = BulletBus.getBulletTag(this, (Boolean) data.obj);
		} else if (WHAT_BULLET_INFO == data.what) {
			mResult = UserCenterBus.getEvaluateBulletInfo(this, evaluateBo.getNumber(), evaluateBo.getButlerId());
		}
		return mResult;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		ClientHttpResult mResult = (ClientHttpResult) resultData;
		// Failed results skip every branch and go straight to the base handling below.
		if (ClientHttpResult.isSuccess(mResult)) {
			if (WHAT_POST_COMMENT == data.what) {
				Toast.makeText(this, "您的评价已提交", Toast.LENGTH_SHORT).show();
				this.setResult(RESULT_OK);
				this.finish();
			} else if (WHAT_TAGS_LIST == data.what) {
				mBulterCommentList = ((List<BulterCommentTagBo>) BulletBus.parseBulletTag(mResult).getBo());
				// Tags are used only when there are more than two groups. Step size 1 keeps
				// ratings whole so they map cleanly to indexes. The adapter starts on index 2,
				// matching the default 3-star rating.
				if (mBulterCommentList.size() > 2) {
					Rating.setStepSize(1);
					mBulterCommentList = sortBulterComment(mBulterCommentList);
					mAdapter = new BulterEvaluateCommitAdapter(this, mBulterCommentList.get(2));
					mBulterGridView.setVisibility(View.VISIBLE);
					mBulterGridView.setAdapter(mAdapter);
				} else {
					mBulterGridView.setVisibility(View.GONE);
				}
			} else if (WHAT_BULLET_INFO == data.what) {
				OrderButlerInfoBo bo = ((OrderButlerInfoBo) mResult.getBo());
				evaluateBo.setButler(bo);
				// Replaces the id parsed in initBulterComment with the id from the loaded butler,
				// then redraws the header.
				mUserEvaluateBo.getButler().setId(bo.getId());
				fillBulterInfo();
			}
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_FROM_GOODS_TO_BULTER) {
			// The returned object replaces the whole comment set, including goods ratings edited
			// on the other screen, and the butler widgets are refilled from it.
			mUserEvaluateBo = (UserEvaluateBo) data.getSerializableExtra("goods");
			fillUserEvaulateBulter(mUserEvaluateBo);
		}
	}

	/**
	 * Places each group at index star - 1 in a copy of the same size. For example, stars 3, 1, 2
	 * become the order 1, 2, 3. Each star must therefore lie between 1 and the list size.
	 */
	private List<BulterCommentTagBo> sortBulterComment(List<BulterCommentTagBo> list) {
		List<BulterCommentTagBo> alltag = new ArrayList<BulterCommentTagBo>(list);
		for (int i = 0; i < alltag.size(); i++) {
			alltag.set((int) (list.get(i).getStar() - 1), list.get(i));
		}
		return alltag;
	}
}
