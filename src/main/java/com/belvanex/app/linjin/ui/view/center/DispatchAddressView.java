/*
 * Shows the delivery recipient chosen for an order: name, phone and full address, under a label
 * line. fillDispatchInfo has two forms: one for a saved delivery address, which is also kept for
 * getDispatchInfo, and one for a group, which only fills the text. Taps are passed outward through
 * an optional OnAddressButtonClickListener.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.util.LinjinHelper;

@BindLayout(layout = R.layout.confirm_dispatch_address_view)
public class DispatchAddressView extends VelleLorLinearLayout {

	// 地址详情
	@BindView(id = R.id.dispatch_user_address)
	TextView addressText;
	@BindView(id = R.id.address_delete_manage)
	CheckBox batchDelete;
	@BindView(id = R.id.dispatch_default_text)
	TextView defaultText ;
	
	@BindView(id = R.id.order_dispatch_layout)
	LinearLayout DispatchAddressInfoLayout;
	/**
	 * Last non-null address given to fillDispatchInfo(DispatchAddressBo); returned by
	 * getDispatchInfo and null until one is given.
	 */
	private DispatchAddressBo addressBo;
	// 默认收货人信息
	@BindView(id = R.id.dispatch_user_name)
	TextView nameText;
	@BindView(id = R.id.dispatch_user_phone)
	TextView phoneText;
	private String roomNo;

	/**
	 * Callbacks for the host view: one for choosing an address, one carrying a checked flag.
	 */
	public static interface OnAddressButtonClickListener {
		void onAddressChooseClick();
		
		void onAddressRoomHideClick(boolean isChecked);
	}

	private OnAddressButtonClickListener mOnAddressButtonClickListener;

	public void setOnAddressButtonClickListener(
			OnAddressButtonClickListener listener) {
		this.mOnAddressButtonClickListener = listener;
	}


	public DispatchAddressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DispatchAddressView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * Forwards to the listener only when one is set; with none, the call does nothing.
	 */
	protected void dealChooseAddress(View view) {
		if (mOnAddressButtonClickListener != null) {
			mOnAddressButtonClickListener.onAddressChooseClick();
		}
	}

	public DispatchAddressView(Context context) {
		super(context, null, 0);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.DispatchAddressView, 0, 0);

			typedArray.recycle();
		}

	}

	/**
	 * A null address switches the label to a prompt to pick a delivery address and hides the three
	 * detail fields, leaving addressBo unchanged. Otherwise the fields are shown again, the label
	 * reads as the default address, and the detailed part is passed through
	 * LinjinHelper.getEntityParameter before being appended to the base address.
	 */
	public void fillDispatchInfo(DispatchAddressBo bo) {
		if (bo != null) {
			nameText.setVisibility(View.VISIBLE);
			addressText.setVisibility(View.VISIBLE);
			phoneText.setVisibility(View.VISIBLE);
			addressBo = bo;
			defaultText.setText("默认地址");
			String address = bo.getDetailedAddress();
			nameText.setText(bo.getUsername());
			phoneText.setText(bo.getPhone());
			addressText.setText(bo.getAddress()
					+ LinjinHelper.getEntityParameter(address));
		} else {
			defaultText.setText("请选择配送地址");
			nameText.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);
			phoneText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Expects a non-null group whose user-group list has at least one entry; the first entry's
	 * toString becomes roomNo and is appended to the address. Visibility and addressBo are not
	 * touched here.
	 */
	public void fillDispatchInfo(GroupBo bo) {
		nameText.setText(bo.getName());
		phoneText.setText(bo.getTel());
		roomNo = bo.getUserGroups().get(0).toString();
		addressText.setText(bo.getAddress() + roomNo);
	}
	
	public DispatchAddressBo getDispatchInfo() {
		return addressBo;
	}

}
