/*
 * Collects sign-up input step by step: phone, the operation code from verification, password,
 * city, chosen community and inviter phone. Being Serializable, it can be handed from one screen
 * to the next before everything is submitted together.
 */
package com.belvanex.app.linjin.bo;

import java.io.Serializable;

/**
 * 注册时在各个界面之间传递的信息，最后一并提交。
 */
public class RegisterBo implements Serializable {

	private static final long serialVersionUID = 2850669369030040446L;

	/**
	 * 手机号
	 */
	private String phone;

	/**
	 * 验证码校验后得到的操作码
	 */
	private String operationCode;

	/**
	 * 密码（明文，提交时再做 MD5）
	 */
	private String psw;

	/**
	 * 城市
	 */
	private String city;

	/**
	 * 选中的小区 id，0 表示未选
	 */
	private long userGroupId;

	/**
	 * 选中的小区名称
	 */
	private String groupName;

	/**
	 * 邀请人手机号
	 */
	private String invitePeoplePhone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}

	/**
	 * Held as plain text, so serializing this object includes the password as typed.
	 */
	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * A long field defaults to 0, so a RegisterBo that never had a community set reads as not
	 * chosen.
	 */
	public long getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(long userGroupId) {
		this.userGroupId = userGroupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Optional. It stays null if the user never enters an inviter.
	 */
	public String getInvitePeoplePhone() {
		return invitePeoplePhone;
	}

	public void setInvitePeoplePhone(String invitePeoplePhone) {
		this.invitePeoplePhone = invitePeoplePhone;
	}
}
