/*
 * Lets the user pick a butler from a refreshable list and hands the pick back to the activity that
 * opened it. The id of the butler chosen so far arrives in the intent, and each loaded list is
 * scanned for it so the adapter can mark that entry. loadList starts a background request whose
 * page number travels in the LoadData; onGetAsyncLoadData fetches, and onGetAsyncLoadDataCompleted
 * parses, marks the match and clears the loading flag. Tapping an item returns its id, icon and
 * name under "param_entity" with RESULT_OK and closes the screen.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.find.ChooseButerAdapter;
import com.belvanex.app.linjin.bo.butler.ButlerOrderState;
import com.belvanex.app.linjin.bo.find.RecommendButlerBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

@BindLayout(layout = R.layout.activity_choose_butler_list)
public class ChooseOrderButlerActivity extends BaseSimpleTopbarActivity implements PullToRefreshIFace.PullToRefreshListViewListener, ChooseButerAdapter.OnChooseButlerItemClick{

    @BindView(id = R.id.linjinlist)
    private SwipeRefreshListView refreshListView;

    private final int WHAT_BUTLER_LIST = 0x1;

    /**
     * Guards against overlapping requests: loadList skips work while it is true, and only the
     * WHAT_BUTLER_LIST completion clears it.
     */
    private volatile boolean isLoading = false;

    private ChooseButerAdapter adapter;

    private long butlerId;//选择管家id

    private ButlerOrderState currentButlerBo;

    @Override
    protected void initParams() {

        // Falls back to 0 when the caller passes no "param_id", so then only a butler whose id is
        // 0 gets marked.
        butlerId = getIntent().getLongExtra("param_id",0);
        super.initParams();
    }

    @Override
    protected String getTitleName() {
        return "选择管家";
    }

    /**
     * A call that arrives while a request is in flight is dropped, not queued, so a
     * pull-to-refresh during a page load does nothing.
     */
    private void loadList(int pageIndex, boolean showAnim){
        if(isLoading){
            return;
        }
        isLoading = true;
        if (showAnim){
            refreshListView.showWaiting(adapter);
        }
        // pageIndex is boxed into LoadData.obj and cast back to Integer in onGetAsyncLoadData, so
        // it must stay an int here.
        LinjinLoadDataAsyncTask.execute(this,this,new LoadDataAsyncTask.LoadData(WHAT_BUTLER_LIST, pageIndex), false,
                true);
    }

    @Override
    protected void initView() {
        // currentButlerBo is passed as it stands when the adapter is built; the marked butler is
        // set later through setCurrentButlerBo once the list arrives.
        adapter = new ChooseButerAdapter(this, null,currentButlerBo);
        adapter.setOnChooseItemClickListener(this);
        refreshListView.setListener(this);
        refreshListView.getListView().setSelector(android.R.color.transparent);
        refreshListView.getListView().setVerticalFadingEdgeEnabled(false);
        refreshListView.getListView().setAdapter(adapter);
        refreshListView.getListView().setDividerHeight(0);
        refreshListView.getListView().setVerticalFadingEdgeEnabled(false);
        refreshListView.getListView().setBackgroundResource(R.color.bg_grey);
    }

    @Override
    protected void initData() {
        loadList(1,true);
    }

    @Override
    public void onChooseButlerItemClickListner(ButlerOrderState butlerBo) {
        Intent intent = new Intent();
        RecommendButlerBo recommendButlerBo = new RecommendButlerBo();
        recommendButlerBo.setId(butlerBo.getId());
        recommendButlerBo.setIcon(butlerBo.getIcon());
        recommendButlerBo.setName(butlerBo.getName());
        intent.putExtra("param_entity", recommendButlerBo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        if(loadData.what == WHAT_BUTLER_LIST){
            return FindBus.findButlersInCommunity(this,(Integer)loadData.obj);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, loadData);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
        if (loadData.what == WHAT_BUTLER_LIST){
            ClientHttpResult httpResult = (ClientHttpResult)result;
            if (ClientHttpResult.isSuccess(httpResult)){
                httpResult = FindBus.parseButlersInCommunity(httpResult);
                List<ButlerOrderState> butlerBos = (List<ButlerOrderState>)httpResult.getBo();
                // Every item is checked and nothing breaks out of the loop, so if several share
                // butlerId the last one becomes the marked butler.
                for (ButlerOrderState butlerBo:butlerBos){
                    if (butlerId == butlerBo.getId())
                        adapter.setCurrentButlerBo(butlerBo);
                }
            }
            // Runs on success and failure alike, so the list view always leaves its waiting state;
            // the flag is cleared only after that.
            refreshListView.onLoadDataComplete(httpResult, adapter, "");
            isLoading = false;
        }
        super.onGetAsyncLoadDataCompleted(loadData, result);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean isDoRefresh) {
        loadList(1,isDoRefresh);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Asks for the page after the current one, e.g. pageIndex 1 loads page 2; since
        // isSupportPage returns false, the list view may never call this.
        loadList(pageEntity.getPageIndex()+1,true);
    }

    @Override
    public boolean isSupportPage() {
        return false;
    }
}
