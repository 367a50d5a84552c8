/*
 * Lets the user type a community name and a street address by hand. When both are filled in, it
 * returns them as a SearchGroupBo under the "register_bo" extra with RESULT_OK and closes. A blank
 * name shows the address-missing toast and a blank street shows the no-cell toast; in both cases
 * the screen stays open.
 */
package com.belvanex.app.linjin.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.DispatchAddressAddView;

@BindLayout(layout = R.layout.activity_dispatch_add_manual)
public class AddManualDispatchActivity extends BaseSimpleTopbarActivity {
	/**
	 * The layout ids name_view and phone_view hold the community name and the street here, not a
	 * name and a phone.
	 */
	@BindView(id = R.id.name_view)
	private DispatchAddressAddView groupLayout;
	@BindView(id = R.id.phone_view)
	private DispatchAddressAddView streetLayout;
	@BindView(id = R.id.submit_btn, click = true, clickEvent = "dealsubmit")
	private Button submitButton;

	private SearchGroupBo groupBo;

	private Context context;
	private Activity act;
	private int type;

	private final int EDIT_ADDRESS = 1;
	private final int ADD_ADDRESSS = 2;

	@Override
	protected String getTitleName() {
		return "手动添加";
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// Created once. Each submit writes into this same object, so a failed attempt leaves its
		// values there until the next copy overwrites them.
		groupBo = new SearchGroupBo();
		context = this;
		act = (Activity) context;
		type = getIntent().getIntExtra("operation", EDIT_ADDRESS);
	}

	private SearchGroupBo getAddressInfo() {
		String groupName;
		groupName = groupLayout.getContent();
		groupBo.setName(groupName);

		String street;
		street = streetLayout.getContent();
		groupBo.setAddress(street);

		return groupBo;
	}

	@Override
	protected void initParams() {
		super.initParams();
		type = getIntent().getIntExtra("operation_key", 5);
	}

	protected void dealsubmit(View v) {
		groupBo = getAddressInfo();
		if (StringUtils.isBlank(groupBo.getName())) {
			MessageUtils.showToast(context, R.string.error_address_null);
		} else if (StringUtils.isBlank(groupBo.getAddress())) {
			MessageUtils.showToast(context, R.string.error_cell_none);
		} else {
			Intent intent = new Intent();
			intent.putExtra("register_bo", groupBo);
			setResult(RESULT_OK, intent);
			finish();
		}

	}
}
