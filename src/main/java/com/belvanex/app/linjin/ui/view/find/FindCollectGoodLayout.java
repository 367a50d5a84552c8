/*
 * Renders one row of a goods-collection list. fullView fills the image, the shop logo, the name,
 * the introduction, the price and optional badges from a FindGoodsCollectBo, or resets the row to
 * placeholders when given null. The whole row is its own click listener: it opens the goods detail
 * screen when the remove panel is gone and toggles the remove checkbox when that panel is visible.
 * setActivity must be called before a click can open a screen, because the navigation uses the
 * stored activity.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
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
import com.belvanex.app.linjin.bo.find.FindGoodsCollectBo;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.layout_collect_goods_item)
public class FindCollectGoodLayout extends VelleLorLinearLayout {

	@BindView(id = R.id.collect_good_icon)
	private ImageView mGoodIcon;
	@BindView(id = R.id.good_name)
	private TextView mGoodName;
	@BindView(id = R.id.good_introduction)
	private TextView mGoodInfo;
	@BindView(id = R.id.good_price)
	private TextView mGoodPrice;
	@BindView(id = R.id.copunuse)
	private ImageView mCopunUse;
	@BindView(id = R.id.iv_shop_cover)
	private CircleImageView mShopIcon;
	@BindView(id = R.id.iv_remove_collect)
	private CheckBox mDelete;
	@BindView(id = R.id.good_sold_number)
	private TextView mGoodSoldNumber;
	@BindView(id = R.id.flt_good_solded)
	private View mGoodSolded;
	@BindView(id = R.id.flt_remove_collect)
	private View mFlt;

	private FindGoodsCollectBo goodBo;
	private Activity mAct;

	public FindCollectGoodLayout(Context context) {
		super(context);
		init(context);
	}

	public FindCollectGoodLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FindCollectGoodLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Appends two full-width, one-pixel divider views in two shades of grey as children of
		// this layout.
		View line1 = new View(context);
		line1.setBackgroundColor(Color.parseColor("#d9dcdc"));
		View line2 = new View(context);
		line2.setBackgroundColor(Color.parseColor("#e0e2e2"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		addView(line1, lp);
		addView(line2, lp);
		// Only clicks on the row itself are handled in onClick, which checks that v is this
		// layout.
		setOnClickListener(this);
	}

	/**
	 * 填充View中的数据
	 * 
	 * @param info
	 * @param visFlag
	 *            为true时不显示优惠券、已购和销量标记
	 */
	public void fullView(FindGoodsCollectBo info, boolean visFlag) {
		if (info != null) {
			goodBo = info;
			ImageLoader.getInstance().displayImage(info.getIcon(), mGoodIcon, LinjinConstants.FIND_IMAGE_OPTIONS);

			// Without a shop, the default shop icon is used in place of a logo.
			if (info.getShop() == null)
				mShopIcon.setImageResource(R.drawable.default_icon_find_shop);
			else
				ImageLoader.getInstance().displayImage(info.getShop().getLogo(), mShopIcon, LinjinConstants.FIND_SHOP_OPTIONS);
			
			// The coupon badge needs coupon support and visFlag false. INVISIBLE rather than GONE
			// keeps the row layout steady between items.
			if (info.isSupportCoupon() && !visFlag){
				mCopunUse.setVisibility(View.VISIBLE);
				mCopunUse.setImageResource(R.drawable.icon_goods_coupon);
			}
			else
				mCopunUse.setVisibility(View.INVISIBLE);
			
			if (info.isPurchased() && !visFlag)
				mGoodSolded.setVisibility(View.VISIBLE);
			else
				mGoodSolded.setVisibility(View.INVISIBLE);
			
			mGoodName.setText(info.getName());
			mGoodInfo.setText(info.getIntroduction());
			mGoodPrice.setText("￥" + info.getPrice());
			
			// The sales count appears only when it is non-empty and visFlag is false, prefixed
			// with a "sold" label.
			if (!visFlag && !TextUtils.isEmpty(info.getSalesCount())) {
				mGoodSoldNumber.setVisibility(View.VISIBLE);
				mGoodSoldNumber.setText("已售" + info.getSalesCount());
			} else {
				mGoodSoldNumber.setVisibility(View.INVISIBLE);
			}
		} else {
			// A null item clears the texts and badges and shows placeholder images; the
			// sales-count view and the stored goodBo are not touched.
			mGoodPrice.setText("");
			mGoodName.setText("");
			mGoodInfo.setText("");
			mGoodSolded.setVisibility(View.INVISIBLE);
			mCopunUse.setVisibility(View.INVISIBLE);
			mGoodIcon.setImageResource(R.drawable.default_bg_square_img);
			mShopIcon.setImageResource(R.drawable.default_icon_find_shop);
		}
	}

	public void setActivity(Activity act) {
		mAct = act;
	}

	/**
	 * 设置相关的点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Behaviour depends on the remove panel. GONE opens the goods detail, VISIBLE toggles the
		// checkbox, and INVISIBLE does nothing.
		if (v == this && mFlt.getVisibility() == View.GONE) {
			goShopPage(v);
		} else if (v == this && mFlt.getVisibility() == View.VISIBLE) {
			if (mDelete.isChecked()) {
				mDelete.setChecked(false);
			} else {
				mDelete.setChecked(true);
			}
		}
	}

	protected void goShopPage(View v) {
		// Opens the goods detail screen for the bound item's id; nothing happens until fullView
		// has stored an item.
		if (goodBo != null) {
			ActivityBuilder.toFindGoodsDetail(mAct, goodBo.getId());
		}
	}
}
