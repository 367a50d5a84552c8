/*
 * Singleton that supplies the open helper for the cache database to the VelleLorDatabaseOperater
 * base, and VelleLorDBCache reaches it through getInstance. The database file is always cache.db
 * under FileUtils.getDataPath.
 */
package com.vellelor.app.cookbook.cache.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellelor.app.cookbook.db.VelleLorDatabaseOperater;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.FileUtils;

import java.io.File;

public class VelleLorCacheDatabaseOperater extends VelleLorDatabaseOperater {

  /**
   * Created eagerly when the class loads, so every caller shares this one operator.
   */
  private static final VelleLorCacheDatabaseOperater instance = new VelleLorCacheDatabaseOperater();

  private VelleLorCacheDatabaseOperater() {
    super();
  }

  public static VelleLorCacheDatabaseOperater getInstance() {
    return instance;
  }

  @Override
  protected SQLiteOpenHelper createSQLiteOpenHelper(Context context) {
    // on SDK 7 and below, open the database file by its full path directly
    final String path = new StringBuilder(String.valueOf(FileUtils.getDataPath(context)))
        .append(File.separator).append(VelleLorCacheSQLiteOpenHelper.DB_NAME)
        .toString();
    // On these SDKs the helper is given the bare name plus a ContextWrapper. Its
    // openOrCreateDatabase ignores name, mode and factory and opens the full path with
    // CREATE_IF_NECESSARY. Newer SDKs get the full path as the name.
    return AndroidUtils.getAndroidSDKCode() <= 7 ? new VelleLorCacheSQLiteOpenHelper(
        new ContextWrapper(context) {
          @Override
          public SQLiteDatabase openOrCreateDatabase(String name, int mode,
              SQLiteDatabase.CursorFactory factory) {
            return SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
          }
        }, VelleLorCacheSQLiteOpenHelper.DB_NAME)
        : new VelleLorCacheSQLiteOpenHelper(context, path);
  }

}
