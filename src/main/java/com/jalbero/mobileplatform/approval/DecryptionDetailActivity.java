/*
 * Shows one decryption approval request, taken from the application's approval detail, as up to
 * three tabs and lets the approver agree, refuse, download or open the requested file. Agree and
 * refuse run BusinessUtil.requestApprovalDecryption on a worker thread and post its result code to
 * the handler as message 132, while opening a downloaded file runs on a worker thread and posts
 * message 72. The handler runs on the main thread, hides the loading dialog and then finishes with
 * RESULT_OK, logs out to the Launcher, or shows a toast. Download state is shared through the
 * application's wait and finish lists, matched by apply GUID, and a broadcast receiver relabels
 * the download button when a download finishes.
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
import com.jalbero.mobileplatform.approval.fragment.DecryptionDetailFragment;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.SPUtils;

public class DecryptionDetailActivity extends FragmentActivity {

    /**
     * Application instance that holds the approval detail being shown, the download lists and the
     * open intent; set at the start of onCreate, before init reads it.
     */
    private PlatformApp mApplication;
    /**
     * Created in init on the main thread with the no-argument constructor, so it uses the main
     * Looper and the worker threads in requestApproval and openLdFile can report back to the UI
     * through it.
     */
    private Handler handler;
    /**
     * Listens for the download-finish broadcast; registered at the end of init and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;
    // Tab 选项卡片的索引号，0 表示“基本信息”，1 表示“流程”，2 表示“文件解密详情”。
    private int currentTabIndex = -1;
    // Fragment 单例
    private ApprovalBaseFragment baseFragment;
    /**
     * Each fragment is created lazily the first time its tab is selected and then only shown or
     * hidden; onAttachFragment restores these fields after the activity is recreated.
     */
    private ApprovalFlowFragment flowFragment;
    private DecryptionDetailFragment detailFragment;
    private FragmentManager fragmentManager;

    /**
     * Indicator strips and labels for the three tabs; setTabSelection colors the chosen one and
     * clearBackground resets all three.
     */
    private LinearLayout layBaseIndicate;
    private LinearLayout layFlowIndicate;
    private LinearLayout layDetailIndicate;
    private RelativeLayout layTitle;
    private TextView tvBase;
    private TextView tvFlow;
    private TextView tvDetail;
    private LinearLayout btnBack;
    private TextView btnDownload;
    private Button btnAgree;
    private Button btnRefuse;
    private RelativeLayout layBase;
    private RelativeLayout layFlow;
    private RelativeLayout layDetail;

    /**
     * Loading dialog shown while an approval request or a file open is running; the handler hides
     * it, onResume and onDestroy dismiss it.
     */
    private Dialog waitDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the system is recreating this activity; the code clears the
        // login flag, disables the app lock and starts the package's launch intent with
        // FLAG_ACTIVITY_CLEAR_TOP, then still goes on to build this screen.
        if(savedInstanceState != null){
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        mApplication = (PlatformApp) getApplication();
        // Registers this activity in the application's list so that PlatformApp.closeAllActivity,
        // called on logout in the handler, can close it.
        PlatformApp.addActivity(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws when the
        // feature is requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_decryption_detail);

        // init must run before setTabSelection because it assigns fragmentManager and the
        // indicator views that setTabSelection uses.
        init();

        // 第一次启动时选中第0个 tab
        setTabSelection(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // waitDialog is always assigned in init during onCreate, so it is set by the time
        // onDestroy runs.
        waitDialog.dismiss();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume(){
        // Closes any loading dialog still showing when the screen returns to the foreground.
        super.onResume();
        if(waitDialog != null){
            waitDialog.dismiss();
        }
    }
    /**
     * Binds views, sets the initial download label, creates the loading dialog and fragment
     * manager, attaches all click listeners, builds the handler and registers the download
     * receiver; onCreate calls it once.
     */
    private void init(){
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnDownload = (TextView)findViewById(R.id.btn_download);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        btnRefuse = (Button) findViewById(R.id.btn_refuse);
        layBase = (RelativeLayout) findViewById(R.id.lay_base);
        layFlow = (RelativeLayout) findViewById(R.id.lay_flow);
        layDetail = (RelativeLayout) findViewById(R.id.relay_decryptiondetail);
        layBaseIndicate = (LinearLayout) findViewById(R.id.lay_base_indicate);
        layFlowIndicate = (LinearLayout) findViewById(R.id.lay_flow_indicate);
        layDetailIndicate = (LinearLayout) findViewById(R.id.linlay_decryption_detail);
        tvBase = (TextView) findViewById(R.id.tv_base);
        tvFlow = (TextView) findViewById(R.id.tv_flow);
        tvDetail = (TextView) findViewById(R.id.tv_decryption);
        if(PlatformApp.iFileTypeSwitch == 0 && PlatformApp.iFilelevelSwitch == 0){            //文件类型与密级开关均关闭时隐藏解密详情页

            layDetail.setVisibility(View.GONE);
        }
        layTitle = (RelativeLayout) findViewById(R.id.lay_title);
        // Only when the localized decryption_detail string contains "Details of" is the tab label
        // inside the title bar replaced with the shorter text "Details"; other languages keep the
        // layout's text.
        if(getString(R.string.decryption_detail).contains("Details of")){
            TextView tvdefile = layTitle.findViewById(R.id.tv_decryption_detail);
            tvdefile.setText("Details");
        }

        // 根据查看的文件状态，初始化文件下载提示信息
        for(ApplyFileDetail applyFileDetail : mApplication.getListWaitDownload()){
            if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())){
                btnDownload.setText(getString(R.string.downloading));
                break;
            }
        }
        for(ApplyFileDetail applyFileDetail : mApplication.getListFinishDownload()){
            if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())){
                btnDownload.setText(getString(R.string.viewFile));
                break;
            }
        }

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
                //判断文件是否已被上传
                if(mApplication.getApprovalInfoDetail().getFileState() != 0){
                    Toast.makeText(getBaseContext(), getString(R.string.file_nouploaded), Toast.LENGTH_SHORT).show();
                    return;
                }
                String sSZ = SPUtils.getSZVersion(PlatformApp.getAppContext()); //获取 SZ 版本号
                //判定是否目录
                if (1 == mApplication.getApprovalInfoDetail().getIsDir() && !(CustomUtil.isVersionMeet(sSZ, IConstant.SUPVersion_221025, null))){
                    Toast.makeText(getBaseContext(), getString(R.string.folders_notdownload), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断文件大小是否超过限制
                if(mApplication.getApprovalInfoDetail().getFileSize() > platformConfig.maxDownloadFileSize){
                    // The limit is cast to int and divided by 1024 twice for the message, so a
                    // limit of 104857600 shows as 100.
                    Toast.makeText(getBaseContext(), String.format(getString(R.string.file_downlaodMax), (int)platformConfig.maxDownloadFileSize / 1024 / 1024), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(0 == mApplication.getApprovalInfoDetail().getFileSize()){
                    Toast.makeText(getBaseContext(), getString(R.string.file_size0), Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断文件是否可打开
                if(1 != mApplication.getApprovalInfoDetail().getIsDir() && FileBrowserCommnon.FILE_OPEN_FAIL == FileBrowserCommnon.isOpenFileType(mApplication.getApprovalInfoDetail().getFileName())){
                    Toast.makeText(getBaseContext(), getString(R.string.file_type_notdownload), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断文件是否在等待下载列表
                for(ApplyFileDetail applyFileDetail : mApplication.getListWaitDownload()){
                    if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())){
                        Toast.makeText(getBaseContext(), getString(R.string.downloading_note), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 判断文件是否在完成下载列表
                for(ApplyFileDetail applyFileDetail : mApplication.getListFinishDownload()){
                    // An already finished download is opened from its local path instead of being
                    // downloaded again.
                    if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())){
                        btnDownload.setText(getString(R.string.viewFile));
                        openLdFile(applyFileDetail.getLocalFilePath());
                        return;
                    }
                }
                // 申请下载文件
                Toast.makeText(getBaseContext(), getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                // The label changes before downloadFile queues the task; the receiver switches it
                // to the view-file text when the finish broadcast arrives.
                btnDownload.setText(getString(R.string.downloading));
                downloadFile();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown on the main thread before the worker thread starts; case 132
                // of the handler hides it.
                waitDialog.show();
                // Agree sends 1 as the approval result and refuse sends 2; the value is passed
                // unchanged to BusinessUtil.requestApprovalDecryption.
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
                // 选中第0个 tab
                setTabSelection(0);
            }
        });
        layFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中第1个 tab
                setTabSelection(1);
            }
        });
        layDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中第2个 tab
                setTabSelection(2);
            }
        });


        // 消息处理
        handler = new Handler(){
            @Override
            public void handleMessage(Message _Msg_){
                // Message codes 72 and 132 are the ones posted by openLdFile and requestApproval;
                // any other code only reaches super.handleMessage.
                switch(_Msg_.what){
                    case 72:        // 打开文件
                        if(waitDialog.isShowing()){
                            // hide keeps the dialog object for reuse, since both button handlers
                            // show the same waitDialog again.
                            waitDialog.hide();
                        }
                        // Both success and the not-encrypted status open the prepared
                        // mApplication.openIntent; the not-encrypted case first shows a toast and
                        // still opens the file.
                        if(com.jalbero.mobileplatform.filebrowser.Content.STAT_SUCCESS == _Msg_.arg1 || com.jalbero.mobileplatform.filebrowser.Content.STAT_NOT_ENCPRYT_FILE == _Msg_.arg1){
                            if(null != mApplication.openIntent){
                                try{
                                    if(com.jalbero.mobileplatform.filebrowser.Content.STAT_NOT_ENCPRYT_FILE == _Msg_.arg1){
                                        Toast.makeText(getBaseContext(), getString(R.string.notEncprytFile), Toast.LENGTH_SHORT).show();  //文件未加密，请先加密。
                                    }
                                    startActivity(mApplication.openIntent);
                                }
                                catch (ActivityNotFoundException e) {
                                    if(PlatformApp.shareFilePermission){
                                        CustomUtil.shareFileNote(DecryptionDetailActivity.this);
                                    }else{
                                        if(PlatformApp.IsNotInstell){
                                            Toast.makeText(getBaseContext(), getString(R.string.installMicrosoft), Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(getBaseContext(), getString(R.string.installWPS), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }else{
                            // Any other status is turned into user text by the file browser's
                            // Content.getContent.
                            Toast.makeText(getBaseContext(), com.jalbero.mobileplatform.filebrowser.Content.getContent(DecryptionDetailActivity.this, _Msg_.arg1), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 132:       // 审批回复
                        if(waitDialog.isShowing()){
                            waitDialog.hide();
                        }
                        // Success, already-approved and revoked all take one item off the approval
                        // count when it exists and finish with RESULT_OK so the caller can
                        // refresh; the last two also show a toast first.
                        if(Content.STATE_Success == _Msg_.arg1){
                            // 审批成功
                            if(mApplication.getRespApprovalCount() != null){
                                mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount() - 1);
                            }
                            Intent intent = new Intent();
                            DecryptionDetailActivity.this.setResult(RESULT_OK, intent);
                            DecryptionDetailActivity.this.finish();
                        }else if(Content.STATE_NotAllow == _Msg_.arg1 || Content.STATE_Waiting == _Msg_.arg1 || Content.STATE_EquitpmentNotReg == _Msg_.arg1){
                            // 注销并返回启动页
                            Toast.makeText(getBaseContext(), Content.getStatContent(DecryptionDetailActivity.this, _Msg_.arg1), Toast.LENGTH_SHORT).show();
                            // Account or device states that are not allowed end the session:
                            // logout, close every registered activity, then start the Launcher.
                            mApplication.logout(true);
                            Intent intent = new Intent();
                            intent.setClass(DecryptionDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        }else if(Content.STATE_UserNameError == _Msg_.arg1 || Content.STATE_PasswordError == _Msg_.arg1){
                            Toast.makeText(getBaseContext(), Content.getStatContent(DecryptionDetailActivity.this, _Msg_.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent intent = new Intent();
                            intent.setClass(DecryptionDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        }else if(Content.STATE_ApplyAlreadyApproval == _Msg_.arg1){
                            // 该条申请信息已处理
                            Toast.makeText(getBaseContext(), getString(R.string.areadyApprovaled), Toast.LENGTH_SHORT).show();
                            if(mApplication.getRespApprovalCount() != null){
                                mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount() - 1);
                            }
                            Intent intent = new Intent();
                            DecryptionDetailActivity.this.setResult(RESULT_OK, intent);
                            DecryptionDetailActivity.this.finish();
                        }else if(Content.STATE_ApplyRevoke == _Msg_.arg1){
                            // 审批回退
                            Toast.makeText(getBaseContext(), getString(R.string.ApprovalBackout), Toast.LENGTH_SHORT).show();
                            if(mApplication.getRespApprovalCount() != null){
                                mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount() - 1);
                            }
                            Intent intent = new Intent();
                            DecryptionDetailActivity.this.setResult(RESULT_OK, intent);
                            DecryptionDetailActivity.this.finish();
                        }else{
                            // Any other status code is only reported as a toast and the screen
                            // stays open, so the user can try again.
                            Toast.makeText(getBaseContext(), Content.getStatContent(DecryptionDetailActivity.this, _Msg_.arg1), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                super.handleMessage(_Msg_);
            }
        };

        // 文件下载状态变化注册
        broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context _context, Intent _intent) {
                String sAction = _intent.getAction();
                // Only the download-finish action is handled, and the label changes only when the
                // current request's apply GUID is in the finished list.
                if(sAction.equals("jalbero.mobileplatform.approval.download.finish")){
                    for(ApplyFileDetail applyFileDetail : mApplication.getListFinishDownload()){
                        if(applyFileDetail.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())){
                            btnDownload.setText(getString(R.string.viewFile));
                            break;
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jalbero.mobileplatform.approval.download.finish");
        // Registered at the end of init, so a broadcast can only update the button after all views
        // are bound.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 根据传入的index 参数来设置选中的tab页。
     * @param index
     *          每个tab 页对应的下标。0 表示“基本信息”，1 表示“流程”，2表示“文件解密详情”。
     */
    private void setTabSelection(int index){
        // 开启一个Fragment 事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Animations are chosen before currentTabIndex is updated, since setAnimations compares
        // the new index with the previous one.
        setAnimations(transaction, index);
        //每次选中之前先清除上次的选中状态
        hideFragment(transaction);
        clearBackground();
        switch(index){
            case 0:
                // 当点击了基本信息 tab 时，改变控件的背景与文字颜色
                layBaseIndicate.setBackgroundColor(0xff2FB4F2);
                tvBase.setTextColor(0xff2FB4F2);
                if(baseFragment == null){
                    // 如果ApprovalBaseFragment 为空，则创建一个并加载到界面上
                    baseFragment = new ApprovalBaseFragment();
                    // The fragment is added only on first selection; later selections only show
                    // it, so each tab keeps its state while hidden.
                    transaction.add(R.id.content, baseFragment);
                }else{
                    // 如果ApprovalBaseFragment 不为空，则直接将它显示出来
                    transaction.show(baseFragment);
                }
                break;
            case 1:
                // 当点击了流程 tab 时，改变控件的背景与文字颜色
                layFlowIndicate.setBackgroundColor(0xff2FB4F2);
                tvFlow.setTextColor(0xff2FB4F2);
                if(flowFragment == null){
                    flowFragment = new ApprovalFlowFragment();
                    transaction.add(R.id.content, flowFragment);
                }else {
                    transaction.show(flowFragment);
                    // The flow tab is the only one that reinitializes its page each time it is
                    // shown again.
                    flowFragment.doInitPage();
                }
                break;
            case 2:
                // 当点击了文件解密详情 tab 时，改变控件的背景与文字颜色
                layDetailIndicate.setBackgroundColor(0xff2FB4F2);
                tvDetail.setTextColor(0xff2FB4F2);
                if(detailFragment == null){
                    detailFragment = new DecryptionDetailFragment();
                    transaction.add(R.id.content, detailFragment);
                }else{
                    transaction.show(detailFragment);
                }
                break;

        }
        // Nothing in the transaction takes effect until commit, including the hides done earlier.
        transaction.commit();
    }

    /**
     * Activity 重建后，重新取回已附加的 Fragment 实例，避免引用失效或重复创建。
     * @param fragment
     */
    @Override
    public void onAttachFragment(Fragment fragment){
        super.onAttachFragment(fragment);
        // Each field is filled only while still null, so a reference already held is never
        // replaced; the else-if chain assigns at most one field per attached fragment.
        if((baseFragment == null) && fragment instanceof ApprovalBaseFragment){
            baseFragment = (ApprovalBaseFragment)fragment;
        }else if(flowFragment == null && fragment instanceof ApprovalFlowFragment){
            flowFragment = (ApprovalFlowFragment) fragment;
        }else if(detailFragment == null && fragment instanceof DecryptionDetailFragment){
            detailFragment = (DecryptionDetailFragment) fragment;
        }
    }

    /**
     * 清除掉所有的选中状态
     */
    private void clearBackground(){
        // Resets all three tabs to the white strip and grey text; setTabSelection then highlights
        // only the chosen tab.
        layBaseIndicate.setBackgroundColor(0xffffffff);
        tvBase.setTextColor(0xff858585);

        layFlowIndicate.setBackgroundColor(0xffffffff);
        tvFlow.setTextColor(0xff858585);

        layDetailIndicate.setBackgroundColor(0xffffffff);
        tvDetail.setTextColor(0xff858585);
    }

    /**
     * 隐藏所有 Fragment
     */
    private void hideFragment(FragmentTransaction transaction){
        // Null checks skip tabs never opened, since their fragments have not been created yet.
        if(baseFragment != null){
            transaction.hide(baseFragment);
        }
        if(flowFragment != null){
            transaction.hide(flowFragment);
        }
        if(detailFragment != null){
            transaction.hide(detailFragment);
        }
    }

    /**
     * Moving to a higher index, or the first selection when currentTabIndex is -1, uses the
     * push-left animations; moving to a lower one uses the back animations. For example 2 to 0
     * picks the back pair, and selecting the current tab again sets no custom animation.
     */
    private void setAnimations(FragmentTransaction transaction, int index){
        if(currentTabIndex < index || currentTabIndex == -1){
            transaction.setCustomAnimations(R.anim.fragment_push_left_in, R.anim.fragment_push_left_out);
        }else if(currentTabIndex > index){
            transaction.setCustomAnimations(R.anim.fragment_back_left_in, R.anim.fragment_back_right_out);
        }
        currentTabIndex = index;
    }

    /**
     * Runs the approval request off the main thread and reports the integer result through the
     * handler as message 132.
     */
    private void requestApproval(final byte ApprovalResult){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The pending notification for this apply GUID is removed before the request is
                // sent, whatever the result.
                mApplication.removeNotify(mApplication.getApprovalInfoDetail().getApplyGuid());
                // The reply text comes from the base tab's EditText; baseFragment is created by
                // the setTabSelection(0) call in onCreate or restored through onAttachFragment.
                int iRet = BusinessUtil.requestApprovalDecryption(mApplication, ApprovalResult, baseFragment.etApprovalReply.getText().toString(),
                        mApplication.getApprovalInfoDetail());
                Message msg = new Message();
                msg.what = 132;
                msg.arg1 = iRet;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds a download task from the current approval detail, queues it in the application's wait
     * list and starts the download.
     */
    private void downloadFile(){
        ApplyFileDetail applyFileDetail = new ApplyFileDetail();
        // State 0 marks the task as waiting; the application's download code moves it on, and the
        // finish broadcast updates this screen.
        applyFileDetail.setDownloadState(0);      // 等待下载
        applyFileDetail.setApprovalType(mApplication.getApprovalInfoDetail().getApprovalType());
        applyFileDetail.setApplyGuid(mApplication.getApprovalInfoDetail().getApplyGuid());
        applyFileDetail.setApplyUserName(mApplication.getApprovalInfoDetail().getApplyUserName());
        applyFileDetail.setApplyDate(mApplication.getApprovalInfoDetail().getApplyDate());
        applyFileDetail.setFileName(mApplication.getApprovalInfoDetail().getFileName());
        if(1 == mApplication.getApprovalInfoDetail().getIsDir()){
            // Directories are downloaded as an archive, so a folder named "report" becomes the
            // task file name "report.zip".
            applyFileDetail.setFileName(mApplication.getApprovalInfoDetail().getFileName() + ".zip");
        }
        applyFileDetail.setFileSize(mApplication.getApprovalInfoDetail().getFileSize());
        applyFileDetail.setDataServerID(mApplication.getApprovalInfoDetail().getDataServerID());
        // The task is added to the wait list before the broadcast, so listeners that read the list
        // already see it, and the button's duplicate check finds it on the next click.
        mApplication.getListWaitDownload().add(applyFileDetail);
        // 发送广播通知各文件待下载列表添加这个任务
        Intent intent = new Intent("jalbero.mobileplatform.approval.add.download.task");
        sendBroadcast(intent);
        // 开始下载
        mApplication.downloadFile(applyFileDetail);
    }

    /**
     * Shows the loading dialog, opens the local file on a worker thread through
     * mApplication.openLdFile, and posts the status as message 72 for the handler to act on.
     */
    private void openLdFile(final String filePath){
        waitDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int iRet = mApplication.openLdFile(filePath);
                Message msg = new Message();
                msg.what = 72;
                msg.arg1 = iRet;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
