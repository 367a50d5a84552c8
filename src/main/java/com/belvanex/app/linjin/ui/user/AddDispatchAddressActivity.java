/*
 * Edits an existing delivery address or adds a new one, chosen by the "operation" intent extra (0
 * edits, and the default 1 adds). In edit mode the address passed as "param_entity" fills the
 * form; otherwise an empty DispatchAddressBo is created. Tapping the address row opens a group
 * search with request code 1, and its result updates both the row and addressBo. Submit validates
 * the form, copies the fields into that same addressBo and runs an async task whose background
 * step calls UserCenterBus; on success the completion step records a default address on the
 * application, returns RESULT_OK and closes.
 */
package com.belvanex.app.linjin.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.RegexpUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.group.MannualAddCellBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.DispatchAddressAddView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.io.Serializable;

@BindLayout(layout = R.layout.activity_dispatch_newaddress)
public class AddDispatchAddressActivity extends BaseSimpleTopbarActivity {
	@BindView(id = R.id.dispatch_user_defaulticon)
	private CheckBox defaultCb;
	@BindView(id = R.id.name_view)
	private DispatchAddressAddView nameLayout;
	@BindView(id = R.id.phone_view)
	private DispatchAddressAddView phoneLayout;
	@BindView(id = R.id.address_view, click = true, clickEvent = "dealChooseGroup")
	private DispatchAddressAddView addressLayout;
	@BindView(id = R.id.room_view)
	private DispatchAddressAddView roomLayout;
	@BindView(id = R.id.submit_btn, click = true, clickEvent = "dealsubmit")
	private Button submitButton;

	/**
	 * A single instance shared by the search result, the form copy and the async task; each step
	 * changes it in place, and the copy methods return this same object.
	 */
	private DispatchAddressBo addressBo;

	private Context context;
	private Activity act;
	// 0 edits an existing address, any other value adds a new one
	private int type;

	private final int EDIT_ADDRESS = 1;
	private final int ADD_ADDRESSS = 2;
	
	@Override
	public void onTopbarBackClickEvent() {
		super.onTopbarBackClickEvent();
	}

	@Override
	protected String getTitleName() {
		return (type == 0 ? "编辑配送地址" : "添加配送地址");
	}

	@Override
	protected void initView() {
		phoneLayout.getContentEdit().setInputType(8192);
	}

	@Override
	protected void initParams() {
		super.initParams();
		act = (Activity) context;
		// A missing extra defaults to 1, the add path. dealsubmit handles only 0 and 1, so with
		// any other value the form's submit does nothing.
		type = getIntent()
				.getIntExtra("operation", 1);
	}

	@Override
	protected void initData() {
		context = this;
		switch (type) {
		case 0:
			addressBo = (DispatchAddressBo) getIntent().getSerializableExtra(
					"param_entity");
			// If the extra is absent, addressBo stays null and the form stays empty.
			if (addressBo != null)
				fillAddressInfo(addressBo);
			break;
		default:
			addressBo = new DispatchAddressBo();
			break;
		}

	}

	protected void dealChooseGroup(View v) {
		// Request code 1 is the one onActivityResult checks before it reads the chosen group.
		ActivityBuilder.toSearchDisGroupView(this, 1);
	}

