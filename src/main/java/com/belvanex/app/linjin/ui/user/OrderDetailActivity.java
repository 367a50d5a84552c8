/*
 * Shows one order's full details and lets the user act on it by its state: pay, confirm service,
 * cancel, rate, or phone for help. Loads run through LinjinLoadDataAsyncTask with a request code
 * (LOAD_ORDER_DETAIL, CANCEL_ORDER or GOODS_RECEIPT). onGetAsyncLoadData maps that code to a
 * UserCenterBus call, and onGetAsyncLoadDataCompleted handles the result. A successful detail load
 * is parsed with Gson into detailBo, which showOrderDetail turns into visible sections and
 * buttons, and which the click and dialog handlers then read. A single shared confirmation dialog
 * serves both cancel and confirm-service; the type field records which one it is confirming.
 * Leaving through the top bar posts an OrderStateChangeEvent pairing the state passed in by the
 * launching intent with the state last loaded.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.google.gson.Gson;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.EvaluateGoodsListAdapter;
import com.belvanex.app.linjin.adapter.center.LogInfoAdapter;
import com.belvanex.app.linjin.adapter.center.OrderDetailAdapter;
import com.belvanex.app.linjin.bo.center.OrderBo;
import com.belvanex.app.linjin.bo.center.OrderButlerComment;
import com.belvanex.app.linjin.bo.center.OrderButlerInfoBo;
import com.belvanex.app.linjin.bo.center.OrderCommentBo;
import com.belvanex.app.linjin.bo.center.OrderDetailBo;
import com.belvanex.app.linjin.bo.center.OrderDetailGoodsBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.event.GoButlerTalkEvent;
import com.belvanex.app.linjin.event.OrderStateChangeEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinEmptyView;
import com.belvanex.app.linjin.ui.view.center.LayoutOrderBasic;
import com.belvanex.app.linjin.ui.view.center.LayoutOrderButler;
import com.belvanex.app.linjin.ui.view.center.LayoutOrderReceiver;
import com.belvanex.app.linjin.ui.view.center.OrderDetailLayout;
import com.belvanex.app.linjin.ui.view.center.OrderInfoLayout;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;
import com.belvanex.app.linjin.util.OrderState;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 订单详情Activity
 */
