/*
 * Models one entry in a personal message list and orders such lists so that entries not marked
 * READ come before read ones, with the newest first inside each group. sortMsg splits a list by
 * getReadStatus, sorts each part with the shared comparator, and then rebuilds the caller's list
 * in place. The read status is not stored directly; getReadStatus derives it each time from the
 * readState int through MessageBo.ReadStatus.from.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PersonalItemBo extends Entity {
	public static final Comparator<PersonalItemBo> comparator = new Comparator<PersonalItemBo>() {
		@Override
		public int compare(PersonalItemBo msg1, PersonalItemBo msg2) {
			int result = 0;
			// A null on either side compares as equal, so nulls stay where the stable
			// Collections.sort leaves them.
			if (msg1 == null || msg2 == null) {
				result = 0;
			} else {
				final MessageBo.ReadStatus msg1Status = msg1.getReadStatus();
				final MessageBo.ReadStatus msg2Status = msg2.getReadStatus();
				if (msg1Status != msg2Status) {
					// Differing statuses are ordered by their to() value, with the smaller value
					// sorting first.
					result = msg1Status.to() <= msg2Status.to() ? -1 : 1;
				} else {
					// Same status: the later createTime sorts first, so 2000 comes before 1000;
					// equal times compare as 0.
					result = msg1.createTime < msg2.createTime ? 1
							: (msg1.createTime > msg2.createTime ? -1 : 0);
				}
			}
			return result;
		}
	};

	public static final void sortMsg(List<PersonalItemBo> list) {
		// A null or empty list is returned untouched.
		if (list == null || list.size() == 0) {
			return;
		}
		List<PersonalItemBo> readList;
		List<PersonalItemBo> unReadList;
		readList = new ArrayList<PersonalItemBo>();
		unReadList = new ArrayList<PersonalItemBo>();
		for (PersonalItemBo msgBo : list) {
			if (msgBo.getReadStatus() == MessageBo.ReadStatus.READ) {
				readList.add(msgBo);
			} else {
				unReadList.add(msgBo);
			} 
		}
		Collections.sort(readList, comparator);
		Collections.sort(unReadList, comparator);
		// The same list object is cleared and refilled with the unread part followed by the read
		// part, so the caller must pass a mutable list.
		list.clear();
		list.addAll(unReadList);
		list.addAll(readList);
	}

	private static final long serialVersionUID = 1L;

	/** 创建时间  **/
	public long createTime;

	/** 消息摘要 **/
	public String summary;

	/** 类型   **/
	public int type;

	/** 消息所属的分组Id  **/
	public long groupId;

	/**
	 * 组织架构
	 */
	public int organ;

	/**
	 * 阅读的状态
	 */
	public int readState;

	/**
	 * 工单
	 */
	public MessageBo message;

	/**
	 * 消息
	 */
	public String title;

	/**
	 * 信息头像
	 */
	public String cellImg;
	
	public long companyId;

	public MessageBo.ReadStatus getReadStatus() {
		return MessageBo.ReadStatus.from(this.readState);
	}
	public PersonalItemBo(long id, int type) {
		this.id = id;
		this.type = type;
	}

	public PersonalItemBo (){
		
	}
	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
