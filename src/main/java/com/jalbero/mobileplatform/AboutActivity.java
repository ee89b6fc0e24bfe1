/*
 * Shows an about screen with the app name, the installed version name and the server version saved
 * by the last device check. If the activity is being re-created from saved state, it first marks
 * the user logged out, disables the app lock and relaunches the app's launch activity, then still
 * builds this screen. The toolbar's left button closes the screen.
 */
package com.jalbero.mobileplatform;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.util.SPUtils;

//关于：应用名称、版本和服务器版本
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* 界面被系统回收后重建时，退出登录并重新启动应用 */
		if (null != savedInstanceState) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// CLEAR_TOP removes any activities that sit above the launch activity when it is
			// already in the task, so the user lands on a fresh start.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// The screen is not finished after the relaunch, so it is still built below and stays in
		// the back stack.
		super.onCreate(savedInstanceState);

		PlatformApp.addActivity(this);

		setContentLayout(R.layout.activity_about);
		initUI();
		initToolbar();
	}

	private void initUI() {
		String versionName = "";
		try {
			// If the package lookup fails, versionName stays "" and the label shows only the
			// prefix text.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_about)).setText(getString(R.string.app_name));
		((TextView) findViewById(R.id.txvVersion)).setText(getString(R.string.version_) + versionName);
		((TextView) findViewById(R.id.versionCode)).setText(getString(R.string.version) + SPUtils.getSZVersion(this));
	}

	private void initToolbar() {
		setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.aboutUs), null);
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}
}
