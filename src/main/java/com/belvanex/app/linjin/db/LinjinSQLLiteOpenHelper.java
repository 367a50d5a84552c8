/*
 * Schema for linjin.db at version 10. Creation builds seven tables: users, user cells, key-value
 * pairs, message votes, cities, search history and tickets. Upgrades only patch databases older
 * than version 6, by adding columns. A fresh database already has every column those upgrades add,
 * so createDB1 and dealUpgrade must change together.
 */
package com.belvanex.app.linjin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellelor.app.cookbook.db.VelleLorSQLiteOpenHelper;
import com.belvanex.app.linjin.db.DBColumnItems.CityColumnItems;
import com.belvanex.app.linjin.db.DBColumnItems.KeyValueColumnItems;
import com.belvanex.app.linjin.db.DBColumnItems.MsgVoteColumnItems;
import com.belvanex.app.linjin.db.DBColumnItems.MyticketColumnItems;
import com.belvanex.app.linjin.db.DBColumnItems.SearchHistoryColumnItems;
import com.belvanex.app.linjin.db.DBColumnItems.UserCellColumnItems;
import com.belvanex.app.linjin.db.DBColumnItems.UserColumnItems;

import java.util.ArrayList;
import java.util.List;

public class LinjinSQLLiteOpenHelper extends VelleLorSQLiteOpenHelper {

	/**
	 * This version is passed to the superclass. createDB1 already builds the full current schema,
	 * so a database created at this version never runs the older-version branches.
	 */
	public static final int DB_VERSION = 10; // 当前数据库大版本号
	public static final String DB_NAME = "linjin.db";

	public LinjinSQLLiteOpenHelper(Context context) {
		this(context, DB_NAME, null);
	}

	private LinjinSQLLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, DB_VERSION);
	}

	@Override
	public void dealCreate(SQLiteDatabase db) {
		createDB1(db);
	}

	@Override
	public void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The branches are separate ifs, not else-if, so they stack. A database at version 4 gets
		// login_time and then the two user-cell columns. One at version 6 or later skips both.
		if (oldVersion < 5) {
			// Existing user rows get login_time 0 through the column default.
			db.execSQL("alter table " + DBColumnItems.TB_USER + " add "
					+ UserColumnItems.LOGIN_TIME + " NUMERIC(18,0) default 0");
		}
		if (oldVersion < 6) {
			db.execSQL("alter table " + DBColumnItems.TB_USER_CELL + " add "
					+ UserCellColumnItems.CURRENT_TYPE + " integer default 0");
			// Every row present at upgrade time is marked current_type 1. Rows inserted later
			// default to 0.
			db.execSQL("update " + DBColumnItems.TB_USER_CELL + " set "
					+ UserCellColumnItems.CURRENT_TYPE + " = " + 1);
			db.execSQL("alter table " + DBColumnItems.TB_USER_CELL + " add "
					+ UserCellColumnItems.CELL_ID + " integer default 0");
		}

	}

	private void createDB1(SQLiteDatabase db) {

		List<String> columnList = new ArrayList<String>();

		columnList.add("_id integer primary key autoincrement");
		// UNIQUE on user_id makes a plain insert of a second row for the same user fail.
		columnList.add(UserColumnItems.USER_ID + " integer UNIQUE");
		columnList.add(UserColumnItems.USER_PASSWORD + " nvarchar(50)");
		columnList.add(UserColumnItems.USER_INFO + " text");
		columnList.add(UserColumnItems.CURRENT_TYPE + " integer");
		columnList.add(UserColumnItems.LOGIN_TIME
				+ " NUMERIC(18,0) default 0");
		columnList.add(UserColumnItems.USER_BALANCE + " FLOAT default 0");
		columnList.add(UserColumnItems.USER_DEFAULT_ADDRESS + " text");
		db.execSQL(newCreateTableSql(columnList, DBColumnItems.TB_USER));

		columnList.clear();

		columnList.add("_id integer primary key autoincrement");
		columnList.add(UserCellColumnItems.USER_ID + " integer");
		columnList.add(UserCellColumnItems.CELL_INFO + " text");
		// current_type and cell_id exist here from the start, matching what the version-6 branch
		// adds to older databases.
		columnList.add(UserCellColumnItems.CURRENT_TYPE + " integer default 0");
		columnList.add(UserCellColumnItems.CELL_ID + " integer default 0");
		db.execSQL(newCreateTableSql(columnList, DBColumnItems.TB_USER_CELL));

		columnList.clear();
		columnList.add("_id integer primary key autoincrement");
		columnList.add(KeyValueColumnItems.CKEY + " nvarchar(50)");
		columnList.add(KeyValueColumnItems.CVALUE + " nvarchar(50)");
		db.execSQL(newCreateTableSql(columnList, DBColumnItems.TB_KEY_VALUE));
		
		columnList.clear();
		columnList.add("_id integer primary key autoincrement");
		columnList.add(MsgVoteColumnItems.USER_ID + " integer");
		columnList.add(MsgVoteColumnItems.MSG_ID + " integer");
		columnList.add(MsgVoteColumnItems.VOTE_ID + " integer");
		db.execSQL(newCreateTableSql(columnList, DBColumnItems.TB_MSG_VOTE));

		columnList.clear();
		columnList.add("_id integer primary key autoincrement");
		columnList.add(CityColumnItems.CITY_NAME + " nvarchar(50)");
		db.execSQL(newCreateTableSql(columnList, DBColumnItems.TB_CITY));

		columnList.clear();
		columnList.add("_id integer primary key autoincrement");
		columnList.add(SearchHistoryColumnItems.USER_ID + " integer");
		columnList.add(SearchHistoryColumnItems.DATE + " integer");
		columnList.add(SearchHistoryColumnItems.CONTENT + " text");
		db.execSQL(newCreateTableSql(columnList,
				DBColumnItems.TB_FIND_SEARCH_HISTORY));
		
		columnList.clear();
		columnList.add("_id integer primary key autoincrement");
		columnList.add(MyticketColumnItems.USER_ID + " integer");
		columnList.add(MyticketColumnItems.TICKET_INFO + " text");
		db.execSQL(newCreateTableSql(columnList,
				DBColumnItems.TB_MY_TICKET));
	}

	/**
	 * Returns true when TB_CITY has no rows and false once it holds at least one. The query
	 * assumes the table exists.
	 */
	public boolean isTableExist(Context context) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor myCursor = db.rawQuery("select * from " + DBColumnItems.TB_CITY,
				null);
		if (!myCursor.moveToFirst()) {
			return true;
		} else {
			return false;
		}

	}

}
