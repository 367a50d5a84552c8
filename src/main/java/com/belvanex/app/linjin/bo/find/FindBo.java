/*
 * Groups the lists shown on a discover page: ads, service types, recommended goods and
 * guess-you-like goods, where the last two use the same FindGoodsItemBo item type. Both parse
 * overrides do nothing, so each list stays null until its setter runs, and readers must null-check
 * every getter.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * Page of Discover
 */
public class FindBo extends Entity {

	private static final long serialVersionUID = 8721627470742508518L;

	/**
     * AD列表
     */
    private List<FindAdBo> appads;

    /**
     * 服务类型列表
     */
    private List<FindServiceBo> serviceTypes;

    /**
     * 推荐商品列表
     */
    private List<FindGoodsItemBo> recommendGoodsList;
    
    /**
     * 猜你喜欢商品列表
     */
    private List<FindGoodsItemBo> guessLikeGoodsList;
    
    /**
     * Empty, so parsing from JSON leaves all four lists as they were.
     */
    @Override
    public void parse(JSONObject json) {

    }

    /**
     * Empty as well, so a Cursor source fills nothing either.
     */
    @Override
    public void parse(Cursor cursor) {

    }

	public List<FindAdBo> getAppads() {
		return appads;
	}

	public void setAppads(List<FindAdBo> appads) {
		this.appads = appads;
	}

	public List<FindServiceBo> getServiceTypes() {
		return serviceTypes;
	}

	public void setServiceTypes(List<FindServiceBo> serviceTypes) {
		this.serviceTypes = serviceTypes;
	}

	public List<FindGoodsItemBo> getRecommendGoodsList() {
		return recommendGoodsList;
	}

	public void setRecommendGoodsList(List<FindGoodsItemBo> recommendGoodsList) {
		this.recommendGoodsList = recommendGoodsList;
	}

	public List<FindGoodsItemBo> getGuessLikeGoodsList() {
		return guessLikeGoodsList;
	}

	public void setGuessLikeGoodsList(List<FindGoodsItemBo> guessLikeGoodsList) {
		this.guessLikeGoodsList = guessLikeGoodsList;
	}

	
}
