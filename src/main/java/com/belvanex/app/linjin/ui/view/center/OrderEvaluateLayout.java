/*
 * Evaluation form for an order. It holds a title and icon, the shop name with a star rating, a
 * list of goods rated through EvaluateGoodsAdapter, and a free-text comment. XML attributes read
 * in init fix at inflation which sections show. The fill methods put data in, and the get methods
 * read the user's input back. fillGoodsInfo must run before getGoodsEvaluate, because that method
 * reads from the adapter fillGoodsInfo creates.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.EvaluateGoodsAdapter;
import com.belvanex.app.linjin.bo.center.EvaluateOrderBo;
import com.belvanex.app.linjin.bo.center.GoodsStars;
import com.belvanex.app.linjin.bo.center.OrderDetailShop;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.List;

@BindLayout(layout = R.layout.layout_order_evaluate)
public class OrderEvaluateLayout extends VelleLorLinearLayout {

	@BindView(id = R.id.evaluate_title_icon)
	private ImageView titleIconImage;

	@BindView(id = R.id.evaluate_title)
	private TextView titleText;

	@BindView(id = R.id.evaluate_shop_name)
	private TextView shopNameText;

	@BindView(id = R.id.rating_comment)
	private RatingBar shopRateBar;

	@BindView(id = R.id.linjinlist)
	private ListView linjinList;

	@BindView(id = R.id.evaluate_comment_edit)
	private EditText commentEdit;

	@BindView(id = R.id.shop_rate_layout)
	private RelativeLayout shopLayout;

	@BindView(id = R.id.shop_goods_layout)
	private RelativeLayout shopGoodsLayout;

	private String evaluateTitle;
	private boolean showEvaluateIcon;
	private boolean showEvaluateShop;
	private boolean showEvaluateGoodsList;
	private boolean showEvaluateCommnet;
	private boolean showUserComment;
	private boolean showMerchantComment;
	private EvaluateGoodsAdapter evaluateAdapter;
	private EvaluateOrderBo evaluateBo;
	private List<GoodsStars> goodsStars;

	public OrderEvaluateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OrderEvaluateLayout(Context context, AttributeSet attrs) {
		// Both shorter constructors pass style 0 to the three-argument super constructor.
		super(context, attrs, 0);
	}

	public OrderEvaluateLayout(Context context) {
		super(context, null, 0);
	}

	/**
	 * Defaults are set first, so without an attribute set every section is hidden and there is no
	 * title. The evaluateBo created here is not the one fillGoodsInfo writes the shop id into.
	 */
	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		evaluateBo = new EvaluateOrderBo();
		evaluateTitle = null;
		showEvaluateIcon = false;
		showEvaluateShop = false;
		showEvaluateGoodsList = false;
		showEvaluateCommnet = false;
		showUserComment = false;
		showMerchantComment = false;

		if (attrs != null) {
			// styleable indices: title, icon, shop, goods list, comment, user comment, merchant comment
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderEvaluateLayout, 0, 0);
			// Indices are read by position, so reordering the styleable attributes changes which
			// flag each index reads.
			evaluateTitle = typedArray.getString(0);
			showEvaluateIcon = typedArray.getBoolean(1, false);
			showEvaluateShop = typedArray.getBoolean(2, false);
			showEvaluateGoodsList = typedArray.getBoolean(3, false);
			showEvaluateCommnet = typedArray.getBoolean(4, false);
			showUserComment = typedArray.getBoolean(5, false);
			showMerchantComment = typedArray.getBoolean(6, false);
			typedArray.recycle();
		}
		// A missing title attribute leaves the title text empty.
		titleText.setText(evaluateTitle);
		shopLayout.setVisibility(showEvaluateShop ? View.VISIBLE : View.GONE);
		titleIconImage.setVisibility(showEvaluateIcon ? View.VISIBLE : View.GONE);
		shopGoodsLayout.setVisibility(showEvaluateGoodsList ? View.VISIBLE : View.GONE);
		commentEdit.setVisibility(showEvaluateCommnet ? View.VISIBLE : View.GONE);
		shopRateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			}
		});
	}

	/**
	 * This list is separate from the adapter's ratings, and getGoodsEvaluate reads the adapter,
	 * not this field.
	 */
	public List<GoodsStars> getGoodsStars() {
		return goodsStars;
	}

	public void setGoodsStars(List<GoodsStars> goodsStars) {
		this.goodsStars = goodsStars;
	}

	/**
	 * Makes the shop rating display-only, so the user cannot change it.
	 */
	public void setRatingBarUseless() {
		shopRateBar.setIsIndicator(true);
	}

	public void fillShopInfo(String shopName) {
		shopNameText.setText(shopName);
	}

	public void fillShopStar(float rate) {
		shopRateBar.setRating(rate);
	}

	/**
	 * Each call builds a new adapter over the shop's goods and gives it the passed evaluateBo. The
	 * shop id is written into that same evaluateBo.
	 */
	public void fillGoodsInfo(OrderDetailShop shopBo, EvaluateOrderBo evaluateBo, Context context) {
		evaluateAdapter = new EvaluateGoodsAdapter(context, shopBo.getGoodsList(), evaluateBo);
		linjinList.setAdapter(evaluateAdapter);
		linjinList.setDividerHeight(0);
		linjinList.setVerticalFadingEdgeEnabled(false);
		linjinList.setBackgroundColor(Color.parseColor("#f5f5f5"));
		evaluateBo.setShopId(shopBo.getId());
	}

	public void fillMerchangtKey(String merchangtKey) {

	}

	/**
	 * Returns whatever text is in the field, or an empty string if nothing was typed, even when
	 * the field is hidden.
	 */
	public String getCommentEvaluate() {
		String conent = commentEdit.getText().toString();
		return conent;
	}

	/**
	 * Returns the current rating, whether the user set it or fillShopStar did.
	 */
	public float getShopEvaluate() {
		return shopRateBar.getRating();
	}

	/**
	 * Throws if fillGoodsInfo has not run, because evaluateAdapter is still null.
	 */
	public List<GoodsStars> getGoodsEvaluate() {
		evaluateAdapter.getGoodsStars();
		return evaluateAdapter.getGoodsStars();
	}

	/**
	 * The avatar goes into the title icon with USER_AVATAR_OPTIONS.
	 */
	public void fillAvatar(String avatarUrl) {
		ImageLoaderUtils.createImageLoader(getContext()).displayImage(avatarUrl, titleIconImage, LinjinConstants.USER_AVATAR_OPTIONS);
	}
}
