/*
 * Holds one chapter's index, title and text and is the element type of AssociationBo.chapters;
 * both parse overrides are empty.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 活动圈章节
 * 
 */
public class ChapterBo extends Entity {
    private static final long serialVersionUID = 8909767399320581742L;

    public int                index;
    public String             title;
    public String             text;

    @Override
    public void parse(JSONObject json) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
