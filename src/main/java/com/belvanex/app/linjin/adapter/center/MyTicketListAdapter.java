/*
 * Binds coupon rows of a fixed height, each showing the amount, issuer icon, name, expiry,
 * spending threshold and usage scope. The type passed to the constructor sets one look for all
 * rows. Type 2 uses a second color set, shows the state stamp and the avatar cover, and writes
 * plain text. Any other type keeps the default colors, hides the stamp and cover, and uses HTML
 * font tags to color dates, thresholds and shop or goods names. initView sets the colors once per
 * holder, and fullView rewrites the text for each bound item.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.BaseHeaderAdapter;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

/**
 * 个人中心的 我的认证卷页面
 */
public class MyTicketListAdapter extends BaseHeaderAdapter<MyTicketBo> implements LinjinConstants.IConponState,
        LinjinConstants.IConponType {

    /**
     * Never changes after construction; both initView and fullView branch on it, so one adapter
     * never mixes the two looks.
     */
    private final int conponType;
    /**
     * Row height in pixels, read once from resources and applied to every inflated row.
     */
    private final int ITEM_HEIGHT;

    private Context mContext;

    public MyTicketListAdapter(Context context, List<MyTicketBo> list, int type) {
        super(context, list);
        this.conponType = type;
        mContext = context;

        this.ITEM_HEIGHT = context.getResources().getDimensionPixelOffset(R.dimen.item_tiecket_bg_height);
    }

    @Override
    public View getView(int position, View v) {
        ViewHolder holder = null;
        if (v == null) {
            // Inflates only when no recycled view is passed. A recycled view brings back its
            // holder from the tag, already colored for this adapter's type.
            v = View.inflate(context, R.layout.item_conpon_list, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        MyTicketBo bo = (MyTicketBo) getItem(position);
        holder.fullView(bo);
        return v;
    }

    class ViewHolder {

        private CircleImageView mUserSource;
        private View coverAvatarHistory;
        private TextView tvPriceUnit, tvPrice, tvPriceFloat, tvRange, tvLimitPrice, tvLimitTime, tvSource;
        private ImageView ivStateImg;

        public ViewHolder(View view) {

            // Replaces the inflated root's params with the AbsListView type that list rows use:
            // full width and exactly ITEM_HEIGHT tall.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
            view.setLayoutParams(lp);

            tvSource = (TextView) view.findViewById(R.id.tv_conpon_source);

            mUserSource = (CircleImageView) view.findViewById(R.id.iv_conpon_source);
            coverAvatarHistory = view.findViewById(R.id.cover_conpon_avatar_history);
            tvPriceUnit = (TextView) view.findViewById(R.id.tv_ticket_price_unit);
            tvPrice = (TextView) view.findViewById(R.id.ticket_price);
            tvPriceFloat = (TextView) view.findViewById(R.id.ticket_price_float);
            tvRange = (TextView) view.findViewById(R.id.tv_ticket_range);
            tvLimitPrice = (TextView) view.findViewById(R.id.tv_ticket_limit_price);
            tvLimitTime = (TextView) view.findViewById(R.id.tv_date_limit);
            ivStateImg = (ImageView) view.findViewById(R.id.ticket_state_img);
            initView();
        }

        /**
         * Called once per holder from its constructor. Because conponType is fixed, recycled rows
         * never need recoloring.
         */
        private void initView() {

            int titleColor = Color.parseColor("#666666");
            int txtColor = Color.parseColor("#a3a3a3");
            int priceColor = Color.parseColor("#fa8b84");

            switch (conponType) {
                // Type 2 swaps in the second set of title and text colors, and the price reuses
                // the text color.
                case 2:
                    ivStateImg.setVisibility(View.VISIBLE);
                    coverAvatarHistory.setVisibility(View.VISIBLE);
                    titleColor = Color.parseColor("#cacaca");
                    txtColor = Color.parseColor("#dddddd");
                    priceColor = txtColor;
                    break;
                default:
                    ivStateImg.setVisibility(View.GONE);
                    coverAvatarHistory.setVisibility(View.GONE);
                    break;
            }

            tvPriceUnit.setTextColor(priceColor);
            tvPrice.setTextColor(priceColor);
            tvPriceFloat.setTextColor(priceColor);

            tvRange.setTextColor(txtColor);
            tvLimitPrice.setTextColor(txtColor);
            tvLimitTime.setTextColor(txtColor);

            tvSource.setTextColor(titleColor);

        }

        public void fullView(MyTicketBo bo) {
            if (bo != null) {
                //优惠卷金额   保留一位小数点
                float priceFull = bo.getCouponAmount();
                // Keeps one decimal by truncating, not rounding. For example, 12.38 becomes 123,
                // shown as "12" and ".3"; a whole 5 becomes 50, shown as "5" and ".0".
                int price = (int) (priceFull * 10);
                tvPrice.setText(price / 10 + "");
                tvPriceFloat.setText("." + price % 10);

                //优惠卷来源的图标
                if (!TextUtils.isEmpty(bo.getIssuerIcon())) {
                    ImageLoaderUtils.createImageLoader(mContext)
                            .displayImage(bo.getIssuerIcon(), mUserSource, LinjinConstants.USER_AVATAR_OPTIONS);
                } else {
                    mUserSource.setImageResource(R.drawable.icon_default_bullet_avatar);
                }

                //优惠卷名字
                if (!TextUtils.isEmpty(bo.getCouponName())) {
                    tvSource.setText(bo.getCouponName());
                } else {
                    tvSource.setText("阿福给您的来福券");
                }

                // An end time of 0 means no expiry and shows the no-limit string resource instead
                // of a date.
                if (bo.getEndTime() != 0) {
                    if (conponType == 2) {
                        tvLimitTime.setText("●  有效期至" + DateFormatUtils.getFormatEntireDayDate(bo.getEndTime()));
                    } else {
                        tvLimitTime.setText(Html.fromHtml("●  有效期至<font color='#666666'>" + DateFormatUtils.getFormatEntireDayDate(bo.getEndTime()) + "</font>"));
                    }
                } else {
                    tvLimitTime.setText(context.getText(R.string.coupon_item_time_limit_none));
                }

                //优惠卷限额
                float mConsumeMoney = LinjinHelper.getAccurateFloat(bo.getConsumeQuotaLimit());
                if (conponType == 2) {
                    int state = bo.getUsedStatus();
                    ivStateImg.setVisibility(View.VISIBLE);

                    if (mConsumeMoney == 0) {
                        tvLimitPrice.setText("● 不限额度");
                    } else {
                        tvLimitPrice.setText("●  满" + DateFormatUtils.getMoney(bo.getConsumeQuotaLimit()) + "元可用");
                    }

                    // Only states 3 and 2 set a stamp image. Any other state keeps whatever
                    // drawable the recycled row or the layout already had.
                    if (state == 3) {
                        ivStateImg.setImageResource(R.drawable.ticket_state_expire);
                    } else if (state == 2) {
                        ivStateImg.setImageResource(R.drawable.ticket_state_used);
                    }
                } else {
                    if (mConsumeMoney == 0) {
                        tvLimitPrice.setText("● 不限额度");
                    } else {
                        tvLimitPrice.setText(Html.fromHtml("●  满<font color='#666666'>" + DateFormatUtils.getMoney(bo.getConsumeQuotaLimit()) + "</font>元可用"));
                    }
                    ivStateImg.setVisibility(View.GONE);
                }

                //优惠卷使用范围
                switch (bo.getServiceRestrictions()) {
                    case 1:
                        //通用的
                        tvRange.setText(context.getString(R.string.coupon_item_range_all));
                        break;
                    case 2:
                        if (conponType == 2) {
                            tvRange.setText("●  仅限" + bo.getShopName() + "商铺使用");
                        } else {
                            tvRange.setText(Html.fromHtml("●  仅限<font color='#666666'>" + bo.getShopName() + "</font>商铺使用"));
                        }
                        break;
                    case 3:
                        if (conponType == 2) {
                            tvRange.setText("●  仅限" + bo.getGoodsName() + "商品使用");
                        } else {
                            tvRange.setText(Html.fromHtml("●  仅限<font color='#666666'>" + bo.getGoodsName() + "</font>商品使用"));
                        }
                        break;
                    default:
                        break;
                }

            } else {
                // A null item gets empty texts and a zero price; the issuer icon and the stamp are
                // left as they were.
                tvSource.setText("");

                tvPrice.setText("0");
                tvPriceFloat.setText(".0");
                tvRange.setText(".0");

                tvLimitPrice.setText("");
                tvLimitTime.setText("");
            }
        }
    }

}
