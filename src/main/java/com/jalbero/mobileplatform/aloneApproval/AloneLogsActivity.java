/*
 * Shows a paged, pull-to-refresh list of past approval processes of one type, filtered by date
 * range, approval result and whose approvals are included. SwitchCurrentType turns the numeric
 * type from the intent or the filter screen into the request type string and the title. Each query
 * goes to AloneProcessHttp.queryHistory. Its callback, queryHistoryResult, issues one
 * getHistoryVariables request per history item. getHistoryVariableResult counts the replies and,
 * once all have arrived, sorts the list newest first and refreshes the view. The filter button
 * opens LogFilterActivity with request code 13; its result replaces the filters and reloads from
 * offset 0, and scrolling to the end of a full page loads the next page.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.adapter.AloneLogsAdapter;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.approval.LogFilterActivity;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class AloneLogsActivity extends BaseActivity implements
        AbsListView.OnScrollListener, AloneProcessHttp.ProHistoryVariable, AloneProcessHttp.QueryHistory {

    private String mTitle;
    /**
     * Start and end dates are plain yyyy-MM-dd strings; the time of day is appended only when a
     * query is sent.
     */
    private String mStartTime;
    private String mEndTime;
    private String mAloneProcessType;
    /**
     * Row count at the last page request, so the same page is not requested twice while the list
     * has not grown.
     */
    private int curScolCount;

    private TextView mViewEempty;
    /**
     * Total row count reported by the server in the last queryHistoryResult; paging stops once the
     * list reaches it.
     */
    private int mTotalNum;
    /**
     * Replies received versus replies expected for the current page; the page counts as complete
     * when the two are equal.
     */
    private int httpRequestedNum;
    private int httpRequestTotalNums;
    private ArrayList<DecodeBean> mLists;
    private AloneLogsAdapter mAdapter;
    private int mApprovalType;// intent带过来的
    /**
     * Keeps the type the screen was opened with, while mApprovalType follows the filter result.
     * Both are sent to LogFilterActivity.
     */
    private int curActivityApprovalType;
    /**
     * Result filter sent to the server: "ALL", "true", "false", "autoFinish" or "back", derived
     * from intAuditPass in onActivityResult.
     */
    private String mAuditPass = "ALL";
    private int intAuditPass, intApporver;
    /**
     * One of "myself", "all" or "exceptMe"; it is null until the first initData sets it to
     * "myself".
     */
    private String notEnquery;

    private AloneProcessHttp mProcessHttp;


    public AloneLogsActivity() {
        // mLists is one list instance shared with the adapter; it is cleared and refilled in place
        // and never replaced.
        mLists = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformApp.addActivity(this);  
        setContentLayout(R.layout.layout_refreshlistview);
        // initIntent must come before initUI and initToolbar because they read mAloneProcessType
        // and mTitle. initHttp and initDateTime must come before initData, which uses mProcessHttp
        // and the dates.
        initIntent();
        initUI();
        initToolbar();
        initHttp();
        initDateTime();
        initData();
    }

    private void initDateTime() {
        // Default range runs from one month before today to today, on the same day of the month,
        // or on the last day of the previous month when that month is shorter.
        // MONTH is zero-based, so printing it unchanged gives the previous month: month index 2
        // prints as 02. Index 0 becomes month 12 of the previous year.
        Calendar c = Calendar.getInstance(Locale.CANADA);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH); // 从0开始计算
        int day = c.get(Calendar.DAY_OF_MONTH);
        int endYear = year;
        int endMonth = month + 1; // 加1后主要是便于显示
        // For example, on the 15th of January the start becomes the 15th of month 12 of the
        // previous year, and the end is the 15th of month 01 of the current year.
        if (month == 0) {
            // 若是一月，则上一个月是去年的十二月份
            year = year - 1;
            month = 12;
        }
        String strDay = "";
        String endDay = "";
        // On the 31st of March, prev falls on the 28th or 29th of February, so the start is
        // year-02-28 or year-02-29 and the end is year-03-31.
        Calendar prev = Calendar.getInstance(Locale.CANADA);
        prev.add(Calendar.MONTH, -1);
        int startDay = prev.get(Calendar.DAY_OF_MONTH);
        // Days and months are zero-padded to two digits to keep the yyyy-MM-dd shape.
        if (startDay < 10) {
            strDay = "0" + startDay;
        } else {
            strDay = String.valueOf(startDay);
        }
        if (day < 10) {
            endDay = "0" + day;
        } else {
            endDay = String.valueOf(day);
        }
        if (month < 10) {
            mStartTime = year + "-0" + month + "-" + strDay;
        } else {
            mStartTime = year + "-" + month + "-" + strDay;
        }
        if (endMonth < 10) {
            mEndTime = endYear + "-0" + endMonth + "-" + endDay;
        } else {
            mEndTime = endYear + "-" + endMonth + "-" + endDay;
        }

    }

    private void initIntent() {
        // If the extra is missing, the default of 1 selects the decryption log type in
        // SwitchCurrentType.
        mApprovalType = getIntent().getIntExtra("approvalType",
                1);
        curActivityApprovalType = mApprovalType;
        SwitchCurrentType(mApprovalType);

    }

    private void initHttp() {
        mProcessHttp = new AloneProcessHttp(AloneLogsActivity.this);
        mProcessHttp.setOnQueryHistoryListen(this);
        mProcessHttp.setOnHisVariableListen(this);
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, mTitle, null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends the current filter state so the filter screen can start from it. Note that
        // intApporver is sent under the key "notEnquery" and intAuditPass under "approvalResult";
        // the reply arrives in onActivityResult with code 13.
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.filter_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AloneLogsActivity.this,
                        LogFilterActivity.class);
                intent.putExtra("startTime", mStartTime);
                intent.putExtra("endTime", mEndTime);
                intent.putExtra("approvalType", mApprovalType);
                intent.putExtra("notEnquery", intApporver);
                intent.putExtra("approvalResult", intAuditPass);
                intent.putExtra("curActivityApprovalType",
                        curActivityApprovalType);
                startActivityForResult(intent, 13);
            }
        });
    }

    /**
     * 初始化界面控件
     */
    private void initUI() {
        mViewEempty = (TextView) findViewById(R.id.viewEempty);
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; progress is shown by the dialog that
                // initData opens.
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
                initData();
            }
        });

        ListView mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnScrollListener(this);
        // The adapter holds the mLists reference, so rows added later appear after
        // notifyDataSetChanged in refreshEmptyState.
        mAdapter = new AloneLogsAdapter(this, mListView);
        mAdapter.setList(mLists);
        mAdapter.setApprovalType(mAloneProcessType);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Resets the list and all paging counters and asks for the first page at offset 0. The view is
     * refreshed only when queryHistoryResult arrives.
     */
    private void initData() {
        mLists.clear();
        httpRequestedNum = 0;
        httpRequestTotalNums = 0;
        curScolCount = 0;
        if (notEnquery == null) {
            // 未通过筛选设置时，默认查看自己的审批
            notEnquery = "myself";
        }

        showProgressDialog(getString(R.string.querying), false);

        // isNewPrint is whatever CustomUtil.isVersionMeet returns for the stored server version
        // against IConstant.SUPVersion_240910; it is passed through to queryHistory unchanged.
        boolean isNewPrint = CustomUtil.isVersionMeet(SPUtils.getSZVersion(this), IConstant.SUPVersion_240910,null);

        // Whole days are queried: the start date begins at T00:00:00 and the end date runs to
        // T23:59:59, so the end date is included.
        mProcessHttp.queryHistory(PlatformApp.userId, mAloneProcessType, mStartTime + "T00:00:00",
                mEndTime + "T23:59:59", mAuditPass, 0, notEnquery, isNewPrint);

    }

    private void refreshEmptyState() {
        mViewEempty.setVisibility(mLists.size() > 0 ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    // 根据mApprovalType来切换当前的方法类型
    private void SwitchCurrentType(int mApprovalType) {
        // Intent codes come in pairs that map to the same log type, for example 1 and 17 both mean
        // decryption. Any other value, including the 0 that onActivityResult uses when the extra
        // is missing, gives "ALL" with the all-logs title.
        switch (mApprovalType) {
            case 1:
            case 17: {
                mAloneProcessType = IConstant.Alone_fileDecrypt;
                mTitle = getString(R.string.decryption_log_title);
                break;
            }
            case 2:
            case 18: {
                mAloneProcessType = IConstant.Alone_printOut;
                mTitle = getString(R.string.print_out_log_title);
                break;
            }
            case 3:
            case 19: {
                mAloneProcessType = IConstant.Alone_offlineApply;
                mTitle = getString(R.string.offline_log_title);
                break;
            }
            case 4:
            case 20: {
                mAloneProcessType = IConstant.Alone_outsend;
                mTitle = getString(R.string.out_log_title);
                break;
            }
            case 22:
            case 6: {
                mAloneProcessType = IConstant.Alone_fileLevel;
                mTitle = getString(R.string.dense_log_title);
                break;
            }
            case 23:
            case 7: {
                mAloneProcessType = IConstant.Alone_filePrint;
                mTitle = getString(R.string.print_log_title);
                break;
            }
            case 24:
            case 8: {
                mAloneProcessType = IConstant.Alone_readPerm;
                mTitle = getString(R.string.readperm_log_title);
                break;
            }
            case 25:
            case 9: {
                mAloneProcessType = IConstant.Alone_cancelWatermark;
                mTitle = getString(R.string.cancelwritemark_log_title);
                break;
            }
            case 26:
            case 10: {
                mAloneProcessType = IConstant.Alone_screenCapture;
                mTitle = getString(R.string.screencapture_log_title);
                break;
            }
            case 11:
            case 27: {
                mAloneProcessType = IConstant.Alone_behaviorControl;
                mTitle = getString(R.string.behaviorControl_title_1);
                break;
            }
            case 12:
            case 28: {
                mAloneProcessType = IConstant.Alone_sensitiveFileOutSend;
                mTitle = getString(R.string.sensitiveFileOutSend_log_title);
                break;
            }
            default: {
                mAloneProcessType = "ALL";
                mTitle = getString(R.string.allLog);
                break;
            }
        }
        // Removes "Record of" wherever it appears in the chosen title but keeps the surrounding
        // spaces, so "Record of Print" becomes " Print". Titles without the phrase are left as
        // they are.
        if (mTitle.contains("Record of")) {
            mTitle = mTitle.replace("Record of", "");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled filter screen changes nothing and triggers no reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 13: {
                // 获取结束和开始时间
                mStartTime = data.getStringExtra("startTime");
                mEndTime = data.getStringExtra("endTime");
                intApporver = data.getIntExtra("notEnquery", 0);
                // Codes outside 0 to 2 leave notEnquery at its previous value.
                if (intApporver == 0) {
                    notEnquery = "myself";
                } else if (intApporver == 1) {
                    notEnquery = "all";
                } else if (intApporver == 2) {
                    notEnquery = "exceptMe";
                }
                intAuditPass = data.getIntExtra("approvalResult", 0);
                // The mapping is 0 to "ALL", 4 to "autoFinish", 5 to "back" and 1 to "true"; every
                // other code, such as 2 or 3, becomes "false".
                if (intAuditPass == 0) {
                    mAuditPass = "ALL";
                } else if (intAuditPass == 4) {
                    mAuditPass = "autoFinish";
                } else if (intAuditPass == 5) {
                    mAuditPass = "back";
                } else {
                    mAuditPass = (intAuditPass == 1) ? "true" : "false";
                }
                // 获取审批类别
                mApprovalType = data.getIntExtra("approvalType", 0);
                SwitchCurrentType(mApprovalType);
                // The adapter type and the toolbar title are updated before the reload so the rows
                // and the title match the new type.
                mAdapter.setApprovalType(mAloneProcessType);
                setToolbar(TOOL_CENTER, ICON_DEFAULT, mTitle, null);
                initData();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 判断当前listView是否处于空闲状态，
        // 判断最后一个可见的item的位置是否是list的最后一项。
        // 判断list的最后一项是否是页数的大小显示的最后一条（即：ListView加载项没有全部显示完成）
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && (view.getLastVisiblePosition() + 1) % IConstant.PAGEMAXNUM == 0) {
            // If the count is unchanged since the last request, that page was already asked for or
            // added no rows, so it is not requested again.
            if (curScolCount == view.getCount()) {
                return;
            }
            curScolCount = view.getCount();
            // Stops once every row the server reported has been loaded.
            if (view.getCount() >= mTotalNum)
                return;
            showProgressDialog(getString(R.string.querying), false);
            httpRequestedNum = 0;
            httpRequestTotalNums = 0;

            boolean isNewPrint = CustomUtil.isVersionMeet(SPUtils.getSZVersion(this), IConstant.SUPVersion_240910,null);

            // The current row count is used as the offset, so the next page continues where the
            // list ends; its rows are appended to mLists, which is not cleared here.
            mProcessHttp.queryHistory(PlatformApp.userId, mAloneProcessType, mStartTime
                    + "T00:00:00", mEndTime + "T23:59:59", mAuditPass, view.getCount(),
                    notEnquery, isNewPrint);
        }
    }

    @Override
    public void getHistoryVariableResult(ArrayList<ProcessBean.HisVariables> listVars,
                                         String errorInfo) {
        // Every reply is counted, even a failed or empty one, so one bad item cannot stop the page
        // from completing. Empty replies add no row, so a page can produce fewer rows than it had
        // history items.
        httpRequestedNum++;
        // Only the first HisVariables entry of a reply is turned into a row.
        if (listVars != null && listVars.size() > 0 && listVars.get(0).getVariables() != null) {
            DecodeBean bean = new DecodeBean(listVars.get(0).getVariables().getHMap());

            mLists.add(bean);
        }

        if (httpRequestedNum == httpRequestTotalNums) {
            dismissProgressDialog();
            httpRequestedNum = 0;
            httpRequestTotalNums = 0;

            // The whole list is re-sorted, not just the new page, in descending order of the
            // getStartTime string. This puts the newest rows first when all start times share one
            // fixed-width format.
            Collections.sort(mLists, new Comparator<DecodeBean>() {
                @Override
                public int compare(DecodeBean o1, DecodeBean o2) {
                    return o2.getStartTime().compareTo(o1.getStartTime());
                }
            });
            refreshEmptyState();
        }

    }

    @Override
    public void queryHistoryResult(ArrayList<ProcessBean.History> listHis,
                                   String errorInfo, int totalNum) {
        // The server's total replaces any earlier value on every page.
        mTotalNum = totalNum;
        // An empty page triggers no variable requests and so no completion callback, which is why
        // the dialog is closed here.
        if (listHis.size() == 0) {//show no data
            dismissProgressDialog();
        }
        // The expected reply count is set before any request is issued, so
        // getHistoryVariableResult compares against this page's size.
        httpRequestTotalNums = listHis.size();
        for (int i = 0; i < listHis.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("taskId", listHis.get(i).getId());
            map.put("processDefinitionId", listHis.get(i)
                    .getProcessDefinitionId());
            map.put("startUserId", listHis.get(i).getStartUserId());
            map.put("startUserName", listHis.get(i).getStartUserName());
            // The "T" separator in the server timestamps is replaced with a space, so
            // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss".
            map.put("startTime", listHis.get(i).getStartTime().replace("T", " "));
            map.put("endTime", listHis.get(i).getEndTime().replace("T", " "));

            map.put("Apply_state", listHis.get(i).getApply_state());
            map.put("isMyApproval", listHis.get(i).getisMyApproval());
            map.put("replyResult", listHis.get(i).getreplyResult());
            map.put("startAccountName", listHis.get(i).getStartAccountName());
            map.put("starterDeptNames", listHis.get(i).getstartDeptNames());
            mProcessHttp.getHistoryVariables(listHis.get(i).getId(), map);
        }

        // Refreshes right away, so an empty result shows the empty-text view; rows from the
        // variable requests are added and shown later.
        refreshEmptyState();
    }
}
