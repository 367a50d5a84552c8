/*
 * Carries the data for evaluating an order: the order number, its goods list and the butler id.
 * Butler details can be attached later through setButler. The only constructor takes the three
 * values, so there is no no-argument form and butler starts as null. Both parse methods leave the
 * object unchanged.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单评价界面
 */
public class OrderEvaluateBo extends Entity {

	private static final long serialVersionUID = -3554487922183921049L;

	/**
	 * 订单编号
	 */
	private String number;

	/**
	 * 订单的详细商品
	 */
	private List<OrderDetailGoodsBo> goodsList;
	/**
	 * 管家信息
	 */
	private OrderButlerInfoBo butler;

	/**
	 * 配送员 id
	 */
	private String butlerId;

	/**
	 * Stores the list reference as given. Neither butler nor the inherited id is set here.
	 */
	public OrderEvaluateBo(String number, List<OrderDetailGoodsBo> goodsList,
			String butlerId) {
		super();
		this.number = number;
		this.goodsList = goodsList;
		this.butlerId = butlerId;
	}
	
	

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}




	public OrderButlerInfoBo getButler() {
		return butler;
	}

	public void setButler(OrderButlerInfoBo butler) {
		this.butler = butler;
	}

	public List<OrderDetailGoodsBo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<OrderDetailGoodsBo> goodsList) {
		this.goodsList = goodsList;
	}

	

	public String getButlerId() {
		return butlerId;
	}

	public void setButlerId(String butlerId) {
		this.butlerId = butlerId;
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

	@Override
	public void parse(JSONObject json) {
		
	}


}
