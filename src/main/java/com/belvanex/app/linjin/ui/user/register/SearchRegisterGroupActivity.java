/*
 * Runs the final registration step, in which the user picks a group from a hot-list grid or from
 * the inherited search results, or skips with the top-bar text. The grid and the search results
 * each write the chosen id into regBo, and every path submits USER_REGISTER with regBo's fields.
 * On success, the background branch hands the login result to LoginActivity.onLoginSuccess and
 * returns its integer code in place of the HTTP result. The completion handler tells the outcomes
 * apart by the type of resultData, and navigates to the main page with the returned coupon on code
 * 13 or 12. The hot list is requested once per initView.
 */
package com.belvanex.app.linjin.ui.user.register;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.RegisterBo;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bo.group.HotCellBo;
import com.belvanex.app.linjin.bus.CellBus;
import com.belvanex.app.linjin.bus.RegisterBus;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.belvanex.app.linjin.ui.user.SearchGroupActivity;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

@BindLayout(layout = R.layout.activity_register_search_group)
public class SearchRegisterGroupActivity extends SearchGroupActivity {

    /**
     * These codes select the branch in both async callbacks; other codes go to the parent class.
     */
    private final int HOT_CELL_LIST = 2;
    private final int USER_REGISTER = 3;

    @Override
    public void onTopbarBackClickEvent() {
        super.onTopbarBackClickEvent();

    }

    @Override
    protected String getTitleName() {
        return "选择小区";
    }

    @Override
    protected String getOperateText() {
        // The top-bar text acts as skip: registration is sent with whatever group id regBo already
        // holds, without a new selection.
        return "跳过";
    }

    @Override
    public void onTopbarTextClickEvent() {
        this.loadUserRegister();
    }

    public void loadUserRegister() {
        LinjinLoadDataAsyncTask.execute(mCtx, this, new LoadDataAsyncTask.LoadData(USER_REGISTER, regBo), true, true);
    }

    @Override
    protected void initParams() {
        // regBo is read before the parent's setup; if the extra is missing, every register path
        // throws NullPointerException when it dereferences regBo.
        regBo = (RegisterBo) getIntent().getSerializableExtra("param_entity");
        super.initParams();
    }

    @BindView(id = R.id.group_hot_area)
    private LinearLayout groupHotAreaLayout;
    
    @BindView(id = R.id.noScrollgridview)
    private GridView scrollGridView;

    private HotCellAdapter cellAdapter;
    private RegisterBo regBo;

