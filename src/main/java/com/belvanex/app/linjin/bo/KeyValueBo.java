/*
 * A fixed key and value pair with a changeable selection flag, whose equality and hash depend only
 * on the key.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.utlis.StringUtils;

import org.json.JSONObject;

public class KeyValueBo extends Entity {
    private static final long serialVersionUID = 1L;
    
    public final String key;
    public final String value;

    public boolean       isSelect = false;

    public KeyValueBo(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof KeyValueBo)) {
            return false;
        }

        KeyValueBo oBo = (KeyValueBo) o;
        String oKey = oBo.key;
        // If the other pair's key is blank the result is false, even when an object is compared
        // with itself, so pairs with blank keys are never found by lookups that use equals.
        if (StringUtils.isBlank(oKey)) {
            return false;
        }

        return oKey.equals(key);
    }

    @Override
    public int hashCode() {
        // Uses only key, matching equals; a null key throws NullPointerException here.
        return key.hashCode(); // 以key为基本比较对象
    }

    @Override
    public void parse(JSONObject json) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
