/*
 * One image attached to a locally stored comment. It holds the local file path, the path returned
 * after upload, the server image id, the owning comment id and the upload state. It is read from a
 * database row or created from just a file path.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class BBSCommentImageDBBo extends Entity {

	private static final long serialVersionUID = 1L;
   
    public String filePath;
    public String uploadPath;
    public CommentStateEnum state;
    public long commentId;
    public long imageId;

	@Override
	public void parse(JSONObject object) {
		
	}
	
	@Override
	public void parse(Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex("_id"));
        
        filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        
        uploadPath = cursor.getString(cursor.getColumnIndex("upload_path"));
        
        commentId = cursor.getLong(cursor.getColumnIndex("comment_id"));
        
        imageId = cursor.getLong(cursor.getColumnIndex("image_id"));
        
        int iState = cursor.getInt(cursor.getColumnIndex("status"));
        state = CommentStateEnum.from(iState);
	}
	
	public BBSCommentImageDBBo(){}
	
	/**
	 * Create with param
	 * @param filePath
	 */
	public BBSCommentImageDBBo(String filePath) {
		super();
		this.filePath = filePath;
	}

}
