/*
 * Shows the pending decryption applications and lets the user approve or refuse them, either one
 * at a time through a detail screen or in batches of up to 30 from a multi-select mode. Loading
 * and approving run on worker threads that call BusinessUtil and then post a message to the static
 * handler: what 130 carries the load status in arg1, and what 68 marks the end of a batch. The
 * loaded list and the per-batch result counters live on the PlatformApp instance. The worker
 * threads write to it, and the handler reads it to fill the adapter and show toasts. When the
 * screen closes, it returns RESULT_OK if an approval happened or the server's decryption count no
 * longer matches the list size.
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
 * 解密申请审批
 */
public class DecryptionApprovalActivity extends Activity {

	private LinearLayout btnBack;
	private Button btnAgree;
	private Button btnRefuse;
	private LinearLayout layApproval;
	private RelativeLayout layTitle;
	private RelativeLayout layTitleMulti;
	private TextView btnCancel;
	private TextView btnMultiApproval;
	private TextView btnAll;// 全选 清空
	private TextView m_tv_dec_approval; //申请审批文本
	private PullToRefreshListView lvApproval;
	private LinearLayout layNoData;
	private ApprovalMultiAdapter approvalAdapter;
	private PlatformApp mApplication;
	private Dialog waitDialog;
	/**
	 * Worker threads read this static field to deliver their results. onDestroy clears it only
	 * while it still points at this instance's handler, so a newer instance's handler is left in
	 * place.
	 */
	public static Handler handler;// 更新UI使用的Handler
	private Handler ownHandler;
	/**
	 * Set when a batch is sent or the detail screen returns OK; back navigation reads it to decide
	 * whether to return RESULT_OK.
	 */
	private boolean isApprovalProcess = false;// 判断是否进行审批 以及审批是否成功

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the locale from LanguageUtil before any resources load, so
		// every getString call below uses the chosen language.
		super.attachBaseContext(LanguageUtil.setLocal(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-null bundle means the system recreated this screen. In that case it clears the
		// login flag, turns off the app lock and relaunches the launcher intent with CLEAR_TOP,
		// yet the rest of onCreate still runs.
		if (savedInstanceState != null) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent i = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

		mApplication = (PlatformApp) getApplication();
		PlatformApp.addActivity(this);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_decryption_approval);
		// init must run before InitUI, because InitUI looks up the title text inside layTitle,
		// which init assigns.
		init();
		InitUI();
	}

