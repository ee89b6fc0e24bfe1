/*
 * Shows a list of machine-code records that the server returns page by page, and lets the user
 * select rows and delete them in one batch. onActivityCreated sets up the views, then the
 * AloneProcessHttp client and its result callbacks, then calls initData to clear the paging state
 * and both lists and ask for page one. Each request is signed with an MD5 digest of a seed, the
 * company number and a timestamp, and the digest kept for the latest query is the key used to
 * decrypt its response. Rows are added both to this fragment's list and to the shared
 * PlatformApp.mDecodeLists. Scrolling to the end of a full page asks for the next page, and a
 * successful delete reloads from page one.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
 * Receives its own query, delete and batch-delete results as AloneProcessHttp callbacks, and list
 * scroll events for paging. The host activity is cast to OutSendFileDetailActivity throughout.
 */
public class MachineCodeFragment extends Fragment implements AloneProcessHttp.ProQueryMachineCode,AbsListView.OnScrollListener, AloneProcessHttp.ProDelMachineCode, AloneProcessHttp.ProDelMachineCode_Ex {
    /**
     * Root view is kept across onCreateView calls, so the layout is inflated only once per
     * fragment instance.
     */
    private View inflate;
    private Activity mActivity;
    private PlatformApp mApplication;
    private TextView mViewEempty;
    /**
     * The adapter is given this same list instance, so clearing or adding here and then calling
     * notifyDataSetChanged updates the rows.
     */
    private ArrayList<MachineCodeBean> mDecodeLists = new ArrayList<MachineCodeBean>();
    private MachineCodeAdapter mAdapter;
    private View topAnchor;
    private View viewBottom;

    /**
     * Counts pages loaded so far, and the next query asks for page httpRequestedNum + 1. After two
     * pages have loaded, the next request is for page 3.
     */
    private int httpRequestedNum;//记录已经请求的接口的次数。
    private int httpRequestTotalNums;//总共的页数

    private String m_Uuid;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private AloneProcessHttp  mProcessHttp;
    /**
     * Item count at the last load-more request, so that stopping again at the same bottom does not
     * send the same page twice.
     */
    private int curScolCount;

    /**
     * Digest sent with the most recent delete request, either the single or the batch kind.
     */
    private String m_strSeed_Del;//加密/解密密钥，唯一。
    /**
     * Set to the number of selected rows just before a batch delete is sent.
     */
    private int m_iDelMachineCodeCounts;//删除了多少条
    private int m_iDelMachineCodeCounts_Suc;//删除成功的条数
    /**
     * Reset to zero before each batch and raised once per call of getDelMachineCodeResult_Ex.
     */
    private int m_iDeledMachineCodeCounts;//请求了多少条
    /**
     * Total record count reported by the server; load-more stops once the list holds this many
     * rows.
     */
    private int mTotalNum;
    /**
     * Digest sent with the latest query; getQueryMachineCodeResult uses it to decrypt the response
     * data.
     */
    private String  m_strSeed;

    public MachineCodeFragment() {

    }

