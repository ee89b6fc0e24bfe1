/*
 * Shows the detail of one file print-out approval request in three tabs: basic info, permission
 * description and flow status, each hosted in R.id.content. From this page the approver can agree,
 * refuse, or download and open the requested file. Everything shown comes from the application
 * object's current approval detail and its wait and finish download lists. Approval and file
 * opening run on worker threads, which post their status to a main-thread Handler as message 133
 * or 72. A receiver registered in init and unregistered in onDestroy relabels the download button
 * when a download-finish broadcast arrives.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.approval.fragment.ApprovalBaseFragment;
import com.jalbero.mobileplatform.approval.fragment.ApprovalFlowFragment;
import com.jalbero.mobileplatform.approval.fragment.PrintOutPermissionFragment;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.SPUtils;

/**
 * 文件打印申请，审批详情页
 */
public class PrintOutDetailActivity extends FragmentActivity {

    /**
     * Shared application object, the source of the approval detail, the wait and finish download
     * lists, the pending count and openIntent read by this activity.
     */
    private PlatformApp mApplication;
    private LinearLayout btnBack;//返回按钮
    private TextView btnDownload;
    private Button btnAgree, btnRefuse;
    private FragmentManager fragmentManager;
    private RelativeLayout layBase, layPermission, layFlow;
    private LinearLayout layBaseIndicate, layPermissionIndicate, layFlowIndicate;
    private TextView tvBase, tvPermission, tvFlow;
    /**
     * -1 means no tab has been shown yet; setAnimations compares the new index against this value
     * to pick the slide direction, then stores the new index.
     */
    private int currentTabIndex = -1;
    /**
     * These three fragments stay null until their tab is first chosen, or until onAttachFragment
     * recovers them after recreation; requestApproval reads baseFragment, which onCreate's
     * setTabSelection(0) creates.
     */
    private ApprovalBaseFragment baseFragment;
    private PrintOutPermissionFragment permissionFragment;
    private ApprovalFlowFragment flowFragment;
    /**
     * Created once in init and reused; it is shown while approval or file opening runs, and the
     * handler hides it when the result arrives.
     */
    private Dialog waitDialog;
    /**
     * Built in init on the main thread with no Looper argument, so it is bound to that thread and
     * worker threads can safely post UI updates to it.
     */
    private Handler handler;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen in LanguageUtil, so every getString in
        // this activity resolves in that language.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so it clears the login flag,
        // disables the app lock and relaunches the launch activity with CLEAR_TOP; the rest of
        // onCreate still runs afterwards.
        if (savedInstanceState != null) {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent1 = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
        }

        mApplication = (PlatformApp) getApplication();
        PlatformApp.addActivity(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_print_out_detail);
        // 初始化布局元素

        init();

