/*
 * Shows a pull-to-refresh list of computer codes for the approval detail the application currently
 * holds. init wires the list, its empty view and a main-thread handler, then shows a loading
 * dialog and calls requestInfo. requestInfo calls BusinessUtil.requestComputerCode on a worker
 * thread and posts the result code as message 141. The handler ends any refresh and hides the
 * dialog. On success it hands the application's computer code list to the adapter; account or
 * device error states log out and open Launcher, and any other code shows a message and empties
 * the list.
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
import com.jalbero.mobileplatform.approval.adapter.ComputerCodeAdapter;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;

public class ComputerCodeActivity extends Activity {
    private LinearLayout btnBack;//返回
    private PullToRefreshListView lvComputerCode;
    private LinearLayout layNoData;
    private ComputerCodeAdapter computerCodeAdapter;

    private PlatformApp mApplication;
    private Handler handler;
    private Dialog waitDialog;//等待对话框

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On recreation from saved state, it resets login, disables the app lock and restarts the
        // launch intent with CLEAR_TOP, then continues its own setup.
        if (savedInstanceState != null) {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the platform rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_computer_code);
        // Assigned before init because the handler and requestInfo both read mApplication.
        mApplication = (PlatformApp) getApplication();
        PlatformApp.addActivity(this);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window does not outlive the activity.
        waitDialog.dismiss();
    }

    private void init(){
        btnBack = (LinearLayout)findViewById(R.id.btn_back);
        lvComputerCode = (PullToRefreshListView)findViewById(R.id.lv_computer_code);
        layNoData = (LinearLayout)findViewById(R.id.lay_no_data);

        waitDialog = DialogFactory.getLoadingDialog(this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        computerCodeAdapter = new ComputerCodeAdapter(this);
        lvComputerCode.setAdapter(computerCodeAdapter);
        // The empty view appears whenever the adapter has no rows, including before the first
        // result arrives and after the error branch clears the list.
        lvComputerCode.setEmptyView(layNoData);
        // A pull both shows the dialog and starts a new request; the handler closes both when
        // message 141 arrives.
        lvComputerCode.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                waitDialog.show();
                requestInfo();
            }
        });

        // Built on the main thread with no explicit Looper, so results posted from the worker
        // thread are handled on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 141: // computer code result
                        // The first load is not started by a pull, so refresh completion is only
                        // signalled when a refresh is actually running.
                        if (lvComputerCode.isRefreshing()) {
                            lvComputerCode.onRefreshComplete();
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }

                        switch (msg.arg1) {
                            case Content.STATE_Success:
                                // On success with a null list, the adapter keeps whatever rows it
                                // already had.
                                if (null != mApplication.getListComputerCode()) {
                                    computerCodeAdapter.setDataList(mApplication.getListComputerCode());
                                    computerCodeAdapter.notifyDataSetChanged();
                                }
                                break;
                            case Content.STATE_NotAllow:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ComputerCodeActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent3 = new Intent();
                                intent3.setClass(ComputerCodeActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent3);
                                break;
                            case Content.STATE_Waiting:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ComputerCodeActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent4 = new Intent();
                                intent4.setClass(ComputerCodeActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent4);
                                break;
                            case Content.STATE_UserNameError:
                            case Content.STATE_PasswordError:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ComputerCodeActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent = new Intent();
                                intent.setClass(ComputerCodeActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent);
                                break;
                            case Content.STATE_EquitpmentNotReg:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ComputerCodeActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent8 = new Intent();
                                intent8.setClass(ComputerCodeActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent8);
                                break;
                            // Any unlisted code clears the application's shared list in place and
                            // rebinds it. The adapter then shows the empty view, and any other
                            // holder of that list also sees it emptied.
                            default:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ComputerCodeActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                if (null != mApplication.getListComputerCode()) {
                                    mApplication.getListComputerCode().clear();
                                    computerCodeAdapter.setDataList(mApplication.getListComputerCode());
                                    computerCodeAdapter.notifyDataSetChanged();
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
     * Each refresh starts its own thread and posts code 141 with the result in arg1. Unlike the
     * approval count request, a timeout here is not retried.
     */
    private void requestInfo() {
        Thread reqThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int resultCode = BusinessUtil.requestComputerCode(mApplication, mApplication.getApprovalInfoDetail());
                Message msg = new Message();
                msg.what = 141;
                msg.arg1 = resultCode;
                handler.sendMessage(msg);
            }
        });
        reqThread.start();
    }
}
