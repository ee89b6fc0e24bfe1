/*
 * Shows a forced-logout notice and logs the user out when its button or Back is pressed, or when a
 * countdown runs out. onCreate clears PlatformApp.isRightfulLogin, fills in the message and starts
 * a Timer whose ticks are posted to the UI thread to update the button label. Each path ends in
 * logout, which the stopped flag lets run only once, and which sends the user to device
 * registration or to login depending on the message.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalbero.mobileplatform.DeviceRegister;
import com.jalbero.mobileplatform.LoginActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.LanguageUtil;

import java.util.Timer;
import java.util.TimerTask;

//注销提示对话框
public class LogoutDlg extends Activity {
    private TextView tvTitle, tv_msg;
    private Button btnNeu;
    private String msg;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_logout_dialog);
        PlatformApp.isRightfulLogin = false;
        initView();
        initIntent();
        setNeutralButton();
        // The first tick comes after one second and then one each second, taking recLen to 9, 8,
        // down to 0. The eleventh tick, about 11 s in, makes it -1, which cancels the timer and
        // logs out.
        timer.schedule(task, 1000, 1000);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_dialog_title);
        tv_msg = findViewById(R.id.tv_msg);
        btnNeu = findViewById(R.id.btn_neu);
    }

    private void initIntent() {
        msg = getIntent().getStringExtra("msg");
        // A missing or empty extra falls back to logout_note, so msg is not null when logout
        // compares it.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.logout_note);
        }
    }

    public void setNeutralButton() {
        tv_msg.setText(msg);
        btnNeu.setVisibility(View.VISIBLE);
        btnNeu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer is cancelled before logout so that no further tick is scheduled.
                if (timer != null) {
                    timer.cancel();
                }
                logout();
            }
        });
    }

    private void logout() {
        if (stopped) {
            return;
        }
        stopped = true;

        // platformConfig.logout runs first; all tracked activities are then closed before the next
        // screen starts.
        platformConfig.logout(this, false);

        Intent intent = new Intent();
        // Only an exact match with equitpmentNotReg, a full-width comma and contactAdmin goes to
        // DeviceRegister; any other text, including the logout_note default, goes to
        // LoginActivity.
        if (msg.equals(getString(R.string.equitpmentNotReg) + "，" + getString(R.string.contactAdmin))) {//设备未注册
            intent.setClass(LogoutDlg.this, DeviceRegister.class);
        } else {
            intent.setClass(LogoutDlg.this, LoginActivity.class);
        }

        PlatformApp.closeAllActivity();

        startActivity(intent);

		// Cancelling notifications is wrapped so that a failure is logged and finish still runs.
		try{
			NotificationManager nf =  (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			nf.cancelAll();
		}catch (Exception ex){
			ex.printStackTrace();
		}

        finish();
    }

    private int recLen = 10;
    // Set once logout has run or the activity is destroyed, so later ticks do nothing.
    private boolean stopped;
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            // TimerTask.run executes on the Timer's own thread, so the decrement, the label update
            // and logout are posted to the UI thread.
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    recLen--;
                    btnNeu.setText(String.format(getString(R.string.action_Iknow), recLen));
                    if (recLen < 0) {
                        timer.cancel();
                        logout();
                    }
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the countdown and logs out the same way as the button, instead of only
        // closing the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (timer != null) {
                timer.cancel();
            }
            logout();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The timer thread is cancelled here too, so a dialog closed any other way stops counting.
        stopped = true;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
