/*
 * Shows the detail of one print-out approval record and lets the user download or open its file.
 * onCreate builds the views, listeners and a broadcast receiver, then requestInfo fetches the
 * detail on a worker thread and posts code 137 to the main-thread handler. That branch either
 * fills the page through loadPageContent or logs the user out on account errors. The record shown
 * is the application object's approval-log-simple entry, and its apply GUID is matched against the
 * application's waiting and finished download lists to pick the button label and the click action.
 * Opening a finished file runs on another worker thread that posts code 72 back to the same
 * handler.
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

public class PrintOutLogDetailActivity extends Activity {

    private LinearLayout btnBack;
    private TextView btnDownload,tvApplyUserName,tvApplyDate,tvFileName,
        tvFileSize,tvUseTimes,tvUseStartTime,tvUseEndTime,tvFlowName;

    private Dialog waitDialog;
    /**
     * Assigned in init before requestInfo starts its thread; both worker threads post to it, so it
     * must exist before either runs.
     */
    private Handler handler;

    private PlatformApp mApplication;
    /**
     * Registered near the end of init and unregistered in onDestroy; it stays null on the restore
     * path of onCreate, which returns before init, so onDestroy uses it to tell whether init ran.
     */
    private BroadcastReceiver broadcastReceiver;

    private LinearLayout layOnlineCheck,layMachineCheck, layOnlyOneComputer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LanguageUtil.setLocal before attaching it, so resource
        // lookups in this activity go through the returned context.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the activity is recreated from saved state, the page is not rebuilt: the login flag
        // is cleared, the app lock is disabled, the app's launch activity is started with
        // CLEAR_TOP, and this activity finishes. super.onCreate is still called first, because
        // Android requires every onCreate to call through to it.
        if (savedInstanceState != null){
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // The application is cast to PlatformApp because init, the handler and the click listeners
        // all read shared state from it, such as the current record and the download lists.
        mApplication = (PlatformApp) getApplication();
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Follows requestWindowFeature, since Android rejects window feature requests made after
        // content has been set.
        setContentView(R.layout.activity_print_out_log_detail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver == null) return;
        // The handler only hides the dialog, so it is dismissed here to remove its window along
        // with the activity.
        waitDialog.dismiss();
        unregisterReceiver(broadcastReceiver);
    }

    private void init()
    {
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnDownload = (TextView)findViewById(R.id.btn_download);

        tvApplyUserName = (TextView)findViewById(R.id.apply_user_name);
        tvApplyDate = (TextView)findViewById(R.id.apply_date);
        tvFileName = (TextView)findViewById(R.id.file_name);
        tvFileSize = (TextView)findViewById(R.id.file_size);
        tvUseTimes = (TextView)findViewById(R.id.use_times);
        tvUseStartTime = (TextView)findViewById(R.id.use_start_time);
        tvUseEndTime = (TextView)findViewById(R.id.use_end_time);
        tvFlowName = (TextView)findViewById(R.id.approval_flow);

        layOnlineCheck = (LinearLayout) findViewById(R.id.lay_online_check);
        layMachineCheck = (LinearLayout) findViewById(R.id.lay_machine_check);
        layOnlyOneComputer = (LinearLayout) findViewById(R.id.lay_only_one_computer);

        String str = getString(R.string.print_out_log_detail);
        if (str.contains("Details of")){
            ((TextView) findViewById(R.id.tv_print_out_log_detail)).setText("Details");
        }

        // Sets the initial button label: a matching GUID in the waiting list gives 'downloading'.
        // The finished list is checked afterwards, so a record in both lists ends up labelled
        // 'view file'. Each loop stops at its first match.
        for(ApplyFileDetail applyFileDetail:mApplication.getListWaitDownload())
        {
            if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid()))
            {
                btnDownload.setText(getString(R.string.downloading));
                break;
            }
        }
        for(ApplyFileDetail applyFileDetail:mApplication.getListFinishDownload())
        {
            if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid()))
            {
                btnDownload.setText(getString(R.string.viewFile));
                break;
            }
        }


        // Created before the handler and the worker threads so the request path and the file-open
        // path share one loading dialog.
        waitDialog = DialogFactory.getLoadingDialog(this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintOutLogDetailActivity.this.finish();
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, and each failing check shows a toast and stops.
                // The file state must be 0; a folder needs a server version that meets the
                // minimum; the size must be neither above the configured maximum nor zero; and a
                // single file must have a type that can be opened. Only then does the
                // download-list state choose between 'already downloading', opening the local
                // copy, or starting a new download.
                if(mApplication.getApprovalLogSimple().getFileState() != 0)
                {
                    Toast.makeText(getBaseContext(), getString(R.string.file_nouploaded), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server version comes from SPUtils; a folder is refused unless
                // CustomUtil.isVersionMeet accepts that version against
                // IConstant.SUPVersion_221025.
                String version = SPUtils.getSZVersion(PlatformApp.getAppContext());
                if(1 == mApplication.getApprovalLogSimple().getIsDir()
                        && !CustomUtil.isVersionMeet(version, IConstant.SUPVersion_221025,null)){
                    Toast.makeText(getBaseContext(), getString(R.string.folders_notdownload), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mApplication.getApprovalLogSimple().getFileSize() > platformConfig.maxDownloadFileSize)
                {
                    // The cast binds to maxDownloadFileSize before the two divisions by 1024, so
                    // the megabyte figure is an integer with the fraction dropped; for example,
                    // 52428800 bytes gives 50.
                    String strdsc = String.format(getString(R.string.file_downlaodMax),(int)platformConfig.maxDownloadFileSize/1024/1024);
                    Toast.makeText(getBaseContext(), strdsc , Toast.LENGTH_SHORT).show();
                    return;
                }
                if(0 == mApplication.getApprovalLogSimple().getFileSize())
                {
                    Toast.makeText(getBaseContext(), getString(R.string.file_size0), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Folders skip this type check; downloadFile names them with a .zip suffix instead
                // of their own name.
                if(1 != mApplication.getApprovalLogSimple().getIsDir() &&
                        FileBrowserCommnon.FILE_OPEN_FAIL == FileBrowserCommnon.isOpenFileType(mApplication.getApprovalLogSimple().getFileName()))
                {
                    Toast.makeText(getBaseContext(), getString(R.string.file_type_notdownload), Toast.LENGTH_SHORT).show();
                    return;
                }
                for(ApplyFileDetail applyFileDetail:mApplication.getListWaitDownload())
                {
                    if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid()))
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.downloading_note), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A finished download is opened from its local path instead of being fetched
                // again, and the label is reset to 'view file' in case it still read
                // 'downloading'.
                for(ApplyFileDetail applyFileDetail:mApplication.getListFinishDownload())
                {
                    if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid()))
                    {
                        btnDownload.setText(getString(R.string.viewFile));
                        openLdFile(applyFileDetail.getLocalFilePath());
                        return;
                    }
                }

                Toast.makeText(getBaseContext(), getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                // The label changes here and downloadFile then adds the record to the waiting
                // list, so a second tap stops at the waiting-list check above.
                btnDownload.setText(getString(R.string.downloading));
                downloadFile();
            }
        });

        // A Handler built with no looper binds to the creating thread, here the main thread, so
        // handleMessage can update views even though the messages come from worker threads. Code
        // 72 carries the result of opening a local file and code 137 the result of the detail
        // request; both branches hide the loading dialog first.
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what) {
                    case 72:
                    {
                        if (waitDialog.isShowing())
                            waitDialog.hide();
                        // STAT_SUCCESS and STAT_NOT_ENCPRYT_FILE both count as openable. The
                        // intent started is whatever mApplication.openIntent holds, and nothing is
                        // started when it is null.
                        if (msg.arg1 == com.jalbero.mobileplatform.filebrowser.Content.STAT_SUCCESS || com.jalbero.mobileplatform.filebrowser.Content.STAT_NOT_ENCPRYT_FILE == msg.arg1) {
                            if (null != mApplication.openIntent) {
                                try {
                                    startActivity(mApplication.openIntent);
                                } catch (ActivityNotFoundException e) {
                                    if (PlatformApp.shareFilePermission) {
                                        CustomUtil.shareFileNote(PrintOutLogDetailActivity.this);
                                    } else {
                                        if (PlatformApp.IsNotInstell)
                                            Toast.makeText(getBaseContext(), getString(R.string.installMicrosoft), Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(getBaseContext(), getString(R.string.installWPS), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        } else {
                            // Any other result code is turned into user text by
                            // filebrowser.Content.getContent.
                            Toast.makeText(getBaseContext(), com.jalbero.mobileplatform.filebrowser.Content.getContent(PrintOutLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    case 137:
                    {
                        if(waitDialog.isShowing())
                            waitDialog.hide();
                        // Success fills the page. The registration, not-allowed, waiting,
                        // user-name and password states all log out, close the tracked activities
                        // and start Launcher, and those two branches do the same steps. Any other
                        // state only shows its text and leaves the page unfilled.
                        if(msg.arg1 == Content.STATE_Success)
                        {
                            loadPageContent();
                        }
                        else if(msg.arg1 == Content.STATE_EquitpmentNotReg || msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting)
                        {
                            Toast.makeText(getBaseContext(), Content.getStatContent(PrintOutLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent intent = new Intent();
                            intent.setClass(PrintOutLogDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            PrintOutLogDetailActivity.this.startActivity(intent);
                        }
                        else if(msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError)
                        {
                            Toast.makeText(getBaseContext(), Content.getStatContent(PrintOutLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent intent = new Intent();
                            intent.setClass(PrintOutLogDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            PrintOutLogDetailActivity.this.startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(getBaseContext(), Content.getStatContent(PrintOutLogDetailActivity.this,msg.arg1), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };

        // Updates the button label when a download-finish broadcast arrives and the finished list
        // now holds this record's GUID; other actions and other records change nothing.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("jalbero.mobileplatform.approval.download.finish"))
                {
                    for(ApplyFileDetail applyFileDetail:mApplication.getListFinishDownload())
                    {
                        if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid()))
                        {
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


        waitDialog.show();
        // Called last, after the handler exists, because its worker thread posts the result to the
        // handler.
        requestInfo();
    }

    private void requestInfo()
    {

        new Thread(new Runnable() {
            @Override
            public void run() {
                long currentTimeStart = System.currentTimeMillis();
                // Only Content.ERR_RECEIVE_TIMEOUT triggers a retry. The loop has no pause, so a
                // new request starts as soon as the previous one times out, until the elapsed time
                // passes 15 * 10000 ms. Any other result, success or error, goes straight to the
                // handler.
                int result = BusinessUtil.requestApprovalLogDetail(mApplication,(byte) 2, mApplication.getApprovalLogSimple());
                long currentTime = System.currentTimeMillis();
                // 返回 -2 时重试，最多 150 秒
                while (Content.ERR_RECEIVE_TIMEOUT == result && (currentTime-currentTimeStart) <= 15 * 10000)
                {
                    result = BusinessUtil.requestApprovalLogDetail(mApplication,(byte) 2, mApplication.getApprovalLogSimple());
                    currentTime = System.currentTimeMillis();
                }
                // The result travels as arg1 of a message whose what is 137, which the handler's
                // second case matches.
                Message message = new Message();
                message.what = 137;
                message.arg1 = result;
                handler.sendMessage(message);
            }
        }).start();
    }
    private void loadPageContent(){
        // Nothing is filled when the print-out detail is null, so the views keep their layout
        // defaults. Values here come from getApprovalLogPrintOut, not from the simple record used
        // for downloads.
        if(mApplication.getApprovalLogPrintOut()!=null) {
            tvApplyUserName.setText(mApplication.getApprovalLogPrintOut().getApplyUserName());
            tvApplyDate.setText(mApplication.getApprovalLogPrintOut().getApplyDate());
            tvFileName.setText(mApplication.getApprovalLogPrintOut().getFileName());
            // Tapping the name shows the full text in a toast.
            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(),mApplication.getApprovalLogPrintOut().getFileName(), Toast.LENGTH_SHORT).show();
                }
            });

            String strFilesize;
            long filesize = mApplication.getApprovalLogPrintOut().getFileSize();
            // The size is scaled by 1024 using integer division. For example, 1536 gives 1 and
            // prints "1KB", while 5000000 gives 4882 and then 4 and prints "4MB". Exactly 1024
            // stays "1024B" because the test is strictly greater than.
            if(filesize>1024)
            {
                long temp = filesize/1024;
                if(temp > 1024)
                {
                    temp /= 1024;
                    strFilesize = temp + "MB";
                }
                else
                {
                    strFilesize = temp + "KB";
                }
            }
            else
            {
                strFilesize = filesize + "B";
            }

            tvFileSize.setText(strFilesize);
            // Use counts of 65535 or more are shown as no limit; smaller counts are shown as
            // numbers.
            if(mApplication.getApprovalLogPrintOut().getUseTimes() >= 65535)
            {
                tvUseTimes.setText(getString(R.string.noLimit));
            }
            else
            {
                tvUseTimes.setText(String.valueOf(mApplication.getApprovalLogPrintOut().getUseTimes()));
            }

            // The start and end strings are compared exactly: only these two texts map to no
            // limit, and any other value is shown as received.
            if("0001-01-01 00:00:00".equals(mApplication.getApprovalLogPrintOut().getUseStartTime())){
                tvUseStartTime.setText(getString(R.string.noLimit));
            }
            else {
                tvUseStartTime.setText(mApplication.getApprovalLogPrintOut().getUseStartTime());
            }

            if("9999-12-31 23:59:59".equals(mApplication.getApprovalLogPrintOut().getUseEndTime())){
                tvUseEndTime.setText(getString(R.string.noLimit));
            }
            else {
                tvUseEndTime.setText(mApplication.getApprovalLogPrintOut().getUseEndTime());
            }

            tvFlowName.setText(mApplication.getApprovalLogPrintOut().getFlowName());
            tvFlowName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(),mApplication.getApprovalLogPrintOut().getFlowName(), Toast.LENGTH_SHORT).show();
                }
            });
            // Each of the three check rows is visible only when its flag is exactly 1; any other
            // value hides it.
            if (mApplication.getApprovalLogPrintOut().getOnlineCheck() == 1) layOnlineCheck.setVisibility(View.VISIBLE);
            else layOnlineCheck.setVisibility(View.GONE);
            if (mApplication.getApprovalLogPrintOut().getMachineCodeCheck() == 1) layMachineCheck.setVisibility(View.VISIBLE);
            else layMachineCheck.setVisibility(View.GONE);
            if (mApplication.getApprovalLogPrintOut().getOnlyOneComputer() == 1) layOnlyOneComputer.setVisibility(View.VISIBLE);
            else layOnlyOneComputer.setVisibility(View.GONE);
        }
    }
    //下载文件
    private void downloadFile()
    {
        // The queued entry copies the current simple record with a download state of 0. A folder
        // gets ".zip" appended to its name, while the size and data server ID are copied
        // unchanged.
        ApplyFileDetail applyFileDetail = new ApplyFileDetail();
        applyFileDetail.setDownloadState(0);
        applyFileDetail.setApprovalType(mApplication.getApprovalLogSimple().getApprovalType());
        applyFileDetail.setApplyGuid(mApplication.getApprovalLogSimple().getApplyGuid());
        applyFileDetail.setApplyUserName(mApplication.getApprovalLogSimple().getApplyUserName());
        applyFileDetail.setApplyDate(mApplication.getApprovalLogSimple().getApplyDate());
        applyFileDetail.setFileName(mApplication.getApprovalLogSimple().getFileName());
        if(1 == mApplication.getApprovalLogSimple().getIsDir())
            applyFileDetail.setFileName(mApplication.getApprovalLogSimple().getFileName()+".zip");
        applyFileDetail.setFileSize(mApplication.getApprovalLogSimple().getFileSize());
        applyFileDetail.setDataServerID(mApplication.getApprovalLogSimple().getDataServerID());

        // The entry joins the waiting list before the add-task broadcast and before
        // mApplication.downloadFile runs, so a later tap, or the label check in init, finds it as
        // waiting.
        mApplication.getListWaitDownload().add(applyFileDetail);
        Intent intent = new Intent("jalbero.mobileplatform.approval.add.download.task");
        sendBroadcast(intent);
        mApplication.downloadFile(applyFileDetail);
    }

    private void openLdFile(final String filePath)
    {
        // The dialog is shown on the main thread before the worker starts; the handler's code 72
        // branch hides it once mApplication.openLdFile returns.
        waitDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                int result = mApplication.openLdFile(filePath);
                Message message = new Message();
                message.what = 72;
                message.arg1 = result;
                handler.sendMessage(message);
            }
        }).start();
    }
}
