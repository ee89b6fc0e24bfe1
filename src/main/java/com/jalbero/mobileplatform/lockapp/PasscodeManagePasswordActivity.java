/*
 * Screen for managing the four-field lock passcode, with its mode chosen by the "type" intent
 * extra: 0 asks for a new passcode twice and turns the lock on, 1 checks the current passcode and
 * then clears it and turns the lock off, and 2 checks the current passcode and then switches
 * itself to mode 0 so a new one can be set. The keypad base class calls onPinLockInserted once the
 * fields are full, and that method branches on type. Wrong entries count down a remaining-tries
 * value kept in the "config" preferences under "LockSreenTryTimes", the same key the unlock screen
 * uses, and running out logs the user out. The forgot-password toolbar action also logs out after
 * the user confirms.
 */
package com.jalbero.mobileplatform.lockapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.MainActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.platformConfig;

public class PasscodeManagePasswordActivity extends
		AbstractPasscodeKeyboardActivity {
	/**
	 * Mode from the intent extra, and -1 when it is absent; with -1 no toolbar title is set, and
	 * entries match no branch in onPinLockInserted, so they only clear the fields.
	 */
	private int type = -1;
	/**
	 * First entry in mode 0, held until the second entry is compared with it; null means the next
	 * entry is the first.
	 */
	private String unverifiedPasscode = null;
	/**
	 * Remaining wrong tries, reloaded from preferences in onCreate and written back after every
	 * change, so the count survives the activity being closed. It is static, so all instances of
	 * this class share it.
	 */
	static int tryCout = 5;
	/**
	 * Set only for mode 2 and still true after mode 2 switches to mode 0, so the back-key block in
	 * onKeyDown covers only a setup opened directly in mode 0.
	 */
	private boolean flagChangPwd = false;
	SharedPreferences sp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformApp.addActivity(this);
		// The private "config" preferences hold both the try counter and the global lock flag.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		tryCout = sp.getInt("LockSreenTryTimes", 5);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getInt("type", -1);
		}
		if (type == 0) {
			setToolbar(TOOL_CENTER, ICON_DEFAULT,
					getString(R.string.lockScreenPsw), null);
		} else if (type == 2) {
			flagChangPwd = true;
			setToolbar(TOOL_CENTER, ICON_DEFAULT,
					getString(R.string.changeLockPsw), null);
			setToolbar(TOOL_RIGHT, ICON_DEFAULT,
					getString(R.string.forgetPsw), new View.OnClickListener() {
						public void onClick(View v) {
							submitAction();
						}
					});
		} else if (type == 1) {
			setToolbar(TOOL_CENTER, ICON_DEFAULT,
					getString(R.string.changeLockPsw), null);
			setToolbar(TOOL_RIGHT, ICON_DEFAULT,
					getString(R.string.forgetPsw), new View.OnClickListener() {
						public void onClick(View v) {
							submitAction();
						}
					});
		}

	}

	/**
	 * Forgot-password path: after the user confirms, logs out with the flag set to true, starts
	 * Launcher with CLEAR_TOP, closes the activities tracked by PlatformApp and finishes this one.
	 * Cancel just dismisses the dialog.
	 */
	private void submitAction() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setMessage(getString(R.string.clearPswLogout));
		localBuilder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						platformConfig.logout(getApplicationContext(), true);
						Intent intent = new Intent(
								getApplicationContext(),
								com.jalbero.mobileplatform.Launcher.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						PlatformApp.closeAllActivity();
						finish();
					}
				});
		localBuilder.setNegativeButton(getString(R.string.action_cancel),
				null);
		localBuilder.show();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning false without calling super keeps these keys from the default handling, so
			// the user cannot back out of first-time setup.
			if (type == 0 && !flagChangPwd) {// 首次设置密码时屏蔽返回键和Home键
				if (keyCode == KeyEvent.KEYCODE_BACK){
					return false;
				}
				if (keyCode == KeyEvent.KEYCODE_HOME){
					return false;
				}
			}
		return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onPinLockInserted() {
		// Reads the four fields in order, then clears them and refocuses the first one before any
		// branch runs, so every outcome starts from an empty keypad.
		final String passcode = pincodeField1.getText().toString()
				+ pincodeField2.getText().toString()
				+ pincodeField3.getText().toString()
				+ pincodeField4.getText();
		pincodeField1.setText("");
		pincodeField2.setText("");
		pincodeField3.setText("");
		pincodeField4.setText("");
		pincodeField1.requestFocus();

		if (type != 0) {
			if (type == 1) {
				// Mode 1: a correct passcode resets the counter to 5, turns the lock off and
				// removes the stored passcode.
				if (AppLockManager.getInstance().getCurrentAppLock()
						.verifyPassword(passcode)) {
					tryCout = 5;
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("LockSreenTryTimes", tryCout);
					editor.commit();
					setResult(RESULT_OK);
					// Written to the shared config file and, below, to a per-user file named by
					// the MD5 hex of username plus mainKey, so both copies of the flag read false.
					editor.putBoolean("IsEnableLocksreen", false); // 取消全局锁屏
					editor.commit();
					SharedPreferences spUser = getSharedPreferences(
							PlatformUtils.md5Hex((platformConfig.username + platformConfig.mainKey)
											.getBytes()), Context.MODE_PRIVATE);
					if (spUser != null) {
						SharedPreferences.Editor editorUser = spUser
								.edit();
						editorUser.putBoolean("IsEnableLocksreen", false);
						editorUser.commit();
					}
					// Passing null clears the stored passcode on the current lock.
					AppLockManager.getInstance().getCurrentAppLock()
							.setPassword(null);
					finish();
					return;
				} else {
					// Worked example from the default of 5: wrong entries leave 4, 3, 2, then 1
					// with a last-chance dialog. The fifth wrong entry reaches 0, which resets the
					// stored count to 5 and logs out.
					tryCout--;
					if (tryCout == 1) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("LockSreenTryTimes", tryCout);
						editor.commit();
						AlertDialog.Builder localBuilder = new AlertDialog.Builder(
								this);
						localBuilder.setMessage(getString(R.string.lastPswInput));
						localBuilder.setPositiveButton(getString(R.string.Iknow),
								null);
						localBuilder.show();
					} else if (tryCout <= 0) {
						// Reset before logging out so the next session starts with a full count.
						tryCout = 5;
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("LockSreenTryTimes", tryCout);
						editor.commit();

						Toast.makeText(this,
								getString(R.string.unlockFail),
								Toast.LENGTH_LONG).show();
						// MainActivity gets the EXIT extra with CLEAR_TOP, the user is logged out,
						// then Launcher is started. Returning skips the error text below.
						Intent intentClose = new Intent(
								getApplicationContext(),
								com.jalbero.mobileplatform.MainActivity.class);
						intentClose
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						intentClose.putExtra("EXIT", true);
						platformConfig.logout(getApplicationContext(), true);
						startActivity(intentClose);
						Intent intent = new Intent(
								getApplicationContext(),
								com.jalbero.mobileplatform.Launcher.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						return;
					} else {
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("LockSreenTryTimes", tryCout);
						editor.commit();
					}
					// Shown for any count still above zero, including 1 after the dialog.
					errorMessage.setText(String.format(
							getString(R.string.pswAlsoTry), tryCout));
				}
			} else if (type == 2) {
				// Mode 2: a correct current passcode resets the counter and turns this screen into
				// mode 0, whose next two entries set the new passcode.
				if (AppLockManager.getInstance().getCurrentAppLock()
						.verifyPassword(passcode)) {
					tryCout = 5;
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("LockSreenTryTimes", tryCout);
					editor.commit();
					topMessage
							.setText(R.string.passcode_enter_passcode);
					errorMessage.setText("");
					// The next onPinLockInserted call takes the mode 0 branch; unverifiedPasscode
					// is still null here, so that entry counts as the first of two.
					type = 0;
					return;
				} else {
					// Same countdown as mode 1, with a shake and a second clearing of the fields
					// after the message.
					tryCout--;
					if (tryCout == 1) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("LockSreenTryTimes", tryCout);
						editor.commit();
						AlertDialog.Builder localBuilder = new AlertDialog.Builder(
								this);
						localBuilder.setMessage(getString(R.string.lastPswInput));
						localBuilder.setPositiveButton(getString(R.string.Iknow),
								null);
						localBuilder.show();
					} else if (tryCout <= 0) {
						tryCout = 5;
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("LockSreenTryTimes", tryCout);
						editor.commit();

						Toast.makeText(this,
								getString(R.string.unlockFail),
								Toast.LENGTH_LONG).show();
						Intent intentClose = new Intent(
								getApplicationContext(),
								com.jalbero.mobileplatform.MainActivity.class);
						intentClose
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						intentClose.putExtra("EXIT", true);
						platformConfig.logout(getApplicationContext(), true);
						startActivity(intentClose);
						Intent intent = new Intent(
								getApplicationContext(),
								com.jalbero.mobileplatform.Launcher.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						return;
					} else {
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("LockSreenTryTimes", tryCout);
						editor.commit();
					}
					errorMessage.setText(String.format(
							getString(R.string.pswAlsoTry), tryCout));

					// runOnUiThread only calls run() of this Thread object on the UI thread; no
					// separate thread is started.
					runOnUiThread(new Thread() {
						@Override
						public void run() {
							Animation animShake = AnimationUtils
									.loadAnimation(
											PasscodeManagePasswordActivity.this,
											R.anim.shake);
							findViewById(
									R.id.AppUnlockLinearLayout1)
									.startAnimation(animShake);
							pincodeField1.setText("");
							pincodeField2.setText("");
							pincodeField3.setText("");
							pincodeField4.setText("");
							pincodeField1.requestFocus();
						}
					});
				}
			}
		} else {
			// Mode 0, first entry: keeps it and asks for the same passcode again.
			if (unverifiedPasscode == null) {
				TextView topMessage = (TextView) findViewById(R.id.top_message);
				topMessage
						.setText(R.string.passcode_re_enter_passcode);
				unverifiedPasscode = passcode;
			} else if (passcode.equals(unverifiedPasscode)) {
				setResult(RESULT_OK);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("IsEnableLocksreen", true); // 启用锁屏
				editor.commit();
				SharedPreferences spUser = getSharedPreferences(
						PlatformUtils.md5Hex((platformConfig.username + platformConfig.mainKey)
										.getBytes()), Context.MODE_PRIVATE);
				if (spUser != null) {
					SharedPreferences.Editor editorUser = spUser
							.edit();
					editorUser.putBoolean("IsEnableLocksreen", true);
					editorUser.commit();
				}
				AppLockManager.getInstance().getCurrentAppLock()
						.setPassword(passcode);
				finish();
			} else {
				// A mismatch discards the first entry, so the user must start over with two new
				// entries.
				unverifiedPasscode = null;
				topMessage
						.setText(R.string.passcode_enter_passcode);
				showPasswordError(getString(R.string.pswNotSame));
			}
		}
	}
}
