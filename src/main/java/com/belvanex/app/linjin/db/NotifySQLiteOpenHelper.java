/*
 * Schema for notify.db at version 1. Creation builds the single TB_NOTIFY table with user, uuid,
 * type and content columns, and upgrades do nothing.
 */
package com.belvanex.app.linjin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vellelor.app.cookbook.db.VelleLorSQLiteOpenHelper;
import com.belvanex.app.linjin.db.DBColumnItems.NotifyColumnItems;

import java.util.ArrayList;
import java.util.List;

public class NotifySQLiteOpenHelper extends VelleLorSQLiteOpenHelper {

	public static final int DB_VERSION = 1; // 当前数据库大版本号
	public static final String DB_NAME = "notify.db";

	public NotifySQLiteOpenHelper(Context context) {
		this(context, DB_NAME, null);
	}

	private NotifySQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, DB_VERSION);
	}

	@Override
	public void dealCreate(SQLiteDatabase db) {
		createDB1(db);
	}

	@Override
	public void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	private void createDB1(SQLiteDatabase db) {

		List<String> columnList = new ArrayList<String>();

		columnList.add("_id integer primary key autoincrement");
		// user_id, uuid_id and type default to 0 when an insert leaves them out.
		columnList.add(getColumn(NotifyColumnItems.USER_ID, "NUMERIC(18,0) default 0"));
		columnList.add(getColumn(NotifyColumnItems.UUID_ID, "int default 0"));
		columnList.add(getColumn(NotifyColumnItems.TYPE, "int default 0"));
		columnList.add(getColumn(NotifyColumnItems.CONTENT, "text"));
		db.execSQL(newCreateTableSql(columnList, DBColumnItems.TB_NOTIFY));
	}
}
