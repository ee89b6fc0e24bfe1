/*
 * Shows the details of one secret-edit log entry and lets the user download or open its file.
 * onCreate sets the locale-wrapped layout and calls init, which wires the views, labels the
 * download button from PlatformApp's waiting and finished download lists, and registers a receiver
 * for download-finished broadcasts. It then starts requestInfo on a background thread, whose
 * result comes back to the handler as message 137 and fills the page through loadPageContent or
 * logs the user out. The download button checks the entry, then either opens an already-finished
 * file through openLdFile (reply message 72) or queues a new task through downloadFile. All reads
 * go through mApplication: getApprovalLogSimple() is the selected entry and getApprovalLogDense()
 * is the fetched detail.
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
import com.jalbero.mobileplatform.util.SecretLevelUtil;

// 涉密编辑文件记录详情
public class DenseLogDetailActivity extends Activity {
    private LinearLayout btnBack;
    private TextView btnDownload;
    private TextView tvApplyUserName;// 申请人
    private TextView tvApplyDate;// 申请时间
    private TextView tvFileName;// 文件名
    private TextView tvFlowName;// 审批流名称
    private TextView tvFileSize;// 文件大小
    private TextView tvSrcLevel;// 源端文件密级
    private TextView tvDestLevel;// 目的端密级
    private PlatformApp mApplication;
    private Handler handler;
    private Dialog waitDialog;// 等待对话框
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LanguageUtil, so getString in this activity
        // returns text in the chosen language.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mApplication = (PlatformApp) getApplication();
        // Registers the activity with PlatformApp, so PlatformApp.closeAllActivity can finish it
        // on logout.
        PlatformApp.addActivity(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dense_log_detail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here because the handler only hides it; a dialog still attached
        // when the activity is destroyed leaks its window.
        waitDialog.dismiss();

        // Pairs with the registerReceiver call at the end of init; the receiver must be released
        // before the activity goes away.
        unregisterReceiver(broadcastReceiver);
    }

    private void init() {
        btnBack = (LinearLayout) this.findViewById(R.id.btn_back);
        btnDownload = (TextView) this.findViewById(R.id.btn_download);
        tvApplyUserName = (TextView) this.findViewById(R.id.apply_user_name);
        tvApplyDate = (TextView) this.findViewById(R.id.apply_date);
        tvFileName = (TextView) this.findViewById(R.id.file_name);
        tvFlowName = (TextView) this.findViewById(R.id.approval_flow);
        tvFileSize = (TextView) this.findViewById(R.id.file_size);
        tvSrcLevel = (TextView) this.findViewById(R.id.src_level);
        tvDestLevel = (TextView) this.findViewById(R.id.dest_level);

        // 兼容英文版本
        if (getString(R.string.dense_detail).contains("Details of")) {
            // Only the English resources contain this phrase; the title view is then given the
            // shorter text "Details".
            TextView title = (TextView) this.findViewById(R.id.textView19);
            title.setText("Details");
        }

        // 判断文件是否已在下载或完成下载
        for (ApplyFileDetail temp : mApplication.getListWaitDownload()) {
            if (temp.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                btnDownload.setText(getString(R.string.downloading));
                break;
            }
        }
        // Runs after the waiting-list loop, so if the same applyGuid is in both lists the finished
        // label wins.
        for (ApplyFileDetail temp : mApplication.getListFinishDownload()) {
            if (temp.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                btnDownload.setText(getString(R.string.viewFile));
                break;
            }
        }

        // 等待对话框
        waitDialog = DialogFactory.getLoadingDialog(this);

        // 编辑页面返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 显示当前选择的源端文件密级
        tvSrcLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), tvSrcLevel.getText(), Toast.LENGTH_SHORT).show();
            }
        });

        // 显示当前选择的目的端密级
        tvDestLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), tvDestLevel.getText(), Toast.LENGTH_SHORT).show();
            }
        });

        // 点击下载文件
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 文件未上传完成时提示不能下载
                if (mApplication.getApprovalLogSimple().getFileState() != 0) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_nouploaded), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Folders (isDir 1) can only be downloaded when the stored server version meets
                // IConstant.SUPVersion_221025, as judged by CustomUtil.isVersionMeet.
                String supV = SPUtils.getSZVersion(PlatformApp.getAppContext());
                if (1 == mApplication.getApprovalLogSimple().getIsDir()) {
                    if (!CustomUtil.isVersionMeet(supV, IConstant.SUPVersion_221025, null)) {
                        Toast.makeText(getBaseContext(), getString(R.string.folders_notdownload), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }

                // The limit is shown in MB by integer division, e.g. a limit of 104857600 bytes
                // gives 104857600/1024/1024 = 100. A size of exactly 0 is also refused.
                if (mApplication.getApprovalLogSimple().getFileSize() > platformConfig.maxDownloadFileSize) {
                    Toast.makeText(
                            getBaseContext(),
                            String.format(getString(R.string.file_downlaodMax),
                                    (int) (platformConfig.maxDownloadFileSize) / 1024 / 1024), Toast.LENGTH_SHORT).show();
                    return;
                } else if (0 == mApplication.getApprovalLogSimple().getFileSize()) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_size0), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The file-type check is skipped for folders, because they are saved as a .zip
                // archive in downloadFile.
                if ((1 != mApplication.getApprovalLogSimple().getIsDir()) && (FileBrowserCommnon.FILE_OPEN_FAIL == FileBrowserCommnon
                        .isOpenFileType(mApplication.getApprovalLogSimple().getFileName()))) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_type_notdownload), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // The checks run in this order: a task already queued only gives a note; a
                // finished one is opened from its local path; only when neither list matches does
                // a new download start.
                for (ApplyFileDetail temp : mApplication.getListWaitDownload()) {
                    if (temp.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                        Toast.makeText(getBaseContext(), getString(R.string.downloading_note), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                for (ApplyFileDetail temp : mApplication.getListFinishDownload()) {
                    if (temp.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                        btnDownload.setText(getString(R.string.viewFile));
                        openLdFile(temp.getLocalFilePath());
                        return;
                    }
                }
                // 未下载过，则开始下载
                Toast.makeText(getBaseContext(), getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                // The label changes to "downloading" at once; the broadcast receiver changes it to
                // "view file" when the finished action arrives.
                btnDownload.setText(getString(R.string.downloading));
                downloadFile();
            }
        });

        // 处理线程返回结果消息
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // 137 is the what value posted by requestInfo; arg1 carries the result code of
                // BusinessUtil.requestApprovalLogDetail.
                case 137:
                    // 处理查询返回的结果
                    if (waitDialog.isShowing())
                        waitDialog.hide();
                    // Success fills the page; the other branches only show the status text, and
                    // some also end the session.
                    if (msg.arg1 == Content.STATE_Success) {// 查询成功
                        loadPageContent();
                    } else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting || msg.arg1 == Content.STATE_EquitpmentNotReg) {
                        Toast.makeText(getBaseContext(), Content.getStatContent(DenseLogDetailActivity.this, msg.arg1),
                                Toast.LENGTH_SHORT).show();
                        mApplication.logout(true);
                        Intent it = new Intent();
                        it.setClass(DenseLogDetailActivity.this, Launcher.class);
                        PlatformApp.closeAllActivity();
                        startActivity(it);
                    } else if (msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError) {
                        Toast.makeText(getBaseContext(), Content.getStatContent(DenseLogDetailActivity.this, msg.arg1),
                                Toast.LENGTH_SHORT).show();
                        mApplication.logout(true);
                        Intent it = new Intent();
                        it.setClass(DenseLogDetailActivity.this, Launcher.class);
                        PlatformApp.closeAllActivity();
                        startActivity(it);
                    } else {
                        Toast.makeText(getBaseContext(), Content.getStatContent(DenseLogDetailActivity.this, msg.arg1),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 72 is the what value posted by openLdFile; arg1 is the code from
                // mApplication.openLdFile.
                case 72:
                    if (waitDialog.isShowing())
                        waitDialog.hide();
                    // A not-encrypted file counts as openable just like a success. The activity
                    // started is whatever mApplication.openIntent holds; when it is null nothing
                    // opens and no message is shown.
                    if (com.jalbero.mobileplatform.filebrowser.Content.STAT_SUCCESS == msg.arg1 || com.jalbero.mobileplatform.filebrowser.Content.STAT_NOT_ENCPRYT_FILE == msg.arg1) {
                        if (null != mApplication.openIntent) {
                            try {
                                startActivity(mApplication.openIntent);
                            } catch (ActivityNotFoundException e) {
                                if (PlatformApp.shareFilePermission) {// 分享文件权限
                                    CustomUtil.shareFileNote(DenseLogDetailActivity.this);
                                } else if (PlatformApp.IsNotInstell) {// 未安装微软
                                    Toast.makeText(getBaseContext(), getString(R.string.installMicrosoft),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getBaseContext(), getString(R.string.installWPS), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getBaseContext(),
                                com.jalbero.mobileplatform.filebrowser.Content.getContent(DenseLogDetailActivity.this,
                                        msg.arg1),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
                }
                // Passes the message on to the base Handler after the switch.
                super.handleMessage(msg);
            }
        };

        // 注册广播
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the download-finished action is handled. The finished list is checked
                // again, so the label changes only when this entry's applyGuid is in that list,
                // whichever download finished.
                if (intent.getAction().equals("jalbero.mobileplatform.approval.download.finish")) {
                    for (ApplyFileDetail temp : mApplication.getListFinishDownload()) {
                        if (temp.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
                            btnDownload.setText(getString(R.string.viewFile));
                            break;
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jalbero.mobileplatform.approval.download.finish");
        // Registered with the same action string checked in onReceive; the two must stay
        // identical.
        registerReceiver(broadcastReceiver, intentFilter);

        // 获取详情
        waitDialog.show();
        requestInfo();
    }

    // 请求涉密编辑日志详情
    private void requestInfo() {
        // The request runs off the UI thread; its result reaches the handler only as a message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                int res = BusinessUtil.requestApprovalLogDetail(mApplication, (byte) 6,
                        mApplication.getApprovalLogSimple());
                long end = System.currentTimeMillis();
                // Retries only while the result is a receive timeout and no more than 150000 ms
                // (150 s) have passed since the first call began. A retry that starts at 149 s can
                // finish later, and any other result ends the loop at once.
                while ((Content.ERR_RECEIVE_TIMEOUT == res) && ((end - start) <= 150000)) {
                    res = BusinessUtil.requestApprovalLogDetail(mApplication, (byte) 6,
                            mApplication.getApprovalLogSimple());
                    end = System.currentTimeMillis();
                }
                Message msg = new Message();
                msg.what = 137;
                msg.arg1 = res;
                handler.sendMessage(msg);
            }
        }).start();
    }

    // 成功获取涉密编辑日志详情后的处理
    private void loadPageContent() {
        // When no detail object exists, the views keep their layout defaults and no click
        // listeners are set.
        if (null != mApplication.getApprovalLogDense()) {
            // 加载数据
            tvApplyUserName.setText(mApplication.getApprovalLogDense().getApplyUserName());
            tvApplyDate.setText(mApplication.getApprovalLogDense().getApplyDate());
            tvFileName.setText(mApplication.getApprovalLogDense().getFileName());

            // The name may not fit in the view, so a tap shows the full text in a toast; the flow
            // name below works the same way.
            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getApplicationContext(), mApplication.getApprovalLogDense().getFileName(),
                            Toast.LENGTH_SHORT).show();
                }
            });

            tvFlowName.setText(mApplication.getApprovalLogDense().getFlowName());

            tvFlowName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getApplicationContext(), mApplication.getApprovalLogDense().getFlowName(),
                            Toast.LENGTH_SHORT).show();
                }
            });

            // Integer division with strict ">" truncates: 1024 stays "1024B", 1536 gives 1536/1024
            // = 1 and "1KB", 3000000 gives 2929 KB and then 2929/1024 = 2, so "2MB".
            long fileSize = mApplication.getApprovalLogDense().getFileSize();
            String strFileSize = "";
            if (fileSize > 1 * 1024) {
                fileSize = fileSize / 1024;
                if (fileSize > 1 * 1024) {
                    fileSize = fileSize / 1024;
                    strFileSize = fileSize + "MB";
                } else {
                    strFileSize = fileSize + "KB";
                }
            } else {
                strFileSize = fileSize + "B";
            }
            tvFileSize.setText(strFileSize);
            // Both levels are cast to int before SecretLevelUtil maps them to display text.
            tvSrcLevel.setText(SecretLevelUtil.getSecretLevelString(this,
                    (int) mApplication.getApprovalLogDense().getMaxSrcLevel()));
            tvDestLevel.setText(SecretLevelUtil.getSecretLevelString(this,
                    (int) mApplication.getApprovalLogDense().getDestLevel()));
        }
    }

    /**
     * Builds the download task from the summary entry (getApprovalLogSimple), not from the fetched
     * detail, with download state 0 and the same applyGuid that the list checks match on.
     */
    private void downloadFile() {
        ApplyFileDetail temp = new ApplyFileDetail();
        temp.setDownloadState(0);
        temp.setApprovalType(mApplication.getApprovalLogSimple().getApprovalType());
        temp.setApplyGuid(mApplication.getApprovalLogSimple().getApplyGuid());
        temp.setApplyUserName(mApplication.getApprovalLogSimple().getApplyUserName());
        temp.setApplyDate(mApplication.getApprovalLogSimple().getApplyDate());
        temp.setFileName(mApplication.getApprovalLogSimple().getFileName());
        if (1 == mApplication.getApprovalLogSimple().getIsDir()) {// 如果是文件夹指定下载后的文件名
            temp.setFileName(mApplication.getApprovalLogSimple().getFileName() + ".zip");
        }
        temp.setFileSize(mApplication.getApprovalLogSimple().getFileSize());
        temp.setDataServerID(mApplication.getApprovalLogSimple().getDataServerID());

        // 添加下载任务
        mApplication.getListWaitDownload().add(temp);
        // 通知下载任务已添加
        Intent intent = new Intent("jalbero.mobileplatform.approval.add.download.task");
        // The task is added to the waiting list before this broadcast and before
        // mApplication.downloadFile, so a second tap already sees it as in progress.
        sendBroadcast(intent);

        // 创建任务下载
        mApplication.downloadFile(temp);
    }

    // 打开审批通过的文件
    private void openLdFile(final String filePath) {
        // The dialog stays up while mApplication.openLdFile runs on a worker thread; the result
        // code comes back as message 72, where the dialog is hidden.
        waitDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int res = mApplication.openLdFile(filePath);
                Message msg = new Message();
                msg.what = 72;
                msg.arg1 = res;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
