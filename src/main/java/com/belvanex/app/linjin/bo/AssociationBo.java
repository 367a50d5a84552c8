/*
 * Holds a creation time, a chapter count and a list of ChapterBo entries as public fields; both
 * parse overrides do nothing, so callers fill the fields directly.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动圈
 * 
 */
public class AssociationBo extends Entity {
    private static final long serialVersionUID = -5330913508426284650L;

    public long               createTime;
    /**
     * Stored on its own and never derived from the size of chapters.
     */
    public int                chapterCount; // 节数
    
    public List<ChapterBo>    chapters;     // 正文内容

    @Override
    public void parse(JSONObject json) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
