/*
 * Shows the details of one shop whose id comes from the launching intent. loadDetail puts the
 * empty view in its loading state and starts an async task. The task's background step fetches the
 * shop from FindBus. Its completion then either fills the views through fullData and hides the
 * empty view, or switches the empty view to a no-connection or no-data state. From those states
 * the empty view's refresh callback calls loadDetail again. The loaded shop is kept in shopBo so
 * that tapping the phone row can dial its number.
 */
package com.belvanex.app.linjin.ui.find;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.find.FindStoreDetailBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinEmptyView;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

/**
 * 发现-商铺详情页
 */
@BindLayout(layout = R.layout.activity_find_shop_detail)
public class FindShopDetailActivity extends BaseSimpleTopbarActivity {

	@BindView(id = R.id.iv_shop_avatar)
	private ImageView ivShopAvatar;

	@BindView(id = R.id.tv_shop_name)
	private TextView tvShopName;

	@BindView(id = R.id.tv_shop_cell_name)
	private TextView tvShopCellName;

	@BindView(id = R.id.rlt_shop_detail_event)
	private View shopEventLayout;

	@BindView(id = R.id.rlt_introduce)
	private View introduceLayout;

	@BindView(id = R.id.tv_shop_introduce)
	private TextView tvShopIntroduce;

	@BindView(id = R.id.tv_shop_industry_name)
	private TextView tvIndustryName;

	@BindView(id = R.id.tv_shop_address)
	private TextView tvShopAddress;

	@BindView(id = R.id.tv_shop_tel)
	private TextView tvShopTel;

	@BindView(id = R.id.tv_shop_opentime)
	private TextView tvShopOpenTime;

	@BindView(id = R.id.tv_shop_lowest_price)
	private TextView tvLowestPrice;

	@BindView(id = R.id.tv_shop_freight)
	private TextView tvFreight;

	/**
	 * This view covers the content while a load runs or after it fails, and its refresh callback
	 * reruns loadDetail.
	 */
	@BindView(id = R.id.empty_view)
	private LinjinEmptyView emptyView;

	/**
	 * Uses the same id as tvShopTel, so the phone text view is also the call button, with taps
	 * going to onShopCall by name.
	 */
	@BindView(click = true, clickEvent = "onShopCall", id = R.id.tv_shop_tel)
	private View btnCallShop;

	private static final int WHAT_LOAD_SHOP = 2;
	/**
	 * Stays null until a load succeeds with a shop, and while it is null onShopCall does nothing.
	 */
	private FindStoreDetailBo shopBo;

	private long shopId;

	@Override
	protected String getTitleName() {
		return getString(R.string.shop_detail_title);
	}

	@Override
	protected void initParams() {
		// A missing id comes back as the default -1, so the screen finishes without calling
		// super.initParams.
		shopId = getIntent().getLongExtra("key_id", -1);
		if (shopId < 0) {
			finish();
		} else {
			super.initParams();
		}
	}


	@Override
	protected void initView() {
		emptyView.setListener(new VelleLorEmptyView.EmptyViewListener() {
			@Override
			public void onEmptyViewRefreshData(VelleLorEmptyView emptyView) {
				loadDetail();
			}
		});
	}

	@Override
	protected void initData() {
		loadDetail();
	}

	private void loadDetail() {
		// The view is made visible on every call, including a retry from an error state, before
		// the loading state is set.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.LOADING);
		LinjinLoadDataAsyncTask.execute(
				this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_SHOP),
					false, true);
	}


	/**
	 * 商铺点击电话
	 */
	protected void onShopCall(View v){
		if(shopBo!=null && !TextUtils.isEmpty(shopBo.getTel())){
			// ACTION_CALL dials directly. Any exception from startActivity is caught and ignored,
			// so the tap then has no visible effect.
			Intent intent = new Intent( Intent.ACTION_CALL,Uri.parse("tel:"+shopBo.getTel()));
			try {
				startActivity(intent);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * A null shop is ignored and the views keep what they showed. shopBo is stored first so that
	 * later taps on the phone row read this shop.
	 */
	private void fullData(FindStoreDetailBo bo){
		if(bo==null) return;
		shopBo = bo;
		ImageLoader.getInstance().displayImage(
				shopBo.getBigImg(),
				ivShopAvatar,
				LinjinConstants.FIND_IMAGE_BOND_OPTIONS);
		tvShopName.setText(shopBo.getName());
		tvShopCellName.setText(shopBo.getCommunityName());
        // The coupon row is shown only when the shop supports coupons.
        shopEventLayout.setVisibility(shopBo.isSupportCoupon()?View.VISIBLE:View.GONE);
		String introduce = shopBo.getIntroduction();
		// Null or empty text hides the whole introduction row instead of leaving it blank.
		if(TextUtils.isEmpty(introduce)){
			introduceLayout.setVisibility(View.GONE);
		}else{
			introduceLayout.setVisibility(View.VISIBLE);
			tvShopIntroduce.setText(introduce);
		}
		// getNoNullString keeps the string formats from printing "null" for missing values.
		// Opening time is passed through as it is.
		tvIndustryName.setText(getString(R.string.shop_detail_info_industry,getNoNullString(shopBo.getIndustryName())));
		tvShopAddress.setText(getString(R.string.shop_detail_info_address,getNoNullString(shopBo.getAddress())));
		tvShopTel.setText(getString(R.string.shop_detail_info_tel,getNoNullString(shopBo.getTel())));
		tvShopOpenTime.setText(getString(R.string.shop_detail_info_opentime,shopBo.getShopTime()));
		tvLowestPrice.setText(getString(
				R.string.shop_detail_info_lowestprice,
				DateFormatUtils.getMoney(shopBo.getLowestPrice())));
		tvFreight.setText(getString(
				R.string.shop_detail_info_freight,
				DateFormatUtils.getMoney(shopBo.getFreight())));
	}

	/**
	 * Turns null into "" and returns any other string unchanged, for example "abc" stays "abc".
	 */
	private String getNoNullString(String src){
		if(src ==null) return "";
		return src;
	}


	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object result = null;
		if (data.what == WHAT_LOAD_SHOP) {
			result = FindBus.getShopDetail(this, shopId);
		} else {
			result = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_LOAD_SHOP) {
			ClientHttpResult result = (ClientHttpResult) resultData;
            // There are three outcomes. A success with a shop fills the views, and a success
            // without one shows NO_DATA. A failure shows NO_CONNECT when the result reports no
            // connection and NO_DATA otherwise, including a null result.
            if (ClientHttpResult.isSuccess(result)){
				FindStoreDetailBo bo = (FindStoreDetailBo)result.getBo();
				if(bo!=null){
					fullData(bo);
					// The empty view is hidden only after the views are filled, so the content
					// never appears half-filled.
					emptyView.setVisibility(View.GONE);
				}else{

					emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_DATA);
				}
			}else{
				if (result!=null && result.isNoConnect()) {
					emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_CONNECT);
				} else {
					emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_DATA);
				}
			}
		}
		// The superclass is called for every request code, including WHAT_LOAD_SHOP.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
}