        // 第一次启动时选中第1个tab
        setTabSelection(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // init always creates waitDialog, so it is non-null here; unregistering pairs with the
        // registerReceiver at the end of init.
        waitDialog.dismiss();
        this.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses a dialog left showing, for example when the user comes back from the viewer
        // started with openIntent.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    private void init() {
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnDownload = (TextView) findViewById(R.id.btn_download);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        btnRefuse = (Button) findViewById(R.id.btn_refuse);
        layBase = (RelativeLayout) findViewById(R.id.lay_base);
        layPermission = (RelativeLayout) findViewById(R.id.lay_permission);
        layFlow = (RelativeLayout) findViewById(R.id.lay_flow);
        layBaseIndicate = (LinearLayout) findViewById(R.id.lay_base_indicate);
        layPermissionIndicate = (LinearLayout) findViewById(R.id.lay_permission_indicate);
        layFlowIndicate = (LinearLayout) findViewById(R.id.lay_flow_indicate);
        tvBase = (TextView) findViewById(R.id.tv_base);
        tvPermission = (TextView) findViewById(R.id.tv_permission);
        tvFlow = (TextView) findViewById(R.id.tv_flow);
        // When the localized title contains "Details of", the shorter label "Details" replaces it.
        if(getString(R.string.print_out_log_detail).contains("Details of")){
            TextView tv_log_detail = findViewById(R.id.tv_print_out_log_detail);
            tv_log_detail.setText("Details");
        }
        //判断是否在下载列表中
        for (ApplyFileDetail bean : mApplication.getListWaitDownload()) {
            if (bean.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {
                btnDownload.setText(getString(R.string.downloading));
                break;
            }
        }

        //判断是否在下载完成列表中
        for (ApplyFileDetail bean : mApplication.getListFinishDownload()) {
            if (bean.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {
                btnDownload.setText(getString(R.string.viewFile));
                break;
            }
        }

        // Must exist before any click handler, handler case or onDestroy uses it.
        waitDialog = DialogFactory.getLoadingDialog(this);

        fragmentManager = getSupportFragmentManager();

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断文件是否上传
                if (0 != mApplication.getApprovalInfoDetail().getFileState()) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_nouploaded), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    //判断是否支持下载文件夹
                    String serverVersion = SPUtils.getSZVersion(PlatformApp.getAppContext());
                    if (1 == mApplication.getApprovalInfoDetail().getIsDir() && !CustomUtil.isVersionMeet(serverVersion, IConstant.SUPVersion_221025, null)) {
                        Toast.makeText(getBaseContext(), getString(R.string.folders_notdownload), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        //判断最大下载文件大小
                        if (mApplication.getApprovalInfoDetail().getFileSize() > platformConfig.maxDownloadFileSize) {
                            // The cast applies to maxDownloadFileSize before the divisions; a
                            // limit of 104857600 bytes gives 104857600 / 1024 / 1024 = 100 in the
                            // message.
                            Toast.makeText(getBaseContext(), String.format(getString(R.string.file_downlaodMax), (int) platformConfig.maxDownloadFileSize / 1024 / 1024), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            //判断文件是否为0k
                            if (0 == (mApplication.getApprovalInfoDetail().getFileSize())) {
                                Toast.makeText(getBaseContext(), getString(R.string.file_size0), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                //过滤不可下载文件
                                if ((1 != mApplication.getApprovalInfoDetail().getIsDir()) && (FileBrowserCommnon.FILE_OPEN_FAIL == FileBrowserCommnon.isOpenFileType(mApplication.getApprovalInfoDetail().getFileName()))) {
                                    Toast.makeText(getBaseContext(), getString(R.string.file_type_notdownload), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }

                //判断是否在下载列表中
                for (ApplyFileDetail bean : mApplication.getListWaitDownload()) {
                    if (bean.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {
                        Toast.makeText(getBaseContext(), getString(R.string.downloading_note), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //判断是否在下载完成列表中
                for (ApplyFileDetail bean : mApplication.getListFinishDownload()) {
                    if (bean.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {
                        btnDownload.setText(getString(R.string.viewFile));
                        openLdFile(bean.getLocalFilePath());
                        return;
                    }
                }
                // Relabels the button right away, because the finish broadcast only relabels it
                // again once the download completes.
                Toast.makeText(getBaseContext(), getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                btnDownload.setText(getString(R.string.downloading));
                downloadFile();
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                waitDialog.show();
                requestApproval((byte) 1);
            }
        });

        btnRefuse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                waitDialog.show();
                requestApproval((byte) 2);
            }
        });

        layBase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(0);
            }
        });

        layPermission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(1);
            }
        });

        layFlow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(2);
            }
        });


        // Message 72 carries the openLdFile status and message 133 carries the approval status,
        // both in arg1.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 72://打开文件

