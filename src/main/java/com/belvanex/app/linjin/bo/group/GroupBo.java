/*
 * Holds one group record with its contact details and a list of GroupUserBo entries, and moves it
 * between JSON text, a database cursor and memory. parse(JSONObject) fills every field and
 * rebuilds the user list. parse(Cursor) decompresses a stored blob into JSON and hands it to that
 * same parse, and chargeData does the same from a raw string. toJson writes the fields back,
 * storing each user entry as the string from GroupUserBo.toJsonStr, which parse reads back with
 * getString and parses again. Identity for equals and hashCode rests on id alone.
 */
package com.belvanex.app.linjin.bo.group;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.utlis.CompressEncrypt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBo extends Entity {

    private static final long serialVersionUID = 1L;

    public  String                  name;
    public  String                  logo;        // 机构logo
    public  String                  address;
    public  String                  tel;
    public List<GroupUserBo> userGroups;
    public  boolean                 oc;
    /**
     * Not read by parse or written by toJson, so it keeps its value across a re-parse and is lost
     * in serialization.
     */
    public  boolean                 selected     = false;
    /**
     * Set from the cursor's _id column in parse(Cursor) or through the setter, never from JSON.
     */
    private long                    rowId        = 0l;
    public  boolean                 front;
    public  String                  englishName;

    @Override
    public void parse(JSONObject json) {
        id = json.optLong("id");
        address = json.optString("address");
        name = json.optString("name");
        logo = json.optString("logo");
        tel = json.optString("tel");
        oc = json.optBoolean("oc");
        front = JSONUtils.getBoolean(json, "front", false);
        englishName = JSONUtils.getString(json, "englishName", "");

        // The list is cleared in place rather than replaced, so a reference taken earlier through
        // getUserGroups sees the new entries. An absent "userGroups" member leaves it empty.
        if (userGroups == null) {
            userGroups = new ArrayList<GroupUserBo>();
        } else {
            userGroups.clear();
        }
        // 解析该机构下所有家庭
        JSONArray jsonArray = json.optJSONArray("userGroups");
        if (jsonArray != null) {

            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    // Each element is read as a string and parsed by the GroupUserBo constructor,
                    // matching toJson, which stores entries as strings. An element whose getString
                    // throws is logged and skipped, so the list can end up shorter than the array.
                    GroupUserBo item = new GroupUserBo(jsonArray.getString(i));
                    userGroups.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void parse(Cursor cursor) {
        if (cursor != null) {
            byte[] cellInfo =
                    cursor.getBlob(cursor.getColumnIndex("cell_info"));

            // 解压缩cellInfo
            String uncompress = CompressEncrypt.uncompress(cellInfo);

            JSONObject json;
            try {
                json = new JSONObject(uncompress);
                parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Read after the JSON step and outside its try, so rowId is set even when the blob
            // does not parse as JSON.
            rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        }
    }

    public void chargeData(String jsonStr) {
        // Null or empty input leaves every field as it was.
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject json;
            try {
                json = new JSONObject(jsonStr);
                parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJson() {
        try {
            JSONObject vala = new JSONObject();
            vala.put("id", id);
            vala.put("name", name);
            vala.put("logo", logo);
            vala.put("address", address);
            vala.put("tel", tel);
            vala.put("oc", oc);
            vala.put("front", front);
            vala.put("englishName", englishName);

            JSONArray userGroupsArray = new JSONArray();
            if (userGroups != null) {
                int size = userGroups.size();
                for (int i = 0; i < size; i++) {
                    // Entries go in as JSON strings, not nested objects. A null userGroups gives
                    // an empty array.
                    userGroupsArray.put(userGroups.get(i).toJsonStr());
                }
            }
            vala.put("userGroups", userGroupsArray);
            return vala.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws, so callers get an empty string rather than null.
        return "";
    }

    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof GroupBo) {
                GroupBo bo = (GroupBo) o;
                // Only ids are compared; name, logo and the other fields play no part.
                if (bo.id == this.id) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of id, e.g. id 4294967297 gives 1, so equal ids always hash alike
        // while distinct ids can collide.
        return (int) id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public List<GroupUserBo> getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(List<GroupUserBo> userGroups) {
        this.userGroups = userGroups;
    }

    public boolean isOc() {
        return oc;
    }

    public void setOc(boolean oc) {
        this.oc = oc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}
