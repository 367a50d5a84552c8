/*
 * Holds one goods card: name, icon, price, original price, state and tags. Both parse overloads
 * are empty, so setters or a field binder fill it. Tags have no getter and are read back only as
 * the space-joined string from getFormattedTags.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * A goods card in a shop or on the Discover page, bound by fastjson.
 */
public class FindGoodsItemBo extends Entity {

	private static final long serialVersionUID = 6375649636115099099L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 图标
	 */
	private String icon;

	/**
	 * 价格(元)
	 */
	private float price;

	/**
	 * 原价(元)
	 */
	private float originalPrice;

	/**
	 * 商品状态，1 可购买
	 */
	private int state;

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

	/**
	 * Defaults to 0 when unset.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * 标签以空格连接，作为购物车里的商品描述；没有标签时为空串
	 */
	public String getFormattedTags() {
		// A null list gives "". A list ["new", "hot"] gives "new hot", joined by TextUtils.join
		// with one space and no trailing separator.
		return tags == null ? "" : TextUtils.join(" ", tags);
	}
}
