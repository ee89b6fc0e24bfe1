/*
 * Shows a message dialog with two buttons that both only close it, and uses the static m_iCount so
 * that one instance stays open at a time. The text comes from the "msg" extra and falls back to
 * bean_error. The first instance to reach the end of onCreate raises m_iCount from 0 to 1; any
 * instance created while it is nonzero finishes at once.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.util.LanguageUtil;

//引导提示对话框
public class LogoutGuideDlg extends Activity {
    private TextView tv_msg;
    private Button btnNeu;
    private Button m_btnNeu_ok;

    private String msg;
    /**
     * Static gate shared by all instances, where 0 means none is showing. In this class
     * onKeyDown and the buttons reset it.
     */
    public static int m_iCount=0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_logoutguide_dialog);
        initView();
        initIntent();
        setNeutralButton();
        // 只允许同时显示一个对话框
        if(LogoutGuideDlg.m_iCount==0) {
            LogoutGuideDlg.m_iCount++;
        }else{
            finish();
        }

    }

    private void initView() {
        tv_msg = findViewById(R.id.tv_msg);
        btnNeu = findViewById(R.id.btn_no);
        m_btnNeu_ok = findViewById(R.id.btn_agree);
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
                // Both buttons behave the same: they clear the gate before finishing so that the
                // next instance can open.
                LogoutGuideDlg.m_iCount = 0;
                LogoutGuideDlg.this.finish();
            }
        });

        m_btnNeu_ok.setVisibility(View.VISIBLE);
        m_btnNeu_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogoutGuideDlg.m_iCount = 0;
                LogoutGuideDlg.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not only Back, clears the gate before the default key handling runs.
        LogoutGuideDlg.m_iCount = 0; //按键时计数器重置
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        // Only defers to the superclass; the gate is cleared by the buttons and key presses.
        super.onDestroy();
    }
}
