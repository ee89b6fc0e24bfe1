/*
 * Shows one outgoing-file approval request, taken from the application's getApprovalInfoDetail(),
 * in three tabbed fragments, and lets the approver agree, refuse, or download and open the
 * attached file. init() must run before setTabSelection(), because it assigns the views, the
 * fragment manager, the wait dialog, the handler and the receiver that the rest of the class uses.
 * Approval and file opening run on background threads that post message codes 135 and 72 to the
 * main-thread handler, which hides the dialog and then finishes, logs out or toasts. The download
 * button's label follows the application's shared waiting and finished download lists, and the
 * label is refreshed by a download-finish broadcast.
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
import com.jalbero.mobileplatform.approval.fragment.OutPermissionFragment;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 外发审批详情页面
 * 
 */
public class OutDetailActivity extends FragmentActivity {

    /**
     * Index of the tab shown last, or -1 before any tab has been shown. setAnimations compares it
     * with the new index to choose the slide direction, then stores the new index.
     */
    private int currentTabIndex = -1;
    // UI组件
    private LinearLayout btnBack;
    private TextView btnDownload;
    private Button btnAgree;
    private Button btnRefuse;
    private RelativeLayout layBase;
    private RelativeLayout layPermission;
    private RelativeLayout layFlow;
    private LinearLayout layBaseIndicate;
    private LinearLayout layPermissionIndicate;
    private LinearLayout layFlowIndicate;
    private TextView tvBase;
    private TextView tvPermission;
    private TextView tvFlow;
    // fragment相关
    private FragmentManager fragmentManager;
    private ApprovalBaseFragment baseFragment;
    private OutPermissionFragment permissionFragment;
    private ApprovalFlowFragment flowFragment;
    private Dialog waitDialog; // 等待对话框
    private Handler handler;
    private BroadcastReceiver broadcastReceiver;
    private PlatformApp mApplication;
    /**
     * Parses the permission fragment's useStartTime and useEndTime strings in the agree and refuse
     * handlers. A string that does not match this pattern ends in the TimeFormatError toast.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LanguageUtil.setLocal, so every getString call on this
        // screen resolves in the language that wrapper selects.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The application is read before super.onCreate, and the activity is added to
        // PlatformApp's list so that PlatformApp.closeAllActivity() in the handler can also close
        // it.
        mApplication = (PlatformApp) getApplication();
        PlatformApp.addActivity(this);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_out_detail);
        // init() comes first because setTabSelection uses fragmentManager and the indicator views
        // it assigns. Tab 0 is then shown, which creates baseFragment, and requestApproval later
        // reads that fragment's reply text.
        init();
        setTabSelection(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver at the end of init(). waitDialog is dismissed with no null
        // check, so this relies on init() having run.
        waitDialog.dismiss();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a wait dialog that is still showing when the user comes back, for example from a
        // file viewer started by handler case 72.
        if (waitDialog != null)
            waitDialog.dismiss();
    }

    /**
     * 初始化
     */
    private void init() {

        // 获取组件实例
        btnBack = (LinearLayout) this.findViewById(R.id.btn_back);
        btnDownload = (TextView) findViewById(R.id.btn_download);
        btnAgree = (Button) this.findViewById(R.id.btn_agree);
        btnRefuse = (Button) this.findViewById(R.id.btn_refuse);
        layBase = (RelativeLayout) this.findViewById(R.id.lay_base);
        layPermission = (RelativeLayout) this
                .findViewById(R.id.lay_permission);
        layFlow = (RelativeLayout) this.findViewById(R.id.lay_flow);
        layBaseIndicate = (LinearLayout) this
                .findViewById(R.id.lay_base_indicate);
        layPermissionIndicate = (LinearLayout) this
                .findViewById(R.id.lay_permission_indicate);
        layFlowIndicate = (LinearLayout) this.findViewById(R.id.lay_flow_indicate);
        tvBase = (TextView) this.findViewById(R.id.tv_base);
        tvPermission = (TextView) this.findViewById(R.id.tv_permission);
        tvFlow = (TextView) this.findViewById(R.id.tv_flow);
        
        // When the localized heading string contains "Details of", the heading is replaced with
        // the shorter literal "Details".
        if(getString(R.string.out_log_detail).contains("Details of")) {
            ((TextView)(findViewById(R.id.tv_out_log_detail))).setText("Details");
        }
        
        // Sets the first label of the download button. The finished list is checked after the
        // waiting list, so a request found in both ends up labelled viewFile.
        for(ApplyFileDetail model : mApplication.getListWaitDownload()) {
            
            if(model.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {
                btnDownload.setText(getString(R.string.downloading));  
                break;
            }  
            
        }
        
        for(ApplyFileDetail model : mApplication.getListFinishDownload()) {
            
            if(model.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {  
                btnDownload.setText(getString(R.string.viewFile));
                break;
            }              
        }
        
        // Built once here and reused by the agree, refuse and file-open paths. Each of them shows
        // it and handler cases 135 and 72 hide it.
        waitDialog = DialogFactory.getLoadingDialog(this);
        // 初始化*********************以下
        fragmentManager = getSupportFragmentManager();
        // 返回
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OutDetailActivity.this.finish();
            }
        });
        // 下载/查看文件
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks below run in order, and the first one that fails shows a toast and
                // returns. Any nonzero file state blocks the download.
                if(mApplication.getApprovalInfoDetail().getFileState() != 0) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_nouploaded), Toast.LENGTH_SHORT).show();  
                    return;
                }
                
                String szVerion = SPUtils.getSZVersion(PlatformApp.getAppContext());
                // A folder (IsDir == 1) can be downloaded only when the stored version passes
                // CustomUtil.isVersionMeet against IConstant.SUPVersion_221025.
                if(1 == mApplication.getApprovalInfoDetail().getIsDir() && !CustomUtil.isVersionMeet(szVerion, IConstant.SUPVersion_221025, null)) {
                    Toast.makeText(getBaseContext(), getString(R.string.folders_notdownload), Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if(mApplication.getApprovalInfoDetail().getFileSize() > platformConfig.maxDownloadFileSize) {
                    // The limit is shown in megabytes. The int cast binds to maxDownloadFileSize
                    // before the divisions, so for example 104857600 / 1024 / 1024 gives 100.
                    Toast.makeText(getBaseContext(), String.format(getString(R.string.file_downlaodMax), (int)platformConfig.maxDownloadFileSize / 1024 / 1024), Toast.LENGTH_SHORT).show();  
                    return;
                }

                // An empty file is rejected, but only after the size limit check.
                if(0 == mApplication.getApprovalInfoDetail().getFileSize()) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_size0), Toast.LENGTH_SHORT).show();  
                    return;
                }
                
                if(1 != (mApplication.getApprovalInfoDetail().getIsDir())) {
                    // Only single files are checked for an openable type. Folders skip this check
                    // because downloadFile saves them under a ".zip" name.
                    int fileType = FileBrowserCommnon.isOpenFileType(mApplication.getApprovalInfoDetail().getFileName());
                    if(FileBrowserCommnon.FILE_OPEN_FAIL == fileType) {
                        Toast.makeText(getBaseContext(), getString(R.string.file_type_notdownload), Toast.LENGTH_SHORT).show();                           
                        return;
                    }
                }
 
                // A request already in the waiting list is not queued a second time. The user only
                // gets the downloading_note toast.
                for(ApplyFileDetail model : mApplication.getListWaitDownload()) {
                    
                    if(model.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {  
                        Toast.makeText(getBaseContext(), getString(R.string.downloading_note), Toast.LENGTH_SHORT).show();
                        return;
                    }  
                    
                }
                
                // A request that has already been downloaded is opened from its local path instead
                // of being downloaded again.
                for(ApplyFileDetail model : mApplication.getListFinishDownload()) {
                    
                    if(model.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {  
                        btnDownload.setText(getString(R.string.viewFile));
                        openLdFile(model.getLocalFilePath());
                        return;
                    }              
                }
                
                // Otherwise a new download starts and the button shows the downloading label right
                // away.
                Toast.makeText(getBaseContext(), getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                btnDownload.setText(getString(R.string.downloading));
                downloadFile();
                
                
            }
        });
        // 同意审批
        btnAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The time range is checked only when the permission tab has been opened, because
                // permissionFragment is created on first selection of tab 1 or filled in by
                // onAttachFragment. The start must be strictly earlier than the end, so equal
                // times are rejected too.
                if (permissionFragment != null) {

                    try {
                        Date startDate = sDateFormat.parse(permissionFragment.useStartTime);
                        Date endDate = sDateFormat.parse(permissionFragment.useEndTime);
                        if(startDate.getTime() >= endDate.getTime()) {
                            Toast.makeText(getBaseContext(), getString(R.string.data_error), Toast.LENGTH_SHORT).show();   
                            return;
                        }
                    } catch (ParseException e) {
                        Toast.makeText(getBaseContext(), getString(R.string.TimeFormatError), Toast.LENGTH_SHORT).show();   
                        return;
                    }  
                    
                }
                waitDialog.show(); 
                // Flag 1 means agree. The dialog is shown before the worker thread starts, and
                // handler case 135 hides it.
                requestApproval((byte)1);   
            
            }
        });
        // 拒绝审批
        btnRefuse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same time-range validation as the agree button, followed by flag 2, which means
                // refuse.
                if (permissionFragment != null) {

                    try {
                        Date startDate = sDateFormat.parse(permissionFragment.useStartTime);
                        Date endDate = sDateFormat.parse(permissionFragment.useEndTime);
                        if(startDate.getTime() >= endDate.getTime()) {
                            Toast.makeText(getBaseContext(), getString(R.string.data_error), Toast.LENGTH_SHORT).show();   
                            return;
                        }
                    } catch (ParseException e) {
                        Toast.makeText(getBaseContext(), getString(R.string.TimeFormatError), Toast.LENGTH_SHORT).show();   
                        return;
                    }  
                    
                }            
                waitDialog.show();
                requestApproval((byte)2);
            }
        });
        // 审批对话
        layBase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(0);
            }
        });
        // 特权申请
        layPermission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(1);
            }
        });
        // 审批流程
        layFlow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(2);
            }
        });
        // 初始化*********************以上

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Case 135 is the result of requestApproval. arg1 holds the status code returned
                // by BusinessUtil.requestApprovalOut.
                case 135: // 审批结果
                    if (waitDialog.isShowing())
                        waitDialog.hide();
                    // On success the shared pending count is lowered by one when it has been
                    // loaded. RESULT_OK is returned to the caller and the screen finishes.
                    if (msg.arg1 == Content.STATE_Success) {
                        if(mApplication.getRespApprovalCount() != null){
                            mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount() - 1);
                        }
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (msg.arg1 == Content.STATE_NotAllow
                            || msg.arg1 == Content.STATE_Waiting
                            || msg.arg1 == Content.STATE_EquitpmentNotReg) {
                        // These account and device states toast the message, log out, close every
                        // registered activity and restart at Launcher. The next branch handles
                        // user-name and password errors the same way.
                        Toast.makeText(getBaseContext(),
                                Content.getStatContent(OutDetailActivity.this, msg.arg1),
                                Toast.LENGTH_SHORT).show();
                        mApplication.logout(true);
                        Intent intent = new Intent();
                        intent.setClass(OutDetailActivity.this, Launcher.class);
                        PlatformApp.closeAllActivity();
                        startActivity(intent);
                    } else if (msg.arg1 == Content.STATE_UserNameError
                            || msg.arg1 == Content.STATE_PasswordError) {
                        Toast.makeText(getBaseContext(),
                                Content.getStatContent(OutDetailActivity.this, msg.arg1),
                                Toast.LENGTH_SHORT).show();
                        mApplication.logout(true);
                        Intent intent = new Intent();
                        intent.setClass(OutDetailActivity.this, Launcher.class);
                        PlatformApp.closeAllActivity();
                        startActivity(intent);
                    } else if (msg.arg1 == Content.STATE_ApplyAlreadyApproval) {
                        // A request that was already approved elsewhere is treated as handled: the
                        // pending count drops, RESULT_OK is set and the screen finishes.
                        Toast.makeText(getBaseContext(),
                                getString(R.string.areadyApprovaled),
                                Toast.LENGTH_SHORT).show();
                        if(mApplication.getRespApprovalCount() != null){
                            mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount()- 1);
                        }
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    else if(msg.arg1 == Content.STATE_ApplyRevoke) {
                        // A revoked request is handled the same way as one that was already
                        // approved.
                        Toast.makeText(getBaseContext(), getString(R.string.ApprovalBackout),Toast.LENGTH_SHORT).show();
                        if(mApplication.getRespApprovalCount() != null){
                            mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount()- 1);
                        }
                      Intent intent = new Intent();
                      setResult(Activity.RESULT_OK, intent);
                      finish();
                    } else {
                        // Any other status only shows its message. The screen stays open, so the
                        // user can try again.
                        Toast.makeText(getBaseContext(),
                                Content.getStatContent(OutDetailActivity.this, msg.arg1),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Case 72 is the result of openLdFile. arg1 holds the status code returned by
                // mApplication.openLdFile.
                case 72: { // 打开文件结果
                    
                    if (waitDialog.isShowing())
                        waitDialog.hide();
                    // A success status and a not-encrypted-file status both launch
                    // mApplication.openIntent when it is set. Any other status shows that status's
                    // message.
                    if(msg.arg1 == com.jalbero.mobileplatform.filebrowser.Content.STAT_SUCCESS || com.jalbero.mobileplatform.filebrowser.Content.STAT_NOT_ENCPRYT_FILE == msg.arg1) {
                        if(mApplication.openIntent != null) {
                            try {
                                startActivity(mApplication.openIntent);
                            }
                            catch(ActivityNotFoundException e) {
                                // No app can handle the intent. When shareFilePermission is set,
                                // the share note is shown and break leaves the switch without the
                                // install toast. Otherwise IsNotInstell decides which install hint
                                // is shown.
                                if(PlatformApp.shareFilePermission){
                                    CustomUtil.shareFileNote(OutDetailActivity.this);
                                    break;
                                }
                                if(PlatformApp.IsNotInstell)
                                    Toast.makeText(getBaseContext(), getString(R.string.installMicrosoft),  Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(getBaseContext(), getString(R.string.installWPS),  Toast.LENGTH_SHORT).show();
                            }
                        }    
                    }else
                        Toast.makeText(getBaseContext(),
                                com.jalbero.mobileplatform.filebrowser.Content.getContent(OutDetailActivity.this, msg.arg1), 
                                Toast.LENGTH_SHORT).show();                    
                    break;
                }
                default:
                    break;
                }
                super.handleMessage(msg);
            }
        };
        
        // When a download finishes, this receiver scans the finished list again for the current
        // apply GUID and switches the button to viewFile when it finds a match.
        broadcastReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(action.equals("jalbero.mobileplatform.approval.download.finish")) {
                        for(ApplyFileDetail model : mApplication.getListFinishDownload()) {
                            if(model.getApplyGuid().equals(mApplication.getApprovalInfoDetail().getApplyGuid())) {
                                btnDownload.setText(getString(R.string.viewFile));
                                break;
                            }
                        }
                }
            }
        };
        
        // Registered here and unregistered in onDestroy. The broadcast action matches the one the
        // receiver tests for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("jalbero.mobileplatform.approval.download.finish");
        registerReceiver(broadcastReceiver, filter);
        

    }

    /**
     * 设置当前选中
     * 
     * @param index
     *            序号
     */
    private void setTabSelection(int index) {
        // Builds a single transaction in this order: pick the animation, hide every existing
        // fragment, reset the indicators, then highlight the chosen tab and either add its
        // fragment the first time or show it again. Fragments are hidden rather than replaced, so
        // the reply text and permission times survive tab switches, and requestApproval depends on
        // that.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimations(transaction, index);
        hideFragment(transaction);
        clearBackground();
        switch (index) {
        case 0: {
            layBaseIndicate.setBackgroundColor(0xff2FB4F2);
            tvBase.setTextColor(0xff2FB4F2);
            if (baseFragment == null) {
                baseFragment = new ApprovalBaseFragment();
                transaction.add(R.id.content, baseFragment);
            } else {
                transaction.show(baseFragment);
            }
            break;
        }
        case 1: {
            layPermissionIndicate.setBackgroundColor(0xff2FB4F2);
            tvPermission.setTextColor(0xff2FB4F2);
            if (permissionFragment == null) {
                permissionFragment = new OutPermissionFragment();
                transaction.add(R.id.content, permissionFragment);
            } else {
                transaction.show(permissionFragment);
            }
            break;
        }
        case 2: {
            layFlowIndicate.setBackgroundColor(0xff2FB4F2);
            tvFlow.setTextColor(0xff2FB4F2);
            if (flowFragment == null) {
                flowFragment = new ApprovalFlowFragment();
                transaction.add(R.id.content, flowFragment);
            } else {
                transaction.show(flowFragment);
                // Unlike the other two tabs, the flow fragment is re-initialised with doInitPage
                // every time it is shown again.
                flowFragment.doInitPage();
            }
            break;
        }
        // An index outside 0 to 2 leaves every fragment hidden and no tab highlighted, but the
        // transaction is still committed.
        default:
            break;
        }
        transaction.commit();
    }

    /**
     * 过滤fragment
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // When the activity is recreated, the FragmentManager reattaches the saved fragments.
        // Capturing them here lets setTabSelection show those instances instead of adding
        // duplicates. Only fields that are still null are filled in.
        if (baseFragment == null && fragment instanceof ApprovalBaseFragment) {
            baseFragment = (ApprovalBaseFragment) fragment;
        } else if (permissionFragment == null
                && fragment instanceof OutPermissionFragment) {
            permissionFragment = (OutPermissionFragment) fragment;
        } else if (flowFragment == null && fragment instanceof ApprovalFlowFragment) {
            flowFragment = (ApprovalFlowFragment) fragment;
        }
    }

    /**
     * 重置背景色
     */
    private void clearBackground() {
        // Sets all three tabs to the unselected colours, white indicator and grey text, before
        // setTabSelection highlights one of them.
        layBaseIndicate.setBackgroundColor(0xffFFFFFF);
        tvBase.setTextColor(0xff858585);
        layPermissionIndicate.setBackgroundColor(0xffFFFFFF);
        tvPermission.setTextColor(0xff858585);
        layFlowIndicate.setBackgroundColor(0xffFFFFFF);
        tvFlow.setTextColor(0xff858585);
    }

    /**
     * 隐藏已经存在fragment
     * 
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Only fragments that have already been created are hidden, because each one is added
        // lazily.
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
     * 设置转场动画
     * @param transaction
     * @param currentIndex 当前选中
     */
    private void setAnimations(FragmentTransaction transaction, int currentIndex) {
        // 向左切换，像做滑动
        if (currentTabIndex < currentIndex || currentTabIndex == -1) {
            // Moving to a higher index, or showing the first tab when the index is -1, uses the
            // push-left animations. Moving to a lower index uses the back animations. The same
            // index sets no animation, and the index is stored in every case.
            transaction.setCustomAnimations(R.anim.fragment_push_left_in,
                    R.anim.fragment_push_left_out);
        }
        // 向右切换，像右滑动
        else if (currentTabIndex > currentIndex) {
            transaction.setCustomAnimations(R.anim.fragment_back_left_in,
                    R.anim.fragment_back_right_out);
        }
        // 相等不执行动画
        currentTabIndex = currentIndex;
    }
    
    
    /**
     * Runs on a new thread. It first removes the notification for this apply GUID, then sends the
     * flag, the base fragment's reply text, the current detail and permissionFragment to
     * BusinessUtil.requestApprovalOut. permissionFragment is still null if tab 1 was never opened.
     * The status is posted to the handler as message 135.
     */
    private void requestApproval(byte approvalFlage) {
    	
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                mApplication.removeNotify(mApplication.getApprovalInfoDetail().getApplyGuid());
                int stat = BusinessUtil.requestApprovalOut(mApplication, approvalFlage, baseFragment.etApprovalReply.getText().toString(), mApplication.getApprovalInfoDetail(), permissionFragment);
                
                Message msg = new Message();
                msg.what = 135;
                msg.arg1 = stat;
                handler.sendMessage(msg);
            }
        }).start();
           
    }
    
    private void downloadFile() {
        
        // Builds a fresh download record from the current approval detail with download state 0. A
        // folder keeps its name with ".zip" appended.
        ApplyFileDetail fileDetail = new ApplyFileDetail();
        fileDetail.setDownloadState(0);
        fileDetail.setApprovalType(mApplication.getApprovalInfoDetail().getApprovalType());
        fileDetail.setApplyGuid(mApplication.getApprovalInfoDetail().getApplyGuid());
        fileDetail.setApplyUserName(mApplication.getApprovalInfoDetail().getApplyUserName());
        fileDetail.setApplyDate(mApplication.getApprovalInfoDetail().getApplyDate());
        fileDetail.setFileName(mApplication.getApprovalInfoDetail().getFileName()); 
        if(1 == mApplication.getApprovalInfoDetail().getIsDir())
          fileDetail.setFileName(mApplication.getApprovalInfoDetail().getFileName() + ".zip");
        fileDetail.setFileSize(mApplication.getApprovalInfoDetail().getFileSize());
        fileDetail.setDataServerID(mApplication.getApprovalInfoDetail().getDataServerID());
        
        // The record joins the shared waiting list before the add-task broadcast is sent and
        // before mApplication.downloadFile starts. From then on, the waiting-list checks on this
        // screen treat the request as downloading.
        mApplication.getListWaitDownload().add(fileDetail);
        sendBroadcast(new Intent("jalbero.mobileplatform.approval.add.download.task"));
        
        mApplication.downloadFile(fileDetail);
        
    } 
    
    /**
     * Shows the wait dialog, opens the local file on a worker thread through
     * mApplication.openLdFile, and posts the status as message 72. Handler case 72 hides the
     * dialog and launches the resulting intent.
     */
    private void openLdFile(final String filePath) {
        waitDialog.show();
        new Thread(new Runnable()
        {
            public void run()
            {
                int stat = mApplication.openLdFile(filePath);
                Message msg = new Message();
                msg.what = 72;
                msg.arg1 = stat;
                handler.sendMessage(msg);
            }
        }).start();
    }

}
