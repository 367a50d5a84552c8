/*
 * Holds an attachment's name and URL as public fields; its parse overrides are empty, so values
 * come from direct assignment or a field-binding creator.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 附件
 * 
 */
public class FileBo extends Entity {
    private static final long serialVersionUID = 1L;

    public String             name;     // 附件名称
    public String             url;      // 附件地址
    
    @Override
    public void parse(JSONObject json) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
