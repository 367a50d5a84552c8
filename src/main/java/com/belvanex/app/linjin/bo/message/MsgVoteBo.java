/*
 * Holds one survey or vote attached to a message as public fields: end time, whether a vote has
 * been cast, participant count, owning message id, type, state (not started, running, ended),
 * actives, the answer text and a list of click-linked MsgPageBo entries.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * ClassName: MsgVoteBo
 * Function: 调查、投票
 */
public class MsgVoteBo extends Entity {

	private static final long	serialVersionUID	= -7704628914514196439L;

	/**
	 * 时间
	 */
	public long endTime;

	/**
	 * 是否已经投票
	 */
	public boolean isVoted;

	/**
	 * 参与人数
	 */
	public int members;

	/**
	 * 所属的消息
	 */
	public long messageId;

	/**
	 * 类型(调查，投票)
	 */
	public int type;

	/**
	 * 状态（未开始   进行中  已结束）
	 */
	public int state;
	
	/**
	 * 调查投票的活动 
	 */
	public int actives;
	
	/**
	 * 投票的答案
	 */
	public String answer;
	
	/**
	 * 点击事件
	 */
	public List<MsgPageBo> pages;

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
