/*
 * Holds shop data shown with goods: name, logo, lowest goods price, freight and a closed flag,
 * each read and written through plain accessors; the parse methods fill nothing.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class ServiceShopInGoodsBo extends Entity {
	
	/**
	 * 店铺名称
	 */
	private String name;
	
	
	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}

	/**
	 * 店铺logo
	 */
	private String logo;
	/**
	 * 店铺商品最低价格
	 */
	private float lowestPrice;

	/**
	 * 店铺运费
	 */
	private float freight;
	
	/**
	 * 歇业中标记
	 */
	public boolean isClosing;
	
	/**
	 * 获取店铺运费
	 */
	public float getFreight() {
		return freight;
	}

	/**
	 * 设置店铺运费
	 */
	public void setFreight(float freight) {
		this.freight = freight;
	}


	/**
	 * 获取店铺logo
	 */
	public String getLogo() {
		return logo;
	}

	/**
	 * 设置店铺logo
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	/**
	 * 获取店铺名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置店铺名称
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 是否歇业
	 */
	public boolean isClosing(){
		// Returns the public field of the same name, so the flag can be read or set either
		// directly or through these methods.
		return isClosing;
	}
	
	/**
	 * 设置是否歇业
	 */
	public void setIsClosing(boolean isClosing){
		this.isClosing = isClosing;
	}
	
	/**
	 * 获取店铺最低价格
	 */
	public float getLowestPrice() {
		// Prices are stored as float, so amounts such as 0.1 are not held exactly.
		return lowestPrice;
	}
	
	/**
	 * 设置店铺最低价格
	 */
	public void setLowestPrice(float lowestPrice){
		this.lowestPrice = lowestPrice;
	}
}
