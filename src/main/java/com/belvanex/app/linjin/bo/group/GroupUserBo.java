/*
 * Pairs a user-group id with a RoomBo and converts it to and from JSON text. The string
 * constructor and chargeData feed parse(JSONObject), and toJsonStr writes the id and room back in
 * the string form that GroupBo keeps in its list.
 */
package com.belvanex.app.linjin.bo.group;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserBo extends Entity {

    private static final long serialVersionUID = 1L;
    private RoomBo            room;

    public GroupUserBo(String uesrGroup) {
        // An empty or null string skips parsing, leaving id as Entity initialises it and room
        // unset.
        chargeData(uesrGroup);
    }

    public GroupUserBo() {

    }

    public GroupUserBo(RoomBo room) {
        this.room = room;
    }

    @Override
    public void parse(JSONObject json) {
        id = JSONUtils.getLong(json, "id", 0);

        // A new RoomBo replaces any earlier room on each parse. It is built from the "room"
        // member, which optJSONObject gives as null when that member is absent.
        room = new RoomBo(json.optJSONObject("room"));

    }

    @Override
    public void parse(Cursor cursor) {

    }

    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof GroupUserBo) {
                GroupUserBo bo = (GroupUserBo) o;
                // Only ids are compared, consistent with hashCode below.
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

    public RoomBo getRoom() {
        return room;
    }

    public void setRoom(RoomBo room) {
        this.room = room;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    public String toJsonStr() {
        JSONObject userGroup;
        try {
            userGroup = new JSONObject();
            userGroup.put("id", id);
            {
                JSONObject roomJson = new JSONObject();
                // With no room the "room" key is left out entirely. Null room parts are written as
                // empty strings rather than dropped.
                if (room != null) {
                    roomJson.put("id", room.getId());
                    roomJson.put("buildingNo", room.getBuildingNo() != null ? room.getBuildingNo()
                            : "");
                    roomJson.put("unitNo", room.getUnitNo() != null ? room.getUnitNo() : "");
                    roomJson.put("floorNo", room.getFloorNo() != null ? room.getFloorNo() : "");
                    roomJson.put("roomNo", room.getRoomNo() != null ? room.getRoomNo() : "");
                    userGroup.put("room", roomJson);
                }
            }
            userGroup.toString();
            return userGroup.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws.
        return "";
    }

    public void chargeData(String jsonStr) {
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
}
