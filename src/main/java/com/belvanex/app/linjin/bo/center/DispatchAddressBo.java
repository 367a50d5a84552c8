/*
 * Holds one delivery address record and moves it between a JSON object and this object. The record
 * has a contact name, a phone number, a comma-separated region, a group name, a room, a default
 * flag and a street detail. parse(JSONObject) fills every field and substitutes empty strings, 0
 * or false for missing keys. toJsonStr writes most of the fields back out as text. The static
 * comparator sorts a list so that default addresses come before the others.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.belvanex.app.linjin.bo.group.RoomBo;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatchAddressBo extends Entity {

	private static final long serialVersionUID = -3968914359045767757L;

	/**
	 * Public even though it has a getter and setter, so callers may read or assign it directly.
	 */
	public String username;
	/**
	 * 手机号码
	 */
	private String phone;
	/**
	 * 地址(用,隔开  标识 省，市，区 )
	 */
	private String address;
	/**
	 * 组名
	 */
	private String groupName;
	/**
	 * 房间信息
	 */
	public RoomBo room;
	/**
	 * 是否是默认地址
	 */

	public boolean isDefault;

	/**
	 * 详细地址
	 */
	public String detailedAddress;

	public DispatchAddressBo() {
	}

	public DispatchAddressBo(String username, String phone, String address,
			String groupName, RoomBo room, boolean isDefault, String detailedAddress) {
		super();
		this.username = username;
		this.phone = phone;
		this.address = address;
		this.groupName = groupName;
		this.room = room;
		this.isDefault = isDefault;
		this.detailedAddress = detailedAddress;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public RoomBo getRoom() {
		return room;
	}

	public void setRoom(RoomBo room) {
		this.room = room;
	}

	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {
		// id is inherited from Entity; a missing "id" key resets it to 0 rather than keeping the
		// old value.
		this.id = JSONUtils.getLong(json, "id", 0);
		this.username = JSONUtils.getString(json, "username", "");
		this.phone = JSONUtils.getString(json, "phone", "");
		this.address = JSONUtils.getString(json, "address", "");
		this.groupName = JSONUtils.getString(json, "groupName", "");
		this.detailedAddress = JSONUtils.getString(json, "detailedAddress", "");
		this.isDefault = JSONUtils.getBoolean(json, "isDefault", false);
		JSONObject jsonRoom = JSONUtils.getJSONObject(json, "room", null);
		// When no "room" object comes back, room is left as it was, which is null for a freshly
		// built instance.
		if (jsonRoom != null) {
			this.room = new RoomBo();
			this.room.parse(jsonRoom);
		}
	}

	/**
	 * Builds the JSON from id, username, phone, address, groupName, detailedAddress and room, then
	 * returns its text; if any put throws JSONException, it returns the empty string.
	 */
	public String toJsonStr() {
		String jsonStr = "";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
			jsonObj.put("username", username);
			jsonObj.put("phone", phone);
			jsonObj.put("address", address);
			jsonObj.put("groupName", groupName);
			jsonObj.put("detailedAddress", detailedAddress);
			// org.json removes a key when put is given null, so a missing room means the "room"
			// key is absent rather than null.
			jsonObj.put("room", room != null ? room.toJson() : null);
			jsonStr = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	@Override
	public String toString() {
		// Delegates to Entity's toString, so the address fields appear only if Entity prints them.
		return super.toString();
	}

	/**
	 * Compares only the isDefault flags and returns 0 for equal flags, so a stable sort keeps
	 * same-flag entries in their original order. For example, [B(false), A(true), C(false)] sorts
	 * to [A, B, C].
	 */
	public static final Comparator<DispatchAddressBo> comparator = new Comparator<DispatchAddressBo>() {

		@Override
		public int compare(DispatchAddressBo first, DispatchAddressBo second) {
			if (first.isDefault() == second.isDefault()) {
				return 0;
			} else {
				return first.isDefault() ? -1 : 1;
			}
		}
	};

}
