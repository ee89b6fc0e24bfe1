/*
 * A content provider that serves files only through openFile, which resolves the URI path under
 * the app_read folder in the cache directory and opens the file read-only. The path must stay
 * inside that folder once resolved. The other provider calls only log and return 0 or null, and
 * onCreate returns false.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.jalbero.mobileplatform.PlatformApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileBrowserContentProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.e("test", "delete");
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		Log.e("test", "gettype");
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.e("test", "insert");
		return null;
	}

	@Override
	public boolean onCreate() {
		Log.e("test", "create");
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.e("test", "query");
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Log.e("test", "update");
		return 0;
	}
	
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		Log.e("test", "openAssetFile");
		return super.openAssetFile(uri, mode);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// The base folder is rebuilt from the application context on every call, so the provider
		// keeps no state of its own.
		String pathPrefix = PlatformApp.getAppContext().getCacheDir().getPath() + "/app_read/";
		File srcFile = new File(pathPrefix);

		File file = new File(srcFile, uri.getEncodedPath());
		Log.i("testContet", "opeFile:" + file);
		// Only files inside the app_read directory may be served
		String canonicalFile;
		String canonicalBase;
		try {
			canonicalFile = file.getCanonicalPath();
			canonicalBase = srcFile.getCanonicalPath();
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		// Both paths are canonical, so ".." and symbolic links are resolved before the check. With
		// base /cache/app_read, "/a.txt" gives /cache/app_read/a.txt and passes. "/../x" gives
		// /cache/x and fails. The added separator also rejects a sibling such as /cache/app_read2
		// and the base folder itself.
		if (!canonicalFile.startsWith(canonicalBase + File.separator)) {
			throw new FileNotFoundException("Invalid path");
		}
		int accMode;
		// Any mode containing "r" is opened read-only, including "rw". A mode such as "w" is
		// rejected.
		if (mode.contains("r")) {
			accMode = ParcelFileDescriptor.MODE_READ_ONLY;
		} else {
			throw new FileNotFoundException("Unsupported mode: " + mode);
		}
		return ParcelFileDescriptor.open(file, accMode);
	}

}
