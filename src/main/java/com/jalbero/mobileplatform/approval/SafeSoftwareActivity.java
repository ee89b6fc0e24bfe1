/*
 * Shows a pull-to-refresh list of safe software entries and opens a detail screen for a tapped
 * entry. requestInfo calls BusinessUtil.requestSafeSoftware on a background thread and posts its
 * status code as message 142 to the static handler. On the main thread, the handler reads the list
 * from PlatformApp and refreshes the adapter, or, on session-ending codes, logs out and restarts
 * at Launcher. The tapped entry reaches SafeSoftwareDetailActivity through PlatformApp rather than
 * through the intent. A request is made on create and on each pull.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.adapter.SafeSoftwareAdapter;
import com.jalbero.mobileplatform.approval.entity.SafeSoftwareDetail;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;

public class SafeSoftwareActivity extends Activity {

    private LinearLayout btnBack, layNoData;
    private PullToRefreshListView lvSafeSoftware;
    private PlatformApp mApplication;
    private SafeSoftwareAdapter safeSoftwareAdapter;
    /**
     * Static so the worker thread posts to the current screen's handler; ownHandler remembers the
     * one this instance created.
     */
    public static Handler handler;
    private Handler ownHandler;
    private Dialog waitDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen by LanguageUtil, so resources load in that
        // language.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_safe_software);
        mApplication = (PlatformApp) getApplication();
        // Registers this screen with PlatformApp so that closeAllActivity can finish it on logout.
        PlatformApp.addActivity(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            // Clears the static reference only if it still points at this instance's handler, so a
            // newer instance's handler stays in place.
            if (handler == ownHandler) {
                handler = null;
            }
        }
        waitDialog.dismiss();
    }

    private void init() {
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        lvSafeSoftware = (PullToRefreshListView) findViewById(R.id.lv_safe_software);
        layNoData = (LinearLayout) findViewById(R.id.lay_no_data);
        waitDialog = DialogFactory.getLoadingDialog(this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        safeSoftwareAdapter = new SafeSoftwareAdapter(this);
        lvSafeSoftware.setAdapter(safeSoftwareAdapter);
        lvSafeSoftware.setEmptyView(layNoData);
        lvSafeSoftware.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                waitDialog.show();
                requestInfo();
            }
        });
        lvSafeSoftware.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list are one higher than list indices, so
                // position 1 maps to index 0.
                SafeSoftwareDetail safeSoftwareDetail = mApplication.getListSafeSoftware()
                        .get(position - 1);
                mApplication.setSafeSoftwareDetail(safeSoftwareDetail);

                Intent in = new Intent();
                in.setClass(SafeSoftwareActivity.this, SafeSoftwareDetailActivity.class);
                startActivity(in);
            }
        });

        // 处理安全软件请求结果
        handler = ownHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 142:
                        // Both the pull indicator and the dialog are cleared before the status is
                        // examined, whatever the result code.
                        if (lvSafeSoftware.isRefreshing()) {
                            lvSafeSoftware.onRefreshComplete();
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }

                        if (msg.arg1 == Content.STATE_Success) {
                            // 显示列表
                            if (mApplication.getListSafeSoftware() != null) {
                                safeSoftwareAdapter.setDataList(mApplication.getListSafeSoftware());
                                safeSoftwareAdapter.notifyDataSetChanged();
                            }
                        } else if (msg.arg1 == Content.STATE_NotAllow
                                || msg.arg1 == Content.STATE_Waiting
                                || msg.arg1 == Content.STATE_EquitpmentNotReg) {
                            // 界面跳转到登录界面
                            Toast.makeText(getBaseContext(),
                                    Content.getStatContent(SafeSoftwareActivity.this, msg.arg1),
                                    Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent i = new Intent();
                            i.setClass(SafeSoftwareActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(i);
                        } else if (msg.arg1 == Content.STATE_UserNameError
                                || msg.arg1 == Content.STATE_PasswordError) {
                            // 界面跳转到登录界面
                            Toast.makeText(getBaseContext(),
                                    Content.getStatContent(SafeSoftwareActivity.this, msg.arg1),
                                    Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent i = new Intent();
                            i.setClass(SafeSoftwareActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(i);
                        } else {
                            // 显示错误代码
                            Toast.makeText(getBaseContext(),
                                    Content.getStatContent(SafeSoftwareActivity.this, msg.arg1),
                                    Toast.LENGTH_SHORT).show();
                            if (mApplication.getListSafeSoftware() != null) {
                                mApplication.getListSafeSoftware().clear();
                                safeSoftwareAdapter
                                        .setDataList(mApplication.getListSafeSoftware());
                                safeSoftwareAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        waitDialog.show();
        requestInfo();
    }

    /**
     * 请求安全软件列表
     */
    private void requestInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the status code is the only value sent back.
                int result = BusinessUtil.requestSafeSoftware(mApplication,
                        mApplication.getApprovalInfoDetail());
                Message msg = new Message();
                msg.what = 142;
                msg.arg1 = result;
                // Copied to a local so that onDestroy setting the field to null between the check
                // and the send does no harm; if no screen is live, the result is dropped.
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            }
        }).start();
    }

}
