/*
 * Holds what a store detail page shows: display text, rating, prices, contact data and several
 * state flags. The parse overrides are empty, so fields are filled only through the setters or,
 * for the two public flags, by direct assignment. getShopTime is the only derived value, joining
 * the opening and closing times into one display range.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * Store Detail tab
 */
public class FindStoreDetailBo extends Entity {

	private static final long serialVersionUID = -4926506243016026856L;

	/**
     * 大封面
     */
    private String bigImg;

    /**
     * 名称
     */
    private String name;

    /**
     * 描述
     */
    private String introduction;

    /**
     * 用户评分
     */
    private float star;

    /**
     * 是否暂定营业
     */
    public boolean isClosing = true;

    /**
     * 提示
     */
    private String notice;

    /**
     * 最低起送价(元)
     */
    private float lowestPrice;

    /**
     * 配送费(元)
     */
    private float freight;

    /**
     * 商家地址
     */
    private String address;

    /**
     * 营业时间
     */
    private String openingTime;

    /**
     * 打烊时间
     */
    private String closingTime;

    /**
     * 电话
     */
    private String tel;
    
    /**
     * 是否已收藏商铺
     */
    public boolean isCollected = false;

    /**
     * No defaults here, so both names stay null until their setters run.
     */
    private String industryName;
    private String communityName;

    /**
     * Reads the isSupportCoupon field declared just below, which defaults to false.
     */
    public boolean isSupportCoupon() {
        return isSupportCoupon;
    }

    public void setIsSupportCoupon(boolean isSupportCoupon) {
        this.isSupportCoupon = isSupportCoupon;
    }

    private boolean isSupportCoupon;

    /**
     * Empty, so a JSON source changes no field and every value must come through the setters.
     */
    @Override
    public void parse(JSONObject json) {
    }

    @Override
    public void parse(Cursor cursor) {

    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    /**
     * isClosing is also a public field that starts as true, so a store reads as closing until
     * setClosing(false) runs or the field is written directly.
     */
    public boolean isClosing() {
        return isClosing;
    }

    public void setClosing(boolean isClosing) {
        this.isClosing = isClosing;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

	/**
	 * isCollected is public as well and starts false, so it can be changed without this setter.
	 */
	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }
    
    /**
     * Appends the opening time, then " - ", then the closing time, skipping each part that is
     * null. Example: "09:00" and "21:00" give "09:00 - 21:00", a null closing time gives "09:00 -
     * ", and both null give " - ", so the result is never empty.
     */
    public String getShopTime() {
    	String shopTime = "";
    	
    	if (openingTime != null) {
    		shopTime = shopTime + openingTime;
    	}
    	
    	// Added without any check, so the separator appears even when both times are missing.
    	shopTime = shopTime + " - ";
    	
    	if (closingTime != null) {
    		shopTime = shopTime + closingTime;
    	}
    	
    	return shopTime;
    }
}
