/*
 * Stores string settings as key/value rows in TB_KEY_VALUE through LinjinDbHelper, with typed
 * helpers for the saved cell and user ids. getItem finds a row by c_key, and setItem uses it to
 * choose between insert and update. getVarId and saveVarId map each IDType to its fixed key and
 * convert between long and string.
 */
package com.belvanex.app.linjin.bus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.utlis.NumberUtils;
import com.belvanex.app.linjin.db.DBColumnItems;
import com.belvanex.app.linjin.db.LinjinDbHelper;

import java.util.List;

import org.json.JSONObject;

public class KeyValueBus {
	
	/**
	 * Returns 0L when the row is missing or the type is null; otherwise the stored string goes
	 * through NumberUtils.convertTolong.
	 */
	public static long getVarId(Context context, IDType type){
		KeyValueItem item = null;

		if (type == IDType.CELLID) {
			item = getItem(context, "shared_param_cellId");
		} else if (type == IDType.USERID) {
			item = getItem(context, "shared_param_userId");
		}
		return item != null ? NumberUtils.convertTolong(item.getValue()) : 0L;
	}

	/**
	 * The id is stored as its decimal text, so 42 is saved as the string 42 and read back by
	 * getVarId; a null type saves nothing.
	 */
	public static void saveVarId(Context context, long varId, IDType type){
		KeyValueItem item = null;

		if (type == IDType.CELLID) {
			item = new KeyValueItem("shared_param_cellId", String.valueOf(varId));
		} else if (type == IDType.USERID) {
			item = new KeyValueItem("shared_param_userId", String.valueOf(varId));
		}
		
		if (item != null) {
			setItem(context, item);
		}
	}

	public static String getValue(Context context, String key, String defaultValue){
		KeyValueItem item = getItem(context, key);
		return item != null ? item.getValue() : defaultValue;
	}
	
	
	public static void setItem(Context context, KeyValueItem item){
		if(item == null){
			return;
		}
		
		// Looks up the key first, so an existing key is overwritten by its _id rather than
		// duplicated.
		KeyValueItem kvitem = getItem(context, item.key);
		LinjinDbHelper dbhelper = LinjinDbHelper.getInstance();
		ContentValues value = new ContentValues();
		value.put("c_key", item.key);
		value.put("c_value", item.value);
		if(kvitem == null){
			dbhelper.add(context, "TB_KEY_VALUE", null, value);
		} else {
			dbhelper.update(context, "TB_KEY_VALUE", value, 
					"_id" + "=?", new String[]{String.valueOf(kvitem.getId())});
		}
	}
	
	public static KeyValueItem getItem(Context context, String key){
		LinjinDbHelper dbhelper = LinjinDbHelper.getInstance();
		List<KeyValueItem> list = (List<KeyValueItem>) dbhelper.list(context, 
				"TB_KEY_VALUE", DBColumnItems.KEYVALUECOLUMITEMS,
				"c_key" + "=?",
				new String[]{key}, null, KeyValueItem.class);
		// If several rows share a key, only the first returned is used; no match gives null.
		return list == null || list.size() == 0 ? null : list.get(0);
	}
	
	public static class KeyValueItem extends Entity {
		private static final long serialVersionUID = 1L;
		private String key;
		private String value;
		
		public KeyValueItem(){
		}
		
		public KeyValueItem(String key, String value){
			this.key = key;
			this.value = value;
		}

		@Override
		public void parse(JSONObject json) {
			
		}

		@Override
		public void parse(Cursor cursor) {
			// Columns are found by name, so the cursor must include _id, c_key and c_value; id is
			// the field inherited from Entity.
			id = cursor.getLong(cursor
					.getColumnIndex("_id"));
			key = cursor.getString(cursor
					.getColumnIndex("c_key"));
			value = cursor.getString(cursor
					.getColumnIndex("c_value"));
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
		
	}
	
	public enum IDType{
		CELLID,
		USERID
	}
}
