/*
 * Collects star ratings for a shop and each of its goods plus a text comment, then posts them for
 * an order. initParams reads the "operation" code. initData uses it to decide how param_entity is
 * read and creates evaluateBo while filling the three layouts. dealsubmit reads the layouts back
 * into that same evaluateBo, checks that every star was given, and starts the async post. On
 * success, codes 10 and 11 return the order number to the caller, and code 7 just closes the
 * screen.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.EvaluateOrderBo;
import com.belvanex.app.linjin.bo.center.GoodsStars;
import com.belvanex.app.linjin.bo.center.OrderBo;
import com.belvanex.app.linjin.bo.center.OrderDetailBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.OrderEvaluateLayout;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_evaluate_order)
public class EvaluateOrderActivity extends BaseSimpleTopbarActivity {

	@BindView(click = true, id = R.id.submit_btn, clickEvent = "dealsubmit")
	private Button submitButton;

	@BindView(id = R.id.evaluate_comment_view)
	private OrderEvaluateLayout commentEvaluateLayout;

	@BindView(id = R.id.evaluate_goods_view)
	private OrderEvaluateLayout goodsEvaluateLayout;

	@BindView(id = R.id.evaluate_shop_view)
	private OrderEvaluateLayout shopEvaluateLayout;

	private EvaluateOrderBo evaluateBo;

	/**
	 * Only what code this screen handles itself; other codes go to the base class.
	 */
	private final int SUBMITEVALUATE = 1;

	private OrderBo orderBo;

	private OrderDetailBo detailBo;

	/**
	 * Operation code from the intent. Only 7, 10 and 11 fill the layouts and create evaluateBo.
	 */
	private int type;

	/**
	 * Keeps the raw entity under code 7 so the completion callback can tell which type was passed.
	 */
	private Object obj;

	@Override
	protected String getTitleName() {
		return "评价订单";
	}

	/**
	 * Back navigation goes to the order list before the base back handling runs.
	 */
	@Override
	public void onTopbarBackClickEvent() {
		ActivityBuilder.backToOrderList(this);

		super.onTopbarBackClickEvent();
	}

	@Override
	protected void initParams() {
		type = this.getIntent().getIntExtra("operation", 0);
		super.initParams();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

		switch (type) {
		// Code 7 accepts either entity type and checks the runtime class; 10 and 11 cast directly
		// to one type each.
		case 7:
			obj = getIntent().getSerializableExtra("param_entity");
			if (OrderDetailBo.class.isInstance(obj)) {
				fillEvaluateInfo((OrderDetailBo) obj);
			} else if (OrderBo.class.isInstance(obj)) {
				fillEvaluateInfo((OrderBo) obj);
			}
			break;
		case 10:
			detailBo = (OrderDetailBo) getIntent().getSerializableExtra("param_entity");
			fillEvaluateInfo(detailBo);
			break;
		case 11:
			orderBo = (OrderBo) getIntent().getSerializableExtra("param_entity");
			fillEvaluateInfo(orderBo);
			break;
		}
	}

	protected void dealsubmit(View view) {

		boolean flag = true;

		// getEvaluateInfo mutates the evaluateBo created in fillEvaluateInfo rather than building
		// a new one.
		evaluateBo = getEvaluateInfo();

		// A star value of 0 means unrated. The shop is checked first, then each goods entry, and
		// the first unrated one stops the submit with a prompt.
		if (evaluateBo.getShopStar() == 0) {
			Toast.makeText(this, "请评价店铺", Toast.LENGTH_SHORT).show();
			return;
		} else {
			for (int i = 0; i < evaluateBo.getGoodsStars().size(); i++) {
				if (((GoodsStars) evaluateBo.getGoodsStars().get(i)).getStar() == 0) {
					Toast.makeText(this, "请评价商品", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		if (flag) {
			// evaluateBo travels as data.obj and is read back in onGetAsyncLoadData.
			LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(SUBMITEVALUATE, evaluateBo),
					true, true);

		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {

		Object obj;
		switch (data.what) {
		case SUBMITEVALUATE:
			EvaluateOrderBo evaluateBo = (EvaluateOrderBo) data.obj;
			obj = UserCenterBus.evaluateOrder(this, evaluateBo.getOrderNo(), evaluateBo.getShopId(),
					evaluateBo.getShopStar(), evaluateBo.getGoodsStars(), evaluateBo.getContent());
			break;

		default:
			obj = super.onGetAsyncLoadData(loadAsyncTask, data);
			break;
		}
		return obj;
	}

	private EvaluateOrderBo getEvaluateInfo() {

		evaluateBo.setShopStar(shopEvaluateLayout.getShopEvaluate());

		evaluateBo.setGoodsStars(goodsEvaluateLayout.getGoodsEvaluate());

		evaluateBo.setContent(commentEvaluateLayout.getCommentEvaluate());

		return evaluateBo;
	}

	/**
	 * The two overloads differ only in where the order number comes from: the order itself here,
	 * and detailBo.getOrder() below. The goods layout receives evaluateBo so it can build the
	 * goods star list.
	 */
	private void fillEvaluateInfo(OrderBo orderBo) {

		evaluateBo = new EvaluateOrderBo();

		evaluateBo.setOrderNo(orderBo.getNumber());

		evaluateBo.setShopId(orderBo.getShop().getId());

		shopEvaluateLayout.fillShopInfo(orderBo.getShop().getName());

		goodsEvaluateLayout.fillGoodsInfo(orderBo.getShop(), evaluateBo, this);
	}

	private void fillEvaluateInfo(OrderDetailBo detailBo) {

		evaluateBo = new EvaluateOrderBo();

		evaluateBo.setOrderNo(detailBo.getOrder().getNumber());

		evaluateBo.setShopId(detailBo.getShop().getId());

		shopEvaluateLayout.fillShopInfo(detailBo.getShop().getName());

		goodsEvaluateLayout.fillGoodsInfo(detailBo.getShop(), evaluateBo, this);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == SUBMITEVALUATE) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Codes 11 and 10 return the order number under "order_id" with RESULT_OK, while
				// code 7 finishes without setting a result.
				if (type == 11) {// 未评价订单跳转的
					intent.putExtra("order_id", orderBo.getNumber());
					this.setResult(RESULT_OK, intent);
					finish();
				} else if (type == 10) {
					intent.putExtra("order_id", detailBo.getOrder().getNumber());
					this.setResult(RESULT_OK, intent);
					finish();
				} else if (type == 7) {// 订单中心跳转的
					if (OrderDetailBo.class.isInstance(obj)) {
						detailBo = (OrderDetailBo) obj;
						finish();
					} else if (OrderBo.class.isInstance(obj)) {
						orderBo = (OrderBo) obj;
						finish();
					}
				}
			}
		}
		// The base handler runs for every result, including failures.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

}
