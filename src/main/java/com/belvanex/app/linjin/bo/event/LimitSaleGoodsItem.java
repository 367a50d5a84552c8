/*
 * Counts how many units of one limit-sale goods entry are picked, and derives the price, total and
 * id from the wrapped goods info, giving zero for each when that info is null.
 */
package com.belvanex.app.linjin.bo.event;

import java.io.Serializable;

public class LimitSaleGoodsItem implements Serializable {
	
	private static final long serialVersionUID = 7640238484634561832L;
    private int count = 0;
    private final LimitSaleItemBo goodsInfo;
    
    public LimitSaleGoodsItem(LimitSaleItemBo goodsInfo) {
    	this.goodsInfo = goodsInfo;
    }
    
    public void add() {
    	count++;
    }
    
    public void remove() {
    	// Decrements first, then clamps, so removing at zero leaves the count at 0, not -1.
    	count--;
    	if (count < 0) {
    		count = 0;
    	}
    }
    
    public int getCount() {
    	return count;
    }
    
    public LimitSaleItemBo getGoodsInfo() {
    	return goodsInfo;
    }
    
    public float getPrice() {
    	return (goodsInfo != null) ? goodsInfo.getPrice() : 0;
    }
    
    public float getTotalPrice() {
    	// Example: a count of 3 at a price of 2.5 gives 7.5, while a count of 0 or null goods info
    	// gives 0.
    	return (count > 0 && goodsInfo != null) ? count * goodsInfo.getPrice() : 0;
    }
    
    public long getGoodsId() {
    	return (goodsInfo != null) ? goodsInfo.getId() : 0;
    }
}
