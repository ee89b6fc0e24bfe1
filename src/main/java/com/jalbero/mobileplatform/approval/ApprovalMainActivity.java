/*
 * Hosts three swipeable tabs in a CustomViewPager: the main approval fragment, the approval log
 * and the download list. The bottom bar buttons jump to pages 0, 1 and 2, and onTabChanged
 * restyles the bar and toolbar for a chosen page. On creation, and whenever the broadcast with
 * action jalbero.mobileplatform.approval.query.approval.count arrives, it shows the loading dialog
 * and calls requestInfo. requestInfo queries the approval count on a worker thread and posts the
 * result code to handler as message 129. The handler hides the dialog and forwards a copy of the
 * message to the main approval fragment. On success it publishes the remaining count to the tab
 * badge, a local broadcast and BadgeIntentService; on account or device error states it logs out
 * and returns to Launcher.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.adapter.FragmentsAdapter;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.approval.fragment.ApprovalLogFragment;
import com.jalbero.mobileplatform.approval.fragment.FileListFragment;
import com.jalbero.mobileplatform.approval.fragment.MainApprovalFragment;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.ui.BadgeView;
import com.jalbero.mobileplatform.util.BadgeIntentService;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.viewer.CustomViewPager;

import java.util.ArrayList;

public class ApprovalMainActivity extends BaseActivity {
    private CustomViewPager mViewPager;

    private LinearLayout layMyApproval;//我的审批
    private LinearLayout layLog;//审批日志
    private LinearLayout layFile;//下载管理
    private ImageView imgMyApproval;
    private ImageView imgLog;//审批日志
    private ImageView imgFile;//下载管理

    private TextView tvMyApproval;//我的审批
    private TextView tvLog;//审批日志
    private TextView tvFile;//下载管理

    private int currentTabIndex = -1;
    private PlatformApp mApplication;

    private Handler handler;
    private Dialog waitDialog;//等待

    /**
     * The order of this list fixes each page index (0 approvals, 1 log, 2 downloads). The tab
     * click listeners and the cases in onTabChanged both depend on that order.
     */
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * The fragments are built when the activity instance is constructed. onAttachFragment only
     * fills a field that is still null, so these instances stay the ones the handler and toolbar
     * use.
     */
    private MainApprovalFragment mainApprovalFragment = MainApprovalFragment.newInstance(false);
    private ApprovalLogFragment approvalLogFragment = ApprovalLogFragment.newInstance(false);
    private FileListFragment fileListFragment = FileListFragment.newInstance(false);//下载管理界面

    /**
     * Attached to the my-approval tab icon; its text is the remaining approval count and it is
     * shown only while that count is nonzero.
     */
    private BadgeView approvalBadge;//通知提醒

    private BroadcastReceiver broadcastReceiver;//接收广播消息

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes every resource looked up later, including layout
        // inflation, resolve in the language chosen through LanguageUtil.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the activity is being recreated from saved state, it clears the login flag,
        // disables the app lock and starts the package's launch intent with CLEAR_TOP. Execution
        // then still falls through to the normal setup below.
        if (savedInstanceState != null) {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);
        PlatformApp.addActivity(this);
        // The layout must be set before init, which looks up every view by id. initUI_for_Size
        // must follow init, because it writes to the label fields that init assigns.
        setContentLayout(R.layout.activity_main_approval);
        init();
        initUI_for_Size();
        HideToolbar();
        PlatformApp.isAloneApproval = false;
    }

    private void initUI_for_Size() {
        // Maps the configured font level to a label size in sp: 0 gives 12, 1 gives 17, 2 gives
        // 14, 3 gives 10, and any other value falls back to 12.
        switch (platformConfig.iFontSize) {
            case 0: // default
                initUI_Default_Size();
                break;
            case 1: // big
                initUI_Big_Size();
                break;
            case 2: // middle
                initUI_Mid_Size();
                break;
            case 3: // small
                initUI_Small_Size();
                break;
            default:
                initUI_Default_Size();
                break;
        }
    }

    private void initUI_Default_Size() {
        tvMyApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvFile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    private void initUI_Big_Size() {
        tvMyApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvFile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }

    private void initUI_Mid_Size() {
        tvMyApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvFile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    private void initUI_Small_Size() {
        tvMyApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvFile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    /**
     * Builds a centre title, a left button that finishes the activity, and a right text that
     * toggles edit mode in the download list. The right text starts hidden; onTabChanged makes it
     * visible only for page 2.
     */
    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.my_approval_title), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.action_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this toggles when the fragment is non-null with
                // finished downloads, or when any download is waiting.
                if (fileListFragment != null && PlatformApp.getInstance().getListFinishDownload().size() > 0
                        || PlatformApp.getInstance().getListWaitDownload().size() > 0) {
                    // The label itself records the mode. Showing Edit means editing is off, so a
                    // tap switches the label to Cancel and turns editing on; the reverse tap turns
                    // it off.
                    if (getString(R.string.action_edit).equals(textRight.getText().toString())) {
                        textRight.setText(getString(R.string.action_cancel));
                        fileListFragment.editButtonAction(true);
                    } else {
                        textRight.setText(getString(R.string.action_edit));
                        fileListFragment.editButtonAction(false);
                    }
                }
            }
        });
        textRight.setVisibility(View.GONE);
    }

    private void init() {
        mApplication = (PlatformApp) getApplication();
        layMyApproval = (LinearLayout) findViewById(R.id.lay_my_approval);
        layLog = (LinearLayout) findViewById(R.id.lay_log);
        layFile = (LinearLayout) findViewById(R.id.lay_file);
        imgMyApproval = (ImageView) findViewById(R.id.img_my_approval);
        imgLog = (ImageView) findViewById(R.id.img_log);
        imgFile = (ImageView) findViewById(R.id.img_file);
        tvMyApproval = (TextView) findViewById(R.id.tv_my_approval);
        tvLog = (TextView) findViewById(R.id.tv_log);
        tvFile = (TextView) findViewById(R.id.tv_file);
        // Created before the handler, the receiver and the first requestInfo call, all of which
        // show or hide it.
        waitDialog = DialogFactory.getLoadingDialog(this);

        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        mViewPager.setCanScroll(true);

        fragmentList.add(mainApprovalFragment);
        fragmentList.add(approvalLogFragment);
        fragmentList.add(fileListFragment);

        // The adapter receives the activity, the pager and the three fragments in their page
        // order.
        FragmentsAdapter adapter = new FragmentsAdapter(this, mViewPager, fragmentList);
        mViewPager.setAdapter(adapter);

        // Highlights the first tab and sets its title before the user has touched anything.
        onTabChanged(0);

        layMyApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        layLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        layFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });

        // Positioned at the top right of the approval icon. It stays hidden until a success result
        // carries a nonzero count.
        approvalBadge = new BadgeView(getBaseContext(), imgMyApproval);
        approvalBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

        // Created on the main thread with no explicit Looper, so it binds to the main looper.
        // handleMessage therefore runs on the UI thread, which lets the worker in requestInfo post
        // results that touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 129: // approval count result
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }

                        // A copy is sent because the incoming Message is still being dispatched
                        // and is recycled afterwards. Sending the same instance again would fail
                        // as already in use.
                        if (null != mainApprovalFragment && null != mainApprovalFragment.handler) {
                            Message innerMsg = new Message();
                            innerMsg.copyFrom(msg);
                            mainApprovalFragment.handler.sendMessage(innerMsg);
                        }

                        switch (msg.arg1) {
                            case Content.STATE_Success:
                                // If the application holds no count response, the badge and
                                // broadcasts are left unchanged. Example: getAllCount 5 sets badge
                                // text "5", sends remaintotalNum 5 and badgeCount 5, and shows the
                                // badge. A count of 0 sets "0" and hides a badge that is showing.
                                // The long is cast to int for both extras.
                                if (null != mApplication.getRespApprovalCount()) {
                                    long remainNum = mApplication.getRespApprovalCount().getAllCount();
                                    approvalBadge.setText(String.valueOf(remainNum));

                                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(UpdateReceiver.ACTION_ApprovalNum)
                                            .putExtra("remaintotalNum", (int) remainNum));
                                    startService(new Intent(ApprovalMainActivity.this, BadgeIntentService.class)
                                            .putExtra("badgeCount", (int) remainNum));

                                    if (0L != remainNum) {
                                        approvalBadge.show();
                                    } else {
                                        if (approvalBadge.isShown()) {
                                            approvalBadge.hide();
                                        }
                                    }
                                }
                                break;
                            // These error states (not allowed, waiting, user name or password
                            // error, device not registered) all do the same thing. Each shows the
                            // status text, logs out with true, calls closeAllActivity, and then
                            // starts Launcher.
                            case Content.STATE_NotAllow:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ApprovalMainActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent3 = new Intent();
                                intent3.setClass(ApprovalMainActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent3);
                                break;
                            case Content.STATE_Waiting:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ApprovalMainActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent4 = new Intent();
                                intent4.setClass(ApprovalMainActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent4);
                                break;
                            case Content.STATE_UserNameError:
                            case Content.STATE_PasswordError:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ApprovalMainActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent = new Intent();
                                intent.setClass(ApprovalMainActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent);
                                break;
                            case Content.STATE_EquitpmentNotReg:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ApprovalMainActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent8 = new Intent();
                                intent8.setClass(ApprovalMainActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent8);
                                break;
                            // Any other code, including a timeout that persists after the retry,
                            // only shows a toast; the badge and count are left unchanged.
                            default:
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(ApprovalMainActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };

        //注册广播接收器，接收更新我的审批界面广播
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter below admits only this action. Because the receiver is registered on
                // the Context rather than through LocalBroadcastManager, a sender must use a
                // Context broadcast to reach it.
                if (intent.getAction().equals("jalbero.mobileplatform.approval.query.approval.count")) {
                    waitDialog.show();
                    requestInfo();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("jalbero.mobileplatform.approval.query.approval.count");
        registerReceiver(broadcastReceiver, filter);

        // Initial load of the approval count, with the loading dialog covering the wait.
        waitDialog.show();
        requestInfo();
    }

    /**
     * Dismissing the dialog keeps its window from outliving the activity. Unregistering pairs with
     * the registerReceiver call in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        waitDialog.dismiss();
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Does nothing while the BottomMenuPopWin singleton is showing. Otherwise every tab is reset
     * to grey, and the selected one gets its highlighted icon and colour. An index outside 0 to 2
     * leaves all three grey. Page 2 also shows the right text and resets it to Edit.
     */
    public void onTabChanged(int index) {
        if (BottomMenuPopWin.getInstance(this).isShowing()) {
            return;
        }
        clearBackground();
        switch (index) {
            case 0:
                imgMyApproval.setImageResource(R.drawable.wdsp_30);
                tvMyApproval.setTextColor(getResources().getColor(R.color.seek_thumb));
                textCenter.setText(getString(R.string.my_approval_title));
                textRight.setVisibility(View.GONE);
                break;
            case 1:
                imgLog.setImageResource(R.drawable.spjl_30);
                tvLog.setTextColor(getResources().getColor(R.color.seek_thumb));
                textCenter.setText(getString(R.string.approval_log_title));
                textRight.setVisibility(View.GONE);
                break;
            case 2:
                imgFile.setImageResource(R.drawable.trans_30);
                tvFile.setTextColor(getResources().getColor(R.color.seek_thumb));
                textRight.setVisibility(View.VISIBLE);
                textCenter.setText(getString(R.string.download_task_title));
                textRight.setText(getString(R.string.action_edit));
                break;
        }
    }

    /**
     * Stores an attached fragment into the field of its own type only when that field is null, so
     * an instance already held is never replaced.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (null == mainApprovalFragment && fragment instanceof MainApprovalFragment) {
            mainApprovalFragment = (MainApprovalFragment) fragment;
        } else if (null == approvalLogFragment && fragment instanceof ApprovalLogFragment) {
            approvalLogFragment = (ApprovalLogFragment) fragment;
        } else if (null == fileListFragment && fragment instanceof FileListFragment) {
            fileListFragment = (FileListFragment) fragment;
        }
    }

    private void clearBackground() {
        imgMyApproval.setImageResource(R.drawable.my_approval_no_select);
        tvMyApproval.setTextColor(getResources().getColor(R.color.app_gray));
        imgLog.setImageResource(R.drawable.approval_log_no_select);
        tvLog.setTextColor(getResources().getColor(R.color.app_gray));
        imgFile.setImageResource(R.drawable.file_list_no_select);
        tvFile.setTextColor(getResources().getColor(R.color.app_gray));
    }

    /**
     * Each call starts a new thread with no guard, so repeated broadcasts can run overlapping
     * requests, and each one posts its own result message.
     */
    private void requestInfo() {
        Thread reqThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int resultCode = BusinessUtil.requestApprovalCount(mApplication);
                // retry once on -2
                if (Content.ERR_RECEIVE_TIMEOUT == resultCode) {
                    resultCode = BusinessUtil.requestApprovalCount(mApplication);
                }
                // Message code 129 is what handleMessage switches on; the result code travels in
                // arg1.
                Message msg = new Message();
                msg.what = 129;
                msg.arg1 = resultCode;
                handler.sendMessage(msg);
            }
        });
        reqThread.start();
    }
}
