/*
 * Links the signed-in user to a chosen group, after the user picks it on a search screen or
 * receives it at launch. groupBo starts from the launch extra and is replaced by the result of the
 * picker opened from choosegroup. On submit, the city and group labels are checked and a
 * LOAD_DATA_LINK_GROUP load is started. onGetAsyncLoadData then calls CellBus.linkGroup with the
 * group id, and onGetAsyncLoadDataCompleted reports RESULT_OK, finishes, and stores the linked
 * group as the application's current cell when none is set.
 */
package com.belvanex.app.linjin.ui.user.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.CellBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.user.SearchManageGroupAcrivity;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

/**
 * The BindView annotations inject the fields from the bound layout; taps on groupLayout and
 * submitButton go to the methods named in their clickEvent, so renaming choosegroup or start
 * breaks those bindings.
 */
@SuppressWarnings("unused")
@BindLayout(layout = R.layout.activity_register_grouped)
public class RegisterGroupedCellActivity extends BaseSimpleTopbarActivity {

    @BindView(id = R.id.register_city_layout)
    private RelativeLayout cityLayout;

    @BindView(id = R.id.register_groupcity_content)
    private TextView cityContent;

    @BindView(id = R.id.register_group_layout, click = true, clickEvent = "choosegroup")
    private RelativeLayout groupLayout;

    @BindView(id = R.id.register_group_content)
    private TextView groupContent;

    @BindView(id = R.id.submit_btn, click = true, clickEvent = "start")
    private Button submitButton;

    /**
     * Holds the group that submit will link; null means the submit passes validation but sends
     * nothing.
     */
    private SearchGroupBo groupBo;

    @Override
    protected String getTitleName() {
        return getString(R.string.title_search_group);
    }

    @Override
    protected void initParams() {
        // Null when the launching intent has no "param_entity" extra, in which case initView
        // leaves the group label at its layout default.
        groupBo = (SearchGroupBo) getIntent().getSerializableExtra("param_entity");
    }

    @Override
    public void onTopbarBackClickEvent() {
        super.onTopbarBackClickEvent();
    }

    @Override
    protected void initView() {
        if(groupBo != null)
            groupContent.setText(groupBo.getName());
    }

    @Override
    protected void initData() {

    }

    protected void choosegroup(View v) {

        Intent toSearchFreaquencyIntent = new Intent(this, SearchManageGroupAcrivity.class);
        toSearchFreaquencyIntent.putExtra("param_feedback_type",
                true);
        // Request code 6 must match the check in onActivityResult, or the picked group is ignored.
        startActivityForResult(toSearchFreaquencyIntent, 6);
    }

    protected void choosecity(View v) {
        finish();
    };

    protected void start(View v) {

        // 选择城市
        String city = cityContent.getText().toString();
        // City is checked before group, so one tap shows at most one toast; this class never
        // writes cityContent, so its text comes only from the layout.
        if (StringUtils.isBlank(city)) {
            Toast.makeText(this, "所在城市不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 选择小区
        String cell = groupContent.getText().toString();
        if (StringUtils.isBlank(cell)) {
            Toast.makeText(this, "所在小区不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The labels can be non-blank while groupBo is null, for example when the layout supplies
        // group text; then the tap does nothing.
        if(groupBo != null) {
            LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(LOAD_DATA_LINK_GROUP, groupBo), true, true);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == 6) {
            // A null entity here still clears groupBo while the label keeps its old text.
            groupBo = (SearchGroupBo) data.getSerializableExtra("param_entity");
            if(groupBo != null) {

                groupContent.setText(groupBo.getName());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Code 2 selects the link branch in both async callbacks; other codes fall through to the base
     * class.
     */
    private final int LOAD_DATA_LINK_GROUP = 2;

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        Object resultObj = null;

        switch (loadData.what) {
            case LOAD_DATA_LINK_GROUP :
                // This is the same groupBo passed at submit; only its id goes to the server.
                SearchGroupBo searchGroupBo = (SearchGroupBo) loadData.obj;
                long groupId = searchGroupBo.getId();
                resultObj = CellBus.linkGroup(this, groupId);
                break;
            default :
                resultObj = super.onGetAsyncLoadData(loadAsyncTask, loadData);
                break;
        }

        return resultObj;
    }
    
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object resultData) {
        switch (loadData.what) {
            case LOAD_DATA_LINK_GROUP :
                ClientHttpResult clientHttpResult = (ClientHttpResult) resultData;
                // On failure nothing is shown here; the base class still receives the result
                // below.
                if(ClientHttpResult.isSuccess(clientHttpResult)) {
                    Toast.makeText(this, "小区添加成功", Toast.LENGTH_SHORT).show();
                    GroupBo cellBo = (GroupBo) clientHttpResult.getBo();
                    // The result is set before finish so the caller sees RESULT_OK.
                    this.setResult(Activity.RESULT_OK);
                    finish();
                    
                    // 如果你没有默认小区，先存储本地一个
                    GroupBo defaultGroupBo = ((LinjinApplication) this.getApplication()).getCurrentCell();
                    // An existing current cell is never overwritten; only a missing one is filled
                    // with the linked group.
                    if(defaultGroupBo == null) {
                        ((LinjinApplication) this.getApplication()).setCurrentCell(cellBo);
                    }
                }
                break;
        }

        super.onGetAsyncLoadDataCompleted(loadData, resultData);
    }
}
