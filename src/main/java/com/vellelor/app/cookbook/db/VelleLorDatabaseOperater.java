/*
 * Base class for table access. Each public method wraps its SQL in a callback and hands it to
 * operate. operate gets a writable database from a new helper supplied by the subclass, runs the
 * callback, and closes the database in finally. Because operate is synchronized on the instance,
 * calls on one operater run one at a time. list builds entities by reflection, and get reuses it
 * with a limit of 1.
 */
package com.vellelor.app.cookbook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作基类。子类提供 SQLiteOpenHelper；每次操作打开数据库，结束后关闭。
 * 操作失败时打印异常并返回失败值：add 返回 -1，update、delete 返回 0，get、list 返回 null。
 */
public abstract class VelleLorDatabaseOperater {

    /**
     * 在已打开的数据库上执行的操作，不要在其中关闭数据库
     */
    public interface SicentDatabaseOperaterIFace {
        /**
         * A null return cannot be told apart from failure, because operate also returns null when
         * it catches an exception.
         */
        Object dealSql(SQLiteDatabase db);
    }

    /**
     * Called once per operation, so it should be cheap.
     */
    protected abstract SQLiteOpenHelper createSQLiteOpenHelper(Context context);

    /**
     * 插入一行，返回新行的 _id，失败返回 -1
     */
    public long add(Context context, final String table, final String nullColumnHack,
                    final ContentValues values) {
        Object re = operate(context, new SicentDatabaseOperaterIFace() {
            @Override
            public Object dealSql(SQLiteDatabase db) {
                return db.insert(table, nullColumnHack, values);
            }
        });
        // insert itself returns -1 on error, so -1 covers both a refused row and an exception
        // caught by operate.
        return re == null ? -1 : (Long) re;
    }

    /**
     * 更新，返回更新的行数
     */
    public int update(Context context, final String table, final ContentValues values,
                      final String whereClause, final String[] whereArgs) {
        Object re = operate(context, new SicentDatabaseOperaterIFace() {
            @Override
            public Object dealSql(SQLiteDatabase db) {
                return db.update(table, values, whereClause, whereArgs);
            }
        });
        // A null result from operate maps to 0, the same as an update that matched no rows.
        return re == null ? 0 : (Integer) re;
    }

    /**
     * 删除，返回删除的行数；whereClause 为 null 时删除全部
     */
    public int delete(Context context, final String table, final String whereClause,
                      final String[] whereArgs) {
        Object re = operate(context, new SicentDatabaseOperaterIFace() {
            @Override
            public Object dealSql(SQLiteDatabase db) {
                return db.delete(table, whereClause, whereArgs);
            }
        });
        // As with update, failure and "nothing deleted" both come back as 0.
        return re == null ? 0 : (Integer) re;
    }

    /**
     * 查询第一条记录，没有时返回 null
     */
    public <T extends Entity> T get(Context context, String table, String selection,
                                    String[] selectionArgs, Class<T> clazz) {
        // The limit "1" makes SQLite return at most one row. With no orderBy, which row comes
        // first is not specified.
        List<T> list = list(context, table, null, selection, selectionArgs, null, null, null,
                "1", clazz);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T extends Entity> List<T> list(Context context, String table, String[] columns,
                                           String selection, String[] selectionArgs,
                                           String orderBy, Class<T> clazz) {
        // Passes no groupBy, having or limit.
        return list(context, table, columns, selection, selectionArgs, null, null, orderBy,
                null, clazz);
    }

    /**
     * 查询，每行用 clazz 的无参构造创建实体并由 Entity.parse(Cursor) 读入
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> list(Context context, final String table,
                                           final String[] columns, final String selection,
                                           final String[] selectionArgs, final String groupBy,
                                           final String having, final String orderBy,
                                           final String limit, final Class<T> clazz) {
        return (List<T>) operate(context, new SicentDatabaseOperaterIFace() {
            @Override
            public Object dealSql(SQLiteDatabase db) {
                // The list is always non-null on success, so an empty list means no rows, while
                // null means failure.
                List<T> list = new ArrayList<T>();
                Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy,
                        having, orderBy, limit);
                try {
                    while (cursor.moveToNext()) {
                        // clazz needs a no-argument constructor that can be called from here;
                        // otherwise newInstance throws a ReflectiveOperationException.
                        T entity = clazz.getDeclaredConstructor().newInstance();
                        entity.parse(cursor);
                        list.add(entity);
                    }
                } catch (ReflectiveOperationException e) {
                    // Wrapping the exception lets it reach operate's catch, which returns null
                    // after finally has closed the cursor.
                    throw new RuntimeException(e);
                } finally {
                    // The cursor is closed inside the callback, before operate closes the
                    // database.
                    cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * 打开数据库执行操作后关闭。异常时返回 null。
     */
    private synchronized Object operate(Context context, SicentDatabaseOperaterIFace ops) {
        Object re = null;
        SQLiteDatabase db = null;
        try {
            // getWritableDatabase may create or upgrade the schema on first open, through the
            // helper's onCreate or onUpgrade.
            db = createSQLiteOpenHelper(context).getWritableDatabase();
            re = ops.dealSql(db);
        } catch (Exception e) {
            // Exceptions are printed and swallowed; callers only see the failure value.
            e.printStackTrace();
            re = null;
        } finally {
            // db stays null if opening failed, and then there is nothing to close.
            if (db != null) {
                db.close();
            }
        }
        return re;
    }
}
