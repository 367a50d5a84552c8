/*
 * Schema for bbs.db at version 1. Creation builds the comment table and the comment image table,
 * each column built by the superclass's getColumn and joined into one statement by
 * newCreateTableSql. Upgrades do nothing.
 */
package com.belvanex.app.linjin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vellelor.app.cookbook.db.VelleLorSQLiteOpenHelper;
import com.belvanex.app.linjin.db.DBColumnItems.CommentColumnItems;
import com.belvanex.app.linjin.db.DBColumnItems.CommentImgColumnItems;

import java.util.ArrayList;
import java.util.List;

public class BBSSQLliteOpenHelper extends VelleLorSQLiteOpenHelper {

	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "bbs.db";

	public BBSSQLliteOpenHelper(Context context) {
		this(context, DB_NAME, null);
	}

	public BBSSQLliteOpenHelper(Context context, String name) {
		this(context, name, null);
	}

	public BBSSQLliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, DB_VERSION);
	}

	/**
	 * The upgrade step is empty, so raising DB_VERSION alone leaves existing bbs.db files with the
	 * tables they already have.
	 */
	@Override
	public void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void dealCreate(SQLiteDatabase db) {
		createDB1(db);
	}

	private void createDB1(SQLiteDatabase db) {
		List<String> columnList = new ArrayList<String>();

		// Each table gets an autoincrement _id key, the same name as the BaseColumns _ID that the
		// column classes inherit.
		columnList.add("_id integer primary key autoincrement");
		// User and cell ids default to 0 when an insert leaves them out.
		columnList.add(getColumn(CommentColumnItems.USER_ID, "NUMERIC(18,0) default 0"));
		columnList.add(getColumn(CommentColumnItems.CELL_ID, "NUMERIC(18,0) default 0"));
		columnList.add(getColumn(CommentColumnItems.COMMENT_CONTENT, "text"));
		columnList.add(getColumn(CommentColumnItems.TYPE, "integer"));
		columnList.add(getColumn(CommentColumnItems.STATUS, "integer"));
		columnList.add(getColumn(CommentColumnItems.MIDDLE_ID, "nvarchar(100)"));

		db.execSQL(newCreateTableSql(columnList, DBColumnItems.TB_COMMENT));

		// The same list is reused for the second table, so it has to be cleared first. Otherwise
		// the image table would also get every comment column.
		columnList.clear();

		columnList.add("_id integer primary key autoincrement");
		columnList.add(getColumn(CommentImgColumnItems.COMMENT_ID, "integer"));
		columnList.add(getColumn(CommentImgColumnItems.FILE_PATH, "nvarchar(225)"));
		columnList.add(getColumn(CommentImgColumnItems.UPLOAD_PATH, "nvarchar(225)"));
		// image_id uses the same NUMERIC(18,0) type as the user and cell ids, but has no default,
		// so an insert without it stores null.
		columnList.add(getColumn(CommentImgColumnItems.IMAGE_ID, "NUMERIC(18,0)"));
		columnList.add(getColumn(CommentImgColumnItems.STATUS, "integer"));

		db.execSQL(newCreateTableSql(columnList, DBColumnItems.TB_COMMENT_IMG));

	}

}
