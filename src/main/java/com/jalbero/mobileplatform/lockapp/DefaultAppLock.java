/*
 * Enforces an app-wide passcode screen by listening to activity lifecycle callbacks and timing how
 * long the app has been away. The password lives in default shared preferences in one of two
 * forms: a legacy MD5 hash of the salted input under the old key, or a DES-encrypted,
 * Base64-encoded salted password under the Config key. setPassword always writes the new form and
 * deletes the legacy one. onActivityPaused stamps lostFocusDate, and onActivityResumed launches
 * PasscodeUnlockActivity once the timeout has elapsed. The same callbacks also save shared
 * PlatformApp state into each activity's Bundle and restore it once after the process is
 * re-created.
 */
package com.jalbero.mobileplatform.lockapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.Toast;

import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogDecryption;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogOffline;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogOut;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogPrintOut;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogSimple;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@SuppressLint("NewApi")
public class DefaultAppLock extends AbstractAppLock {
	/**
	 * Used only to hash input for comparison against a legacy stored hash.
	 */
	private static final String OLD_PASSWORD_SALT = "OLD_PASSWORD_SALT_PLACEHOLDER";
	private static final String OLD_APP_LOCK_PASSWORD_PREF_KEY = "wp_app_lock_password_key";
	private Application currentApp;
	/**
	 * Lets a repeated register() drop the earlier registration first, so callbacks are not
	 * delivered twice.
	 */
	private Boolean isRegister = false;
	/**
	 * Gates whether the pause and resume callbacks enforce the lock at all.
	 */
	private Boolean isLockScreen = false;
	/**
	 * Time of the last pause or successful verification; null means the next check demands the
	 * unlock screen.
	 */
	private Date lostFocusDate;
	private SharedPreferences settings;

	public DefaultAppLock(Application app) {
		settings = PreferenceManager.getDefaultSharedPreferences(app);
		currentApp = app;
	}

	@Override
	public void register() {
		// Activity lifecycle callbacks need API 14, so on older devices every lock method returns
		// without doing anything.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return;

		if (isRegister)
			currentApp.unregisterActivityLifecycleCallbacks(this);

		currentApp.registerActivityLifecycleCallbacks(this);
		isRegister = true;
	}

	@Override
	public void unRegister() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return;

