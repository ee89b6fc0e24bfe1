/*
 * Lazily creates a process-wide helper that opens the app-private ShareFileInfo.db, makes sure the
 * FileOperateRecord table exists and publishes the open handle in PlatformApp.sqlDb. createDB
 * reports an SQLException by returning false and leaves PlatformApp.sqlDb unchanged in that case.
 */
package com.jalbero.mobileplatform.ShareFileInfo;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalbero.mobileplatform.PlatformApp;

/**
 * 本地记录数据库：打开（不存在则创建）数据库和文件打开记录表，并交给 PlatformApp.sqlDb 使用
 *
 */
public class SqlLiteDb {
	private static final String DB_NAME = "ShareFileInfo.db";
	private static SqlLiteDb instance;
	private Context mContext;

	private SqlLiteDb(Context context) {
		// Only the application context is kept, so the static singleton does not hold on to the
		// activity that first asked for it.
		mContext = context.getApplicationContext();
	}

	/**
	 * synchronized makes concurrent first calls create a single instance; the context passed in
	 * later calls is ignored.
	 */
	public static synchronized SqlLiteDb getInstance(Context context) {
		if (instance == null) {
			instance = new SqlLiteDb(context);
		}
		return instance;
	}

	/*
	 * 打开数据库并创建文件打开记录表（FileOperateRecord 的各列），成功返回 true
	 */
	public boolean createDB() {
		try {
			SQLiteDatabase db = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			// Because of "if not exists", createDB can run on every start without losing stored
			// rows.
			db.execSQL("create table if not exists FileOperateRecord(" +
					"id integer primary key autoincrement, " +
					"UserId int, " +
					"ComputerId int, " +
					"TimeStr varchar(20), " +
					"FileName varchar(512), " +
					"LoginAccount varchar(128), " +
					"OpenType int, " +
					"FileType int, " +
					"SuffixType int, " +
					"Status int)");
			// Each successful call replaces the static handle with the newly opened database.
			PlatformApp.sqlDb = db;
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
}
