/*
 * Defines the SQLite schema for stored push messages: a single PushMsg table whose _id comes from
 * AUTOINCREMENT and whose other columns hold user, time, title, text, level and a new-message
 * flag. The file name is read from a static field, so anyone who reassigns it must do so before
 * constructing the helper.
 */
package com.altara.xgPush.receiver;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    // 数据库版本号
    private static final int DATABASE_VERSION = 1;
    // 数据库名字
    public static String DATABASE_NAME = "altara_ODS.db";
    private String dbPath = "";

    public DBHelper(Context context) {
        // DATABASE_NAME is read here, once per helper, so a later change to the static field
        // affects only helpers built after it.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	Log.e("hhiods", "create table begin");
        db.execSQL("CREATE TABLE IF NOT EXISTS PushMsg(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + // 主键标记 自增长
                "userid VARCHAR, " +
                "time INTEGER, " +
                "title TEXT," +
                "info TEXT, " +
                "level INTEGER, " + 
                "isnew INTEGER)");
        Log.e("hhiods", "create table end");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Runs only when the version stored in an existing file is lower than DATABASE_VERSION,
    	// and then adds an "other" column to PushMsg.
    	db.execSQL("ALTER TABLE PushMsg ADD COLUMN other STRING");
    }

}
