/*
 * Shows a pull-to-refresh list of pending out approvals that is cached on the application object.
 * From it the user can open one item in a detail screen, or switch into a multi-select mode to
 * agree to or refuse up to 30 items at once. Each load and each batch runs on a worker thread, and
 * the result comes back to the UI as message 130 or 71 through the static handler. Batch outcome
 * counters live on PlatformApp: the worker thread fills them and the handler reads them. On
 * leaving, RESULT_OK is set when an approval ran or the cached out count no longer matches the
 * list size.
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

public class OutApprovalActivity extends Activity {
	private LinearLayout btnBack;
	private Button btnAgree;
	private Button btnRefuse;
	private TextView btnMultiApproval;
	private TextView btnCancel;
	private TextView btnAll;
	private PullToRefreshListView lvApproval;
	private LinearLayout layApproval;
	private RelativeLayout layTitle;
	private RelativeLayout layTitleMulti;
	private LinearLayout layNoData;

	/**
	 * Shared application object holding the approval list, the approval counts and the batch
	 * outcome counters; worker threads write to it and the handler reads it on the UI thread.
	 */
	private PlatformApp mApplication;

	/**
	 * 审批界面数据适配器
	 */
	private ApprovalMultiAdapter approvalAdapter;

	/**
	 * 是否有审批（单个/多次）流程被执行（如果有就要刷新界面，如果没有则不用刷新）
	 */
	private boolean isApprovalProcess = false;
	/**
	 * Title view, looked up inside layTitle; its text may be shortened in init and its size is set
	 * by initUI_for_Size.
	 */
	private TextView m_tv_out_title;
	/**
	 * Created in init; shown before every request and hidden when message 130 arrives, whatever
	 * its outcome.
	 */
	private Dialog waitDialog;
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the locale chosen through LanguageUtil before any resource
		// is read, so every getString call returns that language, including the labels btnAll
		// compares.
		newBase=LanguageUtil.setLocal(newBase);
		super.attachBaseContext(newBase);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (PlatformApp) getApplication();
		// 将该界面添加到Activity集合中
		PlatformApp.addActivity(this);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature, because Android rejects window feature requests once
		// content has been set.
		setContentView(R.layout.activity_out_approval);

		// init must run first, because the size methods below use m_tv_out_title and
		// btnMultiApproval, which init finds.
		init();
		initUI_for_Size();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending messages, then clears the static handler only if it still points to
		// this instance's handler, so a newer instance that replaced it keeps getting results.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler) {
				handler = null;
			}
		}
		waitDialog.dismiss();
	}
	private void initUI_for_Size() {
		// Maps the font setting to title and button sizes in sp: 0 gives 18/16, 1 gives 25/23, 2
		// gives 22/20 and 3 gives 15/13; any other value falls back to 18/16, and the title always
		// stays 2 sp larger.
		switch (platformConfig.iFontSize){
			case 0:
				initUI_Default_Size ();
				break;
			case 1:
				initUI_Big_Size ();
				break;
			case 2:
				initUI_Mid_Size ();
				break;
			case 3:
				initUI_Small_Size ();
				break;
			default:
				initUI_Default_Size ();
				break;
		}
	}

	private void initUI_Default_Size() {
		m_tv_out_title.setTextSize (TypedValue.COMPLEX_UNIT_SP,18);
		btnMultiApproval.setTextSize (TypedValue.COMPLEX_UNIT_SP,16);
	}

	private void initUI_Big_Size() {
		m_tv_out_title.setTextSize (TypedValue.COMPLEX_UNIT_SP,25);
		btnMultiApproval.setTextSize (TypedValue.COMPLEX_UNIT_SP,23);
	}

	private void initUI_Mid_Size() {
		m_tv_out_title.setTextSize (TypedValue.COMPLEX_UNIT_SP,22);
		btnMultiApproval.setTextSize (TypedValue.COMPLEX_UNIT_SP,20);
	}

	private void initUI_Small_Size() {
		m_tv_out_title.setTextSize (TypedValue.COMPLEX_UNIT_SP,15);
		btnMultiApproval.setTextSize (TypedValue.COMPLEX_UNIT_SP,13);
	}

	/**
	 * 初始化UI、控件
	 */
	private void init() {
		//初始化控件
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
		m_tv_out_title= (TextView) layTitle.findViewById(R.id.tv_out_title);
		String text=this.getString(R.string.out_title);
		// 英文标题过长，去掉前缀
		if(text.contains("Approval of")){
			String text_out=text.replace("Approval of ","");
			m_tv_out_title.setText(text_out);
		}
		//添加监听
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same check as onBackPressed: a cached out count that differs from the current
				// list size means the list changed, so the caller is told to refresh.
				if (mApplication.getRespApprovalCount() != null) {
					if (mApplication.getRespApprovalCount().getOutCount() != mApplication
							.getListApprovalInfoDetail().size()) {
						isApprovalProcess = true;
					}
				}
				if (isApprovalProcess) {
					Intent intent = new Intent();
					OutApprovalActivity.this.setResult(Activity.RESULT_OK,
							intent);
				}
				finish();
			}
		});
		btnAgree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty selection only shows a toast; otherwise the flag is set and the dialog
				// is shown before the batch starts with result 1, which the batch method's own doc
				// calls agree.
				if (approvalAdapter.getSelectedList().size() <= 0) {
					Toast
							.makeText(getBaseContext(),
									getString(R.string.selector_approval),
									Toast.LENGTH_SHORT)
							.show();
					return;
				}
				isApprovalProcess = true;
				waitDialog.show();
				requestMultiApproval((byte) 1);
			}
		});
		btnRefuse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same as agree but sends result 2 (refuse).
				if (approvalAdapter.getSelectedList().size() <= 0) {
					Toast
							.makeText(getBaseContext(),
									getString(R.string.selector_approval),
									Toast.LENGTH_SHORT)
							.show();
					return;
				}
				isApprovalProcess = true;
				waitDialog.show();
				requestMultiApproval((byte) 2);
			}
		});
		btnMultiApproval.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Multi mode starts only when it is off and the list has rows; it swaps the normal
				// title for the multi title and shows the agree/refuse bar.
				if (approvalAdapter.getIsMultiState()) {
					return;
				}

				if (approvalAdapter.getCount() <= 0) {
					return;
				}

				approvalAdapter.setIsMultiState(true);
				approvalAdapter.notifyDataSetChanged();
				layTitle.setVisibility(View.GONE);
				layTitleMulti.setVisibility(View.VISIBLE);
				layApproval.setVisibility(View.VISIBLE);
			}
		});
		btnAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles by comparing the current label with the chooseAll string; every exit
				// from multi mode and every reload puts the label back to chooseAll, so the next
				// tap selects all.
				String txt = btnAll.getText().toString();
				if (txt.equals(getString(R.string.chooseAll))) {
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
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same view reset as message 71 and onBackPressed: leave multi mode, restore the
				// label, hide the action bar and multi title, and show the normal title.
				approvalAdapter.setIsMultiState(false);
				approvalAdapter.notifyDataSetChanged();
				btnAll.setText(getString(R.string.chooseAll));
				layApproval.setVisibility(View.GONE);
				layTitleMulti.setVisibility(View.GONE);
				layTitle.setVisibility(View.VISIBLE);
			}
		});

		//初始化界面数据
		approvalAdapter = new ApprovalMultiAdapter(OutApprovalActivity.this);
		lvApproval.setAdapter(approvalAdapter);
		// layNoData is displayed whenever the adapter has no rows.
		lvApproval.setEmptyView(layNoData);
		//设置ListView item监听
		lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In multi mode a tap toggles the row's checkbox through the holder kept in the
				// view tag, instead of opening details.
				ApprovalMultiAdapter.ItemViewHolder holder = (ApprovalMultiAdapter.ItemViewHolder) view.getTag();
				if (approvalAdapter.getIsMultiState()) {
					holder.cbSelect.toggle();
				} else {
					// 列表带有下拉刷新头部，位置需减1
					mApplication
							.setApprovalInfoDetail((ApprovalInfoDetail) approvalAdapter
									.getItem(position - 1));
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							OutDetailActivity.class);
					OutApprovalActivity.this.startActivityForResult(intent, 15);
				}
			}
		});
		lvApproval.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull shows the wait dialog and reloads; the 130 branch ends the refresh
				// animation.
				waitDialog.show();
				requestInfo();
			}

		});
		// 设置Hander接收的事件
		handler = ownHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 130:// 请求出校审批信息返回的结果
					// Every result first stops the pull animation and hides the dialog, then
					// branches on the status in arg1.
					if (lvApproval.isRefreshing()) {
						lvApproval.onRefreshComplete();
					}
					if (waitDialog.isShowing()) {
						waitDialog.hide();
					}
					if (msg.arg1 == Content.STATE_Success) {
						if (mApplication.getListApprovalInfoDetail() != null) {
							approvalAdapter.setDataList(mApplication
									.getListApprovalInfoDetail());
							approvalAdapter.notifyDataSetChanged();
						}
					} else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting || msg.arg1 == Content.STATE_EquitpmentNotReg) {
						Toast.makeText(getBaseContext(),
								Content.getStatContent(OutApprovalActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(OutApprovalActivity.this,
								Launcher.class);
						PlatformApp.closeAllActivity();// 销毁所有Activity

						OutApprovalActivity.this.startActivity(intent);// 跳转到登录页面
					} else if (msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError) {
						Toast.makeText(getBaseContext(),
								Content.getStatContent(OutApprovalActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(OutApprovalActivity.this,
								Launcher.class);
						PlatformApp.closeAllActivity();// 销毁所有Activity

						OutApprovalActivity.this.startActivity(intent);// 跳转到登录页面
					} else {
						// Any other status shows its message and empties the cached list, so stale
						// rows disappear and the empty view appears.
						Toast.makeText(getBaseContext(),
								Content.getStatContent(OutApprovalActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						if (mApplication.getListApprovalInfoDetail() != null) {
							mApplication.getListApprovalInfoDetail().clear();
							approvalAdapter.setDataList(mApplication
									.getListApprovalInfoDetail());
							approvalAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 71:// 发送出校审批请求返回数据
					// A finished batch first leaves multi mode, because the selection has already
					// been cleared by the worker.
					if (approvalAdapter.getIsMultiState()) {
						approvalAdapter.setIsMultiState(false);
						approvalAdapter.notifyDataSetChanged();
						btnAll.setText(getString(R.string.chooseAll));
						layApproval.setVisibility(View.GONE);
						layTitleMulti.setVisibility(View.GONE);
						layTitle.setVisibility(View.VISIBLE);
					}

					// One toast per nonzero outcome counter, each filling its own format string
					// with that count.
					if (mApplication.successCount > 0) {
						Toast
								.makeText(
										getBaseContext(),
										String
												.format(
														getString(R.string.approvalSuc_num),
														mApplication.successCount),
										Toast.LENGTH_SHORT).show();
					}
					if (mApplication.alreadyApprovalCount > 0) {
						Toast
								.makeText(
										getBaseContext(),
										String
												.format(
														getString(R.string.approvalFail_num),
														mApplication.alreadyApprovalCount),
										Toast.LENGTH_SHORT).show();
					}
					if (mApplication.applyRevokeCount > 0) {
						Toast
								.makeText(
										getBaseContext(),
										String
												.format(
														getString(R.string.approvalBackout_num),
														mApplication.applyRevokeCount),
										Toast.LENGTH_SHORT).show();
					}
					if (mApplication.respOverTimeCount > 0) {
						Toast
								.makeText(
										getBaseContext(),
										String
												.format(
														getString(R.string.approvalTimeout_num),
														mApplication.respOverTimeCount),
										Toast.LENGTH_SHORT).show();
					}
					if (mApplication.otherErrorCount > 0) {
						Toast
								.makeText(
										getBaseContext(),
										String
												.format(
														getString(R.string.approvalBackout2_num),
														mApplication.otherErrorCount),
										Toast.LENGTH_SHORT).show();
					}
					// The total drops by the successful, already-approved and revoked items only;
					// timeouts and other errors stay counted. For example, 10 - 3 - 1 - 1 = 5.
					if (mApplication.getRespApprovalCount() != null) {
						long count = mApplication.getRespApprovalCount()
								.getAllCount()
								- mApplication.successCount
								- mApplication.alreadyApprovalCount
								- mApplication.applyRevokeCount;
						mApplication.getRespApprovalCount().setAllCount(count);
					}
					// Reloads the list from the server so handled items drop out.
					requestInfo();// 刷新数据（请求出校数据信息）
					break;
                default:
                    break;
				}
				super.handleMessage(msg);
			}
		};

		// 加载数据（请求出校数据信息）
		waitDialog.show();
		requestInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the detail screen (code 15) marks a change and reloads.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 15:// 详情页审批完成后刷新
				isApprovalProcess = true;
				waitDialog.show();
				requestInfo();// 刷新数据（请求出校数据信息）
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 请求出校信息
	 */
	private void requestInfo() {
		// Clears the selection and resets the label before reloading, so old selected positions
		// are not applied to the new list.
		approvalAdapter.clearAll();
		btnAll.setText(getString(R.string.chooseAll));
		new Thread(new Runnable() {
			public void run() {
				int iRet = BusinessUtil.requestApprovalInfoOut(mApplication);
				Message msg = new Message();
				msg.what = 130;
				msg.arg1 = iRet;
				// Reads the static handler once into a local; if onDestroy has cleared it, the
				// result is dropped instead of posted.
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 批量审批出校
	 * 
	 * @param approvalResult 审批结果（1 同意，2 拒绝）
	 */
	private void requestMultiApproval(final byte approvalResult) {
		final List<Integer> listSelected = approvalAdapter.getSelectedList();

		// Counters are reset before any check, so toasts from an earlier batch cannot reappear.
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
		}

		// 单次最多审批30条
		int max = 30;
		if (listSelected.size() > max) {
			Toast.makeText(getBaseContext(),
					String.format(getString(R.string.approval_max), max),
					Toast.LENGTH_SHORT).show();
			while (listSelected.size() > max) {
				listSelected.remove(max);
			}
		}

		new Thread(new Runnable() {
			public void run() {
				int iRet;

				// Each selected position indexes the adapter's data list; null entries are
				// skipped. Otherwise the item's notification is removed and exactly one of the
				// five counters is incremented, based on the returned status.
				for (int i = 0; i < listSelected.size(); i++) {
					int iSelected = listSelected.get(i);
					ApprovalInfoDetail approvalInfo = approvalAdapter
							.getDataList().get(iSelected);

					/** 没有获取到审批数据 */
					if (approvalInfo == null) {
						continue;
					}
					mApplication.removeNotify(approvalInfo.getApplyGuid ());

					/** 数据有效,发送请求 */
					iRet = BusinessUtil.requestApprovalOut(mApplication,
							approvalResult, "", approvalInfo, null);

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

				// Clears the selection before posting 71; that message carries no arg because the
				// handler reads the counters from the application.
				approvalAdapter.getSelectedList().clear();
				Message msg = new Message();
				msg.what = 71;
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// In multi mode Back only leaves that mode; otherwise it applies the same result check as
		// the back button and finishes.
		if (approvalAdapter.getIsMultiState()) {
			approvalAdapter.setIsMultiState(false);
			approvalAdapter.notifyDataSetChanged();
			btnAll.setText(getString(R.string.chooseAll));
			layApproval.setVisibility(View.GONE);
			layTitleMulti.setVisibility(View.GONE);
			layTitle.setVisibility(View.VISIBLE);
		} else {
			if (mApplication.getRespApprovalCount() != null) {
				if (mApplication.getRespApprovalCount().getOutCount() != mApplication
						.getListApprovalInfoDetail().size()) {
					isApprovalProcess = true;
				}
			}
			if (isApprovalProcess) {
				Intent intent = new Intent();
				OutApprovalActivity.this.setResult(Activity.RESULT_OK, intent);
			}
			this.finish();
		}
	}

	/**
	 * 更新界面信息的handler
	 */
	public static Handler handler;
	/**
	 * Remembers the handler this instance installed, so onDestroy can tell whether the static
	 * field was replaced.
	 */
	private Handler ownHandler;
}
