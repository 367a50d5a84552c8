/*
 * Holds one survey question as public fields: its type, position, title, description, whether an
 * answer is required, the answer text, an actives count and a list of MsgPageBo entries tied to
 * click events.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * ClassName: MsgSurveyQuestionBo
 * Function: 调查问题
 */
public class MsgSurveyQuestionBo extends Entity {

	private static final long	serialVersionUID	= 1L;
	
	
	/**
	 * 问题类型
	 */
	public int type;
	
	/**
	 * 问题索引
	 */
	public int index;

	/**
	 * 问题标题
	 */
	public String title;

	/**
	 * 问题描述
	 */
	public String description;
	
	/**
	 * 是否必填
	 */
	public boolean required;

	public int actives;
	
	/**
	 * 问题的答案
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
