/*
 * Shows a paged, pull-to-refresh list of software records fetched from the server and lets the
 * user batch-delete the checked ones. initData resets paging and clears the lists, then
 * QuerySoftWareHTTP asks for the next page. getQuerySoftWareResult decrypts each page, appends its
 * beans both to mDecodeLists, which backs the adapter, and to the app-wide
 * PlatformApp.mDecodeSoftWareLists, and advances the paging counters. onScrollStateChanged
 * requests further pages, while batchApprovalAction opens a bottom menu whose delete action sends
 * the checked ids through DelSoftWareHTTP_Ex, whose callback reloads from page one.
 * onActivityCreated must follow onCreateView because initUI reads the inflated view, and most
 * callbacks cast mActivity to OutSendFileDetailActivity without checking.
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
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives AloneProcessHttp results through the listener interfaces registered in initHttp, and
 * receives list scroll events to drive paging.
 */
public class SoftWareFragment extends Fragment implements
        AloneProcessHttp.ProDelSoftWare, AloneProcessHttp.ProDelSoftWare_Ex,
        AbsListView.OnScrollListener, AloneProcessHttp.ProQuerySoftWare {
    public Handler handler;
    private View inflate;
    /**
     * Passed to the adapter by reference in initUI, so it is filled and cleared in place and a
     * notifyDataSetChanged call shows the change.
     */
    private ArrayList<SoftWareBean> mDecodeLists = new ArrayList<SoftWareBean>();
    private HashMap<Integer, SoftWareBean> mHashMap = new HashMap<>();

    private Activity mActivity;
    private PlatformApp mApplication;
    private SoftWareAdapter mAdapter;
    private TextView mViewEempty;

    private AloneProcessHttp mProcessHttp;
    /**
     * Total record count from the last page response; onScrollStateChanged compares the row count
     * with it to decide whether more pages exist.
     */
    private int mTotalNum;
    private int httpRequestTotalNums;
    /**
     * Count of pages loaded so far, so the next query asks for page httpRequestedNum + 1; initData
     * sets it back to 0.
     */
    private int httpRequestedNum;

    /**
     * Row count when the last scroll-triggered load began; if the list stops at the same bottom
     * again before new rows arrive, the same page is not requested twice.
     */
    private int curScolCount;
    private View topAnchor;
    private View viewBottom;

    public SoftWareFragment() {
    }

    public static SoftWareFragment newInstance() {
        SoftWareFragment fragment = new SoftWareFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and returned again on later calls, so initBundle and initBroad
        // also run only on the first call.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_outsend_file, container, false);
            initBundle();
            initBroad();
        }
        return inflate;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mApplication = (PlatformApp) mActivity.getApplication();
        // initUI must come first because initData uses mAdapter and viewBottom, and initHttp must
        // precede initData because QuerySoftWareHTTP calls mProcessHttp.
        initUI();
        initUI_for_Size();
        initHttp();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void initBundle() {
    }

    private void initBroad() {
    }

    /**
     * Does the same closing work as batchApprovalAction with a flag other than 1, then also asks
     * the host activity to switch to tab 2.
     */
    public void batchApprovalAction_Hide() {
        DelBottomMenuPopWin menuPopWin = DelBottomMenuPopWin.getInstance(mActivity);
        viewBottom.setVisibility(View.GONE);
        // 底部批量审批弹出
        if (menuPopWin.isShowing()) {
            menuPopWin.dismiss();
        }
        //刷新结果数据
        if (mAdapter != null) {
            mAdapter.setAllCB(false);
            mAdapter.cleanMap();
        }
        ((OutSendFileDetailActivity) mActivity).onTabChanged(2);
    }

    /**
     * 批量审批按钮点击
     *
     * @param flag 0:关闭，1:批量审批
     */
    public void batchApprovalAction(int flag) {
        // With no loaded records there is nothing to select, so only the activity's right-button
        // text is reset and no menu opens.
        if (mDecodeLists.size() == 0) {
            if (mActivity != null) {
                ((OutSendFileDetailActivity) mActivity).SetRithtBtnText();
            }
            return;
        }
        final DelBottomMenuPopWin menuPopWin = DelBottomMenuPopWin.getInstance(mActivity);
        if (flag == 1) {
            viewBottom.setVisibility(View.VISIBLE);
            // 底部批量审批弹出
            menuPopWin.setShowType(2);
            mAdapter.notifyDataSetChanged();
            menuPopWin.setOnFirstListener(getString(R.string.action_delete), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletion is refused when nothing is checked or when more than
                    // IConstant.APPROVAL_MAXNUM rows are checked; the limit is formatted into the
                    // message, so with a limit of N, N + 1 checked rows show it.
                    if (mAdapter.getCheckedData().size() == 0) {
                        ToastUtil.show(mActivity, getString(R.string.selector_Software));
                        return;
                    }
                    if (mAdapter.getCheckedData().size() > IConstant.APPROVAL_MAXNUM) {
                        ToastUtil.show(mActivity, String.format(getString(R.string.del_deal_max), IConstant.APPROVAL_MAXNUM));
                        return;
                    }
                    final BaseDialog baseDialog = new BaseDialog(mActivity);
                    baseDialog.setTitle(R.string.note);
                    baseDialog.setMessage(getString(R.string.delSoftwareNote));
                    baseDialog.setNegativeButton(null);
                    baseDialog.setPositiveButton(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // All checked ids go into one JSON array and one request; the counters
                            // reset here and getDelSoftWareResult_Ex increments
                            // m_iDeledSoftWareCounts once per callback. The dialog is dismissed
                            // only if building and sending do not throw.
                            HashMap<Integer, SoftWareBean> mHashMap = mAdapter.getCheckedData();
                            m_iDelSoftWareCounts = mHashMap.size();
                            m_iDeledSoftWareCounts = 0;
                            m_iDelSoftWareCounts_Suc = 0;
                            JSONArray m_idsArray;
                            m_idsArray = new JSONArray();

                            try {
                                for (Map.Entry<Integer, SoftWareBean> entry : mHashMap.entrySet()) {
                                    m_idsArray.put(entry.getValue().getId());
                                }
                                DelSoftWareHTTP_Ex(m_idsArray);
                                baseDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            menuPopWin.setOnCBListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup's checkbox state and the adapter's select-all flag are set in
                    // opposite directions: a checked popup becomes unchecked while every row is
                    // checked, and the reverse.
                    if (menuPopWin.isChecked()) {
                        menuPopWin.setCheck(false);
                        mAdapter.setAllCB(true);
                    } else {
                        menuPopWin.setCheck(true);
                        mAdapter.setAllCB(false);
                    }
                }
            });
            // The menu is anchored to topAnchor from the inflated layout.
            menuPopWin.showBottom(topAnchor);
        } else {
            // Any flag other than 1 closes the menu, hides the bottom area and clears every row
            // selection.
            viewBottom.setVisibility(View.GONE);
            // 底部批量审批弹出
            if (menuPopWin.isShowing()) {
                menuPopWin.dismiss();
            }
            //刷新结果数据
            if (mAdapter != null) {
                mAdapter.setAllCB(false);
                mAdapter.cleanMap();
            }
        }
    }

    /**
     * A new AloneProcessHttp is created for each onActivityCreated, with this fragment registered
     * for the query and both delete callbacks.
     */
    private void initHttp() {
        mProcessHttp = new AloneProcessHttp(getActivity());
        mProcessHttp.setOnDelSoftWareListen(SoftWareFragment.this);
        mProcessHttp.setOnDelSoftWareListen_Ex(SoftWareFragment.this);
        mProcessHttp.setOnQuerySoftWareListen(SoftWareFragment.this);
    }

    /**
     * Rebuilds the list from page one: counters go to zero and both the local and the shared
     * app-level lists are cleared before the request, so a refresh or a post-delete reload
     * replaces the rows. The progress dialog shown here is dismissed in getQuerySoftWareResult.
     */
    public void initData() {
        viewBottom.setVisibility(View.GONE);
        httpRequestedNum = 0;
        httpRequestTotalNums = 0;
        curScolCount = 0;
        mDecodeLists.clear();
        PlatformApp.mDecodeSoftWareLists.clear();
        //刷新结果数据
        mAdapter.cleanMap();
        mAdapter.notifyDataSetChanged();

        QuerySoftWareHTTP();

        if (mActivity instanceof OutSendFileDetailActivity) {
            ((OutSendFileDetailActivity) mActivity).showProgressDialog(getString(R.string.loading), false);
        }
    }

    private void initUI_for_Size() {
        // iFontSize 1, 2 and 3 select big, middle and small layouts; 0 and every other value fall
        // back to the default.
        switch (platformConfig.iFontSize) {
            case 1:
                initUI_Big_Size();
                break;
            case 2:
                initUI_Mid_Size();
                break;
            case 3:
                initUI_Small_Size();
                break;
            case 0:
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
        viewBottom = inflate.findViewById(R.id.viewBottom);
        topAnchor = inflate.findViewById(R.id.topAnchor);
        // The toolbar inside this shared layout is hidden for this fragment.
        inflate.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
        mViewEempty = inflate.findViewById(R.id.viewEempty);

        final SwipeRefreshLayout swipeLayout = inflate.findViewById(R.id.swipeRefreshLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, because initData shows its own progress
                // dialog while loading.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                initData();
            }
        });

        ListView listView = inflate.findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        mAdapter = new SoftWareAdapter((OutSendFileDetailActivity) mActivity, listView, this);
        mAdapter.setList(mDecodeLists);
        listView.setAdapter(mAdapter);
    }

    /**
     * Shows the empty view only when no rows are loaded, and notifies the adapter so rows appended
     * by a query appear; it runs after every parsed query response, including failed ones.
     */
    private void isEmpty() {
        mViewEempty.setVisibility(mDecodeLists.size() > 0 ? View.GONE
                : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    private String m_Uuid;

    /**
     * The uuid is sent as a filter on every query, so it must be set before initData runs; unset,
     * null is sent.
     */
    public void SetUuid(String uuid) {
        m_Uuid = uuid;
    }

    private String m_strSeed;
    private String m_strSeed_Del;
    private int m_iDelSoftWareCounts = 0;
    private int m_iDelSoftWareCounts_Suc = 0;
    private int m_iDeledSoftWareCounts = 0;

    /**
     * Each request is signed with the MD5 of the key, the company number and the current time in
     * milliseconds, and the same time string is sent, so that the signature can be recomputed from
     * the request; the seed is kept in m_strSeed_Del.
     */
    public void DelSoftWareHTTP_Ex(JSONArray ids) {
        String CompanyNumber = PlatformApp.strCurCompanyNumber;
        String Requesttime = System.currentTimeMillis() + "";
        String privateKey = "YOUR_PRIVATE_KEY";
        String hmac = privateKey + CompanyNumber + Requesttime;
        m_strSeed_Del = AloneProcessHttp.stringToMD5(hmac);
        mProcessHttp.DelSoftWare_Ex(Requesttime, platformConfig.UserId, ids, m_strSeed_Del,
                CompanyNumber);
    }

    /**
     * Same signing as DelSoftWareHTTP_Ex but the ids go as one string, and the result arrives in
     * getDelSoftWareResult.
     */
    public void DelSoftWareHTTP(String ids) {
        String CompanyNumber = PlatformApp.strCurCompanyNumber;
        String Requesttime = System.currentTimeMillis() + "";
        String privateKey = "YOUR_PRIVATE_KEY";
        String hmac = privateKey + CompanyNumber + Requesttime;
        m_strSeed_Del = AloneProcessHttp.stringToMD5(hmac);
        mProcessHttp.DelSoftWare(Requesttime, platformConfig.UserId, ids, m_strSeed_Del,
                CompanyNumber);
    }

    private void QuerySoftWareHTTP() {
        String CompanyNumber = PlatformApp.strCurCompanyNumber;
        String Requesttime = System.currentTimeMillis() + "";
        String privateKey = "YOUR_PRIVATE_KEY";
        String hmac = privateKey + CompanyNumber + Requesttime;
        // The seed is stored because the response data is decrypted with it in
        // getQuerySoftWareResult.
        m_strSeed = AloneProcessHttp.stringToMD5(hmac);
        // Requests page httpRequestedNum + 1 with IConstant.PAGEMAXNUM rows and two null filters.
        mProcessHttp.QuerySoftWare(Requesttime, platformConfig.UserId,
                null, null, m_Uuid, httpRequestedNum + 1,
                IConstant.PAGEMAXNUM, m_strSeed, CompanyNumber);
    }

    @Override
    public void getDelSoftWareResult_Ex(String result, String message,
                                        boolean success) {
        // Counted for every callback, whether or not the deletion succeeded.
        m_iDeledSoftWareCounts = m_iDeledSoftWareCounts + 1;
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // On status "200" the list is reloaded from page one and the menu is closed; any
                // other status must parse as an int to pick a message, otherwise the catch shows
                // the generic failure toast.
                if (status.equals("200")) {
                    ToastUtil.show(mActivity, getString(R.string.delSuc));

                    initData();
                    batchApprovalAction_Hide();
                    ((OutSendFileDetailActivity) mActivity).SetRithtBtnText();
                } else {
                    String statContent = Content.getStatContent(mActivity, Integer.parseInt(status));
                    ToastUtil.show(mActivity, statContent);
                }
            } catch (Exception e) {
                ToastUtil.show(mActivity, -1, getString(R.string.actionFail));
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(mActivity, -1, getString(R.string.actionExecuFail));
        }
    }

    @Override
    public void getDelSoftWareResult(String result, String message,
                                     boolean success) {

        // Unlike the _Ex callback, the menu is closed first for every outcome, and a non-200
        // status is shown as an alert rather than a toast.
        batchApprovalAction_Hide();
        ((OutSendFileDetailActivity) mActivity).SetRithtBtnText();
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                if (status.equals("200")) {
                    ToastUtil.show(mActivity, getString(R.string.delSuc));
                    initData();
                } else {
                    String statContent = Content.getStatContent(mActivity, Integer.valueOf(status));
                    PlatformUtils.showAlert(mActivity, statContent);
                }
            } catch (Exception e) {
                ToastUtil.show(mActivity, -1, getString(R.string.actionFail));
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(mActivity, -1, getString(R.string.actionExecuFail));
        }
    }

    @Override
    public void getQuerySoftWareResult(String result, String message,
                                       boolean success) {
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                if (status.equals("200")) {
                    String data = jsonObject.getString("data");
                    // The data field is decrypted with the seed of the request that produced this
                    // response.
                    String decodedata = AloneProcessHttp.decrypt(data, m_strSeed);

                    JSONObject decodejsonObject = new JSONObject(decodedata);
                    // Each of these keys must be present, since getInt throws when one is missing
                    // and the whole page then falls to the catch without being appended.
                    int pageNo = decodejsonObject.getInt("pageNo");
                    int pageSize = decodejsonObject.getInt("pageSize");
                    int total = decodejsonObject.getInt("total");
                    int totalPage = decodejsonObject.getInt("totalPage");
                    mTotalNum = total;
                    httpRequestTotalNums = totalPage;
                    // Advanced only after a successful parse, so a page that failed is requested
                    // again on the next load.
                    httpRequestedNum = httpRequestedNum + 1;
                    JSONArray m_JSONArray = decodejsonObject.getJSONArray("list");

                    for (int m = 0; m < m_JSONArray.length(); m++) {
                        JSONObject decodejsonObject2 = m_JSONArray.getJSONObject(m);
                        String id = decodejsonObject2.getString("id");
                        String uuid = decodejsonObject2.getString("uuid");
                        int isSzSoftName = decodejsonObject2.getInt("isSzSoftName");
                        int isSzSoftSig = decodejsonObject2.getInt("isSzSoftSig");
                        int isSzSoftMD5 = decodejsonObject2.getInt("isSzSoftMD5");
                        String szDescriptor = decodejsonObject2.getString("szDescriptor");
                        String szSoftName = decodejsonObject2.getString("szSoftName");
                        String szSoftSig = decodejsonObject2.getString("szSoftSig");
                        String szSoftMD5 = decodejsonObject2.getString("szSoftMD5");
                        // Every bean built from a query result gets an empty second uuid.
                        String uuid_2 = "";
                        SoftWareBean m_SoftWareBean = new SoftWareBean(id, uuid,
                                isSzSoftName, isSzSoftSig, isSzSoftMD5,
                                szDescriptor, szSoftName, szSoftSig, szSoftMD5, uuid_2);
                        mDecodeLists.add(m_SoftWareBean);
                        PlatformApp.mDecodeSoftWareLists.add(m_SoftWareBean);
                    }
                } else {
                    String statContent = Content.getStatContent(mActivity, Integer.valueOf(status));
                    PlatformUtils.showAlert(mActivity, statContent);
                }
                isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                isEmpty();
                ToastUtil.show(mActivity, -1, getString(R.string.actionFail));
            }
        }
        ((OutSendFileDetailActivity) mActivity).dismissProgressDialog();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops with the last row visible and the row count is a
        // whole number of pages: with a page size of 20, 40 rows give (39 + 1) % 20 == 0 and
        // trigger, while 35 rows, a short last page, do not.
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && (view.getLastVisiblePosition() + 1) % (IConstant.PAGEMAXNUM) == 0) {
            if (curScolCount == view.getCount()) {
                return;
            }
            curScolCount = view.getCount();
            // Once the row count reaches mTotalNum, for example 40 of 40, no further page is
            // requested.
            if (view.getCount() < mTotalNum) {
                ((OutSendFileDetailActivity) mActivity).showProgressDialog(getString(R.string.loading), false);
                httpRequestTotalNums = 0;
                QuerySoftWareHTTP();
            }
        }
    }

    /**
     * Required by OnScrollListener; paging uses only the scroll-state callback.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
