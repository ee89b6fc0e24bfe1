/*
 * Lets the user turn a passcode lock on or off, change its passcode and choose an idle timeout,
 * keeping the screen's switch and rows in step with results from PasscodeManagePasswordActivity. A
 * tap on the switch never changes it directly: the listener puts it back to the stored state and
 * asks for confirmation, and onActivityResult sets it only when the passcode screen returns
 * RESULT_OK. The password and timeout rows respond to clicks only while the lock is on; their
 * listeners are attached or cleared in onCreate and after each enable or disable result. The
 * timeout is kept in seconds under "Locksreen_timeout" in the "config" preferences, which the
 * timeout dialog writes and passes to the app lock.
 */
package com.jalbero.mobileplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.lockapp.PasscodeManagePasswordActivity;
import com.jalbero.mobileplatform.viewer.ToastUtil;

public class lockScreenSetting extends BaseActivity {
	private LinearLayout btnBack;
	private Switch switchLockScreenEnable;
	TextView txtLocksreenTimeout = null;
	/**
	 * Labels for the timeout choices. Index order must match the seconds used in the three
	 * switches in this class (index 0 is 15 s through index 7 at 3600 s), or labels and stored
	 * values drift apart.
	 */
	private CharSequence[] mTimes;
	private RelativeLayout layoutLockScreanPwd;
	private RelativeLayout layoutLockScreanTimeout;
	SharedPreferences sp = null;
	/**
	 * Each value is sent as the "type" extra to PasscodeManagePasswordActivity and also used as
	 * the request code, so onActivityResult can tell which flow returned.
	 */
	final static int ENABLE_PASSLOCK = 0;
	final static int DISABLE_PASSLOCK = 1;
	final static int CHANGE_PASSWORD = 2;
	TextView m_tv_changeLockPsw;
	TextView m_tv_titleLocksreeanTimeout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PlatformApp.addActivity(this);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_lock_screen_setting);

		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		switchLockScreenEnable = (Switch) this
				.findViewById(R.id.lock_screen_enable);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		mTimes = new CharSequence[] {
				String.format(getString(R.string.seconds), 15),
				String.format(getString(R.string.seconds), 30),
				String.format(getString(R.string.minutes), 1),
				String.format(getString(R.string.minutes), 2),
				String.format(getString(R.string.minutes), 5),
				String.format(getString(R.string.minutes), 10),
				String.format(getString(R.string.minutes), 30),
				String.format(getString(R.string.minutes), 60) };
		m_tv_changeLockPsw = (TextView) findViewById(R.id.tv_changeLockPsw);
		m_tv_titleLocksreeanTimeout = (TextView) findViewById(R.id.tv_titleLocksreeanTimeout);
		txtLocksreenTimeout = (TextView) findViewById(R.id.txtLocksreenTimeout);

		// A flag that was never stored (or removed at logout) follows whether a passcode is set.
		boolean bEnableLocksreen = sp.getBoolean("IsEnableLocksreen", PlatformApp.getAppLock().getCurrentAppLock().isPasswordLocked());
		// The switch is set before its listener is attached below, so showing the initial state
		// does not open the confirmation dialog.
		switchLockScreenEnable.setChecked(bEnableLocksreen);

		// Seconds, defaulting to 60, which maps to the one-minute label; any stored value outside
		// the eight listed ones shows the unknownTime text instead.
		int LocksreenTimeout = sp.getInt("Locksreen_timeout", 60);
		String sTimeMessage = null;
		switch (LocksreenTimeout) {
		case 15:
			sTimeMessage = (String) mTimes[0];
			break;
		case 30:
			sTimeMessage = (String) mTimes[1];
			break;
		case 60:
			sTimeMessage = (String) mTimes[2];
			break;
		case 120:
			sTimeMessage = (String) mTimes[3];
			break;
		case 300:
			sTimeMessage = (String) mTimes[4];
			break;
		case 600:
			sTimeMessage = (String) mTimes[5];
			break;
		case 1800:
			sTimeMessage = (String) mTimes[6];
			break;
		case 3600:
			sTimeMessage = (String) mTimes[7];
			break;
		default:
			sTimeMessage = getString(R.string.unknownTime);
			break;
		}

		// The chosen label is wrapped in the noOperation format, for both known and unknown
		// timeouts.
		sTimeMessage = String.format(getString(R.string.noOperation),
				sTimeMessage);

		txtLocksreenTimeout.setText(sTimeMessage);

		switchLockScreenEnable
				.setOnCheckedChangeListener(new swhOnCheckedChangeListener());
		layoutLockScreanPwd = (RelativeLayout) findViewById(R.id.layoutLockScreanPwd);
		layoutLockScreanTimeout = (RelativeLayout) findViewById(R.id.layoutLockScreanTimeout);
		// The rows get click listeners only while the lock is on; otherwise both are cleared, so
		// tapping them does nothing.
		if (bEnableLocksreen) {
			layoutLockScreanPwd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(lockScreenSetting.this,
							PasscodeManagePasswordActivity.class);
					intent.putExtra("type", CHANGE_PASSWORD);
					intent.putExtra("message", getString(R.string.passcode_enter_old_passcode));
					startActivityForResult(intent, CHANGE_PASSWORD);
				}

			});

			layoutLockScreanTimeout
					.setOnClickListener(new layoutLockScreanTimeoutOnClickListener());
		} else {
			layoutLockScreanPwd.setOnClickListener(null);
			layoutLockScreanTimeout.setOnClickListener(null);
		}

		setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.lockScreenSeting),
				null);
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		
		initUI_for_Size();
	}

	/**
	 * Picks text sizes from platformConfig.iFontSize: 0 default, 1 big, 2 mid, 3 small, and any
	 * other value falls back to default. Each variant sets the three titles to one size and the
	 * smaller timeout caption to another, e.g. default 16 sp and 12 sp.
	 */
	private void initUI_for_Size() {
		switch (platformConfig.iFontSize) {

		case 0:
			initUI_Default_Size();
			break;
		case 1:
			initUI_Big_Size();
			break;
		case 2:
			initUI_Mid_Size();
			break;
		case 3:
			initUI_Small_Size();
			break;
		default:
			initUI_Default_Size();
			break;
		}
	}

	private void initUI_Default_Size() {
		switchLockScreenEnable.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		m_tv_changeLockPsw.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		m_tv_titleLocksreeanTimeout.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		txtLocksreenTimeout.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
	}

	private void initUI_Big_Size() {
		switchLockScreenEnable.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		m_tv_changeLockPsw.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		m_tv_titleLocksreeanTimeout.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		txtLocksreenTimeout.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
	}

	private void initUI_Mid_Size() {
		switchLockScreenEnable.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		m_tv_changeLockPsw.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		m_tv_titleLocksreeanTimeout.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		txtLocksreenTimeout.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
	}

	private void initUI_Small_Size() {
		switchLockScreenEnable.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		m_tv_changeLockPsw.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		m_tv_titleLocksreeanTimeout.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		txtLocksreenTimeout.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK change nothing, so the switch keeps the state the listener
		// put back when it was tapped.
		switch (requestCode) {
		case ENABLE_PASSLOCK:
			if (resultCode == Activity.RESULT_OK) {
				// The listener is detached around setChecked so this change made in code does not
				// reopen the confirmation dialog, then a fresh listener is attached.
				switchLockScreenEnable.setOnCheckedChangeListener(null);
				switchLockScreenEnable.setChecked(true);
				switchLockScreenEnable
						.setOnCheckedChangeListener(new swhOnCheckedChangeListener());

				// Copy the passcode from the default preferences into the per-user preferences
				SharedPreferences lockSp = getSharedPreferences(
						PlatformUtils.md5Hex((platformConfig.username
								+ platformConfig.mainKey).getBytes()),
						MODE_PRIVATE);
				if (lockSp != null) {
					SharedPreferences.Editor editor = lockSp.edit();
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(PlatformApp
									.getAppContext());
					// The passcode is copied only if key "123" holds a value. The target file is
					// named by the md5 hex of username plus mainKey, so each account keeps its own
					// "lockpwd".
					String oldpwd = sp.getString("123", null);
					if (oldpwd != null) {
						editor.putString("lockpwd", oldpwd);
						editor.commit();
					}

				}

				// Same change-password action as in onCreate, attached now because the lock has
				// just been turned on.
				layoutLockScreanPwd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(lockScreenSetting.this,
							PasscodeManagePasswordActivity.class);
					intent.putExtra("type", CHANGE_PASSWORD);
					intent.putExtra("message", getString(R.string.passcode_enter_old_passcode));
					startActivityForResult(intent, CHANGE_PASSWORD);
				}

				});

				layoutLockScreanTimeout
						.setOnClickListener(new layoutLockScreanTimeoutOnClickListener());
				ToastUtil.show(this, 0, getString(R.string.lockScreenOpen));
			}
			break;
		case DISABLE_PASSLOCK:
			if (resultCode == Activity.RESULT_OK) {
				// Same detach, set and reattach pattern as in the enable case, here unchecking the
				// switch and making both rows inert again.
				switchLockScreenEnable.setOnCheckedChangeListener(null);
				switchLockScreenEnable.setChecked(false);
				switchLockScreenEnable
						.setOnCheckedChangeListener(new swhOnCheckedChangeListener());
				layoutLockScreanPwd.setOnClickListener(null);
				layoutLockScreanTimeout.setOnClickListener(null);
				ToastUtil.show(this, 0, getString(R.string.lockScreenClosed));
			}
			break;
		// A changed passcode only needs the per-user copy refreshed; the switch and row listeners
		// are already in the enabled state.
		case CHANGE_PASSWORD:
			if (resultCode == Activity.RESULT_OK) {
				SharedPreferences lockSp = getSharedPreferences(
						PlatformUtils.md5Hex((platformConfig.username
								+ platformConfig.mainKey).getBytes()),
						MODE_PRIVATE);
				if (lockSp != null) {
					SharedPreferences.Editor editor = lockSp.edit();
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(PlatformApp
									.getAppContext());
					String oldpwd = sp.getString("123", null);
					if (oldpwd != null) {
						editor.putString("lockpwd", oldpwd);
						editor.commit();
					}

				}
				ToastUtil.show(this, 0, getString(R.string.changeLockScreenPsw));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs when the switch is tapped: it restores the switch to the stored state and shows a
	 * confirmation dialog whose positive button starts the disable or enable passcode flow.
	 */
	class swhOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// The stored flag, not isChecked, decides the dialog, so the choice reflects the lock
			// state before the tap, and the switch is set back to it until a passcode result
			// arrives.
			boolean bEnableLocksreen = sp.getBoolean("IsEnableLocksreen", PlatformApp.getAppLock().getCurrentAppLock().isPasswordLocked());
			switchLockScreenEnable.setChecked(bEnableLocksreen);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					lockScreenSetting.this);
			builder.setNegativeButton(getString(R.string.action_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// When the lock is on, confirming starts DISABLE_PASSLOCK with a passcode prompt; when
			// it is off, confirming starts ENABLE_PASSLOCK. Cancel just dismisses and the switch
			// stays reverted.
			if (bEnableLocksreen) {
				builder.setTitle(getString(R.string.note));
				builder.setMessage(getString(R.string.closeLockScreenPsw));
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										getApplicationContext(),
										PasscodeManagePasswordActivity.class);
								intent.putExtra("type", DISABLE_PASSLOCK);
								intent.putExtra("message", getString(R.string.please_input_password));
								startActivityForResult(intent, DISABLE_PASSLOCK);
							}
						});

				builder.show();
			} else {
				builder.setTitle(getString(R.string.note));
				builder.setMessage(getString(R.string.openLockScreenPsw));
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(
										getApplicationContext(),
										PasscodeManagePasswordActivity.class);
								intent.putExtra("type", ENABLE_PASSLOCK);
								intent.putExtra("message", getString(R.string.lockScreenTitle));
								startActivityForResult(intent, ENABLE_PASSLOCK);
							}
						});

				builder.show();
			}
		}
	}

	/**
	 * Shows a single-choice dialog of the eight timeouts with the stored one preselected, and on
	 * OK saves the choice in seconds, updates the caption and applies it to the app lock.
	 */
	class layoutLockScreanTimeoutOnClickListener implements View.OnClickListener {

		/**
		 * Shared between the item callback and the OK button within one dialog. It is reset on
		 * every click so an earlier dialog's choice does not carry over.
		 */
		int selelctItem = 0;

		@Override
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					lockScreenSetting.this);
			builder.setTitle(getResources().getString(
					R.string.titleLocksreeanTimeout));

			// Preselect the entry matching the stored timeout
			selelctItem = 0;
			int LocksreenTimeout = sp.getInt("Locksreen_timeout", 60);

			switch (LocksreenTimeout) {
			case 15:
				selelctItem = 0;
				break;
			case 30:
				selelctItem = 1;
				break;
			case 60:
				selelctItem = 2;
				break;
			case 120:
				selelctItem = 3;
				break;
			case 300:
				selelctItem = 4;
				break;
			case 600:
				selelctItem = 5;
				break;
			case 1800:
				selelctItem = 6;
				break;
			case 3600:
				selelctItem = 7;
				break;
			// A stored value outside the list keeps index 0, so 15 seconds is preselected.
			default:
				break;
			}

			builder.setSingleChoiceItems(mTimes, selelctItem,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// Tapping an item only records the index; nothing is saved until the
							// OK button is pressed, and closing the dialog any other way leaves
							// the stored timeout unchanged.
							selelctItem = item;
						}
					});

			builder.setNeutralButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int timeout = 0;
					String sTimeMessage = null;
					SharedPreferences.Editor editor = sp.edit();
					// The index maps back to seconds and its label. For example, picking item 4
					// stores 300 and shows mTimes[4] inside the noOperation text.
					switch (selelctItem) {
					case 0:
						timeout = 15;
						sTimeMessage = (String) mTimes[0];
						break;
					case 1:
						timeout = 30;
						sTimeMessage = (String) mTimes[1];
						break;
					case 2:
						timeout = 60;
						sTimeMessage = (String) mTimes[2];
						break;
					case 3:
						timeout = 120;
						sTimeMessage = (String) mTimes[3];
						break;
					case 4:
						timeout = 300;
						sTimeMessage = (String) mTimes[4];
						break;
					case 5:
						timeout = 600;
						sTimeMessage = (String) mTimes[5];
						break;
					case 6:
						timeout = 1800;
						sTimeMessage = (String) mTimes[6];
						break;
					case 7:
						timeout = 3600;
						sTimeMessage = (String) mTimes[7];
						break;
					default:
						break;
					}

					sTimeMessage = String.format(
							getString(R.string.noOperation), sTimeMessage);
					txtLocksreenTimeout.setText(sTimeMessage);
					editor.putInt("Locksreen_timeout", timeout);
					editor.commit();
				
					// setTimeout runs before the disable and enable pair, so the lock is turned
					// back on with the new value already set.
					PlatformApp.getAppLock().setTimeout(timeout);
					PlatformApp.getAppLock().disableAppLock();
					PlatformApp.getAppLock().enableAppLock();
					
				}
			});
			builder.show();
		}
	}
}
