/*
 * Loads out-send records page by page through ApprovalApi and shows them in a ListView with
 * pull-to-refresh. Two query modes share the paging state: resetSearch queries with the status,
 * type and department filters from the setters, and search queries with five keywords plus the
 * department filter. unfilteredMode records which mode refresh and scrolling should repeat. Each
 * request stores a fresh sign, which onResult uses to decrypt the response before it appends
 * records, advances pageIndex and dismisses the progress dialog. The host must be an
 * OutSendRecordManageActivity, and the setters should run before onActivityCreated, which issues
 * the first query.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.ErrorMessages;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutSendFileFragment2 extends Fragment implements AbsListView.OnScrollListener, ApprovalApi.OutSendRecordCallback {
    private View rootView;
    /**
     * The adapter receives this list by reference. Pages are appended here, and the adapter is
     * then notified.
     */
    private ArrayList<OutSendRecordBean> items = new ArrayList<>();
    private OutSendRecordAdapter adapter;

    private Activity activity;//当前上下文活动对象
    private PlatformApp app;
    /**
     * pageIndex counts the pages loaded so far, so each request asks for page pageIndex + 1 and
     * the first asks for page 1. It advances only when a response with status 200 is parsed.
     */
    private int pageIndex, totalPages;//当前页码,总页数
    /**
     * Total record count from the last response. Scrolling stops requesting once the list holds
     * this many rows.
     */
    private int totalCount;
    private TextView emptyView;
    private ApprovalApi approvalApi;//请求处理
    /**
     * Sign of the most recent request. It is kept because onResult uses it as the key to decrypt
     * the response data.
     */
    private String sign;
    public static OutSendFileFragment2 newInstance() {
        // No arguments are passed; the filters arrive through the setters instead.
        OutSendFileFragment2 fragment = new OutSendFileFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    private String statusParam,typeParam,deptParam;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The inflated view is cached, so a recreated view returns the same hierarchy and this
            // setup runs once per fragment instance.
            rootView = inflater.inflate(R.layout.fragment_outsend_file, container, false);
            initListeners();
            initData();
        }
        return rootView;
    }
    private void initData() {

    }

    /**
     * These filters are read only by requestUnfilteredPage, except deptParam, which requestPage
     * also sends. A change takes effect at the next resetSearch, refresh or page load.
     */
    public void setStatusParam(String statusParam) {
        this.statusParam = statusParam;
    }

    public void setDeptParam(String deptParam) {
        this.deptParam = deptParam;
    }
    public void setTypeParam(String typeParam) {
        this.typeParam = typeParam;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        app = (PlatformApp) activity.getApplication();
        // The order matters: initViews creates the adapter and initApi creates the API object
        // before resetSearch uses both.
        initViews();
        initByMode();
        initApi();
        resetSearch();//查询
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListeners() {

    }

    /**
     * 实例化api
     */
    private void initApi() {
        approvalApi = new ApprovalApi(getActivity());
        approvalApi.setOutSendRecordListener(this);
    }

    /**
     * Saved so that pull-to-refresh and paging can repeat the last keyword search.
     */
    String searchKeyword1,searchKeyword2,searchKeyword3,searchKeyword4,searchKeyword5;
    /**
     * True after resetSearch and false after search. It decides which request refresh and paging
     * send.
     */
    private boolean unfilteredMode;

    /**
     * 执行查询
     *
     * @param keyword1 关键字
     * @param keyword2 关键字
     * @param keyword3 关键字
     * @param keyword4 关键字
     * @param keyword5 关键字
     */
    public void search(String keyword1, String keyword2, String keyword3, String keyword4, String keyword5) {
        // A new search starts from an empty list at page 1. Clearing lastCount lets the scroll
        // check fire again at a row count it has already seen.
        pageIndex = 0;
        totalPages = 0;
        lastCount = 0;
        items.clear();
        adapter.notifyDataSetChanged();
        unfilteredMode = false;
        this.searchKeyword1 = keyword1;
        this.searchKeyword2 = keyword2;
        this.searchKeyword3 = keyword3;
        this.searchKeyword4 = keyword4;
        this.searchKeyword5 = keyword5;
        // The request goes out before the progress dialog is shown, and onResult dismisses the
        // dialog.
        requestPage(searchKeyword1,searchKeyword2,searchKeyword3,searchKeyword4,searchKeyword5);
        if (activity instanceof OutSendRecordManageActivity) {
            ((OutSendRecordManageActivity) activity).showProgressDialog(getString(R.string.loading), false);
        }
    }

    /**
     * 重置查询条件
     */
    public void resetSearch() {
        pageIndex = 0;
        totalPages = 0;
        lastCount = 0;

        items.clear();
        adapter.notifyDataSetChanged();
        searchKeyword1 = "";
        searchKeyword2 = "";
        searchKeyword3 = "";
        searchKeyword4 = "";
        searchKeyword5 = "";
        unfilteredMode = true;
        // This query sends statusParam, deptParam and typeParam instead of keywords. The keywords
        // are blanked so they are not reused by a later search.
        requestUnfilteredPage();
        if (activity instanceof OutSendRecordManageActivity) {
            ((OutSendRecordManageActivity) activity).showProgressDialog(getString(R.string.loading), false);
        }
    }

    /**
     * 根据app种类不同ui
     */
    private void initByMode() {
        // The UI mode follows platformConfig.iFontSize. Any value outside 0–3 falls back to the
        // normal mode.
        switch (platformConfig.iFontSize) {
            case 0:
                initModeNormal();
                break;
            case 1:
                initModeSecond();
                break;
            case 2:
                initModeThird();
                break;
            case 3:
                initModeFourth();
                break;
            default:
                initModeNormal();
                break;
        }
    }

    private void initModeNormal() {
    }

    private void initModeSecond() {
    }

    private void initModeThird() {
    }
    private void initModeFourth() {
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rootView.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
        emptyView = (TextView) rootView.findViewById(R.id.viewEempty);
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the progress dialog shown by the query
                // methods marks loading instead.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // A pull-to-refresh repeats the last search from page 1.
                if (unfilteredMode) {
                    resetSearch();
                } else {
                    search(searchKeyword1,searchKeyword2,searchKeyword3,searchKeyword4,searchKeyword5);
                }
            }
        });
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        // This cast also requires the host activity to be OutSendRecordManageActivity.
        adapter = new OutSendRecordAdapter((OutSendRecordManageActivity) activity, listView);
        // The adapter shares items, so records appended in onResult appear after a notify.
        adapter.setList(items);
        listView.setAdapter(adapter);
    }

    private void updateEmptyState() {
        // Shows the empty text only when no records are loaded, then redraws the list.
        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * 根据条件请求数据
     */
    private void requestPage(String keyword1, String keyword2, String keyword3, String keyword4, String keyword5) {
        //开放接口需要的
        String ticket = PlatformApp.strCurCompanyNumber;
        String timestamp = System.currentTimeMillis() + "";
        // The MD5 covers a fixed prefix, the company number and the timestamp, so every request
        // gets a new sign. The timestamp and company number are also sent with the query.
        sign = approvalApi.md5Hex("APP_SECRET_PLACEHOLDER" + ticket + timestamp);
        // The keywords fill fixed slots in the query. keyword3, keyword5, keyword1, keyword2 and
        // keyword4 go to the third, fifth, sixth, seventh and ninth arguments, deptParam goes
        // fourth, and the remaining slots are null.
        approvalApi.queryOutSendRecords(timestamp, platformConfig.UserId, keyword3, deptParam, keyword5, keyword1, keyword2, null, keyword4, null, null, pageIndex + 1, ApprovalConstants.pageSize, sign, ticket);
    }

    /**
     * 根据条件请求数据
     */
    private void requestUnfilteredPage() {
        //开放接口需要的
        String ticket = PlatformApp.strCurCompanyNumber;
        String timestamp = System.currentTimeMillis() + "";
        sign = approvalApi.md5Hex("APP_SECRET_PLACEHOLDER" + ticket + timestamp);
        // Sends the same query with statusParam and typeParam in the keyword3 and keyword5 slots
        // and no keywords.
        approvalApi.queryOutSendRecords(timestamp, platformConfig.UserId, statusParam, deptParam, typeParam, null, null, null, null, null, null, pageIndex + 1, ApprovalConstants.pageSize, sign, ticket);
    }

    /**
     * 实现获取记录结果方法
     *
     * @param result
     * @param errorInfo
     * @param success
     */
    @Override
    public void onResult(String result, String errorInfo, boolean success) {
        // A failed call skips parsing, so only the progress dialog is dismissed.
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // status is compared as text, so only the exact string 200 counts as success.
                if (status.equals("200")) {
                    String data = jsonObject.getString("data");
                    // The data field is encrypted, and it is decrypted with the sign stored by the
                    // most recent request.
                    data = approvalApi.decryptAes(data, sign);
                    JSONObject object = new JSONObject(data);
                    int pageNo = object.getInt("pageNo");
                    int pageSize = object.getInt("pageSize");
                    totalCount = object.getInt("total");
                    totalPages = object.getInt("totalPage");
                    // pageIndex advances before the list is read. A page whose records then fail
                    // to parse still counts as loaded and is not requested again.
                    pageIndex++;
                    JSONArray recordsJsonArray = object.getJSONArray("list");
                    // Every field read below is required: getString or getInt throws JSONException
                    // when one is missing. That ends the loop and shows actionFail, but records
                    // added before the failing one stay in the list.
                    for (int i = 0; i < recordsJsonArray.length(); i++) {
                        JSONObject recordObject = recordsJsonArray.getJSONObject(i);
                        String id = recordObject.getString("id");
                        String outFileId = recordObject.getString("outFileId");
                        String uuid = recordObject.getString("uuid");
                        String reqIp = recordObject.getString("reqIp");
                        String reqAddress = recordObject.getString("reqAddress");
                        String reqTime = recordObject.getString("reqTime");
                        String computerName = recordObject.getString("computerName");
                        String openIp = recordObject.getString("openIp");
                        String openMac = recordObject.getString("openMac");
                        int ack = recordObject.getInt("ack");
                        String createTime = recordObject.getString("createTime");
                        String updateTime = recordObject.getString("updateTime");
                        String productCode = recordObject.getString("productCode");
                        String fileName = recordObject.getString("fileName");
                        String staffAccount = recordObject.getString("staffAccount");
                        String depName = recordObject.getString("depName");
                        String ackDesc = "";
                        // ack values 1 to 5 map to a localized status label, and any other value
                        // leaves the label empty. The raw ack code is also stored in the record.
                        switch (ack) {
                            case 1:
                                ackDesc = getString(R.string.successful);
                                break;
                            case 2:
                                ackDesc = getString(R.string.Outdated);
                                break;
                            case 3:
                                ackDesc = getString(R.string.Transboundary);
                                break;
                            case 4:
                                ackDesc = getString(R.string.SpecComputer);
                                break;
                            case 5:
                                ackDesc = getString(R.string.disabled);
                                break;
                            default:
                                break;
                        }
                        OutSendRecordBean record = new OutSendRecordBean(id, outFileId, reqIp, reqAddress, reqTime, computerName,
                                openIp, openMac, ack, -1,
                                "", createTime, updateTime, "", productCode, fileName,
                                staffAccount,depName,uuid, ackDesc);
                        items.add(record);
                    }
                } else {
                    // A status that is not numeric makes Integer.valueOf throw. That exception is
                    // caught below, where the empty state is also refreshed.
                    String errorMessage = ErrorMessages.getErrorMessage(activity, Integer.valueOf(status));
                    PlatformUtils.showAlert(activity, errorMessage);
                }
                // Runs after both the 200 branch and the error branch, so the list and the empty
                // text match items.
                updateEmptyState();
            } catch (Exception e) {
                e.printStackTrace();
                updateEmptyState();
                PlatformUtils.showAlert(activity, getString(R.string.actionFail));
            }
        }
        ((OutSendRecordManageActivity) activity).dismissProgressDialog();
    }

    /**
     * Row count at the last load-more trigger. A second idle stop at the same bottom row therefore
     * does not request the same page again.
     */
    private int lastCount;

    /**
     * 滚动更新
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops with the last row visible and the row count is a
        // whole number of pages. With a page size of P, 2P rows trigger a request for page 3,
        // while 2P - 3 rows mean the last page was short and nothing is sent.
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && (view.getLastVisiblePosition() + 1) % ApprovalConstants.pageSize == 0
                && lastCount != view.getCount()) {
            // 判断是否滚动到底部
            lastCount = view.getCount();
            // No request is sent once the list already holds totalCount rows.
            if (view.getCount() < totalCount) {
                ((OutSendRecordManageActivity) activity).showProgressDialog(getString(R.string.loading), false);
                totalPages = 0;
                // The next page is fetched in the same mode as the first page, using the saved
                // keywords or the filters.
                if (unfilteredMode) {
                    requestUnfilteredPage();
                } else {
                    requestPage(searchKeyword1,searchKeyword2,searchKeyword3,searchKeyword4,searchKeyword5);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
