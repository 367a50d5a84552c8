/*
 * Represents one express-delivery or service message and supplies list ordering, state checks and
 * a pickup countdown. The comparator orders entries by read status and then by newest sendTime.
 * ExsortMsg instead moves entries with express state 1 or 3 ahead of the rest and keeps their
 * relative order. getRemainTime measures the FREE_TIME free period from postTime against the
 * system clock, and getFormatCountDown renders the result as hours, minutes and seconds.
 * getMessageDetailCoverResource picks a header drawable from category and generalOptions.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class QuexpressListBo extends Entity implements LinjinConstants.IExpressState,
		LinjinConstants.IMsgCategory {
	public static final Comparator<QuexpressListBo> comparator = new Comparator<QuexpressListBo>() {
		@Override
		public int compare(QuexpressListBo msg1, QuexpressListBo msg2) {
			int result = 0;
			// A null on either side compares as equal.
			if (msg1 == null || msg2 == null) {
				result = 0;
			} else {
				final MessageBo.ReadStatus msg1Status = msg1.getReadStatus();
				final MessageBo.ReadStatus msg2Status = msg2.getReadStatus();
				if (msg1Status != msg2Status) {
					// Differing read statuses are ordered by their to() value, with the smaller
					// value first.
					result = msg1Status.to() <= msg2Status.to() ? -1 : 1;
				} else {
					// Same status: the larger sendTime sorts first, so 5000 comes before 3000;
					// equal times give 0.
					result = msg1.getSendTime() == msg2.getSendTime() ? 0
							: (msg1.getSendTime() < msg2.getSendTime() ? 1 : -1);
				}
			}
			return result;
		}
	};

	/**
	 * 快递状态为 1 或 3 的排在前面，其余的排在后面
	 * @param list
	 */
	public static final void ExsortMsg(List<QuexpressListBo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		List<QuexpressListBo> readList;
		List<QuexpressListBo> unReadList;
		readList = new ArrayList<QuexpressListBo>();
		unReadList = new ArrayList<QuexpressListBo>();
		for (QuexpressListBo msgBo : list) {
			// States other than 1 and 3 go to the trailing part. No sort is applied, so each part
			// keeps the input order.
			if (msgBo.getExpressState() != 1 && msgBo.getExpressState() != 3) {
				readList.add(msgBo);
			} else {
				unReadList.add(msgBo);
			}
		}
		// The caller's list is refilled in place, so it must be mutable.
		list.clear();
		list.addAll(unReadList);
		list.addAll(readList);
	}

	private static final long serialVersionUID = -8302256450390971678L;
	
	/**
	 * MINUTE, SECOND and HOUR are in milliseconds.
	 */
	private static final int MINUTE = 60 * 1000;
	private static final int SECOND = 1000;
	/**
	 * HOUR is 3,600,000 ms, so FREE_TIME = 2 * 24 * HOUR is 172,800,000 ms; this is computed in
	 * int arithmetic and stays within int range.
	 */
	private static final int HOUR = 60 * MINUTE;
	/**
	 * The pattern "00" pads each time part to at least two digits, so 5 prints as 05, while values
	 * above 99 print in full.
	 */
	private static final DecimalFormat TIME_FORMAT = new DecimalFormat("00");
	
	/** 免费时长（两天）  **/
	public static final long FREE_TIME = 2 * 24 * HOUR;
	
	/**
	 * 工单类型
	 */
	public int msgType;

	/**
	 * 消息类型
	 */
	public int category;

	/**
	 * 取单状态
	 */
	public int expressState;

	/**
	 * 描述
	 */
	public String summary;

	/** 发送时间 **/
	public long sendTime;

	/**
	 * 阅读状态
	 */
	public int readState;

	/**
	 * 描述
	 */
	public String title;

	/**
	 * 截单时间
	 */
	public long postTime;

	/**
	 * 代办事项
	 */
	public int generalOptions;

	/*** 关联组织 **/
	public String relatedId;

	/*** 重要程度 **/
	public int  importance;
	
	public List<PicBo> imgs;
	
	public QuexpressListBo (){
}
	/**
	 * Sets only the id and category; every other field keeps its default.
	 */
	public QuexpressListBo(long id, int category) {
		this.id = id;
		this.category = category;
	}
	public int getExpressState() {
		return expressState;
	}

	public void setExpressState(int expressState) {
		this.expressState = expressState;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}
	
	public List<PicBo> getImgs() {
		return imgs;
	}

	public void setImgs(List<PicBo> imgs) {
		this.imgs = imgs;
	}
	
	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}


	/**
	 * Converts the stored int code through MessageBo.GeneralOptions.from on each call; no setter
	 * exists, so the raw generalOptions field is written directly.
	 */
	public MessageBo.GeneralOptions getGeneralOptions() {
		return MessageBo.GeneralOptions.from(generalOptions);
	}

	public String getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}

	
	@Override
	public void parse(JSONObject json) {
	}
	
	@Override
	public void parse(Cursor cursor) {
	}

	public MessageBo.ReadStatus getReadStatus() {
		return MessageBo.ReadStatus.from(readState);
	}

	/**
	 * 是否已读
	 * 
	 * @return
	 */
	public boolean isReaded() {
		// True only when readState maps to READ.
		return getReadStatus() == MessageBo.ReadStatus.READ;
	}
	/**
	 * 是否已取单
	 * @return
	 */
	public boolean isTaked(){
		// Only state 2 counts as taken; any other code, including 1 and 3, returns false.
		return expressState == 2;
	}
	
	/**
	 * 判断快递状态是否一致
	 * 
	 * @return
	 */
	public  boolean isTakeStatusSame(QuexpressListBo otherBo) {
		// A null argument never matches.
		if (otherBo == null) {
			return false;
		}
		// Only the taken flag is compared, so states 1 and 3 count as the same, since neither is
		// taken.
		if(isTaked() == otherBo.isTaked()){
			return true;
		}
		return false;
	}
	
	
	public int getMessageDetailCoverResource() {
		int result;
		// Category 401 always uses the express cover and ignores generalOptions. Otherwise codes
		// 1001, 1002 and 1003 pick the water, electric and gas covers, and any other code picks
		// the generic cover.
		if (category == 401) {
			result = R.drawable.msg_topbar_cover_express;
		}else {
			switch (generalOptions) {
			case 1003:
				result = R.drawable.msg_topbar_cover_gas;
				break;

			case 1001:
				result = R.drawable.msg_topbar_cover_water;
				break;

			case 1002:
				result = R.drawable.msg_topbar_cover_electric;
				break;

			default:
				result = R.drawable.msg_topbar_cover_other;
				break;
			}
		
		}
		return result;
	}
	
	/**
	 * 获取快递剩余时间
	 * @return
	 */
	public String getRemainText() {
		// Combines the raw remaining time with its clock-style formatting.
		return getFormatCountDown(getRemainTime());
	}
	/**
	 * 获取剩余时间
	 * @return
	 */
	public long getRemainTime(){
		// Free period minus the time elapsed since postTime. For a postTime 10 hours ago this
		// gives 172,800,000 - 36,000,000 = 136,800,000 ms. The result turns negative once the
		// period has passed.
		return FREE_TIME - (System.currentTimeMillis() - postTime);
	}
	public static String getFormatCountDown(long countDown) {
		// Zero or negative countdowns print 00:00:00 rather than negative parts.
		if (countDown <= 0) {
			return "00:00:00";
		} else {
			// Hours are not capped at 24: 136,800,000 ms gives 38:00:00, and 3,723,000 ms gives 1
			// hour, 2 minutes and 3 seconds, printed as 01:02:03.
			return new StringBuilder().append(TIME_FORMAT.format(countDown / HOUR))
					 .append(":").append(TIME_FORMAT.format((countDown % HOUR) / MINUTE))
					.append(":").append(TIME_FORMAT.format((countDown % HOUR) % MINUTE / SECOND)).toString();
		}
	}

}
