/*
 * Shows the pending print-out approval requests, fetches them on a background thread, and lets the
 * user approve or reject up to 30 selected items in one batch. requestInfo and
 * requestMultiApproval each start a new thread that talks to BusinessUtil and then posts to the
 * static handler: message 130 means the list was loaded and 69 means the batch finished.
 * handleMessage runs on the main thread and updates the adapter and the title bars there. The
 * list, the count response and the per-batch result counters live on the shared PlatformApp
 * object. When the screen closes after anything was approved, it sets RESULT_OK so the caller can
 * refresh.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.adapter.ApprovalMultiAdapter;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;

import java.util.List;

/**
 * 打印申请审核界面
 */
public class PrintOutApprovalActivity extends Activity {
	/**
	 * Shared application object: holds the fetched detail list, the approval count response and
	 * the batch counters that both worker threads and handleMessage read.
	 */
	private PlatformApp mApplication;
	private LinearLayout btnBack;
	private Button btnAgree;
	private Button btnRefuse;
	private TextView btnMultiApproval;
	private TextView btnCancel;
	private TextView btnAll;
	private LinearLayout layApproval;
	private RelativeLayout layTitle;
	private RelativeLayout layTitleMulti;
	private PullToRefreshListView lvApproval;
	private LinearLayout layNoData;
	/**
	 * Worker threads post through this static field, not through ownHandler, so once onDestroy
	 * nulls it any late result is simply dropped.
	 */
	public static Handler handler;
	/**
	 * Kept so onDestroy clears the static field only if it still points at this instance's
	 * handler, not one installed by a newer instance.
	 */
	private Handler ownHandler;
	private ApprovalMultiAdapter approvalAdapter;
	private Dialog waitDialog;
	private TextView m_tv_print_out_title;
	// 是否有审核过，如果已有审核通过或不通过，那在回退时，必须刷新上一界面。
	private boolean isApprovalProcess = false; // 是否已审核过

	@Override
	protected void attachBaseContext(Context newBase) {
		// 按语言设置包装Context
		super.attachBaseContext(LanguageUtil.setLocal(newBase));
	}

