/*
 * Lays out a butler chat list as rows: up to three header rows (the user's question, the butler's
 * answer, a recommended event), then one row per search result, then an optional more row. setData
 * fills results page by page, and setMyQuest and setRecommendEvent toggle header rows. Each of
 * these recomputes the header offset that getCount, getItem and getView share to map a list
 * position to a header, a result index or the more row.
 */
package com.belvanex.app.linjin.bo.butler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vellelor.app.cookbook.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.butler.ButlerTalkAdapter;
import com.belvanex.app.linjin.ui.view.bullet.ButlerTalkContentController;
import com.belvanex.app.linjin.ui.view.find.FindOrderBarLayout;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.ArrayList;
import java.util.List;

public class ButlerTalkItem implements View.OnClickListener {
	private static final String DEFAULT_MORE_WORD = "阿福的百宝袋还有更多呢，主人看看么？";

	private final Context mContext;
	private final String userAvatar;

	/** 用户提出的问题，没有自有其他 */
	private String myQuest;

	private String butlerAvatar;

	private String butlerAnswer;
	private String butlerMoreWords;
	private String butlerMoreImg;
	private ButlerSearchEventBo butlerEventBo;

	/**
	 * Each flag says whether its header row is shown; resetHeadPosDiffer must run after any of
	 * them changes, or positions shift by a row.
	 */
	private boolean hasAnswer, hasQuest, hasEvent;

	/**
	 * Set only on the first page, true when the total count exceeds 3; it adds the trailing more
	 * row.
	 */
	private boolean hasMore = false;

	private long butlerId = 0;

	/**
	 * 保存所有数据，但适配Adapter的时候要算上3个头部偏移
	 */
	private final List<ButlerSearchResultBo> mData = new ArrayList<ButlerSearchResultBo>();

	/** 头部项数 */
	private int differHeadPos = 0;

	/** 实质内容的首位位置 */
	private int contentFirstPos = 0;

	private int pageNo = 0;
	private int totalCount = 0;

	private boolean isGetRecommend = false;

	public ButlerTalkItem(ButlerTalkAdapter parentAdapter, Context context,
			String userAvatar) {
		this.mContext = context;
		this.userAvatar = userAvatar;
	}

	public boolean isGetRecommend() {
		return isGetRecommend;
	}

	/**
	 * 设置是否获得推荐、
	 * @param isGetRecommend 是否获得推荐
	 */
	public void setGetRecommend(boolean isGetRecommend) {
		this.isGetRecommend = isGetRecommend;
	}

	/**
	 * 获得自己的提问
	 * @return 获得自己的提问
	 */
	public String getMyQuest() {
		return myQuest;
	}

	/**
	 * 获取页码
	 * 
	 * @return 获取页码
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * 管家id
	 * 
	 * @return 管家id
	 */
	public long getButlerId() {
		return butlerId;
	}

	/**
	 * 点击自己发起请求回答，设置参数
	 * @param quest 请求
	 */
	public void setMyQuest(String quest) {
		myQuest = quest;
		// A null or empty question hides the question header row.
		hasQuest = !TextUtils.isEmpty(myQuest);
		resetHeadPosDiffer();
	}

	/**
	 * 设置推荐活动
	 * @param eventBo 参数
	 */
	public void setRecommendEvent(ButlerSearchEventBo eventBo) {
		butlerEventBo = eventBo;
		hasEvent = butlerEventBo != null;
		resetHeadPosDiffer();
	}

	/**
	 * 获得商品内容的块个数，自动算上商品以外的项目
	 * @return 获得内容块个数
	 */
	public int getCount() {
		// Adds the header count, since differHeadPos is minus that count; e.g. 5 results with
		// question and answer shown and hasMore true gives 5 + 2 + 1 = 8 rows.
		return this.mData.size() - differHeadPos + (hasMore ? 1 : 0);
	}

