/*
 * Topic shown in a forum list. It is built by its constructors, by two create factories from an
 * uploaded topic or post, or by setData copying in a topic-flagged BBSPostBo. Both factories turn
 * the stored comment's uploaded images into PicBo entries and use the call time as the publish
 * time. equals and hashCode use only id, so instances with the same id act as one topic in sets
 * and maps. The static comparator places stick topics first and then the newest activity.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.PicBo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class BBSTopicBo extends BBSBaseBo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only TOPIC_TYPE_STICK affects the comparator; normal and ad topics are sorted together by
	 * time.
	 */
	public static final int TOPIC_TYPE_NORMAL = 0;
	public static final int TOPIC_TYPE_STICK = 1;
	public static final int TOPIC_TYPE_AD = 2;
	
	/**可否发表*/
	public int allowPost = 1;// Flag to indicate whether it's forbidden to leave records.
	
	/**索引id<论坛Id>*/
    public long forumId;
    /**位置<Cell Id>*/
    public long cellId;
    /**主题名称*/
    public String topicSubject;
    /**主题内容*/
    public String topicContent;
    
    /**发表人Id<auid>*/
    public long userId;
	/**发表人显示名称*/
    public String userRealname;
    /**发表人地址信息*/
    public String userLocation;
    /**发表人头像地址*/
    public String userAvatar;
    /**发表时间*/
	public long publishTime;

	/**
	 * Starts at 1 unless the constructor that takes a state replaces it.
	 */
	public int state = 1;
    /**帖子列表是否是置顶的*/
	public int topicType = TOPIC_TYPE_NORMAL;
	/**是否为精华评论主题*/
	public boolean goods = false;
	/**是否标记*/
	public boolean isBookmark = false;
	/**是否含有图片*/
	public boolean attach;
	/**图片*/
    public List<PicBo> imgs;
	
    public String summary;
    /**是否从帖子转成主题的*/
    public boolean isFromPost = false;
    /**上次提交时间*/
    public long lastPostTime;
    /**上次提交Id*/
    public long postId;

	public BBSTopicBo() {
		
	}
	
	/**
	 * Create with id
	 * @param id
	 */
	public BBSTopicBo(long id) {
		super();
		this.id = id;
	}

	/**
	 * @param id
	 * @param allowPost
	 * @param forumId
	 * @param topicSubject
	 * @param topicContent
	 * @param userId
	 * @param userRealname
	 * @param userLocation
	 * @param userAvatar
	 * @param publishTime
	 * @param state
	 * @param topicType
	 * @param goods
	 * @param isBookmark
	 * @param attach
	 * @param imgs
	 */
	public BBSTopicBo(long id, int allowPost, long forumId, String topicSubject,
			String topicContent, long userId, String userRealname,
			String userLocation, String userAvatar, long publishTime, int state, int topicType,
			boolean goods, boolean isBookmark, boolean attach, List<PicBo> imgs) {
		super();
		this.id = id;
		this.allowPost = allowPost;
		this.forumId = forumId;
		this.topicSubject = topicSubject;
		this.topicContent = topicContent;
		this.userId = userId;
		this.userRealname = userRealname;
		this.userLocation = userLocation;
		this.userAvatar = userAvatar;
		this.publishTime = publishTime;
		this.state = state;
		this.topicType = topicType;
		this.goods = goods;
		this.isBookmark = isBookmark;
		this.attach = attach;
		this.imgs = imgs;
		// lastPostTime starts equal to publishTime, so a new topic sorts by its publish moment
		// until a later post moves it.
		this.lastPostTime = publishTime;
	}

	/**
	 * Create with new add.
	 * @param forumId
	 * @param topicSubject
	 * @param topicContent
	 * @param userId
	 * @param userRealname
	 * @param userLocation
	 * @param userAvatar
	 * @param publishTime
	 * @param cellId
	 */
	public BBSTopicBo(long forumId, String topicSubject, String topicContent,
			long userId, String userRealname, String userLocation,
			String userAvatar, long publishTime, long cellId) {
		super();
		this.forumId = forumId;
		this.topicSubject = topicSubject;
		this.topicContent = topicContent;
		this.userId = userId;
		this.userRealname = userRealname;
		this.userLocation = userLocation;
		this.userAvatar = userAvatar;
		this.publishTime = publishTime;
		this.cellId = cellId;
		this.lastPostTime = publishTime;
	}

	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof BBSTopicBo)) return false;
		BBSTopicBo bo = (BBSTopicBo)o;
		return bo.id == id;
	}
	
	@Override
	public int hashCode() {
		// Casting the long id to int keeps equal topics on equal hashes, because equals compares
		// only id; different ids may share a hash.
		return (int)id;
	}
	
	/**
	 * Builds the local view of a topic the user has just uploaded. dataOri and bbsDBBo must be
	 * non-null; a null userBo gives an empty name and avatar. id and postId are taken from
	 * dataOri, and summary repeats the content.
	 */
	public static BBSTopicBo create(LinjinUserBo userBo, BBSUploadTopicBo dataOri, BBSCommentDBBo bbsDBBo) {
		String realName = userBo == null ? "" : userBo.getNickname();
		String avatar = userBo == null ? "" : userBo.getAvatar();
		BBSTopicBo topicBo = new BBSTopicBo(dataOri.forumId, dataOri.subject, dataOri.content, dataOri.userId, realName, dataOri.userLocation, avatar, System.currentTimeMillis(), dataOri.cellId);
    	List<BBSCommentImageDBBo> dbBos = bbsDBBo.imgs;
    	List<PicBo> picBos = null;
        // When ArrayUtils.isEmpty reports no images, picBos stays null, and the same check then
        // sets attach to false. For example, two stored images give two PicBo entries built from
        // imageId and uploadPath, and attach is true.
        if (!ArrayUtils.isEmpty(dbBos)) {
    		picBos = new ArrayList<PicBo>();
    		for (BBSCommentImageDBBo imageDBBo : dbBos) {
    			picBos.add(new PicBo(imageDBBo.imageId, imageDBBo.uploadPath));
			}
    	}
        
        topicBo.summary = dataOri.content;
        topicBo.attach = !ArrayUtils.isEmpty(picBos);
        topicBo.imgs = picBos;
        
        // The constructor used above leaves id at its default, so it is set here from the upload
        // record.
        topicBo.id = dataOri.id;
        topicBo.postId = dataOri.postId;
        
        return topicBo;
	}
	
	/**
	 * Builds a topic view from an uploaded post. forumId is fixed at 1, the subject is empty, and
	 * the post text becomes both content and summary. id becomes the post's topicId, so equals
	 * matches this view with the topic the post belongs to.
	 */
	public static BBSTopicBo create(LinjinUserBo userBo, BBSUploadPostBo dataOri, BBSCommentDBBo bbsDBBo) {
		String realName = userBo == null ? "" : userBo.getNickname();
		String avatar = userBo == null ? "" : userBo.getAvatar();
		BBSTopicBo topicBo = new BBSTopicBo(1, "", dataOri.text, dataOri.userId, realName, dataOri.userLocation, avatar, System.currentTimeMillis(), dataOri.cellId);
    	List<BBSCommentImageDBBo> dbBos = bbsDBBo.imgs;
    	List<PicBo> picBos = null;
        if (!ArrayUtils.isEmpty(dbBos)) {
    		picBos = new ArrayList<PicBo>();
    		for (BBSCommentImageDBBo imageDBBo : dbBos) {
    			picBos.add(new PicBo(imageDBBo.imageId, imageDBBo.uploadPath));
			}
    	}
        
        topicBo.summary = dataOri.text;
        topicBo.attach = !ArrayUtils.isEmpty(picBos);
        topicBo.imgs = picBos;
        topicBo.isFromPost = true;
        
        topicBo.id = dataOri.topicId;
        
        return topicBo;
	}
	
	/**
	 * 该用户的显示名称，由名称和所在地址组成
	 * @return 显示名称
	 */
	public String getDisplayName() {
		// A null name becomes empty, and a location gets two leading spaces. For example, name A
		// with location B gives "A  B", and a null location gives just "A".
		String realName = userRealname != null ? userRealname : "";
		String address = userLocation != null ? ("  " + userLocation) : "";
		return new StringBuilder(realName).append(address).toString();
	}
	
	/**
	 * Set postBo data if topic flag is true;
	 * @param postBo
	 */
	public void setData(BBSPostBo postBo) {
		// Does nothing for null or for a post whose topic flag is false. id, publishTime, state,
		// topicType and isBookmark keep their values, and lastPostTime takes the post's
		// lastReplyTime.
		if (postBo == null || !postBo.topic) return;
		userAvatar = postBo.userAvatar;
		userRealname = postBo.userRealname;
		cellId = postBo.cellId;
		userLocation = postBo.userLocation;
		userId = postBo.userId;
		lastPostTime = postBo.lastReplyTime;
		forumId = postBo.forumId;
		goods = postBo.goods;
		attach = postBo.attach;
		imgs = postBo.imgs;
		summary = postBo.postText;
		
		topicSubject = postBo.postSubject;
	}
	
	public static final Comparator<BBSTopicBo> comparator = new Comparator<BBSTopicBo>() {
		@Override
		public int compare(BBSTopicBo msg1, BBSTopicBo msg2) {
			// Stick compare.
			int topicType1 = msg1.topicType;
			int topicType2 = msg2.topicType;
			// Topics on the same side of the stick line are ordered newest first by lastPostTime,
			// falling back to publishTime when it is 0. For example, times 200 and 100 return -1,
			// which puts the first topic ahead.
			if ((topicType1 == TOPIC_TYPE_STICK && topicType2 == TOPIC_TYPE_STICK) || (topicType1 != TOPIC_TYPE_STICK && topicType2 != TOPIC_TYPE_STICK)) {// Both stick or both not stick.
				long lastPostTime1 = msg1.lastPostTime == 0 ? msg1.publishTime : msg1.lastPostTime;
				long lastPostTime2 = msg2.lastPostTime == 0 ? msg2.publishTime : msg2.lastPostTime;
				// Equal times return 0, so such topics compare as equal.
				return lastPostTime1 < lastPostTime2 ? 1 : (lastPostTime1 > lastPostTime2 ? -1 : 0);
			} else {//One stick one normal.
				// Exactly one topic is stick here, so this returns -1 when msg1 is the stick one
				// and 1 otherwise.
				return topicType1 == TOPIC_TYPE_STICK ? 
						-1 : (topicType2 == TOPIC_TYPE_STICK ? 1 : 0);
			}
		}
	};
}
