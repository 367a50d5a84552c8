/*
 * Holds an image's name and URL and turns lists of them into ImageCellBo items for the image pager
 * view.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.view.imagePager.ImageCellBo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PicBo extends Entity {
    private static final long serialVersionUID = 1L;

    public String             name;
    public String             url;

    public PicBo() {
        super();
    }

    /**
     * Sets the id field inherited from Entity together with the url; name stays null.
     */
    public PicBo(long id, String url) {
        super();
        this.id = id;
        this.url = url;
    }

    public PicBo(String url) {
        super();
        this.url = url;
    }

    @Override
    public void parse(JSONObject json) {
        // A missing url stays null while a missing name becomes "", so callers must check url for
        // null but not name.
        this.url = JSONUtils.getString(json, "url", null);
        this.name = JSONUtils.getString(json, "name", "");
    }

    @Override
    public void parse(Cursor cursor) {
    }

    // //////////////// 静态成员-Util /////////////////

    public static List<ImageCellBo> toImageCellBoList(List<PicBo> list) {
        List<ImageCellBo> returnList = null;
        // Null or empty input returns null, not an empty list. Otherwise each PicBo gives one
        // ImageCellBo, in the same order, built from its url with null as the second argument; for
        // example, two pictures give a list of two items.
        if (list == null || list.size() == 0) {
            returnList = null;
        } else {
            returnList = new ArrayList<ImageCellBo>();
            for (PicBo picBo : list) {
                ImageCellBo cellBo = new ImageCellBo(picBo.url, null);
                returnList.add(cellBo);
            }
        }

        return returnList;
    }

}
