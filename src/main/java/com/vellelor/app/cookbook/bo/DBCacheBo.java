/*
 * Represents one cache row read from the database. parse(Cursor) takes _id and decompresses the
 * CONTENT blob into value; JSON input is ignored.
 */
package com.vellelor.app.cookbook.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.utlis.CompressEncrypt;

import org.json.JSONObject;

/**
 * 数据库缓存表 TB_CACHE 的一条记录，CONTENT 列是压缩后的内容
 */
public class DBCacheBo extends Entity {
    private static final long serialVersionUID = 1L;

    /**
     * 解压后的缓存内容
     */
    private String value;

    public String getValue() {
        return value;
    }

    /**
     * 缓存只从数据库读取，不从服务器的 JSON 读入
     */
    @Override
    public void parse(JSONObject json) {
    }

    @Override
    public void parse(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        // Both _id and CONTENT must be among the query's columns, because getColumnIndex returns
        // -1 for a column that is missing.
        value = CompressEncrypt.uncompress(cursor.getBlob(cursor.getColumnIndex("CONTENT")));
    }
}
