/*
 * Shows the list of pending dense approvals and lets the user open one for detail or approve or
 * refuse several at once, up to 30 per batch. Shared data lives in the PlatformApp instance: the
 * approval list, the server's approval counts and the batch result counters. Worker threads call
 * BusinessUtil and post message 130 (list loaded) or 73 (batch done) to the static handler. The
 * handler then updates the adapter and views on the main thread, reading results back from the
 * application object. A normal mode and a multi-select mode swap the title bar and the
 * agree/refuse bar together, and RESULT_OK is returned to the caller when the approval counts may
 * have changed.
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
import com.jalbero.mobileplatform.approval.adapter.ApprovalMultiAdapter;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;

import java.util.List;

public class DenseApprovalActivity extends Activity{

    /**
     * Application object shared with the worker threads; it holds the approval list, the server's
     * approval counts and the batch result counters read by the handler.
     */
    private PlatformApp mApplication;
    private LinearLayout btnBack;
    private Button btnAgree;
    private Button btnRefuse;
    private RelativeLayout layTitle;
    private RelativeLayout layTitleMulti;
    private PullToRefreshListView lvApproval;
    private LinearLayout layNoData;
    private ApprovalMultiAdapter approvalAdapter;

    private LinearLayout layApproval;
    private TextView btnMultiApproval;
    /**
     * Loading dialog shown before each request and hidden when message 130 arrives.
     */
    private Dialog waitDialog;

    /**
     * Set once the user has approved, refused, or returned from the detail screen with RESULT_OK;
     * it decides whether finishing reports RESULT_OK.
     */
    private boolean isApprovalProcess = false;

    /**
     * Static so the worker threads can reach it; it is set in init and cleared in onDestroy, and
     * each thread sends only when it is non-null, so results that arrive after the activity is
     * gone are dropped.
     */
    public static Handler handler;

    private TextView m_tv_dense_title;//标题
    private TextView btnCancel;
    private TextView btnAll;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LanguageUtil.setLocal before anything uses it, so
        // resources below are resolved through the context it returns.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system is recreating this activity; the login flag is
        // cleared, app lock is disabled and the package's launch activity is started with
        // CLEAR_TOP.
        if (savedInstanceState != null){
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        mApplication = (PlatformApp)getApplication();
        PlatformApp.addActivity(this);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dense_approval);

        // init binds the views that initUI_for_Size resizes, so this order is required.
        init();
        initUI_for_Size();
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();

        waitDialog.dismiss();
        // Removing queued messages and nulling the static handler keep late worker results from
        // touching the views of a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void initUI_for_Size() {
        // Maps the shared font setting to title and button sizes: 3 gives 15/13sp, 2 gives
        // 22/20sp, 1 gives 25/23sp, and 0 or any other value falls back to 18/16sp.
        switch (platformConfig.iFontSize) {
            case 3:
                initUI_Small_Size();
                break;

            case 2:
                initUI_Mid_Size();
                break;

            case 1:
                initUI_Big_Size();
                break;

            case 0:
                initUI_Default_Size();
                break;

            default:
                initUI_Default_Size();
                break;
        }
    }

    private void initUI_Default_Size() {
        m_tv_dense_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);    //缩小SP
        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);    //缩小SP
    }

    private void initUI_Big_Size() {
        m_tv_dense_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);    //放大SP
        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);    //放大SP
    }

    private void initUI_Mid_Size() {
        m_tv_dense_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);    //放大SP
        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);    //放大SP
    }

    private void initUI_Small_Size() {
        m_tv_dense_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);    //缩小SP
        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);     //缩小SP
    }


    /**
     * Binds the views, wires every listener, creates the adapter and the handler, and then starts
     * the first load. The handler must exist before requestInfo runs, because the worker thread
     * sends its result to it.
     */
    private void init(){
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        btnRefuse = (Button) findViewById(R.id.btn_refuse);
        btnMultiApproval = (TextView)findViewById(R.id.btn_multi_approval);
        btnCancel = (TextView)findViewById(R.id.btn_cancel);
        btnAll=(TextView)findViewById(R.id.btn_all);
        layApproval = (LinearLayout)findViewById(R.id.lay_approval);
        layTitle = (RelativeLayout)findViewById(R.id.lay_title);
        layTitleMulti = (RelativeLayout)findViewById(R.id.lay_title_multi);
        lvApproval = (PullToRefreshListView)findViewById(R.id.lv_approval);
        layNoData = (LinearLayout) findViewById(R.id.lay_no_data);

        waitDialog = DialogFactory.getLoadingDialog(this);

        //设置标题
        m_tv_dense_title = (TextView)layTitle.findViewById(R.id.tv_dense_title);
        // Strips the prefix for the title; for example, a resource reading "Approval of X" shows
        // "X". Text without "Approval of" leaves the title as the layout defines it.
        String denseTitle = getString(R.string.dense_title);
        if (denseTitle.contains("Approval of")){
            String title = denseTitle.replace("Approval of ","");
            m_tv_dense_title.setText(title);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is also set when the server's dense count differs from the number of
                // loaded items, so the caller refreshes its counts even if nothing was approved
                // here.
                if (mApplication.getRespApprovalCount() != null && mApplication.getRespApprovalCount().getDenseCount() != mApplication.getListApprovalInfoDetail().size()) {
                    isApprovalProcess = true;
                }

                if (isApprovalProcess) {
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast; requestMultiApproval repeats the check
                // after it resets the counters.
                if (approvalAdapter.getSelectedList().size() <= 0) {
                    Toast.makeText(getBaseContext(), getString(R.string.selector_approval), Toast.LENGTH_SHORT).show();
                    return;
                }
                isApprovalProcess = true;
                // 同意审批
                waitDialog.show();
                // 1 means agree here and 2 means refuse below; the byte is passed unchanged to
                // each BusinessUtil.requestApprovalDense call.
                requestMultiApproval((byte) 1);
            }
        });

        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (approvalAdapter.getSelectedList().size() <= 0) {
                    Toast.makeText(getBaseContext(), getString(R.string.selector_approval), Toast.LENGTH_SHORT).show();
                    return;
                }
                isApprovalProcess = true;
                // 拒绝审批
                waitDialog.show();
                requestMultiApproval((byte) 2);
            }
        });

        btnMultiApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering multi-select is ignored when it is already active or when the list is
                // empty, so the agree/refuse bar never appears with nothing to select.
                if(approvalAdapter.getIsMultiState()){
                    return;
                }

                if (approvalAdapter.getCount() <= 0) {
                    return;
                }

                approvalAdapter.setIsMultiState(true);
                approvalAdapter.notifyDataSetChanged();

                layTitle.setVisibility(View.GONE);
                layTitleMulti.setVisibility(View.VISIBLE);
                layApproval.setVisibility(View.VISIBLE);
            }
        });
        // 全选 / 取消全选
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The button label holds the toggle state. The chooseAll text selects everything and
              // switches the label to deselect; any other text clears the selection. Code that
              // clears the selection must therefore reset the label too, as requestInfo and cancel
              // do.
              if(btnAll.getText().toString().equals(getString(R.string.chooseAll))){
                  approvalAdapter.selectAll();
                  approvalAdapter.notifyDataSetChanged();
                  btnAll.setText(getString(R.string.action_deselect));
              }else{
                  approvalAdapter.clearAll();
                  approvalAdapter.notifyDataSetChanged();
                  btnAll.setText(getString(R.string.chooseAll));
              }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves multi-select mode. The same steps run in onBackPressed and after a batch
                // finishes, and all three must stay in step so the title bar, multi title bar and
                // approval bar show one consistent mode.
                approvalAdapter.setIsMultiState(false);
                approvalAdapter.notifyDataSetChanged();
                btnAll.setText(getString(R.string.chooseAll));

                layApproval.setVisibility(View.GONE);
                layTitleMulti.setVisibility(View.GONE);
                layTitle.setVisibility(View.VISIBLE);
            }
        });

        approvalAdapter = new ApprovalMultiAdapter(this);
        lvApproval.setAdapter(approvalAdapter);
        // layNoData is shown whenever the adapter is empty, including after an error clears the
        // shared list.
        lvApproval.setEmptyView(layNoData);
        lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The row tag is expected to be the adapter's ItemViewHolder; in multi mode a tap
                // only toggles its checkbox.
                ApprovalMultiAdapter.ItemViewHolder holder = (ApprovalMultiAdapter.ItemViewHolder) view.getTag();
                if(approvalAdapter.getIsMultiState()){
                    holder.cbSelect.toggle();
                } else {
                    // The adapter item is read at position minus one, so the click position runs
                    // one ahead of the adapter index. The chosen detail is handed over through the
                    // application object, and request code 15 lets onActivityResult reload the
                    // list.
                    mApplication.setApprovalInfoDetail((ApprovalInfoDetail) approvalAdapter.getItem(position - 1));
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), DenseDetailActivity.class);
                    startActivityForResult(intent, 15);
                }
            }
        });

        lvApproval.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 开始刷新 重新获取信息
                waitDialog.show();
                // Pull-to-refresh runs the same load as startup; message 130 ends the refresh
                // spinner.
                requestInfo();
            }
        });

        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 获取审批信息的结果
                    case 130:
                        // The spinner and the wait dialog are cleared before the outcome is
                        // checked, so neither stays visible after a failure.
                        if (lvApproval.isRefreshing()) {
                            lvApproval.onRefreshComplete();
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }

                        if (msg.arg1 == Content.STATE_Success) {
                            // The worker passes only a state code; on success the entries are read
                            // from the application object into the adapter.
                            if(mApplication.getListApprovalInfoDetail() != null){
                                approvalAdapter.setDataList(mApplication.getListApprovalInfoDetail());
                                approvalAdapter.notifyDataSetChanged();
                            }
                        } else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting || msg.arg1 == Content.STATE_EquitpmentNotReg) {
                            Toast.makeText(getBaseContext(), Content.getStatContent(DenseApprovalActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent intent = new Intent();
                            intent.setClass(DenseApprovalActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        } else {

                            switch (msg.arg1) {
                                case Content.STATE_UserNameError:
                                case Content.STATE_PasswordError:

                                    Toast.makeText(getBaseContext(), Content.getStatContent(DenseApprovalActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                                    mApplication.logout(true);
                                    Intent intent = new Intent();
                                    intent.setClass(DenseApprovalActivity.this, Launcher.class);
                                    PlatformApp.closeAllActivity();
                                    startActivity(intent);
                                    break;

                                default:
                                    // Any other failure shows its message and empties the shared
                                    // list, so the no-data view replaces stale entries.
                                    Toast.makeText(getBaseContext(), Content.getStatContent(DenseApprovalActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();

                                    if (mApplication.getListApprovalInfoDetail() != null) {
                                        mApplication.getListApprovalInfoDetail().clear();
                                        approvalAdapter.setDataList(mApplication.getListApprovalInfoDetail());
                                        approvalAdapter.notifyDataSetChanged();
                                    }
                                    break;
                            }
                        }
                        break;
                    // 批量审批完成
                    case 73:
                        // The batch is finished: multi-select is left if still active, then one
                        // toast is shown for each non-zero counter filled by requestMultiApproval.
                        if(approvalAdapter.getIsMultiState()){
                            approvalAdapter.setIsMultiState(false);
                            approvalAdapter.notifyDataSetChanged();
                            btnAll.setText(getString(R.string.chooseAll));

                            layApproval.setVisibility(View.GONE);
                            layTitleMulti.setVisibility(View.GONE);
                            layTitle.setVisibility(View.VISIBLE);
                        }
                        if(mApplication.successCount > 0){
                            Toast.makeText(getBaseContext(), String.format(getString(R.string.approvalSuc_num), mApplication.successCount), Toast.LENGTH_SHORT).show();
                        }
                        if(mApplication.alreadyApprovalCount > 0){
                            Toast.makeText(getBaseContext(), String.format(getString(R.string.approvalFail_num), mApplication.alreadyApprovalCount), Toast.LENGTH_SHORT).show();
                        }
                        if(mApplication.applyRevokeCount > 0){
                            Toast.makeText(getBaseContext(), String.format(getString(R.string.approvalBackout_num), mApplication.applyRevokeCount), Toast.LENGTH_SHORT).show();
                        }
                        if(mApplication.respOverTimeCount > 0){
                            Toast.makeText(getBaseContext(), String.format(getString(R.string.approvalTimeout_num), mApplication.respOverTimeCount), Toast.LENGTH_SHORT).show();
                        }
                        if(mApplication.otherErrorCount > 0){
                            Toast.makeText(getBaseContext(), String.format(getString(R.string.approvalBackout2_num), mApplication.otherErrorCount), Toast.LENGTH_SHORT).show();
                        }

                        if (mApplication.getRespApprovalCount() != null) {
                            // Only successes, already-approved items and revoked items are
                            // subtracted; timeouts and other errors still count as pending. For
                            // example, an all count of 10 with 3 successes, 1 already approved and
                            // 1 revoked becomes 5.
                            long remainingAllCount = mApplication.getRespApprovalCount().getAllCount() - mApplication.successCount - mApplication.alreadyApprovalCount - mApplication.applyRevokeCount;
                            mApplication.getRespApprovalCount().setAllCount(remainingAllCount);
                        }

                        // Reloads the list so that processed items drop out; requestInfo also
                        // clears the selection and resets the select-all label.
                        requestInfo();
                        break;
                }
                super.handleMessage(msg);
            }

        };

        waitDialog.show();
        requestInfo();
    }

    private void requestInfo() {
        // Clearing the selection before the reload keeps old row indexes from pointing into the
        // new list.
        approvalAdapter.clearAll();
        btnAll.setText(getString(R.string.chooseAll));
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The network call runs off the main thread, and its returned state code travels
                // in arg1 of message 130.
                int retValue = BusinessUtil.requestApprovalInfoDense(mApplication);

                Message msg = new Message();
                msg.what = 130;
                msg.arg1 = retValue;
                // The static field is copied to a local first, since onDestroy may null it between
                // the check and the send.
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the detail screen opened with request code 15 reloads the list and
        // marks that approvals changed.
        if(resultCode==RESULT_OK){
            if(requestCode == 15){
                // 重新获取信息
                isApprovalProcess = true;
                waitDialog.show();
                requestInfo();
            }
        }
    }

    private void requestMultiApproval(final byte approvalResult) {
        // 准备批量审批要用的数据
        final List<Integer> listSelected = approvalAdapter.getSelectedList();
        // The selected values are adapter row indexes. The five counters are reset before the
        // empty check, so the toasts after a batch reflect only this run.
        mApplication.successCount = 0;
        mApplication.alreadyApprovalCount = 0;
        mApplication.applyRevokeCount = 0;
        mApplication.respOverTimeCount = 0;
        mApplication.otherErrorCount = 0;

        if (listSelected.size() <= 0) {
            Toast.makeText(getBaseContext(), getString(R.string.selector_approval), Toast.LENGTH_SHORT).show();
            return;
        } else if (listSelected.size() > 30) {
            // 一次最多审批30条
            Toast.makeText(getBaseContext(), String.format(getString(R.string.approval_max), 30), Toast.LENGTH_SHORT).show();
            // Entries are removed from index 30 onward until 30 remain; for example, 45 selected
            // keeps the first 30 of the selected list and leaves 15 unprocessed.
            while (listSelected.size() > 30) {
                listSelected.remove(30);
            }
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // 批量审批
                for (int i = 0; i < listSelected.size(); i++) {
                    // Each selected value indexes the adapter's data list; items are sent one
                    // after another on this worker thread.
                    ApprovalInfoDetail approvalInfoDetail = approvalAdapter.getDataList().get(listSelected.get(i));
                    if(approvalInfoDetail != null){
                        // The notification tied to the item's apply GUID is removed before the
                        // request is sent with an empty opinion string and the item's destination
                        // level.
                        mApplication.removeNotify(approvalInfoDetail.getApplyGuid());
                        int retValue = BusinessUtil.requestApprovalDense(mApplication, approvalResult, "", approvalInfoDetail, approvalInfoDetail.getDestLevel());
                        // Each non-null item's result lands in exactly one of the five counters;
                        // message 73 reads them on the main thread.
                        if(retValue == Content.STATE_Success){
                            mApplication.successCount ++;
                        } else if(retValue == Content.STATE_ApplyAlreadyApproval){
                            mApplication.alreadyApprovalCount ++;
                        } else if(retValue == Content.STATE_ApplyRevoke){
                            mApplication.applyRevokeCount ++;
                        } else if(retValue == Content.ERR_RECEIVE_TIMEOUT){
                            mApplication.respOverTimeCount ++;
                        } else {
                            mApplication.otherErrorCount ++;
                        }
                    }
                }

                // The adapter's selection is cleared after the loop, so the next batch starts
                // empty.
                approvalAdapter.getSelectedList().clear();

                Message msg = new Message();
                // Message 73 carries no arguments; all results are in the application counters.
                msg.what = 73;
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select mode; only a back press in normal mode closes the screen,
        // using the same result rule as the back button.
        if(approvalAdapter.getIsMultiState()){
            //返回时，退出批量审批
            approvalAdapter.setIsMultiState(false);
            approvalAdapter.notifyDataSetChanged();
            btnAll.setText(getString(R.string.chooseAll));

            layApproval.setVisibility(View.GONE);
            layTitleMulti.setVisibility(View.GONE);
            layTitle.setVisibility(View.VISIBLE);
        }else {
            if (mApplication.getRespApprovalCount() != null && mApplication.getRespApprovalCount().getDenseCount() != mApplication.getListApprovalInfoDetail().size()) {
                isApprovalProcess = true;
            }

            if (isApprovalProcess) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

}
