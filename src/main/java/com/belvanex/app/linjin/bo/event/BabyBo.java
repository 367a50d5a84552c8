/*
 * Holds one vote entry's display data: name, description, rank icon, image, number string, rank
 * and vote count. Both parse overloads leave the object untouched, so every field is filled only
 * through the setters or by a binder that writes fields directly. Unset ints read as 0 and unset
 * strings as null.
 */
package com.belvanex.app.linjin.bo.event;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 投票活动里的一个投票项，由 fastjson 按字段名绑定；parse 为空。
 */
public class BabyBo extends Entity {

	private static final long serialVersionUID = 2939433936728493382L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 介绍
	 */
	private String description;

	/**
	 * 排名图标
	 */
	private String icon;

	/**
	 * 投票项图片
	 */
	private String voteImage;

	/**
	 * 编号
	 */
	private String voteNumber;

	/**
	 * 排名
	 */
	private int rank;

	/**
	 * 票数
	 */
	private int votes;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getVoteImage() {
		return voteImage;
	}

	public void setVoteImage(String voteImage) {
		this.voteImage = voteImage;
	}

	public String getVoteNumber() {
		return voteNumber;
	}

	public void setVoteNumber(String voteNumber) {
		this.voteNumber = voteNumber;
	}

	/**
	 * Rank and votes are separate ints, and nothing here derives one from the other, so a caller
	 * that changes votes must set rank itself.
	 */
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getVotes() {
		return votes;
	}

	public void setVotes(int votes) {
		this.votes = votes;
	}
}
