/*
 * Links a group id to a RoomBo. Both parse methods are empty, so the fields come from the
 * two-argument constructor or the setters, and neither JSON nor a cursor changes them.
 */
package com.belvanex.app.linjin.bo.group;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class LinkGroupBo extends Entity {

    private static final long serialVersionUID = 1L;
    private long              groupId;
    public RoomBo roomNo;

    public LinkGroupBo() {

    }

    public LinkGroupBo(long groupId, RoomBo roomNo) {
        this.groupId = groupId;
        this.roomNo = roomNo;
    }

    public RoomBo getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(RoomBo roomNo) {
        this.roomNo = roomNo;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void parse(JSONObject json) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

}
