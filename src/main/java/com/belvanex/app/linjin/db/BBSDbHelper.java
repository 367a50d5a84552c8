/*
 * Lazily created singleton operator for bbs.db. Its open helper puts the file under FileUtils'
 * data path, not the default database directory.
 */
package com.belvanex.app.linjin.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.vellelor.app.cookbook.db.VelleLorDatabaseOperater;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.FileUtils;

import java.io.File;

public class BBSDbHelper extends VelleLorDatabaseOperater {

	private static BBSDbHelper instance;

	private BBSDbHelper() {
	}

	public static synchronized BBSDbHelper getInstance() {
		if (instance == null) {
			instance = new BBSDbHelper();
		}
		return instance;
	}

	@Override
	protected BBSSQLliteOpenHelper createSQLiteOpenHelper(Context context) {
		final String path = FileUtils.getDataPath(context) + File.separator + BBSSQLliteOpenHelper.DB_NAME;
		
		int sdk = AndroidUtils.getAndroidSDKCode();
		// On SDK 7 and below, the helper gets only the bare name. The wrapped context's
		// openOrCreateDatabase ignores that name and opens the full path, creating the file if
		// absent. Newer SDKs take the full path directly.
		if (sdk <= 7) {
			// 旧系统不支持带路径的数据库名，改为直接按完整路径打开
			return new BBSSQLliteOpenHelper(new ContextWrapper(context) {
				@Override
				public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
					return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
				}

			}, BBSSQLliteOpenHelper.DB_NAME);
		} else {
			return new BBSSQLliteOpenHelper(context, path);
		}
	}
}
