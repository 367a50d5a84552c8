/*
 * Describes one Discover banner ad: its type code, image, title, the ids that type points to, and
 * notice HTML with its images. It only stores values, and its callers choose what to open from
 * type. Both parse overloads are empty, so setters or a field binder fill it.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * One ad of the Discover banner, bound by fastjson; the type decides what a tap opens.
 */
public class FindAdBo extends Entity {

	private static final long serialVersionUID = -552821356564015777L;

	/**
	 * 类型：1 公告、2 商品、3 店铺、4 抽奖、5 限时折扣、6 投票活动
	 */
	private int type;

	/**
	 * 图片地址
	 */
	private String link;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 店铺id
	 */
	private String shopId;

	/**
	 * 商品id
	 */
	private String goodsId;

	/**
	 * 关联id（抽奖、限时折扣、投票活动的id）
	 */
	private String relatedId;

	/**
	 * 公告内容（HTML）
	 */
	private String content;

	/**
	 * 公告图片地址列表
	 */
	private List<String> contentImages;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	/**
	 * An unset type reads as 0, which is none of the listed codes.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The shop, goods and related ids are separate String fields, each null until set.
	 */
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getContentImages() {
		return contentImages;
	}

	public void setContentImages(List<String> contentImages) {
		this.contentImages = contentImages;
	}
}
