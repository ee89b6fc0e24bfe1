/*
 * Shows an entrust reminder with two buttons, each of which first calls
 * AloneProcessHttp.nolongerRemind with PlatformApp.userId. The confirm button also opens
 * EntrustApprovalActivity on its entrust-to-me page. Its own static m_iCount keeps one instance
 * open at a time, as in the guide dialog: the first instance sets it to 1, the buttons or any key
 * reset it, and an instance created while it is nonzero finishes immediately.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.LanguageUtil;

//委托提醒对话框
public class LogoutsDlg extends Activity {
    private TextView tv_msg;
    private Button btnNeu;
    private Button m_btnNeu_ok;
    private String msg;
    public static int m_iCount = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null saved state means the activity is being recreated. Before super.onCreate it
        // clears platformConfig.isLogin, calls PlatformApp.disableApplock and starts the package's
        // launch intent with FLAG_ACTIVITY_CLEAR_TOP, then still builds the dialog below.
        if (savedInstanceState != null) {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().  //从恢复状态重新启动应用
                    getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_logouts_dialog);
        initView();
        initIntent();
        setNeutralButton();

        // 只允许同时显示一个对话框
        if (LogoutsDlg.m_iCount == 0) {
            LogoutsDlg.m_iCount++;
        } else {
            finish();
        }
    }

    private void initView() {
        tv_msg = findViewById(R.id.tv_msg);
        btnNeu = findViewById(R.id.btn_neu);
        m_btnNeu_ok = findViewById(R.id.btn_neu_ok);
    }

    private void initIntent() {
        msg = getIntent().getStringExtra("msg");
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.bean_error);
        }
    }

    public void setNeutralButton() {

        tv_msg.setText(msg);
        btnNeu.setVisibility(View.VISIBLE);
        btnNeu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons make this call first, then reset the gate and finish.
                new AloneProcessHttp(LogoutsDlg.this).nolongerRemind(PlatformApp.userId);
                LogoutsDlg.m_iCount = 0;
                LogoutsDlg.this.finish();
            }
        });


        m_btnNeu_ok.setVisibility(View.VISIBLE);
        m_btnNeu_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AloneProcessHttp(LogoutsDlg.this).nolongerRemind(PlatformApp.userId);
                Intent intent = new Intent();
                intent.setClass(LogoutsDlg.this, EntrustApprovalActivity.class);
                // An OPEN_TYPE of "1" makes EntrustApprovalActivity select index 1,
                // EntrustToMeFragment, in its initUI.
                intent.putExtra("OPEN_TYPE", "1");
                startActivity(intent);
                LogoutsDlg.m_iCount = 0; //重置
                LogoutsDlg.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key clears the gate before the default key handling runs.
        LogoutsDlg.m_iCount = 0; //按键时计数器重置
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
