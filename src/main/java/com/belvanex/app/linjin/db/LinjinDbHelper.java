/*
 * Singleton operator for linjin.db that also stores city names. insert writes one TB_CITY row.
 * queryAll turns the TB_CITY rows into CityBo objects with pinyin sort letters. doPubOperate runs
 * a caller's SQL callback on a writable database and closes that database afterwards.
 */
package com.belvanex.app.linjin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellelor.app.cookbook.db.VelleLorDatabaseOperater;
import com.belvanex.app.linjin.bo.CityBo;
import com.belvanex.app.linjin.db.DBColumnItems.CityColumnItems;
import com.belvanex.app.linjin.util.PinYin;

import java.util.ArrayList;
import java.util.List;

public class LinjinDbHelper extends VelleLorDatabaseOperater {

	private static LinjinDbHelper instance;

	@Override
	protected LinjinSQLLiteOpenHelper createSQLiteOpenHelper(Context context) {
		return new LinjinSQLLiteOpenHelper(context);
	}

	private LinjinDbHelper() {
	}

	public static synchronized LinjinDbHelper getInstance() {
		if (instance == null) {
			instance = new LinjinDbHelper();
		}
		return instance;
	}

	public void insert(CityBo city, Context context) {
		// A new helper is built on each call, and the database is closed right after the single
		// insert.
		LinjinSQLLiteOpenHelper helper = createSQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CityColumnItems.CITY_NAME, city.getName());
		db.insert(DBColumnItems.TB_CITY, null, values);
		db.close();
	}

	/**
	 * Static and given an already open database, so the caller opens and closes it. The cursor is
	 * walked from the first row to the last.
	 */
	public static List<CityBo> queryAll(SQLiteDatabase db) {

		List<CityBo> list = new ArrayList<CityBo>();

		Cursor myCursor = db.query(DBColumnItems.TB_CITY, null, null, null,
				null, null, null);
		while (myCursor.moveToNext()) {

			CityBo city = new CityBo();
			String cityName = myCursor.getString(myCursor
					.getColumnIndex(CityColumnItems.CITY_NAME));
			city.setName(cityName);
			city.setSortLetters(PinYin.getPinYin(cityName));
			list.add(city);
		}
		return list;
	}

	/**
	 * 执行数据库操作。 注意：<BR>
	 * 1.默认数据库已经自动打开，此段代码不需要再关闭数据库。<BR>
	 * 
	 * @param context
	 * @param ops
	 * @return 返回null，表示操作失败。其它值，表示操作成功。
	 */
	public synchronized Object doPubOperate(Context context,
			SicentDatabaseOperaterIFace ops) {
		Object re = null;
		SQLiteDatabase db = null;
		try {
			SQLiteOpenHelper helper = getInstance().createSQLiteOpenHelper(
					context);
			if (helper == null) {
				return re;
			}
			db = helper.getWritableDatabase();
			if (db == null) {
				return re;
			}

			// The callback's return value is passed back. An exception is printed and turned into
			// null, so a callback that returns null looks the same as a failure.
			re = ops.dealSql(db);
		} catch (Exception ex) {
			ex.printStackTrace();
			re = null;
		} finally {
			if (db != null) {
				// A transaction the callback left open is ended here before the close. If it was
				// never marked successful, its changes roll back.
				if (db.inTransaction())
					db.endTransaction();
				db.close();
			}
		}
		return re;
	}
}
