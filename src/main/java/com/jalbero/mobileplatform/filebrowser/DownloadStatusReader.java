/*
 * Reads one integer column of a single DownloadManager entry, looked up by its download id.
 * getStatus asks for the "status" column.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.Method;

public class DownloadStatusReader {

  private DownloadManager downloadManager;

  public DownloadStatusReader(DownloadManager downloadManager) {
    this.downloadManager = downloadManager;
  }

  private static boolean sLoaded = false;
  private static boolean sSupported = false;

  public static final Uri MY_DOWNLOADS_URI = Uri
      .parse("content://downloads/my_downloads");
  private static Method cachedMethodOne = null;
  private static Method cachedMethodTwo = null;

  public int getStatus(long downloadId) {
    return queryColumn(downloadId, "status");
  }

  /**
   * The query is filtered to the given id, and only the first row is read. It returns -1 when the
   * cursor is null or has no rows. The cursor is closed in finally, even if the query or the read
   * throws.
   */
  private int queryColumn(long id, String column) {
    DownloadManager.Query query = new DownloadManager.Query()
        .setFilterById(id);

    int status = -1;
    Cursor c = null;
    try {
      c = downloadManager.query(query);
      if (c != null) {
        if (c.moveToFirst()) {
          int statusIndex = c.getColumnIndex(column);
          status = c.getInt(statusIndex);
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }

    return status;
  }
}
