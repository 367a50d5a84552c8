/*
 * Page state with a progress percentage.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class MsgPageBo extends Entity {
    private static final long serialVersionUID = 1743176131339644501L;

    @Override
    public void parse(JSONObject json) {

    }
    public boolean fixed;
    public String text;
    public int index;
    public int count;

    @Override
    public void parse(Cursor cursor) {

    }
    /**
     * Integer percentage of count over half, e.g. count 3 and half 8 give 300 / 8 = 37. A half of
     * 0 throws ArithmeticException.
     */
    public int getProgress(int half){
        return this.count * 100 / half;
    }
}
