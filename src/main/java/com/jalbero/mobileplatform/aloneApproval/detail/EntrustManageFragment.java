/*
 * Lists the trustee records of the current user (PlatformApp.userId) in a pull-to-refresh list and
 * lets the user select and delete them. onCreateView builds the list with an EntrustAdapter over
 * the items list. onActivityCreated stores the host activity and loads all trustees, while
 * loadTrusteesByEffect loads a filtered set. Both loads empty the list, close the delete menu and
 * show a progress dialog, which their callback dismisses. showDeleteMenu opens a bottom menu with
 * delete, cancel and select-all, and a successful delete reloads the list.
 */
package com.jalbero.mobileplatform.aloneApproval.detail;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.EntrustApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.adapter.EntrustAdapter;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi.DeleteTrusteeCallback;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi.TrusteesByUserCallback;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels.TrusteeItem;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.viewer.ConfirmDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

/**
 * 委托审批管理 (授权审批界面)
 * */
public class EntrustManageFragment extends Fragment {
	/**
	 * Shown only when a load finishes with no items.
	 */
	private TextView emptyView;
	/**
	 * Made visible while the delete menu is open, and hidden again by hideDeleteMenu.
	 */
	private View bottomView;
	private EntrustAdapter adapter;

	private View rootView;
	private EntrustApprovalActivity activity;
	/**
	 * The list handed to the adapter; loads clear it and add to it in place, then call
	 * notifyDataSetChanged so the list view follows.
	 */
	private ArrayList<TrusteeItem> items = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating and adapter setup happen only once, and the same view and adapter are reused
		// later.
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
		// Must be set before any load, since loading calls showProgressDialog and dismissProgressDialog on it.
		activity = (EntrustApprovalActivity) getActivity();
		loadTrustees();
	}

	/**
	 * " 初始化界面 "
	 */
	private void initViews() {
		emptyView = (TextView) rootView.findViewById(R.id.viewEempty);
		bottomView = rootView.findViewById(R.id.viewBottom);

		final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Stops the spinner straight away; the progress dialog shown by loadTrustees marks
				// the load instead.
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				loadTrustees();
			}
		});

		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new EntrustAdapter(getActivity(), listView);
		adapter.setEntries(items);
		// The mode string is passed to the adapter unchanged.
		adapter.setMode("entrustToMe");
		listView.setAdapter(adapter);
	}

	/**
	 * " 获取委托人信息 "
	 */
	private void loadTrustees() {
		// Clearing before the request means a failed load leaves the list empty and the empty view
		// showing.
		items.clear();
		adapter.notifyDataSetChanged();
		// Drops any open delete menu and any selection, since the selected rows may not exist
		// after the reload.
		hideDeleteMenu();
		activity.showProgressDialog(getString(R.string.loading), false);
		ApprovalApi api = new ApprovalApi(getActivity());
		api.findTrusteesByUser(PlatformApp.userId);
		api.setTrusteesByUserListener(new TrusteesByUserCallback() {
			@Override
			public void onResult(boolean suc, ArrayList<TrusteeItem> list) {
				// On failure or an empty result nothing is added, so emptyView becomes visible;
				// the dialog is dismissed either way.
				if (suc && list.size() > 0) {
					items.addAll(list);
					adapter.notifyDataSetChanged();
				}
				emptyView.setVisibility(items.size() > 0 ? View.GONE
						: View.VISIBLE);
				activity.dismissProgressDialog();
			}
		});
	}

	/**
	 * " 获取生效/过期委托人信息 "
	 */
	public void loadTrusteesByEffect(String effect) {
		// Same flow as loadTrustees, except that effect is passed to findTrusteesByUserByEffect as
		// the filter.
		items.clear();
		adapter.notifyDataSetChanged();
		hideDeleteMenu();
		activity.showProgressDialog(getString(R.string.loading), false);
		ApprovalApi api = new ApprovalApi(getActivity());
		api.findTrusteesByUserByEffect(PlatformApp.userId, effect);
		api.setTrusteesByUserListener(new TrusteesByUserCallback() {
			@Override
			public void onResult(boolean suc, ArrayList<TrusteeItem> list) {
				if (suc && list.size() > 0) {
					items.addAll(list);
					adapter.notifyDataSetChanged();
				}
				emptyView.setVisibility(items.size() > 0 ? View.GONE
						: View.VISIBLE);
				activity.dismissProgressDialog();
			}
		});
	}

	/**
	 * " 显示删除菜单 "
	 */
	public void showDeleteMenu() {
		// With nothing listed there is nothing to delete, so the menu is not opened.
		if (items.size() == 0) {
			return;
		}
		// hideDeleteMenu also asks getInstance for the menu and closes it only if it is showing.
		final BottomMenuPopWin menu = BottomMenuPopWin.getInstance(
				getActivity());
		// Two items are used, delete in the first slot and cancel in the second.
		menu.showItems(2);
		adapter.notifyDataSetChanged();

		// 删除按钮
		menu.setFirstItem(getString(R.string.action_delete),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 未选择项不做任何操作，给出提示
						if (adapter.getSelectedItems().size() == 0) {
							ToastUtil.show(getActivity(),
									getString(R.string.chooseDel));
							return;
						}
						// Builds the confirmation dialog, whose confirm listener sends the
						// selected items to deleteTrustees.
						final ConfirmDialog confirmDialog = new ConfirmDialog(
								getActivity());
						confirmDialog.setTitle(R.string.note);
						confirmDialog.setMessage(getString(R.string.delNote2));
						confirmDialog.setCancelListener(null);
						confirmDialog
								.setConfirmListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// 显示提示框 (正在加载中...)
										activity.showProgressDialog(
												getString(R.string.loading),
												false);
										// The selection is read at confirm time, so any change
										// made after the delete tap is included.
										SparseArray<TrusteeItem> selectedItems = adapter
												.getSelectedItems();
										ApprovalApi api = new ApprovalApi(
												getActivity());
										api.deleteTrustees(selectedItems);
										api.setDeleteTrusteeListener(
												new DeleteTrusteeCallback() {
													@Override
													public void onResult(
															boolean suc,
															String message) {
														// The dialog is dismissed in both outcomes. On
														// success, loadTrustees shows its own dialog and
														// refreshes the list; on failure, the callback's
														// message is shown as an error toast.
														activity.dismissProgressDialog();
														if (suc) {
															// 刷新界面
															loadTrustees();
															ToastUtil
																	.show(
																			getActivity(),
																			getString(R.string.delSuc));
														} else {
															ToastUtil
																	.showError(
																			getActivity(),
																			message);
														}
													}
												});

										confirmDialog.show();
									}
								}); // 确认删除按钮
					}
				});

		// 取消按钮
		menu.setSecondItem(getString(R.string.action_cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDeleteMenu();
					}
				});

		// 全选 按钮
		menu.setCheckAllListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menu.isCheckAll()) {
					// 点击之前未全选, 在点击之后就是全选
					menu.setCheckAll(false);
					adapter.selectAll(true);
				} else {
					// 点击之前已经全选,在点击之后取消全选
					menu.setCheckAll(true);
					adapter.selectAll(false);
				}
			}
		});

		// The menu is shown anchored to emptyView.
		menu.show(emptyView);
		bottomView.setVisibility(View.VISIBLE); // 删除菜单显示
	}

	/**
	 * " 隐藏删除菜单 "
	 */
	private void hideDeleteMenu() {
		// The window is closed and the bottom view hidden only if the menu is actually showing,
		// while the selection is cleared in every case.
		BottomMenuPopWin menu = BottomMenuPopWin.getInstance(getActivity());
		if (menu.isShowing()) {
			menu.dismiss2();
			bottomView.setVisibility(View.GONE);
		}

		// The adapter is null only before initViews has run.
		if (adapter != null) {
			adapter.selectAll(false);
			adapter.clearSelection();
		}
	}
}
