/*
 * Open helper for the version-1 cache database. It creates the TB_CACHE table that VelleLorDBCache
 * reads and writes, through the dealCreate and dealUpgrade hooks it overrides.
 */
package com.vellelor.app.cookbook.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vellelor.app.cookbook.db.VelleLorSQLiteOpenHelper;

public class VelleLorCacheSQLiteOpenHelper extends VelleLorSQLiteOpenHelper {
  public static final String DB_NAME = "cache.db";
  public static final int DB_VERSION = 1;

  /**
   * name may be a bare file name or a full path, and VelleLorCacheDatabaseOperater passes one or
   * the other depending on the SDK.
   */
  public VelleLorCacheSQLiteOpenHelper(Context context, String name) {
    this(context, name, null);
  }

  public VelleLorCacheSQLiteOpenHelper(Context context, String name,
      SQLiteDatabase.CursorFactory factory) {
    super(context, name, factory, DB_VERSION);
  }

  @Override
  public void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // only version 1 exists, nothing to migrate
  }

  @Override
  public void dealCreate(SQLiteDatabase db) {
    // IF NOT EXISTS leaves an existing TB_CACHE untouched if this runs again.
    createDB1(db);
  }

  private void createDB1(SQLiteDatabase db) {
    // 创建表
    db.execSQL("CREATE TABLE IF NOT EXISTS TB_CACHE " +
        "(_id integer primary key autoincrement, " +
        "KEY nvarchar(50), " +
        "CONTENT blob, " +
        "AGING_TIME int64)");
  }

}
