/*
 * Shows one goods card with its image, shop avatar, name, current price and struck-through
 * original price. The card is filled from one of three data objects, and a tap passes the id of
 * whichever object was shown last to ActivityBuilder.toFindGoodsDetail. Each fullView overload
 * records a type code and its data object, and onGoodsItemClick switches on that code to pick the
 * id. For shop goods the card can also carry a quantity picker: startUpNumpick inflates it and
 * wires its add and reduce callbacks to the shared FindOrderBarLayout cart. For that reason
 * setOrderBarLayout must be called before the user taps the picker, and startUpNumpick must run
 * before fullView if the picker is to show the cart count.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.butler.ButlerSearchResultBo;
import com.belvanex.app.linjin.bo.butler.ServiceGoodsBo;
import com.belvanex.app.linjin.bo.find.FindGoodsItemBo;
import com.belvanex.app.linjin.bo.find.SimpleStoreInfoBo;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.layout_goods_item)
public class FindGoodsLayout extends VelleLorLinearLayout {

    @BindView(id = R.id.iv_goods_img)
    private ImageView ivGoodsImg;
    @BindView(id = R.id.tv_goods_name)
    private TextView tvGoodsName;
    @BindView(id = R.id.tv_goods_price)
    private TextView tvPrice;
    @BindView(id = R.id.tv_goods_price_org)
    private TextView tvPriceOriginal;
    /**
     * Clicks anywhere on the item root go to onGoodsItemClick. The same root is hidden whenever a
     * fullView call gets null data.
     */
    @BindView(id = R.id.llt_goods_item_root, clickEvent = "onGoodsItemClick", click = true)
    private View itemRoot;
    @BindView(id = R.id.iv_shop_avatar)
    private CircleImageView ivShopAvatar;

    private FindGoodsItemBo goodsItemBo;
    /**
     * Kept across fullView calls, because a null shop argument leaves the previously stored shop
     * in place. The picker callbacks read this field to know which shop a cart change belongs to.
     */
    private SimpleStoreInfoBo shopBo;
    private Activity mAct;

    public FindNumpickController numPickController;
    private FindOrderBarLayout findOrderBarLayout;

    private ButlerSearchResultBo butlerSearchResultBo;
    private ServiceGoodsBo serviceGoodsBo;
    private static final int TYPE_BUTLER_MORE = 1;
    private static final int TYPE_SHOP_MAIN = 2;
    private static final int TYPE_BUTLER_SERVICE = 3;
    /**
     * 0 means no fullView call has happened yet, and then a click does nothing. Each fullView
     * overload sets this before its null check, so even a hidden card remembers its kind; the
     * other two data fields may keep old values, but only the one matching this code is read.
     */
    private int type = 0;

    public FindGoodsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FindGoodsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FindGoodsLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the super constructor returns, so it expects the bound views to exist already.
     * The strike-through paint flag makes the original price render crossed out.
     */
    private void init() {
        tvPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setActivity(Activity act) {
        this.mAct = act;
    }

    /**
     * Takes the id from the object matching the last fullView kind and passes mAct along, so
     * setActivity should be called first. A null object for that kind makes the tap do nothing.
     */
    protected void onGoodsItemClick(View v) {
        switch (type) {
            case TYPE_SHOP_MAIN:
                if (goodsItemBo != null) {
                    ActivityBuilder.toFindGoodsDetail(mAct, 0, goodsItemBo.getId());
                }
                break;
            case TYPE_BUTLER_MORE:
                if (butlerSearchResultBo != null) {
                    ActivityBuilder.toFindGoodsDetail(mAct, 0, butlerSearchResultBo.getId());
                }
                break;
            case TYPE_BUTLER_SERVICE:
                if (serviceGoodsBo != null) {
                    ActivityBuilder.toFindGoodsDetail(mAct, 0, serviceGoodsBo.getId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the card for a service goods object: null hides the root, otherwise both images, the
     * name and both prices are set. The price text wraps the currency sign in small tags, so
     * Html.fromHtml renders it smaller than the amount.
     */
    public void fullView(ServiceGoodsBo data) {
        type = TYPE_BUTLER_SERVICE;

        this.serviceGoodsBo = data;
        if (serviceGoodsBo == null) {
            itemRoot.setVisibility(View.GONE);
        } else {
            itemRoot.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(serviceGoodsBo.getShopImg(),
                    ivShopAvatar, LinjinConstants.FIND_SHOP_OPTIONS);

            ImageLoader.getInstance().displayImage(serviceGoodsBo.getIcon(), ivGoodsImg,
                    LinjinConstants.FIND_IMAGE_OPTIONS);
            tvGoodsName.setText(serviceGoodsBo.getName());

            tvPrice.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils
                    .getMoney(serviceGoodsBo.getPrice())));
            tvPriceOriginal.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils
                    .getMoney(serviceGoodsBo.getOriginalPrice())));
        }
    }

    /**
     * Fills the card the same way as the service overload, but for a search result; the shop
     * avatar URL comes from the result itself. Picker state is not touched.
     */
    public void fullView(ButlerSearchResultBo data) {
        type = TYPE_BUTLER_MORE;

        this.butlerSearchResultBo = data;
        if (butlerSearchResultBo == null) {
            itemRoot.setVisibility(View.GONE);
        } else {
            itemRoot.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(butlerSearchResultBo.getShopImg(),
                    ivShopAvatar, LinjinConstants.FIND_SHOP_OPTIONS);

            ImageLoader.getInstance().displayImage(butlerSearchResultBo.getIcon(), ivGoodsImg,
                    LinjinConstants.FIND_IMAGE_OPTIONS);
            tvGoodsName.setText(butlerSearchResultBo.getName());

            tvPrice.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils
                    .getMoney(butlerSearchResultBo.getPrice())));
            tvPriceOriginal.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils
                    .getMoney(butlerSearchResultBo.getOriginalPrice())));
        }
    }

    /**
     * Inflates the picker stub and keeps a controller for it. A ViewStub leaves the hierarchy once
     * it is inflated, so a second call would find no stub; call this once per item. The picker
     * starts hidden through enablePicker(false) until fullView sets its state.
     */
    public void startUpNumpick() {
        ViewStub stub = (ViewStub) findViewById(R.id.stub_numpick);
        View pickerRoot = stub.inflate();
        numPickController = new FindNumpickController(pickerRoot);

        numPickController.enablePicker(false);
        numPickController.setOnNumChangeListener(new FindNumpickController.OnNumChangeListener() {

            // Each callback needs both a stored shop and stored goods; otherwise it returns false
            // and the controller keeps its count. The cart call's boolean decides the same thing.
            // findOrderBarLayout is used here without a null check, so setOrderBarLayout must come
            // first.
            @Override
            public boolean onReduce(int pickNumber) {
                if (shopBo != null && goodsItemBo != null) {
                    return findOrderBarLayout.removeGoods(shopBo, goodsItemBo.getId(),
                            goodsItemBo.getPrice(), goodsItemBo.getIcon(),
                            goodsItemBo.getName(), goodsItemBo.getFormattedTags());
                } else {
                    return false;
                }
            }

            @Override
            public boolean onAdd(int pickNumber) {
                if (shopBo != null && goodsItemBo != null) {
                    return findOrderBarLayout.addGoods(shopBo, goodsItemBo.getId(),
                            goodsItemBo.getPrice(), goodsItemBo.getIcon(),
                            goodsItemBo.getName(), goodsItemBo.getFormattedTags());
                } else {
                    return false;
                }
            }
        });
    }

    public void setOrderBarLayout(FindOrderBarLayout bar) {
        this.findOrderBarLayout = bar;

    }

    /**
     * Fills the card for a shop's goods and syncs the picker with the shared cart. Example: shopBo
     * is non-null and open, state is 1, and the cart holds 2 of this id, so the picker is visible,
     * shows 2 and has reduce enabled. If shopBo is null, the avatar still uses the shop stored
     * earlier. The picker check below reads the parameter, though, so the shop counts as closed
     * and the picker is hidden.
     */
    public void fullView(FindGoodsItemBo data, SimpleStoreInfoBo shopBo) {
        type = TYPE_SHOP_MAIN;

        this.goodsItemBo = data;
        if (goodsItemBo == null) {
            itemRoot.setVisibility(View.GONE);
        } else {
            itemRoot.setVisibility(View.VISIBLE);

            if (shopBo != null) {
                this.shopBo = shopBo;
            }

            ImageLoader.getInstance().displayImage(this.shopBo != null ? this.shopBo.getLogo() : null
                    , ivShopAvatar, LinjinConstants.FIND_SHOP_OPTIONS);

            ImageLoader.getInstance().displayImage(data.getIcon(), ivGoodsImg,
                    LinjinConstants.FIND_IMAGE_OPTIONS);
            tvGoodsName.setText(data.getName());

            tvPrice.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils
                    .getMoney(data.getPrice())));
            tvPriceOriginal.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils
                    .getMoney(data.getOriginalPrice())));
            // Passed to the picker, which treats only state 1 as available for picking.
            int goodsType = goodsItemBo.getState();

            if (numPickController != null) {

                // Without an order bar the count falls back to 0. setCurrentCount also clamps the
                // count to the picker's range.
                if (findOrderBarLayout != null) {
                    numPickController.setCurrentCount(findOrderBarLayout
                            .getBuyGoodCount(goodsItemBo.getId()));
                } else {
                    numPickController.setCurrentCount(0);
                }

                boolean isShopClosed = (shopBo != null ? shopBo
                        .isClosing() : true);
                numPickController.setPickerState(isShopClosed, goodsType);
            }
        }
    }
}
