/*
 * Loads the charter chapters for the current cell and list type in the background and lists them;
 * tapping a chapter opens it in the info screen with the same type. The first load and
 * pull-to-refresh both go through loadData, which posts a LoadData tagged LOAD_HTML_DATA_WHAT.
 * onGetAsyncLoadData then queries CellBus with the cell's group id, and
 * onGetAsyncLoadDataCompleted swaps the AssociationBo result for its chapter list before handing
 * it to the list view. cellBo comes from the base class and must be set, which initParams checks.
 */
package com.belvanex.app.linjin.ui.cell;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.ChapterAdapter;
import com.belvanex.app.linjin.bo.AssociationBo;
import com.belvanex.app.linjin.bo.ChapterBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.CellBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_association_list)
public class AssociationListActivity extends BaseSimpleTopbarActivity implements
        PullToRefreshIFace.PullToRefreshListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * Tag that routes this screen's load through both async callbacks; any other tag falls through
     * to the base class.
     */
    private static final int LOAD_HTML_DATA_WHAT = 99;

    /*
     * 1,物业列表
     * 2,公司列表
     * 3,业委会列表
     */
    private int type;
    private ChapterAdapter adapter;

    @BindView(id = R.id.list_view)
    private SwipeRefreshListView linjinListView;

    @Override
    protected void initParams() {
        super.initParams();
        // Same type codes as the info screen, passed unchanged to the query and to the item click.
        this.type = getIntent().getIntExtra("param_type", 1);

        // This finishes whenever there is no cellBo, because onGetAsyncLoadData reads the id from
        // cellBo.
        if(cellBo == null) {
            finish();
        }
    }

    @Override
    protected void initView() {
        this.linjinListView.setListener(this);

        // The adapter starts with no data and is filled by onLoadDataComplete.
        this.adapter = new ChapterAdapter(this, null, false);
        this.linjinListView.setAdapter(this.adapter);
        this.linjinListView.getListView().setOnItemClickListener(this);

        this.linjinListView.getListView().setDivider(
                new ColorDrawable(getResources().getColor(R.color.listview_divider)));
        this.linjinListView.getListView().setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.divier_line_height));
    }

    @Override
    protected void initData() {
        // First load: page 1, with the refresh indicator, without the isFeshing flag.
        loadData(1, true, false);
    }

    @Override
    protected String getTitleName() {
        int title = R.string.association_gs;
        switch (this.type) {
            case 1:
                title = R.string.association_wy;
                break;
            case 2:
                title = R.string.association_gs;
                break;
            case 3:
                title = R.string.association_ywh;
                break;
        }

        return this.getString(title);
    }

    /**
     * The params array is read back by position in onGetAsyncLoadData, where index 1 must hold
     * isFeshing, so this order has to stay.
     */
    private void loadData(int pageIndex, boolean needRefresh, boolean isFeshing) {
        LinjinLoadDataAsyncTask.execute(
                this,
                this,
                new LoadDataAsyncTask.LoadData(LOAD_HTML_DATA_WHAT, new Object[]{
                        pageIndex,
                        isFeshing
                }),
                needRefresh,
                true);
    }

    @Override
    public boolean isSupportPage() {
        // Paging is off, which is why onLoadPage has nothing to do.
        return false;
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean b) {
        // Pull-to-refresh reloads page 1 with isFeshing true, and needRefresh is false because the
        // list already shows its own refresh state.
        loadData(1, false, true);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object obj = adapterView.getItemAtPosition(i);

        // Only ChapterBo items open the info screen; anything else at that position is ignored.
        if (obj != null && obj instanceof ChapterBo) {
            ActivityBuilder.toAssociationInfo(this, this.type, (ChapterBo) obj);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        Object ret;
        if (data.what == LOAD_HTML_DATA_WHAT) {
            Object[] params = (Object[]) data.obj;
            boolean isFeshing = (Boolean) params[1];

            // Runs on the background task; cellBo is cast to GroupBo to get its id.
            ret = CellBus.queryAssociation(
                    this,
                    ((GroupBo) cellBo).id,
                    this.type,
                    isFeshing);
        } else {
            ret = super.onGetAsyncLoadData(loadAsyncTask, data);
        }
        return ret;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {

        if (data.what == LOAD_HTML_DATA_WHAT) {

            ClientHttpResult result = (ClientHttpResult) resultData;
            // On success the result's bo is replaced by its chapters so the adapter receives a
            // list; a null bo leaves the result untouched.
            if (ClientHttpResult.isSuccess(result)) {
                AssociationBo bo = (AssociationBo) result.getBo();
                if (bo != null) {
                    result.setBo(bo.chapters);
                }
            }

            // Failed and empty results reach the list view too, which then shows the given empty
            // text.
            this.linjinListView.onLoadDataComplete(result, this.adapter, "- 还没有章程 -");
        }

        // The base class gets every completion, whatever its tag.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }
}