    public static MachineCodeFragment newInstance() {
        MachineCodeFragment fragment = new MachineCodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_outsend_file, container,false);
            initBundle();
            initBroad();
        }
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initUI builds mAdapter and finds viewBottom, and initData uses both.
        // initHttp must also run before initData sends the first query.
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mApplication = (PlatformApp) mActivity.getApplication();
        initUI();
        initUI_for_Size();
        initHttp();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 索引页批量审批的操作
     */
    public void batchApprovalAction_Hide() {
        // Leaves selection mode: hides the bottom bar and popup, unchecks all rows, then tells the
        // activity to switch to tab 1.
        DelBottomMenuPopWin menuPopWin = DelBottomMenuPopWin.getInstance(mActivity);
        viewBottom.setVisibility(View.GONE);
        if(menuPopWin.isShowing()){
            menuPopWin.dismiss();
        }
        if(mAdapter!=null){
            mAdapter.setAllCB(false);
            mAdapter.cleanMap();
        }

        ((OutSendFileDetailActivity) mActivity).onTabChanged(1);
    }

    /**
     * 索引页批量审批的操作
     */
    public void batchApprovalAction(int approvalType) {
        // With no rows loaded, selection mode is never entered; only the activity's right button
        // text is refreshed.
        if (mDecodeLists.size() == 0) {
            if(this.mActivity!=null) {
                ((OutSendFileDetailActivity) mActivity).SetRithtBtnText();
            }
            return ;
        }

        final DelBottomMenuPopWin menuPopWin = DelBottomMenuPopWin.getInstance(mActivity);
        // Type 1 enters selection mode. Any other value leaves it the same way
        // batchApprovalAction_Hide does, but without the tab change.
        if (approvalType == 1) {
            viewBottom.setVisibility(View.VISIBLE);
            menuPopWin.setShowType(2);
            // Redraws the rows now that selection mode is on.
            mAdapter.notifyDataSetChanged();
            menuPopWin.setOnFirstListener(getString(R.string.action_delete), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //需要调用接口。
                    //1、先判断有没有选择对象
                    if(mAdapter.getCheckedData().size()==0) {
                        ToastUtil.show(mActivity,getString(R.string.selector_delMachineCode));
                        return;
                    }else if(mAdapter.getCheckedData().size()> IConstant.APPROVAL_MAXNUM){
                        ToastUtil.show(mActivity,String.format(getString(R.string.del_deal_max),IConstant.APPROVAL_MAXNUM));
                        return;                        
                    }

                    // The user must confirm before any request is sent.
                    final BaseDialog baseDialog = new BaseDialog(mActivity);
                    baseDialog.setTitle(R.string.note);
                    baseDialog.setMessage(getString(R.string.delMachineCodeNote));
                    baseDialog.setNegativeButton(null);

                    baseDialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<Integer, MachineCodeBean> checkedData = mAdapter.getCheckedData();
                            // Batch counters are reset here so that results from an earlier batch
                            // are not counted again.
                            m_iDelMachineCodeCounts= checkedData.size();
                            m_iDeledMachineCodeCounts =0;
                            m_iDelMachineCodeCounts_Suc=0;

                            JSONArray array = new JSONArray();
                            try {
                                // Only the ids of the checked beans are sent, in the map's
                                // iteration order, as one JSON array.
                                for (Map.Entry<Integer, MachineCodeBean> entry:checkedData.entrySet()) {
                                    array.put(entry.getValue().getId());
                                }
                                DelMachineCodeHTTP_Ex(array);
                                // The dialog closes only after the request is sent; if building
                                // the array throws, the dialog stays open.
                                baseDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            // Each tap flips the popup's check flag and passes its previous state to setAllCB, so
            // a checked popup selects every row and an unchecked one clears them.
            menuPopWin.setOnCBListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuPopWin.isChecked()) {
                        menuPopWin.setCheck(false);
                        mAdapter.setAllCB(true);
                    } else {
                        menuPopWin.setCheck(true);
                        mAdapter.setAllCB(false);
                    }
                }
            });
            menuPopWin.showBottom(topAnchor);
        } else {
            viewBottom.setVisibility(View.GONE);
            if(menuPopWin.isShowing()){
                menuPopWin.dismiss();
            }
            if(mAdapter!=null){
                mAdapter.setAllCB(false);
                mAdapter.cleanMap();
            }
        }
    }

    private void initBroad() {

    }

    /**
     * 初始化 intent 传递过来的数据
     */
    private void initBundle() {

    }

    /**
     * 通信相关的操作
     */
    private void initHttp() {
        mProcessHttp=new AloneProcessHttp(getActivity());
        // One client serves all three callbacks, and every result comes back to this fragment.
        mProcessHttp.setOnQueryOutSendListen(this);

        mProcessHttp.setOnDelMachineListen(this);
        mProcessHttp.setOnDelMachineListen_Ex(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Full reload: the page counters, both lists and the selection map are cleared before page
        // one is asked for. The progress dialog shown here is closed in getQueryMachineCodeResult.
        viewBottom.setVisibility(View.GONE);
        httpRequestedNum=0;
        httpRequestTotalNums=0;

        curScolCount=0;

        mDecodeLists.clear();
        // The app-wide static list is rebuilt together with the local one, so it holds the same
        // rows.
        PlatformApp.mDecodeLists.clear();

        mAdapter.cleanMap();
        mAdapter.notifyDataSetChanged();
        QueryMachineCodeHTTP();
        if(mActivity instanceof OutSendFileDetailActivity) {
            ((OutSendFileDetailActivity) mActivity).showProgressDialog(getString(R.string.loading),false);
        }
    }

    //对不同的字号显示的不同的情况进行适配。
    private void initUI_for_Size(){
        // A font size of 0 or any value outside 0 to 3 uses the default layout.
        final int iFontSize =  platformConfig.iFontSize;

        switch (iFontSize){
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


    private void initUI_Default_Size(){

    }

    private void initUI_Big_Size(){

    }

    private void initUI_Mid_Size(){

    }

    private void initUI_Small_Size(){

    }

    /**
     * 初始化布局，设置监听事件
     */
    private void initUI() {
        viewBottom = inflate.findViewById(R.id.viewBottom);
        topAnchor = inflate.findViewById(R.id.topAnchor);
        // The toolbar in this layout is hidden; the host activity provides the title area.
        inflate.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
        mViewEempty=(TextView)inflate.findViewById(R.id.viewEempty);

        final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipeRefreshLayout);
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

        ListView listView = (ListView) inflate.findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        // The adapter keeps a reference to this fragment as well as the activity and list view.
        mAdapter = new MachineCodeAdapter((OutSendFileDetailActivity) mActivity, listView,this);
        mAdapter.setList(mDecodeLists);
        listView.setAdapter(mAdapter);
    }


    // 判断列表是否为空
    private void  isEmpty(){
        //界面提示信息相关的改变。
        mViewEempty.setVisibility(mDecodeLists.size()>0?View.GONE:View.VISIBLE);
        // Also refreshes the list, so this is called after every query result.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    public void SetUuid(String Uuid){
        this.m_Uuid  = Uuid;
    }
    //最新的删除码文的请求。
    public void DelMachineCodeHTTP_Ex(JSONArray ids) {
        // The digest is MD5 of seed, then company number, then timestamp, in that order. The same
        // timestamp and digest are sent so the server can check them. The result arrives in
        // getDelMachineCodeResult_Ex.
        String companyid = PlatformApp.strCurCompanyNumber;
        String timestamp=System.currentTimeMillis()+"";
        String feedback_seed ="YOUR_FEEDBACK_SEED";
        String seedContent = AloneProcessHttp.stringToMD5(feedback_seed+companyid+timestamp);
        m_strSeed_Del = seedContent;

        mProcessHttp.DelMachineCode_Ex(timestamp,
                platformConfig.UserId,
                ids,
                seedContent,companyid);
    }

    // 删除指定的码文
    public void DelMachineCodeHTTP(final String ids) {
        // Single-string variant; its result arrives in getDelMachineCodeResult.
        String companyid = PlatformApp.strCurCompanyNumber;
        String timestamp=System.currentTimeMillis()+"";
        String feedback_seed ="YOUR_FEEDBACK_SEED";
        String seedContent = AloneProcessHttp.stringToMD5(feedback_seed+companyid+timestamp);
        m_strSeed_Del = seedContent;

        mProcessHttp.DelMachineCode(timestamp,
                platformConfig.UserId,
                ids,
                seedContent,companyid);

    }

    // 查询码文
    private void QueryMachineCodeHTTP() {
        // A new digest is made for every page, and m_strSeed is replaced, so only the latest
        // query's response can be decrypted.
        String companyid = PlatformApp.strCurCompanyNumber;
        String timestamp=System.currentTimeMillis()+"";
        String feedback_seed ="YOUR_FEEDBACK_SEED";
        String seedContent = AloneProcessHttp.stringToMD5(feedback_seed+companyid+timestamp);
        m_strSeed = seedContent;

        // The page number is 1-based and pages are IConstant.PAGEMAXNUM rows long; the two null
        // arguments and m_Uuid are passed on unchanged.
        mProcessHttp.QueryMachineCode(timestamp,
                platformConfig.UserId,
                null,
                null,
                m_Uuid,
                httpRequestedNum + 1,
                IConstant.PAGEMAXNUM,
                seedContent,companyid);
    }

    @Override
    public void getDelMachineCodeResult_Ex(String data, String json, boolean isSuccess) {
        // Counted before checking the outcome, so failed responses are counted too.
        m_iDeledMachineCodeCounts++;

        if(isSuccess){
            try {
                JSONObject jsonObject = new JSONObject(data);
                String status = jsonObject.getString("status");

                // Status is compared as a string. On "200" the list reloads from page one and
                // selection mode closes. Any other status goes through Integer.parseInt, and a
                // non-numeric status throws into the catch and shows actionFail.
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
                ToastUtil.show(mActivity, -1,getString(R.string.actionFail));
                e.printStackTrace();
            }
        }else{
            // Selection mode is closed even when the request itself failed.
            batchApprovalAction_Hide();
            ((OutSendFileDetailActivity) mActivity).SetRithtBtnText();
            ToastUtil.show(mActivity, -1, getString(R.string.actionExecuFail));
        }
    }

    @Override
    public void getDelMachineCodeResult(String data, String json, boolean isSuccess) {
        // Selection mode always closes first, whatever the outcome. Unlike the batch variant,
        // error statuses are shown in an alert, not a toast.
        batchApprovalAction_Hide();
        ((OutSendFileDetailActivity) mActivity).SetRithtBtnText();

        if(isSuccess){
            try {
                JSONObject jsonObject = new JSONObject(data);
                String status = jsonObject.getString("status");

                if (status.equals("200")) {
                    ToastUtil.show(mActivity, getString(R.string.delSuc));
                    initData();
                } else {
                    String statContent = Content.getStatContent(mActivity, Integer.valueOf(status));
                    PlatformUtils.showAlert(mActivity, statContent);
                }
            } catch (Exception e) {
                ToastUtil.show(mActivity, -1,getString(R.string.actionFail));
                e.printStackTrace();
            }
        }else{
            ToastUtil.show(mActivity, -1, getString(R.string.actionExecuFail));
        }
    }

    @Override
    public void getQueryMachineCodeResult(String data, String json, boolean isSuccess) {
        if(isSuccess){
            try {
                JSONObject jsonObject = new JSONObject(data);
                String status = jsonObject.getString("status");
                if (status.equals("200")) {
                    // The payload is encrypted; it is decrypted with the digest sent with this
                    // query.
                    String _data = jsonObject.getString("data");
                    String decrypt = AloneProcessHttp.decrypt(_data, m_strSeed);
                    JSONObject decryptObj= new JSONObject(decrypt);

                    // Page number and size are not stored, but getInt throws if either is missing,
                    // and the whole response then counts as failed.
                    decryptObj.getInt("pageNo");
                    decryptObj.getInt("pageSize");
                    int total =decryptObj.getInt("total");
                    int totalpage =decryptObj.getInt("totalPage");

                    mTotalNum = total;//反馈的总条数。
                    httpRequestTotalNums = totalpage;//总页数
                    // Raised only for a decoded "200" response, so a failed page is asked for
                    // again on the next load.
                    httpRequestedNum++;// 是如果请求了一次之后，下一次是后面的一页。

                    JSONArray list = decryptObj.getJSONArray("list");

                    // Each entry must have id, uuid, szUserName and szMachine. A missing key
                    // throws partway through, and the entries already added stay in both lists.
                    for(int i=0;i<list.length();i++){
                        JSONObject member = list.getJSONObject(i);
                        String id = member.getString("id");
                        String uuid = member.getString("uuid");
                        String szUserName = member.getString("szUserName");
                        String szMachine = member.getString("szMachine");
                        MachineCodeBean machineCodeBean = new MachineCodeBean(id,uuid,szUserName,szMachine,"");
                        mDecodeLists.add(machineCodeBean);
                        PlatformApp.mDecodeLists.add(machineCodeBean);
                    }
                } else {
                    String statContent = Content.getStatContent(mActivity, Integer.valueOf(status));
                    PlatformUtils.showAlert(mActivity, statContent);
                }
                isEmpty();

            } catch (Exception e) {
                ToastUtil.show(mActivity, -1,getString(R.string.actionFail));
                isEmpty();
                e.printStackTrace();
            }
        }
        ((OutSendFileDetailActivity)mActivity).dismissProgressDialog();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more starts only when scrolling stops with the last row in view.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {//停止滑动且到达底部
            // With 20 rows per page, 40 loaded rows put the last position at 39, and 40 % 20 == 0,
            // so page 3 is asked for. With 45 rows the result is 46 % 20 != 0, meaning the last
            // page was short and nothing is sent.
            if ((view.getLastVisiblePosition() + 1) % IConstant.PAGEMAXNUM == 0) {//只在整页加载完成时请求下一页
                // Stopping again at the same bottom, with the same count, sends no second request.
                if(curScolCount!=view.getCount()) {
                    curScolCount=view.getCount();

                    // Once the list holds mTotalNum rows, no further pages are requested.
                    if (view.getCount() >= mTotalNum) {
                        //已加载全部数据
                    } else {
                        //加载更多的代码
                        ((OutSendFileDetailActivity)mActivity).showProgressDialog(getString(R.string.loading),false);
                        httpRequestTotalNums=0;
                        QueryMachineCodeHTTP();
                    }
                }
            }
        }
    }
}
