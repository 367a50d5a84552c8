/*
 * Passes SQLiteOpenHelper's create and upgrade callbacks on to the abstract dealCreate and
 * dealUpgrade. It also provides string builders for column definitions and CREATE TABLE IF NOT
 * EXISTS statements.
 */
package com.vellelor.app.cookbook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 数据库帮助类基类：建库交给 dealCreate，升级交给 dealUpgrade，并提供拼写建表语句的方法
 */
public abstract class VelleLorSQLiteOpenHelper extends SQLiteOpenHelper {

    public VelleLorSQLiteOpenHelper(Context context, String name,
                                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database does not exist yet; later schema changes must go through
        // dealUpgrade.
        dealCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the stored version is lower than the version passed to the constructor.
        dealUpgrade(db, oldVersion, newVersion);
    }

    /**
     * 创建数据库时建表
     */
    public abstract void dealCreate(SQLiteDatabase db);

    /**
     * 数据库版本升高时调用
     */
    public abstract void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 列定义，例如 getColumn("user_id", "integer") 得到 "user_id integer"
     */
    protected String getColumn(String columnName, String columnType) {
        return columnName + " " + columnType;
    }

    /**
     * 建表语句，例如 CREATE TABLE IF NOT EXISTS TB_X (_id integer primary key autoincrement, name text)
     */
    protected String newCreateTableSql(List<String> columns, String tableName) {
        // Names and definitions are joined as given, without quoting, and the list needs at least
        // one column.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            // Each separator goes before every entry except the first, so no trailing comma is
            // left.
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns.get(i));
        }
        return sql.append(")").toString();
    }
}
