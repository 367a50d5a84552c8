/*
 * Holds one system message entry as public fields: category and catalog codes, title, creation and
 * send times, type and read state. It also links to a MessageBo, a FeedbackBo and a BBSBo, and
 * carries a linked item id and group, organ and company ids.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.bo.FeedbackBo;
import com.belvanex.app.linjin.bo.bbs.BBSBo;

import org.json.JSONObject;

/**
 *  ClassName:PersonalInfoBo
 *  Function: 系统的留言
 */
public class PersonalInfoBo extends Entity{

	private static final long	serialVersionUID	= 1L;

	/** 关联类型  **/
	public int category;
	
	/** 标题  **/
	public String title;
	
	/**  时间 **/
	public long createTime;
	
	/** 发送时间  **/
	public long sendTime;
	
	/** 类型   **/
	public int type;
	
	/** 阅读状态  **/
	public int readState;
	
	public MessageBo message;
	
	/**
	 * 维修对象
	 */
	public FeedbackBo feedback;
	
	/**
	 * 关联类型
	 */
	public int catalog;
	
	/**
	 * 关联活动
	 */
	public long linkId;
	
	/**
	 * 生活汇
	 */
	public BBSBo bbs;
	
	public long groupId;
	
	/**
	 * 组织架构
	 */
	public int organ;
	
	public long companyId;
	
	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
