/*
 * Lets the user pick a residential community from search results or from a hot list, then either
 * returns the choice or binds it. initParams reads the mode and the city, and initView starts the
 * hot-list load for that city. A hot-cell tap and a search-list tap both end in onGroupSelected.
 * In bind mode the link request's result comes back through onGetAsyncLoadDataCompleted, which may
 * also make the new community the app's current one.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.SearchCityBo;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.group.HotCellBo;
import com.belvanex.app.linjin.bus.CellBus;
import com.belvanex.app.linjin.ui.view.center.HotCellSelectView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

/**
 * 搜索并绑定小区：可搜索，也可点热门小区。带 "param_feedback_type" 为 true 启动时只选择小区，
 * 以 "param_entity"（SearchGroupBo）返回 RESULT_OK；否则调用 linkGroup 绑定，成功后返回 RESULT_OK。
 */
@BindLayout(layout = R.layout.activity_manage_search_group)
public class SearchManageGroupAcrivity extends SearchGroupActivity implements
        HotCellSelectView.OnHotCellClickListener {

    /**
     * Codes this screen handles itself; any other code is passed to SearchGroupActivity, so a code
     * the superclass also used would be caught here first.
     */
    private static final int HOT_CELL_LIST = 2;
    private static final int LINK_GROUP = 3;

    @BindView(id = R.id.group_hot_area)
    private LinearLayout groupHotAreaLayout;

    @BindView(id = R.id.hot_cell_select_view)
    private HotCellSelectView hotCellView;

    /**
     * 为 true 时只选择小区并返回，不绑定
     */
    private boolean isSelectOnly;
    private String city;

    @Override
    protected String getTitleName() {
        return getString(R.string.title_search_group);
    }

    @Override
    protected void initParams() {
        super.initParams();
        isSelectOnly = getIntent().getBooleanExtra("param_feedback_type", false);
        SearchCityBo cityBo = (SearchCityBo) getIntent().getSerializableExtra("param_entity");
        // A missing city entity falls back to 成都, so the hot-list request always has a city.
        city = cityBo != null ? cityBo.getCity() : "成都";
    }

    @Override
    protected void initView() {
        super.initView();
        hotCellView.setOnSelectChangeListener(this);
        // The hot list loads once, when the screen is built; until a successful reply arrives, the
        // hot area keeps its layout visibility.
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(HOT_CELL_LIST), false, true);
    }

    @Override
    protected void dealMannualAdd(View view) {
        // 手动添加的小区由对话框自己提交
        ActivityBuilder.toMannualAddGroupView(this, 6);
    }

    @Override
    public void onHotCellClick(HotCellBo bo) {
        onGroupSelected(bo.getId(), bo.getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Search results hold SearchGroupBo items, so the tapped adapter item is cast to that
        // type.
        SearchGroupBo bo = (SearchGroupBo) parent.getItemAtPosition(position);
        onGroupSelected(bo.getId(), bo.getName());
    }

    /**
     * Both kinds of tap end here with an id and a name. In select-only mode a fresh SearchGroupBo
     * carrying just these two fields is returned, so the caller gets nothing else from it. In bind
     * mode the id is sent to the server and the screen stays open until the reply.
     */
    private void onGroupSelected(long groupId, String name) {
        if (isSelectOnly) {
            SearchGroupBo bo = new SearchGroupBo();
            bo.setId(groupId);
            bo.setName(name);
            Intent intent = new Intent();
            intent.putExtra("param_entity", bo);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The long id is boxed into LoadData.obj and comes back out through a Long cast in
            // onGetAsyncLoadData.
            LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(LINK_GROUP, groupId), true, true);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        Object result;
        if (data.what == HOT_CELL_LIST) {
            result = CellBus.getHotList(this, city);
        } else if (data.what == LINK_GROUP) {
            result = CellBus.linkGroup(this, (Long) data.obj);
        } else {
            result = super.onGetAsyncLoadData(loadAsyncTask, data);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == HOT_CELL_LIST) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                // parseHotCell turns the raw reply into the list. A null or empty list hides the
                // hot area rather than showing it empty.
                List<HotCellBo> hotCells = (List<HotCellBo>) CellBus.parseHotCell(result).getBo();
                if (hotCells != null && hotCells.size() > 0) {
                    hotCellView.setData(hotCells);
                    groupHotAreaLayout.setVisibility(View.VISIBLE);
                } else {
                    groupHotAreaLayout.setVisibility(View.GONE);
                }
            }
        } else if (data.what == LINK_GROUP) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // A failed bind leaves the screen open, so the user can pick another community.
            if (ClientHttpResult.isSuccess(result)) {
                Toast.makeText(this, "小区添加成功", Toast.LENGTH_SHORT).show();
                // 没有当前小区时，新绑定的小区成为当前小区
                LinjinApplication application = (LinjinApplication) getApplication();
                if (application.getCurrentCell() == null) {
                    application.setCurrentCell((GroupBo) result.getBo());
                }
                setResult(RESULT_OK);
                finish();
            }
        }
        // Every result, these two codes included, is still passed to the superclass.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }
}
