/*
 * Wallet screen: a header with the balance, a charge button and a month selector sits above a
 * paged list of wallet detail entries for the chosen month. The balance is read from and written
 * to LinjinApplication, and each successful list response may carry a new value. Month navigation
 * changes currentYear and currentMonth, resets the shared calendar and reloads page 1. The request
 * reads its month from that same calendar. loadList lets one load run at a time and queues one
 * first-page reload asked for during a load, starting it from the completion callback.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.find.WalletDetailAdapter;
import com.belvanex.app.linjin.bo.center.WalletItemBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的钱包
 */
@BindLayout(layout = R.layout.activity_my_wallet)
public class MyWalletActivity extends BaseSimpleTopbarActivity implements
        PullToRefreshIFace.PullToRefreshListViewListener {
    // 加载请求
    private static final int WHAT_LOAD_LIST = 2;
    // 分页加载长度
    private static final int PAGE_SIZE = 20;
    @BindView(id = R.id.linjinlist)
    private SwipeRefreshListView linjinList;

    private TextView tvBalance;
    private Button btnCharge;

    /**
     * Header views found in initHeader; clicks on the previous and next buttons go to this
     * activity's onClick.
     */
    private TextView tvHistoryDate;
    private View btnHistoryPrev;
    private View btnHistoryNext;

    // 列表查询年份，月份
    private int currentYear;
    /**
     * Uses Calendar's zero-based months, so JANUARY is 0 and DECEMBER is 11.
     */
    private int currentMonth;

    /**
     * Shared by display and request. updateHistoryDate sets it to day 1 of the chosen month, and
     * onGetAsyncLoadData formats it for the request, so it must be updated before a load starts.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Display format with a line break between the year and the month.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy年\nMM月");
    private SimpleDateFormat formatterPost = new SimpleDateFormat("yyyy-MM"); //post used date format

    private WalletDetailAdapter mAdapter;

    @Override
    protected void initParams() {
        super.initParams();
        // Year and month start at the values of the current time.
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
    }

    @Override
    protected String getTitleName() {
        return "钱包";
    }

    @Override
    protected void initView() {
        mAdapter = new WalletDetailAdapter(this, null);

        linjinList.setListener(this);
        // A zero divider height together with a transparent divider removes row separators.
        linjinList.getListView().setDividerHeight(0);
        linjinList.getListView().setDivider(
                getResources().getDrawable(
                        android.R.color.transparent));
        linjinList.getListView().setSelector(android.R.color.transparent);
        linjinList.getListView().setBackgroundColor(Color.TRANSPARENT);
        linjinList.getListView().setVerticalFadingEdgeEnabled(false);

        // PAGE_SIZE is used both as the list's page count and as the request size, so paging stays
        // aligned with the server pages.
        linjinList.setDefaultPageCount(PAGE_SIZE);
        linjinList.setAdapter(mAdapter);

        // Must run after mAdapter is created, since initHeader hands the header to the adapter.
        initHeader();
    }

    private void initHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.layout_my_wallet_detail_header, null);
        tvBalance = (TextView) header.findViewById(R.id.tv_wallet_balance);
        btnCharge = (Button) header.findViewById(R.id.btn_wallet_charge);
        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChargeClick(v);
            }
        });
        tvHistoryDate = (TextView) header.findViewById(R.id.tv_history_date);
        btnHistoryPrev = header.findViewById(R.id.iv_history_left);
        btnHistoryNext = header.findViewById(R.id.iv_history_right);
        btnHistoryPrev.setOnClickListener(this);
        btnHistoryNext.setOnClickListener(this);
        mAdapter.setHeader(header);
    }

    private void updateHistoryDate() {
        // set keeps the current time of day, so the calendar points to day 1 of the chosen month
        // at this clock time.
        calendar.set(currentYear, currentMonth, 1);
        tvHistoryDate.setText(formatter.format(calendar.getTime()));
    }

    private void updateBalanceDisplay() {
        double balance = ((LinjinApplication) getApplication()).getCurrentBalance();
        tvBalance.setText(WalletItemBo.MONEY_FORMAT.format(balance));
    }

    @Override
    protected void initData() {
        // The cached application balance shows at once; a successful load may replace it.
        updateBalanceDisplay();
        updateHistoryDate();
        // First page, with both row clearing and the blocking dialog.
        loadList(1, true);
    }

    protected void onChargeClick(View v) {
        // 37 is the request code matched in onActivityResult.
        ActivityBuilder.toWalletCharge(this, 37);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful charge, page 1 reloads without clearing rows but with the dialog, so
        // showListWating is false and showDialogWating is true.
        if (requestCode == 37 && resultCode == RESULT_OK) {
            loadList(1, false, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // super runs first so the base class still handles its own clicks.
        super.onClick(v);
        if (v == btnHistoryNext) {
            onHistoryNextClick(v);
        } else if (v == btnHistoryPrev) {
            onHistoryPrevClick(v);
        }
    }

    protected void onHistoryPrevClick(View v) {
        // Stepping back from JANUARY (0) gives -1, which wraps to DECEMBER (11) of the previous
        // year; there is no lower bound.
        currentMonth--;
        if (currentMonth < Calendar.JANUARY) {
            currentYear--;
            currentMonth = Calendar.DECEMBER;
        }
        updateHistoryDate();
        loadList(1, true, true);
    }

    protected void onHistoryNextClick(View v) {
        // Works on copies so the state stays unchanged when the next month has not come yet;
        // DECEMBER plus one wraps to JANUARY of the next year.
        int month = currentMonth + 1;
        int year = currentYear;
        if (month > Calendar.DECEMBER) {
            month = Calendar.JANUARY;
            year++;
        }
        // 下一个月的第一天
        Calendar calNext = Calendar.getInstance();
        calNext.set(year, month, 1);
        // calNext keeps the current time of day, so this checks whether day 1 of the next month at
        // this clock time has passed; if not, the shown month is already the latest.
        if (System.currentTimeMillis() < calNext.getTimeInMillis()) { // 下一个月尚未到来
            Toast.makeText(this, "已经是最新的账单啦~", Toast.LENGTH_SHORT).show();
        } else {
            currentMonth = month;
            currentYear = year;
            updateHistoryDate();
            loadList(1, true, true);
        }
    }

    @Override
    public boolean isSupportRefresh() {
        // Pull-to-refresh is off; reloads come from month changes, charge results and
        // onReloadData.
        return false;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        loadList(1, showWaiting);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // The next page is the entity's index plus one, so an index of 1 requests page 2.
        loadList(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        // 支持分页
        return true;
    }

    /**
     * Set before a task starts and cleared in the completion callback.
     */
    private volatile boolean isLoading = false;
    // A first-page load asked for while another load runs, started once that load completes.
    private boolean pendingReload = false;
    /**
     * Both flags are OR-ed across queued calls, so if any queued call wanted clearing or the
     * dialog, the single reload does too.
     */
    private boolean pendingShowListWating = false;
    private boolean pendingShowDialogWating = false;

    private void loadList(int pageIndex, boolean showListWating) {
        // Short form: the same flag drives both row clearing and the dialog.
        loadList(pageIndex, showListWating, showListWating);
    }

    /**
     * showListWating clears the rows before loading; showDialogWating controls the blocking
     * dialog. A first-page call while a load is running is queued and started when that load
     * completes; other calls during a load are ignored.
     */
    private void loadList(int pageIndex, boolean showListWating, boolean showDialogWating) {
        // Example: a month change during a page-2 load sets pendingReload, the call itself starts
        // nothing, and the completion handler then loads page 1 with the OR-ed flags. Calls for
        // other pages during a load are dropped.
        if (isLoading && pageIndex == 1) {
            pendingReload = true;
            pendingShowListWating |= showListWating;
            pendingShowDialogWating |= showDialogWating;
        }
        if (!isLoading) {
            isLoading = true;
            if (showListWating) {
                // Rows are cleared before the request, so old entries are not shown while the new
                // ones load.
                mAdapter.setList(null);
                mAdapter.notifyDataSetChanged();
            }
            LinjinLoadDataAsyncTask.execute(this,
                    this,
                    new LoadData(WHAT_LOAD_LIST, pageIndex),
                    showDialogWating,
                    true);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadData data) {
        if (data.what == WHAT_LOAD_LIST) {
            // data.obj is the page index Integer from loadList; the month string comes from
            // calendar at the moment the request runs.
            return UserCenterBus.getMyWalletDetail(this, (Integer) data.obj,
                    PAGE_SIZE, formatterPost.format(calendar.getTime()));
        } else {
            return super.onGetAsyncLoadData(loadAsyncTask, data);
        }
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        if (data.what == WHAT_LOAD_LIST) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                try {
                    // The balance is taken from the response's data JSON; a missing or empty value
                    // keeps the cached balance.
                    JSONObject jsonObj = new JSONObject(result.getData());
                    String balanceStr = jsonObj.optString("balance");
                    if (!TextUtils.isEmpty(balanceStr)) {
                        double balance = Double.parseDouble(balanceStr);
                        ((LinjinApplication) getApplication()).setCurrentBalance(balance);
                        updateBalanceDisplay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for success and failure alike, passing the result, page index and empty-list
            // text to the list view.
            linjinList.onLoadPageCompleteWithoutNodata(result, mAdapter, (Integer) data.obj,
                    "- 还没有明细 -");
            linjinList.getEmptyView().setVisibility(View.GONE);
            // Cleared before the pending check so the queued loadList call is not seen as
            // overlapping and can start.
            isLoading = false;
            if (pendingReload) {
                boolean showList = pendingShowListWating;
                boolean showDialog = pendingShowDialogWating;
                // Pending state is reset before the call so the new load starts with an empty
                // queue.
                pendingReload = false;
                pendingShowListWating = false;
                pendingShowDialogWating = false;
                loadList(1, showList, showDialog);
            }
        }
        // The base completion runs for every request code, including WHAT_LOAD_LIST.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

}
