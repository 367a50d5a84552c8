/*
 * Shows an order's receiver name, phone number and delivery address in an inflated layout whose
 * three text views are injected through the annotations. The host passes the order detail to
 * fillReceiverInfo, and a null detail leaves the texts as they were.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.OrderDetailBo;
import com.belvanex.app.linjin.util.LinjinHelper;

@BindLayout(layout = R.layout.layout_order_receiver_info)
public class LayoutOrderReceiver extends VelleLorLinearLayout {

	@BindView(id = R.id.detail_basic_receiver)
	private TextView orderReceiverText;

	@BindView(id = R.id.detail_basic_phone)
	private TextView orderPhoneText;

	@BindView(id = R.id.detail_basic_dispatch)
	private TextView orderDispatchText;

	private OrderDetailBo detailBo;

	public LayoutOrderReceiver(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LayoutOrderReceiver(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LayoutOrderReceiver(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
	}

	/**
	 * Every value goes through LinjinHelper.getEntityParameter before it is shown, and a non-null
	 * detail must also return a non-null address, because getAddress() is dereferenced for each
	 * field. The username is joined with "" first, so a null name reaches the helper as the text
	 * "null". The dispatch line puts the address and the detailed address side by side with no
	 * separator.
	 */
	public void fillReceiverInfo(OrderDetailBo detailBo) {
		this.detailBo = detailBo;
		if(detailBo!=null){
			orderReceiverText.setText(LinjinHelper.getEntityParameter(detailBo.getAddress().getusername()+""));
			orderPhoneText.setText(LinjinHelper.getEntityParameter(detailBo.getAddress().getPhone()));
			orderDispatchText.setText(LinjinHelper.getEntityParameter(detailBo.getAddress().getAddress()) + LinjinHelper.getEntityParameter(detailBo.getAddress().getDetailedAddress()));
		}
	}
}
