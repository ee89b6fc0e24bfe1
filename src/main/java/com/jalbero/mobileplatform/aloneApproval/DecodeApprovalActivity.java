/*
 * Shows one category of pending approval tasks for the current user in a pull-to-refresh list, and
 * lets the user approve or refuse several of them in a batch. The task list is fetched in pages;
 * each task record then triggers its own variables request, and a row is added only from those
 * variable replies. The two callbacks share expectedCount and receivedCount, so the list is sorted
 * and the progress dialog closed only after the last reply of a batch. Batch submissions reuse the
 * same counters, and once the last reply arrives the whole list is reloaded from offset zero.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.adapter.ApprovalAloneAdapter;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.viewer.ConfirmDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the listener for all three ApprovalApi callbacks. Each onResult overload is told
 * apart only by its parameter list, so the task list, variables and submit replies all land in
 * this class.
 */
public class DecodeApprovalActivity extends BaseActivity implements AbsListView.OnScrollListener, ApprovalApi.SubmitCallback, ApprovalApi.TaskListCallback, ApprovalApi.VariablesCallback {

    /**
     * Raw code from the launching intent, defaulting to 1. It is also sent back unchanged in the
     * badge broadcast.
     */
    private int approvalType;
    private String approvalKey;
    private TextView emptyView;
    private View topAnchorView;
    private View bottomView;

    private String title = "";
    private UpdateReceiver receiver;
    /**
     * Cleared and refilled in place and never reassigned, so the list handed to the adapter in
     * initUI is the one later filled by the variable callbacks.
     */
    private ArrayList<ApprovalConfig> items = new ArrayList<>();
    private ApprovalAloneAdapter adapter;

    private ApprovalApi request;
    /**
     * Number of replies still awaited in the current batch, either variable loads or task
     * submissions. receivedCount is compared against it to detect the final reply.
     */
    private int expectedCount;
    private int receivedCount;
    /**
     * Row count at the last paging request, which stops the same scroll position from requesting
     * the same offset twice.
     */
    private int lastLoadedCount;

    private int totalNum;  //全部待办数据
    /**
     * Limits the badge broadcast to once per reload cycle. It is set in sendProcessBroadcast and
     * cleared only after a batch submission finishes.
     */
    boolean broadcastSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformApp.addActivity(this);
        setContentLayout(R.layout.layout_refreshlistview);

