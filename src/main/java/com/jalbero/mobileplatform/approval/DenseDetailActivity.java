/*
 * Shows the details of one pending approval, which it reads from the application object through
 * getApprovalInfoDetail. The screen has three tabbed fragments, a download/view button for the
 * attached file, and agree/refuse buttons. setTabSelection handles every tab click: in one
 * transaction it hides each created fragment, resets the header colors, then adds or shows the
 * chosen one. Approval and file opening run on background threads and post their int status to the
 * handler as message 140 or 72, where the UI reports the outcome. Download state is shared with
 * the application through its wait and finish lists, and a broadcast receiver relabels the button
 * when a download finishes.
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
import com.jalbero.mobileplatform.approval.fragment.DensePermissionFragment;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.SPUtils;

public class DenseDetailActivity extends FragmentActivity {
    private PlatformApp mApplication;

    /**
     * Created in init without a Looper argument, so it binds to the thread running onCreate; the
     * background threads post their results here so that dialogs, toasts and finish run on that
     * thread.
     */
    private Handler handler;
    private BroadcastReceiver broadcastReceiver;
    private Dialog waitDialog;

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

    private FragmentManager fragmentManager;

    private ApprovalBaseFragment baseFragment;
    private DensePermissionFragment permissionFragment;
    private ApprovalFlowFragment flowFragment;

    /**
     * -1 means no tab has been shown yet; setAnimations treats that like a forward move.
     */
    private int currentTabIndex = -1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LanguageUtil before any resources are
        // resolved, so every getString in this activity uses that language.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mApplication = (PlatformApp) getApplication();
        // Registers the activity with PlatformApp so that closeAllActivity, called on a forced
        // logout in the handler, also finishes it.
        PlatformApp.addActivity(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dense_detail);

        // init must come before setTabSelection, which needs fragmentManager and the header views
        // that init assigns.
        init();
        setTabSelection(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        waitDialog.dismiss();
        // Pairs with the registerReceiver call at the end of init.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the loading dialog when the user comes back, for example from the app that the 72
        // branch of the handler opened.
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

        // Shorten the English title
        if(getString(R.string.dense_detail).contains("Details of")){
            ((TextView)findViewById(R.id.tv_dense_detail)).setText("Details");
        }

        // Sets the starting label. The finish list is checked after the wait list, so if the same
        // guid is in both, the "view file" label wins because it is set last.
        for (ApplyFileDetail applyFileDetail : mApplication.getListWaitDownload()) {
            if (applyFileDetail.getApplyGuid().equals(
                    mApplication.getApprovalInfoDetail().getApplyGuid())) {
                btnDownload.setText(getString(R.string.downloading));
                break;
            }
        }
        for (ApplyFileDetail applyFileDetail : mApplication.getListFinishDownload()) {
            if (applyFileDetail.getApplyGuid().equals(
                    mApplication.getApprovalInfoDetail().getApplyGuid())) {
                btnDownload.setText(getString(R.string.viewFile));
                break;
            }
        }

        // One dialog is created here and reused by agree, refuse and file opening; the handler
        // hides it rather than dismissing it, so it can be shown again.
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
                // The checks run in a fixed order, and the first one that fails shows a toast and
                // returns: nonzero file state, folder on a server version that is too old, size
                // over the limit, size zero, non-openable type, already queued, already
                // downloaded.
                if (mApplication.getApprovalInfoDetail().getFileState() != 0) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_nouploaded), Toast.LENGTH_SHORT).show();
                    return;
                }
                String szVersion = SPUtils.getSZVersion(PlatformApp.getAppContext());
                // A folder (isDir == 1) is accepted only when the version stored by
                // SPUtils.getSZVersion meets IConstant.SUPVersion_221025 according to
                // CustomUtil.isVersionMeet.
                if (1 == mApplication.getApprovalInfoDetail().getIsDir()
                        && !CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_221025, null)) {
                    Toast.makeText(getBaseContext(), getString(R.string.folders_notdownload), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mApplication.getApprovalInfoDetail().getFileSize() > platformConfig.maxDownloadFileSize) {
                    // The limit is shown in megabytes: a maxDownloadFileSize of 52428800 bytes
                    // becomes 52428800/1024/1024 = 50 in the message.
                    Toast.makeText(getBaseContext(), String.format(getString(R.string.file_downlaodMax),(int)platformConfig.maxDownloadFileSize/1024/1024), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (0 == mApplication.getApprovalInfoDetail().getFileSize()) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_size0), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The type check is skipped for folders, because downloadFile gives them a .zip
                // name instead of their own extension.
                if (1 != mApplication.getApprovalInfoDetail().getIsDir()
                        && FileBrowserCommnon.isOpenFileType(
                                mApplication.getApprovalInfoDetail().getFileName()) == FileBrowserCommnon.FILE_OPEN_FAIL) {
                    Toast.makeText(getBaseContext(), getString(R.string.file_type_notdownload), Toast.LENGTH_SHORT).show();
                    return;
                }
                for (ApplyFileDetail applyFileDetail : mApplication.getListWaitDownload()) {
                    if (applyFileDetail.getApplyGuid().equals(
                            mApplication.getApprovalInfoDetail().getApplyGuid())) {
                        Toast.makeText(getBaseContext(), getString(R.string.downloading_note), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A file that has already finished downloading is opened instead of being fetched
                // again, and the label is set to "view file" in case the receiver missed the
                // broadcast.
                for (ApplyFileDetail applyFileDetail : mApplication.getListFinishDownload()) {
                    if (applyFileDetail.getApplyGuid().equals(
                            mApplication.getApprovalInfoDetail().getApplyGuid())) {
                        btnDownload.setText(getString(R.string.viewFile));
                        openLdFile(applyFileDetail.getLocalFilePath());
                        return;
                    }
                }
                // Reaching this point means a new download: the label changes right away, and
                // downloadFile puts the entry in the wait list so a second tap hits the
                // "downloading" check above.
                Toast.makeText(getBaseContext(), getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                btnDownload.setText(getString(R.string.downloading));
                downloadFile();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitDialog.show();
                // 1 means agree and 2 means refuse; the value is passed through unchanged to
                // BusinessUtil.requestApprovalDense.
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

        // Message 72 comes from the openLdFile thread and message 140 from the requestApproval
        // thread; in both, arg1 holds the status code, and the code hides the dialog before acting
        // on it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Result of opening a downloaded file
                    case 72:
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }
                        // A success status and a not-encrypted status both go on to open the file
                        // through mApplication.openIntent, which this activity expects the
                        // application's openLdFile to have prepared.
                        if (msg.arg1 == com.jalbero.mobileplatform.filebrowser.Content.STAT_SUCCESS || com.jalbero.mobileplatform.filebrowser.Content.STAT_NOT_ENCPRYT_FILE == msg.arg1) {
                            if (mApplication.openIntent != null) {
                                try {
                                    startActivity(mApplication.openIntent);
                                } catch (ActivityNotFoundException e) {
                                    if (PlatformApp.shareFilePermission) {
                                        CustomUtil.shareFileNote(DenseDetailActivity.this);
                                    } else {
                                        if (PlatformApp.IsNotInstell) {
                                            Toast.makeText(getBaseContext(), getString(R.string.installMicrosoft), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getBaseContext(), getString(R.string.installWPS), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getBaseContext(),
                                    com.jalbero.mobileplatform.filebrowser.Content.getContent(DenseDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    // Result of the approval request
                    case 140:
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }
                        // On success, the application's pending count drops by one when the count
                        // object exists, RESULT_OK goes back to the caller, and the activity
                        // finishes.
                        if (msg.arg1 == Content.STATE_Success) {
                            if(null!=mApplication.getRespApprovalCount())
                                mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount()-1);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (msg.arg1 == Content.STATE_NotAllow
                                || msg.arg1 == Content.STATE_Waiting
                                || msg.arg1 == Content.STATE_EquitpmentNotReg) {
                            Toast.makeText(getBaseContext(), Content.getStatContent(DenseDetailActivity.this, msg.arg1),
                                    Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent intent = new Intent();
                            intent.setClass(DenseDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        } else if (msg.arg1 == Content.STATE_UserNameError
                                || msg.arg1 == Content.STATE_PasswordError) {
                            Toast.makeText(getBaseContext(), Content.getStatContent(DenseDetailActivity.this, msg.arg1),
                                    Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent intent = new Intent();
                            intent.setClass(DenseDetailActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        } else if (msg.arg1 == Content.STATE_ApplyAlreadyApproval) {
                            Toast.makeText(getBaseContext(), getString(R.string.areadyApprovaled), Toast.LENGTH_SHORT).show();
                            if(null!=mApplication.getRespApprovalCount())
                                mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount()-1);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (msg.arg1 == Content.STATE_ApplyRevoke) {
                            Toast.makeText(getBaseContext(), getString(R.string.ApprovalBackout), Toast.LENGTH_SHORT).show();
                            if(null!=mApplication.getRespApprovalCount())
                                mApplication.getRespApprovalCount().setAllCount(mApplication.getRespApprovalCount().getAllCount()-1);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(getBaseContext(), Content.getStatContent(DenseDetailActivity.this, msg.arg1),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast can belong to any finished download, so the label changes only
                // when this approval's guid is already in the application's finish list.
                if (intent.getAction().equals("jalbero.mobileplatform.approval.download.finish")) {
                    for (ApplyFileDetail applyFileDetail : mApplication.getListFinishDownload()) {
                        if (applyFileDetail.getApplyGuid().equals(
                                mApplication.getApprovalInfoDetail().getApplyGuid())) {
                            btnDownload.setText(getString(R.string.viewFile));
                            return;
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jalbero.mobileplatform.approval.download.finish");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Fragments are created on first selection and only shown after that, so each tab keeps its
     * state between switches. An index outside 0 to 2 leaves every fragment hidden and every
     * header uncolored, though the animation index is still recorded.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The animation has to be set before the hide, add and show operations, because it applies
        // only to operations added after it.
        setAnimations(transaction, index);
        hideFragment(transaction);
        clearBackground();
        switch (index) {
            case 0:
                layBaseIndicate.setBackgroundColor(0xff2fb4f2);
                tvBase.setTextColor(0xff2fb4f2);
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
                    permissionFragment = new DensePermissionFragment();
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
                    // Unlike the other two tabs, the flow fragment reloads through doInitPage each
                    // time it is shown again; on its first selection it is only added.
                    flowFragment.doInitPage();
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (baseFragment == null && fragment instanceof ApprovalBaseFragment) {
            baseFragment = (ApprovalBaseFragment) fragment;
        } else if (permissionFragment == null && fragment instanceof DensePermissionFragment) {
            permissionFragment = (DensePermissionFragment) fragment;
        } else if (flowFragment == null && fragment instanceof ApprovalFlowFragment) {
            flowFragment = (ApprovalFlowFragment) fragment;
        }
    }

    /**
     * Resets all three headers to the unselected colors so that only the tab set next by
     * setTabSelection stays highlighted.
     */
    private void clearBackground() {
        layBaseIndicate.setBackgroundColor(0xffffffff);
        tvBase.setTextColor(0xff858585);
        layPermissionIndicate.setBackgroundColor(0xffffffff);
        tvPermission.setTextColor(0xff858585);
        layFlowIndicate.setBackgroundColor(0xffffffff);
        tvFlow.setTextColor(0xff858585);
    }

    /**
     * Hides only fragments that already exist; the one being selected is then shown again or added
     * in the same transaction.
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
     * A higher index or the first selection uses the push animations, a lower index uses the back
     * ones, and the same index sets none. Example: going from tab 2 to tab 0 uses the back pair,
     * and currentTabIndex then becomes 0.
     */
    private void setAnimations(FragmentTransaction transaction, int tabIndex) {
        if (currentTabIndex < tabIndex || currentTabIndex == -1) {
            transaction.setCustomAnimations(R.anim.fragment_push_left_in,
                    R.anim.fragment_push_left_out);
        } else if (currentTabIndex > tabIndex) {
            transaction.setCustomAnimations(R.anim.fragment_back_left_in,
                    R.anim.fragment_back_right_out);
        }
        currentTabIndex = tabIndex;
    }

    /**
     * Runs on a new thread and posts the int result as message 140. The notification for this
     * apply guid is removed first. The destination level defaults to the approval detail's value
     * and is replaced by the permission fragment's selection only if that tab was ever opened. The
     * reply text comes from the base fragment's input field.
     */
    private void requestApproval(final byte approvalResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mApplication.removeNotify(
                        mApplication.getApprovalInfoDetail().getApplyGuid());
                long destLevel = mApplication.getApprovalInfoDetail().getDestLevel();
                if (permissionFragment != null) {
                    destLevel = permissionFragment.getSelectedLevel();
                }
                int result = BusinessUtil.requestApprovalDense(
                        mApplication, approvalResult,baseFragment.etApprovalReply.getText().toString(),
                        mApplication.getApprovalInfoDetail(),destLevel);
                Message msg = new Message();
                msg.what = 140;
                msg.arg1 = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Copies the fields needed for the download from the approval detail into a new entry with
     * download state 0, then adds it to the wait list so the button checks treat it as
     * downloading. Folders get ".zip" added, so "Reports" becomes "Reports.zip".
     */
    private void downloadFile() {
        ApplyFileDetail applyFileDetail = new ApplyFileDetail();
        applyFileDetail.setDownloadState(0);
        applyFileDetail.setApprovalType(mApplication.getApprovalInfoDetail().getApprovalType());
        applyFileDetail.setApplyGuid(mApplication.getApprovalInfoDetail().getApplyGuid());
        applyFileDetail.setApplyUserName(mApplication.getApprovalInfoDetail().getApplyUserName());
        applyFileDetail.setApplyDate(mApplication.getApprovalInfoDetail().getApplyDate());
        applyFileDetail.setFileName(mApplication.getApprovalInfoDetail().getFileName());
        if(1 == mApplication.getApprovalInfoDetail().getIsDir()){
            applyFileDetail.setFileName(mApplication.getApprovalInfoDetail().getFileName()+".zip");
        }
        applyFileDetail.setFileSize(mApplication.getApprovalInfoDetail().getFileSize());
        applyFileDetail.setDataServerID(mApplication.getApprovalInfoDetail().getDataServerID());
        mApplication.getListWaitDownload().add(applyFileDetail);
        LogUtils.e("---下载文件","ApprovalInfoDetail:"+mApplication.getApprovalInfoDetail().toString());
        LogUtils.e("---下载文件","ApplyFileDetail:"+applyFileDetail.toString());
        // The add-task broadcast is sent before the application starts the download, so any
        // listener sees the new wait-list entry.
        Intent intent = new Intent("jalbero.mobileplatform.approval.add.download.task");
        sendBroadcast(intent);
        mApplication.downloadFile(applyFileDetail);
    }

    /**
     * The dialog is shown before the thread starts, and the 72 branch of the handler hides it once
     * mApplication.openLdFile returns its status.
     */
    private void openLdFile(final String filePath) {
        waitDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = mApplication.openLdFile(filePath);
                Message msg = new Message();
                msg.what = 72;
                msg.arg1 = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
