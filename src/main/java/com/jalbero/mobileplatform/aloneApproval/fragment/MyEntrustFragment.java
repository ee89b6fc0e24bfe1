/*
 * Shows, in a pull-to-refresh list, the trust records that postFindUserTrustees returns for the
 * current user, and supports a reload filtered by text and deletion of checked rows in a batch.
 * Its structure follows EntrustToMeFragment: one list instance shared with the adapter, cleared
 * and refilled on each load, with the bottom selection menu reset at the start of every load.
 * Progress goes through the owning EntrustApprovalActivity, which is captured only in
 * onActivityCreated, so no load may start before then. Here initData is public, so a caller can
 * force a reload.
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

public class MyEntrustFragment extends Fragment {

    /**
     * Empty-state text, shown when a load leaves the list with no rows; the bottom menu also uses
     * it as its anchor.
     */
    private TextView mViewEempty;
    private EntrustApprovalActivity mActivity;
    private EntrustAdapter mAdapter;
    /**
     * The same instance the adapter renders; it is only cleared and refilled, never replaced.
     */
    private ArrayList<ProcessBean.UserTrustees> mList = new ArrayList<>();
    /**
     * Visible only while the bottom selection menu is showing.
     */
    private View mViewBottom;

    private View inflate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initUI run only on the first call; the cached root is returned afterwards,
        // so the adapter and refresh listener are created once.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.layout_refreshlistview, container, false);
            initUI();
        }
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity has to be captured before initData, which calls showProgressDialog on it.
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
                // The spinner is turned off straight away, and the progress dialog from initData
                // signals the reload instead.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                initData();
            }
        });

        ListView listView = (ListView) inflate.findViewById(R.id.listView);
        mAdapter = new EntrustAdapter(getActivity(), listView);
        // mList goes to the adapter by reference, which is why the load callbacks call
        // notifyDataSetChanged after adding rows.
        mAdapter.setList(mList);
        // Marks which list the adapter is serving; EntrustToMeFragment passes a different value.
        mAdapter.setType("Myentrust");
        listView.setAdapter(mAdapter);
    }

    public void initData() {
        // Old rows are dropped before the request, and resetMenu discards checkbox state that
        // referred to them.
        mList.clear();
        resetMenu();

        mActivity.showProgressDialog(getString(R.string.loading), false);

        AloneProcessHttp http = new AloneProcessHttp(getActivity());
        http.postFindUserTrustees(PlatformApp.userId);
        http.setOnPostFindUserTrusteesListen(new AloneProcessHttp.postFindUserTrustees() {
            @Override
            public void postFindUserTrusteesResult(boolean isSuccess, ArrayList<ProcessBean.UserTrustees> response) {
                // Rows are added only when the request succeeded and returned at least one;
                // otherwise the list stays empty.
                if (isSuccess && response.size() > 0) {
                    mList.addAll(response);
                    mAdapter.notifyDataSetChanged();
                }

                // For example, a failure or 0 returned rows leave the list at size 0 and the empty
                // view becomes VISIBLE, while 2 rows hide it.
                mViewEempty.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                mActivity.dismissProgressDialog();
            }
        });
    }

    /**
     * Works like initData, but postFindUserTrustees_Ex also sends searchInfo so that the result is
     * narrowed to matching records.
     */
    public void PostFindUserTrustees_Ex(String searchInfo) {
        mList.clear();
        resetMenu();

        mActivity.showProgressDialog(getString(R.string.loading), false);

        AloneProcessHttp http = new AloneProcessHttp(getActivity());
        http.postFindUserTrustees_Ex(PlatformApp.userId, searchInfo);
        http.setOnPostFindUserTrusteesListen(new AloneProcessHttp.postFindUserTrustees() {
            @Override
            public void postFindUserTrusteesResult(boolean isSuccess, ArrayList<ProcessBean.UserTrustees> response) {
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
     * Switches the list into selection mode and binds the bottom menu's delete, cancel and
     * check-all actions; with no rows loaded it returns at once.
     */
    public void batchApprovalAction() {
        if (mList.size() == 0) return;
        // Obtained through the same getInstance call that resetMenu uses, so resetMenu can dismiss
        // this menu.
        final BottomMenuPopWin menuPopWin = BottomMenuPopWin.getInstance(getActivity());
        menuPopWin.showItems(2);
        mAdapter.notifyDataSetChanged();
        menuPopWin.setFirstItem(getString(R.string.action_delete),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SparseArray<ProcessBean.UserTrustees> delArray = mAdapter.getCheckedData();
                        // With nothing checked, a prompt appears and the user stays in selection
                        // mode.
                        if (delArray.size() == 0) {
                            ToastUtil.show(getActivity(), getString(R.string.chooseDel));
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
                                // The checked rows are fetched again at confirmation time rather
                                // than reusing the earlier read.
                                SparseArray<ProcessBean.UserTrustees> delArray = mAdapter.getCheckedData();
                                AloneProcessHttp http = new AloneProcessHttp(getActivity());
                                http.delectEntrustData(delArray);
                                http.setOnDelectEntrustListen(new AloneProcessHttp.DelectEntrust() {
                                    @Override
                                    public void delectEntrustResult(boolean isSuccess, String msg) {
                                        if (isSuccess) {
                                            // On success initData reloads the list, and its
                                            // resetMenu call ends selection mode.
                                            initData();
                                            ToastUtil.show(getActivity(),getString(R.string.delSuc));
                                        } else {
                                            ToastUtil.showError(getActivity(), msg);
                                        }
                                        // Runs after either outcome, so the progress dialog never
                                        // stays open once a result arrives.
                                        mActivity.dismissProgressDialog();
                                    }
                                });
                                // The dialog closes without waiting for the delete result, which
                                // comes back through the listener.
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

                        // Every click inverts the popup's flag, and all checkboxes are set to the
                        // opposite of the new flag: a set flag becomes clear with every row
                        // checked, and a clear flag becomes set with every row unchecked.
                        if (menuPopWin.isCheckAll()) {
                            menuPopWin.setCheckAll(false);
                            mAdapter.setAllCB(true);
                        } else {
                            menuPopWin.setCheckAll(true);
                            mAdapter.setAllCB(false);
                        }
                    }
                });
        menuPopWin.show(mViewEempty);
        // Kept visible together with the menu; resetMenu hides it when the menu is dismissed.
        mViewBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses the menu and hides mViewBottom only when the menu is showing, then unchecks all
     * rows and empties the adapter's selection store if the adapter has been created.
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
