/*
 * Carries one page of a shop's goods together with a shop summary and paging info. getPageList
 * turns the goods and the total count from pageInfo into a JsonCreator.PageList.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.belvanex.app.linjin.bo.PageInfo;

import java.util.List;

import org.json.JSONObject;

public class GetGoodsByShopIdBo extends Entity {

	private static final long serialVersionUID = -5408478061340236351L;
	private PageInfo pageInfo;
	private SimpleStoreInfoBo shop;
	private List<FindGoodsItemBo> list;
	
	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public SimpleStoreInfoBo getShop() {
		return shop;
	}

	public void setShop(SimpleStoreInfoBo shop) {
		this.shop = shop;
	}

	public List<FindGoodsItemBo> getList() {
		return list;
	}

	public void setList(List<FindGoodsItemBo> list) {
		this.list = list;
	}
	
	/**
	 * Returns null when pageInfo is missing, because the sum cannot be set without it. Otherwise
	 * the goods list is passed on without a null check.
	 */
	public JsonCreator.PageList getPageList() {
		if (pageInfo == null) {
			return null;
		}
		
		final JsonCreator.PageList pageList = new JsonCreator.PageList();

        // The sum comes from getTotalCount, not from the size of list, so it can be larger than
        // the number of items on this page.
        pageList.setSum(pageInfo.getTotalCount());
        pageList.setList(list);
		
		return pageList;
	}
}
