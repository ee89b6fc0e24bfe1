/*
 * Shows outgoing-send records in a list, loading them page by page from the server and appending
 * each page as it arrives. The hosting OutSendRecordManageActivity sets the file name, uuid and
 * staff account before the view exists. onActivityCreated then builds the list, registers this
 * fragment as the AloneProcessHttp result listener and starts the first query. Each request signs
 * with an MD5 seed, and the reply's data field is decrypted with that same seed, turned into
 * OutSendRecordBean rows in mDecodeLists, and shown through the adapter. Scrolling to the end of a
 * full page fetches the next page with the stored filters, while pull-to-refresh and the
 * activity's filter result restart from page one through initData_Ex.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.approval.entity.RespApprovalCount;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.platformConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the HTTP result callback and the list's scroll listener, so paging is driven from
 * this one object.
 */
public class OutSendRecordFragment extends Fragment implements AloneProcessHttp.ProQueryOutSendRecord, AbsListView.OnScrollListener

{
    public Handler handler;
    /**
     * Total record count from the last reply's "total"; paging stops once the list holds this many
     * rows.
     */
    private int mTotalNum;

    /**
     * Cached root view: onCreateView inflates and initialises only on the first call and returns
     * the same view after that.
     */
    private View inflate;
    private TextView mViewEempty;
    private OutSendRecordAdapter mAdapter;
    /**
     * Shared with the adapter through setList, so rows added or cleared here appear once
     * notifyDataSetChanged runs. It is cleared on every restart and appended to on every page.
     */
    private ArrayList<OutSendRecordBean> mDecodeLists = new ArrayList<>();

    private PlatformApp mApplication;
    private Activity mActivity;

