/*
 * Shows the detail page of one goods item, whose id comes from the "key_id" extra, and lets the
 * user add it to or remove it from an order bar. loadDetail covers the page with the empty view in
 * its loading state and starts a background task tagged WHAT_LOAD_DETAIL, which onGetAsyncLoadData
 * runs off the main thread. On completion, either fullData fills the views and the empty view is
 * hidden, or the empty view switches to no-data or no-connection; its refresh callback calls
 * loadDetail again. fullData stores the loaded goodsDetailBo, which the shop avatar click and the
 * number picker callbacks onAdd and onReduce read before forwarding to findOrderBarLayout. onStart
 * re-syncs the picker count with the order bar's count for this goods.
 */
package com.belvanex.app.linjin.ui.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.BaseListAdapter;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.bo.find.FindGoodsDetailBo;
import com.belvanex.app.linjin.bo.find.SimpleStoreInfoBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.event.GoButlerTalkEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinEmptyView;
import com.belvanex.app.linjin.ui.view.find.FindNumpickController;
import com.belvanex.app.linjin.ui.view.find.FindOrderBarLayout;
import com.belvanex.app.linjin.ui.view.find.GoodsDetailScrollView;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_find_goods_detail)
public class FindGoodsDetailActivity extends BaseSimpleTopbarActivity
        implements FindNumpickController.OnNumChangeListener {

    private static final int WHAT_LOAD_DETAIL = 2;

    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    private long goodsId;

    @BindView(id = R.id.empty_view)
    private LinjinEmptyView emptyView;

    @BindView(id = R.id.rlt_goods_detail_topbar)
    private View topbarTransLayout;

    @BindView(id = R.id.iv_goods_detail_back, click = true, clickEvent = "onTopbarTransBackClick")
    private ImageView ivTransBack;

    @BindView(id = R.id.tv_title)
    private TextView tvGoodsTitle;
    @BindView(id = R.id.tv_detail_title)
    private TextView tvDetailTitle;
    @BindView(id = R.id.tv_price)
    private TextView tvPrice;
    @BindView(id = R.id.tv_price_origin)
    private TextView tvPriceOrigin;

    @BindView(id = R.id.tv_detail_content)
    private TextView tvDetailContent;

    @BindView(id = R.id.tv_purchase_number)
    private TextView tvPurchaseNumber;

    @BindView(id = R.id.iv_cover)
    private ImageView ivGoodsCover;

    @BindView(id = R.id.lv_detail_imgs)
    private ListView lvDetailImgs;

    @BindView(id = R.id.tv_goods_freight)
    private TextView tvFreight;

    @BindView(id = R.id.rlt_goods_coupon_rule)
    private View couponLayout;

    @BindView(id = R.id.rlt_goods_service)
    private View serviceLayout;
    @BindView(id = R.id.tv_service_content)
    private TextView tvServiceContent;

    @BindView(id = R.id.rating_goods)
    private RatingBar ratingGoods;

    @BindView(id = R.id.tv_goods_detail_comment_title)
    private TextView tvCommnetHeader;

    @BindView(id = R.id.iv_goods_comment_next)
    private ImageView ivCommentNext;

    @BindView(id = R.id.rlt_comment, click = true, clickEvent = "onCommentClick")
    private View commentLayout;

    @BindView(id = R.id.llt_detail_content)
    private LinearLayout detailContentLayout;

    private MyImageAdapter imgsAdapter;

    @BindView(id = R.id.scrollview)
    private GoodsDetailScrollView scrollView;

    private FindNumpickController numPickController;

    @BindView(id = R.id.iv_shop_avatar, click = true, clickEvent = "onShopAvatarClick")
    private CircleImageView ivShopAvatar;

    @BindView(id = R.id.find_order_bar_layout)
    private FindOrderBarLayout findOrderBarLayout;


    private FindGoodsDetailBo goodsDetailBo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When a started activity returns result code 10037, this activity passes the same code to
        // its own caller and closes, so the result travels further back.
        if (resultCode == 10037) {
            setResult(resultCode);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initParams() {
        goodsId = getIntent().getLongExtra("key_id", -1);

        // A missing extra yields -1, so any negative id closes the activity before the base
        // initialisation runs.
        if (goodsId < 0) {
            finish();
        } else {
            super.initParams();
        }
    }

    @Override
    protected void onStart() {

        // Runs each time the page becomes visible, so a quantity changed elsewhere shows up in the
        // picker. It needs numPickController, which initView creates, to exist already.
        findOrderBarLayout.updateData();
        numPickController.setCurrentCount(findOrderBarLayout.getBuyGoodCount(goodsId));
        super.onStart();
    }



    @Override
    protected void initView() {
        // setFlags replaces the paint's flags with strike-through only, which marks the original
        // price as crossed out.
        tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        findOrderBarLayout.setActivity(this);

        ViewStub stub = (ViewStub) findViewById(R.id.stub_numpick);
        // A ViewStub can be inflated only once; the inflated picker view is then owned by the
        // controller.
        View numpicer = stub.inflate();
        numPickController = new FindNumpickController(numpicer);
        numPickController.setOnNumChangeListener(this);
        numPickController.hideLinePickerTop();

        imgsAdapter = new MyImageAdapter(this);
        lvDetailImgs.setAdapter(imgsAdapter);

        // With a maximum of 100, fullData sets the progress to star × 20, so 4.5 stars becomes 90.
        ratingGoods.setMax(100);

        emptyView.setListener(new VelleLorEmptyView.EmptyViewListener() {
            @Override
            public void onEmptyViewRefreshData(VelleLorEmptyView velleLorEmptyView) {
                loadDetail();
            }
        });

        // 设置商品图片比例
        int scr_w = getResources().getDisplayMetrics().widthPixels;
        // The cover height is 39/72 of the screen width, so a 1080 px screen gives 585 px; the
        // same height goes to the scroll view with the top bar.
        int height = scr_w * 39 / 72;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        ivGoodsCover.setLayoutParams(lp);

        // 设置需要自动滚动
        scrollView.setTopbar(topbarLayout, height);

    }

    @Override
    protected void initData() {
        loadDetail();
    }

    private void loadDetail() {
        // The empty view covers the page in its loading state until the completion handler hides
        // it or switches it to an error type.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.LOADING);
        LinjinLoadDataAsyncTask.execute(this,
                this,
                new LoadDataAsyncTask.LoadData(WHAT_LOAD_DETAIL),
                false, true);
    }



    /**
     * Does nothing for a null detail. It stores the detail for the click and picker callbacks, and
     * it handles a null shop when setting the picker state.
     */
    private void fullData(FindGoodsDetailBo detailBo) {
        if (detailBo != null) {

            goodsDetailBo = detailBo;

            SimpleStoreInfoBo shop = goodsDetailBo.getShop();

            findOrderBarLayout.initData(shop);

            // 商品封面
            ImageLoader.getInstance().displayImage(detailBo.getIcon(),
                    ivGoodsCover,
                    LinjinConstants.GOODS_BIG_IMAGE_OPTIONS);

            // 店铺头像
            ImageLoader.getInstance().displayImage(detailBo.getShopLogo(),
                    ivShopAvatar,
                    LinjinConstants.FIND_SHOP_OPTIONS);

            setInfoContent(detailBo.getName(), tvDetailTitle);
            setInfoContent(detailBo.getName(), tvGoodsTitle);

            // 设置评分
            ratingGoods.setProgress((int) (detailBo.getStar() * 20));

            // 设置价格
            tvPrice.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(detailBo.getPrice())));
            // The struck-through original price is shown only when it is positive; zero or a
            // negative value hides it.
            float originPrice = detailBo.getOriginalPrice();

            if (originPrice > 0) {
                tvPriceOrigin.setVisibility(View.VISIBLE);
                tvPriceOrigin.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(originPrice)));
            } else {
                tvPriceOrigin.setVisibility(View.GONE);
            }

            // 服务费
            tvFreight.setText("服务费¥ " + DateFormatUtils.getMoney(detailBo.getShopFreight()));
            // 已售量
            tvPurchaseNumber.setText("已售" + detailBo.getSalesByMonth());

            // 需要判断商家是否已经封号
            numPickController.setPickerState(shop != null ? shop.isClosing() : true, detailBo.getState());

            // 设置售后
            switch (detailBo.getAfterSalesType()) {
                case 1:
                    // 提供售后服务的类型
                    // 1 由店铺、2 由管家、其他 无

                    serviceLayout.setVisibility(View.VISIBLE);
                    tvServiceContent.setText("由店铺提供售后服务");

                    break;
                case 2:
                    serviceLayout.setVisibility(View.VISIBLE);
                    tvServiceContent.setText("由管家提供售后服务");

                    break;
                // Any after-sales type other than 1 or 2 hides the service row.
                default:
                    serviceLayout.setVisibility(View.GONE);
                    break;
            }

            // 是否需要显示优惠券规则
            couponLayout.setVisibility(detailBo.isSupportCoupon() ? View.VISIBLE : View.GONE);

            // 商品评价如果没有评论则不可点击
            if (detailBo.getTotalOfComments() > 0) {
                // With at least one comment the row is enabled, so onCommentClick can open the
                // list. With none it is disabled, and the arrow and rating are hidden.
                commentLayout.setEnabled(true);
                ivCommentNext.setVisibility(View.VISIBLE);
                ratingGoods.setVisibility(View.VISIBLE);
                tvCommnetHeader.setText("商品评价(" + detailBo.getTotalOfComments() + ")");
            } else {
                commentLayout.setEnabled(false);
                ivCommentNext.setVisibility(View.GONE);

                ratingGoods.setVisibility(View.GONE);
                tvCommnetHeader.setText("商品评价(暂无)");
            }

            // The whole detail section is hidden only when the introduction is empty and there are
            // no images. If either one is present the section stays, and setInfoContent hides just
            // an empty introduction.
            if (TextUtils.isEmpty(detailBo.getIntroduction()) && (detailBo.getImages() == null
                    || detailBo.getImages().size() <= 0)) {
                detailContentLayout.setVisibility(View.GONE);
            } else {
                detailContentLayout.setVisibility(View.VISIBLE);

                // 设置商品卖点
                setInfoContent(detailBo.getIntroduction(), tvDetailContent);

                // 商品详情
                imgsAdapter.setData(detailBo.getImages());
                // Needed because setData only replaces the data; the list redraws only after this
                // notification.
                imgsAdapter.notifyDataSetChanged();
            }


            // Posted so the scroll reset runs after the view changes above are processed, leaving
            // the page scrolled to the top.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Hides the view for null or empty text; otherwise shows it with the text, so a view hidden
     * earlier comes back on new data.
     */
    private void setInfoContent(String info, TextView tv) {
        if (TextUtils.isEmpty(info)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(info);
        }
    }

    @Override
    protected String getTitleName() {
        return "商品详情";
    }

    protected void onCommentClick(View v) {
        ActivityBuilder.toFindGoodsComments(this, goodsId);
    }

    protected void onTopbarTransBackClick(View v) {
        finish();
    }

    protected void onShopAvatarClick(View v) {
        // Reads goodsDetailBo, which fullData sets only after a successful load.
        ActivityBuilder.toFindShopMain(this, 0, goodsDetailBo.getShopId(), null, null);
    }


    /**
     * Shows each detail image URL as a full-width, centre-cropped image. picBoList is kept in step
     * with mData so that a tap opens the photo viewer at that picture.
     */
    class MyImageAdapter extends BaseListAdapter<String>
            implements View.OnClickListener {

        final ArrayList<PicBo> picBoList = new ArrayList<>();

        /**
         * 单个ITEM的高度
         */
        final int ITEM_HEIGHT;

        public MyImageAdapter(Context context) {
            super(context);

            int scr_w = context.getResources().getDisplayMetrics().widthPixels;
            // Same 39/72 ratio as the cover, so a 720 px wide screen gives 390 px rows.
            ITEM_HEIGHT = scr_w * 39 / 72;
        }

        @Override
        public void setData(List<String> list) {
            super.setData(list);

            // Rebuilt on every setData, one PicBo per URL in the same order, so list position i is
            // picture i in the viewer.
            picBoList.clear();

            for (int i = 0; i < mData.size(); i++) {
                picBoList.add(new PicBo(mData.get(i)));
            }
        }

        @Override
        public View getView(int position, View convertView, String img) {
            ImageView iv;
            // Recycled ImageViews are reused; the tag and listener are set again below, so a
            // reused view reports its new position when tapped.
            if (convertView == null) {
                iv = new ImageView(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ITEM_HEIGHT);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                convertView = iv;
            } else {
                iv = (ImageView) convertView;
            }

            ImageLoader.getInstance().displayImage(img,
                    iv,
                    LinjinConstants.GOODS_BIG_IMAGE_OPTIONS);

            iv.setTag(position);
            iv.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Ignores taps when there is no data or when the view carries no Integer position tag.
            if (ArrayUtils.isNotEmpty(mData) &&
                    v.getTag() != null && v.getTag() instanceof Integer) {
                // Passes the whole picture list, the tapped index and the total count to the photo
                // viewer.
                ActivityBuilder.toPhotoView(mContext, picBoList, (Integer) v.getTag(), mData.size());
            }
        }
    }


    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        if (loadData.what == WHAT_LOAD_DETAIL) {
            return FindBus.getGoodsDetail(this,
                    goodsId);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, loadData);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {

        // Only WHAT_LOAD_DETAIL is handled here; every result is also passed on to the base class
        // below.
        if (loadData.what == WHAT_LOAD_DETAIL) {
            ClientHttpResult res = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(res)) {
                FindGoodsDetailBo bo = (FindGoodsDetailBo) res.getBo();

                if (bo != null) {
                    fullData(bo);

                    // Hidden only after fullData has filled the views, so the user never sees the
                    // page half populated.
                    emptyView.setVisibility(View.GONE);

                    // 设置topbar透明
                    topbarLayout.setAlpha(0.0f);
                } else {
                    // A successful response without a body is treated as having no data.
                    emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_DATA);
                }

            } else {
                // A null result, or a failure that is not a lost connection, shows no-data; only a
                // reported lost connection shows the no-connection state.
                if (res != null && res.isNoConnect()) {
                    emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_CONNECT);
                } else {
                    emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_DATA);
                }
            }
        }
        super.onGetAsyncLoadDataCompleted(loadData, result);
    }

    @Override
    public boolean onAdd(int number) {
        // The picker's number is not used. One unit of this goods is added with the loaded shop,
        // price, icon, name and tags, and the order bar's boolean is returned to the picker.
        return findOrderBarLayout.addGoods(goodsDetailBo.getShop(),
                        goodsId,
                        goodsDetailBo.getPrice(),
                        goodsDetailBo.getIcon(),
                        goodsDetailBo.getName(),
                        goodsDetailBo.getFormattedTags());
    }

    @Override
    public boolean onReduce(int number) {
        // Mirrors onAdd by removing one unit with the same goods fields and returning the order
        // bar's answer.
        return findOrderBarLayout.removeGoods(goodsDetailBo.getShop(),
                goodsId,
                goodsDetailBo.getPrice(),
                goodsDetailBo.getIcon(),
                goodsDetailBo.getName(),
                goodsDetailBo.getFormattedTags());
    }


    /**
     * Any GoButlerTalkEvent delivered to this activity closes the page.
     */
    public void onEventMainThread(GoButlerTalkEvent event) {
        finish();
    }
}