        // The order matters. This sets approvalKey and title, which the adapter setup and the
        // title bar read. initHttp must create request before initData uses it.
        initIntent();
        initUI();
        initToolbar();
        initHttp();
        initData();
        initReceiver();
    }

    /**
     * Starts a fresh load from offset 0. All three counters are zeroed so that replies to the new
     * request are counted from scratch.
     */
    public void initData() {
        items.clear();
        adapter.clearChecked();
        receivedCount = 0;
        expectedCount = 0;
        lastLoadedCount = 0;
        showProgressDialog(getString(R.string.loading), false);
        request.loadRuntimeTasks(PlatformApp.userId, approvalKey, 0);

        // A reload leaves edit mode, because the checked rows were just cleared. This restores the
        // toolbar text that toggleEditMode reads as its mode flag.
        if (BottomMenuPopWin.getInstance(this).isShowing()) {
            textRight.setText(getString(R.string.action_edit));
            BottomMenuPopWin.getInstance(this).dismiss2();
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Each approval kind is accepted under two codes that differ by 16; for example 4 and 20 both
     * give TYPE_OUT and the out title. Codes 5 and 21, and any unlisted code, fall to the default
     * and open the decryption list.
     */
    private void initIntent() {
        approvalType = getIntent().getIntExtra("approvalType", 1);

        switch (approvalType) {
            case 1:
            case 17:
                approvalKey = ApprovalConstants.TYPE_DECRYPTION;
                title = getString(R.string.decryption_title);
                break;
            case 2:
            case 18:
                approvalKey = ApprovalConstants.TYPE_PRINT_OUT;
                title = getString(R.string.print_out_title);
                break;
            case 3:
            case 19:
                approvalKey = ApprovalConstants.TYPE_OFFLINE;
                title = getString(R.string.offline_title);
                break;
            case 4:
            case 20:
                approvalKey = ApprovalConstants.TYPE_OUT;
                title = getString(R.string.out_title);
                break;
            case 6:
            case 22:
                approvalKey = ApprovalConstants.TYPE_DENSE;
                title = getString(R.string.dense_title);
                break;
            case 7:
            case 23:
                approvalKey = ApprovalConstants.TYPE_PRINT;
                title = getString(R.string.print_title);
                break;
            case 8:
            case 24:
                approvalKey = ApprovalConstants.TYPE_READ_PERM;
                title = getString(R.string.readperm_title);
                break;
            case 9:
            case 25:
                approvalKey = ApprovalConstants.TYPE_CANCEL_WRITE_MARK;
                title = getString(R.string.cancelwritemark_title);
                break;
            case 10:
            case 26:
                approvalKey = IConstant.Alone_screenCapture;
                title = getString(R.string.screencapture_title);
                break;
            case 11:
            case 27:
                approvalKey = IConstant.Alone_behaviorControl;
                title = getString(R.string.behaviorControl_title_2);
                break;
            case 12:
            case 28:
                approvalKey = IConstant.Alone_sensitiveFileOutSend;
                title = getString(R.string.sensitiveFileOutSend);
                break;
            default:
                approvalKey = ApprovalConstants.TYPE_DECRYPTION;
                title = getString(R.string.decryption_title);
                break;
        }

        // Strips the "Approval of " prefix from the title when the string resource contains it,
        // leaving a shorter title bar label.
        if (title.contains("Approval of")) {
            title = title.replace("Approval of ", "");
        }
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, title, null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right button's text also serves as the edit-mode state. toggleEditMode compares it
        // with the action_edit string to decide whether to enter or leave edit mode.
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.action_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
    }

    /**
     * The receiver registered here is unregistered in onDestroy.
     */
    private void initReceiver() {
        receiver = new UpdateReceiver(this);
        IntentFilter filter = receiver.getIntentFilter();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void initUI() {
        emptyView = (TextView) findViewById(R.id.viewEempty);
        topAnchorView = findViewById(R.id.topAnchor);
        bottomView = findViewById(R.id.viewBottom);

        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is stopped at once, and the blocking progress dialog shown
                // by initData takes its place.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                initData();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        adapter = new ApprovalAloneAdapter(this, listView);
        adapter.setItems(items);
        // The adapter needs approvalKey, which is why initIntent must run before this method.
        adapter.setApprovalType(approvalKey);
        listView.setAdapter(adapter);
    }

    private void initHttp() {
        request = new ApprovalApi(this);
        request.setTaskListListener(this);
        request.setVariablesListener(this);
        request.setSubmitListener(this);
    }

    /**
     * Also notifies the adapter, so each place where the list changes calls this method rather
     * than notifying the adapter directly.
     */
    private void refreshEmptyState() {
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports totalNum for this approvalType so that another screen listening for the badge action
     * can update its count.
     */
    private void sendProcessBroadcast() {
        if (!broadcastSent) {
            Intent intent = new Intent(UpdateReceiver.ACTION_UPDATE_ApprovalBadge);
            intent.putExtra("AloneProcessType", approvalType);
            intent.putExtra("AloneProcessTotalNum", totalNum);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            broadcastSent = true;
        }
    }

    /**
     * Does nothing on an empty list, so edit mode can only be entered when there are rows to
     * select.
     */
    private void toggleEditMode() {
        if (items.size() == 0) return;

        final BottomMenuPopWin popup = BottomMenuPopWin.getInstance(this);

        if (getString(R.string.action_edit).equals(textRight.getText().toString())) {
            textRight.setText(getString(R.string.action_cancel));
            bottomView.setVisibility(View.VISIBLE);
            // The listeners below are attached again on each entry into edit mode, and each new
            // listener captures the same adapter and request objects.
            popup.showItems(2);
            adapter.notifyDataSetChanged();

            popup.setFirstItem(getString(R.string.refuse), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Refusing needs between 1 and MAX_CHECKED checked items, and it also
                    // asks for confirmation. Agreeing skips that dialog.
                    if (adapter.getCheckedItems().size() == 0) {
                        ToastUtil.show(DecodeApprovalActivity.this, getString(R.string.selector_approval));
                    } else if (adapter.getCheckedItems().size() > ApprovalConstants.MAX_CHECKED) {
                        ToastUtil.show(DecodeApprovalActivity.this, String.format(getString(R.string.approval_max), ApprovalConstants.MAX_CHECKED));
                    } else {
                        final ConfirmDialog dialog = new ConfirmDialog(DecodeApprovalActivity.this);
                        dialog.setTitle(R.string.note);
                        dialog.setMessage(getString(R.string.refuse_note));
                        dialog.setCancelListener(null);
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                showProgressDialog(getString(R.string.approvaling), false);
                                HashMap<Integer, ApprovalConfig> hashMap = adapter.getCheckedItems();
                                // One submitTask call is made per checked item. Each reply arrives
                                // in onResult and counts toward this total.
                                expectedCount = hashMap.size();
                                // The map is keyed by Integer, and each of its values yields one
                                // submitTask request. Three checked rows therefore send three
                                // requests, and the third reply ends the batch.
                                for (Map.Entry<Integer, ApprovalConfig> entry : hashMap.entrySet()) {
                                    ApprovalConfig item = entry.getValue();
                                    request.submitTask(PlatformApp.userId, getString(R.string.refuse), false, item.getTaskId());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });

            // Agree passes true as the approval flag and refuse passes false. Both send the
            // matching string resource as the comment text.
            popup.setSecondItem(getString(R.string.agree), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (adapter.getCheckedItems().size() == 0) {
                        ToastUtil.show(DecodeApprovalActivity.this, 0, getString(R.string.selector_approval));
                    } else if (adapter.getCheckedItems().size() > ApprovalConstants.MAX_CHECKED) {
                        ToastUtil.show(DecodeApprovalActivity.this, String.format(getString(R.string.approval_max), ApprovalConstants.MAX_CHECKED));
                    } else {
                        showProgressDialog(getString(R.string.approvaling), false);
                        HashMap<Integer, ApprovalConfig> hashMap = adapter.getCheckedItems();
                        // receivedCount is not reset here. It relies on having returned to 0 when
                        // the previous batch's count was reached.
                        expectedCount = hashMap.size();
                        for (Map.Entry<Integer, ApprovalConfig> entry : hashMap.entrySet()) {
                            ApprovalConfig item = entry.getValue();
                            request.submitTask(PlatformApp.userId, getString(R.string.agree), true, item.getTaskId());
                        }
                    }
                }
            });
            popup.setCheckAllListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup flag and the adapter state move in opposite directions. When the
                    // popup reports isCheckAll, every row is checked and the flag goes false, and
                    // the next tap unchecks every row.
                    if (popup.isCheckAll()) {
                        popup.setCheckAll(false);
                        adapter.setAllChecked(true);
                    } else {
                        popup.setCheckAll(true);
                        adapter.setAllChecked(false);
                    }
                }
            });

            popup.show(topAnchorView);
        } else {
            // Leaving edit mode unchecks every row and empties the checked map, so an old
            // selection is not submitted the next time edit mode is entered.
            textRight.setText(getString(R.string.action_edit));
            bottomView.setVisibility(View.GONE);
            if (popup.isShowing()) {
                popup.dismiss2();
            }
            if (adapter != null) {
                adapter.setAllChecked(false);
                adapter.clearChecked();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Failures to unregister are caught and logged so that they cannot interrupt teardown.
            try {
                LocalBroadcastManager.getInstance(DecodeApprovalActivity.this).unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // BottomMenuPopWin is obtained through getInstance, so a popup that is still showing is
        // dismissed here before the activity goes away.
        if (BottomMenuPopWin.getInstance(this).isShowing()) {
            BottomMenuPopWin.getInstance(this).dismiss2();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Asks for the next page only when scrolling has stopped with the last row visible. The
        // row count must be an exact multiple of pageSize, differ from the last request, and be
        // below totalNum. With a page size of 30, 60 rows request offset 60, while 45 rows never
        // request more.
        if (scrollState != SCROLL_STATE_IDLE) return;
        if (view.getLastVisiblePosition() != view.getCount() - 1) return;
        int rowCount = view.getLastVisiblePosition() + 1;
        if (rowCount % ApprovalConstants.pageSize != 0) return;
        if (lastLoadedCount == view.getCount()) return;
        lastLoadedCount = view.getCount();
        if (view.getCount() < totalNum) {
            showProgressDialog(getString(R.string.loading), false);
            // A new page starts a new variables batch, so the counters are reset before the
            // request is sent.
            receivedCount = 0;
            expectedCount = 0;
            request.loadRuntimeTasks(PlatformApp.userId, approvalKey, view.getCount());
            // Rows from the new page arrive unchecked, so the popup's check-all state is reset to
            // match.
            BottomMenuPopWin.getInstance(mContext).setCheckAll(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Handles the task list page reply. totalNum drives both paging in onScrollStateChanged and
     * the badge count.
     */
    @Override
    public void onResult(ArrayList<ApprovalModels.ApprovalRecord> items, String msg, int totalNum, String cookie) {
        this.totalNum = totalNum;
        sendProcessBroadcast();
        // An empty page produces no variables requests, so no later reply would close the dialog,
        // and it is closed here instead.
        if (items.size() == 0) {
            dismissProgressDialog();
        }
        // Each record on the page leads to exactly one variables request, so the batch expects one
        // reply per record.
        expectedCount = items.size();
        for (int i = 0; i < items.size(); i++) {
            HashMap<String, String> moreData = new HashMap<>();
            moreData.put("processDefinitionId", items.get(i).getProcessDefinitionId());
            moreData.put("processInstanceId", items.get(i).getProcessInstanceId());
            moreData.put("taskId", items.get(i).getTaskId());
            moreData.put("starterName", items.get(i).getStarterName());
            // Changes the ISO-style 'T' between date and time into a space before the value is
            // passed along with the task's other fields.
            moreData.put("createTime", items.get(i).getCreateTime().replace("T", " "));
            request.loadTaskVariables(items.get(i).getTaskId(), moreData);
        }
        // Runs before any variable replies have arrived. On an empty first page it shows the empty
        // view, and otherwise it shows the rows already loaded.
        refreshEmptyState();
    }

    /**
     * Handles one task's variables reply. Replies with no items still count toward the batch, so
     * one empty reply does not stall completion.
     */
    @Override
    public void onResult(ArrayList<ApprovalModels.VariableItem> items, String msg) {
        receivedCount++;
        if (items.size() > 0) {
            // Only the first VariableItem's map is used to build the row.
            ApprovalConfig item = new ApprovalConfig(items.get(0).getMap());
            this.items.add(item);
        }
        if (receivedCount == expectedCount) {
            dismissProgressDialog();
            receivedCount = 0;
            expectedCount = 0;
            // The list is sorted only once the whole batch is in, and it is sorted newest first
            // because rhs is compared against lhs. After a later page loads, earlier rows are
            // sorted again together with the new ones.
            Collections.sort(this.items, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByTime((ApprovalConfig) lhs, (ApprovalConfig) rhs);
                }
                public int compareByTime(ApprovalConfig lhs, ApprovalConfig rhs) {
                    return rhs.getApplyDate().compareTo(lhs.getApplyDate());
                }
            });
            refreshEmptyState();
        }
    }

    /**
     * Handles one submission reply. receivedCount is counted before the success check, so failed
     * submissions also bring the batch to completion.
     */
    @Override
    public void onResult(boolean succeed, String msg, boolean isAgree) {
        receivedCount++;
        if (receivedCount == expectedCount) {
            // The completion toast is shown whenever the last reply arrives, even if some
            // submissions in the batch failed. Each failure is reported separately below.
            ToastUtil.show(DecodeApprovalActivity.this, 0, getString(R.string.approval_complete));
            dismissProgressDialog();
            initData();
            // This is cleared after the reload request, and that reload's list reply sends the
            // updated badge count.
            broadcastSent = false;
        }
        if (!succeed) {
            // A reply message that contains "404" is replaced with the generic failure string. Any
            // other message is shown as received.
            if (msg.contains("404")) {
                msg = getString(R.string.approval_fail);
            }
            ToastUtil.showError(DecodeApprovalActivity.this, msg);
        }
    }
}