@BindLayout(layout = R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseSimpleTopbarActivity implements
        LinjinMsgDialog.LinjinMsgDialogListener,
        SwipeRefreshLayout.OnRefreshListener,
        VelleLorEmptyView.EmptyViewListener {
    /**
     * 订单编号
     */
    private String orderId;
    /**
     * Text of the shop's reply to the user's review, shown only when the reply is non-empty.
     */
    @BindView(id = R.id.shop_evaluate_reply)
    private TextView ShopReplyText;
    @BindView(id = R.id.shop_evaluate_reply_layout)
    private LinearLayout shopReplyLayout;
    @BindView(id = R.id.goods_evaluate_list)
    private ListView goodsEvaluateListView;
    /**
     * 评价区域
     */
    @BindView(id = R.id.detail_evaluate_layout)
    private LinearLayout evaluateLayout;

    /**
     * 管家评价
     */
    @BindView(id = R.id.butler_comment_layout)
    private LinearLayout butlerCommentLayout;
    /**
     * Container for the butler review row, bound here but not changed anywhere in this class.
     */
    @BindView(id = R.id.evaluate_butler_comment_layout)
    private RelativeLayout evaluateButlerLayout;
    /**
     * 管家评价内容
     */
    @BindView(id = R.id.evaluate_butler_comment)
    private TextView evaluateButlerComment;
    /**
     * 管家评价名称
     */
    @BindView(id = R.id.evaluate_butler_name)
    private TextView evaluateButlerName;
    /**
     * 管家评价打分
     */
    @BindView(id = R.id.butler_rating_comment)
    private RatingBar evaluateButlerStart;

    /**
     * 商点评价
     */
    @BindView(id = R.id.evaluate_shop_name)
    private TextView evaluateShopName;
    /**
     * 商点评价打分
     */
    @BindView(id = R.id.rating_comment)
    private RatingBar ratingComment;
    /**
     * 订单数量及合计
     */
    @BindView(id = R.id.order_total_goods)
    private TextView orderShopCountText;

    /**
     * Order total price, set from the order's total price in showOrderDetail.
     */
    @BindView(id = R.id.order_total_shop_price)
    private TextView orderShopPrice;
    /**
     * Delivery or service fee, set from the order's total express price.
     */
    @BindView(id = R.id.order_total_service_price)
    private TextView servicePrice;

    /**
     * 管家信息
     */
    @BindView(id = R.id.detail_butler_view)
    private LayoutOrderButler butlerView;

    /**
     * 收货信息
     */
    @BindView(id = R.id.detail_receiver_view)
    private LayoutOrderReceiver receriverView;

    /**
     * 基本信息
     */
    @BindView(id = R.id.detail_basic_view)
    private LayoutOrderBasic basicView;

    /**
     * Pull-to-refresh container; onRefresh reloads the order, and the detail completion handler
     * stops its spinner on success or failure.
     */
    @BindView(id = R.id.refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * emptyview
     */
    @BindView(id = R.id.empty_view)
    private LinjinEmptyView emptyView;

    /**
     * 订单详细信息
     */
    @BindView(id = R.id.order_detail_view)
    private OrderDetailLayout goodsDetailView;
    /**
     * 卡卷
     */
    @BindView(id = R.id.order_coupon_view)
    private OrderInfoLayout orderConponView;

    /**
     * 店家信息
     */
    @BindView(id = R.id.shop_view, click = true, clickEvent = "dealEventClick")
    private OrderInfoLayout shopView;

    /**
     * 商品列表
     */
    @BindView(id = R.id.detail_list_view)
    private ListView goodslistview;

    /**
     * 订单状态
     */
    @BindView(id = R.id.order_detail_state)
    private TextView stateText;
    /**
     * 底部按钮
     */
    @BindView(id = R.id.detail_button_layout)
    private RelativeLayout buttonLayout;
    /**
     * 底部按钮提交
     */
    @BindView(id = R.id.submit_btn, click = true, clickEvent = "dealEventClick")
    private Button submitButton;
    /**
     * Shows the close reason; only filled for CLOSED orders.
     */
    @BindView(id = R.id.order_close_reason)
    private TextView orderColoseReason;
    /**
     * Wrapper for the close reason, visible only in the CLOSED state and hidden in every other
     * handled state.
     */
    @BindView(id = R.id.order_close_reason_layout)
    private LinearLayout detailStateLayout;
    /**
     * Bound but not changed anywhere in this class.
     */
    @BindView(id = R.id.finish_state_layout)
    private RelativeLayout finishStateLayout;
    /**
     * 底部按钮取消
     */
    @BindView(id = R.id.cancel_btn, click = true, clickEvent = "dealEventClick")
    private Button cancelButton;
    /**
     * 底部按钮咨询
     */
    @BindView(id = R.id.consult_btn, click = true, clickEvent = "dealEventClick")
    private Button consultlButton;
    /**
     * Root layout, invalidated by refresh() before new data is drawn.
     */
    @BindView(id = R.id.main_layout)
    private RelativeLayout mainLayout;

    /**
     * 日志列表
     */
    @BindView(id = R.id.detail_log_list)
    private ListView logListView;
    /**
     * 日志信息
     */
    @BindView(id = R.id.detail_log_layout)
    private LinearLayout logLayout;
    /**
     * Goods of the shop on this order, kept as the data of goodsDetailAdapter.
     */
    private List<OrderDetailGoodsBo> listcart;
    private OrderDetailAdapter goodsDetailAdapter;
    private EvaluateGoodsListAdapter evaluateListAdapter;
    /**
     * Latest successfully parsed order. A failed reload leaves it unchanged, and the click and
     * dialog handlers all assume it is non-null.
     */
    private OrderDetailBo detailBo;
    /**
     * Request codes passed as LoadData.what. CANCEL_ORDER and GOODS_RECEIPT also serve as values
     * of type, so they must differ from each other and from LOAD_ORDER_DETAIL.
     */
    private final int LOAD_ORDER_DETAIL = 1;
    private final int CANCEL_ORDER = 3;
    private final int GOODS_RECEIPT = 4;

    /**
     * Set by parseOrderDo after a successful receipt; not read elsewhere in this class.
     */
    private OrderBo orderBo;
    private LogInfoAdapter logAdapter;
    /**
     * Shared yes/no dialog created once in initView; each use resets its content and actions
     * before showing.
     */
    private SingleContentDialog alertDialog;
    /**
     * Which action the shared dialog is confirming. It starts at 0, which matches neither code, so
     * a confirm before any button press sends no request.
     */
    private int type;
    @BindView(id = R.id.detail_scroll_view)
    private ScrollView detailScrollView;

    /**
     * State passed in by the launching intent, or -1 if it could not be parsed. It is reported
     * back as the "before" state when leaving.
     */
    private int originalState = -1;

    @Override
    protected String getTitleName() {
        return "订单详情";
    }

    /**
     * Click handler named in the clickEvent of the shop, submit, cancel and consult bindings. It
     * reads detailBo without a null check, so it assumes a detail load has already succeeded.
     */
    protected void dealEventClick(View v) {
        if (v.getId() == R.id.shop_view) {
            ActivityBuilder.toFindShopMain(this,
                    detailBo.getShop().getId(), null);
        } else if (v.getId() == R.id.submit_btn) {
            // 进行未支付的支付功能
            if (detailBo.getOrder().getState() == OrderState.WAIT_PAY.to()) {
                // The tag is set only in the WAIT_PAY branch of showOrderDetail, which is the same
                // state checked here, so the cast gets an OrderDetailBo.
                OrderDetailBo bo = (OrderDetailBo) v.getTag();
                // The value 1 passed here is the same request code that onActivityResult checks
                // before reloading.
                ActivityBuilder.toFindOrderPay(this,
                        1,
                        bo.getOrder().getNumber(), null);
            }
            else if (detailBo.getOrder().getState() == OrderState.WAIT_CONFIRM.to()
                    || detailBo.getOrder().getState() == OrderState.SERVICING.to()
                    || detailBo.getOrder().getState() == OrderState.DISPATCHING.to()
                    || detailBo.getOrder().getState() == OrderState.WAIT_PICK_ORDER.to()) {
                // Marks the dialog as confirming receipt, so onLinjinMsgConfirm sends a
                // GOODS_RECEIPT request with the order number.
                type = GOODS_RECEIPT;
                alertDialog.setAction("是", "否", this);
                alertDialog.setContent("是否已经完成服务?");
                alertDialog.show();
            }
            else if (detailBo.getOrder().getState() == OrderState.SERVICE_FINISHED_EVALUATE.to()) {
                // For an order awaiting a rating, the submit button opens the rating screen for
                // this detailBo.
                ActivityBuilder.toOrderDetailEvaluate(this, detailBo,
                        1);
            }

        } else if (v.getId() == R.id.cancel_btn) {
            // Records that the dialog is confirming cancellation before showing it, so that a yes
            // sends CANCEL_ORDER.
            type = CANCEL_ORDER;
            alertDialog.setAction("是", "否", this);
            alertDialog.setContent("是否取消订单?");
            alertDialog.show();
        } else if (v.getId() == R.id.consult_btn) {
            // Calls the assigned delivery staff member if there is one; otherwise it falls back to
            // the shop's telephone.
            if (detailBo.getDeliveryStaff() != null) {
                callConsult(detailBo.getDeliveryStaff().getPhone());
            } else {
                callConsult(detailBo.getShop().getTel());
            }
        }
    }

    /**
     * Dials only when the number is neither null nor empty. ACTION_CALL places the call directly,
     * which Android allows only with the CALL_PHONE permission.
     */
    public void callConsult(String phone) {
        if (!"".equals(phone) && phone != null) {
            Intent ints = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(ints);
        }
    }

    @Override
    public void onTopbarBackClickEvent() {
        // Skips the event when no order has loaded yet. For example, if the intent passed state 2
        // and the order is now at state 5, listeners get (2, 5, number).
        if (detailBo != null && detailBo.getOrder() != null) {
            EventBus.getDefault().post(
                    new OrderStateChangeEvent(originalState, detailBo
                            .getOrder().getState(), detailBo.getOrder()
                            .getNumber()));
        }
        super.onTopbarBackClickEvent();
    }

    /**
     * Redraws the root layout and scrolls back to the top, so a reloaded order is shown from its
     * header.
     */
    public void refresh() {
        mainLayout.invalidate();
        detailScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public boolean onLinjinMsgConfirm() {
        // Starts the request chosen by type and shows the waiting indicator. The result comes back
        // in onGetAsyncLoadDataCompleted under the same code.
        if (type == CANCEL_ORDER) {
            LinjinLoadDataAsyncTask.execute(OrderDetailActivity.this,
                    OrderDetailActivity.this, new LoadDataAsyncTask.LoadData(
                            CANCEL_ORDER, detailBo.getOrder().getNumber()),
                    true, true);

        } else if (type == GOODS_RECEIPT) {
            LinjinLoadDataAsyncTask.execute(OrderDetailActivity.this,
                    OrderDetailActivity.this, new LoadDataAsyncTask.LoadData(
                            GOODS_RECEIPT, detailBo.getOrder().getNumber()),
                    true, true);
        }
        // The dialog is not dismissed here, unlike in onLinjinMsgCancel; true is returned to the
        // dialog.
        return true;
    }

    @Override
    public boolean onLinjinMsgCancel() {
        // The no button dismisses the dialog itself and sends no request.
        alertDialog.dismiss();
        return false;
    }

    /**
     * Fills every section from one OrderDetailBo. Each known state gets its own branch that sets
     * the state label, bottom buttons, receiver, butler, coupon, basic info and log list. Shop,
     * price, count, fee and goods list are then set for every state. A state that matches no
     * branch gets only that shared part.
     */
    public void showOrderDetail(OrderDetailBo detailBo) {
        // Subtracted from the order total below and never changed here, so the shown total equals
        // the total returned by the server.
        float conpou = 0;
        if (detailBo.getOrder().getState() == OrderState.WAIT_PAY
                .to()) {
            stateText.setText(OrderState.message(OrderState.result(
                    detailBo.getOrder().getState())));
            buttonLayout.setVisibility(View.VISIBLE);
            detailStateLayout.setVisibility(View.GONE);
            submitButton.setText("支付");
            // Stores the order on the button so that dealEventClick can read its number when
            // starting payment.
            submitButton.setTag(detailBo);
            receriverView.fillReceiverInfo(detailBo);
            OrderButlerInfoBo butlerBo = detailBo.getDeliveryStaff();
            // The butler section is filled only when a delivery staff member is assigned;
            // otherwise it is hidden.
            if (butlerBo!=null) {
                butlerView.fillButlerInfo(detailBo);
            }else {
                butlerView.setVisibility(View.GONE);
            }
            // The coupon row is shown only for a non-empty coupon code. It reads as "- ¥" followed
            // by the helper-formatted coupon amount, with a no-break space after the yen sign.
            String couponCode = detailBo.getOrder().getCouponCode();
            if (couponCode != null && !"".equals(couponCode)) {
                orderConponView
                        .setOrderState("- \u00A5"
                                + String.valueOf(LinjinHelper
                                .getEntityParameter(Float.valueOf(detailBo
                                        .getOrder().getCouponAmount()))));
            } else {
                orderConponView.setVisibility(View.GONE);
            }
            basicView.fillBasicInfo(detailBo);
            logLayout.setVisibility(View.VISIBLE);
            // A new adapter is built for each call, so the log list always shows this load's logs.
            logAdapter = new LogInfoAdapter(OrderDetailActivity.this,
                    detailBo.getOrderLogs());
            logListView.setAdapter(logAdapter);
            evaluateLayout.setVisibility(View.GONE);
            butlerCommentLayout.setVisibility(View.GONE);

        } else if (detailBo.getOrder().getState() == OrderState.WAIT_PICK_ORDER
                .to()) {
            stateText.setText(OrderState.message(OrderState.result(
                    detailBo.getOrder().getState())));
            buttonLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            detailStateLayout.setVisibility(View.GONE);
            // Submit becomes a confirm-service action, and cancel is removed with GONE so that it
            // takes no space.
            submitButton.setText("确认服务");
            cancelButton.setVisibility(View.GONE);
            receriverView.fillReceiverInfo(detailBo);
            OrderButlerInfoBo butlerBo = detailBo.getDeliveryStaff();
            if (butlerBo!=null) {
                butlerView.fillButlerInfo(detailBo);
            }else {
                butlerView.setVisibility(View.GONE);
            }
            String couponCode = detailBo.getOrder().getCouponCode();
            if (couponCode != null && !"".equals(couponCode)) {
                orderConponView
                        .setOrderState("- \u00A5"
                                + String.valueOf(LinjinHelper
                                .getEntityParameter(Float.valueOf(detailBo
                                        .getOrder().getCouponAmount()))));
            } else {
                orderConponView.setVisibility(View.GONE);
            }
            basicView.fillBasicInfo(detailBo);
            logLayout.setVisibility(View.VISIBLE);
            logAdapter = new LogInfoAdapter(OrderDetailActivity.this,
                    detailBo.getOrderLogs());
            logListView.setAdapter(logAdapter);
            evaluateLayout.setVisibility(View.GONE);
            butlerCommentLayout.setVisibility(View.GONE);

        } else if (detailBo.getOrder().getState() == OrderState.WAIT_CONFIRM
                .to()
                || detailBo.getOrder().getState() == OrderState.DISPATCHING
                .to()
                || detailBo.getOrder().getState() == OrderState.SERVICING.to()) {
            stateText.setText(OrderState.message(OrderState.result(
                    detailBo.getOrder().getState())));
            buttonLayout.setVisibility(View.VISIBLE);
            submitButton.setText("确认服务");
            detailStateLayout.setVisibility(View.GONE);
            receriverView.fillReceiverInfo(detailBo);
            OrderButlerInfoBo butlerBo = detailBo.getDeliveryStaff();
            if (butlerBo!=null) {
                butlerView.fillButlerInfo(detailBo);
            }else {
                butlerView.setVisibility(View.GONE);
            }
            String couponCode = detailBo.getOrder().getCouponCode();
            if (couponCode != null && !"".equals(couponCode)) {
                orderConponView
                        .setOrderState("- \u00A5"
                                + String.valueOf(LinjinHelper
                                .getEntityParameter(Float.valueOf(detailBo
                                        .getOrder().getCouponAmount()))));

            } else {
                orderConponView.setVisibility(View.GONE);
            }
            // INVISIBLE hides cancel but keeps its space in the bottom layout, unlike the GONE
            // used in the WAIT_PICK_ORDER branch.
            cancelButton.setVisibility(View.INVISIBLE);
            basicView.fillBasicInfo(detailBo);
            logLayout.setVisibility(View.VISIBLE);
            logAdapter = new LogInfoAdapter(OrderDetailActivity.this,
                    detailBo.getOrderLogs());
            logListView.setAdapter(logAdapter);
            evaluateLayout.setVisibility(View.GONE);
            butlerCommentLayout.setVisibility(View.GONE);

        } else if (detailBo.getOrder().getState() == OrderState.SERVICE_FINISHED_EVALUATE
                .to()) {
            stateText.setText(OrderState.message(OrderState.result(
                    detailBo.getOrder().getState())));
            buttonLayout.setVisibility(View.VISIBLE);
            // Submit becomes the rate action; dealEventClick opens the rating screen for this
            // state.
            submitButton.setText("评价");
            cancelButton.setVisibility(View.INVISIBLE);
            detailStateLayout.setVisibility(View.GONE);
            receriverView.fillReceiverInfo(detailBo);
            OrderButlerInfoBo butlerBo = detailBo.getDeliveryStaff();
            if (butlerBo!=null) {
                butlerView.fillButlerInfo(detailBo);
            }else {
                butlerView.setVisibility(View.GONE);
            }
            String couponCode = detailBo.getOrder().getCouponCode();
            if (couponCode != null && !"".equals(couponCode)) {
                orderConponView
                        .setOrderState("- \u00A5"
                                + String.valueOf(LinjinHelper
                                .getEntityParameter(Float.valueOf(detailBo
                                        .getOrder().getCouponAmount()))));
            } else {
                orderConponView.setVisibility(View.GONE);
            }
            basicView.fillBasicInfo(detailBo);
            logLayout.setVisibility(View.VISIBLE);
            logAdapter = new LogInfoAdapter(OrderDetailActivity.this,
                    detailBo.getOrderLogs());
            logListView.setAdapter(logAdapter);
            evaluateLayout.setVisibility(View.GONE);
            butlerCommentLayout.setVisibility(View.GONE);

        } else if (detailBo.getOrder().getState() == OrderState.SERVICE_FINISHED01
                .to()
                || detailBo.getOrder().getState() == OrderState.SERVICE_FINISHED02
                .to()) {
            // Finished orders show the review: no bottom buttons, the goods reviews, the shop
            // reply if any and the butler review if any.
            String orderState = OrderState.message(OrderState.result(detailBo
                    .getOrder().getState()));
            stateText.setText(orderState);
            buttonLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            detailStateLayout.setVisibility(View.GONE);
            receriverView.fillReceiverInfo(detailBo);
            OrderButlerInfoBo butlerBo = detailBo.getDeliveryStaff();
            if (butlerBo!=null) {
                butlerView.fillButlerInfo(detailBo);
            }else {
                butlerView.setVisibility(View.GONE);
            }
            String couponCode = detailBo.getOrder().getCouponCode();
            if (couponCode != null && !"".equals(couponCode)) {
                orderConponView
                        .setOrderState("- \u00A5"
                                + String.valueOf(LinjinHelper
                                .getEntityParameter(Float.valueOf(detailBo
                                        .getOrder().getCouponAmount()))));
            } else {
                orderConponView.setVisibility(View.GONE);
            }
            basicView.fillBasicInfo(detailBo);
            logLayout.setVisibility(View.VISIBLE);
            logAdapter = new LogInfoAdapter(OrderDetailActivity.this,
                    detailBo.getOrderLogs());
            logListView.setAdapter(logAdapter);
            evaluateLayout.setVisibility(View.VISIBLE);
            // Assumes that getComment() is non-null for finished orders. It is dereferenced again
            // just below for the boss reply.
            fillGoodsInfo(detailBo.getComment());
            if (detailBo.getComment().getBossReply() == null
                    || "".equals(detailBo.getComment().getBossReply())) {
                shopReplyLayout.setVisibility(View.GONE);
            } else {
                shopReplyLayout.setVisibility(View.VISIBLE);
                ShopReplyText.setText(detailBo.getComment().getBossReply());
            }
            OrderButlerComment butlerComment = detailBo.getButlerComment();
            if(butlerComment == null){
                butlerCommentLayout.setVisibility(View.GONE);
            }else{
                butlerCommentLayout.setVisibility(View.VISIBLE);
                evaluateButlerComment.setText(LinjinHelper.getEntityParameter(butlerComment.getContent()));
                evaluateButlerName.setText(LinjinHelper.getEntityParameter(butlerComment.getName()));
                // The star value is turned into a String and parsed as a float, so any numeric
                // star type works. A null star would throw here.
                evaluateButlerStart.setRating(Float.valueOf(butlerComment.getStar().toString()));
            }

        } else if (detailBo.getOrder().getState() == OrderState.CLOSED
                .to()) {
            stateText.setText(OrderState.message(OrderState.result(detailBo
                    .getOrder().getState())));
            // For closed orders the whole button bar is hidden but keeps its space, and the close
            // reason row is shown.
            buttonLayout.setVisibility(View.INVISIBLE);
            detailStateLayout.setVisibility(View.VISIBLE);
            orderColoseReason.setVisibility(View.VISIBLE);
            // The cancel reason is joined in as is, so a null reason is shown as the text "null".
            orderColoseReason.setText("关闭理由   : "
                    + detailBo.getOrder().getCancelReason());
            butlerView.setVisibility(View.GONE);
            receriverView.fillReceiverInfo(detailBo);
            String couponCode = detailBo.getOrder().getCouponCode();
            if (couponCode != null && !"".equals(couponCode)) {
                orderConponView
                        .setOrderState("- \u00A5"
                                + String.valueOf(LinjinHelper
                                .getEntityParameter(Float.valueOf(detailBo
                                        .getOrder().getCouponAmount()))));
            } else {
                orderConponView.setVisibility(View.GONE);
            }
            basicView.fillBasicInfo(detailBo);
            logLayout.setVisibility(View.VISIBLE);
            logAdapter = new LogInfoAdapter(OrderDetailActivity.this,
                    detailBo.getOrderLogs());
            logListView.setAdapter(logAdapter);
            evaluateLayout.setVisibility(View.GONE);
            butlerCommentLayout.setVisibility(View.GONE);
        }
        // Sets the coupon row once more outside the branches, so it also happens for states that
        // no branch handled.
        String couponCode = detailBo.getOrder().getCouponCode();
        if (couponCode != null && !"".equals(couponCode)) {
            orderConponView
                    .setOrderState("- \u00A5"
                            + String.valueOf(LinjinHelper
                            .getEntityParameter(Float.valueOf(detailBo
                                    .getOrder().getCouponAmount()))));
        } else {
            orderConponView.setVisibility(View.GONE);
        }
        // The shop row gets its logo and name. Clicking it opens the shop through dealEventClick.
        shopView.fillAvatar(detailBo.getShop().getLogo());
        shopView.setOrderTitle(detailBo.getShop().getName());
        // The total is passed through getAccurateData and then getStringParameter. Because conpou
        // is 0, a total of 30.5 is shown as the helper's formatting of 30.5.
        orderShopPrice.setText(LinjinHelper.getStringParameter(LinjinHelper
                .getAccurateData(detailBo.getOrder()
                        .getTotalOrderPrice()
                        - conpou)));
        // The item count is converted through Integer.valueOf and placed into the order_shop_count
        // string resource.
        orderShopCountText.setText(getString(R.string.order_shop_count,
                LinjinHelper.getStringParameter(Integer.valueOf(detailBo.getOrder().getCount()))));
        servicePrice.setText(LinjinHelper.getAccurateData(detailBo.getOrder()
                .getTotalExpressPrice()));

        // The goods list adapter is rebuilt from the shop's goods on each load.
        listcart = detailBo.getShop().getGoodsList();
        goodsDetailAdapter = new OrderDetailAdapter(OrderDetailActivity.this,
                listcart);
        goodslistview.setAdapter(goodsDetailAdapter);
    }

    /**
     * Shows the per-goods reviews from the order comment on a grey background, with no dividers or
     * fading edge. It assumes the comment is non-null.
     */
    public void fillGoodsInfo(OrderCommentBo commentBo) {
        evaluateListAdapter = new EvaluateGoodsListAdapter(OrderDetailActivity.this,
                commentBo.getGoodsComments());
        goodsEvaluateListView.setAdapter(evaluateListAdapter);
        goodsEvaluateListView.setDividerHeight(0);
        goodsEvaluateListView.setVerticalFadingEdgeEnabled(false);
        goodsEvaluateListView.setBackgroundColor(Color.parseColor("#f5f5f5"));
    }

    @Override
    protected void initView() {
        // Wires pull-to-refresh and the empty view's retry to this activity. Both lead to loadList
        // with the current orderId.
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyView.setListener(this);
        // The dialog is made once here with yes/no actions. The click handler overwrites its
        // content and type before each show.
        alertDialog = SingleContentDialog
                .getOrderOperationDialog(OrderDetailActivity.this);
        alertDialog.setAction("是", "否", this);
        alertDialog.setContent("确认要取消订单?");
    }

    @Override
    protected void initParams() {
        // The order_id extra is required; getIntentParameter throws if it is missing.
        orderId = getIntentParameter();
        String state = getIntent().getStringExtra(
                "param_state");
        try {
            // If param_state is missing or not a number, parseInt throws, the exception is
            // swallowed, and originalState stays -1.
            if (state != null || !"".equals(state)) {
                originalState = Integer.parseInt(state);
            }
        } catch (Exception e) {
        }
        // The base initParams runs only after orderId and originalState are set.
        super.initParams();
    }

    @Override
    protected void initData() {
        // The empty view shows a loading state, so the load itself runs without a waiting dialog.
        emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.LOADING);
        loadList(orderId, false);
    }

    /**
     * Queues a LOAD_ORDER_DETAIL request for the given order. showWaiting is true after user
     * actions (cancel, returning from payment) and false for the first load and pull-to-refresh.
     */
    private void loadList(String orderId, boolean showWaiting) {
        LinjinLoadDataAsyncTask.execute(this, OrderDetailActivity.this,
                new LoadDataAsyncTask.LoadData(LOAD_ORDER_DETAIL, orderId),
                showWaiting, true);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadDataAsyncTask.LoadData data) {
        // Each request code maps to one UserCenterBus call that takes the order number carried in
        // data.obj. Unknown codes fall through to the base class.
        if (data.what == LOAD_ORDER_DETAIL) {
            return UserCenterBus.getOrderDetail(this, (String) data.obj);
        } else if (data.what == GOODS_RECEIPT) {
            return UserCenterBus.receiveOrder(this, (String) data.obj);
        } else if (data.what == CANCEL_ORDER) {
            return UserCenterBus.cancelOrder(this, (String) data.obj);
        }

        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data,
                                            Object resultData) {
        // On the detail result the refresh spinner is always stopped, whether the load succeeded
        // or failed.
        if (data.what == LOAD_ORDER_DETAIL) {
            ClientHttpResult result = (ClientHttpResult) resultData;

            swipeRefreshLayout.setRefreshing(false);

            if (ClientHttpResult.isSuccess(result)) {
                String jsonStr = result.getData();
                if (!TextUtils.isEmpty(jsonStr)) {
                    Gson gson = new Gson();
                    detailBo = gson.fromJson(jsonStr, OrderDetailBo.class);
                    if (detailBo != null) {
                        // Later reloads from refresh or retry use the order number returned by the
                        // server instead of the one passed in the intent.
                        orderId = detailBo.getOrderNo();
                        refresh();
                        showOrderDetail(detailBo);
                    }
                }
            }

            // Because detailBo keeps an earlier success, the empty view appears only when no load
            // has succeeded yet. It then shows no-connection or no-data depending on the result.
            if (detailBo == null) {
                emptyView.setVisibility(View.VISIBLE);
                if (result != null && result.isNoConnect()) {
                    emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_CONNECT);
                } else {
                    emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_DATA);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else if (data.what == GOODS_RECEIPT) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                Toast.makeText(this, "确认收货成功", Toast.LENGTH_SHORT).show();
                // After a successful receipt the screen goes straight to rating, passing request
                // code 1, which makes onActivityResult reload this order.
                orderBo = parseOrderDo(detailBo);
                ActivityBuilder.toOrderDetailEvaluate(this, detailBo,
                        1);
            }

        } else if (data.what == CANCEL_ORDER) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show();
                // A successful cancel reloads the order with a waiting indicator, so the page
                // moves to its new state.
                loadList(detailBo.getOrder().getNumber(), true);
            }
        }
        // The base handler sees every result after the branches above have handled it.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    public String getIntentParameter() {
        // Reads the required order_id extra as a CharSequence. A missing extra makes toString
        // throw.
        return getIntent().getCharSequenceExtra("order_id").toString();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GoButlerTalkEvent event) {
        finish();
    }

    /**
     * Builds a small OrderBo holding only the order number and shop, and stores it in orderBo as
     * well as returning it.
     */
    public OrderBo parseOrderDo(OrderDetailBo detailBo) {
        orderBo = new OrderBo();
        orderBo.setNumber(detailBo.getOrder().getNumber());
        orderBo.setShop(detailBo.getShop());

        return orderBo;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 triggers a reload, whatever the result code, so returning from
        // payment or rating refreshes the order. The order number is read again from the intent
        // rather than taken from orderId.
        if (requestCode == 1) {
            orderId = getIntentParameter();
            loadList(orderId, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without a waiting dialog, because the swipe spinner already
        // shows progress.
        loadList(orderId, false);
    }

    @Override
    public void onEmptyViewRefreshData(VelleLorEmptyView emptyView) {
        // The retry button on the empty view switches it back to loading and repeats the load for
        // the current orderId.
        emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.LOADING);
        loadList(orderId, false);
    }
}
