/*
 * Builds and submits a confirmation order for a limited-sale activity. initParams turns the
 * intent's shop entity into one CreateSeizeOrderBo per shop and sums a grand total, initView shows
 * that list and total, and initData starts an async load of the user's dispatch addresses. The
 * default address, or one picked in the chooser screen, is held in addressBo. Submitting needs
 * that address and sends its id with the adapter's list, the activity id and the room-hiding and
 * anonymity flags. All of this goes through the shared async callbacks, which tell tasks apart by
 * their request code.
 */
package com.belvanex.app.linjin.ui.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.event.CreateSeizeOrderAdapter;
import com.belvanex.app.linjin.bo.center.CreateOrderGoodsBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.event.CreateSeizeOrderBo;
import com.belvanex.app.linjin.bo.event.LimitSaleGoodsItem;
import com.belvanex.app.linjin.bo.event.LimitSaleShopEntityBo;
import com.belvanex.app.linjin.bo.event.LimitSaleShopItem;
import com.belvanex.app.linjin.bo.find.CreateOrderResultBo;
import com.belvanex.app.linjin.bus.EventBus;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.event.OrderCreateEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.NoScrollListView;
import com.belvanex.app.linjin.ui.view.center.DispatchAddressView;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单确认/提交Activity.
 *
 * @category 预卖活动 - 确认下单
 * @file ConfirmSeizeOrderActivity.java
 */
