/*
 * Shows the details of one approval log entry for an outgoing file, and lets the user download the
 * file or open a copy already downloaded. onCreate calls init, which binds the views and sets the
 * button label from the app-wide wait and finish download lists. init then registers a
 * download-finish receiver and calls requestInfo on a worker thread. That thread posts message
 * 137, and on success the handler fills the page from mApplication.getApprovalLogOut(). The
 * download button either opens a finished copy through openLdFile, whose worker posts message 72,
 * or queues a new task through downloadFile. All shared state (the selected log, its detail,
 * download lists and open intent) lives on PlatformApp.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.SPUtils;

public class OutLogDetailActivity extends Activity {
    /**
     * Shared application object: it holds the selected log summary, the detail that requestInfo
     * fills in, both download lists and the intent used to open a file.
     */
    private PlatformApp mApplication;
    /**
     * Created in init on the main thread; worker threads post message 137 (detail request) and 72
     * (file open) to it, so that all view changes happen on the main thread.
     */
    private Handler handler;
    /**
     * Created in init before anything can show it; shown during the detail request and during file
     * opening, hidden by the handler, and dismissed in onDestroy.
     */
    private Dialog waitDialog;

    private LinearLayout btnBack;
    private TextView btnDownload;

    private TextView tvApplyUserName;
    private TextView tvApplyDate;
    private TextView tvFileName;
    private TextView tvFileSize;
    private TextView tvUseTimes;
    private TextView tvUseStartTime;
    private TextView tvUseEndTime;
    private TextView tvFlowName;
    private LinearLayout layUseEndTimeRemind;
    private LinearLayout layOnlineCheck;
    private LinearLayout layMachineCheck;
    private LinearLayout laySafeSoftware;
    private LinearLayout layOnlyOneComputer;
    private LinearLayout layAllowEdit;
    private LinearLayout layAllowPrint;
    private TextView tvActivePrint;
    private LinearLayout layAllowVirtualPrint;
    private LinearLayout layAllowPrintScreen;
    private LinearLayout layHintPermission;
    private LinearLayout layAutoDelete;
    private LinearLayout layChooseOpen;
    private LinearLayout m_lay_choose_vmopen;

    /**
     * Registered at the end of init and unregistered in onDestroy, so it only updates the button
     * while this screen exists.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen by LanguageUtil, so getString in this
        // activity returns text in that language.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mApplication = (PlatformApp) getApplication();
        // Registering here lets PlatformApp.closeAllActivity finish this screen when the session
        // ends in the handler.
        PlatformApp.addActivity(this);// 把这个activity加入到管理组
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window has already
        // been set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_out_log_detail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss, unlike the hide used in the handler, removes the dialog window for good, so the
        // destroyed activity does not leave a window behind.
        waitDialog.dismiss();
        unregisterReceiver(broadcastReceiver);
    }

    private void init() {
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnDownload = (TextView) findViewById(R.id.btn_download);

        tvApplyUserName = (TextView) findViewById(R.id.apply_user_name);
        tvApplyDate = (TextView) findViewById(R.id.apply_date);
        tvFileName = (TextView) findViewById(R.id.file_name);
        tvFileSize = (TextView) findViewById(R.id.file_size);
        tvUseTimes = (TextView) findViewById(R.id.use_times);
        tvUseStartTime = (TextView) findViewById(R.id.use_start_time);
        tvUseEndTime = (TextView) findViewById(R.id.use_end_time);
        tvFlowName = (TextView) findViewById(R.id.approval_flow);
        tvActivePrint =  (TextView) findViewById(R.id.lay_allow_print_text);
        layUseEndTimeRemind = (LinearLayout) findViewById(R.id.lay_use_end_time_remind);
        layOnlineCheck = (LinearLayout) findViewById(R.id.lay_online_check);
        layMachineCheck = (LinearLayout) findViewById(R.id.lay_machine_check);
        laySafeSoftware = (LinearLayout) findViewById(R.id.lay_safe_software);
        layOnlyOneComputer = (LinearLayout) findViewById(R.id.lay_only_one_computer);
        layAllowEdit = (LinearLayout) findViewById(R.id.lay_allow_edit);
        layAllowPrint = (LinearLayout) findViewById(R.id.lay_allow_print);
        layAllowVirtualPrint = (LinearLayout) findViewById(R.id.lay_allow_virtual_print);
        layAllowPrintScreen = (LinearLayout) findViewById(R.id.lay_allow_print_screen);
        layHintPermission = (LinearLayout) findViewById(R.id.lay_hint_permission);
        layAutoDelete = (LinearLayout) findViewById(R.id.lay_auto_delete);
        layChooseOpen = (LinearLayout) findViewById(R.id.lay_choose_open);

        m_lay_choose_vmopen = findViewById(R.id.lay_choose_vmopen);

        // When the title string contains "Details of", the title is set to the shorter fixed text
        // "Details".
        if (getString(R.string.out_log_detail).contains("Details of")) {
            TextView tv = findViewById(R.id.tv_out_log_detail);
            tv.setText("Details");
        }

        // Sets the first button label from shared state: a matching applyGuid in the wait list
        // means the download is in progress.
        for (ApplyFileDetail applyFileDetail : mApplication.getListWaitDownload()) {
            if (applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                btnDownload.setText(getString(R.string.downloading));
                break;
            }
        }

        // This runs after the wait-list loop, so a guid present in both lists ends up labelled as
        // viewable.
        for (ApplyFileDetail applyFileDetail : mApplication.getListFinishDownload()) {
            if (applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                btnDownload.setText(getString(R.string.viewFile));
                break;
            }
        }

        // Must exist before the listeners and the handler below refer to it, and before the show
        // at the end of init.
        waitDialog = DialogFactory.getLoadingDialog(this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a file state of 0 lets the download go ahead; any other value gives the
                // not-uploaded toast.
                if (mApplication.getApprovalLogSimple().getFileState() != 0) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_nouploaded), Toast.LENGTH_SHORT).show();
                } else {
                    String szVersion = SPUtils.getSZVersion(PlatformApp.getAppContext());
                    // A folder can be downloaded only when the stored version string meets
                    // IConstant.SUPVersion_221025; a plain file skips this check.
                    if((1 == mApplication.getApprovalLogSimple().getIsDir()) && (!CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_221025, null))){//客户端不支持下载文件夹
                        Toast.makeText(getBaseContext(), getString(R.string.folders_notdownload), Toast.LENGTH_SHORT).show();
                    }
                    else if(mApplication.getApprovalLogSimple().getFileSize() > platformConfig.maxDownloadFileSize) {
                        Toast.makeText(getBaseContext(), String.format(getString(R.string.file_downlaodMax),(int)platformConfig.maxDownloadFileSize/1024/1024), Toast.LENGTH_SHORT).show();
                    }
                    //文件大小为0，不下载
                    else if(0 == mApplication.getApprovalLogSimple().getFileSize()) {
                        Toast.makeText(getBaseContext(), getString(R.string.file_size0), Toast.LENGTH_SHORT).show();
                    }
                    else if((1 != mApplication.getApprovalLogSimple().getIsDir())&&(FileBrowserCommnon.FILE_OPEN_FAIL == FileBrowserCommnon.isOpenFileType(mApplication.getApprovalLogSimple().getFileName()))) {
                        Toast.makeText(getBaseContext(), getString(R.string.file_type_notdownload), Toast.LENGTH_SHORT).show();
                    }else {
                        // Checked in this order: a task already pending only shows a note, a
                        // finished copy is opened, and only then is a new download started.
                        for (ApplyFileDetail applyFileDetail : mApplication.getListWaitDownload()) {
                            if (applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                                Toast.makeText(getBaseContext(), getString(R.string.downloading_note), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        for (ApplyFileDetail applyFileDetail : mApplication.getListFinishDownload()) {
                            if (applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                                btnDownload.setText(getString(R.string.viewFile));
                                // Opening goes through openLdFile, which works off the main thread
                                // and reports back with message 72.
                                openLdFile(applyFileDetail.getLocalFilePath());
                                return;
                            }
                        }

                        // The label changes before downloadFile adds the task, so it matches the
                        // wait-list entry that init would find if the screen is rebuilt.
                        Toast.makeText(getBaseContext(), getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                        btnDownload.setText(getString(R.string.downloading));
                        downloadFile();
                    }
                }
            }
        });

        // Uses the default constructor, so it is bound to the looper of the thread that runs init,
        // which is the main thread.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // Result of requestInfo; msg.arg1 holds the status code from
                    // BusinessUtil.requestApprovalLogDetail.
                    case 137:
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }

                        if (msg.arg1 == Content.STATE_Success) {
                            loadPageContent();
                        } else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting || msg.arg1 == Content.STATE_EquitpmentNotReg) {
                            Toast.makeText(getBaseContext(), Content.getStatContent(OutLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);

                            Intent intent = new Intent();
                            intent.setClass(OutLogDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        } else if (msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError) {
                            Toast.makeText(getBaseContext(), Content.getStatContent(OutLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);

                            Intent intent = new Intent();
                            intent.setClass(OutLogDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        } else {
                            // Any other code only shows its text, and the page keeps its layout
                            // defaults.
                            Toast.makeText(getBaseContext(), Content.getStatContent(OutLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // Result of openLdFile; msg.arg1 holds the code from mApplication.openLdFile.
                    case 72: {
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }
                        // A not-encrypted file counts as success, so both codes go on to launch
                        // whatever mApplication.openIntent holds at that moment.
                        if (msg.arg1 == com.jalbero.mobileplatform.filebrowser.Content.STAT_SUCCESS || com.jalbero.mobileplatform.filebrowser.Content.STAT_NOT_ENCPRYT_FILE == msg.arg1) {
                            if (mApplication.openIntent != null) {
                                try {
                                    startActivity(mApplication.openIntent);
                                } catch (ActivityNotFoundException e) {
                                    if (PlatformApp.shareFilePermission) {
                                        CustomUtil.shareFileNote(OutLogDetailActivity.this);
                                    } else if (PlatformApp.IsNotInstell) {
                                        Toast.makeText(getBaseContext(), getString(R.string.installMicrosoft), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getBaseContext(), getString(R.string.installWPS), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getBaseContext(), com.jalbero.mobileplatform.filebrowser.Content.getContent(OutLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                // Passes the message on to the base Handler after the switch, including codes
                // other than 137 and 72.
                super.handleMessage(msg);
            }
        };

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the download-finish action is handled; the label changes only if the
                // finished list holds this screen's applyGuid.
                if (intent.getAction().equals("jalbero.mobileplatform.approval.download.finish")) {
                    for (ApplyFileDetail applyFileDetail : mApplication.getListFinishDownload()) {
                        if (applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                            btnDownload.setText(getString(R.string.viewFile));
                            return;
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("jalbero.mobileplatform.approval.download.finish");
        registerReceiver(broadcastReceiver, filter);

        // The dialog is shown before the request starts, so it covers the page until message 137
        // hides it.
        waitDialog.show();
        requestInfo();
    }

    private void requestInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Sends the request with the type byte 4 and the selected summary; the returned
                // int is a Content status code.
                int nResult = BusinessUtil.requestApprovalLogDetail(mApplication, (byte) 4, mApplication.getApprovalLogSimple());
                long nowTime = System.currentTimeMillis();

                // Retries at once, with no pause, while the result is a receive timeout and no
                // more than 150000 ms (150 s) have passed since the first call; any other code
                // ends the loop.
                while ((Content.ERR_RECEIVE_TIMEOUT == nResult) && ((nowTime - startTime) <= 150000)) {
                    nResult = BusinessUtil.requestApprovalLogDetail(mApplication, (byte) 4, mApplication.getApprovalLogSimple());
                    nowTime = System.currentTimeMillis();
                }

                // The result goes back through the handler because loadPageContent touches views,
                // which must happen on the main thread.
                Message message = new Message();
                message.what = 137;
                message.arg1 = nResult;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void loadPageContent() {
        // If no detail was stored, nothing is filled in and the layout defaults stay.
        if (mApplication.getApprovalLogOut() != null) {
            tvApplyUserName.setText(mApplication.getApprovalLogOut().getApplyUserName());
            tvApplyDate.setText(mApplication.getApprovalLogOut().getApplyDate());
            tvFileName.setText(mApplication.getApprovalLogOut().getFileName());
            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), mApplication.getApprovalLogOut().getFileName(), Toast.LENGTH_SHORT).show();
                }
            });

            long fileSize = mApplication.getApprovalLogOut().getFileSize();
            String sFileSize;

            // Uses integer division with strict > 1024: 1024 gives "1024B", 2048 gives "2KB", and
            // 5000000 gives 4882 KB and then "4MB".
            if (fileSize > 1024) {
                fileSize /= 1024;
                if (fileSize > 1024) {
                    fileSize /= 1024;
                    sFileSize = fileSize + "MB";
                } else {
                    sFileSize = fileSize + "KB";
                }

            } else {
                sFileSize = fileSize + "B";
            }

            tvFileSize.setText(sFileSize);

            // A use count of 65535 or more is shown as the no-limit text.
            if (mApplication.getApprovalLogOut().getUseTimes() >= 65535) {
                tvUseTimes.setText(getString(R.string.noLimit));
            } else {
                tvUseTimes.setText(String.valueOf(mApplication.getApprovalLogOut().getUseTimes()));
            }

            // These exact strings mark an open start or end time and are shown as no limit; any
            // other text is shown as received.
            if ("0001-01-01 00:00:00".equals(mApplication.getApprovalLogOut().getUseStartTime())) {
                tvUseStartTime.setText(getString(R.string.noLimit));
            } else {
                tvUseStartTime.setText(mApplication.getApprovalLogOut().getUseStartTime());
            }

            if ("9999-12-31 23:59:59".equals(mApplication.getApprovalLogOut().getUseEndTime())) {
                tvUseEndTime.setText(getString(R.string.noLimit));
            } else {
                tvUseEndTime.setText(mApplication.getApprovalLogOut().getUseEndTime());
            }

            tvFlowName.setText(mApplication.getApprovalLogOut().getFlowName());
            tvFlowName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), mApplication.getApprovalLogOut().getFlowName(), Toast.LENGTH_SHORT).show();
                }
            });

            // Each permission row below follows one rule: a flag equal to 1 shows the row, and any
            // other value removes it from the layout with GONE.
            if (mApplication.getApprovalLogOut().getUseEndTimeRemind() == 1) {
                layUseEndTimeRemind.setVisibility(View.VISIBLE);
            } else {
                layUseEndTimeRemind.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getOnlineCheck() == 1) {
                layOnlineCheck.setVisibility(View.VISIBLE);
            } else {
                layOnlineCheck.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getMachineCodeCheck() == 1) {
                layMachineCheck.setVisibility(View.VISIBLE);
            } else {
                layMachineCheck.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getSafeSoftware() == 1) {
                laySafeSoftware.setVisibility(View.VISIBLE);
            } else {
                laySafeSoftware.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getOnlyOneComputer() == 1) {
                layOnlyOneComputer.setVisibility(View.VISIBLE);
            } else {
                layOnlyOneComputer.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getAllowEdit() == 1) {
                layAllowEdit.setVisibility(View.VISIBLE);
            } else {
                layAllowEdit.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getAllowPrint() == 1) {
                String szVersion = SPUtils.getSZVersion(this);
                // When the stored version does not meet IConstant.SUPVersion_220707, the print row
                // gets the plain print label instead of its layout text.
                if (!CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_220707, null)) {
                    tvActivePrint.setText(getString(R.string.Print));
                }
                layAllowPrint.setVisibility(View.VISIBLE);
            } else {
                layAllowPrint.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getAllowVirtualPrint() == 1) {
                layAllowVirtualPrint.setVisibility(View.VISIBLE);
            } else {
                layAllowVirtualPrint.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getAllowPrintScreen() == 1) {
                layAllowPrintScreen.setVisibility(View.VISIBLE);
            } else {
                layAllowPrintScreen.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getHintPermission() == 1) {
                layHintPermission.setVisibility(View.VISIBLE);
            } else {
                layHintPermission.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getAutoDelete() == 1) {
                layAutoDelete.setVisibility(View.VISIBLE);
            } else {
                layAutoDelete.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getChooseOpen() == 1) {
                layChooseOpen.setVisibility(View.VISIBLE);
            } else {
                layChooseOpen.setVisibility(View.GONE);
            }

            if (mApplication.getApprovalLogOut().getForbitOpenInVmWare() == 1) {
                m_lay_choose_vmopen.setVisibility(View.VISIBLE);
            } else {
                m_lay_choose_vmopen.setVisibility(View.GONE);
            }
        }
    }

    private void downloadFile() {
        // Builds the task entry from the summary, not from the detail, so this works even if the
        // detail request failed.
        ApplyFileDetail applyFileDetail = new ApplyFileDetail();
        applyFileDetail.setDownloadState(0);
        applyFileDetail.setApprovalType(mApplication.getApprovalLogSimple().getApprovalType());
        applyFileDetail.setApplyGuid(mApplication.getApprovalLogSimple().getApplyGuid());
        applyFileDetail.setApplyUserName(mApplication.getApprovalLogSimple().getApplyUserName());
        applyFileDetail.setApplyDate(mApplication.getApprovalLogSimple().getApplyDate());
        applyFileDetail.setFileName(mApplication.getApprovalLogSimple().getFileName());
        if(1 == mApplication.getApprovalLogSimple().getIsDir()){
            // For a folder the stored name gets ".zip" added, so "Reports" becomes "Reports.zip".
            applyFileDetail.setFileName(mApplication.getApprovalLogSimple().getFileName() + ".zip");
        }
        applyFileDetail.setFileSize(mApplication.getApprovalLogSimple().getFileSize());
        applyFileDetail.setDataServerID(mApplication.getApprovalLogSimple().getDataServerID());
        // Added to the wait list before the broadcast and the start, so any check of this guid
        // already sees the task as pending.
        mApplication.getListWaitDownload().add(applyFileDetail);
        // Announces the new task with a broadcast action; this activity does not listen for it.
        sendBroadcast(new Intent("jalbero.mobileplatform.approval.add.download.task"));
        mApplication.downloadFile(applyFileDetail);
    }

    private void openLdFile(final String filePath) {
        // Shown on the main thread before the worker starts; case 72 in the handler hides it.
        waitDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the result code is posted back as message 72.
                int nResult = mApplication.openLdFile(filePath);
                android.os.Message msg = new android.os.Message();
                msg.what = 72;
                msg.arg1 = nResult;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
