/*
 * Singleton operator for notify.db that keeps notifications per user. addNotify writes one row
 * with compressed content. deleteNotifys removes rows matching a user and uuid. getNotifyInfo
 * counts a user's rows of one type and returns the newest. All reads and writes go through the
 * superclass's add, delete and list methods.
 */
package com.belvanex.app.linjin.db;

import android.content.ContentValues;
import android.content.Context;

import com.vellelor.app.cookbook.db.VelleLorDatabaseOperater;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.utlis.CompressEncrypt;
import com.belvanex.app.linjin.bo.NotifyBo;
import com.belvanex.app.linjin.db.DBColumnItems.NotifyColumnItems;

import java.util.List;

public class NotifyDbHelper extends VelleLorDatabaseOperater {

	private static NotifyDbHelper instance;

	private NotifyDbHelper() {
	}

	@Override
	protected NotifySQLiteOpenHelper createSQLiteOpenHelper(Context context) {
		return new NotifySQLiteOpenHelper(context);
	}

	public static synchronized NotifyDbHelper getInstance() {
		if (instance == null) {
			instance = new NotifyDbHelper();
		}
		return instance;
	}
	
	public void addNotify(Context context, NotifyBo bo) {
		ContentValues cv = new ContentValues();
		// Only the content column is compressed; the ids and type are stored as given.
		cv.put(NotifyColumnItems.CONTENT, CompressEncrypt.compress(bo.content));
		cv.put(NotifyColumnItems.USER_ID, bo.userId);
		cv.put(NotifyColumnItems.UUID_ID, bo.uuid);
		cv.put(NotifyColumnItems.TYPE, bo.type);
		
		this.add(context, DBColumnItems.TB_NOTIFY, null, cv);
	}
	
	public void deleteNotifys(Context context, long userId, int uuid) {
		StringBuffer selection = new StringBuffer();
		// Both ids are numbers appended straight into the where clause, so no selection arguments
		// are passed.
		selection.append(NotifyColumnItems.USER_ID).append("=").append(userId);
		selection.append(" and ").append(NotifyColumnItems.UUID_ID).append("=").append(uuid);
		
		this.delete(context, DBColumnItems.TB_NOTIFY, selection.toString(), null);
	}
	
	public Object[] getNotifyInfo(Context context, long userId, int type) {
		Object[] objs = new Object[2];
		int size = 0;
		NotifyBo bo = null;
		
		StringBuffer selection = new StringBuffer();
		selection.append(NotifyColumnItems.USER_ID).append("=").append(userId);
		selection.append(" and ").append(NotifyColumnItems.TYPE).append("=").append(type);
		// Autoincrement _id grows with each insert, so descending order puts the newest row first
		// for list.get(0).
		String orderBy = new StringBuffer().append(NotifyColumnItems._ID).append(" desc").toString();
		
		List<NotifyBo> list = (List<NotifyBo>) list(context, DBColumnItems.TB_NOTIFY, 
				null, 
				selection.toString(), 
				null, 
				orderBy, 
				NotifyBo.class);
		
		if (ArrayUtils.isNotEmpty(list)) {
			size = list.size();
			bo = list.get(0);
		}
		
		// Slot 0 holds the count and slot 1 the newest NotifyBo. No matches give {0, null}; three
		// matching rows give {3, the row with the largest _id}.
		objs[0] = size;
		objs[1] = bo;
		return objs;
	}
}
