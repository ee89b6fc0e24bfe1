/*
 * Creates the local SQLite schema for download records: task_table, which adds download state,
 * progress and FTP connection columns, and file_table, which keeps only the login, request and
 * local file columns. SQLiteOpenHelper calls onCreate once, when the database file is first
 * created.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DownloadDBHelper extends SQLiteOpenHelper{
    private static final String TAG = "DownloadDBHelper";

    public DownloadDBHelper(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table declares a primary key or unique constraint, so the same login_name and
        // apply_guid pair can be inserted more than once.
        db.execSQL("create table task_table(" +
                "login_name varchar(128) not NULL, " +
                "approval_type int," +
                "apply_guid varchar(64) not NULL, " +
                "download_state int, " +
                "apply_user_name varchar(512), " +
                "apply_date varchar(20), " +
                "file_name varchar(512), " +
                "file_size int(8), " +
                "data_server_id int(8), " +
                "ftp_server_addr varchar(128), " +
                "ftp_port int, " +
                "ftp_user_name varchar(128), " +
                "ftp_password varchar(128), " +
                "ftp_file_path varchar(512), " +
                "local_file_path varchar(512), " +
                "download_progress int)");
        Log.i(TAG, "create table task_table");

        db.execSQL("create table file_table(" +
                "login_name varchar(128) not NULL, " +
                "approval_type int," +
                "apply_guid varchar(64) not NULL, " +
                "apply_user_name varchar(512), " +
                "apply_date varchar(20), " +
                "file_name varchar(512), " +
                "file_size int(8), " +
                "data_server_id int(8), " +
                "local_file_path varchar(512))");
        Log.i(TAG, "create table file_table");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs: raising the version passed to the constructor leaves the existing tables as
        // they are.
        Log.i(TAG, "update database");
    }
}
