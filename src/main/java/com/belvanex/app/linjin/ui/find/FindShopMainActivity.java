/*
 * Displays one shop's goods as a paged, pull-to-refresh list, with a header showing the shop's
 * name, prices, avatar and open state, and a favorite toggle in the top bar. The shop id and the
 * optional goods and ad ids arrive in the intent. The initial load and every refresh or paging
 * callback go through loadList, which starts a background task: the request runs in
 * onGetAsyncLoadData and its result is applied in onGetAsyncLoadDataCompleted. The isLoading flag
 * lets only one list request run at a time, and loadingShopId records which shop that request was
 * for, so a shop switch through onNewIntent during a request is caught and reloaded. The order bar
 * is handed to the adapter and is cleared whenever the shop changes.
 */
package com.belvanex.app.linjin.ui.find;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.find.FindGoodsInShopAdapter;
import com.belvanex.app.linjin.bo.find.GetGoodsByShopIdBo;
import com.belvanex.app.linjin.bo.find.SimpleStoreInfoBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.event.GoButlerTalkEvent;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.ui.view.find.FindOrderBarLayout;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_find_shop_main)
public class FindShopMainActivity extends BaseSimpleTopbarActivity implements PullToRefreshIFace.PullToRefreshListViewListener {

    @BindView(click = true, clickEvent = "onGoTopClick", id = R.id.iv_btn_to_top)
    private View btnGoTop;
    @BindView(id = R.id.swiperefresh_list)
    private SwipeRefreshListView mList;

    @BindView(id = R.id.find_order_bar_layout)
    private FindOrderBarLayout findOrderBarLayout;

    /**
     * Number of goods asked for per page; it is also given to the list so it can tell when the
     * last page has been reached.
     */
    private static final int PAGE_SIZE = 10;
    private FindGoodsInShopAdapter mAdapter;

    private long shopId;
    private String goodsId;
    private String appadId;

    private View shopInfoLayout;
    private ImageView ivShopAvatar;
    private TextView tvShopName;
    private TextView tvShopLowestPrice;
    private TextView tvShopFreight;
    private ImageView ivShopState;
    private ImageView ivFavorite;

    /**
     * Set from the server in fullShopInfo and flipped locally by the favorite icon's click
     * handler.
     */
    private boolean isFavorited = false;

    /**
     * Task ids that onGetAsyncLoadData and the completion callbacks use to tell the list request
     * from the favorite request.
     */
    private static final int WHAT_LOAD_LIST = 2;
    private static final int WHAT_LOAD_FAVORITE = 3;

    private boolean isLoading = false;
    /**
     * Becomes true after the first successful list load; from then on the ad id is no longer sent
     * with list requests.
     */
    private boolean isDataInited = false;
    /**
     * The shopId captured when the running list request started, compared with shopId when the
     * result arrives.
     */
    private long loadingShopId;

    protected String getTitleName() {
        return "店铺";
    }

