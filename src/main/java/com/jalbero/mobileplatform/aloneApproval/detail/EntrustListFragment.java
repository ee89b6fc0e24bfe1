/*
 * Shows the current user's trustee (entrust) entries in a pull-to-refresh list, with a search mode
 * and a multi-select delete mode. onCreateView inflates the layout once and wires the adapter, and
 * onActivityCreated then caches the host activity and starts the first load. loadEntrusts and
 * searchEntrusts both empty the list, leave selection mode and refill it from an ApprovalApi
 * callback. enterSelectionMode shows a bottom menu whose delete action removes the selected items
 * and then reloads.
 */
package com.jalbero.mobileplatform.aloneApproval.detail;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.EntrustApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.adapter.EntrustAdapter;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels.TrusteeItem;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.viewer.ConfirmDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

public class EntrustListFragment extends Fragment {

	/**
	 * Set only in onActivityCreated, so loadEntrusts and searchEntrusts need it before they can
	 * show or dismiss the progress dialog.
	 */
	private EntrustApprovalActivity activity;
	/**
	 * Created once in the constructor and handed to the adapter; it is only ever cleared and
	 * refilled, never replaced.
	 */
	private ArrayList<TrusteeItem> entrusts;
	private View rootView;
	private TextView emptyView;
	private View bottomBar;
	private EntrustAdapter adapter;

	public EntrustListFragment() {
		super();
		entrusts = new ArrayList<TrusteeItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so a recreated fragment view reuses the same
		// views and adapter instead of inflating and wiring them again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_refreshlistview,
					container, false);
			initViews();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (EntrustApprovalActivity) getActivity();
		// Runs after onCreateView, so adapter and emptyView exist when the callback fills the
		// list.
		loadEntrusts();
	}

	private void initViews() {
		emptyView = (TextView) rootView.findViewById(R.id.viewEempty);
		bottomBar = rootView.findViewById(R.id.viewBottom);
		final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 结束加载动画
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				loadEntrusts();
			}
		});
		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new EntrustAdapter(getActivity(), listView);
		adapter.setEntries(entrusts);
		adapter.setMode("Myentrust");
		listView.setAdapter(adapter);
	}

	public void loadEntrusts() {
		entrusts.clear();
		// Leaving selection mode first drops selections that would point at entries about to be
		// removed.
		exitSelectionMode();
		activity.showProgressDialog(getString(R.string.loading), false);
		ApprovalApi api = new ApprovalApi(getActivity());
		api.findUserTrustees(PlatformApp.userId);
		api.setUserTrusteesListener(new ApprovalApi.UserTrusteesCallback() {
			
			@Override
			public void onResult(boolean result, ArrayList<TrusteeItem> items) {
				// On failure or an empty result the list stays empty, so the line below shows the
				// empty view and the progress dialog is still dismissed.
				if (result) {
					if (items.size()>0) {
						entrusts.addAll(items);
						adapter.notifyDataSetChanged();
					}
				} 
				emptyView.setVisibility(entrusts.size() > 0 ?View.GONE : View.VISIBLE);
				activity.dismissProgressDialog();
			}
		});
	}

	public void searchEntrusts(String searchStr) {
		entrusts.clear();
		exitSelectionMode();
		activity.showProgressDialog(getString(R.string.loading), false);
		ApprovalApi api=new ApprovalApi(getActivity());
		// Same flow as loadEntrusts, but the request is filtered by searchStr.
		api.findUserTrusteesByEffect(PlatformApp.userId, searchStr);
		api.setUserTrusteesListener(new ApprovalApi.UserTrusteesCallback() {
			
			@Override
			public void onResult(boolean result,
					ArrayList<TrusteeItem> items) {
				if (result) {
					if (items.size()>0) {
						entrusts.addAll(items);
						adapter.notifyDataSetChanged();
					}
				} 
				emptyView.setVisibility(entrusts.size() > 0 ?View.GONE : View.VISIBLE);
				activity.dismissProgressDialog();
			}
		});
	}

	public void enterSelectionMode() {
		// With nothing listed there is nothing to select, so no menu is shown.
		if (entrusts.size() == 0) {
			return;
		}
		final BottomMenuPopWin bottomMenu = BottomMenuPopWin.getInstance(getActivity());
		bottomMenu.showItems(2);
		adapter.notifyDataSetChanged();
		bottomMenu.setFirstItem(getString(R.string.action_delete),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deleting with no selection only shows a hint; the confirm dialog appears
						// only when at least one item is selected.
						if (adapter.getSelectedItems().size()==0) {
							ToastUtil.show(getActivity(), getString(R.string.chooseDel));
						} else {
							final ConfirmDialog dialog=new ConfirmDialog(getActivity());
							dialog.setTitle(R.string.note);
							dialog.setMessage(getString(R.string.delNote2));
							dialog.setCancelListener(null);
							dialog.setConfirmListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.showProgressDialog(getString(R.string.loading), false);
									SparseArray<TrusteeItem> items= adapter.getSelectedItems();
									ApprovalApi api=new ApprovalApi(getActivity());
									api.deleteTrustees(items);
									api.setDeleteTrusteeListener(new ApprovalApi.DeleteTrusteeCallback() {
										
										@Override
										public void onResult(boolean result, String msg) {
											activity.dismissProgressDialog();
											if (result) {
												// On success the list is reloaded, which also leaves
												// selection mode and clears the old selection.
												loadEntrusts();
												ToastUtil.show(getActivity(), getString(R.string.delSuc));
											}else {
												ToastUtil.showError(getActivity(), msg);
											}
										}
									});
									dialog.dismiss();
								}
							});
						}
					}
				});
		bottomMenu.setSecondItem(getString(R.string.action_cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitSelectionMode();
					}
				});
		bottomMenu.setCheckAllListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips on each tap and selectAll gets its old value: if isCheckAll was
				// true, every item is selected and the flag becomes false; the next tap clears the
				// selection and sets it back to true.
				if (bottomMenu.isCheckAll()) {
					bottomMenu.setCheckAll(false);
					adapter.selectAll(true);
				} else {
					bottomMenu.setCheckAll(true);
					adapter.selectAll(false);
				}
			}
		});
		bottomMenu.show(emptyView);
		bottomBar.setVisibility(View.VISIBLE);
	}

	private void exitSelectionMode() {
		BottomMenuPopWin bottomMenu = BottomMenuPopWin.getInstance(getActivity());
		// The bottom bar is hidden only when the menu was actually showing, so calling this
		// outside selection mode changes nothing on screen.
		if (bottomMenu.isShowing()) {
			bottomMenu.dismiss2();
			bottomBar.setVisibility(View.GONE);
		}
		// The null check lets this run even if initViews has not yet created the adapter.
		if (adapter != null) {
			adapter.selectAll(false);
			adapter.clearSelection();
		}
	}
}