		if (isRegister)
			currentApp.unregisterActivityLifecycleCallbacks(this);
	}

	@Override
	public void enable() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return;

		// Enabling without any stored password leaves the lock off.
		if (isPasswordLocked())
			isLockScreen = true;
	}

	@Override
	public void disable() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return;

		isLockScreen = false;
	}

	@Override
	public void forcePasswordLock() {
		// With a password stored, a null date makes mustShowUnlockSceen return true on the next
		// resume.
		lostFocusDate = null;
	}

	@Override
	public boolean verifyPassword(String password) {
		// The legacy key takes priority: the input is MD5-hashed with the old salt. Otherwise the
		// stored value is decrypted and compared with the salted input. With neither key present,
		// storedPassword stays empty and the input is compared unchanged.
		boolean oldPassword = settings.contains(OLD_APP_LOCK_PASSWORD_PREF_KEY);
		String storedPassword = "";
		if (oldPassword) {
			storedPassword = settings.getString(
					OLD_APP_LOCK_PASSWORD_PREF_KEY, "");
			password = StringUtils.getMd5Hash(OLD_PASSWORD_SALT + password
					+ OLD_PASSWORD_SALT);
		} else if (settings.contains(Config.PASSWORD_PREFERENCE_KEY)) {
			storedPassword = decryptPassword(settings.getString(
					Config.PASSWORD_PREFERENCE_KEY, ""));
			password = Config.PASSWORD_SALT + password + Config.PASSWORD_SALT;
		}

		// A match stamps lostFocusDate, so the timeout restarts from the moment of unlock.
		if (password.equalsIgnoreCase(storedPassword)) {
			lostFocusDate = new Date();
			return true;
		}

		return false;
	}

	@Override
	public boolean setPassword(String password) {
		SharedPreferences.Editor editor = settings.edit();

		// A null password clears both storage forms and turns the lock off.
		if (password == null) {
			editor.remove(OLD_APP_LOCK_PASSWORD_PREF_KEY);
			editor.remove(Config.PASSWORD_PREFERENCE_KEY);
			editor.commit();
			disable();
		} else {
			password = Config.PASSWORD_SALT + password + Config.PASSWORD_SALT;
			editor.putString(Config.PASSWORD_PREFERENCE_KEY,
					encryptPassword(password));
			// Removing the legacy key makes every later verification use the encrypted form.
			editor.remove(OLD_APP_LOCK_PASSWORD_PREF_KEY);
			editor.commit();
			enable();
		}

		return true;
	}

	@Override
	public boolean isPasswordLocked() {
		if (settings.contains(OLD_APP_LOCK_PASSWORD_PREF_KEY))
			return true;

		if (settings.contains(Config.PASSWORD_PREFERENCE_KEY))
			return true;

		return false;
	}

	/**
	 * 加密密码
	 */
	private String encryptPassword(String password) {
		try {
			// DESKeySpec reads the first 8 bytes of the secret and throws if it has fewer. On any
			// failure the salted plain text is returned, and setPassword stores it as it is.
			DESKeySpec dks = new DESKeySpec(
					Config.PASSWORD_ENC_SECRET.getBytes("UTF-8"));
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey key = skf.generateSecret(dks);

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] results = cipher.doFinal(password.getBytes("UTF-8"));
			return Base64.encodeToString(results, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return password;
	}

	/**
	 * 解密密码
	 */
	private String decryptPassword(String password) {
		try {
			DESKeySpec dks = new DESKeySpec(
					Config.PASSWORD_ENC_SECRET.getBytes("UTF-8"));
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey key = skf.generateSecret(dks);
			// Reverses encryptPassword. If decoding or decryption fails, the raw stored string is
			// returned and compared as it is. new String uses the platform default charset, while
			// encryption used UTF-8.
			byte decryptFrom[] = Base64.decode(password, Base64.DEFAULT); // 把字符串转成字节数组
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] p = cipher.doFinal(decryptFrom);
			return new String(p);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return password;
	}

	private boolean mustShowUnlockSceen() {
		if (!isPasswordLocked()) {
			return false;
		}

		if (lostFocusDate == null) {
			return true;
		}

		// The timeout is one-shot: every check resets lockTimeOut to defaultTimeout. Example: with
		// tempTimeout 60, a loss 30 s ago returns false, while 90 s ago clears the date and
		// returns true.
		int tempTimeout = lockTimeOut;
		lockTimeOut = defaultTimeout;
		// Milliseconds are divided down to whole seconds, and abs keeps a clock set backwards from
		// giving a negative gap.
		int secondLost = Math.abs((int) ((new Date().getTime() - lostFocusDate
				.getTime()) / 1000));

		if (secondLost < tempTimeout) {
			return false;
		}

		// Clearing the date keeps every later resume locked until verifyPassword stamps a new
		// time.
		lostFocusDate = null;
		return true;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Pausing the unlock screen itself, or an exempt activity, does not restart the away
		// clock.
		if (isLockScreen && activity.getClass() != PasscodeUnlockActivity.class) {
			if (appLockDisabledActivities == null
					|| !Arrays.asList(appLockDisabledActivities).contains(
							activity.getClass().getName())) {
				lostFocusDate = new Date();
			}
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (isLockScreen) {
			if (activity.getClass() == PasscodeUnlockActivity.class) {
				// If the unlock screen is left without a successful verify, the date stays null
				// and the next resume locks again.
				lostFocusDate = null;
				return;
			}

			if (appLockDisabledActivities != null
					&& Arrays.asList(appLockDisabledActivities).contains(
							activity.getClass().getName()))
				return;

			// mustShowUnlockSceen is evaluated first, so it resets the timeout even when
			// immediatelyLock is set. immediatelyLock is cleared here so it applies once. NEW_TASK
			// is required because the activity is started from the Application context.
			if (mustShowUnlockSceen() || immediatelyLock) {
				immediatelyLock = false;
				Intent myIntent = new Intent(activity.getApplicationContext(),
						PasscodeUnlockActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.getApplication().startActivity(myIntent);
				platformConfig.g_bIsLockScreen = true;
			}
		} else {
			// When the lock is off, an unlock screen that is still on the stack closes itself.
			if (activity.getClass() == PasscodeUnlockActivity.class) {
				activity.finish();
			}
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		PlatformApp app = (PlatformApp) currentApp;
		// A non-null bundle means the activity is being re-created. The isRestore flag lets only
		// the first such activity restore the process-wide state.
		if (null != savedInstanceState) {
			try{
				if (false == app.isRestore()) {
					Boolean b = false;
					PlatformApp.getAppLock().enableAppLock();
					b = platformConfig.checkConfig(activity);
					
					/*后续可添加序列化的变量*/
					app.setApprovalInfoDetail((ApprovalInfoDetail) savedInstanceState
							.getSerializable("approval_info_detail"));
					app.setApprovalLogSimple((ApprovalLogSimple) savedInstanceState
							.getSerializable("approval_log_simple"));
					app.setApprovalLogDecryption((ApprovalLogDecryption) savedInstanceState
							.getSerializable("approval_log_decryption"));
					app.setApprovalLogPrintOut((ApprovalLogPrintOut) savedInstanceState
							.getSerializable("approval_log_print_out"));
					app.setApprovalLogOffline((ApprovalLogOffline) savedInstanceState
							.getSerializable("approval_log_offline"));
					app.setApprovalLogOut((ApprovalLogOut) savedInstanceState
							.getSerializable("approval_log_out"));				
					
					// Each collection falls back to an empty one when the bundle lacks it, so
					// later code can skip its own null checks.
					PlatformApp.downloadQueue = new LinkedList<>((ArrayList)savedInstanceState
							.getSerializable("download_queue"));
					if(PlatformApp.downloadQueue == null)
					{
						PlatformApp.downloadQueue = new LinkedList<>();
					}
					app.setListWaitDownload((ArrayList)savedInstanceState.getSerializable("list_wait_download"));
					if(app.getListWaitDownload() == null)
					{
						app.setListWaitDownload(new ArrayList<>());
					}
					app.setListFinishDownload((ArrayList)savedInstanceState.getSerializable("list_finish_download"));
					if(app.getListFinishDownload() == null)
					{
						app.setListFinishDownload(new ArrayList<>());
					}
					// Falls back to 0 when the key is missing.
					PlatformApp.notifyID = savedInstanceState.getInt("notify_ID");
					PlatformApp
							.setNotifySet((HashMap) savedInstanceState
									.getSerializable("notify_set"));
					if(PlatformApp.getNotifySet() == null)
					{
						PlatformApp.setNotifySet(new HashMap<>());
					}
					
					// Marked restored before the login check, so a failed check does not repeat
					// the restore.
					app.setIsRestore(true);
					// When checkConfig reports false, the user is told the session timed out and
					// sent back to Launcher on a cleared task.
					if (false == b) {
						// 提示登录
						Toast.makeText(  app.getApplicationContext(),  app.getApplicationContext().getString(R.string.logoutTimeOut), Toast.LENGTH_SHORT).show();// 注销，时间已超时
						Intent it = new Intent();
						it.setClass(activity, Launcher.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						PlatformApp.closeAllActivity();
						activity.startActivity(it);
						activity.finish();
						
					}
				}
			} catch (Exception e) {
				// An exception thrown before setIsRestore leaves the flag false, so the next
				// re-created activity tries the restore again.
				LogUtils.e("---DefaultAppLock_onActivityCreated","Exception:"+ e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存状态时调用
	 */
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// Writes exactly the keys that onActivityCreated reads back. The download queue is stored
		// as an ArrayList copy and rebuilt as a LinkedList on restore.
		PlatformApp app = (PlatformApp) currentApp;
		outState.putSerializable("approval_info_detail",
				app.getApprovalInfoDetail());
		outState.putSerializable("approval_log_simple",
				app.getApprovalLogSimple());
		outState.putSerializable("approval_log_decryption",
				app.getApprovalLogDecryption());
		outState.putSerializable("approval_log_print_out",
				app.getApprovalLogPrintOut());
		outState.putSerializable("approval_log_offline",
				app.getApprovalLogOffline());
		outState.putSerializable("approval_log_out", app.getApprovalLogOut());
		outState.putSerializable("download_queue", new ArrayList<>(PlatformApp.downloadQueue));
		outState.putSerializable("list_wait_download", app.getListWaitDownload());
		outState.putSerializable("list_finish_download", app.getListFinishDownload());
		
		outState.putInt("notify_ID", PlatformApp.notifyID);
		outState.putSerializable("notify_set", PlatformApp.getNotifySet());
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