	/**
	 * 重新构造头部项，根据内容是否有，减去头部
	 */
	private void resetHeadPosDiffer() {
		// differHeadPos ends as minus the number of shown headers (0 to -3), and contentFirstPos
		// as that number, which is the first list position holding a result.
		differHeadPos = 0;
		if (hasQuest)
			differHeadPos--;
		if (hasAnswer)
			differHeadPos--;
		if (hasEvent)
			differHeadPos--;

		contentFirstPos = 0 - differHeadPos;
	}

	/**
	 * 根据管家获取的数据设置数据
	 * 
	 * @param result 获得其中的数据
	 */
	public void setData(ButlerTalkResultBo result) {
		if (result != null) {
			pageNo = result.getPageNo();
			totalCount = result.getTotalCount();
			// Page的首页要重新填写管家数据，数据结果也要初始化
			if (pageNo == 1) {
				// Publishes the butler id on a static field of FindOrderBarLayout, which is state
				// shared beyond this object.
				FindOrderBarLayout.butlerId = result.getButlerId();

				butlerAnswer = result.getKey();
				hasAnswer = !TextUtils.isEmpty(butlerAnswer);

				// Replaces any event set earlier through setRecommendEvent; hasQuest is kept, so
				// the question row survives a new first page.
				butlerEventBo = result.getActivities();
				hasEvent = butlerEventBo != null;
				resetHeadPosDiffer();

				butlerMoreWords = result.getButlerMoreWords();
				if (TextUtils.isEmpty(butlerMoreWords))
					butlerMoreWords = DEFAULT_MORE_WORD;

				// Only page one sets this, so later pages keep the first page's decision.
				hasMore = totalCount > 3;

				ButlerBo butler = result.getButler();
				if (butler != null) {
					butlerId = butler.getId();
					butlerAvatar = butler.getIcon();
				}
				// Clearing before the append below makes page one start a new list, while later
				// pages add to it.
				this.mData.clear();
			}
			if (result.getList() != null)
				this.mData.addAll(result.getList());
			// The more row shows the first result's icon, or null when the list is empty.
			butlerMoreImg = mData.size() > 0 ? mData.get(0).getIcon() : null;
		}

	}

	/**
	 * 根据位置返回数据，其中包含会话和商品数据
	 * @param position 位置
	 * @return 数据
	 */
	public Object getItem(int position) {
		if (position < contentFirstPos) {
			// position-- runs only when the flag is true, because && short-circuits, so position
			// counts down past shown headers. E.g. with no question and both answer and event
			// shown, 0 returns the answer, while 1 drops to 0 at the answer check and falls
			// through to the event.
			if (hasQuest && position-- == 0)
				return myQuest;
			if (hasAnswer && position-- == 0)
				return butlerAnswer;
			// After the question and answer checks, the only header left is the event.
			return butlerEventBo;
		}
		// Turns a list position into a result index; e.g. with three headers, position 3 becomes
		// index 0, and an index past the results means the more row.
		position += differHeadPos;
		return position < mData.size() ? getContentItem(position) : butlerMoreWords;
	}

	/**
	 * 根据位置返回商品数据
	 * @param contentPos 内容位置
	 * @return 内容
	 */
	public ButlerSearchResultBo getContentItem(int contentPos) {
		return contentPos >= 0 && contentPos < mData.size() ? mData
				.get(contentPos) : null;
	}

	/**
	 * 返回对应的View
	 * @param position 对应的item位置
	 * @param convertView 可复用的布局
	 * @param context Activity的上下文
	 * @return 对应的View
	 */
	public View getView(int position, View convertView, Context context) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_bullet_talk,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Picks the header by position in the same order as getItem: question, then answer, then
		// event.
		if (position < contentFirstPos) {
			if (position == 0) {
				if (hasQuest) {
					viewHolder.fullTalk(myQuest, true, butlerAvatar,hasData());
				} else if (hasAnswer) {
					viewHolder.fullTalk(butlerAnswer, false, butlerAvatar,hasData());
				} else if (hasEvent) {
					viewHolder.fullEvent(butlerEventBo, butlerAvatar);
				}
			}
			else if (position == 1) {
				// Position 1 is the answer only when both question and answer are shown; otherwise
				// the second header is the event.
				if (hasQuest && hasAnswer) {
					viewHolder.fullTalk(butlerAnswer, false, butlerAvatar,hasData());
				} else {
					viewHolder.fullEvent(butlerEventBo, butlerAvatar);
				}
			} else
				viewHolder.fullEvent(butlerEventBo, butlerAvatar);
		} else {
			// Same offset as getItem; positions past the end of mData draw the more row, with this
			// object as its click listener.
			position += differHeadPos;
			if (position < mData.size()) {
				viewHolder.fullGoods(mData.get(position), butlerAvatar);
			} else
				viewHolder.fullButlerMore(butlerMoreImg, butlerMoreWords,
						butlerAvatar, this);
		}

