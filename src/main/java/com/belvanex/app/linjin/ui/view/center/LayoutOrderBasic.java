/*
 * Fills the basic section of an order detail screen: order number, creation time, payment method
 * and remark, all taken from the order inside an OrderDetailBo.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.OrderDetailBo;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinHelper;

@BindLayout(layout = R.layout.layout_orderdetail_base)
public class LayoutOrderBasic extends VelleLorLinearLayout {
	@BindView(id = R.id.detail_basic_orderNo)
	private TextView orderNoText ;
	@BindView(id = R.id.detail_basic_createtime)
	private TextView createTimeText ;
	@BindView(id = R.id.detail_basic_payment)
	private TextView paymentText;
	@BindView(id = R.id.detail_basic_mark)
	private TextView markText ;
	private OrderDetailBo detailBo ;
	@BindView(id=R.id.pay_by_layout)
	private RelativeLayout payByLayout;

	
	public LayoutOrderBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LayoutOrderBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LayoutOrderBasic(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
	}
	
	public void fillBasicInfo(OrderDetailBo bo) {
		// The detail is stored even when null; a null detail leaves the texts showing whatever
		// they held before.
		this.detailBo = bo ;
		if (bo != null) {
			orderNoText.setText(String.valueOf(bo.getOrder().getNumber()));
			createTimeText.setText(DateFormatUtils.getFormatEntireDate(bo.getOrder().getCreateTime()));
			
			// getPayBy must hold a decimal integer string, since Integer.parseInt throws
			// NumberFormatException otherwise; getPayWay turns the parsed code into the payment
			// label.
			String payBy = bo.getOrder().getPayWay(Integer.parseInt(bo.getOrder().getPayBy()));
		// A null or empty label hides the whole payment row rather than showing a blank value.
		if(payBy ==null ||"".equals(payBy)){
			payByLayout.setVisibility(View.GONE);
		}else{
			payByLayout.setVisibility(View.VISIBLE);
 			paymentText.setText(payBy);
		}

			// The remark goes through LinjinHelper.getEntityParameter before display.
			markText.setText(LinjinHelper.getEntityParameter(bo.getOrder().getRemark()));
		}
	}
}
