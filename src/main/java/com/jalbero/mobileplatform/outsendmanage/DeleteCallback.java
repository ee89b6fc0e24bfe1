/*
 * Shows a paged list of SoftWareBean records fetched through ApprovalApi and lets the user delete
 * records in a batch. onActivityCreated binds the views, registers this fragment as the API's
 * listener and calls refresh, which clears the list and asks for page 1. onQueryResult decrypts
 * each page and appends it, and stopping the scroll at the end of a full page asks for the next
 * one. setEditMode shows a bottom menu whose delete button sends the selected records' uuids
 * through deleteFiles, and the delete callbacks reload the list and leave edit mode. The code
 * casts the host activity to OutSendFileDetailActivity for progress dialogs, button text and tab
 * changes.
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself for three ApprovalApi callback interfaces and as the list's scroll listener, so
 * network results and paging decisions both come back to this instance.
 */
public class DeleteCallback extends Fragment implements AbsListView.OnScrollListener,
        ApprovalApi.DeleteSoftwareCallback, ApprovalApi.BatchDeleteSoftwareCallback, ApprovalApi.SoftwareCallback {
    private ApprovalApi approvalHelper;
    private OutSendFileAdapter2 adapter;
    private PlatformApp app;
    private View rootView;
    /**
     * Sign sent with the latest list query; onQueryResult also uses it as the AES key for the
     * returned data, so it must still match the query whose response is being decoded.
     */
    private String listSign;
    private String deleteSign;
    private int totalPage;
    /**
     * Number of pages loaded since the last refresh; loadPage requests pageIndex + 1, and only a
     * successful query advances it.
     */
    private int pageIndex;
    /**
     * List size at which the last scroll-triggered load was started, so stopping again at the same
     * bottom does not ask for the same page twice.
     */
    private int lastCount;
    /**
     * Record count reported by the server; scroll paging stops asking once the list holds this
     * many.
     */
    private int total;
    private View bottomView;
    private TextView emptyView;
    private String bizId;
    private View anchorView;
    private Activity activity;
    /**
     * Records shown in the list; this same list object is handed to the adapter in bindViews, and
     * refresh clears it.
     */
    private ArrayList<SoftWareBean> files = new ArrayList<SoftWareBean>();
    private HashMap<Integer, SoftWareBean> selectedItems = new HashMap<Integer, SoftWareBean>();


    /**
     * bizId is not in the bundle; it is supplied through setBizId and passed with every list
     * query.
     */
    public static DeleteCallback newInstance() {
        DeleteCallback fragment = new DeleteCallback();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so when the fragment's view is recreated the same
        // layout is returned and initView and initData run only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_outsend_file,
                    container, false);
            initView();
            initData();
        }
        return rootView;
    }

    private void initData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: activity must be set before bindViews casts it for the adapter, and both
        // the adapter and approvalHelper must exist before refresh uses them.
        activity = getActivity();
        app = (PlatformApp) activity.getApplication();
        bindViews();
        initMode();
        initApprovalHelper();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the bottom bar and menu, unchecks and clears every row, then calls the host's
     * onTabChanged with 2.
     */
    public void exitEditMode() {
        final DelBottomMenu delBottomMenu = DelBottomMenu.getInstance(activity);
        bottomView.setVisibility(View.GONE);
        if (delBottomMenu.isShowing()) {
            delBottomMenu.dismiss();
        }
        if (adapter != null) {
            adapter.setAllChecked(false);
            adapter.clearSelection();
        }
        ((OutSendFileDetailActivity) activity).onTabChanged(2);
    }

    /**
     * Mode 1 enters edit mode with the bottom delete menu; any other value leaves it. With no
     * records, edit mode is not entered and only the host's right button text is reset.
     */
    public void setEditMode(int mode) {
        if (files.size() == 0) {
            if (activity != null) {
                ((OutSendFileDetailActivity) activity).SetRithtBtnText();
            }
            return;
        }
        final DelBottomMenu delBottomMenu = DelBottomMenu.getInstance(activity);
        if (mode == 1) {
            bottomView.setVisibility(View.VISIBLE);
            delBottomMenu.setMode(2);
            adapter.notifyDataSetChanged();
            delBottomMenu.setFirstButton(getString(R.string.action_delete),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete is refused with a toast when nothing is selected or when more
                            // than ApprovalConstants.MAX_CHECKED rows are selected; the limit is
                            // inserted into the message text.
                            if (adapter.getSelectedItems().size() == 0) {
                                ToastUtil.show(activity,
                                        getString(R.string.selector_Software));
                                return;
                            } else if (adapter.getSelectedItems().size() > ApprovalConstants.MAX_CHECKED) {
                                ToastUtil.show(activity,
                                        String.format(getString(R.string.del_deal_max),
                                                ApprovalConstants.MAX_CHECKED));
                                return;
                            }
                            final ConfirmDialog dialog = new ConfirmDialog(activity);
                            dialog.setTitle(R.string.note);
                            dialog.setMessage(getString(R.string.delSoftwareNote));
                            dialog.setCancelListener(null);
                            dialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<Integer, SoftWareBean> items = adapter.getSelectedItems();
                                    // The batch counters are reset before each request, and the
                                    // uuid of every selected record goes into one JSONArray, so a
                                    // single batch call deletes them all.
                                    deleteTotal = items.size();
                                    responseCount = 0;
                                    deletedCount = 0;
                                    JSONArray fileIds = new JSONArray();
                                    try {
                                        Iterator iterator = items.entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry item = (Map.Entry) iterator.next();
                                            SoftWareBean file = (SoftWareBean) item.getValue();
                                            fileIds.put(file.getUuid());
                                        }
                                        deleteFiles(fileIds);
                                        // The dialog is dismissed only after the request is sent;
                                        // if collecting the uuids throws, the exception is printed
                                        // and the dialog stays open.
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
            delBottomMenu.setSelectAllListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when this runs, so it keeps the state that the tap gave it.
                    if (delBottomMenu.isAllChecked()) {
                        delBottomMenu.setAllChecked(true);
                        adapter.setAllChecked(true);
                    } else {
                        delBottomMenu.setAllChecked(false);
                        adapter.setAllChecked(false);
                    }
                }
            });
            delBottomMenu.show(anchorView);
        } else {
            // Same clean-up as exitEditMode, except that the host's tab is not changed.
            bottomView.setVisibility(View.GONE);
            if (delBottomMenu.isShowing()) {
                delBottomMenu.dismiss();
            }
            if (adapter != null) {
                adapter.setAllChecked(false);
                adapter.clearSelection();
            }
        }
    }

    private void initView() {
    }

    private void initApprovalHelper() {
        approvalHelper = new ApprovalApi(getActivity());
        approvalHelper.setDeleteSoftwareListener(this);
        approvalHelper.setBatchDeleteSoftwareListener(this);
        approvalHelper.setSoftwareListener(this);
    }

    public void refresh() {
        // Resets paging so loadPage asks for page 1 (pageIndex 0 + 1), and clears both the local
        // list and PlatformApp.mDecodeSoftWareLists, which onQueryResult fills with the same
        // records. It needs bindViews and initApprovalHelper to have run, since it uses
        // bottomView, adapter and approvalHelper.
        bottomView.setVisibility(View.GONE);
        pageIndex = 0;
        totalPage = 0;
        lastCount = 0;
        files.clear();
        PlatformApp.mDecodeSoftWareLists.clear();
        adapter.clearSelection();
        loadPage();
        if (activity instanceof OutSendFileDetailActivity) {
            ((OutSendFileDetailActivity) activity).showProgressDialog(getString(R.string.loading), false);
        }
    }


    private void initMode() {
        // Picks a variant from platformConfig.iFontSize: values 0 to 3 each call their own method,
        // and any other value falls back to the default one.
        switch (platformConfig.iFontSize) {
            case 0:
                applyDefaultMode();
                break;
            case 1:
                applyModeOne();
                break;
            case 2:
                applyModeTwo();
                break;
            case 3:
                applyModeThree();
                break;
            default:
                applyDefaultMode();
                break;
        }
    }

    private void applyDefaultMode() {
    }

    private void applyModeOne() {
    }

    private void applyModeTwo() {
    }

    private void applyModeThree() {
    }

    private void bindViews() {
        bottomView = rootView.findViewById(R.id.viewBottom);
        anchorView = rootView.findViewById(R.id.topAnchor);
        rootView.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);

        emptyView = (TextView) rootView.findViewById(R.id.viewEempty);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because refresh shows the host's progress
                // dialog while the first page loads.
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                refresh();
            }
        });

        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        // The adapter's constructor casts activity, so activity must already be set when bindViews
        // runs.
        adapter = new OutSendFileAdapter2((OutSendFileDetailActivity) activity, listView, this);
        adapter.setItems(files);
        listView.setAdapter(adapter);
    }

    private void updateEmptyView() {
        // The empty message shows exactly when no records are held; the adapter is then told to
        // redraw from the updated list.
        emptyView.setVisibility(files.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * Batch delete counters; the confirm handler resets all three, and onBatchDeleteResult adds
     * one to responseCount per response.
     */
    private int deleteTotal = 0;
    private int deletedCount = 0;
    private int responseCount = 0;


    /**
     * Each request is signed with the MD5 hex of a fixed prefix, the company number from
     * PlatformApp and the current time in milliseconds; the same time string and company number
     * are sent with the request.
     */
    public void deleteFiles(JSONArray uuids) {
        String ticket = PlatformApp.strCurCompanyNumber;
        String time = System.currentTimeMillis() + "";
        deleteSign = ApprovalApi.md5Hex("YOUR_APP_SECRET" + ticket + time);
        approvalHelper.batchDeleteSoftware(time, platformConfig.UserId, uuids, deleteSign, ticket);
    }

    /**
     * Deletes one record by id, using the same signing scheme as deleteFiles.
     */
    public void requestDelete(String softwareId) {
        String ticket = PlatformApp.strCurCompanyNumber;
        String time = System.currentTimeMillis() + "";
        deleteSign = ApprovalApi.md5Hex("YOUR_APP_SECRET" + ticket + time);
        approvalHelper.deleteSoftware(time, platformConfig.UserId, softwareId, deleteSign, ticket);
    }

    private void loadPage() {
        String ticket = PlatformApp.strCurCompanyNumber;
        String time = System.currentTimeMillis() + "";
        listSign = ApprovalApi.md5Hex("YOUR_APP_SECRET" + ticket + time);
        // pageIndex + 1 turns the count of loaded pages into the 1-based number of the page to
        // fetch, with ApprovalConstants.pageSize records per page.
        approvalHelper.querySoftware(time, platformConfig.UserId, null, null, bizId,
                pageIndex + 1, ApprovalConstants.pageSize, listSign, ticket);
    }

    @Override
    public void onBatchDeleteResult(String response, String err, boolean isOK) {
        // Only a status of "200" counts as success. Other numeric statuses become a message
        // through ErrorMessages, and a non-numeric status makes parseInt throw, which is caught
        // and shown as actionFail.
        responseCount++;
        if (isOK) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                if (status.equals("200")) {
                    ToastUtil.show(activity, getString(R.string.delSuc));
                    // refresh reloads the list from page 1 before exitEditMode hides the bottom
                    // menu and clears the selection.
                    refresh();
                    exitEditMode();
                    ((OutSendFileDetailActivity) activity).SetRithtBtnText();

                } else {
                    String err1 = ErrorMessages.getErrorMessage(activity, Integer.parseInt(status));
                    ToastUtil.show(activity, err1);
                }
            } catch (Exception e) {
                ToastUtil.show(activity, -1, getString(R.string.actionFail));
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(String responseString, String error, boolean isOK) {
        // Edit mode is left and the host's right button is updated before the response is
        // examined, so this happens on success, error status and transport failure alike.
        exitEditMode();
        ((OutSendFileDetailActivity) activity).SetRithtBtnText();
        if (isOK) {
            try {
                JSONObject responseJson = new JSONObject(responseString);
                String status = responseJson.getString("status");
                if (status.equals("200")) {
                    ToastUtil.show(activity, getString(R.string.delSuc));
                    refresh();
                } else {
                    // A non-numeric status makes Integer.valueOf throw, which lands in the catch
                    // below and shows actionFail instead of an alert.
                    String err = ErrorMessages.getErrorMessage(activity, Integer.valueOf(status));
                    PlatformUtils.showAlert(activity, err);
                }
            } catch (Exception e) {
                ToastUtil.show(activity, -1, getString(R.string.actionFail));
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(activity, -1, getString(R.string.actionExecuFail));
        }
    }

    @Override
    public void onQueryResult(String response, String err, boolean isOK) {
        // Parsing runs only when the request succeeded, but the host's progress dialog is
        // dismissed after the if in every case, including parse failures.
        if (isOK) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                String status = json.getString("status");
                if (status.equals("200")) {
                    String data = json.getString("data");
                    // The data field is AES-decrypted with listSign, the sign sent with the query
                    // that fetched this page.
                    String desData = ApprovalApi.decryptAes(data, listSign);
                    json = new JSONObject(desData);
                    // These values are not used, but getInt throws if either key is missing or not
                    // a number, which abandons the whole page.
                    json.getInt("pageNo");
                    json.getInt("pageSize");
                    int total = json.getInt("total");
                    int totalPage = json.getInt("totalPage");
                    this.total = total;
                    this.totalPage = totalPage;
                    // pageIndex advances only here, after a "200" status and a valid page header,
                    // so a failed query leaves the next request asking for the same page.
                    pageIndex++;
                    JSONArray array = json.getJSONArray("list");
                    // Every item must carry all the keys read below; a missing one throws and
                    // stops the loop, leaving the page's earlier items added and skipping
                    // updateEmptyView.
                    for (int i = 0; i < array.length(); i++) {
                        json = array.getJSONObject(i);
                        String id = json.getString("id");
                        String uuid = json.getString("uuid");
                        int isSzSoftName = json.getInt("isSzSoftName");
                        int isSzSoftSig = json.getInt("isSzSoftSig");
                        int isSzSoftMD5 = json.getInt("isSzSoftMD5");
                        String szDescriptor = json.getString("szDescriptor");
                        String szSoftName = json.getString("szSoftName");
                        String szSoftSig = json.getString("szSoftSig");
                        String szSoftMD5 = json.getString("szSoftMD5");
                        SoftWareBean file = new SoftWareBean(id, uuid, isSzSoftName, isSzSoftSig, isSzSoftMD5, szDescriptor,
                                szSoftName, szSoftSig, szSoftMD5, "");
                        files.add(file);
                        // Each record is appended both to this list and to the app-wide list that
                        // refresh clears with it.
                        PlatformApp.mDecodeSoftWareLists.add(file);
                    }
                } else {
                    String err1 = ErrorMessages.getErrorMessage(activity, Integer.valueOf(status));
                    PlatformUtils.showAlert(activity, err1);
                }
                // Runs for error statuses too, so the empty message reflects whatever records are
                // already held.
                updateEmptyView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((OutSendFileDetailActivity) activity).dismissProgressDialog();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops with the last row visible, the row count is a
        // multiple of pageSize, and the count differs from lastCount. If pageSize were 20 and
        // total 45: stopping on row 19 gives 20 % 20 == 0 and 20 < 45, so page 2 is requested; at
        // 40 rows page 3 follows; at 45 rows, 45 % 20 != 0, so no further page is asked for.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if ((view.getLastVisiblePosition() + 1) % ApprovalConstants.pageSize == 0) {
                    if (lastCount != view.getCount()) {
                        // Set before the request goes out, so stopping at the same bottom again
                        // while the page loads does not start a second request.
                        lastCount = view.getCount();
                        // Load the next page while items remain on the server
                        if (view.getCount() < total) {
                            ((OutSendFileDetailActivity) activity).showProgressDialog(getString(R.string.loading), false);
                            totalPage = 0;
                            loadPage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Paging is decided only in onScrollStateChanged, so nothing happens on each scroll step.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
