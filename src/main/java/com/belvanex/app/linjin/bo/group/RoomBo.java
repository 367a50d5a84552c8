/*
 * Describes one room by building, unit, floor and room numbers plus the inherited id. parse and
 * chargeData fill it from JSON, and toJson writes it back. toString builds a readable label from
 * whichever parts are non-empty, and isRoomBlank reports whether all four parts are empty. equals
 * and hashCode use id alone.
 */
package com.belvanex.app.linjin.bo.group;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomBo extends Entity {

    private static final long serialVersionUID = 1L;
    private String            buildingNo;    // 栋号
    private String            unitNo;        // 单元号
    private String            floorNo;       // 楼层号
    private String            roomNo;        // 房间号

    public RoomBo() {
    }

    public RoomBo(JSONObject json) {
        // Parses at construction; GroupUserBo passes whatever optJSONObject returned for "room".
        parse(json);
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public String getFloorNo() {
        return floorNo;
    }

    public void setFloorNo(String floorNo) {
        this.floorNo = floorNo;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    @Override
    public void parse(JSONObject json) {
        // Each string part falls back to an empty string through JSONUtils.getString, and id falls
        // back to 0.
        id = JSONUtils.getLong(json, "id", 0);
        buildingNo = JSONUtils.getString(json, "buildingNo", "");
        unitNo = JSONUtils.getString(json, "unitNo", "");
        floorNo = JSONUtils.getString(json, "floorNo", "");
        roomNo = JSONUtils.getString(json, "roomNo", "");
    }

    @Override
    public void parse(Cursor cursor) {

    }

    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof RoomBo) {
                RoomBo bo = (RoomBo) o;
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
        // Truncates id to its low 32 bits, consistent with the id-only equals.
        return (int) id;
    }

    /**
     * Fields are put as they stand, and org.json drops a key whose value is null. A null part is
     * therefore omitted here, where GroupUserBo.toJsonStr writes it as an empty string. Returns
     * null if a put throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("buildingNo", buildingNo);
            obj.put("unitNo", unitNo);
            obj.put("floorNo", floorNo);
            obj.put("roomNo", roomNo);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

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

    @Override
    public String toString() {

        String building = "";
        String unit = "";
        String floor = "";
        String room = "";

        // Each part is added only when non-null and non-empty, followed by its unit word. For
        // example, building "3", unit "", floor "12" and room "1203" give "3 栋 12 楼 1203 号". Every
        // part after the building carries a leading space, so a missing building leaves the label
        // starting with a space, as in " 2 单元".
        if (buildingNo != null && !"".equals(buildingNo)) {
            building = buildingNo + " 栋";
        }
        if (unitNo != null && !"".equals(unitNo)) {
            unit = " " + unitNo + " 单元";
        }
        if (floorNo != null && !"".equals(floorNo)) {
            floor = " " + floorNo + " 楼";
        }
        if (roomNo != null && !"".equals(roomNo)) {
            room = " " + roomNo + " 号";
        }

        String result = building + unit + floor + room;

        return result;
    }

    /**
     * 是否是空[楼栋单元房间层]
     */
    public boolean isRoomBlank() {
        // True only when StringUtils.isEmpty holds for all four parts; id is not considered.
        if (StringUtils.isEmpty(buildingNo) && StringUtils.isEmpty(unitNo)
                && StringUtils.isEmpty(floorNo) && StringUtils.isEmpty(roomNo)) {
            return true;
        }
        return false;
    }
}
