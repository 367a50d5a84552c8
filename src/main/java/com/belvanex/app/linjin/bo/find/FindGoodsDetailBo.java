/*
 * Holds the data of a goods detail page: name and images, shop id, logo, freight and summary,
 * prices, rating, monthly sales, state, after-sales type, coupon flag, comment count, selling
 * points, detail images and tags. Both parse overloads are empty, so setters or a field binder
 * fill it. Tags are write-only: setTags stores them, and getFormattedTags is the one way to read
 * them back, as a single space-joined string.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * Goods detail page data, bound by fastjson. The coupon setter drops the "is" prefix, so both
 * "supportCoupon" and "isSupportCoupon" keys bind.
 */
public class FindGoodsDetailBo extends Entity {

	private static final long serialVersionUID = -5643228429509866714L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 封面
	 */
	private String icon;

	/**
	 * 店铺id
	 */
	private long shopId;

	/**
	 * 店铺LOGO
	 */
	private String shopLogo;

	/**
	 * 店铺服务费(元)
	 */
	private float shopFreight;

	/**
	 * 所属店铺
	 */
	private SimpleStoreInfoBo shop;

	/**
	 * 评星(0-5)
	 */
	private float star;

	/**
	 * 价格(元)
	 */
	private float price;

	/**
	 * 原价(元)
	 */
	private float originalPrice;

	/**
	 * 月销量
	 */
	private int salesByMonth;

	/**
	 * 商品状态，1 可购买
	 */
	private int state;

	/**
	 * 售后类型：1 由店铺、2 由管家、其他 无
	 */
	private int afterSalesType;

	/**
	 * 是否支持优惠券
	 */
	private boolean supportCoupon;

	/**
	 * 评论总数
	 */
	private int totalOfComments;

	/**
	 * 商品卖点
	 */
	private String introduction;

	/**
	 * 商品详情图片地址
	 */
	private List<String> images;

	/**
	 * 标签
	 */
	private List<String> tags;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * shopId is a long here, while shop also carries shop data; the two are set independently and
	 * nothing keeps them in step.
	 */
	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public float getShopFreight() {
		return shopFreight;
	}

	public void setShopFreight(float shopFreight) {
		this.shopFreight = shopFreight;
	}

	public SimpleStoreInfoBo getShop() {
		return shop;
	}

	public void setShop(SimpleStoreInfoBo shop) {
		this.shop = shop;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(float originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getSalesByMonth() {
		return salesByMonth;
	}

	public void setSalesByMonth(int salesByMonth) {
		this.salesByMonth = salesByMonth;
	}

	/**
	 * An unset state reads as 0, which is not the purchasable value 1.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns the stored code unchanged, so the default 0 falls under the case with no after-sales
	 * service.
	 */
	public int getAfterSalesType() {
		return afterSalesType;
	}

	public void setAfterSalesType(int afterSalesType) {
		this.afterSalesType = afterSalesType;
	}

	public boolean isSupportCoupon() {
		return supportCoupon;
	}

	public void setSupportCoupon(boolean supportCoupon) {
		this.supportCoupon = supportCoupon;
	}

	public int getTotalOfComments() {
		return totalOfComments;
	}

	public void setTotalOfComments(int totalOfComments) {
		this.totalOfComments = totalOfComments;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	/**
	 * Stores the list reference as given. There is no getter, so later changes to that list show
	 * up in getFormattedTags.
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * 标签以空格连接，作为购物车里的商品描述；没有标签时为空串
	 */
	public String getFormattedTags() {
		// For tags ["spicy", "large"] this returns "spicy large". A null list returns "" without
		// calling TextUtils.join, and an empty list also gives "".
		return tags == null ? "" : TextUtils.join(" ", tags);
	}
}
