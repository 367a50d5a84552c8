/*
 * Serializable base for records that have a long id; each subclass fills itself from a server
 * JSONObject or from the current row of a database Cursor.
 */
package com.vellelor.app.cookbook.bo;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 实体基类：一条记录，可从服务器的 JSON 或本地数据库的游标读入
 */
public abstract class Entity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The field is public so that subclasses' parse methods can set it directly.
     */
    public long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public abstract void parse(JSONObject json);

    public abstract void parse(Cursor cursor);
}
