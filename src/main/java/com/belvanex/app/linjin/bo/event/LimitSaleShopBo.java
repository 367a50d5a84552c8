/*
 * Holds a shop's name, freight and logo as an Entity, and both parse overrides are empty, so these
 * fields change only through the setters.
 */
package com.belvanex.app.linjin.bo.event;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class LimitSaleShopBo extends Entity {
	
	private static final long serialVersionUID = -5232544295022335959L;
	
	//店铺名称
	private String name;
	
	//配送费
	private float freight;
	
	//店铺LOGO
	private String logo;
	
	/**
	 * Empty, so a JSON object changes no field here.
	 */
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
	
}
