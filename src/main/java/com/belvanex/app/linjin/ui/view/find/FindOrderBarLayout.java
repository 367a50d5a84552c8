/*
 * Shows the basket summary bar, with item count, total price and an order button, and owns the
 * basket itself. The basket map, its running totals and the current shop are static, so every
 * instance sees and changes the same basket until it is cleared. addGoods and removeGoods update
 * the map and the totals, and a change of shop empties the basket first. updateDisplay turns the
 * totals and the shop's closing state and lowest price into the button's text and enabled state.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.WalletItemBo;
import com.belvanex.app.linjin.bo.find.ShopCartItem;
import com.belvanex.app.linjin.bo.find.SimpleStoreInfoBo;
import com.belvanex.app.linjin.ui.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

@BindLayout(layout = R.layout.layout_find_order_bar)
public class FindOrderBarLayout extends VelleLorLinearLayout {

    @BindView(id = R.id.btn_order_goods_takeorder, clickEvent = "onTakeOrderClick", click = true)
    private Button btnTakeOrder;
    @BindView(id = R.id.tv_order_goods_count)
    private TextView tvOrderCount;
    @BindView(id = R.id.tv_order_goods_price)
    private TextView tvTotalPrice;

    /**
     * Keyed by goods id. Entries stay in the map even when their count drops to 0.
     */
    private static final Map<Long, ShopCartItem> shopCart = new HashMap<Long, ShopCartItem>();
    /**
     * Running totals: add and remove adjust them step by step, and updateData rebuilds them from
     * the map.
     */
    private static int totalCount = 0;
    private static float totalPrice = 0.0f;
    private static SimpleStoreInfoBo mShop;
    private Activity mAct;

    public static String butlerId;

    public FindOrderBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FindOrderBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindOrderBarLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Adds two 1px divider views at index 0. line1 is inserted last, so it sits on top with line2
     * directly below, both above the rest of the bar. Both share one full-width LayoutParams of
     * height 1.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View line2 = new View(context);
        line2.setBackgroundColor(Color.parseColor("#c9cace"));

        View line1 = new View(context);
        line1.setBackgroundColor(Color.parseColor("#66dddddd"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(line2, 0, lp);
        addView(line1, 0, lp);

    }

    public void setActivity(Activity act) {
        this.mAct = act;
    }

    /**
     * Passes mAct to ActivityBuilder.toConfirmOrder, so setActivity is expected before the button
     * can be tapped.
     */
    protected void onTakeOrderClick(View v) {
        ActivityBuilder.toConfirmOrder(mAct, 0);
    }

    public static SimpleStoreInfoBo getOrderShop() {
        return mShop;
    }

    /**
     * Returns the live static map, so changes made by a caller affect this basket directly.
     */
    public static Map<Long, ShopCartItem> getOderShopCart() {
        return shopCart;
    }

    public void clearAll() {
        mShop = null;
        clearShopCart();
    }

    /**
     * Static, so it keeps mShop and does not redraw any bar; clearAll also forgets the shop.
     */
    public static void clearShopCart() {
        shopCart.clear();
        totalCount = 0;
        totalPrice = 0.0f;
    }

    /**
     * A new or missing shop clears everything and redraws, leaving mShop null, so the button shows
     * the select prompt. The same shop id leaves the basket untouched and skips the redraw.
     */
    public void initShopId(long shopId) {
        if (mShop == null || mShop.getId() != shopId) {
            clearAll();

            updateData();
        }
    }

    /**
     * Null is ignored. A different shop id clears the basket first. The same id keeps the basket
     * but replaces the stored shop object, so the redraw uses its current closing and lowest-price
     * values.
     */
    public void initData(SimpleStoreInfoBo shop) {
        if (shop != null) {
            if (mShop == null || mShop.getId() != shop.getId()) {
                clearAll();
            }
            mShop = shop;

            updateData();
        }
    }

    /**
     * Rebuilds both totals from scratch by summing each entry's count and getTotalPrice, then
     * redraws. Used where the running totals may no longer match the stored prices.
     */
    public void updateData() {
        totalCount = 0;
        totalPrice = 0.0f;
        for (Map.Entry<Long, ShopCartItem> entry : shopCart.entrySet()) {
            ShopCartItem item = entry.getValue();
            totalCount += item.count;
            totalPrice += item.getTotalPrice();
        }

        updateDisplay();
    }

    private void updateDisplay() {

        tvOrderCount.setText(new StringBuilder().append(totalCount)
                .append("件商品     总计：").toString());
        tvTotalPrice.setText("￥ " + WalletItemBo.MONEY_FORMAT.format(totalPrice));

        // Button states: no shop or an empty basket leaves it disabled with the select prompt, and
        // a closed shop leaves it disabled whatever the basket holds. Otherwise the lowest price
        // is checked.
        if (mShop != null) {

            if (mShop.isClosing()) {
                btnTakeOrder.setEnabled(false);
                btnTakeOrder.setText("店铺已打烊");
            } else {
                if (totalCount > 0) {
                    // 判断低于最低配送价
                    float differ = mShop.getLowestPrice() - totalPrice;
                    // Example: lowest price 20 and total 15.5 give differ 4.5, so the button is
                    // disabled and shows the 4.5 gap. The 0.001 margin lets a total equal to the
                    // lowest price pass despite float rounding.
                    if (differ > 0.001f) {
                        btnTakeOrder.setEnabled(false);
                        btnTakeOrder.setText("还差" + WalletItemBo.MONEY_FORMAT.format(differ) + "元起送");
                    } else {
                        btnTakeOrder.setEnabled(true);
                        btnTakeOrder.setText("选好了");
                    }
                } else {
                    btnTakeOrder.setEnabled(false);
                    btnTakeOrder.setText("请选择商品");
                }
            }
        } else {
            btnTakeOrder.setEnabled(false);
            btnTakeOrder.setText("请选择商品");
        }
    }

    private ConfirmDialog clearDialog;

    /**
     * The dialog is created once and reused. Its content is set after show on each call.
     */
    private void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new ConfirmDialog(this.getContext());
        }
        clearDialog.show();
        clearDialog.setContent("购物篮中的商品不是该商的商品，需要清空。");
    }

    public int getBuyGoodCount(long goodsId) {

        ShopCartItem shopCartitem = (ShopCartItem) shopCart.get(goodsId);
        return (shopCartitem != null ? shopCartitem.count : 0);
    }

    /**
     * Returns false only for a null shop; otherwise the goods is added and true is returned. A
     * shop other than the stored one shows the dialog and empties the basket before the add. If
     * the goods is already in the basket with a new price, the stored price is replaced and
     * updateData reprices all units: 2 at 5.0 plus one at 6.0 becomes 3 at 6.0.
     */
    public boolean addGoods(SimpleStoreInfoBo shop, long goodsId, float price, String coverUrl,
                            String title, String describe) {
        boolean result = true;
        if (shop == null) {
            result = false;
        } else {
            if (mShop == null || mShop.getId() != shop.getId()) {
                showClearDialog();
                clearAll();
                mShop = shop;
            }

            ShopCartItem item = shopCart.get(goodsId);

            if (item != null) {
                item.count++;
                // With the same price, the totals grow by one unit without rescanning the map.
                if (price == item.price) {
                    totalCount++;
                    totalPrice += price;

                    updateDisplay();
                } else {
                    item.price = price;

                    updateData();
                }
            } else {
                item = new ShopCartItem();
                item.count = 1;
                item.goodsId = goodsId;
                item.price = price;

                item.coverUrl = coverUrl;
                item.title = title;
                item.describe = describe;

                shopCart.put(goodsId, item);

                totalCount++;
                totalPrice += price;

                updateDisplay();
            }

        }
        return result;
    }

    /**
     * Mirrors addGoods, with the same shop switch and return rule. A known goods loses one unit,
     * and the totals drop by the passed price, not the stored one. An unknown goods is added with
     * count 0 and leaves the totals unchanged.
     */
    public boolean removeGoods(SimpleStoreInfoBo shop, long goodsId, float price, String coverUrl,
                               String title, String describe) {
        boolean result = true;
        if (shop == null) {
            result = false;
        } else {

            if (mShop == null || mShop.getId() != shop.getId()) {
                showClearDialog();
                clearAll();
                mShop = shop;
            }

            ShopCartItem item = shopCart.get(goodsId);

            if (item != null) {
                item.count--;
                totalCount--;
                totalPrice -= price;
            } else {
                item = new ShopCartItem();
                item.count = 0;
                item.goodsId = goodsId;
                item.price = price;

                item.coverUrl = coverUrl;
                item.title = title;
                item.describe = describe;

                shopCart.put(goodsId, item);
            }

            updateDisplay();
        }
        return result;
    }

}
