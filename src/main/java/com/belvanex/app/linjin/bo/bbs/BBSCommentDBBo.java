/*
 * Local record of a comment the user submitted. It is read back from a database row by
 * parse(Cursor) or built directly by the full constructor. type holds TYPE_TOPIC or TYPE_POST, and
 * status carries the submission state.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.utlis.CompressEncrypt;

import java.util.List;

import org.json.JSONObject;

/**
 * 提交评论记录Bo
 */
public class BBSCommentDBBo extends Entity {	
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_TOPIC = 1;
	public static final int TYPE_POST = 2;
	
    public String content;
    public long userId;
    public int type;
    public CommentStateEnum status;
    public String middleId;
    /**
     * parse never reads imgs; it is filled only through the constructor or by direct assignment.
     */
    public List<BBSCommentImageDBBo> imgs;
    public long cellId;
    
    @Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		// Columns are looked up by name. Android returns -1 for a missing column, and the typed
		// getters then fail, so the query must select every column read here.
		userId = cursor.getLong(cursor.getColumnIndex("user_id"));
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        
        // The content column holds a compressed blob, which CompressEncrypt.uncompress decodes
        // back into the text.
        byte[] bContent = cursor.getBlob(cursor.getColumnIndex("comment_content"));
        content = CompressEncrypt.uncompress(bContent);
        
        type = cursor.getInt(cursor.getColumnIndex("type"));
        
        middleId = cursor.getString(cursor.getColumnIndex("middle_id"));
        
        int mStatus = cursor.getInt(cursor.getColumnIndex("status"));
        // The stored integer is mapped back to the enum through CommentStateEnum.from.
        status = CommentStateEnum.from(mStatus);
        
        cellId = cursor.getLong(cursor.getColumnIndex("cell_id"));
	}
	
	public BBSCommentDBBo(){}

	/**
	 * Create with param
	 * @param id
	 * @param content
	 * @param userId
	 * @param type
	 * @param status
	 * @param middleId
	 * @param imgs
	 * @param cellId
	 */
	public BBSCommentDBBo(long id, String content, long userId, int type,
			CommentStateEnum status, String middleId,
			List<BBSCommentImageDBBo> imgs, long cellId) {
		super();
		this.id = id;
		this.content = content;
		this.userId = userId;
		this.type = type;
		this.status = status;
		this.middleId = middleId;
		this.imgs = imgs;
		this.cellId = cellId;
	}
	
}
