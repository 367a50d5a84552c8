/*
 * Lets the user pick a residential community and hand it back to the calling screen, reusing the
 * inherited keyword search, result list and manual-add dialog. A tapped search result returns as a
 * SearchGroupBo. A filled-in manual form returns as a MannualAddCellBo. Both go out under the
 * "param_entity" extra with RESULT_OK, and the activity then finishes.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.group.MannualAddCellBo;

@BindLayout(layout=R.layout.activity_address_search_group)
public class SearchDisGroupActivity extends SearchGroupActivity{

	@BindView(id=R.id.group_add_mannual,click=true,clickEvent="dealMannualAdd")
	private TextView groupAddMannual;
	
	private String groupName;
	private String groupAddress;
	
	@Override
	public void onTopbarBackClickEvent() {
		super.onTopbarBackClickEvent();
	}
	
	@Override
	protected String getTitleName() {
		// Title shown in the inherited top bar; the base class returns null here.
		return "搜索小区";
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) dialogView.findViewById(R.id.mannual_add_title))
				.setText("填写小区");
	}

	@Override
	protected void initParams() {
		super.initParams();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void dealQueryCancel(View view){
		super.dealQueryCancel(view);
		// onTextChanged hides the city location row on every edit, so cancelling the query shows
		// it again.
		hideCityLocationView(false);
	}
	
	@Override
	public void onClick(View v) {
		// The cancel button is matched by reference and the save button by id; both come from the
		// inherited dialog.
		if (v == negativeButton) {
			MannualAddGroupDialog.dismiss();
		} else if(v.getId() == R.id.positiveButton){
			// Both fields are checked before either result is used, so with both empty two toasts
			// appear and the dialog stays open. With only the address empty, one toast appears and
			// nothing is returned.
			boolean enable=true;
			groupName = groupNameEdit.getText().toString();
			groupAddress = addressNameEdit.getText().toString();
			if(TextUtils.isEmpty(groupName)){
				enable=false;
				Toast.makeText(SearchDisGroupActivity.this, "请填写小区名", Toast.LENGTH_SHORT).show();
			}
			if(TextUtils.isEmpty(groupAddress)){
				enable=false;
				Toast.makeText(SearchDisGroupActivity.this, "请填写小区地址", Toast.LENGTH_SHORT).show();
			}
			if(enable){
				MannualAddCellBo entity = new MannualAddCellBo();
				entity.setAddress(groupAddress);
				entity.setCommunityName(groupName);
				// Uses the same "param_entity" key as a list pick, but the payload here is a
				// MannualAddCellBo rather than a SearchGroupBo.
				Intent intent = new Intent();
				intent.putExtra("param_entity", entity);
				setResult(RESULT_OK ,intent);
				finish();
				MannualAddGroupDialog.dismiss();
			}
		}
		// The inherited handler still runs for every click, including after finish() on a
		// successful save.
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 1 that carries data is passed on unchanged as this screen's
		// own result, and the screen closes.
		if(resultCode==RESULT_OK && requestCode==1){
			if(data!=null){
				setResult(RESULT_OK,data);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
	}
	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter items are the SearchGroupBo list set in the superclass after a search, so the
		// cast holds for rows from that list.
		Object obj = parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("param_entity", (SearchGroupBo) obj);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		Object object = super.onGetAsyncLoadData(loadAsyncTask, data);
		return object;
	}
	
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
}
