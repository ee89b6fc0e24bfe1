package com.jalbero.mobileplatform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.jalbero.mobileplatform.util.FileUtils;

import org.json.JSONArray;

import java.io.File;
import java.util.List;

/**
 * 用外部 Office 应用打开文件。Word/Excel/PPT 只交给服务器允许的应用（PlatformApp.strOpenWord /
 * strOpenExcel / strOpenPpt 中的 AppApkName），文件经 FileProvider 的 content URI 传递。
 */
public class OpenMicrsotfFile {

	public Intent OpenTypeWord(Context context, String path) {
		return getOpenIntent(context, path, PlatformApp.strOpenWord);
	}

	public Intent OpenTypeExcel(Context context, String path) {
		return getOpenIntent(context, path, PlatformApp.strOpenExcel);
	}

	public Intent OpenTypePpt(Context context, String path) {
		return getOpenIntent(context, path, PlatformApp.strOpenPpt);
	}

	/**
	 * 不限定应用，由系统选择能打开该类型的应用
	 */
	public Intent OpenTpyeAll(Context context, String path) {
		return getOpenIntent(context, path, null);
	}

	/**
	 * The intent goes to the first allowed app that is installed. When none is installed it still
	 * names the first allowed app, so starting it fails and the caller shows its install hint
	 * (PlatformApp.IsNotInstell) instead of letting another app open the file.
	 */
	private Intent getOpenIntent(Context context, String path, JSONArray appList) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String packageName = getAllowedApp(appList);
		if (packageName != null) {
			intent.setPackage(packageName);
		}
		String mime = FileUtils.getMimeType(file);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
			intent.setDataAndType(contentUri, mime);
			grantUriPermission(context, contentUri, intent);
		} else {
			intent.setDataAndType(Uri.fromFile(file), mime);
		}
		return intent;
	}

	/**
	 * 允许列表中第一个已安装的应用；都未安装时为列表第一项，列表为空时为 null
	 */
	private static String getAllowedApp(JSONArray appList) {
		if (appList == null || appList.length() == 0) {
			return null;
		}
		for (int i = 0; i < appList.length(); i++) {
			String name = appList.optJSONObject(i).optString("AppApkName");
			if (PlatformApp.checkPackage(name)) {
				return name;
			}
		}
		return appList.optJSONObject(0).optString("AppApkName");
	}

	/**
	 * 给能处理该 intent 的每个应用授予 uri 的读写权限
	 */
	public static void grantUriPermission(Context context, Uri uri, Intent intent) {
		List<ResolveInfo> resInfoList = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
	}
}
