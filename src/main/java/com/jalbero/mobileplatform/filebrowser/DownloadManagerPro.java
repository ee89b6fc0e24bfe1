/*
 * Wraps the system DownloadManager to look up one download by id and return its status column. The
 * query cursor is closed on every return path.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * 系统下载管理器的查询: 按下载 id 取下载状态
 */
public class DownloadManagerPro {
	private final DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * @return DownloadManager.STATUS_*，没有该下载时为 -1
	 */
	public int getStatusById(long downloadId) {
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		try {
			// A null cursor and an empty result both mean the id is unknown, and both are reported
			// as -1.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