    public static OutSendRecordFragment newInstance() {
        OutSendRecordFragment fragment = new OutSendRecordFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A null check keeps the cached view and its listeners when the fragment's view is created
        // again.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_outsend_file, container, false);
            initBundle();
            initBroad();
        }
        return inflate;
    }

    /**
     * The three setters must run before onActivityCreated, because initData and
     * QueryOutSendRecordHTTP read these fields. The activity calls them in its own initUI, before
     * the pager attaches the fragment.
     */
    public void setQueryFileName(String name) {
        m_strQueryFileName = name;
    }

    private String m_strQueryFileName;
    public void setQueryUuid(String name) {
        m_strUuid = name;
    }
    private String m_strUuid;

    public void setQuerystaffAccount(String name) {
        m_staffAccount = name;
    }
    private String m_staffAccount;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is kept here because initUI passes it to the adapter and the callbacks use
        // it for dialogs and alerts.
        mActivity = getActivity();
        mApplication = (PlatformApp) mActivity.getApplication();

        // The order matters. initUI creates mViewEempty and mAdapter, which isEmpty needs when a
        // reply arrives. initHttp creates mProcessHttp before initData sends the first request.
        initUI();
        initUI_for_Size();
        initHttp();
        initData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void initBroad() {

    }

    private void initBundle() {

    }

    private void initHttp() {
        // Setting this fragment as the listener routes every reply to getQueryOutSendRecordResult.
        mProcessHttp = new AloneProcessHttp(getActivity());
        mProcessHttp.setOnQueryOutSecdRecordListen(this);
    }

    /**
     * Restarts the query with new filters. Paging counters are zeroed so the request asks for page
     * 1, and the list is cleared and notified at once so old rows vanish before the reply comes.
     * It needs mAdapter, so it must run after initUI. Pull-to-refresh and the activity's filter
     * result call it.
     */
    public void initData_Ex(String startTime, String endTime, String filename, String department, String fabricator) {
        httpRequestedNum = 0;
        httpRequestTotalNums = 0;
        curScolCount = 0;
        mDecodeLists.clear();
        mAdapter.notifyDataSetChanged();

        // The filters are stored so that later pages and refreshes send the same query again.
        m_strStartTime = startTime;
        m_strEndTime = endTime;
        m_strFileName = filename;
        m_strDepartment = department;
        m_strFabricator = fabricator;

        QueryOutSendRecordHTTP_Ex(startTime, endTime, filename, department, fabricator);

        if (mActivity instanceof OutSendRecordManageActivity) {
            ((OutSendRecordManageActivity) mActivity).showProgressDialog(getString(R.string.loading), false);
        }
    }

    /**
     * Filters of the current query, read by the refresh listener and by next-page loads in
     * onScrollStateChanged.
     */
    String m_strStartTime;
    String m_strEndTime;
    String m_strFileName;
    String m_strDepartment;
    String m_strFabricator;


    /**
     * Runs the first, unfiltered load with the file name, uuid and staff account set by the
     * activity. The stored filters keep that file name and staff account and blank the rest, so
     * later pages from QueryOutSendRecordHTTP_Ex repeat the same query.
     */
    public void initData() {
        httpRequestedNum = 0;
        httpRequestTotalNums = 0;
        curScolCount = 0;
        mDecodeLists.clear();

        m_strStartTime = "";
        m_strEndTime = "";
        m_strFileName = m_strQueryFileName;
        m_strDepartment = "";
        m_strFabricator = m_staffAccount;

        // This first load sends null for the time range and department, while later pages go
        // through QueryOutSendRecordHTTP_Ex with the empty strings stored above.
        QueryOutSendRecordHTTP();

        if (mActivity instanceof OutSendRecordManageActivity) {
            ((OutSendRecordManageActivity) mActivity).showProgressDialog(getString(R.string.loading), false);
        }
    }

    private void initUI_for_Size() {

        // Font setting 0 is default, 1 big, 2 mid and 3 small, and any other value falls back to
        // default.
        switch (platformConfig.iFontSize) {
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

    private void initUI_Default_Size() {

    }

    private void initUI_Big_Size() {

    }

    private void initUI_Mid_Size() {


    }

    private void initUI_Small_Size() {


    }

    private void initUI() {

        // The fragment layout's own toolbar is hidden, and the activity's toolbar is used instead.
        View layToolbar = inflate.findViewById(R.id.layout_toolbar);
        layToolbar.setVisibility(View.GONE);

        mViewEempty = inflate.findViewById(R.id.viewEempty);

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipeRefreshLayout);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is stopped at once, and the progress dialog shown by
                // initData_Ex takes its place.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                initData_Ex(m_strStartTime, m_strEndTime, m_strFileName, m_strDepartment, m_strFabricator);
            }
        });

        ListView listView = (ListView) inflate.findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        // The cast requires the host to be OutSendRecordManageActivity.
        mAdapter = new OutSendRecordAdapter((OutSendRecordManageActivity) mActivity, listView);
        mAdapter.setList(mDecodeLists);
        listView.setAdapter(mAdapter);
    }

    /**
     * Shows the empty view when no rows are loaded and refreshes the adapter. It runs after every
     * reply with a parsed status, including non-200 ones.
     */
    private void isEmpty() {
        if (mDecodeLists.size() > 0) {
            mViewEempty.setVisibility(View.GONE);
        } else {
            mViewEempty.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }




    public void updateAloneApprovalBadge(int code, int size) {
        setAloneApprovalBadge();
    }

    public void setApprovalBadge(RespApprovalCount totalCount) {


    }

    private void setAloneApprovalBadge() {

    }

    private int httpRequestedNum;
    private int httpRequestTotalNums;

    private AloneProcessHttp mProcessHttp;
    private int curScolCount = 0;

    /**
     * Seed of the latest request. Replies are decrypted with it, so a newer request replaces the
     * key for any reply still pending.
     */
    private String m_strSeed;

    /**
     * Builds the seed from a fixed string, the company number and the current millisecond
     * timestamp, and sends the same timestamp so both sides can derive the seed. The page asked
     * for is httpRequestedNum + 1, so after two loaded pages it requests page 3, with
     * IConstant.PAGEMAXNUM rows per page.
     */
    private void QueryOutSendRecordHTTP_Ex(String startTime, String endTime, String filename, String department, String fabricator) {
        String companyNumber = PlatformApp.strCurCompanyNumber;
        String timestamp = "" + System.currentTimeMillis();
        m_strSeed = AloneProcessHttp.stringToMD5("418a99e4079f452ea91897e7fbfaa288" +
                companyNumber +
                timestamp);
        mProcessHttp.QueryOutSendRecord(timestamp,
                platformConfig.UserId,
                filename,
                m_strUuid,
                fabricator,
                startTime,
                endTime,
                null,
                department,
                null,
                null,
                httpRequestedNum + 1,
                IConstant.PAGEMAXNUM,
                m_strSeed,
                companyNumber);
    }

    /**
     * First-page query that uses the values set by the activity directly rather than the stored
     * filter fields.
     */
    private void QueryOutSendRecordHTTP() {
        String companyNumber = PlatformApp.strCurCompanyNumber;
        String timestamp = "" + System.currentTimeMillis();
        m_strSeed = AloneProcessHttp.stringToMD5("418a99e4079f452ea91897e7fbfaa288" +
                companyNumber +
                timestamp);
        mProcessHttp.QueryOutSendRecord(timestamp,
                platformConfig.UserId,
                m_strQueryFileName,
                m_strUuid,
                m_staffAccount,
                null,
                null,
                null,
                null,
                null,
                null,
                httpRequestedNum + 1,
                IConstant.PAGEMAXNUM,
                m_strSeed,
                companyNumber);
    }


    @Override
    public void getQueryOutSendRecordResult(String result, String exception, boolean isSuccess) {
        if (isSuccess) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                String status = jsonObject.getString("status");
                if (status.equals("200")) {
                    String data = jsonObject.getString("data");
                    // The data payload arrives encrypted and is decrypted with the seed stored
                    // when the request was sent.
                    data = AloneProcessHttp.decrypt(data, m_strSeed);

                    JSONObject jsonObject1 = new JSONObject(data);
                    jsonObject1.getInt("pageNo");
                    jsonObject1.getInt("pageSize");
                    int totalNum = jsonObject1.getInt("total");
                    int totalPage = jsonObject1.getInt("totalPage");
                    mTotalNum = totalNum;
                    httpRequestTotalNums = totalPage;
                    // Counts pages loaded successfully, so the next request asks for the following
                    // page.
                    httpRequestedNum++;

                    // Each element needs every key read below. A missing key throws, the catch
                    // logs it, and isEmpty is skipped for that reply.
                    JSONArray infoArray = jsonObject1.getJSONArray("list");
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject info = infoArray.getJSONObject(i);
                        String id = info.getString("id");
                        String outFileId = info.getString("outFileId");
                        String uuid = info.getString("uuid");
                        String reqIp = info.getString("reqIp");
                        String reqAddress = info.getString("reqAddress");
                        String reqTime = info.getString("reqTime");
                        String computerName = info.getString("computerName");
                        String openIp = info.getString("openIp");
                        String openMac = info.getString("openMac");
                        int ack = info.getInt("ack");
                        String createTime = info.getString("createTime");
                        String updateTime = info.getString("updateTime");
                        String productCode = info.getString("productCode");
                        String fileName = info.getString("fileName");
                        String staffAccount = info.getString("staffAccount");
                        String depName = info.getString("depName");

                        String openResult = "";
                        // Maps ack codes 1 to 5 to status strings, and any other code leaves the
                        // text empty.
                        switch (ack) {
                            case 1:
                                openResult = getString(R.string.successful);
                                break;
                            case 2:
                                openResult = getString(R.string.Outdated);
                                break;
                            case 3:
                                openResult = getString(R.string.Transboundary);
                                break;
                            case 4:
                                openResult = getString(R.string.SpecComputer);
                                break;
                            case 5:
                                openResult = getString(R.string.disabled);
                                break;
                        }

                        OutSendRecordBean bean = new OutSendRecordBean(
                                id,
                                outFileId,
                                reqIp,
                                reqAddress,
                                reqTime,
                                computerName,
                                openIp,
                                openMac,
                                ack,
                                -1,
                                "",
                                createTime,
                                updateTime,
                                "",
                                productCode,
                                fileName,
                                staffAccount,
                                depName,
                                uuid,
                                openResult
                        );

                        mDecodeLists.add(bean);
                    }
                } else {
                    // The status code is mapped to a message for the alert. A non-numeric status
                    // throws and is logged by the catch below.
                    String statusMessage = Content.getStatContent(mActivity, Integer.valueOf(status));
                    PlatformUtils.showAlert(mActivity, statusMessage);
                }
                isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((OutSendRecordManageActivity) mActivity).dismissProgressDialog();
    }


    // 滚动条监听
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling stops with the last row visible and the row
        // count is a whole multiple of the page size. If the page size were 20, 40 rows with the
        // last one visible would trigger a load, but 35 rows means the final partial page has
        // already arrived.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if ((view.getLastVisiblePosition() + 1) % IConstant.PAGEMAXNUM == 0) {
                    // 解决重复执行
                    if (curScolCount != view.getCount()) {
                        curScolCount = view.getCount();
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }

            // Stops once the list already holds every record the server reported.
            if (view.getCount() >= mTotalNum) {
                return;
            }

            ((OutSendRecordManageActivity)mActivity).showProgressDialog(getString(R.string.loading), false);
            httpRequestTotalNums = 0;
            // Reuses the stored filters. The page number comes from httpRequestedNum, which only
            // grows when a reply succeeds.
            QueryOutSendRecordHTTP_Ex(m_strStartTime, m_strEndTime, m_strFileName, m_strDepartment, m_strFabricator);
        }

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
