/*
 * Holds a pushed message kept in the local database: an id, the owning user id, the content and a
 * type. parse(Cursor) restores a row by column name and decompresses the content blob with
 * CompressEncrypt. parse(JSONObject) is empty, so instances come from the constructor or from the
 * database.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.utlis.CompressEncrypt;

import org.json.JSONObject;

/**
 * 推送 消息
 * 
 *
 */
public class NotifyBo extends Entity {

    private static final long serialVersionUID = 1L;

    // ////////////// 存到本地数据库 /////////////////
    public int                uuid;
    public long               userId;
    public String             content;

    public int                type;

    public NotifyBo() {
        super();
    }

    public NotifyBo(int uuid, long userId, String content, int type) {
        super();
        this.uuid = uuid;
        this.userId = userId;
        this.content = content;
        this.type = type;
    }

    @Override
    public void parse(JSONObject json) {

    }

    @Override
    public void parse(Cursor cursor) {

        // getColumnIndex returns -1 for a column the query did not select, and reading at -1
        // fails, so the query must include uuid_id, user_id, content and type.
        this.uuid = cursor.getInt(cursor
                .getColumnIndex("uuid_id"));
        this.userId = cursor.getLong(cursor
                .getColumnIndex("user_id"));
        
        byte[] bContent = cursor.getBlob(cursor
                .getColumnIndex("content"));
        // The content column holds compressed bytes, so it is read as a blob and turned back into
        // text here.
        this.content = CompressEncrypt.uncompress(bContent);
        this.type = cursor.getInt(cursor
                .getColumnIndex("type"));

    }

}
