/*
 * Shows, in a pull-to-refresh list, the trust records that postFindTrusteesByUser returns for the
 * current user, and lets the user filter them by a search string or delete checked rows in a
 * batch. The list field is handed to the adapter once, so every load clears it and refills it in
 * place, then notifies the adapter. Loads and the delete flow drive the owning activity's progress
 * dialog, so the activity must be captured in onActivityCreated before any load runs. Every load
 * first resets the bottom selection menu, so reloading also leaves selection mode.
 */
package com.jalbero.mobileplatform.aloneApproval.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.EntrustApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.adapter.EntrustAdapter;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

public class EntrustToMeFragment extends Fragment {

    /**
     * Made visible while the bottom selection menu is showing, and hidden again by resetMenu.
     */
    private View mViewBottom;
    private TextView mViewEempty;

    private EntrustApprovalActivity mActivity;
    private EntrustAdapter mAdapter;
    /**
     * Shared by reference with the adapter through setList and never reassigned, so the adapter
     * always sees the contents the fragment writes here.
     */
    private ArrayList<ProcessBean.UserTrustees> mList = new ArrayList<>();
    /**
     * Root view kept across onCreateView calls.
     */
    private View inflate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only once; later calls return the same root, so the
        // listener and adapter are not built twice when the view is recreated.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.layout_refreshlistview, container, false);
            initUI();
        }
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity must be set before initData, which uses it for the progress dialog; the search
        // and delete paths use it as well.
        mActivity = (EntrustApprovalActivity) getActivity();
        initData();
    }

    private void initUI() {
        mViewEempty = (TextView) inflate.findViewById(R.id.viewEempty);
        mViewBottom = inflate.findViewById(R.id.viewBottom);

        final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipeRefreshLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the progress dialog that initData shows
                // stands in for it as the loading indicator.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                initData();
            }
        });

        ListView listView = (ListView) inflate.findViewById(R.id.listView);
        mAdapter = new EntrustAdapter(getActivity(), listView);
        // The adapter holds mList itself, so the fragment changes the list and calls
        // notifyDataSetChanged rather than passing in new lists.
        mAdapter.setList(mList);
        // Tells the adapter which list it serves; MyEntrustFragment uses the same adapter with a
        // different value.
        mAdapter.setType("entrustToMe");
        listView.setAdapter(mAdapter);
    }

    private void initData() {
        // Clearing first makes the results replace the previous rows instead of being appended;
        // resetMenu also drops any selection that pointed at the old rows.
        mList.clear();
        resetMenu();

        mActivity.showProgressDialog(getString(R.string.loading), false);

        AloneProcessHttp http = new AloneProcessHttp(getActivity());
        http.postFindTrusteesByUser(PlatformApp.userId);
        http.setOnPostFindTrusteesByUserListen(new AloneProcessHttp.postFindTrusteesByUser() {
            @Override
            public void postFindTrusteesByUserResult(boolean isSuccess, ArrayList<ProcessBean.UserTrustees> response) {
                // A failed request or an empty response adds nothing, so the list stays cleared.
                if (isSuccess && response.size() > 0) {
                    mList.addAll(response);
                    mAdapter.notifyDataSetChanged();
                }
                // The empty view shows whenever the list ended up empty, whatever the cause: a
                // failure and a successful response with 0 rows both give VISIBLE, and 3 rows give
                // GONE.
                mViewEempty.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                mActivity.dismissProgressDialog();
            }
        });//end http
    }

    /**
     * Same flow as initData, but the request carries searchInfo so a filtered list comes back; it
     * is public so that a caller outside the fragment can start a search.
     */
    public void postFindTrusteesByUser_Ex(String searchInfo) {
        mList.clear();
        resetMenu();

        mActivity.showProgressDialog(getString(R.string.loading), false);

        AloneProcessHttp http = new AloneProcessHttp(getActivity());
        http.postFindTrusteesByUser_Ex(PlatformApp.userId, searchInfo);
        http.setOnPostFindTrusteesByUserListen(new AloneProcessHttp.postFindTrusteesByUser() {
            @Override
            public void postFindTrusteesByUserResult(boolean isSuccess, ArrayList<ProcessBean.UserTrustees> response) {
                if (isSuccess && response.size() > 0) {
                    mList.addAll(response);
                    mAdapter.notifyDataSetChanged();
                }
                mViewEempty.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                mActivity.dismissProgressDialog();
            }
        });//end http
    }

    /**
     * Enters selection mode by showing the bottom menu, whose delete, cancel and check-all actions
     * work on the adapter's checkboxes; when the list is empty it does nothing.
     */
    public void batchApprovalAction() {
        if (mList.size() == 0) return;

        // This is the same getInstance call that resetMenu makes, which is how resetMenu finds
        // this menu and dismisses it.
        final BottomMenuPopWin menuPopWin = BottomMenuPopWin.getInstance(getActivity());
        menuPopWin.showItems(2);
        mAdapter.notifyDataSetChanged();
        menuPopWin.setFirstItem(getString(R.string.action_delete),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SparseArray<ProcessBean.UserTrustees> delArray = mAdapter.getCheckedData();
                        // When no rows are checked, the user gets a prompt and stays in selection
                        // mode, and no confirmation dialog opens.
                        if (delArray.size() == 0) {
                            ToastUtil.show(getActivity(),getString(R.string.chooseDel));
                            return;
                        }

                        final BaseDialog baseDialog = new BaseDialog(getActivity());
                        baseDialog.setTitle(R.string.note);
                        baseDialog.setMessage(getString(R.string.delNote2));
                        baseDialog.setNegativeButton(null);
                        baseDialog.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.showProgressDialog(getString(R.string.loading), false);
                                // The selection is read again when the user confirms, so the rows
                                // sent for deletion are the ones checked at that moment.
                                SparseArray<ProcessBean.UserTrustees> delArray = mAdapter.getCheckedData();
                                AloneProcessHttp http = new AloneProcessHttp(getActivity());
                                http.delectEntrustData(delArray);
                                http.setOnDelectEntrustListen(new AloneProcessHttp.DelectEntrust() {
                                    @Override
                                    public void delectEntrustResult(boolean isSuccess, String msg) {
                                        if (isSuccess) {
                                            // After a successful delete the list is reloaded;
                                            // initData also resets the menu and clears the
                                            // selection, which ends selection mode.
                                            initData();
                                            ToastUtil.show(getActivity(), getString(R.string.delSuc));
                                        } else {
                                            ToastUtil.showError(getActivity(), msg);
                                        }
                                        // The progress dialog is closed on both success and
                                        // failure.
                                        mActivity.dismissProgressDialog();
                                    }
                                });
                                // The confirmation dialog closes as soon as the request is sent;
                                // the result arrives later through the listener.
                                baseDialog.dismiss();
                            }
                        });
                    }
                }
        );
        menuPopWin.setSecondItem(getString(R.string.action_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetMenu();
            }
        });
        menuPopWin.setCheckAllListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click flips the popup's flag and sets every adapter checkbox to the
                        // opposite of the new flag: if the flag was set, it is cleared and all
                        // rows are checked; if it was clear, it is set and all rows are unchecked.
                        if (menuPopWin.isCheckAll()) {
                            menuPopWin.setCheckAll(false);
                            mAdapter.setAllCB(true);
                        } else {
                            menuPopWin.setCheckAll(true);
                            mAdapter.setAllCB(false);
                        }
                    }
                });
        // The menu is anchored to the empty-state view.
        menuPopWin.show(mViewEempty);
        mViewBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves selection mode: if the menu is showing, it is dismissed and mViewBottom is hidden;
     * then every row is unchecked and the adapter's stored selection is cleared, a step skipped
     * while the adapter does not exist yet.
     */
    private void resetMenu() {
        BottomMenuPopWin menu = BottomMenuPopWin.getInstance(getActivity());
        if (menu.isShowing()) {
            menu.dismiss2();
            mViewBottom.setVisibility(View.GONE);
        }
        if (null != mAdapter) {
            mAdapter.setAllCB(false);
            mAdapter.cleanSArray();
        }
    }
}
