/*
 * Displays one shop entry: fullView fills the logo, industry tag, name, introduction and star
 * rating from a FindStoreItemBo and keeps that object for clicks. A tap either opens the shop's
 * main page or, while the remove overlay is visible, toggles the entry's delete check box. This
 * lets the same row serve both browsing and a selection mode.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.find.FindShopIndustry;
import com.belvanex.app.linjin.bo.find.FindStoreItemBo;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.layout_find_collect_shop)
public class FindShopLayout extends VelleLorLinearLayout {
    @BindView(id = R.id.iv_cover)
    private ImageView ivCover;
    @BindView(id = R.id.tv_industry)
    private TextView mIndustry;
    @BindView(id = R.id.tv_title)
    private TextView tvTitle;
    @BindView(id = R.id.tv_content)
    private TextView tvContent;
    @BindView(id = R.id.flt_shop_close)
    private View shopCloseLayout;
    @BindView(id = R.id.rating)
    private RatingBar ratingBar;
    @BindView(id = R.id.rlt_content)
    private View contentLayout;
    @BindView(id = R.id.flt_remove_collect)
    private View mFlt;
    @BindView(id = R.id.iv_remove_collect)
    private CheckBox mDelete;

    private Activity mAct;

    private FindStoreItemBo shopBo;

    public FindShopLayout(Context context) {
        super(context);
init(context);
    }

    public FindShopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
init(context);
    }

    public FindShopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Appends two one-pixel lines of slightly different grey after the bound content and routes
     * clicks on the whole layout to onClick. It also sets the rating scale to 0–100 for the star
     * conversion in fullView.
     */
    private void init(Context context){
        View line1 = new View(context);
        line1.setBackgroundColor(Color.parseColor("#d9dcdc"));
        View line2 = new View(context);
        line2.setBackgroundColor(Color.parseColor("#e0e2e2"));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        addView(line1, lp);
        addView(line2, lp);
        setOnClickListener(this);
        ratingBar.setMax(100);
    }

    /**
     * A null argument leaves the previous content and shopBo in place.
     */
    public void fullView(FindStoreItemBo info){
        if(info != null){
            shopBo = info;
            final ImageLoader imageLoader = ImageLoader.getInstance();

            imageLoader.displayImage(info.getLogo(),
                    ivCover, LinjinConstants.FIND_IMAGE_OPTIONS);

            FindShopIndustry indust = info.getIndustry();
            if(indust == null){
                mIndustry.setVisibility(INVISIBLE);
            }else{
                mIndustry.setVisibility(VISIBLE);
                mIndustry.setText(indust.getName());
                // mutate gives this view its own copy of the background drawable, so recoloring it
                // does not change other views sharing that drawable. The background must be a
                // GradientDrawable for the cast.
                GradientDrawable myGrad = (GradientDrawable)mIndustry.getBackground().mutate();
                if(!TextUtils.isEmpty(indust.getColor())) {
                    myGrad.setColor(Color.parseColor(info.getIndustry().getColor()));
                }else{
                    // Falls back to a fixed blue when the industry carries no colour.
                    myGrad.setColor(Color.parseColor("#5fa6fb"));
                }
            }
            tvTitle.setText(shopBo.getName());
            setTextContent(tvContent, shopBo.getIntroduction());
            // The closed-shop marker is hidden for every entry filled here.
            shopCloseLayout.setVisibility(View.GONE);
            // Stars map onto the 0–100 scale set in init: 4.5 stars give progress 90.
            ratingBar.setProgress((int)(shopBo.getStar()*20));
        }
    }

    /**
     * Hides the view for null or empty text rather than leaving a blank line.
     */
    private void setTextContent(TextView tv, String content){
        if(TextUtils.isEmpty(content)){
            tv.setVisibility(View.GONE);
        }else{
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
        }
    }

    public void setActivity(Activity act) {
        mAct = act;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps on this layout open the shop when the remove overlay is hidden and toggle the
        // delete check box when it is shown. Clicks from other views only reach super.onClick.
        if(v == this && mFlt.getVisibility() == GONE){
            goShopPage(v);
        }else if(v == this && mFlt.getVisibility() == View.VISIBLE){
            if(mDelete.isChecked()){
                mDelete.setChecked(false);
            }else{
                mDelete.setChecked(true);
            }
        }
    }

    /**
     * Does nothing before fullView has set a shop. mAct comes from setActivity.
     */
    protected void goShopPage(View v) {
        if(shopBo!=null){
            ActivityBuilder.toFindShopMain(mAct, 0, shopBo.getId(), null, null);
        }
    }
}
