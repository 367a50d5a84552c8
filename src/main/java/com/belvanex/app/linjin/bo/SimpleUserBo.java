/*
 * Short profile of a comment's author.
 */
package com.belvanex.app.linjin.bo;

import java.io.Serializable;

/**
 * 评论里的用户简要信息，由 fastjson 按字段名绑定。
 */
public class SimpleUserBo implements Serializable {

	private static final long serialVersionUID = 2129833381347226639L;

	/**
	 * 昵称
	 */
	private String nickname;

	/**
	 * 头像
	 */
	private String avatar;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 性别：1 男，0 女，2 保密
	 */
	private int gender;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Image address as a string. It is null when the response has none.
	 */
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Because 0 means female and is also an int's default, a missing gender reads as female.
	 */
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
}
