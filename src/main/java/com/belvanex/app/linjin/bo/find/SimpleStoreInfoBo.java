/*
 * Holds a short store summary: name, minimum order price, freight, logo, cover image and three
 * flags. One constructor puts a shop id into the id field inherited from Entity, so an instance
 * can carry just that id. The parse overrides are empty, so the other fields change only through
 * the setters or by writing the public flags directly.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class SimpleStoreInfoBo extends Entity {

	private static final long serialVersionUID = -4693396857751975842L;

	/**
     * 名称
     */
    private String name;

    /**
     * 最低起送价(元)
     */
    private float lowestPrice;

    /**
     * 配送费(元)
     */
    private float freight;

    /**
     * LOGO
     */
    private String logo;

    /**
     * 是否暂定营业
     */
    public boolean isClosing = true;
    
    /**
     * 是否已收藏商铺
     */
    public boolean isCollected;
    
    /**
     * 大图
     */
    private String bigImg;
    
    /**
     * 是否支持优惠券
     */
    private boolean isSupportCoupon;

    public SimpleStoreInfoBo() {
    }

    /**
     * Sets only the inherited id. Every other field keeps its default, so isClosing is true and
     * the rest are null, zero or false.
     */
    public SimpleStoreInfoBo(long shopId) {
        this.id = shopId;
    }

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

    public float getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(float lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Starts as true, so a summary whose flag was never set reads as closing.
     */
    public boolean isClosing() {
        return isClosing;
    }

    /**
     * Writes the same field as setIsClosing, so either name works.
     */
    public void setClosing(boolean isClosing) {
        this.isClosing = isClosing;
    }
    
	public void setIsClosing(boolean isClosing) {
		this.isClosing = isClosing;
	}

	/**
	 * Starts as false, and being public it can also be changed without setIsCollected.
	 */
	public boolean isCollected() {
		return isCollected;
	}

	public void setIsCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

    /**
     * Defaults to false until setIsSupportCoupon is called.
     */
    public boolean isSupportCoupon() {
        return isSupportCoupon;
    }

    public void setIsSupportCoupon(boolean isSupportCoupon) {
        this.isSupportCoupon = isSupportCoupon;
    }
}