                        // Uses hide rather than dismiss, so the same dialog can be shown again by
                        // a later click.
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }

                        // Both plain success and the not-encrypted status count as openable; any
                        // other status shows that status's text from the filebrowser Content.
                        if (msg.arg1 == com.jalbero.mobileplatform.filebrowser.Content.STAT_SUCCESS || com.jalbero.mobileplatform.filebrowser.Content.STAT_NOT_ENCPRYT_FILE == msg.arg1) {
                            if (mApplication.openIntent != null) {
                                try {
                                    startActivity(mApplication.openIntent);
                                } catch (ActivityNotFoundException e) {
                                    if (PlatformApp.shareFilePermission) {
                                        //根据二进制文件申明判断是否权限关闭导致无法打开文件
                                        CustomUtil.shareFileNote(PrintOutDetailActivity.this);
                                    } else {
                                        //根据是否安装office提示下载
                                        if (PlatformApp.IsNotInstell) {
                                            Toast.makeText(getBaseContext(), getString(R.string.installMicrosoft), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getBaseContext(), getString(R.string.installWPS), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getBaseContext(), com.jalbero.mobileplatform.filebrowser.Content.getContent(PrintOutDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 133://审批
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }

                        // On success the pending approval count drops by one, RESULT_OK is
                        // returned to the caller and the page closes.
                        if (msg.arg1 == Content.STATE_Success) {
                            //更新审批数量
                            if (mApplication.getRespApprovalCount() != null) {
                                mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount() - 1);
                            }

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting || msg.arg1 == Content.STATE_EquitpmentNotReg) {
                            Toast.makeText(getBaseContext(), Content.getStatContent(PrintOutDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);

                            Intent intent = new Intent();
                            intent.setClass(PrintOutDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        } else if (msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError) {
                            Toast.makeText(getBaseContext(), Content.getStatContent(PrintOutDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);

                            Intent intent = new Intent();
                            intent.setClass(PrintOutDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);

                        } else if (msg.arg1 == Content.STATE_ApplyAlreadyApproval) {//已审批

                            Toast.makeText(getBaseContext(), getString(R.string.areadyApprovaled), Toast.LENGTH_SHORT).show();
                            //更新审批数量
                            if (mApplication.getRespApprovalCount() != null) {
                                mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount() - 1);
                            }

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (msg.arg1 == Content.STATE_ApplyRevoke) {
                            Toast.makeText(getBaseContext(), getString(R.string.ApprovalBackout), Toast.LENGTH_SHORT).show();
                            //更新审批数量
                            if (mApplication.getRespApprovalCount() != null) {
                                mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount() - 1);
                            }

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(getBaseContext(), Content.getStatContent(PrintOutDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Only relabels the button if the finish list now holds the apply shown here; finishes for
        // other applies change nothing.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent intent) {
                if (intent.getAction().equals("jalbero.mobileplatform.approval.download.finish")) {
                    for (ApplyFileDetail bean : mApplication.getListFinishDownload()) {
                        if (bean.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {
                            btnDownload.setText(getString(R.string.viewFile));
                            break;
                        }
                    }
                }

            }
        };

        // Registered on every init and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("jalbero.mobileplatform.approval.download.finish");
        registerReceiver(broadcastReceiver, filter);

    }


    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示基本信息，1表示权限描述，2表示流程状态。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 设置切换动画，并先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        setAnimations(transaction, index);
        // Hides every existing fragment before showing one, so two tabs never overlap in
        // R.id.content.
        hideFragment(transaction);
        // 清除所有tab的选中状态
        clearBackground();
        switch (index) {
            case 0:
                // 当点击了基本信息tab时，改变指示器的颜色，并切换字体颜色
                layBaseIndicate.setBackgroundColor(0xff2fb4f2);
                tvBase.setTextColor(0xff2fb4f2);
                // The first visit adds a new fragment and later visits show the existing instance;
                // on re-show the flow tab is refreshed through doInitPage.
                if (baseFragment == null) {
                    baseFragment = new ApprovalBaseFragment();
                    transaction.add(R.id.content, baseFragment);
                } else {
                    transaction.show(baseFragment);
                }
                break;
            case 1:
                layPermissionIndicate.setBackgroundColor(0xff2fb4f2);
                tvPermission.setTextColor(0xff2fb4f2);
                if (permissionFragment == null) {
                    permissionFragment = new PrintOutPermissionFragment();
                    transaction.add(R.id.content, permissionFragment);
                } else {
                    transaction.show(permissionFragment);
                }
                break;
            case 2:
                layFlowIndicate.setBackgroundColor(0xff2fb4f2);
                tvFlow.setTextColor(0xff2fb4f2);
                if (flowFragment == null) {
                    flowFragment = new ApprovalFlowFragment();
                    transaction.add(R.id.content, flowFragment);
                } else {
                    transaction.show(flowFragment);
                    flowFragment.doInitPage();
                }
                break;
        }
        // Animations, hides, the add or show, and the refresh are all applied together in this
        // single commit.
        transaction.commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // After recreation the fragment manager reattaches restored fragments; keeping them here
        // stops setTabSelection from adding a second copy of a tab.
        if (baseFragment == null && (fragment instanceof ApprovalBaseFragment)) {
            baseFragment = (ApprovalBaseFragment) fragment;
        } else if (permissionFragment == null && (fragment instanceof PrintOutPermissionFragment)) {
            permissionFragment = (PrintOutPermissionFragment) fragment;
        } else if (flowFragment == null && (fragment instanceof ApprovalFlowFragment)) {
            flowFragment = (ApprovalFlowFragment) fragment;
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearBackground() {
        // Resets every tab to white indicators and grey text; setTabSelection then paints the
        // chosen tab in 0xff2fb4f2.
        layBaseIndicate.setBackgroundColor(0xffffffff);
        tvBase.setTextColor(0xff858585);

        layPermissionIndicate.setBackgroundColor(0xffffffff);
        tvPermission.setTextColor(0xff858585);

        layFlowIndicate.setBackgroundColor(0xffffffff);
        tvFlow.setTextColor(0xff858585);
    }

    /**
     * 将所有的Fragment都设置为hide状态。
     *
     * @param transaction 用于对Fragment进行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (baseFragment != null) {
            transaction.hide(baseFragment);
        }

        if (permissionFragment != null) {
            transaction.hide(permissionFragment);
        }

        if (flowFragment != null) {
            transaction.hide(flowFragment);
        }
    }

    /**
     * 设置每个 Fragment 的进入出移动方式
     *
     * @param transaction 用于对Fragment进行操作的事务
     * @param pos         要切换到的tab下标
     */
    private void setAnimations(FragmentTransaction transaction, int pos) {
        // Going from tab 0 to tab 2, or the first show at -1, uses the push-left animations; going
        // from 2 to 0 uses the back animations; choosing the same index sets no custom animation.
        if (currentTabIndex < pos || currentTabIndex == -1) {
            transaction.setCustomAnimations(R.anim.fragment_push_left_in,
                    R.anim.fragment_push_left_out);
        } else if (currentTabIndex > pos) {
            transaction.setCustomAnimations(R.anim.fragment_back_left_in,
                    R.anim.fragment_back_right_out);
        }
        currentTabIndex = pos;
    }

    /**
     * Runs the network call off the main thread; the reply text is read from baseFragment's
     * etApprovalReply on that worker thread.
     */
    private void requestApproval(final byte result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //移除通知
                mApplication.removeNotify(mApplication.getApprovalInfoDetail().getApplyGuid());
                int iResult = BusinessUtil.requestApprovalPrintOut(mApplication, result, baseFragment.etApprovalReply.getText().toString(), mApplication.getApprovalInfoDetail());
                Message message = new Message();
                message.what = 133;
                message.arg1 = iResult;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void downloadFile() {
        // Builds the task with download state 0; a folder is renamed with ".zip", so "Reports"
        // becomes "Reports.zip".
        ApplyFileDetail mTask = new ApplyFileDetail();
        mTask.setDownloadState(0);
        mTask.setApprovalType(mApplication.getApprovalInfoDetail().getApprovalType());
        mTask.setApplyGuid(mApplication.getApprovalInfoDetail().getApplyGuid());
        mTask.setApplyUserName(mApplication.getApprovalInfoDetail().getApplyUserName());
        mTask.setApplyDate(mApplication.getApprovalInfoDetail().getApplyDate());
        mTask.setFileName(mApplication.getApprovalInfoDetail().getFileName());
        if (1 == mApplication.getApprovalInfoDetail().getIsDir()) {
            mTask.setFileName(mApplication.getApprovalInfoDetail().getFileName() + ".zip");
        }
        mTask.setFileSize(mApplication.getApprovalInfoDetail().getFileSize());
        mTask.setDataServerID(mApplication.getApprovalInfoDetail().getDataServerID());
        // The task joins the wait list before the broadcast and the download start, so both the
        // guard in the click handler and any receiver already see it.
        mApplication.getListWaitDownload().add(mTask);

        Intent intent = new Intent("jalbero.mobileplatform.approval.add.download.task");
        sendBroadcast(intent);

        mApplication.downloadFile(mTask);
    }

    /**
     * Shows the wait dialog on the main thread before the worker starts; handler case 72 hides it
     * when the status arrives.
     */
    private void openLdFile(final String filePath) {
        waitDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int iResult = mApplication.openLdFile(filePath);
                Message message = new Message();
                message.what = 72;
                message.arg1 = iResult;
                handler.sendMessage(message);
            }
        }).start();

    }


}
