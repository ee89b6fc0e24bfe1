/*
 * Entry screen that makes sure a device id exists, then picks the next screen and closes itself.
 * onCreate first asks for READ_PHONE_STATE if it is missing, and start runs either at once or from
 * the permission callback. route loads the saved server address into platformConfig and chooses
 * ServerSetting, LoginActivity, a pending import/open screen or MainActivity. resumeOutOperation
 * is shared with LoginActivity and clears the pending launch type as it reads it.
 */
package com.jalbero.mobileplatform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalbero.mobileplatform.util.DeviceId;
import com.jalbero.mobileplatform.util.SPUtils;

/**
 * 启动界面: 未设置服务器时进入服务器设置，未登录时进入登录，已登录时进入主界面；
 * 由其他应用导入/打开文件 (ACTION_OUT_OPT) 时，已登录则直接回到导入或打开界面。
 */
public class Launcher extends Activity {
	/**
	 * Intent action that marks a launch by another app; route looks for a pending import or open
	 * only when the action matches.
	 */
	public static final String ACTION_OUT_OPT = "ACTION_OUT_OPT";
	private static final int REQUEST_PHONE_STATE = 11001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		// 设备标识 (DeviceId) 需要读取手机状态的权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
			// Returning here leaves start to onRequestPermissionsResult, so it is not also run
			// before the user answers.
			return;
		}
		start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// start runs whatever the user answered; grantResults is not inspected.
		if (requestCode == REQUEST_PHONE_STATE) {
			start();
		}
	}

	private void start() {
		// The id is computed only while platformConfig.uniqueId is null, so later launches in the
		// same process reuse it.
		if (platformConfig.uniqueId == null) {
			platformConfig.uniqueId = new DeviceId(this).getDeviceId2();
		}
		startActivity(route());
		// finish removes the launcher, so Back from the next screen does not return to it.
		finish();
	}

	private Intent route() {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		String serverIP = sp.getString("ServerIP", null);
		int serverPort = sp.getInt("ServerPort", -1);
		// A missing IP, or a port of 0 or below (including the -1 default), sends the user to
		// server setup.
		if (serverIP == null || serverPort <= 0) {
			return new Intent(this, ServerSetting.class);
		}
		platformConfig.ServerIP = serverIP;
		platformConfig.ServerPort = serverPort;
		platformConfig.bIs_HTTPS = sp.getBoolean("headUrl_Https", false);
		// The approval mode is looked up per server, keyed by IP and port joined as text; for
		// example, IP "srv" and port 443 give the key "srv443".
		PlatformApp.isAloneApproval = SPUtils.isAloneApproval(this, serverIP + serverPort);
		// A login flag and a ready file system are both required; otherwise login is shown, even
		// for an ACTION_OUT_OPT launch.
		if (!platformConfig.isLogin || !platformConfig.fsReady) {
			return new Intent(this, LoginActivity.class);
		}
		if (ACTION_OUT_OPT.equals(getIntent().getAction())) {
			Intent resume = resumeOutOperation(this);
			// With no pending operation, an external launch falls through to MainActivity.
			if (resume != null) {
				return resume;
			}
		}
		return new Intent(this, MainActivity.class);
	}

	/**
	 * 继续其他应用发起的导入 (IMPORT) 或打开 (OPEN) 文件操作
	 * @return 导入/打开界面，没有待继续的操作时为 null
	 */
	static Intent resumeOutOperation(Activity activity) {
		String type = platformConfig.g_szAppLaunchType;
		// The type is cleared before it is checked, so a second call returns null and the same
		// import or open is not resumed twice.
		platformConfig.g_szAppLaunchType = null;
		Intent intent = new Intent();
		if ("IMPORT".equals(type)) {
			return intent.setClassName(activity, "com.jalbero.mobileplatform.ImportFileActivity");
		} else if ("OPEN".equals(type)) {
			return intent.setClassName(activity, "com.jalbero.mobileplatform.OpenFileActivity");
		}
		return null;
	}
}