		return convertView;
	}
	
	/**
	 * 是否有数据
	 * @return 是否有数据
	 */
	private boolean hasData(){
		// When false, a butler answer is drawn as a no-result message instead of a normal talk
		// bubble.
		return butlerEventBo!=null||mData.size()>0;
	}

	class ViewHolder {

		View userLayout;
		CircleImageView ivUserAvatar;
		TextView tvUserTalk;
		View butlerLayout;
		ButlerTalkContentController butlerContentController;

		public ViewHolder(View convertView) {
			userLayout = convertView.findViewById(R.id.rlt_side_user);
			ivUserAvatar = (CircleImageView) convertView.findViewById(R.id.iv_user_avatar);
			tvUserTalk = (TextView) convertView.findViewById(R.id.tv_user_talk);
			
			butlerLayout = convertView.findViewById(R.id.rlt_side_bullet);
			butlerContentController = new ButlerTalkContentController(convertView);
		}
		
		
		
		public void fullEvent(ButlerSearchEventBo item, String butlerAvatar){
			userLayout.setVisibility(View.GONE);
			butlerLayout.setVisibility(View.VISIBLE);
			butlerContentController.fullEvent(item, butlerAvatar);
		}
		
		public void fullButlerMore(String firstImg, String wordsMore, String butlerAvatar,View.OnClickListener listenerMore) {
			userLayout.setVisibility(View.GONE);
			butlerLayout.setVisibility(View.VISIBLE);
			butlerContentController.fullMoreMsg(butlerAvatar, wordsMore,firstImg,listenerMore);
			
			
		}
		
		private void fullButlerNoResult(String wordsNoData,String butlerAvatar){
			userLayout.setVisibility(View.GONE);
			butlerLayout.setVisibility(View.VISIBLE);
			butlerContentController.fullNodataMsg(butlerAvatar, wordsNoData);
		}
		
		/**
		 * 填写管家自己的话
		 * @param talk 说的话
		 * @param isUserTalk 是否用户发言
		 * @param butlerAvatar 管家头像
		 * @param hasData 是否有数据
		 */
		public void fullTalk(String talk, boolean isUserTalk, String butlerAvatar, boolean hasData){
			if(isUserTalk){
				userLayout.setVisibility(View.VISIBLE);
				butlerLayout.setVisibility(View.GONE);
				tvUserTalk.setText(talk);
				
				ImageLoader.getInstance().displayImage(userAvatar, ivUserAvatar,
						LinjinConstants.USER_AVATAR_CIRCLE_OPTIONS);
			}else if(hasData){
				userLayout.setVisibility(View.GONE);
				butlerLayout.setVisibility(View.VISIBLE);
				butlerContentController.fullTalk(butlerAvatar, talk);
			}else{
				fullButlerNoResult(talk, butlerAvatar);
			}
		}
		
		public void fullGoods(ButlerSearchResultBo item, String butlerAvatar){
			userLayout.setVisibility(View.GONE);
			butlerLayout.setVisibility(View.VISIBLE);
			butlerContentController.fullView(item,butlerAvatar);
		}

	}

	@Override
	public void onClick(View v) {
		// Opens the more screen from the more row, carrying the current question, butler id,
		// butler avatar and recommendation flag.
		ActivityBuilder.toButlerMore(mContext, myQuest, butlerId, butlerAvatar , isGetRecommend);
	}

}
