/*
 * Shows approval log entries filtered by approval type, result, date range and applicant name.
 * Each load runs BusinessUtil.requestApprovalLog on a new thread, which posts message 136 with the
 * returned status to the static handler. The handler ends the refresh state and the wait dialog,
 * then does one of three things: rebinds the adapter to the application's shared log list, logs
 * out to Launcher on account or device status codes, or clears the list. Filter values start as
 * today plus this screen's type and are replaced by what LogFilterActivity returns under request
 * code 13.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.adapter.LogAdapter;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogSimple;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全部审批日志/脱密日志/离线审批日志/送出审批日志/打印审批日志/致密审批日志
 */
public class AllLogActivity extends Activity {

	private TextView btnFilter; // 筛选按钮
	private LinearLayout btnBack; // 返回按钮
	private PullToRefreshListView lvLog; // 审批日志列表lvLog
	private LinearLayout layNoData;//无审批日志布局
	private Dialog waitDialog;

	private LogAdapter logAdapter;
	private PlatformApp mApplication;
	/**
	 * Read from the "approvalType" extra, defaulting to 0; it picks the title, seeds the
	 * approvalType filter and is passed on to the filter screen.
	 */
	private int curActivityApprovalType;
	private TextView titleBarTitle;
	private ApprovalLogSimple approvalLog;

	/**
	 * Static so the worker thread can reach whichever instance's handler is current; it may be
	 * null after onDestroy, which requestInfo checks.
	 */
	public static Handler handler;// 日志请求返回消息处理
	private Handler ownHandler;