@BindLayout(layout = R.layout.activity_comfirm_seize_order)
public class ConfirmSeizeOrderActivity extends
		BaseSimpleTopbarActivity implements DispatchAddressView.OnAddressButtonClickListener{
	
	/** 订单生成列表. */
	@BindView(id = R.id.linjinlist)  
	private NoScrollListView  listview;
	
	/** 选择配送地址 layout. */
	@BindView(id = R.id.order_choose_dispatch)
	private RelativeLayout chooseDispatch;
	
	/** 默认配送地址显示界面. */
    @BindView(id=R.id.default_address_view)
    private DispatchAddressView defaultAddressView;
	
	/** 商品总价. */
	private float orderTotalPrice;
	
	/** 显示商品总价 TextView. */
	@BindView(id = R.id.order_total_price)
	private TextView orderTotalPriceText;
	
	/** 体验抢购实体对象. */
	private LimitSaleShopEntityBo saleShopEntityBo;
	
	/** 选择配送地址. */
	@BindView(id = R.id.address_layout, click = true, clickEvent = "dealAddAddress")
	private LinearLayout addressLayout;
	
	/** 确认订单列表适配器. */
	private CreateSeizeOrderAdapter seizeOrderAdapter;
	
	/** 预卖活动 ID. */
	private long activityId;
	
	/** 提交订单. */
	@BindView(id = R.id.submit_btn, click = true, clickEvent = "dealsubmit")
	private Button submitButton;
	
	/** 匿名购买. */
	@BindView(id = R.id.order_anonymous_purchase, click = true, clickEvent = "dealAnonymousPurchase")
	private CheckBox orderAnonymousPurchase;
	
	/** The saleShopList 列表. */
	private List<LimitSaleShopItem> saleShopList;
	
	/**
	 * The seizeOrderBo 预卖确实订单Bo.
	 */
	private CreateSeizeOrderBo seizeOrderBo;
	
	/**
	 * The seizeOrderList 预卖确实订单列表
	 */
	private List<CreateSeizeOrderBo> seizeOrderList;
	
	/**
	 * The goodsBo预卖确认订单商品Bo
	 */
	private CreateOrderGoodsBo goodsBo;
	
	/**
	 * The goodsList预卖确认订单商品列表
	 */
	private List<CreateOrderGoodsBo> goodsList;
	
	/**
	 * The totalCount 总量
	 */
	private int totalCount;
	
	/**
	 * The totalPrice 总价格
	 */
	private float totalPrice;

	/** The isAnonymous 是否匿名购买. */
	private boolean isAnonymous = true;

	/** The addressBo 用户收货地址. */
	private DispatchAddressBo addressBo;

	/** 上下文 */
	private Context context;
	
	/**
	 * Set by the address view's room-hide callback and read when the order is submitted.
	 */
	private boolean isHideRoomNo;
	
	/**
	 * Codes that tell the async tasks apart in onGetAsyncLoadData and its completion callback;
	 * CHOOSE_ADDRESS is also the request code matched in onActivityResult.
	 */
	private final int LOAD_ADDRESS = 1;//加载用户配送地址
	private final int CONFIRM_ORDER = 2;//提交订单
	private final int CHOOSE_ADDRESS = 3;//选择用户配送地址

	
	@Override
	protected String getTitleName() {
		return getString(R.string.confrim_order);
	}
	
	
	// 选择配送地址按钮
	protected void dealAddAddress(View view) {
		ActivityBuilder.toChooseDispatchAddressActivity(
				this, CHOOSE_ADDRESS, addressBo);
	}

	
	/**
	 * Relies on initParams having filled seizeOrderList and orderTotalPrice, since both are read
	 * here to build the adapter and the total label.
	 */
	protected void initView() {
		// 初始化销量限量抢购确认订单对象
		seizeOrderAdapter = new CreateSeizeOrderAdapter(this, seizeOrderList);
		listview.setAdapter(seizeOrderAdapter);
		listview.setDividerHeight(0);
		listview.setSelector(android.R.color.transparent);
		// 显示总价格
		orderTotalPriceText.setText("¥ " + LinjinHelper.getAccurateData(orderTotalPrice));
		
	}

	protected void initData() {
		// 默认地址回调监听
		defaultAddressView.setOnAddressButtonClickListener(this);
		// 更新配送地址信息
		context = this;
		// Runs after context is assigned, because the address task reads that field when it
		// fetches addresses.
		updateAddressData();
	}

	/**
	 * 异步更新用户配送地址信息
	 */
	public void updateAddressData() {
		// The result arrives in onGetAsyncLoadDataCompleted under LOAD_ADDRESS.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(LOAD_ADDRESS), true, true);

	}

	protected void initParams() {
		
		saleShopEntityBo = (LimitSaleShopEntityBo) getIntent().getSerializableExtra(
				"param_entity");
		// Defaults to 0 when the extra is absent; the value is sent with the order in
		// onGetAsyncLoadData.
		activityId = getIntent().getLongExtra("key_act_id", 0);

		// A null entity finishes here, with or without an activity id, and leaves an empty list.
		if (saleShopEntityBo == null) {
			finish();
			seizeOrderList = new ArrayList<CreateSeizeOrderBo>();
		} else {
			getSeizeOrderEntity(saleShopEntityBo);
		}
		super.initParams();
	}

	/**
	 * Gets the seize order entity.根据参数获取生成实体.
	 *
	 * @param saleShopEntityBo 体验抢购实体类对象
	 */
	public void getSeizeOrderEntity(LimitSaleShopEntityBo saleShopEntityBo) {

		// For each shop, the goods' own total prices and counts are summed, the shop's freight is
		// added to give the shop total, and each shop total is added to orderTotalPrice.
		saleShopList = saleShopEntityBo.getSaleShopList();
		seizeOrderList = new ArrayList<CreateSeizeOrderBo>();

		// 商店列表
		for (LimitSaleShopItem shopBo : saleShopList) {
			// Reset for each shop so sums don't carry over from the previous shop; orderTotalPrice
			// is not reset here, so each call adds to it.
			totalPrice = 0;
			totalCount = 0;
			goodsList = new ArrayList<CreateOrderGoodsBo>();
			seizeOrderBo = new CreateSeizeOrderBo();
			seizeOrderBo
					.setFreight(LinjinHelper.getEntityParameter(shopBo.getFreight()));
			seizeOrderBo.setIcon(LinjinHelper.getEntityParameter(shopBo.getIcon()));
			seizeOrderBo.setId(LinjinHelper.getEntityParameter(shopBo.getShopId()));
			seizeOrderBo.setShopName(LinjinHelper.getEntityParameter(shopBo.getName()));
			// 商品列表
			int size = shopBo.getGoods().size();
			for (int i = 0; i < size; i++) {
				LimitSaleGoodsItem gBo = (LimitSaleGoodsItem) shopBo.getGoods().get(i);
				goodsBo = new CreateOrderGoodsBo();
				goodsBo.setCount(LinjinHelper.getEntityParameter(gBo.getCount()));
				goodsBo.setGoodsIcon(LinjinHelper.getEntityParameter(gBo.getGoodsInfo()
						.getIcon()));
				goodsBo.setGoodsId(LinjinHelper.getEntityParameter(gBo.getGoodsInfo()
						.getId()));
				goodsBo.setGoodsName(LinjinHelper.getEntityParameter(gBo.getGoodsInfo()
						.getName()));
				goodsBo.setPrice(LinjinHelper.getEntityParameter(gBo.getGoodsInfo()
						.getPrice()));
				// Uses each item's own totalPrice rather than multiplying price by count.
				totalPrice += gBo.getTotalPrice();
				totalCount += gBo.getCount();
				goodsList.add(goodsBo);
			}
			seizeOrderBo.setGoodsList(goodsList);
			seizeOrderBo.setTotalCount(LinjinHelper.getStringParameter(totalCount));
			// This goods-only total is overwritten after freight is added, so the stored shop
			// total includes freight.
			seizeOrderBo.setTotalPrice(LinjinHelper.getEntityParameter(totalPrice));
			// 商品列表totalPrice累加运费得到总价
			totalPrice += shopBo.getFreight();
			// Example: goods totals 10.0 and 5.5 with freight 3.0 give a shop total of 18.5; two
			// such shops make orderTotalPrice 37.0.
			seizeOrderBo.setTotalPrice(totalPrice);
			// 把当前shop填充到确认下单列表中
			seizeOrderList.add(seizeOrderBo);
			orderTotalPrice += totalPrice;
		}
	}
	

	
	/**
	 * 提交订单
	 *
	 * @param view the view
	 */
	protected void dealsubmit(View view) {
		// Takes the list back from the adapter, so the submitted data is whatever the adapter
		// holds at click time.
		seizeOrderList = seizeOrderAdapter.getList();
		// Without a chosen or default address the click does nothing: no task runs and no message
		// is shown.
		if (addressBo != null) {
			LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(CONFIRM_ORDER,new Object[] {
					addressBo.getId(), seizeOrderList,isHideRoomNo,isAnonymous 
				}), true, true);
		}
	}
	
	/**
	 * 是否匿名购买.
	 *
	 * @param view the view
	 */
	protected void dealAnonymousPurchase(View view) {

		// A checked box means not anonymous: checking sets isAnonymous to false, and unchecking
		// sets it to true.
		if (((CheckBox) view).isChecked()) {
			isAnonymous = false;
		} else {
			isAnonymous = true;
		}
	}
	
	/**
	 * 是否隐藏门牌号.
	 */
	@Override
	public void onAddressRoomHideClick(boolean isChecked) {
		isHideRoomNo = isChecked;
	}

	/**
	 * 选择配送地址.
	 */
	@Override
	public void onAddressChooseClick() {
		ActivityBuilder.toChooseDispatchAddressActivity(this, CHOOSE_ADDRESS, addressBo);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked, so any return that carries data is used. A result whose
		// entity is null clears addressBo, which blocks submission until an address is picked
		// again.
		if (requestCode == CHOOSE_ADDRESS && data != null) {
			addressBo = (DispatchAddressBo) data.getSerializableExtra("param_entity");
			if (addressBo != null) {
				defaultAddressView.setVisibility(View.VISIBLE);
				chooseDispatch.setVisibility(View.GONE);
				fillAddressInfo(addressBo);
			} else {
				defaultAddressView.setVisibility(View.GONE);
				chooseDispatch.setVisibility(View.VISIBLE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 显示用户设置的送货地址信息
	 * @param addressBo
	 */
	public void fillAddressInfo(DispatchAddressBo addressBo) {
		defaultAddressView.fillDispatchInfo(addressBo);
	}
	

	/*
	 * 异步准备数据
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		Object object = null;
		if (data.what == LOAD_ADDRESS) {
			// 获取默认配送地址
			object = UserCenterBus.getDispatchAddresss(context);
		}else if(data.what == CONFIRM_ORDER){	
			//提交订单
			Object[] obj=(Object[])data.obj;
			// The address id and list come from the task's arguments, but both flags are read from
			// the fields when the task runs, not from obj[2] and obj[3].
			object = EventBus.createSeizeOrder(this, activityId,(Long)obj[0],(List<CreateSeizeOrderBo>)obj[1],isHideRoomNo,isAnonymous);
		}else {
			object = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return object;
	}

	
	/*
	 * 异步准备完成显示数据
	 */
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		
		if (data.what == LOAD_ADDRESS) {
			ClientHttpResult result = (ClientHttpResult)resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The parsed page is cast to a list of DispatchAddressBo; a null page leaves both
				// address views as they were.
				JsonCreator.PageList page = (JsonCreator.PageList) UserCenterBus.parseDispatchAddress(result).getBo();
				if (page != null) {
					if (page.getList() != null && page.getList().size() != 0) {
						ArrayList<DispatchAddressBo> list = (ArrayList<DispatchAddressBo>) page.getList();
						
			        	// addressBo is set only to the default address if one exists. Otherwise
			        	// the choose prompt is shown.
			        	for(int i=0 ; i<list.size() ; i++){
			        		DispatchAddressBo item = list.get(i);
			        		if (item.isDefault()) {
			        			addressBo = item;
			        			defaultAddressView.setVisibility(View.VISIBLE);
				                chooseDispatch.setVisibility(View.GONE);
			        			fillAddressInfo(addressBo);
				                break;
			        		}
			        	}
			        	// Also reached when addresses exist but none is marked default. An address
			        	// already chosen through the chooser is kept, and the prompt stays hidden.
			        	if (addressBo == null) {
			        		defaultAddressView.setVisibility(View.GONE);
			        		chooseDispatch.setVisibility(View.VISIBLE);
			        	}
					} else {
						// 用户无配送地址
						defaultAddressView.setVisibility(View.GONE);
						chooseDispatch.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if (data.what==CONFIRM_ORDER){
			//提交订单结果
			ClientHttpResult result = (ClientHttpResult)resultData;
			// On failure nothing changes here and the activity stays open.
			if (ClientHttpResult.isSuccess(result)) {
				Toast.makeText(this, "下单成功", Toast.LENGTH_SHORT).show();
				CreateOrderResultBo payOrderBo = (CreateOrderResultBo) result.getBo();
				// Passes null as the order number when the server returned no result object.
				ActivityBuilder.toFindOrderPay(this, 5, payOrderBo != null ? payOrderBo.getNumber() : null, payOrderBo);
				setResult(10038);
				de.greenrobot.event.EventBus.getDefault().post(new OrderCreateEvent(20));
				// The result code and the posted event are set before finish, so the caller and
				// any subscribers learn of the new order.
				finish();
			}
		}
		
		// Called for every request code, so the base class sees each result after the branches
		// above.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	
	}


}