    @Override
    protected void onResume() {
        // Re-reads the order bar's data and redraws the rows each time the screen comes back to
        // the front.
        findOrderBarLayout.updateData();
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 10037 is passed on to this screen's caller and this screen closes;
        // 10038 empties the shop cart held by FindOrderBarLayout.
        if (resultCode == 10037) {
            setResult(resultCode);
            finish();
        } else if (resultCode == 10038) {
            FindOrderBarLayout.clearShopCart();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing or negative id closes the screen. The same id keeps the current list, and a
        // new id clears the list and the order bar before reloading. If a load is still running,
        // loadList does nothing here, and the completion callback sees the changed shopId and
        // reloads page 1.
        long newShopId = intent.getLongExtra("key_id", -1);
        if (newShopId < 0) {
            finish();
        } else if (newShopId != shopId) {
            shopId = newShopId;
            goodsId = intent.getStringExtra("key_data");
            appadId = intent.getStringExtra("key_ad_id");
            mAdapter.setList(null);
            mAdapter.notifyDataSetChanged();
            findOrderBarLayout.clearAll();
            initData();
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        shopId = getIntent().getLongExtra("key_id", -1);
        goodsId = getIntent().getStringExtra("key_data");
        appadId = getIntent().getStringExtra("key_ad_id");
        // A negative value means the intent had no "key_id" extra, so there is no shop to show.
        if (shopId < 0) finish();
    }

    @Override
    protected void initView() {
        findOrderBarLayout.setActivity(this);
        mAdapter = new FindGoodsInShopAdapter(this, null, findOrderBarLayout);
        mList.setListener(this);

        initHeaderShop();
        // The header goes to the adapter rather than to the ListView, so the adapter decides where
        // it appears.
        mAdapter.setHeader(shopInfoLayout);

        // An empty spacer with the height of gap_size_25 at the bottom of the list. It is added
        // before setAdapter, because older ListView versions reject footers added after an adapter
        // is set.
        View footer = new View(this);
        int headerHeight = getResources().getDimensionPixelOffset(R.dimen.gap_size_25);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        footer.setLayoutParams(lp);
        mList.getListView().addFooterView(footer);

        mList.setAdapter(mAdapter);
        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.gap_size_11);
        mList.getListView().setDividerHeight(dividerHeight);
        mList.getListView().setSelector(android.R.color.transparent);
        mList.getListView().setVerticalFadingEdgeEnabled(false);
        mList.getListView().setBackgroundResource(R.color.transparent);
        mList.setDefaultPageCount(PAGE_SIZE);

        // The favorite icon stays hidden until fullShopInfo has shop data to show it with.
        ivFavorite = topbarLayout.getOperate01Img();
        ivFavorite.setVisibility(View.GONE);
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips before the request runs. The favorite task's completion only
                // reaches the superclass, so the flag is not reverted here if the request fails.
                isFavorited = !isFavorited;
                updateFavoriteDisplay();
                LinjinLoadDataAsyncTask.execute(FindShopMainActivity.this, FindShopMainActivity.this,
                        new LoadDataAsyncTask.LoadData(WHAT_LOAD_FAVORITE, isFavorited), false, false);
            }
        });
    }

    private void initHeaderShop() {
        shopInfoLayout = LayoutInflater.from(this).inflate(R.layout.layout_find_shop_main_header, null);
        getResources().getDimensionPixelOffset(R.dimen.gap_size_90);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        shopInfoLayout.setLayoutParams(lp);

        ivShopAvatar = (ImageView) shopInfoLayout.findViewById(R.id.iv_shop_avatar);
        tvShopName = (TextView) shopInfoLayout.findViewById(R.id.tv_shop_name);
        tvShopLowestPrice = (TextView) shopInfoLayout.findViewById(R.id.tv_shop_lowest_price);
        tvShopFreight = (TextView) shopInfoLayout.findViewById(R.id.tv_shop_frienght);
        ivShopState = (ImageView) shopInfoLayout.findViewById(R.id.iv_shop_state);

        shopInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the header opens the detail screen for the current shopId.
                ActivityBuilder.toFindShopDetail(FindShopMainActivity.this, shopId);
            }
        });
    }

    @Override
    protected void initData() {
        loadList(1, true);
    }

    @SuppressWarnings("unused")
    protected void onGoTopClick(View v) {
        mList.getListView().setSelection(0);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        loadList(1, showWaiting);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the page after the last one loaded; for example, if page 2 is loaded, page 3 is
        // requested.
        loadList(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * Drops the call while another list request is running, so a refresh or page request made
     * during a load is not queued.
     */
    private void loadList(int pageIndex, boolean showWaiting) {
        if (!isLoading) {
            isLoading = true;
            loadingShopId = shopId;

            // Only full reloads ask for the waiting view; paging passes false.
            if (showWaiting) {
                mList.showWaiting(mAdapter);
            }

            LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_LIST, pageIndex),
                    false, true);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if(data.what == WHAT_LOAD_LIST) {
            // Runs on the background thread with the shop id captured when the load started. The
            // ad id is sent only until the first successful load.
            return FindBus.findGoodsByShopId(this, loadingShopId, goodsId, (Integer) data.obj, PAGE_SIZE,isDataInited?null:appadId);
        } else if(data.what == WHAT_LOAD_FAVORITE) {
            return FindBus.collectShop(this, shopId, (Boolean) data.obj);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if(data.what == WHAT_LOAD_LIST && loadingShopId != shopId) {
            // The result belongs to a shop this screen no longer shows; it is dropped and the
            // current shop is loaded from page 1.
            isLoading = false;
            loadList(1, true);
        } else if(data.what == WHAT_LOAD_LIST) {
            // Runs for results of the shop still shown. The server's object is turned into a
            // PageList of total count and goods before it is handed to the list.
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (result.isSuccess()) {
                isDataInited = true;
                GetGoodsByShopIdBo obj = (GetGoodsByShopIdBo) result.getBo();
                if (obj != null) {
                    SimpleStoreInfoBo shop = obj.getShop();
                    if (shop != null) {
                        // The id is set from the screen's own shopId, since the record is used by
                        // the adapter and the order bar.
                        shop.setId(shopId);
                        fullShopInfo(shop);

                        mAdapter.setShop(shop);

                        // The order bar is initialised from the shop only for page 1, so later
                        // pages don't reset it.
                        if ((Integer) data.obj == 1) {
                            findOrderBarLayout.initData(shop);
                        }
                    }
                    JsonCreator.PageList pageList = new JsonCreator.PageList(obj.getPageInfo().getTotalCount(), obj.getList());
                    result.setBo(pageList);
                }
            }

            // The message is shown when the list ends up empty.
            mList.onLoadPageComplete(result, mAdapter, (Integer) data.obj, "- 还没有商品 -");
            isLoading = false;

        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        // Clears the loading flag so later refreshes work, and ends the list's loading state with
        // no result.
        if(data.what == WHAT_LOAD_LIST) {
            isLoading = false;
            mList.onLoadDataComplete(null, mAdapter, null);
        }
        super.onGetAsyncLoadDataCanceled(data);
    }

    /**
     * Receiving a GoButlerTalkEvent closes this shop screen.
     */
    public void onEventMainThread(GoButlerTalkEvent event) {
        finish();
    }

    @SuppressWarnings("deprecation")
    private void fullShopInfo(SimpleStoreInfoBo shopInfo) {
        if (shopInfo != null) {
            tvShopName.setText(shopInfo.getName());
            // Both amounts go through DateFormatUtils.getMoney and are shown with a smaller
            // currency sign, rendered through Html.fromHtml.
            tvShopFreight.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(shopInfo.getFreight())));
            tvShopLowestPrice.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(shopInfo.getLowestPrice())));

            ImageLoader.getInstance().displayImage(shopInfo.getBigImg(), ivShopAvatar, LinjinConstants.FIND_IMAGE_BOND_OPTIONS);
            // The state image is enabled while the shop is not closing.
            ivShopState.setEnabled(!shopInfo.isClosing());

            // Each successful load with shop data replaces the local favorite state with the
            // server's value and makes the icon visible.
            isFavorited = shopInfo.isCollected();
            ivFavorite.setVisibility(View.VISIBLE);
            updateFavoriteDisplay();
        }
    }

    public void updateFavoriteDisplay() {
        ivFavorite.setImageResource(isFavorited ? R.drawable.icon_shop_main_favorited : R.drawable.icon_shop_main_favorite_yet);
    }

    View guideView;
    /**
     * Shows the guide overlay unless the "shopMain" guide is already marked as run. The ViewStub
     * is inflated only once; tapping the overlay hides it and records the preference so it does
     * not show again.
     */
    private void checkGuideRun() {
        if (LinjinPref.isGuideRunned(this, "shopMain")) {
            return;
        }

        if (guideView == null) {
            ViewStub vstub = (ViewStub) findViewById(R.id.vstub_guide);
            guideView = vstub.inflate();
            TopbarLayout topbar = (TopbarLayout) guideView.findViewById(R.id.topbar_layout);
            topbar.setTitle("店铺");
            topbar.changeBackImageStatus(true);

            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    LinjinPref.setGuideRunned(FindShopMainActivity.this, "shopMain", true);
                }
            });
        }
        guideView.setVisibility(View.VISIBLE);
    }
}
