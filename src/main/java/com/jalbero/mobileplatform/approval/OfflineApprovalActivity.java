/*
 * Shows the offline approval requests held by the application object, and lets the user open one
 * for details or select several to agree or refuse in one batch. Each BusinessUtil request runs on
 * a new thread, which reports back by posting a message to the static handler: 130 for a list
 * fetch and 70 for a finished batch. The handler's code then updates the adapter, the title bars
 * and the toasts. A batch ends by reloading the list, and the wait dialog shown before each
 * request is hidden when the list result arrives. Shared state lives in PlatformApp: the request
 * list, the selected detail, the five batch counters and the approval count object.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.adapter.OfflineMultiAdapter;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;

import java.util.List;

public class OfflineApprovalActivity extends Activity {

    /**
     * Backs the pull-to-refresh list; holds the data list, the multi-select flag and the selected
     * entries, which are used as indices into its data list.
     */
    private OfflineMultiAdapter approvalAdapter;
    private LinearLayout btnBack;
    private Button btnAgree;
    private Button btnRefuse;
    private TextView btnMultiApproval;
    private TextView btnCancel;
    /**
     * Toggles between select all and deselect; its current text decides which action a click
     * performs.
     */
    private TextView btnAll;

    // pull-down view
    private PullToRefreshListView lvApproval;

    // 无数据表示布局
    private LinearLayout layNoData;

    /**
     * Bottom bar holding the agree and refuse buttons, made visible only while multi-select is
     * active.
     */
    private LinearLayout layApproval;
    /**
     * Normal title bar; the code swaps its visibility with layTitleMulti when entering and leaving
     * multi-select mode.
     */
    private RelativeLayout layTitle;
    private RelativeLayout layTitleMulti;

    // 等待框
    private Dialog waitDialog;

    private PlatformApp mApplication;

    /**
     * Handler that worker threads post to; static so a running thread reaches it through the
     * class, and set to null once the owning instance is destroyed.
     */
    public static Handler handler;
    /**
     * This instance's own handler, kept so onDestroy can tell whether the static field still
     * points to it.
     */
    private Handler ownHandler;
    /**
     * Set once an approval was attempted here or reported by the detail screen; decides whether
     * RESULT_OK is returned when leaving.
     */
    private boolean isApprovalProcess = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LanguageUtil.setLocal becomes the base context, so strings and
        // other resources resolve through it.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (PlatformApp) getApplication();
        PlatformApp.addActivity(OfflineApprovalActivity.this);
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_offline_approval);
        init();
        // Runs after init because it sets text sizes on views that init looks up.
        initUI_for_Size();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and clears the static handler only if no newer instance has
        // replaced it, so late worker results are dropped instead of reaching a destroyed screen.
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            if (handler == ownHandler) {
                handler = null;
            }
        }
        waitDialog.dismiss();
    }

    private TextView m_tv_offline_title;
    private void initUI_for_Size() {
        int size_type = platformConfig.iFontSize;

        // Global font size setting: 0 default, 1 big, 2 mid, 3 small; any other value falls back
        // to the default sizes.
        switch (size_type) {
            case 0:
                initUI_Default_Size();
                break;
            case 1:
                initUI_Big_Size();
                break;
            case 2:
                initUI_Mid_Size();
                break;
            case 3:
                initUI_Small_Size();
                break;

            default:
                initUI_Default_Size();
                break;
        }
    }

    /**
     * Title at 18sp and multi-approval button at 16sp; every size keeps the button 2sp smaller
     * than the title.
     */
    private void initUI_Default_Size() {
        // title
        m_tv_offline_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    private void initUI_Big_Size() {
        // title
        m_tv_offline_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
    }

    private void initUI_Mid_Size() {
        // title
        m_tv_offline_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    private void initUI_Small_Size() {
        // title
        m_tv_offline_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * Looks up views, wires every click and refresh listener, creates the adapter and handler,
     * then starts the first fetch; the handler is assigned before requestInfo runs, since the
     * thread drops its result while the static field is null.
     */
    private void init() {
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        btnRefuse = (Button) findViewById(R.id.btn_refuse);
        btnMultiApproval = (TextView) findViewById(R.id.btn_multi_approval);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnAll = (TextView) findViewById(R.id.btn_all);

        layApproval = (LinearLayout) findViewById(R.id.lay_approval);
        layTitle = (RelativeLayout) findViewById(R.id.lay_title);
        layTitleMulti = (RelativeLayout) findViewById(R.id.lay_title_multi);
        lvApproval = (PullToRefreshListView) findViewById(R.id.lv_approval);

        layNoData = (LinearLayout) findViewById(R.id.lay_no_data);

        m_tv_offline_title = (TextView)layTitle.findViewById(R.id.tv_offline_title);
        String offline_titleStr = getString(R.string.offline_title);
        // Only a title containing "Approval of" is trimmed, e.g. "Approval of Requests" becomes
        // "Requests"; otherwise the layout's own text stays.
        if(offline_titleStr.contains("Approval of")){
            String titleStr = offline_titleStr.replace("Approval of ", "");
            m_tv_offline_title.setText(titleStr);
        }
        // One wait dialog is shared by every request on this screen and hidden by the list result
        // handler.
        waitDialog = DialogFactory.getLoadingDialog(OfflineApprovalActivity.this);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 离线申请数量与列表数量不一致时，说明已有审批被处理
                if (mApplication.getRespApprovalCount() != null &&
                        mApplication.getRespApprovalCount().getOfflineCount() != mApplication
                                .getListApprovalInfoDetail().size()) {
                    isApprovalProcess = true;
                }

                // Example: an offline count of 5 with 3 items left in the list marks the screen as
                // processed, so the caller gets RESULT_OK even if nothing was approved here.
                if (isApprovalProcess) {
                    // The intent carries no extras; the caller only learns that the list may have
                    // changed.
                    Intent intent = new Intent();
                    OfflineApprovalActivity.this.setResult(RESULT_OK, intent);
                }

                OfflineApprovalActivity.this.finish();
            }
        });


        //批量同意
        btnAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (approvalAdapter.getSelectedList().size() <= 0) {
                    Toast.makeText(getBaseContext(), getString(R.string.selector_approval),
                            Toast.LENGTH_SHORT).show();
                }else{
                    // The flag is set before the batch starts, so leaving while it runs still
                    // returns RESULT_OK.
                    isApprovalProcess = true;
                    waitDialog.show();
                    requestMultiApproval((byte) 1);
                }
            }
        });


        //批量拒绝
        btnRefuse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (approvalAdapter.getSelectedList().size() <= 0) {
                    Toast.makeText(getBaseContext(), getString(R.string.selector_approval),
                            Toast.LENGTH_SHORT).show();
                }else{
                    isApprovalProcess = true;
                    waitDialog.show();
                    requestMultiApproval((byte) 2);
                }
            }
        });


        //进入批量审批
        btnMultiApproval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (approvalAdapter.getIsMultiState()) {// 已经是多选状态
                    return;
                }
                if (approvalAdapter.getCount() <= 0) {// 列表为空
                    return;
                }
                // Entering multi-select swaps the normal title for the multi title and shows the
                // agree and refuse bar; cancel, back and a finished batch undo the same three
                // visibility changes.
                approvalAdapter.setIsMultiState(true);
                approvalAdapter.notifyDataSetChanged();
                layTitle.setVisibility(View.GONE);
                layTitleMulti.setVisibility(View.VISIBLE);
                layApproval.setVisibility(View.VISIBLE);
            }
        });


        btnAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button text doubles as the state: when it reads select all, every row is
                // selected and the text flips to deselect, otherwise the selection is cleared.
                if (btnAll.getText().toString().equals(getString(R.string.chooseAll))) {
                    approvalAdapter.selectAll();
                    approvalAdapter.notifyDataSetChanged();
                    btnAll.setText(getString(R.string.action_deselect));
                } else {
                    approvalAdapter.clearAll();
                    approvalAdapter.notifyDataSetChanged();
                    btnAll.setText(getString(R.string.chooseAll));
                }
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                approvalAdapter.setIsMultiState(false);
                approvalAdapter.notifyDataSetChanged();
                // The label is reset so the next entry into multi-select starts in the select all
                // state.
                btnAll.setText(getString(R.string.chooseAll));
                layApproval.setVisibility(View.GONE);
                layTitleMulti.setVisibility(View.GONE);
                layTitle.setVisibility(View.VISIBLE);
            }
        });


        approvalAdapter = new OfflineMultiAdapter(OfflineApprovalActivity.this);
        lvApproval.setAdapter(approvalAdapter);
        // layNoData is shown when the adapter has no items, including after an error clears the
        // shared list.
        lvApproval.setEmptyView(layNoData);
        //点击列表 进入审批详情
        lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's view holder, stored as its tag, gives direct access to the row's
                // checkbox.
                OfflineMultiAdapter.ItemViewHolder itemViewHolder = (OfflineMultiAdapter.ItemViewHolder) view
                        .getTag();
                if (approvalAdapter.getIsMultiState()) {
                    itemViewHolder.cbSelect.toggle();
                } else {
                    // The position is shifted down by one before the lookup, so the row at
                    // position 1 maps to adapter item 0; the detail screen reads the chosen entry
                    // from the application object.
                    mApplication.setApprovalInfoDetail((ApprovalInfoDetail) approvalAdapter
                            .getItem(position - 1));
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), OfflineDetailActivity.class);
                    // Request code 15 is matched in onActivityResult to reload the list when the
                    // detail screen returns RESULT_OK.
                    startActivityForResult(intent, 15);
                }
            }
        });
        lvApproval.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull both shows the wait dialog and starts a fetch; message 130 later stops
                // the pull spinner and hides the dialog.
                waitDialog.show();
                requestInfo();
            }
        });

        // Created without a looper argument, so it runs on the thread calling init, the main
        // thread, and every view or adapter change after a request happens there.
        handler = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 70:/* 审批 */
                        // Multi-select is closed after a batch because the worker has cleared the
                        // selection and the list is about to be replaced.
                        if (approvalAdapter.getIsMultiState()) {
                            approvalAdapter.setIsMultiState(false);
                            approvalAdapter.notifyDataSetChanged();
                            btnAll.setText(getString(R.string.chooseAll));
                            layApproval.setVisibility(View.GONE);
                            layTitleMulti.setVisibility(View.GONE);
                            layTitle.setVisibility(View.VISIBLE);
                        }
                        // One toast per non-zero counter; the counters are reset before each
                        // batch, so they describe only the latest one.
                        if (mApplication.successCount > 0) {
                            Toast.makeText(
                                    getBaseContext(),
                                    String.format(getString(R.string.approvalSuc_num),
                                            mApplication.successCount), Toast.LENGTH_SHORT)
                                    .show();
                        }

                        if (mApplication.alreadyApprovalCount > 0) {
                            Toast.makeText(
                                    getBaseContext(),
                                    String.format(getString(R.string.approvalFail_num),
                                            mApplication.alreadyApprovalCount), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        if (mApplication.applyRevokeCount > 0) {
                            Toast.makeText(
                                    getBaseContext(),
                                    String.format(getString(R.string.approvalBackout_num),
                                            mApplication.applyRevokeCount), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        if (mApplication.respOverTimeCount > 0) {
                            Toast.makeText(
                                    getBaseContext(),
                                    String.format(getString(R.string.approvalTimeout_num),
                                            mApplication.respOverTimeCount), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        if (mApplication.otherErrorCount > 0) {
                            Toast.makeText(
                                    getBaseContext(),
                                    String.format(getString(R.string.approvalBackout2_num),
                                            mApplication.otherErrorCount), Toast.LENGTH_SHORT)
                                    .show();
                        }

                        // 更新申请总数，扣除已处理的数量
                        if (mApplication.getRespApprovalCount() != null) {
                            // Example: an all count of 10 with 3 successes, 1 already approved and
                            // 1 revoked leaves 5; timeouts and other errors are not subtracted.
                            long remainingAllCount = mApplication.getRespApprovalCount().getAllCount()
                                    - mApplication.successCount
                                    - mApplication.alreadyApprovalCount
                                    - mApplication.applyRevokeCount;
                            mApplication.getRespApprovalCount().setAllCount(remainingAllCount);
                        }

                        // Reloading posts message 130, which hides the wait dialog shown when the
                        // batch started.
                        requestInfo();
                        break;

                    case 130:/* 获取列表 */
                        // 停止刷新
                        if (lvApproval.isRefreshing()) {
                            lvApproval.onRefreshComplete();
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }
                        if (msg.arg1 == Content.STATE_Success) {
                            if (mApplication.getListApprovalInfoDetail() != null) {
                                // On success the adapter is pointed at the shared list that the
                                // fetch filled in.
                                approvalAdapter.setDataList(mApplication.getListApprovalInfoDetail());
                                approvalAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // These states end the session: log out, close every open activity and
                            // start the Launcher.
                            if (msg.arg1 == Content.STATE_NotAllow
                                    || msg.arg1 == Content.STATE_Waiting
                                    || msg.arg1 == Content.STATE_EquitpmentNotReg) {/* 强制退出 */
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(OfflineApprovalActivity.this, msg.arg1),
                                        Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent = new Intent();
                                intent.setClass(OfflineApprovalActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent);
                            } else if (msg.arg1 == Content.STATE_UserNameError
                                    || msg.arg1 == Content.STATE_PasswordError) {
                                // A wrong user name or password leads to the same logout and
                                // restart as the states above.
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(OfflineApprovalActivity.this, msg.arg1),
                                        Toast.LENGTH_SHORT).show();
                                mApplication.logout(true);
                                Intent intent = new Intent();
                                intent.setClass(OfflineApprovalActivity.this, Launcher.class);
                                PlatformApp.closeAllActivity();
                                startActivity(intent);
                            } else {
                                // Any other failure keeps the user logged in but clears the shared
                                // list, so the empty view appears instead of stale entries.
                                Toast.makeText(getBaseContext(),
                                        Content.getStatContent(OfflineApprovalActivity.this, msg.arg1),
                                        Toast.LENGTH_SHORT).show();
                                if (mApplication.getListApprovalInfoDetail() != null) {
                                    mApplication.getListApprovalInfoDetail().clear();
                                    approvalAdapter.setDataList(mApplication
                                            .getListApprovalInfoDetail());
                                    approvalAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        waitDialog.show();
        requestInfo();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK under request code 15 marks the screen processed and reloads the list;
        // other results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 15) {// 审批处理
                isApprovalProcess = true;
                waitDialog.show();
                requestInfo();
            }
        }
    }

    /**
     * 获取审批列表
     */
    private void requestInfo() {
        // Selection and the select all label are reset before the fetch, because selected entries
        // are positions into the adapter's data list and would not match a new list.
        approvalAdapter.clearAll();
        btnAll.setText(getString(R.string.chooseAll));
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The blocking fetch runs off the main thread; its return value reaches the
                // handler as arg1.
                int ret = BusinessUtil.requestApprovalInfoOffline(mApplication);
                Message message = new Message();
                message.what = 130;
                message.arg1 = ret;
                // The static handler is read once into a local, so it cannot turn null between the
                // check and the send; if the screen is gone the result is dropped.
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(message);
                }
            }
        }).start();
    }


    /**
     * 批量审批
     * result 1-同意 2-拒绝
     *
     */
    private void requestMultiApproval(final byte result) {
        final List<Integer> listSelected = approvalAdapter.getSelectedList();
        // Counters are reset before the size check, so an empty selection leaves all five at zero
        // and starts no thread.
        mApplication.successCount = 0;
        mApplication.alreadyApprovalCount = 0;
        mApplication.applyRevokeCount = 0;
        mApplication.respOverTimeCount = 0;
        mApplication.otherErrorCount = 0;

        if (listSelected.size() <= 0) {
            Toast.makeText(getBaseContext(), getString(R.string.selector_approval),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (listSelected.size() > 30) {
            // 单次最多审批 30 条，多余的选中项丢弃
            Toast.makeText(
                    getBaseContext(),
                    String.format(getString(R.string.approval_max),
                            30), Toast.LENGTH_SHORT).show();
            // Removing index 30 until the size is 30 keeps the first 30 selections; for example,
            // 35 selected entries mean 5 removals.
            while (listSelected.size() > 30) {
                listSelected.remove(30);
            }
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                int ret = -1;
                for (int i = 0; i < listSelected.size(); i++) {
                    // Each selected entry indexes the adapter's data list; a null item is skipped
                    // and counted nowhere.
                    ApprovalInfoDetail infoDetail = approvalAdapter.getDataList().get(
                            listSelected.get(i));
                    if (infoDetail != null) {
                        // removeNotify gets the request's apply guid before the approval is sent,
                        // whatever the outcome.
                        mApplication.removeNotify(infoDetail.getApplyGuid());
                        ret = BusinessUtil.requestApprovalOffline(mApplication, result, "",
                                infoDetail);
                        // Each result lands in one of the five counters that the handler reports,
                        // with any unlisted code counted as other error.
                        if (ret == Content.STATE_Success) {
                            mApplication.successCount++;
                        } else if (ret == Content.STATE_ApplyAlreadyApproval) {
                            mApplication.alreadyApprovalCount++;
                        } else if (ret == Content.STATE_ApplyRevoke) {
                            mApplication.applyRevokeCount++;
                        } else if (ret == Content.ERR_RECEIVE_TIMEOUT) {
                            mApplication.respOverTimeCount++;
                        } else {
                            mApplication.otherErrorCount++;
                        }
                    }
                }
                // The selection is cleared before message 70 is posted, so the handler finds
                // nothing still selected when it leaves multi-select.
                approvalAdapter.getSelectedList().clear();
                Message message = new Message();
                message.what = 70;
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(message);
                }

            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select if it is active; only a press outside multi-select closes
        // the screen, using the same result rule as the back button.
        if (approvalAdapter.getIsMultiState()) {
            approvalAdapter.setIsMultiState(false);
            approvalAdapter.notifyDataSetChanged();
            btnAll.setText(getString(R.string.chooseAll));
            layApproval.setVisibility(View.GONE);
            layTitleMulti.setVisibility(View.GONE);
            layTitle.setVisibility(View.VISIBLE);
        } else {
            // 离线申请数量与列表数量不一致时，说明已有审批被处理
            if (mApplication.getRespApprovalCount() != null &&
                    mApplication.getRespApprovalCount().getOfflineCount() != mApplication
                            .getListApprovalInfoDetail().size()) {
                isApprovalProcess = true;
            }

            if (isApprovalProcess) {
                Intent intent = new Intent();
                OfflineApprovalActivity.this.setResult(RESULT_OK, intent);
            }

            finish();
        }
    }
}
