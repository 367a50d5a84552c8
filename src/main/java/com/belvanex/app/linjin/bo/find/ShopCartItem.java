/*
 * Plain mutable cart row with public fields that callers read and write directly, and
 * getTotalPrice is its only derived value.
 */
package com.belvanex.app.linjin.bo.find;

/**
 * 存储在本地购物车项
 */
public class ShopCartItem {
    
    /**
     * 商品ID
     */
    public long goodsId;
    
    /**
     * 封面
     */
    public String coverUrl;
    
    /**
     * 标题
     */
    public String title;
    
    /**
     * 描述
     */
    public String describe;
    
    /**
     * 商品数量
     */
    public int count;
    
    /**
     * 单价
     */
    public float price;
    
    /**
     * 总计
     */
    public float getTotalPrice() {
    	// Computed again on each call, so a price of 3.5 with a count of 4 gives 14.0.
    	return price * count;
    }
}
