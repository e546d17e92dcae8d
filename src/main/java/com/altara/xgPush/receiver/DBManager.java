/*
 * Opens the push-message database and wraps inserts, flag updates, lookups and counts over the
 * PushMsg table. The constructor chooses the file location, points DBHelper's static name at it,
 * and opens one writable connection. Every later method uses that shared connection until closeDB
 * is called.
 */
package com.altara.xgPush.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBManager {
    // 管理类
    // 与数据库的交互在这里操作
    private DBHelper helper;
    private SQLiteDatabase db;
    
    public String getInnerSDCardPath() {  
		   return Environment.getExternalStorageDirectory().getPath();  
	}
    
    public String getExternalFilesDir(Context context){
    	// Empty when external storage is unavailable, so the database stays in the default folder.
    	File dir = context.getExternalFilesDir("");
    	// The literal "" returned here is what the constructor compares against when it decides
    	// whether to relocate the database.
    	return dir == null ? "" : dir.getPath();
    }
    
    public String getDataDirectory(){
    	return Environment.getDataDirectory().getPath();
    }
    
    public DBManager(Context context) {
    	// The three candidate storage roots are joined with spaces for the log only, and dbPath is
    	// overwritten right after.
    	String dbPath = getInnerSDCardPath();
    	dbPath += " ";
    	dbPath += getExternalFilesDir(context);
    	dbPath += " ";
    	dbPath += getDataDirectory();
    	Log.e("hhiods", dbPath);
    	
    	// 数据库文件放在应用的外部文件目录下
    	dbPath = getExternalFilesDir(context);
    	if(dbPath != "" && dbPath != null){
    		// The static name must be replaced before the next line builds DBHelper, because the
    		// helper's constructor reads it; otherwise the plain file name is used.
    		dbPath += "/altara_ODS.db";
    		DBHelper.DATABASE_NAME = dbPath;
    	}
    	Log.e("hhiods", dbPath);
    	helper = new DBHelper(context);
    	Log.e("hhiods", "create DBHelper");
    	// If opening fails, the failure is logged and thrown on, so no manager is left with a null db.
    	try{
    		// On the first open of a new file, the framework calls DBHelper.onCreate, which
    		// creates the table before any query here can run.
    		db = helper.getWritableDatabase();
    	}catch(Exception e){
    		Log.e("hhiods", e.getMessage());
    		throw e;
    	}
    	Log.e("hhiods", "getWritableDatabase");
    	
    }

    // 添加多条信息
    public void add(List<PushMsg> pushmsgs) {
        // 采用事务处理,确保数据完整性
        db.beginTransaction();  // 开始事务
        
        try {
            for (PushMsg pushmsg : pushmsgs) {
                // The first value is null so the AUTOINCREMENT key is filled in. The placeholders
                // follow the table's column order, userid, time, title, info, level, isnew, so
                // that order must be kept.
                db.execSQL("INSERT INTO PushMsg VALUES(null, ?, ?, ?, ?, ?, ?)", // 利用占位符
                		new Object[] {pushmsg.userid, pushmsg.time, pushmsg.title, pushmsg.info, pushmsg.level, pushmsg.isnew});
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            Log.e("hhiods", "add message ok");
        } catch (Exception ex) {
        	// If any insert throws, setTransactionSuccessful is skipped, so endTransaction rolls
        	// back every row of the batch. The error is only logged and is not passed to the
        	// caller. An empty list commits an empty transaction.
        	Log.e("hhiods", "add message fail " + ex.getMessage());
        }finally {
            db.endTransaction(); // 处理完成
        }
        
    }
    
    public void updatenewflag(int id, int isnew) {  
    	  // 按消息id修改新消息标记
    	  ContentValues cv = new ContentValues();
    	  cv.put("isnew", isnew);
    	  // Matches on the primary key, so at most one row changes, and an unknown id changes
    	  // nothing. Setting 0 removes the row from getNewMsgNum's count.
    	  db.update("PushMsg", cv, "_id = ?", new String[] { String.valueOf(id) });  
    	}

    // 查询所有消息
    public List<PushMsg> queryall() {
    	ArrayList<PushMsg> pushmsgs = new ArrayList<PushMsg>();
        // Reusing queryTheCursor gives the list newest-first, and an empty table yields an empty
        // list.
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
        	PushMsg pushmsg = new PushMsg();
        	pushmsg._id = c.getInt(c.getColumnIndex("_id"));
        	pushmsg.userid = c.getString(c.getColumnIndex("userid"));
        	pushmsg.time = c.getLong(c.getColumnIndex("time"));
        	pushmsg.title = c.getString(c.getColumnIndex("title"));
        	pushmsg.info = c.getString(c.getColumnIndex("info"));
        	pushmsg.level = c.getInt(c.getColumnIndex("level"));
        	pushmsg.isnew = c.getInt(c.getColumnIndex("isnew"));
        	pushmsgs.add(pushmsg);
        }
        c.close();
        return pushmsgs;
    }

    // 查询某个用户的消息
    public List<PushMsg> querybyname(String username) {
    	
        ArrayList<PushMsg> pushmsgs = new ArrayList<PushMsg>();
        // Only exact userid matches are returned, and since there is no ORDER BY the row order is
        // whatever SQLite returns.
        Cursor c = db.rawQuery("SELECT * FROM PushMsg WHERE userid == ?", new String[] { username });
        while (c.moveToNext()) {
        	PushMsg pushmsg = new PushMsg();
        	pushmsg._id = c.getInt(c.getColumnIndex("_id"));
        	pushmsg.userid = c.getString(c.getColumnIndex("userid"));
        	pushmsg.time = c.getLong(c.getColumnIndex("time"));
        	pushmsg.title = c.getString(c.getColumnIndex("title"));
        	pushmsg.info = c.getString(c.getColumnIndex("info"));
        	pushmsg.level = c.getInt(c.getColumnIndex("level"));
        	pushmsg.isnew = c.getInt(c.getColumnIndex("isnew"));
        	pushmsgs.add(pushmsg);
        }
        c.close();
        return pushmsgs;
    }

    // 按时间倒序查询所有消息
    public Cursor queryTheCursor() {
    	// The caller owns the returned cursor and must close it, as queryall does.
    	return db.rawQuery("SELECT * FROM PushMsg ORDER BY time DESC", null);
    }

    // 关闭数据库
    public void closeDB() {
        // Nothing reopens the connection, so this manager cannot be used after this call.
        db.close();
    }
    
    // 找出新消息的个数
    public int getNewMsgNum(){
        // Counts only rows whose isnew is exactly 1, which is the value the receiver stores for
        // each shown notification.
        Cursor c = db.rawQuery("SELECT _id FROM PushMsg WHERE isnew == 1", null);
        int count = c.getCount();
        c.close();
        return count;
    }
}
