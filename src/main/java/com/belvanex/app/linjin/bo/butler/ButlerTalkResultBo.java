/*
 * Holds one page of butler search results: the butler, total count, page number, result list,
 * more-row text, service types and a recommended activity. ButlerTalkItem.setData reads it,
 * treating page 1 as a new search and a total count above 3 as the signal to show the more row.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.bo.find.FindServiceBo;

import java.util.List;

import org.json.JSONObject;

/**
 * 管家聊天界面
 */
public class ButlerTalkResultBo extends Entity {

	private static final long serialVersionUID = 567965352264224246L;

	/**
	 * 搜索服务返回的管家
	 */
	private ButlerBo butler;

	/**
	 * 搜索服务返回的总记录条数
	 */
	private int totalCount;

	/**
	 * 页码
	 */
	private int pageNo;

	/**
	 * 搜索结果集合
	 */
	private List<ButlerSearchResultBo> list;

	/**
	 * 管家界面底部文案
	 */
	private String butlerMoreWords;

	/**
	 * 服务类型
	 */
	private List<FindServiceBo> serviceTypes;

	/**
	 * 按需、众筹、团购
	 */
	private ButlerSearchEventBo activities;

	/**
	 * 管家id
	 * 
	 * @return 管家id
	 */
	public String getButlerId() {
		// Converts the butler's numeric id to a string, or gives null when no butler came back.
		return butler != null ? String.valueOf(butler.getId()) :null;
	}

	public ButlerBo getButler() {
		return butler;
	}

	public void setButler(ButlerBo butler) {
		this.butler = butler;
	}

	public String getKey() {
		// Reads the key from the nested butler, or null when there is none; ButlerTalkItem shows
		// it as the butler's answer row.
		return butler != null ? butler.getKey() : null;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public List<ButlerSearchResultBo> getList() {
		return list;
	}

	public void setList(List<ButlerSearchResultBo> list) {
		this.list = list;
	}

	public String getButlerMoreWords() {
		return butlerMoreWords;
	}

	public void setButlerMoreWords(String butlerMoreWords) {
		this.butlerMoreWords = butlerMoreWords;
	}

	public List<FindServiceBo> getServiceTypes() {
		return serviceTypes;
	}

	public void setServiceTypes(List<FindServiceBo> serviceTypes) {
		this.serviceTypes = serviceTypes;
	}

	/**
	 * @return 众筹等文案
	 */
	public ButlerSearchEventBo getActivities() {
		return activities;
	}

	public void setActivities(ButlerSearchEventBo activities) {
		this.activities = activities;
	}

	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}

}
