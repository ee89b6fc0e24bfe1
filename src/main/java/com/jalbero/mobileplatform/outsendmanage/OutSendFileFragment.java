/*
 * Shows a paged list of machine-code records fetched from the approval API and lets the user
 * select rows and batch-delete them through a bottom popup menu. onActivityCreated wires things up
 * in a fixed order: find the views, set up the adapter and API callbacks, then run the first
 * refresh. Every request is signed with an MD5 of a fixed key, the company number and the current
 * time. The list request's signature is kept in listSign and later used as the AES key to decrypt
 * that query's reply. Rows are kept both in machineCodes, which the adapter shows, and in
 * PlatformApp.mDecodeLists. The host activity is cast to OutSendFileDetailActivity throughout, so
 * it must be that class.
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
import com.jalbero.mobileplatform.viewer.ConfirmDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered in initApi as the receiver for all three ApprovalApi callbacks and in findViews as
 * the list's scroll listener, so every server reply and paging trigger comes back to this
 * instance.
 */
public class OutSendFileFragment extends Fragment implements AbsListView.OnScrollListener, ApprovalApi.DeleteMachineCodeCallback,
        ApprovalApi.BatchDeleteMachineCodeCallback, ApprovalApi.MachineCodeCallback {
    private Activity activity;
    private View rootView;
    private PlatformApp app;
    private ApprovalApi approvalApi;
    /**
     * onQueryResult decrypts the reply with this value, so it must belong to the query whose reply
     * is being read.
     */
    private String listSign;
    private TextView emptyView;
    /**
     * The adapter gets this same list object in findViews, so adding rows here and calling
     * notifyDataSetChanged is enough to show them.
     */
    private ArrayList<MachineCodeBean> machineCodes = new ArrayList<>();
    private MachineCodeAdapter machineCodeAdapter;
    /**
     * Counts the pages already loaded: loadPage asks for pageNo + 1, and onQueryResult raises it
     * only on a 200 reply, so after two loaded pages the next request is for page 3.
     */
    private int pageNo;
    private int totalPages;
    /**
     * Set from the server's total; onScrollStateChanged compares it with the row count to decide
     * whether another page exists.
     */
    private int totalCount;
    /**
     * Row count at the last scroll-triggered request; scrolling to the end again before the list
     * grows then sends no duplicate request.
     */
    private int lastListCount;
    private String filterText;
    private String deleteSign;
    //计数器
    private int deleteTotal = 0;//需要删除的总数
    private int deleteSucceeded = 0;//删除成功的数量
    private int deleteFinished = 0;//操作完成的数量，不管是否成功
    // 底部操作条
    private View bottomBar;
    /**
     * Anchor view that the DelBottomMenu popup is shown against in edit mode.
     */
    private View topAnchor;

    /**
     * The arguments bundle stays empty, and no shown code reads it back.
     */
    public static OutSendFileFragment newInstance() {
        OutSendFileFragment fragment = new OutSendFileFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the first inflated tree, so a later onCreateView returns the same views, listeners
        // and adapter instead of building new ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_outsend_file, container, false);
            initViews();
            initListeners();
        }
        return rootView;
    }

    private void initListeners() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity must be set before findViews, because the adapter constructor there casts it;
        // initApi must run before refresh, because refresh calls loadPage, which uses approvalApi.
        activity = getActivity();
        app = (PlatformApp) activity.getApplication();
        findViews();
        initMode();
        initApi();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Undoes edit mode: hides the bar, closes the shared popup, clears every checkbox and the
     * selection map, then tells the activity to switch to tab 1.
     */
    public void exitEditMode() {
        DelBottomMenu delBottomMenu = DelBottomMenu.getInstance(activity);

        bottomBar.setVisibility(View.GONE);

        if (delBottomMenu.isShowing()) {
            delBottomMenu.dismiss();
        }
        if (machineCodeAdapter != null) {
            machineCodeAdapter.setAllCB(false);
            machineCodeAdapter.cleanMap();
        }

        ((OutSendFileDetailActivity) activity).onTabChanged(1);
    }

    /**
     * type 1 enters edit mode and any other value leaves it; with an empty list neither happens
     * and only the activity's top-right button text is reset.
     */
    public void setEditMode(int type) {

        if (machineCodes.size() == 0) {
            if (activity != null) {
                ((OutSendFileDetailActivity)activity).SetRithtBtnText();// 没有数据时右上角恢复为"编辑"
            }
        } else {
            DelBottomMenu delBottomMenu = DelBottomMenu.getInstance(activity);

            if (type == 1) { //编辑模式

                bottomBar.setVisibility(View.VISIBLE);

                delBottomMenu.setMode(2);
                machineCodeAdapter.notifyDataSetChanged();
                delBottomMenu.setFirstButton(getString(R.string.action_delete), new View.OnClickListener() { // 删除按钮事件
                    @Override
                    public void onClick(View v) {
                        // Checks the number of selected rows: none gives a toast, more than
                        // MAX_CHECKED gives a toast naming the limit, and anything in between asks
                        // for confirmation.
                        if (machineCodeAdapter.getCheckedData().size() == 0) {
                            ToastUtil.show(activity, getString(R.string.selector_delMachineCode));
                        } else if (machineCodeAdapter.getCheckedData().size() > ApprovalConstants.MAX_CHECKED) {
                            ToastUtil.show(activity, String.format(getString(R.string.del_deal_max), ApprovalConstants.MAX_CHECKED));
                        } else {
                            ConfirmDialog dialog = new ConfirmDialog(activity);

                            dialog.setTitle(R.string.note);
                            dialog.setMessage(getString(R.string.delMachineCodeNote));
                            dialog.setCancelListener(null);
                            dialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<Integer, MachineCodeBean> machineCodeBeans = machineCodeAdapter.getCheckedData();
                                    //执行批量删除操作
                                    deleteTotal = machineCodeBeans.size();
                                    // The counters restart for each batch; onBatchDeleteResult
                                    // raises deleteFinished once per reply.
                                    deleteFinished = 0;
                                    deleteSucceeded = 0;
                                    // Collects the ids of the checked beans into a JSON array; the
                                    // order follows the HashMap's iteration, not the list order.
                                    JSONArray array = new JSONArray();
                                    try {
                                        for (Map.Entry<Integer, MachineCodeBean> entry : machineCodeBeans.entrySet()) {
                                            array.put(entry.getValue().getId());
                                        }
                                        deleteMachineCodes(array);
                                        // The dialog closes only if building and sending the
                                        // request did not throw.
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });


                // Copies the menu's select-all state onto every row through setAllCB.
                delBottomMenu.setSelectAllListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The box has already toggled when this runs, so it keeps the state that the tap gave it.
                        if (delBottomMenu.isAllChecked()) {
                            delBottomMenu.setAllChecked(true);
                            machineCodeAdapter.setAllCB(true);
                        } else {
                            delBottomMenu.setAllChecked(false);
                            machineCodeAdapter.setAllCB(false);
                        }
                    }
                });

                // The popup is shown only after both listeners are set, so its buttons work from
                // the first tap.
                delBottomMenu.show(topAnchor);
            } else {
                // Leaving edit mode here does the same cleanup as exitEditMode but does not notify
                // the activity's tabs.
                bottomBar.setVisibility(View.GONE);

                if (delBottomMenu.isShowing()) {
                    delBottomMenu.dismiss();
                }
                if (machineCodeAdapter != null) {
                    machineCodeAdapter.setAllCB(false);
                    machineCodeAdapter.cleanMap();
                }
            }
        }
    }

    private void initViews() {
    }

    private void initApi() {
        approvalApi = new ApprovalApi(getActivity());
        approvalApi.setMachineCodeListener(this);
        approvalApi.setDeleteMachineCodeListener(this);
        approvalApi.setBatchDeleteMachineCodeListener(this);

    }


    /**
     * Starts over from page 1: the paging counters, both row lists and the selection map are
     * cleared before loadPage. Setting lastListCount to 0 lets scroll paging fire again. The
     * progress dialog opened here is closed in onQueryResult.
     */
    public void refresh() {
        bottomBar.setVisibility(View.GONE);
        pageNo = 0;
        totalPages = 0;
        lastListCount = 0;

        machineCodes.clear();
        PlatformApp.mDecodeLists.clear();
        machineCodeAdapter.cleanMap();

        loadPage();

        if (activity instanceof OutSendFileDetailActivity) {
            ((OutSendFileDetailActivity) activity).showProgressDialog(getString(R.string.loading), false);
        }
    }

    private void initMode() {
        // Font sizes 0 and any unknown value fall through to the default layout mode.
        switch (platformConfig.iFontSize) {
            case 1:
                initModeOne();
                break;
            case 2:
                initModeTwo();
                break;
            case 3:
                initModeThree();
                break;
            case 0:
            default:
                initModeDefault();
                break;
        }
    }

    private void initModeDefault() {
    }

    private void initModeOne() {
    }

    private void initModeTwo() {
    }

    private void initModeThree() {
    }

    private void findViews() {
        bottomBar = rootView.findViewById(R.id.viewBottom);
        topAnchor = rootView.findViewById(R.id.topAnchor);

        rootView.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);

        emptyView = (TextView) rootView.findViewById(R.id.viewEempty);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner at once; the progress dialog opened by refresh shows
                // loading instead.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                refresh();
            }
        });

        final ListView listView = (ListView) rootView.findViewById(R.id.listView);

        listView.setOnScrollListener(this);

        // Casting activity here is why findViews must run after onActivityCreated has set it.
        machineCodeAdapter = new MachineCodeAdapter((OutSendFileDetailActivity) activity, listView);
        machineCodeAdapter.setList(machineCodes);
        listView.setAdapter(machineCodeAdapter);
    }

    private void updateEmptyState() {
        // The empty-state text is visible exactly when there are no rows; notifying the adapter
        // here also shows any rows just added.
        emptyView.setVisibility((machineCodes.size() > 0) ? View.GONE : View.VISIBLE);
        machineCodeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Only stored; it takes effect with the next loadPage call, so callers need to call refresh to
     * apply it.
     */
    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    /**
     * Sends every id in the array in one batch request; the reply arrives in onBatchDeleteResult.
     */
    public void deleteMachineCodes(JSONArray array) {
        String bizCode = PlatformApp.strCurCompanyNumber;
        String szSign;
        // Epoch milliseconds as a decimal string; the same string is hashed and sent, so the sign
        // matches the timestamp in the request.
        String timestamp = "" + System.currentTimeMillis();
        szSign = ApprovalApi.md5Hex("APP_KEY_PLACEHOLDER" + bizCode + timestamp);

        deleteSign = szSign;
        approvalApi.batchDeleteMachineCodes(timestamp, platformConfig.UserId, array, szSign, bizCode);
    }

    /**
     * Deletes one record by id; the reply arrives in onResult.
     */
    public void deleteMachineCode(String recordId) {
        String bizCode = PlatformApp.strCurCompanyNumber;
        String szSign;
        String timestamp = "" + System.currentTimeMillis();
        szSign = ApprovalApi.md5Hex("APP_KEY_PLACEHOLDER" + bizCode + timestamp);

        deleteSign = szSign;
        approvalApi.deleteMachineCode(timestamp, platformConfig.UserId, recordId, szSign, bizCode);
    }

    //分页查询
    private void loadPage() {
        String szSign;
        String bizCode = PlatformApp.strCurCompanyNumber;
        String timestamp = "" + System.currentTimeMillis();
        szSign = ApprovalApi.md5Hex("APP_KEY_PLACEHOLDER" + bizCode + timestamp);

        listSign = szSign;
        // pageNo counts loaded pages, so pageNo + 1 is the next page; the two nulls send no value
        // for those query fields.
        approvalApi.queryMachineCodes(timestamp, platformConfig.UserId, null, null, filterText,
                pageNo + 1, ApprovalConstants.pageSize, szSign, bizCode);
    }


    @Override
    public void onBatchDeleteResult(String data, String timestamp, boolean succeed) {
        // Counted for every reply, whether or not it succeeded.
        deleteFinished++;

        if (succeed) {
            try {
                JSONObject root = new JSONObject(data);
                String returnCode = root.getString("status");
                // status is compared as a string; any other value is parsed as an int to look up
                // its message, and a non-numeric status throws into the catch, which shows
                // actionFail.
                if (returnCode.equals("200")) {
                    ToastUtil.show(activity, getString(R.string.delSuc));
                    // refresh hides the bar and clears the selection first, then exitEditMode
                    // closes the popup and resets the activity's tabs.
                    refresh();
                    exitEditMode();// 退出编辑模式
                    ((OutSendFileDetailActivity)activity).SetRithtBtnText();// 取消批量管理之后右上角恢复为"编辑"
                } else {
                    String message = ErrorMessages.getErrorMessage(activity, Integer.parseInt(returnCode));
                    ToastUtil.show(activity, message);
                }
            } catch (Exception e) {
                ToastUtil.show(activity, -1, getString(R.string.actionFail));
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResult(String response, String timestamp, boolean succeed) {
        // Edit mode is left before the reply is checked, so the UI resets on both success and
        // failure.
        exitEditMode();// 退出编辑模式
        ((OutSendFileDetailActivity)activity).SetRithtBtnText();// 取消批量管理之后右上角恢复为"编辑"
        if (succeed) {
            try {
                JSONObject root = new JSONObject(response);
                String returnCode = root.getString("status");
                if (returnCode.equals("200")) {
                    ToastUtil.show(activity, getString(R.string.delSuc));
                    refresh();
                } else {
                    String message = ErrorMessages.getErrorMessage(activity, Integer.valueOf(returnCode));
                    PlatformUtils.showAlert(activity, message);
                }
            } catch (Exception e) {
                ToastUtil.show(activity, -1, getString(R.string.actionFail));
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(activity, -1, getString(R.string.actionExecuFail));
        }
    }

    /**
     * The progress dialog is dismissed at the end in every case: transport failure, error status
     * or parse exception.
     */
    @Override
    public void onQueryResult(String data, String timestamp, boolean succeed) {
        if (succeed) {
            try {
                JSONObject root = new JSONObject(data);
                String returnCode = root.getString("status");
                if (returnCode.equals("200")) {
                    String base64 = root.getString("data");
                    // data holds base64 ciphertext whose key is the sign of the request that
                    // produced it.
                    String decryptJson = ApprovalApi.decryptAes(base64, listSign);
                    JSONObject listObj = new JSONObject(decryptJson);

                    // The values are thrown away, but getInt still throws if either key is missing
                    // or not a number, which stops the parse.
                    listObj.getInt("pageNo");
                    listObj.getInt("pageSize");
                    int total = listObj.getInt("total");
                    int totalPage = listObj.getInt("totalPage");

                    this.totalCount = total;
                    this.totalPages = totalPage;
                    // Advances only after a 200 reply, so a failed page is requested again by the
                    // next load.
                    this.pageNo++;

                    JSONArray array = listObj.getJSONArray("list");
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String uuid = object.getString("uuid");
                        String userName = object.getString("szUserName");
                        String machineCode = object.getString("szMachine");

                        MachineCodeBean bean = new MachineCodeBean(id, uuid, userName, machineCode, "");
                        this.machineCodes.add(bean);
                        // Mirrored into the app-wide list, which refresh clears along with
                        // machineCodes.
                        PlatformApp.mDecodeLists.add(bean);
                    }
                } else {
                    String message = ErrorMessages.getErrorMessage(activity, Integer.valueOf(returnCode));
                    PlatformUtils.showAlert(activity, message);
                }
                // Runs after both a 200 reply and an error status, but not after an exception.
                updateEmptyState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((OutSendFileDetailActivity) activity).dismissProgressDialog();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is decided only when scrolling stops, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            //判断listView是否滚动到最后一行,判断最后一行的标准是：
            //listView的最后一行Index==当前listView的总条数-1，因为listview的Index是从0开始
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                //判断下否还有下一页
                int onePageCount = ApprovalConstants.pageSize;
                  // Requests only when the visible row count is a whole number of pages. With
                  // pageSize 20 and 40 rows, the last index 39 gives 40 % 20 == 0, so a request is
                  // sent; a short last page of 35 rows gives 35 % 20 != 0, which ends paging.
                  if ((view.getLastVisiblePosition() + 1) % onePageCount == 0 && lastListCount != view.getCount()) {
                    // Recorded before the total check, so an idle stop at the same bottom does not
                    // trigger another check.
                    lastListCount = view.getCount();

                    // A further guard against the server's total: with 40 rows and a total of 55
                    // another page loads, and at 40 of 40 nothing is sent.
                    if (view.getCount() < totalCount) {
                        ((OutSendFileDetailActivity) activity).showProgressDialog(getString(R.string.loading), false);
                        totalPages = 0;
                        loadPage();
                    }
                }
            }
        }
    }

    /**
     * Required by OnScrollListener; all paging decisions are made in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