    //根据字体设置调整控件字号
    private void initUI_for_Size()
    {
        // Maps 0 to default, 1 to big, 2 to mid and 3 to small, so the order is not by size; any
        // other value falls back to default.
        switch(platformConfig.iFontSize)
        {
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

    //默认字体
    private void initUI_Default_Size()
    {
        // In every preset the title is 2 sp larger than the multi-approval button: 18/16 here,
        // 25/23 big, 22/20 mid, 15/13 small.
        m_tv_dec_approval.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    }

    //大字体
    private void initUI_Big_Size()
    {
        m_tv_dec_approval.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
    }

    //中字体
    private void initUI_Mid_Size()
    {
        m_tv_dec_approval.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
    }

    //小字体
    private void initUI_Small_Size()
    {
        m_tv_dec_approval.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        btnMultiApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
    }

	/**
	 * 初始化 文本
	 */
	private void InitUI(){

		String title = getString(R.string.decryption_title);
		m_tv_dec_approval = (TextView)layTitle.findViewById(R.id.tv_dec_approval);
		// Only a title that contains the prefix is rewritten, for example "Approval of X" becomes
		// "X". Otherwise setText is skipped and the layout's own text stays.
		if( title.contains("Approval of") ){
			title = title.replace("Approval of ","");
			m_tv_dec_approval.setText( title );
		}

        //字体尺寸
        initUI_for_Size();//控件字体大小
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending results so none reach the views after destruction.
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            if (handler == ownHandler) {
                handler = null;
            }
        }
        waitDialog.dismiss();
    }

	/**
	 * 初始化元素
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
		// Every request path shows this dialog; only the what 130 branch hides it.
		waitDialog = DialogFactory.getLoadingDialog(this);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A mismatch between the server's decryption count and the loaded list size is
				// treated as a change, so the caller gets RESULT_OK and can refresh.
				if (mApplication.getRespApprovalCount() != null
						&& mApplication.getRespApprovalCount()
								.getDecryptionCount() != mApplication
								.getListApprovalInfoDetail().size())
					isApprovalProcess = true;
				if (isApprovalProcess) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
				}
				DecryptionApprovalActivity.this.finish();
			}
		});

		// 同意
		btnAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Does nothing but warn when no row is checked.
				if (approvalAdapter.getSelectedList().size() <= 0) {
					Toast.makeText(getBaseContext(),
							getString(R.string.selector_approval),
							Toast.LENGTH_SHORT).show();
					return;
				}

				isApprovalProcess = true;
				waitDialog.show();

				// 1 is sent as agree; the refuse button sends 2 through the same path.
				requestMultiApproval((byte) 1);
			}
		});
		// 拒绝
		btnRefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (approvalAdapter.getSelectedList().size() <= 0) {
					Toast.makeText(getBaseContext(),
							getString(R.string.selector_approval),
							Toast.LENGTH_SHORT).show();
					return;
				}

				isApprovalProcess = true;
				waitDialog.show();

				requestMultiApproval((byte) 2);
			}
		});
		// 批量审批
		btnMultiApproval.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Multi mode is entered only when the list has rows. It swaps the normal title bar
				// for the multi-select one and shows the agree/refuse bar.
				if (approvalAdapter.getIsMultiState() == true)
					return;

				if (approvalAdapter.getCount() > 0) {
					approvalAdapter.setIsMultiState(true);
					approvalAdapter.notifyDataSetChanged();
					layTitle.setVisibility(View.GONE);
					layTitleMulti.setVisibility(View.VISIBLE);
					layApproval.setVisibility(View.VISIBLE);
				}
			}
		});
		// 全选
		btnAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own text holds the toggle state. Any text other than "select all"
				// means everything is selected, so this press clears the selection and restores
				// the "select all" label.
				if (!btnAll.getText().toString()
						.equals(getString(R.string.action_select_all))) {
					approvalAdapter.clearAll();
					approvalAdapter.notifyDataSetChanged();
					btnAll.setText(getString(R.string.action_select_all));
				} else {
					approvalAdapter.selectAll();
					approvalAdapter.notifyDataSetChanged();
					btnAll.setText(getString(R.string.action_deselect));
				}
			}
		});
		// 取消
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores single mode exactly as onBackPressed and the what 68 branch do.
				approvalAdapter.setIsMultiState(false);
				approvalAdapter.notifyDataSetChanged();
				btnAll.setText(getString(R.string.action_select_all));
				layApproval.setVisibility(View.GONE);
				layTitleMulti.setVisibility(View.GONE);
				layTitle.setVisibility(View.VISIBLE);
			}
		});

		approvalAdapter = new ApprovalMultiAdapter(this);
		lvApproval.setAdapter(approvalAdapter);
		lvApproval.setEmptyView(layNoData);
		lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// The adapter stores an ItemViewHolder as each row's tag; in multi mode a tap
				// toggles that row's checkbox instead of opening details.
				ApprovalMultiAdapter.ItemViewHolder vh = (ApprovalMultiAdapter.ItemViewHolder) view
						.getTag();
				if (approvalAdapter.getIsMultiState()) {
					vh.cbSelect.toggle();
				} else {
					// 保存申请详细信息（列表带头部，位置减一）
					mApplication.setApprovalInfoDetail((ApprovalInfoDetail)approvalAdapter.getItem(position - 1));

					// Request code 15 is the one onActivityResult checks for.
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							DecryptionDetailActivity.class);
					startActivityForResult(intent, 15);
				}
			}
		});
		lvApproval
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-to-refresh reloads through the same path as startup; the what 130
						// branch ends the refresh animation.
						waitDialog.show();
						requestInfo();
					}
				});

		// 审批状态返回显示及处理
		handler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// 68 ends a batch approval and 130 ends a list load; other codes are only passed
				// to the superclass.
				switch (msg.what) {
				case 68: // 批量审批返回处理
					// Leaves multi mode only if the user is still in it when the batch finishes.
					if (approvalAdapter.getIsMultiState()) {
						approvalAdapter.setIsMultiState(false);
						approvalAdapter.notifyDataSetChanged();
						btnAll.setText(getString(R.string.action_select_all));
						layApproval.setVisibility(View.GONE);
						layTitleMulti.setVisibility(View.GONE);
						layTitle.setVisibility(View.VISIBLE);
					}
					// Each nonzero counter gets its own toast, and zero counters are skipped, so a
					// batch with 3 successes and 1 timeout shows two toasts.
					if (mApplication.successCount > 0)
						Toast.makeText(
								getBaseContext(),
								String.format(
										getString(R.string.approvalSuc_num),
										mApplication.successCount),
								Toast.LENGTH_SHORT).show();
					if (mApplication.alreadyApprovalCount > 0)
						Toast.makeText(
								getBaseContext(),
								String.format(
										getString(R.string.approvalFail_num),
										mApplication.alreadyApprovalCount),
								Toast.LENGTH_SHORT).show();
					if (mApplication.applyRevokeCount > 0)
						Toast.makeText(
								getBaseContext(),
								String.format(getString(R.string.approvalBackout_num),
										mApplication.applyRevokeCount),
								Toast.LENGTH_SHORT).show();
					if (mApplication.respOverTimeCount > 0)
						Toast.makeText(
								getBaseContext(),
								String.format(
										getString(R.string.approvalTimeout_num),
										mApplication.respOverTimeCount),
								Toast.LENGTH_SHORT).show();
					if (mApplication.otherErrorCount > 0)
						Toast.makeText(
								getBaseContext(),
								String.format(
										getString(R.string.approvalBackout2_num),
										mApplication.otherErrorCount),
								Toast.LENGTH_SHORT).show();

					if (mApplication.getRespApprovalCount() != null) {
						// Timeouts and other errors are not subtracted. For example, a total of 10
						// with 3 successes, 1 already approved and 1 revoked becomes 5.
						long remainingAllCount = mApplication
								.getRespApprovalCount().getAllCount()
								- mApplication.successCount
								- mApplication.alreadyApprovalCount
								- mApplication.applyRevokeCount;
						mApplication.getRespApprovalCount().setAllCount(
								remainingAllCount);
					}
					// Reloads the list so handled applications disappear; the load's own what 130
					// message then hides the wait dialog.
					requestInfo();
					break;
				case 130:
					// Ends the pull animation and hides the dialog before the status check, so
					// both stop whatever the outcome.
					if (lvApproval.isRefreshing())
						lvApproval.onRefreshComplete();
					if (waitDialog.isShowing())
						waitDialog.hide();

					// Binds the shared list only when it is non-null; a null list leaves the
					// adapter's old rows in place.
					if (msg.arg1 == Content.STATE_Success) {
						if (mApplication.getListApprovalInfoDetail() != null) {
							approvalAdapter.setDataList(mApplication.getListApprovalInfoDetail());
							approvalAdapter.notifyDataSetChanged();
						}
					} else if (msg.arg1 == Content.STATE_NotAllow
							|| msg.arg1 == Content.STATE_Waiting
							|| msg.arg1 == Content.STATE_EquitpmentNotReg) {
						// Access-denied, waiting, unregistered-device and credential errors all
						// log out, close every activity and return to Launcher.
						Toast.makeText(
								getBaseContext(),
								Content.getStatContent(
										DecryptionApprovalActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(DecryptionApprovalActivity.this, Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);
					} else if (msg.arg1 == Content.STATE_UserNameError
							|| msg.arg1 == Content.STATE_PasswordError) {
						Toast.makeText(
								getBaseContext(),
								Content.getStatContent(
										DecryptionApprovalActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(DecryptionApprovalActivity.this, Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);
					} else {
						// Any other failure shows the status text, empties the shared list and
						// rebinds it, so the empty view appears.
						Toast.makeText(
								getBaseContext(),
								Content.getStatContent(
										DecryptionApprovalActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						if (mApplication.getListApprovalInfoDetail() != null) {
							mApplication.getListApprovalInfoDetail().clear();
							approvalAdapter.setDataList(mApplication.getListApprovalInfoDetail());
							approvalAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		waitDialog.show();
		requestInfo();
	}

	// 审批返回值处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen returning OK means that application was handled, so this screen marks
		// itself changed and reloads.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 15) {
			isApprovalProcess = true;
			waitDialog.show();
			requestInfo();
		}
	}

	/**
	 * 请求服务器数据
	 */
	private void requestInfo() {
		// The selection is cleared before reloading because selected entries are positions into
		// the old data list.
		approvalAdapter.clearAll();
		btnAll.setText(getString(R.string.action_select_all));
		new Thread(new Runnable() {
			public void run() {
				// The network call runs off the main thread, and its status code travels to the
				// handler as arg1.
				int status = BusinessUtil.requestApprovalInfoDecryption(mApplication);// 请求解密审批信息
				Message message = new Message();
				message.what = 130;
				message.arg1 = status;
				// Reading the static field once means a null set by onDestroy between the check
				// and the send cannot throw; if the screen is gone, the result is dropped.
				Handler h = handler;
				if (h != null) {
					h.sendMessage(message);
				}
			}
		}).start();
	}

	private void requestMultiApproval(final byte approvalResult) {
		// Each entry is a position into the adapter's data list, and the worker thread looks rows
		// up by it.
		final List<Integer> listSelected = approvalAdapter.getSelectedList();

		// The counters are reset before every batch, and the what 68 branch reads them after the
		// thread ends.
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

		// 单次最多审批30条，多余的选中项被丢弃
		if (listSelected.size() > 30) {
			// Warns, then removes entries from index 30 onward. For example, 35 selections become
			// the first 30, and the other 5 are not sent.
			Toast.makeText(
					getBaseContext(),
					String.format(getString(R.string.approval_max),
							30), Toast.LENGTH_SHORT)
					.show();
			while (listSelected.size() > 30) {
				listSelected.remove(30);
			}
		}

		new Thread(new Runnable() {
			public void run() {
				// Requests are sent one after another, and each result raises exactly one counter.
				// Success, already approved, revoked and receive timeout have their own counters;
				// everything else goes to otherErrorCount.
				for (int i = 0; i < listSelected.size(); i++) {

					ApprovalInfoDetail approvalInfoDetail = approvalAdapter
							.getDataList().get(listSelected.get(i));

					if (approvalInfoDetail != null) {
						// 移除相关notification
						mApplication.removeNotify(approvalInfoDetail.getApplyGuid());

						int ret = BusinessUtil.requestApprovalDecryption(
								mApplication, approvalResult, "", approvalInfoDetail);
						if (ret == Content.STATE_Success) {
							mApplication.successCount++;
						} else if (ret == Content.STATE_ApplyAlreadyApproval) {
							mApplication.alreadyApprovalCount++;
						} else if (ret == Content.STATE_ApplyRevoke) {
							mApplication.applyRevokeCount++;
						} else if (ret == Content.ERR_RECEIVE_TIMEOUT) {
							mApplication.respOverTimeCount++;
						} else {
							mApplication.otherErrorCount++;
						}
					}
				}
				
				// Empties the selection so the next batch does not resend these rows.
				approvalAdapter.getSelectedList().clear();
				Message message = new Message();
				message.what = 68;
				Handler h = handler;
				if (h != null) {
					h.sendMessage(message);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// In multi mode, back only leaves multi-select and keeps the screen open.
		if (approvalAdapter.getIsMultiState()) {
			approvalAdapter.setIsMultiState(false);
			approvalAdapter.notifyDataSetChanged();
			btnAll.setText(getString(R.string.action_select_all));
			layApproval.setVisibility(View.GONE);
			layTitleMulti.setVisibility(View.GONE);
			layTitle.setVisibility(View.VISIBLE);
		} else {
			// Same result rule as the back button: a count mismatch or a sent approval returns
			// RESULT_OK before finishing.
			if (mApplication.getRespApprovalCount() != null
					&& mApplication.getRespApprovalCount()
							.getDecryptionCount() != mApplication
							.getListApprovalInfoDetail().size())
				isApprovalProcess = true;
			if (isApprovalProcess) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
		}
	}
}
