package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.PicBo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class BBSPostBo extends BBSBaseBo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Upper limit on the comments attached to a post, at 2.
	 */
	public static final int MAX_COMMENTNUM = 2;
	
	public boolean topic;//true means topic post,false means regular post.
	public long topicId;
	public String postSubject;//subject.
	public String postText;//content.
	public long userId;
	public String userRealname;
	public String userLocation;
	public String userAvatar;
	//Time
	public long createTime;
	public long lastReplyTime;
	//State
	public int state;
	public int commentsCount;
	//Normal data
	public List<BBSCommentBo> comments;
	public boolean attach;
	public List<PicBo> imgs;
	//topic flag
	public boolean goods;
	public BBSQuoteBo quote;
	public long cellId;
	public int topicType;
	//forum id
	public long forumId = 1;
	public String topicSubject;

	public BBSPostBo() {
		
	}

	/**
	 * for delete operation.
	 * @param id
	 * @param topicId
	 * @param cellId
	 */
	public BBSPostBo(long id, long topicId, long cellId) {
		super();
		this.id = id;
		this.topicId = topicId;
		this.cellId = cellId;
	}

	/**
	 * Create with new add.
	 * @param topicId
	 * @param postSubject
	 * @param postText
	 * @param userId
	 * @param userRealname
	 * @param userLocation
	 * @param userAvatar
	 * @param createTime
	 */
	public BBSPostBo(long topicId, String postSubject, String postText,
			long userId, String userRealname, String userLocation,
			String userAvatar, long createTime) {
		super();
		this.topicId = topicId;
		this.postSubject = postSubject;
		this.postText = postText;
		this.userId = userId;
		this.userRealname = userRealname;
		this.userLocation = userLocation;
		this.userAvatar = userAvatar;
		this.createTime = createTime;
		// A new post has no replies yet, so its last reply time starts at its create time for
		// sorting.
		this.lastReplyTime = createTime;
	}

	/**
	 * 
	 * @param topicId
	 * @param postSubject
	 * @param postText
	 * @param userId
	 * @param userRealname
	 * @param userLocation
	 * @param userAvatar
	 * @param createTime
	 * @param state
	 * @param commentsCount
	 * @param comments
	 * @param imgs
	 * @param goods
	 * @param topicType
	 * @param attach
	 * @param topic
	 * @param cellId
	 * @param forumId
	 */
	public BBSPostBo(long topicId, String postSubject, String postText,
			long userId, String userRealname, String userLocation,
			String userAvatar, long createTime, int state, int commentsCount,
			List<BBSCommentBo> comments, List<PicBo> imgs, boolean goods,
			int topicType, boolean attach, boolean topic, long cellId,
			long forumId) {
		super();
		this.topicId = topicId;
		this.postSubject = postSubject;
		this.postText = postText;
		this.userId = userId;
		this.userRealname = userRealname;
		this.userLocation = userLocation;
		this.userAvatar = userAvatar;
		this.createTime = createTime;
		this.lastReplyTime = createTime;
		this.state = state;
		this.commentsCount = commentsCount;
		this.comments = comments;
		this.imgs = imgs;
		this.goods = goods;
		this.topicType = topicType;
		this.attach = attach;
		this.topic = topic;
		this.cellId = cellId;
		this.forumId = forumId;
	}
	
	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
	
	/**
	 * Create or return data from package!
	 * @param userBo
	 * @param dataOri
	 * @param bbsDBBo
	 * @return
	 */
	public static BBSPostBo create(LinjinUserBo userBo, BBSUploadPostBo dataOri, BBSCommentDBBo bbsDBBo) {
		// A missing user gives empty strings for name and avatar rather than null.
		String realName = userBo == null ? "" : userBo.getNickname();
		String avatar = userBo == null ? "" : userBo.getAvatar();
		// The subject is left empty and the time is now, because an uploaded post carries only
		// text.
		BBSPostBo postBo = new BBSPostBo(dataOri.topicId, "", dataOri.text, dataOri.userId, realName, dataOri.userLocation, avatar, System.currentTimeMillis());
    	
    	List<BBSCommentImageDBBo> dbBos = bbsDBBo.imgs;
    	List<PicBo> picBos = null;
        // picBos stays null when there are no images, and attach then becomes false.
        if (!ArrayUtils.isEmpty(dbBos)) {
    		picBos = new ArrayList<PicBo>();
    		for (BBSCommentImageDBBo imageDBBo : dbBos) {
    			picBos.add(new PicBo(imageDBBo.imageId, imageDBBo.uploadPath));
			}
    	}
        
        // The id comes from the upload data, replacing the default left by the constructor.
        postBo.id = dataOri.id;
        postBo.attach = !ArrayUtils.isEmpty(picBos);
        postBo.imgs = picBos;
        
        return postBo;
	}
	
	/**
	 * Create or return data from package!
	 * @param userBo
	 * @param dataOri
	 * @param bbsDBBo
	 * @return
	 */
	public static BBSPostBo create(LinjinUserBo userBo, BBSUploadTopicBo dataOri, BBSCommentDBBo bbsDBBo) {
		String realName = userBo == null ? "" : userBo.getNickname();
		String avatar = userBo == null ? "" : userBo.getAvatar();
		// Built from a topic upload: the topic's own id goes in as topicId, and the subject and
		// content as the post's subject and text.
		BBSPostBo postBo = new BBSPostBo(dataOri.id, dataOri.subject, dataOri.content, dataOri.userId, realName, dataOri.userLocation, avatar, System.currentTimeMillis());
    	
    	List<BBSCommentImageDBBo> dbBos = bbsDBBo.imgs;
    	List<PicBo> picBos = null;
        if (!ArrayUtils.isEmpty(dbBos)) {
    		picBos = new ArrayList<PicBo>();
    		for (BBSCommentImageDBBo imageDBBo : dbBos) {
    			picBos.add(new PicBo(imageDBBo.imageId, imageDBBo.uploadPath));
			}
    	}
    	
        // The post id is the one the topic upload carries in postId.
        postBo.id = dataOri.postId;
        postBo.attach = !ArrayUtils.isEmpty(picBos);
        postBo.imgs = picBos;
        
        return postBo;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof BBSPostBo)) return false;
		BBSPostBo bo = (BBSPostBo)o;
		// Two posts are equal only when both id and topicId match, since an id alone may repeat
		// across topics.
		return bo.id == id && bo.topicId == topicId;
	}
	
	@Override
	public int hashCode() {
		// Hash built from the same two fields as equals; for example id 5 and topicId 7 hash the
		// string "5---7".
		return new StringBuffer().append(id).append("---").append(topicId).hashCode();
	}
	
	/**
	 * 该用户的名称。如果UserRealName为空，则返回空字符串
	 * @return 名称
	 */
	public String getUserRealName() {
		return userRealname != null ? userRealname : "";
	}
	
	/**
	 * 该用户的显示名称，由名称和所在地址组成
	 * @return 显示名称
	 */
	public String getDisplayName() {
		String realName = userRealname != null ? userRealname : "";
		// Two spaces go between name and location; a null location adds nothing, so a name "Li"
		// with location "A" gives "Li  A".
		String address = userLocation != null ? ("  " + userLocation) : "";
		return new StringBuilder(realName).append(address).toString();
	}
	
	public static final Comparator<BBSPostBo> comparator = new Comparator<BBSPostBo>() {
		@Override
		public int compare(BBSPostBo msg1, BBSPostBo msg2) {
			// A zero reply time falls back to the create time.
			long lastReplyTime1 = msg1.lastReplyTime == 0 ? msg1.createTime : msg1.lastReplyTime;
			long lastReplyTime2 = msg2.lastReplyTime == 0 ? msg2.createTime : msg2.lastReplyTime;
			// Orders newest first; two equal times give 0.
			return lastReplyTime1 > lastReplyTime2 ? -1 : (lastReplyTime1 == lastReplyTime2 ? 0 : 1);
		}
	};
}