	/**
	 * A non-null savedInstanceState means the system recreated this activity: the user is marked
	 * logged out, the app lock is disabled and the launch activity is started with CLEAR_TOP, yet
	 * this screen is still built below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在平台内发起回退，或长时间在后台被系统回收时，被结束的activity在恢复时，可能数据层会丢失，此类情况要处理退出情况。
		if (null != savedInstanceState) {// 在平台内发起回退，或长时间在后台被系统回收时，被结束的activity在恢复时。
			// 代表系统是把此activity重新恢复启动的
			platformConfig.isLogin = false;
			// 关闭应用锁
            PlatformApp.disableApplock();
			Intent intent = this.getPackageManager()
					.getLaunchIntentForPackage(this.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}
		super.onCreate(savedInstanceState);
		mApplication = (PlatformApp) getApplication();
		PlatformApp.addActivity(this);
		// 去掉title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_print_out_approval);
		// init must run first, because initUI_for_Size uses m_tv_print_out_title and
		// btnMultiApproval, which init assigns.
		init();
		initUI_for_Size();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued 69/130 messages so handleMessage never touches the views of a finished
		// activity.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler) {
				handler = null;
			}
		}
		waitDialog.dismiss();
	}

	/**
	 * 设置字体大小全局效果
	 */
	private void initUI_for_Size() {
		// Maps iFontSize to title/button sizes in sp: 0 gives 18/16, 1 gives 25/23, 2 gives 22/20,
		// 3 gives 15/13, and any other value falls back to the default 18/16.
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

	/**
	 * In every size the title is 2sp larger than the multi-approval button.
	 */
	private void initUI_Default_Size() {
		//多项审核。
		m_tv_print_out_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}

	private void initUI_Big_Size() {
		//多项审核。
		m_tv_print_out_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
	}

	private void initUI_Mid_Size() {
		//多项审核。
		m_tv_print_out_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}

	private void initUI_Small_Size() {
		//多项审核。
		m_tv_print_out_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		btnRefuse = (Button) findViewById(R.id.btn_refuse);
		btnMultiApproval = (TextView) findViewById(R.id.btn_multi_approval);
		btnCancel = (TextView) findViewById(R.id.btn_cancel);
		btnAll = (TextView) findViewById(R.id.btn_all);
		layApproval = (LinearLayout) findViewById(R.id.lay_approval);
		layTitle = (RelativeLayout) findViewById(R.id.lay_title);
		layTitleMulti = (RelativeLayout) findViewById(R.id.lay_title_multi);
		lvApproval = (PullToRefreshListView) findViewById(R.id.lv_approval);
		layNoData = (LinearLayout) findViewById(R.id.lay_no_data);
		waitDialog = DialogFactory.getLoadingDialog(this);
		m_tv_print_out_title = (TextView) layTitle
				.findViewById(R.id.tv_print_out_title);
		// 去掉英文标题中的“Approval of ”前缀
		String strTitle = getString(R.string.print_out_title);
		// Only a title containing "Approval of" is changed, so "Approval of X" shows as "X";
		// otherwise the layout's own text stays.
		if (strTitle.contains("Approval of")) {
			String strName = strTitle.replace("Approval of ", "");
			m_tv_print_out_title.setText(strName);
		}
		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A print-out count that differs from the current list size means the list changed
				// after the counts were fetched, for example 5 counted and 3 listed, and that
				// alone marks the screen as having approved.
				if (mApplication.getRespApprovalCount() != null) {
					if (mApplication.getRespApprovalCount().getPrintOutCount() != mApplication
							.getListApprovalInfoDetail().size()) {
						isApprovalProcess = true;
					}
				}
				if (isApprovalProcess) {
					Intent it = new Intent();
					PrintOutApprovalActivity.this.setResult(Activity.RESULT_OK,
							it);
				}
				finish();
			}
		});
		// 审核通过
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 多选
				if (approvalAdapter.getSelectedList().size() > 0) {
					isApprovalProcess = true;
					waitDialog.show();
					requestMultiApproval((byte) 1);
				} else {
					Toast.makeText(getBaseContext(),
							getString(R.string.selector_approval),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 审核不通过
		btnRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 多选
				if (approvalAdapter.getSelectedList().size() > 0) {
					isApprovalProcess = true;
					waitDialog.show();
					requestMultiApproval((byte) 2);
				} else {
					Toast.makeText(getBaseContext(),
							getString(R.string.selector_approval),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 多项审核
		btnMultiApproval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 正在多选的状态，都不响应。
				if (approvalAdapter.getIsMultiState()) {
					return;
				}
				// 否则采用多项的界面。
				if (approvalAdapter.getCount() <= 0) { // 当没有待审核项可以显示时
					return;
				}
				approvalAdapter.setIsMultiState(true);
				approvalAdapter.notifyDataSetChanged();
				layTitle.setVisibility(View.GONE);
				layTitleMulti.setVisibility(View.VISIBLE);
				layApproval.setVisibility(View.VISIBLE);
			}
		});
		// 全选或取消全选
		btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button's current label serves as the toggle state, so after select-all it
				// reads "deselect" and the next tap clears the selection.
				String strFlag = btnAll.getText().toString();
				// 在此处对全选和不选择做一切换。
				if (strFlag.equals(getString(R.string.chooseAll))) {
					approvalAdapter.selectAll();
					approvalAdapter.notifyDataSetChanged();
					btnAll.setText(getString(R.string.action_deselect));
				} else {
					approvalAdapter.clearAll();
					approvalAdapter.notifyDataSetChanged();
					btnAll.setText(getString(R.string.chooseAll));
				}
			}
		});
		// 取消
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				approvalAdapter.setIsMultiState(false);
				approvalAdapter.notifyDataSetChanged();
				btnAll.setText(getString(R.string.chooseAll));
				layApproval.setVisibility(View.GONE);
				layTitleMulti.setVisibility(View.GONE);
				layTitle.setVisibility(View.VISIBLE);
			}
		});

		// The click listeners above reach the adapter only when tapped, by which time this
		// assignment has run.
		approvalAdapter = new ApprovalMultiAdapter(this);
		lvApproval.setAdapter(approvalAdapter);
		// 设置空view
		lvApproval.setEmptyView(layNoData);
		lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// 多选状态下点击时切换选中状态。
				final ApprovalMultiAdapter.ItemViewHolder holder = (ApprovalMultiAdapter.ItemViewHolder) arg1
						.getTag();
				if (approvalAdapter.getIsMultiState()) {
					holder.cbSelect.toggle();
				} else {// 单选的设置了打开明细的点击事件
					mApplication
							.setApprovalInfoDetail((ApprovalInfoDetail) approvalAdapter
									.getItem(position - 1));
					Intent it = new Intent();
					it.setClass(getApplicationContext(),
							PrintOutDetailActivity.class);
					// Request code 15 is the one onActivityResult checks when the detail screen
					// returns.
					startActivityForResult(it, 15);
				}

			}
		});

		lvApproval.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The 130 reply ends the pull-to-refresh animation and hides this dialog.
				waitDialog.show();
				// 直接刷新
				requestInfo();
			}
		});
		// 创建Handler的实现类
		handler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 批量审批结束了之后，更新UI
				case 69:
					// 选择框还原。
					if (approvalAdapter.getIsMultiState()) {
						approvalAdapter.setIsMultiState(false);
						approvalAdapter.notifyDataSetChanged();
						btnAll.setText(getString(R.string.chooseAll));
						layApproval.setVisibility(View.GONE);
						layTitleMulti.setVisibility(View.GONE);
						layTitle.setVisibility(View.VISIBLE);
					}
					if (mApplication.successCount > 0) {
						Toast.makeText(
								getBaseContext(),
								String.format(
										getString(R.string.approvalSuc_num),
										mApplication.successCount),
								Toast.LENGTH_SHORT).show();
					}
					if (mApplication.alreadyApprovalCount > 0) {
						Toast.makeText(
								getBaseContext(),
								String.format(
										getString(R.string.approvalFail_num),
										mApplication.alreadyApprovalCount),
								Toast.LENGTH_SHORT).show();
					}
					if (mApplication.applyRevokeCount > 0) {
						Toast.makeText(
								getBaseContext(),
								String.format(
										getString(R.string.approvalBackout_num),
										mApplication.applyRevokeCount),
								Toast.LENGTH_SHORT).show();
					}
					if (mApplication.respOverTimeCount > 0) {
						Toast.makeText(
								getBaseContext(),
								String.format(
										getString(R.string.approvalTimeout_num),
										mApplication.respOverTimeCount),
								Toast.LENGTH_SHORT).show();
					}
					if (mApplication.otherErrorCount > 0) {
						Toast.makeText(
								getBaseContext(),
								String.format(
										getString(R.string.approvalBackout2_num),
										mApplication.otherErrorCount),
								Toast.LENGTH_SHORT).show();
					}
					// 待办总数就要重新计数
					if (mApplication.getRespApprovalCount() != null) {

						// Only items that left the queue are subtracted; timeouts and other errors
						// stay counted. With 10 pending, 3 succeeded, 1 already approved and 1
						// revoked, the total becomes 5.
						long newAllcount = mApplication.getRespApprovalCount()
								.getAllCount()
								- mApplication.successCount
								- mApplication.alreadyApprovalCount
								- mApplication.applyRevokeCount;
						mApplication.getRespApprovalCount().setAllCount(
								newAllcount);
					}
					// 重新请求下列表。
					requestInfo();
					break;
				// arg1 carries the status code returned by requestApprovalInfoPrintOut.
				case 130:
					if (lvApproval.isRefreshing()) {
						lvApproval.onRefreshComplete();
					}
					// 进度条消失
					if (waitDialog.isShowing()) {
						waitDialog.hide();
					}
					// On success the adapter is given the list stored on mApplication, not a list
					// carried in the message.
					if (msg.arg1 == Content.STATE_Success) {
						if (mApplication.getListApprovalInfoDetail() != null) {
							approvalAdapter.setDataList(mApplication
									.getListApprovalInfoDetail());
							approvalAdapter.notifyDataSetChanged();
						}

					} else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting || msg.arg1 == Content.STATE_EquitpmentNotReg) {
						Toast.makeText(getBaseContext(),
								Content.getStatContent(
												PrintOutApprovalActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						// critical error
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(PrintOutApprovalActivity.this,
								Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);
					} else if (msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError) {
						Toast.makeText(getBaseContext(),
								Content.getStatContent(
												PrintOutApprovalActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						// critical error
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(PrintOutApprovalActivity.this, Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);
					} else {
						Toast.makeText(getBaseContext(),
								Content.getStatContent(PrintOutApprovalActivity.this,
										msg.arg1), Toast.LENGTH_SHORT).show();
						if (mApplication.getListApprovalInfoDetail() != null) {
							mApplication.getListApprovalInfoDetail().clear();
							approvalAdapter.setDataList(mApplication
									.getListApprovalInfoDetail());
							approvalAdapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		waitDialog.show();
		// 直接刷新。
		requestInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the detail screen (code 15) marks an approval and triggers a reload;
		// other results leave the list as is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 审批后返回
			case 15:
				isApprovalProcess = true;
				waitDialog.show();
				// 直接刷新。
				requestInfo();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新的方法。
	 */
	private void requestInfo() {
		// The selected indices point at rows of the current list, which the reload replaces, so
		// the selection and the select-all label are reset first.
		approvalAdapter.clearAll();
		btnAll.setText(getString(R.string.chooseAll));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; only the status code travels in the message, and the
				// handler then reads the list from mApplication.
				int iRet = BusinessUtil
						.requestApprovalInfoPrintOut(mApplication);
				Message msg = new Message();
				msg.what = 130; // 消息(一个整型值),请求审批
				msg.arg1 = iRet;
				// The static field is read once into a local, so a null set by onDestroy between
				// the check and the send cannot cause a crash.
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 审核的方法。
	 * 
	 * @param approvalResult 1 审核通过，2 审核不通过
	 */
	private void requestMultiApproval(byte approvalResult) {
		final List<Integer> listSelected = approvalAdapter.getSelectedList();
		// The counters are reset on the UI thread before the worker increments them, and message
		// 69 reads them afterwards.
		mApplication.successCount = 0;
		mApplication.alreadyApprovalCount = 0;
		mApplication.applyRevokeCount = 0;
		mApplication.respOverTimeCount = 0;
		mApplication.otherErrorCount = 0;
		if (listSelected.size() <= 0) {
			Toast.makeText(getBaseContext(),
					getString(R.string.selector_approval), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (listSelected.size() > 30) {
			Toast.makeText(getBaseContext(),
					String.format(getString(R.string.approval_max),
							30), Toast.LENGTH_SHORT).show();
			// 一次最多审核30项，多出的去掉
			while (listSelected.size() > 30) {
				listSelected.remove(30);
			}
		}
		new Thread(new Runnable() {
			public void run() {
				// Items are sent one request at a time, and each result falls into exactly one of
				// the five counters.
				for (int i = 0; i < listSelected.size(); i++) {
					int position = listSelected.get(i);
					// Each stored selection is a row index into the adapter's data list; a null
					// row is skipped and adds to no counter.
					final ApprovalInfoDetail approvalInfo = approvalAdapter
							.getDataList().get(position);
					if (approvalInfo == null) {
						continue;
					}
					// 先从通知栏中去除这个通知显示
					mApplication.removeNotify(approvalInfo.getApplyGuid());
					int iRet = BusinessUtil.requestApprovalPrintOut(
							mApplication, approvalResult, "", approvalInfo);
					if (iRet == Content.STATE_Success) {
						mApplication.successCount++;
					} else if (iRet == Content.STATE_ApplyAlreadyApproval) {
						mApplication.alreadyApprovalCount++;
					} else if (iRet == Content.STATE_ApplyRevoke) {
						mApplication.applyRevokeCount++;
					} else if (iRet == Content.ERR_RECEIVE_TIMEOUT) {
						mApplication.respOverTimeCount++;
					} else {
						mApplication.otherErrorCount++;
					}
				}
				// 重置选择标记
				approvalAdapter.getSelectedList().clear();
				Message msg = new Message();
				msg.what = 69;
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// In multi mode, back only leaves multi mode; otherwise it applies the same count check
		// and result logic as btnBack.
		if (approvalAdapter.getIsMultiState()) {
			approvalAdapter.setIsMultiState(false);
			approvalAdapter.notifyDataSetChanged();
			btnAll.setText(getString(R.string.chooseAll));
			layApproval.setVisibility(View.GONE);
			layTitleMulti.setVisibility(View.GONE);
			layTitle.setVisibility(View.VISIBLE);
		} else {
			if (mApplication.getRespApprovalCount() != null) {
				if (mApplication.getRespApprovalCount().getPrintOutCount() != mApplication
						.getListApprovalInfoDetail().size()) {
					isApprovalProcess = true;
				}
			}
			if (isApprovalProcess) {
				Intent it = new Intent();
				PrintOutApprovalActivity.this.setResult(Activity.RESULT_OK, it);
			}
			// 直接结束这个Activity回到上一个界面
			finish();
		}
	}

}
