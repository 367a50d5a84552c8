/*
 * Shows the cart of one store as an order to confirm and submits it. initParams copies the cart
 * entries with a positive count into parallel lists, and a background call for recommend info
 * returns the amount to pay, an optional coupon and a butler, which fill the price and butler
 * views. Address and butler can be swapped through child activities whose results come back in
 * onActivityResult. Submitting packs address, store, freight, goods, remark and the two flags into
 * one LoadData; a successful create opens payment, clears the cart, posts OrderCreateEvent and
 * finishes.
 */
package com.belvanex.app.linjin.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.OrderDetailListAdapter;
import com.belvanex.app.linjin.bo.center.CreateOrderGoodsBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.find.CreateOrderResultBo;
import com.belvanex.app.linjin.bo.find.RecommendButlerBo;
import com.belvanex.app.linjin.bo.find.RecommendCouponBo;
import com.belvanex.app.linjin.bo.find.RecommendOrderInfoBo;
import com.belvanex.app.linjin.bo.find.RecommendWithGoodsInfoBo;
import com.belvanex.app.linjin.bo.find.ShopCartItem;
import com.belvanex.app.linjin.bo.find.SimpleStoreInfoBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.event.OrderCreateEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.NoScrollListView;
import com.belvanex.app.linjin.ui.view.center.DispatchAddressView;
import com.belvanex.app.linjin.ui.view.center.confirmOrderInfoLayout;
import com.belvanex.app.linjin.ui.view.find.FindOrderBarLayout;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@BindLayout(layout = R.layout.activity_comfirm_order)
public class ConfirmOrderActivity extends BaseSimpleTopbarActivity implements
        DispatchAddressView.OnAddressButtonClickListener, SwipeRefreshLayout.OnRefreshListener,
        LinjinMsgDialog.LinjinMsgDialogListener {

    /**
     * listcart, listgoods and recommendWithGoodsInfoBos are filled in step by initParams, one
     * entry per cart item with a positive count.
     */
    private List<ShopCartItem> listcart;

    private List<CreateOrderGoodsBo> listgoods;

    @BindView(id = R.id.order_list_view)
    private NoScrollListView listview;

    private Map<Long, ShopCartItem> cartMap;

    private SimpleStoreInfoBo storeBo;

    @BindView(id = R.id.order_total_shop_price)
    private TextView orderShopPrice;

    @BindView(id = R.id.order_total_goods)
    private TextView orderShopCountText;

    @BindView(id = R.id.default_address_view)
    private DispatchAddressView defaultAddressView;

    @BindView(id = R.id.order_shopInfo_view)
    private confirmOrderInfoLayout shopInfoView;

    @BindView(id = R.id.order_ticket_view)
    private confirmOrderInfoLayout orderTicketView;

    @BindView(id = R.id.order_total_service_price)
    private TextView servicePrice;

    @BindView(id = R.id.order_total_price)
    private TextView orderTotalPriceText;

    @BindView(id = R.id.submit_btn, click = true, clickEvent = "dealSubmit")
    private Button submitButton;

    @BindView(id = R.id.order_remark_edit)
    private EditText orderReMarkEdit;

    @BindView(id = R.id.order_anonymity_cb)
    private CheckBox orderAnonymityCb;

    @BindView(id = R.id.order_anonymous_purchase, click = true, clickEvent = "dealAnonymousPurchase")
    private CheckBox orderAnonymousPurchase;

    @BindView(id = R.id.address_layout, click = true, clickEvent = "dealAddAddress")
    private LinearLayout addressLayout;

    @BindView(id = R.id.butler_info_layout, click = true, clickEvent = "dealChooseButler")
    private LinearLayout butlerInfoLayout;

    @BindView(id = R.id.confirm_order_main)
    private RelativeLayout confirmOrderLayout;

    @BindView(id = R.id.confirm_order_srollview)
    private ScrollView confirmScrollView;

    @BindView(id = R.id.refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @BindView(id = R.id.butler_avatar_img)
    private CircleImageView butlerAvatar;

    @BindView(id = R.id.butler_name)
    private TextView butlerName;

    /**
     * Sum of item totals plus freight worked out in initParams; the prices shown on screen come
     * from orderFialTotalPrice instead.
     */
    private float orderTotalPrice;

    private int orderShopCount;

    private DispatchAddressBo addressBo;

    private SingleContentDialog alertDialog;

    private Context context;

    private List<RecommendWithGoodsInfoBo> recommendWithGoodsInfoBos;

    private OrderDetailListAdapter detailAdapter;

    private final int LOAD_ADDRESS = 0x1;

    private final int CONFIRM_ORDER = 0x2;

    private final int CHOOSE_ADDRESS = 0x3;

    private final int CHOOSE_BUTLER = 0x4;

    private final int LOAD_RECOMMEND_INFO = 0x5;

    /**
     * dealSubmit overwrites this from orderAnonymityCb, so the value sent is that checkbox's state
     * when submit is pressed.
     */
    private boolean isAnonymous = true;

    private boolean isHideRoomNo;

    private RecommendButlerBo butlerBo;

    private RecommendCouponBo couponBo;

    /**
     * Stays 0 until recommend info arrives with a user payment, so the totals read 0 if that load
     * fails.
     */
    private float orderFialTotalPrice = 0;

    private float ticket;

    @Override
    protected String getTitleName() {
        return getString(R.string.confrim_order);
    }

    protected void dealAddAddress(View view) {
        ActivityBuilder.toChooseDispatchAddressActivity(this, CHOOSE_ADDRESS, addressBo);
    }

    protected void dealChooseButler(View view) {
        ActivityBuilder.toChooseButlerActivity(this, CHOOSE_BUTLER, butlerBo.getId());
    }

    @Override
    protected void initParams() {
        storeBo = FindOrderBarLayout.getOrderShop();
        cartMap = FindOrderBarLayout.getOderShopCart();
        // Without a store or with an empty cart the screen finishes before super.initParams runs,
        // so nothing else gets set up.
        if (storeBo == null || cartMap == null || cartMap.size() < 1) {
            finish();
        } else {
            listcart = new ArrayList<ShopCartItem>();
            listgoods = new ArrayList<CreateOrderGoodsBo>();
            recommendWithGoodsInfoBos = new ArrayList<RecommendWithGoodsInfoBo>();
            for (Map.Entry<Long, ShopCartItem> entry : cartMap.entrySet()) {
                ShopCartItem item = entry.getValue();
                // Entries with a count of 0 or less are skipped; e.g. counts 2 and 0 give one
                // entry in each list and orderShopCount 2.
                if (item.count > 0) {
                    listcart.add(item);
                    CreateOrderGoodsBo goodsBo = new CreateOrderGoodsBo();
                    RecommendWithGoodsInfoBo recommendWithGoodsInfoBo = new RecommendWithGoodsInfoBo();

                    recommendWithGoodsInfoBo.setId(item.goodsId);
                    recommendWithGoodsInfoBo.setPrice(item.price);
                    recommendWithGoodsInfoBo.setCount(item.count);

                    goodsBo.setGoodsId(item.goodsId);
                    goodsBo.setPrice(item.price);
                    goodsBo.setCount(item.count);
                    listgoods.add(goodsBo);
                    recommendWithGoodsInfoBos.add(recommendWithGoodsInfoBo);
                    orderTotalPrice += entry.getValue().getTotalPrice();
                    orderShopCount = orderShopCount + item.count;
                }
            }
            // Freight is added once per order, not once per item.
            orderTotalPrice = orderTotalPrice + storeBo.getFreight();
            super.initParams();
        }

    }

    @Override
    protected void initView() {
        detailAdapter = new OrderDetailListAdapter(this, listcart);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setAdapter(detailAdapter);
        listview.setDividerHeight(0);

    }

    @Override
    protected void initData() {
        defaultAddressView.setOnAddressButtonClickListener(this);
        updateAddressData();

        // Both buttons stay as the layout sets them until this returns; its completion enables
        // submit only on success.
        loadRecommendInfo();
        context = this;

    }

    public void loadRecommendInfo() {
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(LOAD_RECOMMEND_INFO),
                true, true);

    }

    public void updateAddressData() {
        addressBo = ((LinjinApplication) getApplication()).getCurrentDefaultAddress();
        fillAddressInfo(addressBo);
    }

    public void fillAddressInfo(DispatchAddressBo bo) {
        defaultAddressView.fillDispatchInfo(bo);
    }

    public void fillRecommendInfo(RecommendOrderInfoBo recommendOrderInfoBo) {
        if (recommendOrderInfoBo != null) {
            orderFialTotalPrice = recommendOrderInfoBo.getUserPayment();
            // The butler row is hidden first, and fillButlerInfo shows it again only if the
            // response carries a butler.
            butlerInfoLayout.setVisibility(View.GONE);
            couponBo = recommendOrderInfoBo.getCoupon();
            // A coupon counts only if its code is non-null and not "0"; its amount is then shown
            // as a negative line.
            if (couponBo != null && !("0".equals(couponBo.getCouponCode())) && couponBo.getCouponCode() != null) {
                orderTicketView.setVisibility(View.VISIBLE);
                ticket = couponBo.getCouponAmount();
                orderTicketView.setTotalPrice("-¥ " + LinjinHelper.getAccurateData(ticket));
            } else {
                orderTicketView.setVisibility(View.GONE);
            }
            // Keeping the recommended butler here makes it the one sent with createOrder unless
            // the user picks another.
            butlerBo = recommendOrderInfoBo.getButler();
            fillButlerInfo(recommendOrderInfoBo.getButler());
        } else {
            butlerInfoLayout.setVisibility(View.GONE);
            orderTicketView.setVisibility(View.GONE);
        }
        fillShopInfo();
    }

    public void fillButlerInfo(RecommendButlerBo bo) {
        if (bo != null) {
            ImageLoaderUtils.createImageLoader(context).displayImage(bo.getIcon(), butlerAvatar,
                    LinjinConstants.BUTLER_AVATAR_OPTIONS);
            butlerName.setText(LinjinHelper.getEntityParameter(bo.getName()));
            butlerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            butlerInfoLayout.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        confirmOrderLayout.invalidate();
        confirmScrollView.smoothScrollTo(0, 0);
    }

    public void fillShopInfo() {
        shopInfoView.fillAvatar(storeBo.getLogo());
        shopInfoView.setOrderTitle(storeBo.getName());
        servicePrice.setText(LinjinHelper.getAccurateData(storeBo.getFreight()));
        // Both total labels show the server's payment figure, so they include any coupon or
        // freight the server applied.
        orderShopPrice.setText(LinjinHelper.getStringParameter(LinjinHelper
                .getAccurateData(orderFialTotalPrice)));
        orderTotalPriceText.setText(Html.fromHtml("<small>¥</small>"
                + LinjinHelper.getAccurateData(orderFialTotalPrice)));
        orderShopCountText.setText(getString(R.string.order_shop_count,
                LinjinHelper.getStringParameter(orderShopCount)));
        refresh();
    }

    protected void dealSubmit(View view) {
        if (addressBo != null) {
            // An address with an empty or null receiver name cannot be ordered to; the dialog's
            // confirm button opens the address editor.
            if (addressBo.getUsername() == null || "".equals(addressBo.getUsername())) {
                alertDialog = SingleContentDialog.getOrderOperationDialog(this);
                alertDialog.setAction("去设置", "取消", this);
                alertDialog.setContent("您还没有设置收货人姓名，无法下单");
                alertDialog.show();
            } else {
                isAnonymous = orderAnonymityCb.isChecked();
                String remark = orderReMarkEdit.getText().toString();
                // The array order must match the casts in onGetAsyncLoadData: address id Long,
                // store id Long, freight Float, goods list, remark String, then the hide-room and
                // anonymous Booleans.
                LinjinLoadDataAsyncTask.execute(
                        this,
                        this,
                        new LoadDataAsyncTask.LoadData(CONFIRM_ORDER, new Object[]{addressBo.getId(),
                                storeBo.id, storeBo.getFreight(), listgoods, remark, isHideRoomNo,
                                isAnonymous}), true, true);
            }

        } else {
            Toast.makeText(this, "请选择配送地址", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onLinjinMsgConfirm() {
        // 开启配送地址修改
        ActivityBuilder.toEditDispatchAddressActivity((Activity) context, addressBo, 0);
        // Returns true without dismissing the dialog; the editor opens with request code 0, and a
        // RESULT_OK with no data reloads the default address.
        return true;
    }

    @Override
    public boolean onLinjinMsgCancel() {
        alertDialog.dismiss();
        return true;
    }

    protected void dealAnonymousPurchase(View view) {
        // A checked box means not anonymous, so the flag is the inverse of the box.
        if (((CheckBox) view).isChecked()) {
            isAnonymous = false;
        } else {
            isAnonymous = true;
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        if (loadData.what == LOAD_ADDRESS) {
            return UserCenterBus.getDispatchAddresss(context);
        } else if (loadData.what == CONFIRM_ORDER) {
            Object[] obj = (Object[]) loadData.obj;
            // butlerBo and couponBo are read from fields while the task runs, so a butler picked
            // before submit is the one sent.
            return FindBus.createOrder(context, (Long) obj[0], (Long) obj[1], (Float) obj[2],
                    (List<CreateOrderGoodsBo>) obj[3], (String) obj[4], (Boolean) obj[5],
                    (Boolean) obj[6], butlerBo, couponBo);
        } else if (loadData.what == LOAD_RECOMMEND_INFO) {
            return FindBus.getRecommendInfo(this, true, storeBo.getId(), recommendWithGoodsInfoBos);
        } else {
            return super.onGetAsyncLoadData(loadAsyncTask, loadData);
        }
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
        if (loadData.what == LOAD_ADDRESS) {
            ClientHttpResult httpResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(httpResult)) {
                httpResult = UserCenterBus.parseDispatchAddress(httpResult);
                JsonCreator.PageList pageList = (JsonCreator.PageList) httpResult.getBo();
                if (pageList != null) {
                    // An empty address list hides the address view rather than showing a blank
                    // one.
                    if (pageList.getList() == null || pageList.getList().size() == 0) {
                        defaultAddressView.setVisibility(View.GONE);
                    } else {
                        ArrayList<DispatchAddressBo> bos = (ArrayList<DispatchAddressBo>) pageList
                                .getList();
                        // addressBo is overwritten on every step, so with no default entry it ends
                        // as the last address while the view is not refilled.
                        for (int i = 0; i < bos.size(); i++) {
                            addressBo = bos.get(i);
                            if (addressBo.isDefault()) {
                                defaultAddressView.setVisibility(View.VISIBLE);
                                fillAddressInfo(addressBo);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (loadData.what == CONFIRM_ORDER) {
            ClientHttpResult httpResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(httpResult)) {
                Toast.makeText(this, "下单成功", Toast.LENGTH_SHORT).show();
                CreateOrderResultBo bo = (CreateOrderResultBo) httpResult.getBo();
                ActivityBuilder.toFindOrderPay(this, 5, bo != null ? bo.getNumber() : null, bo);
                setResult(10038);
                // The cart is cleared only after the payment screen is started with the created
                // order's number, or null when the response carries none.
                FindOrderBarLayout.clearShopCart();
                EventBus.getDefault().post(new OrderCreateEvent(21));
                finish();
            }
        } else if (loadData.what == LOAD_RECOMMEND_INFO) {
            ClientHttpResult httpResult = (ClientHttpResult) result;
            // Submit is enabled only when recommend info loads, so an order is never sent without
            // the server's pricing.
            if (ClientHttpResult.isSuccess(httpResult)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            // On failure the bo may be null, which fillRecommendInfo handles by hiding the butler
            // and coupon rows.
            RecommendOrderInfoBo recommendOrderInfoBo = (RecommendOrderInfoBo) httpResult.getBo();
            fillRecommendInfo(recommendOrderInfoBo);
            swipeRefreshLayout.setRefreshing(false);
        }
        super.onGetAsyncLoadDataCompleted(loadData, result);
    }

    @Override
    public void onAddressRoomHideClick(boolean checked) {
        isHideRoomNo = checked;
    }

    @Override
    public void onAddressChooseClick() {
        ActivityBuilder.toChooseDispatchAddressActivity(this, CHOOSE_ADDRESS, addressBo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The butler result is the RecommendButlerBo that ChooseOrderButlerActivity puts
                // under "param_entity".
                if (requestCode == CHOOSE_ADDRESS) {
                    addressBo = (DispatchAddressBo) data
                            .getSerializableExtra("param_entity");
                    if (addressBo != null) {
                        defaultAddressView.setVisibility(View.VISIBLE);
                        fillAddressInfo(addressBo);
                    } else {
                        defaultAddressView.setVisibility(View.GONE);
                    }

                } else if (requestCode == CHOOSE_BUTLER) {
                    butlerBo = (RecommendButlerBo) data
                            .getSerializableExtra("param_entity");
                    fillButlerInfo(butlerBo);
                }
            } else {
                // A RESULT_OK with no data, as from the address editor, falls back to the
                // application's current default address.
                updateAddressData();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only recommend info; the spinner stops in that load's
        // completion.
        loadRecommendInfo();
    }

}