    @Override
    protected void initView() {
        super.initView();

        scrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid items are HotCellBo objects from the adapter's getItem; a tap registers at
                // once, with no confirmation step.
                HotCellBo cell = (HotCellBo) parent.getItemAtPosition(position);
                regBo.setUserGroupId(cell.getId());
                loadUserRegister();

            }
        });

        // A transparent background and selector keep the grid from drawing its own tap highlight.
        scrollGridView.setBackgroundColor(Color.TRANSPARENT);
        scrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Starts loading the hot list whenever the view is initialized; the grid fills only when
        // the result arrives.
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(HOT_CELL_LIST), true, true);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Left empty so the parent's query-state hook does nothing here.
     */
    @Override
    protected void dealQueryState(View v) {

    }

    private void fillHotCell(List<HotCellBo> hotCells) {
        // Each load builds a new adapter that holds the given list directly.
        cellAdapter = new HotCellAdapter(hotCells, this);
        scrollGridView.setAdapter(cellAdapter);
    }

    class HotCellAdapter extends BaseAdapter {
        private Context context;
        private List<HotCellBo> hotCellList;

        public HotCellAdapter(List<HotCellBo> hotCellList, Context context) {
            this.hotCellList = hotCellList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return hotCellList.size();
        }

        @Override
        public Object getItem(int position) {
            return hotCellList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are stable only for an unchanged list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Cells are inflated only when no recycled view is given; the Holder stored in the tag
            // saves a findViewById on each reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_gridview_cell, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            HotCellBo bo = (HotCellBo) getItem(position);
            if (bo != null) {
                // The name goes through LinjinHelper.getEntityParameter before it is shown.
                holder.hotCellBtn.setText(LinjinHelper.getEntityParameter(bo.getName()));
            }

            return convertView;
        }

        class Holder {
            TextView hotCellBtn;

            public Holder(View v) {
                hotCellBtn = (TextView) v.findViewById(R.id.btn_group_name);
            }
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit shows the cancel button before the parent processes the change.
        setGroupSearchState(true);
        super.onTextChanged(s, start, before, count);

    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
    }

    @Override
    public void setGroupSearchState(boolean flag) {
        if (flag) {
            queryCancelBtn.setVisibility(View.VISIBLE);
        } else {
            queryCancelBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // The parent's handling runs first; the row is then read as a SearchGroupBo and its id is
        // registered straight away.
        super.onItemClick(parent, view, position, arg3);
        // 刷新一次注册
        SearchGroupBo searchBo = (SearchGroupBo) parent.getItemAtPosition(position);
        regBo.setUserGroupId(searchBo.getId());
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(USER_REGISTER, regBo), true, true);
    }

    /**
     * These values are compared with the Integer that LoginActivity.onLoginSuccess returns.
     */
    private static final int LOGIN_ERROR_NOUSER = 11;
    private static final int LOGIN_ERROR_NOCELL = 12;
    private static final int LOGIN_SUCCESS = 13;

    private int code;
    /**
     * Set in the background branch on successful registration and read in the completion handler
     * to pass the coupon on.
     */
    private MyTicketBo ticketBo;

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {

        Object resultObj = null;

        switch (loadData.what) {
            case HOT_CELL_LIST:
                // The hot list is always fetched for a fixed city name.
                resultObj = CellBus.getHotList(this, "成都");
                break;
            case USER_REGISTER:

                // Every field comes from regBo, and the group id is whatever the last selection or
                // the launch extra left there.
                ClientHttpResult result = RegisterBus.registerSubmit(this, regBo.getPhone(),
                        regBo.getOperationCode(), regBo.getPsw(), regBo.getCity(),
                        regBo.getUserGroupId(), regBo.getInvitePeoplePhone());

                resultObj = result;

                // On failure resultObj stays the ClientHttpResult; on success it becomes the login
                // code, and the completion handler relies on that difference in type.
                if (ClientHttpResult.isSuccess(result)) {
                    LoginBo lb = (LoginBo) result.getBo();
                    userBo = lb.userBo;
                    ticketBo = lb.coupon;

                    resultObj = LoginActivity.onLoginSuccess(this, lb, userBo);

                }
                break;
            default:
                resultObj = super.onGetAsyncLoadData(loadAsyncTask, loadData);
                break;
        }

        return resultObj;
    }

    private void toMainView(MyTicketBo bo) {
        // The main page gets a null first argument and the coupon, and this screen finishes so
        // back does not return to it.
        toMainPage(null, bo);
        this.finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object resultData) {

        switch (loadData.what) {
            case HOT_CELL_LIST:
                ClientHttpResult result = (ClientHttpResult) resultData;
                if (ClientHttpResult.isSuccess(result)) {
                    // The raw result is parsed a second time by CellBus.parseHotCell to get the
                    // typed list.
                    List<HotCellBo> hotCellList = (List<HotCellBo>) CellBus.parseHotCell(result)
                            .getBo();
                    // A null or empty list hides the hot area; a failed request leaves the area as
                    // the layout set it.
                    if (hotCellList != null && hotCellList.size() > 0) {
                        groupHotAreaLayout.setVisibility(View.VISIBLE);
                        fillHotCell(hotCellList);
                    } else {
                        groupHotAreaLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case USER_REGISTER:

                // a failed registration comes back as the raw http result
                if (resultData instanceof ClientHttpResult) {
                    // This return also skips the parent's completion callback for failed
                    // registrations.
                    return;
                } else {
                    Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
                    // The toast appears before the code is checked, so code 11 or any other value
                    // shows "registered" yet stays on this screen; only 13 and 12 navigate.
                    int code = (Integer) resultData;
                    if (code == LOGIN_SUCCESS) {
                        toMainView(ticketBo);
                    } else if (code == LOGIN_ERROR_NOCELL) {
                        toMainView(ticketBo);
                    }
                }

                break;
            default:
                break;
        }

        // Reached for the hot list, for successful registrations and for any other code.
        super.onGetAsyncLoadDataCompleted(loadData, resultData);
    }
}