	protected void dealsubmit(View v) {
		// Both branches validate in the same order and stop at the first failure with a toast:
		// blank name, blank phone, phone failing RegexpUtils.checkPhoneContent, then blank
		// address. The room field is not checked and may be empty.
		if (type == 1) {
			String name;
			String phone;
			boolean isdefault;
			String address;
			boolean isCanFinish = true;
			name = nameLayout.getContent();
			if (StringUtils.isBlank(name)) {
				MessageUtils.showToast(context, R.string.error_name_null);
				return;
			}
			phone = phoneLayout.getContent();
			if (StringUtils.isBlank(phone)) {
				MessageUtils.showToast(context, R.string.error_phone_null);
				return;
			} else if (!RegexpUtils.checkPhoneContent(phone)) {
				MessageUtils.showToast(context, R.string.error_phone_format);
				return;
			}

			address = addressLayout.getAddress();
			if (StringUtils.isBlank(address)) {
				MessageUtils.showToast(context, R.string.error_address_null);
				return;
			}

			isdefault = defaultCb.isChecked();
			// The default flag is set before the field copy. The copy writes only name, phone,
			// address and room into the same object, so the flag survives.
			addressBo.setDefault(isdefault);

			addressBo = getAddAddressInfo();
			if (isCanFinish) {
				// LoadData carries addressBo, but the add branch of onGetAsyncLoadData reads the
				// field directly; both refer to the same instance.
				LinjinLoadDataAsyncTask.execute(this, this,
						new LoadData(ADD_ADDRESSS, addressBo), true, true);
			}
		} else if (type == 0) {
			String name;
			String phone;
			boolean isdefault;
			String address;
			boolean isCanFinish = true;
			name = nameLayout.getContent();
			if (StringUtils.isBlank(name)) {
				MessageUtils.showToast(context, R.string.error_name_null);
				return;
			}
			phone = phoneLayout.getContent();
			if (StringUtils.isBlank(phone)) {
				MessageUtils.showToast(context, R.string.error_phone_null);
				return;
			} else if (!RegexpUtils.checkPhoneContent(phone)) {
				MessageUtils.showToast(context, R.string.error_phone_format);
				return;
			}

			address = addressLayout.getAddress();
			if (StringUtils.isBlank(address)) {
				MessageUtils.showToast(context, R.string.error_address_null);
				return;
			}

			isdefault = defaultCb.isChecked();

			addressBo.setDefault(isdefault);
			addressBo = getAddressInfo();
			if (isCanFinish) {
				LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
						EDIT_ADDRESS, addressBo), true, true);
			}
		}
	}

	/**
	 * Copies the four text fields into addressBo and returns that same instance; getAddressInfo
	 * does the identical copy for the edit path.
	 */
	private DispatchAddressBo getAddAddressInfo() {
		String name;
		name = nameLayout.getContent();
		addressBo.setUsername(name);

		String phone;
		phone = phoneLayout.getContent();
		addressBo.setPhone(phone);

		String address;
		address = addressLayout.getAddress();
		addressBo.setAddress(address);

		String roomNo;
		roomNo = roomLayout.getContent();
		addressBo.setDetailedAddress(roomNo);
		return addressBo;
	}

	private DispatchAddressBo getAddressInfo() {
		String name;

		name = nameLayout.getContent();
		addressBo.setUsername(name);

		String phone;
		phone = phoneLayout.getContent();
		addressBo.setPhone(phone);

		String address;
		address = addressLayout.getAddress();
		addressBo.setAddress(address);

		String roomNo;
		roomNo = roomLayout.getContent();
		addressBo.setDetailedAddress(roomNo);
		return addressBo;
	}

	/**
	 * The address row shows the group name, not the street address. A default address is shown
	 * checked and disabled, so this form cannot clear the default flag; a non-default address can
	 * still be made default.
	 */
	private void fillAddressInfo(DispatchAddressBo bo) {
		nameLayout.setContent(bo.getUsername());
		phoneLayout.setContent(bo.getPhone());
		addressLayout.setAddress(bo.getGroupName());
		roomLayout.setContent(bo.getDetailedAddress());
		if (bo.isDefault()) {
			defaultCb.setChecked(true);
			defaultCb.setEnabled(false);
		} else {
			defaultCb.setChecked(false);
			defaultCb.setEnabled(true);
		}
	}

	/**
	 * Runs as the task's background step and returns the UserCenterBus result, which the
	 * completion callback casts to ClientHttpResult. Codes other than the two above go to the
	 * superclass.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		Object obj;
		if (data.what == EDIT_ADDRESS) {
			DispatchAddressBo bo = (DispatchAddressBo) data.obj;
			// The id is passed twice: once ahead of the name, and again in the slot where the add
			// call passes its id.
			obj = UserCenterBus.editDispatchAddress(context, bo.getId(),
					bo.getUsername(), bo.getPhone(), bo.getId(),
					bo.getGroupName(), bo.getAddress(), bo.getRoom(),
					bo.getDetailedAddress(), bo.isDefault());
		} else if (data.what == ADD_ADDRESSS) {
			obj = UserCenterBus.addDispatchAddress(context,
					addressBo.getUsername(), addressBo.getPhone(),
					addressBo.getId(), addressBo.getGroupName(),
					addressBo.getAddress(), addressBo.getRoom(),
					addressBo.getDetailedAddress(), addressBo.isDefault());
		} else
			obj = super.onGetAsyncLoadData(loadAsyncTask, data);
		return obj;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		// On failure neither branch closes the screen, so it stays open. The superclass callback
		// runs in every case.
		ClientHttpResult result = (ClientHttpResult) resultData;
		if (data.what == EDIT_ADDRESS) {
			if (ClientHttpResult.isSuccess(result)) {
				DispatchAddressBo bo = (DispatchAddressBo) result.getBo();
				Toast.makeText(this, "地址编辑成功", Toast.LENGTH_SHORT).show();
				// The default flag is read from the address in the result, not from the form,
				// before the application's current default is replaced.
				if (bo.isDefault()) {
					((LinjinApplication) getApplication())
							.setCurrentDefaultAddress(bo);
				}
				setResult(RESULT_OK);
				finish();
			}
		} else if (data.what == ADD_ADDRESSS) {
			if (ClientHttpResult.isSuccess(result)) {
				DispatchAddressBo bo = (DispatchAddressBo) result.getBo();
				Toast.makeText(this, "地址添加成功", Toast.LENGTH_SHORT).show();
				if (bo.isDefault()) {
					((LinjinApplication) getApplication())
							.setCurrentDefaultAddress(bo);
				}
				setResult(RESULT_OK);
				finish();
			}
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A manual entry shows "address communityName" but stores only the community as group name
		// and leaves the id unchanged. A searched group also supplies the id (sent as groupId) when
		// adding; an edit keeps the address's own id.
		if (requestCode == 1 && data != null) {
			// resultCode is not checked. Any result carrying a MannualAddCellBo or a SearchGroupBo
			// under "param_entity" is applied, and other types are ignored.
			Serializable re = data.getSerializableExtra("param_entity");
			if (re != null && re instanceof MannualAddCellBo) {
				MannualAddCellBo bo = (MannualAddCellBo) re;
				addressLayout.setAddress(bo.getAddress() + " "
						+ bo.getCommunityName());
				addressBo.setGroupName(bo.getCommunityName());
				addressBo.setAddress(bo.getAddress());
			} else if (re != null && re instanceof SearchGroupBo) {
				SearchGroupBo bo = (SearchGroupBo) re;
				addressLayout.setAddress(bo.getName());
				addressBo.setGroupName(bo.getName());
				addressBo.setAddress(bo.getAddress());
				if (type != 0) addressBo.setId(bo.getId());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