	/**
	 * Day-only pattern, so the initial start and end strings are the same day.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	// 筛选条件
	private String strStartTime;
	private String strEndTime;
	private int approvalType;
	private int approvalResult;
	private String strApplyUserName;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageUtil.setLocal(newBase));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the activity is recreated from saved state, it marks the user logged out, disables
		// the app lock and starts the app's launch intent with CLEAR_TOP; setup below still runs
		// for this instance.
		if (savedInstanceState != null) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_log);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		waitDialog.dismiss();
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			// Only clear the shared reference if it still points to this instance's handler, so a
			// newer instance's handler is kept.
			if (handler == ownHandler) {
				handler = null;
			}
		}
	}

	private void init() {
		mApplication = (PlatformApp) this.getApplication();
		PlatformApp.addActivity(this);

		Intent intent = this.getIntent();
		curActivityApprovalType = intent.getIntExtra("approvalType", 0);

		titleBarTitle = (TextView) findViewById(R.id.tv_title);
		// Codes match the detail routing in the item click switch; unknown codes fall back to the
		// "all" title.
		switch (curActivityApprovalType) {
		case 0:// 全部
			titleBarTitle.setText(getResources().getString(R.string.all_log_title));
			break;
		case 1:// 脱密
			titleBarTitle.setText(getResources().getString(R.string.decryption_log_title));
			break;
		case 4:// 外出
			titleBarTitle.setText(getResources().getString(R.string.out_log_title));
			break;
		case 3:// 离线
			titleBarTitle.setText(getResources().getString(R.string.offline_log_title));
			break;
		case 2:// 打印
			titleBarTitle.setText(getResources().getString(R.string.print_out_log_title));
			break;
		case 6:// 致密
			titleBarTitle.setText(getResources().getString(R.string.dense_log_title));
			break;
		default:
			titleBarTitle.setText(getResources().getString(R.string.all_log_title));
			break;
		}
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnFilter = (TextView) findViewById(R.id.btn_filter);
		lvLog = (PullToRefreshListView) findViewById(R.id.lv_approval_log);
		layNoData = (LinearLayout)findViewById(R.id.lay_no_data);
		waitDialog = DialogFactory.getLoadingDialog(this);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AllLogActivity.this, LogFilterActivity.class); // 跳转到筛选界面
				intent.putExtra("startTime", strStartTime);
				intent.putExtra("endTime", strEndTime);
				intent.putExtra("approvalType", approvalType);
				intent.putExtra("approvalResult", approvalResult);
				intent.putExtra("applyUserName", strApplyUserName);
				intent.putExtra("curActivityApprovalType", curActivityApprovalType);
				// Request code 13 must match the check in onActivityResult.
				startActivityForResult(intent, 13);// Activity将要启动的来获得返回值
			}
		});

		logAdapter = new LogAdapter(this);
		lvLog.setAdapter(logAdapter);
		// layNoData is displayed whenever the adapter has no rows.
		lvLog.setEmptyView(layNoData);

		lvLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Indexes the application's shared list, not the adapter. The pull-to-refresh list
				// puts a header row before the items, so tapping the first entry gives position 1
				// and index 0.
				approvalLog = mApplication.getListApprovalLogSimple().get(position - 1);
				mApplication.setApprovalLogSimple(approvalLog);
				Intent intent = new Intent();
				// 根据日志类型分别进行跳转
				switch (approvalLog.getApprovalType()) {
				case 1:// 脱密
					intent.setClass(AllLogActivity.this, DecryptionLogDetailActivity.class);
					break;
				case 4:// 外出
					intent.setClass(AllLogActivity.this, OutLogDetailActivity.class);
					break;
				case 3:// 离线
					intent.setClass(AllLogActivity.this, OfflineLogDetailActivity.class);
					break;
				case 2:// 打印日志
					intent.setClass(AllLogActivity.this, PrintOutLogDetailActivity.class);
					break;
				case 6:// 致密日志
					intent.setClass(AllLogActivity.this, DenseLogDetailActivity.class);
					break;
				}
				startActivity(intent);
			}
		});

		lvLog.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both the dialog and the refresh indicator are dismissed when message 136
				// arrives.
				waitDialog.show();
				requestInfo();
			}
		});

		handler = ownHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// 136 is the code requestInfo puts in msg.what; other messages are ignored here.
				if (msg.what == 136) {// 审批日志请求返回
					if (lvLog.isRefreshing()) {
						lvLog.onRefreshComplete();
					}
					if (waitDialog.isShowing()) {
						waitDialog.hide();
					}
					// On success the adapter is rebound to the list held by the application; a
					// null list leaves the current rows shown.
					if (msg.arg1 == Content.STATE_Success) {// 成功
						if(null != mApplication.getListApprovalLogSimple()){
							logAdapter.setDataList(mApplication.getListApprovalLogSimple());
							logAdapter.notifyDataSetChanged();
						}
					} else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting || msg.arg1 == Content.STATE_EquitpmentNotReg) {
						Toast.makeText(getBaseContext(), Content.getStatContent(AllLogActivity.this, msg.arg1), Toast.LENGTH_SHORT)
								.show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(AllLogActivity.this, Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);
					} else if (msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError) {
						Toast.makeText(getBaseContext(), Content.getStatContent(AllLogActivity.this, msg.arg1), Toast.LENGTH_SHORT)
								.show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(AllLogActivity.this, Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);
					} else {
						Toast.makeText(getBaseContext(), Content.getStatContent(AllLogActivity.this, msg.arg1), Toast.LENGTH_SHORT)
								.show();
						if(null != mApplication.getListApprovalLogSimple()){
							mApplication.getListApprovalLogSimple().clear();
							logAdapter.setDataList(mApplication.getListApprovalLogSimple());
							logAdapter.notifyDataSetChanged();
						}
					}
				}
				super.handleMessage(msg);
			}
		};

		// Initial filter is today's date for both ends, this screen's type, result 0 and an empty
		// applicant name; it is sent at once.
		Date curDate = new Date();
		strEndTime = sDateFormat.format(curDate);
		strStartTime = sDateFormat.format(curDate);
		approvalType = curActivityApprovalType;
		approvalResult = 0;
		strApplyUserName = "";

		waitDialog.show();
		requestInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled filter screen keeps the previous filter and skips the reload.
		if (resultCode == RESULT_OK && requestCode == 13) {
			strStartTime = data.getStringExtra("startTime");
			strEndTime = data.getStringExtra("endTime");
			// Missing numeric extras fall back to 0, the same value used as the initial result
			// filter.
			approvalType =  data.getIntExtra("approvalType", 0);
			approvalResult =  data.getIntExtra("approvalResult", 0);
			strApplyUserName = data.getStringExtra("applyUserName");
			waitDialog.show();
			requestInfo();
		}
	}

	/**
	 * Runs the blocking request off the main thread. It reads the filter fields when the thread
	 * runs, so the latest filter is used, and casts type and result to byte, keeping the low 8
	 * bits; 6 stays 6.
	 */
	private void requestInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				int stat = BusinessUtil.requestApprovalLog(mApplication, (byte) approvalType, (byte) approvalResult, strStartTime,
						strEndTime, strApplyUserName);
				Message msg = new Message();
				msg.what = 136;
				msg.arg1 = stat;
				// Copies the static handler once, so a handler cleared in onDestroy between the
				// check and the send cannot cause a null call; with no handler the result is
				// dropped.
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}).start();
	}
}
