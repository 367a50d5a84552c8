/*
 * Hosts a FindShopCollectFragment under a top bar whose first operate image switches that fragment
 * into batch delete mode. onResume looks up the fragment and stores it as a FragmentInteraction,
 * so batchDeleteMode depends on onResume having run first. Delete mode hides the delete icon, and
 * normal mode shows it again.
 */
package com.belvanex.app.linjin.ui.user;

import android.view.View;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.find.FindShopCollectFragment;

@BindLayout(layout = R.layout.activity_my_shop_collect)
public class MyShopCollectActivity extends BaseSimpleTopbarActivity {

	@Override
	protected String getTitleName() {
		return "我的收藏";
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected int[] getOperateImgs() {
		// Only slot 0 gets a drawable, the delete icon; slot 1 keeps the default 0.
		int[] imgs = new int[2];
		imgs[0] = R.drawable.group_manage_delete;
		return imgs;
	}

	// 批量删除模式
	public static final int BATCH_DELETE_GROUP_MODE = 11;
	// 正常模式
	public static final int NORMAL_GROUP_MODE = 12;

	public void batchDeleteMode(int key) {
		// Keys other than the two mode constants change nothing.
		switch (key) {
		case BATCH_DELETE_GROUP_MODE:
			// 删除
			listterner.process(true);
			topbarLayout.getOperate01Img().setVisibility(View.GONE);
			break;

		case NORMAL_GROUP_MODE:
			listterner.process(false);
			topbarLayout.getOperate01Img().setVisibility(View.VISIBLE);
			break;
		}

	}

	@BindView(id = R.id.shop_collect)
	private FindShopCollectFragment mCollectFragment;
	private FragmentInteraction listterner;

	@Override
	public void onTopbarImage01ClickEvent() {
		batchDeleteMode(BATCH_DELETE_GROUP_MODE);
		super.onTopbarImage02ClickEvent();
	}

	public interface FragmentInteraction {
		void process(boolean isDeleteModel);

		void quitDeleteMode();
	}

	@Override
	protected void onResume() {
		// Replaces whatever the field binding set with the fragment found at R.id.shop_collect;
		// the cast throws if a different fragment type sits there.
		mCollectFragment = (FindShopCollectFragment) getFragmentManager().findFragmentById(R.id.shop_collect);
		listterner = mCollectFragment;
		super.onResume();
	}

}
