/*
 * Lock screen that unlocks the app: the user fills the four-field keypad from the base class,
 * which calls onPinLockInserted when it is full. A correct passcode clears
 * platformConfig.g_bIsLockScreen and, when a launch type is pending, opens the import or open-file
 * screen before finishing. Wrong entries count down the same "LockSreenTryTimes" value in the
 * "config" preferences that the passcode management screen uses, and running out logs the user
 * out. Back sends the user to the home screen with the lock forced on, and the forgot-password
 * toolbar action logs out after the user confirms.
 */
package com.jalbero.mobileplatform.lockapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.ImportFileActivity;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.MainActivity;
import com.jalbero.mobileplatform.OpenFileActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.LogUtils;

public class PasscodeUnlockActivity extends AbstractPasscodeKeyboardActivity {
	/**
	 * Remaining wrong tries, default 5; loaded from preferences in onCreate and written back on
	 * each change.
	 */
	static int tryCout = 5;
	SharedPreferences sp = null;

	private LinearLayout btnBack;
	private TextView btnSubmit;
	private TextView tvTitle;

	@Override
    public void onBackPressed() {
		// Forces the lock back on before leaving, so back cannot dismiss this screen to reach the
		// app; the user lands on the home screen instead.
		AppLockManager.getInstance().getCurrentAppLock().forcePasswordLock();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolbar();

		sp = getSharedPreferences("config", Context.MODE_PRIVATE);

        btnBack= (LinearLayout) findViewById(R.id.btn_back);
        btnSubmit= (TextView) findViewById(R.id.btn_submit);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(getString(R.string.LockPswVeri));
        // The toolbar back button is hidden, so leaving goes through onBackPressed, which forces
        // the lock again.
        btnBack.setVisibility(View.INVISIBLE);
        topMessage.setText(getString(R.string.please_input_password));

        // A count saved below 5 by an earlier failed attempt carries over here.
        tryCout = sp.getInt("LockSreenTryTimes", 5);
    }

	/**
	 * Forgot-password action: on confirmation, logs out, starts Launcher with CLEAR_TOP and closes
	 * the activities tracked by PlatformApp.
	 */
	private void initToolbar(){
		setToolbar(TOOL_CENTER, ICON_DEFAULT,
				getString(R.string.lockScreenPsw), null);

		setToolbar(TOOL_RIGHT, ICON_DEFAULT,
				getString(R.string.forgetPsw), new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder localBuilder = new AlertDialog.Builder(PasscodeUnlockActivity.this);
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
				});
	}

	@Override
	protected void onPinLockInserted() {
		// Unlike the management screen, the fields are not cleared before checking; only the
		// failure path clears them.
		final String passcode = pincodeField1.getText().toString()
				+ pincodeField2.getText().toString()
				+ pincodeField3.getText().toString()
				+ pincodeField4.getText();
		if (AppLockManager.getInstance().getCurrentAppLock()
				.verifyPassword(passcode)) {
			// Success resets the saved count to 5 so the next lock starts fresh.
			tryCout = 5;
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("LockSreenTryTimes", tryCout);
			editor.commit();

			setResult(RESULT_OK);
			platformConfig.g_bIsLockScreen = false;
			// A pending launch type is set to null as it is used, so the redirect happens once;
			// "IMPORT" opens ImportFileActivity and "OPEN" opens OpenFileActivity.
			if (platformConfig.g_szAppLaunchType != null && !platformConfig.g_szAppLaunchType.isEmpty()) {
				Intent intentTmp = new Intent();
				LogUtils.e("---Launcher_验证", "onActivityResult platformConfig.g_szAppLaunchType:" + platformConfig.g_szAppLaunchType);
				if ("IMPORT".equals(platformConfig.g_szAppLaunchType)) {
					platformConfig.g_szAppLaunchType = null;
					intentTmp.setClass(getApplicationContext(),ImportFileActivity.class);
				} else if ("OPEN".equals(platformConfig.g_szAppLaunchType)) {
					platformConfig.g_szAppLaunchType = null;
					intentTmp.setClass(getApplicationContext(),OpenFileActivity.class);
				}
				startActivity(intentTmp);
			}
			finish();
			return;
		} else {
			// From 5, wrong entries leave 4, 3, 2, then 1 with a last-chance dialog. The fifth
			// reaches 0, which resets the count to 5, logs out and restarts from Launcher.
			tryCout--;
			if(tryCout==1){
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("LockSreenTryTimes", tryCout);
			editor.commit();
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setMessage(getString(R.string.lastPswInput));
			localBuilder.setPositiveButton(getString(R.string.Iknow), null);
			localBuilder.show();
			}else if (tryCout <= 0) {
				tryCout = 5;
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("LockSreenTryTimes", tryCout);
				editor.commit();

				Toast.makeText(this, getString(R.string.unlockFail), Toast.LENGTH_LONG)
						.show();
				// MainActivity receives the EXIT extra under CLEAR_TOP, then Launcher is started.
				// Returning skips the error text and the shake.
				Intent intentClose = new Intent(getApplicationContext(),
						com.jalbero.mobileplatform.MainActivity.class);
				intentClose.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentClose.putExtra("EXIT",true);
				platformConfig.logout(getApplicationContext(),true);
				startActivity(intentClose);
				Intent intent = new Intent(getApplicationContext(),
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
			errorMessage.setText(String.format(getString(R.string.pswAlsoTry), tryCout));

			// Calls run() on the UI thread without starting the Thread: it shakes the keypad
			// layout and clears the fields for the next try.
			runOnUiThread(new Thread() {
				@Override
				public void run() {
					Animation animShake = AnimationUtils.loadAnimation(
							PasscodeUnlockActivity.this, R.anim.shake);
					findViewById(R.id.AppUnlockLinearLayout1)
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
}
