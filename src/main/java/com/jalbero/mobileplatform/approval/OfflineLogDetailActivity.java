/*
 * Shows the details of one offline-use approval log entry. On startup it shows a loading dialog
 * and fetches the details on a background thread, retrying on receive timeouts. It posts the
 * result code to the handler as message 137. On success, the screen fills its text views from the
 * log object that PlatformApp holds; session errors send the user back to Launcher.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;

public class OfflineLogDetailActivity extends Activity {
	/**
	 * Set in init and cleared in onDestroy; requestInfo captures it before starting its thread.
	 */
	public static Handler handler;
	private LinearLayout btnBack;
	private Dialog waitDialog;
	private TextView tvApplyUserName;
	private TextView tvApplyDate;
	private TextView tvOfflineStartTime;
	private TextView tvOfflineEndTime;
	private TextView tvFlowName;
	private PlatformApp mApplication;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageUtil.setLocal(newBase));
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApplication = (PlatformApp) getApplication();
		PlatformApp.addActivity(this);
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_log_detail);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		waitDialog.dismiss();
		// Always cleared here, even if a newer instance has already set its own handler.
		handler = null;
	}

	private void init() {
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		tvApplyUserName = (TextView) findViewById(R.id.apply_user_name);
		tvApplyDate = (TextView) findViewById(R.id.apply_date);
		tvOfflineStartTime = (TextView) findViewById(R.id.offline_start_time);
		tvOfflineEndTime = (TextView) findViewById(R.id.offline_end_time);
		tvFlowName = (TextView) findViewById(R.id.approval_flow);
		
		// When the localized title string contains "Details of", the header is shortened to
		// "Details".
		if (getString(R.string.offline_detail).contains("Details of")) {
			TextView tvTitle = (TextView) findViewById(R.id.tv_offline_detail);
			tvTitle.setText("Details");
		}
		waitDialog = DialogFactory.getLoadingDialog(this);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must be assigned before requestInfo, which captures this field when it is called.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 137) {
					if (waitDialog.isShowing()) {
						waitDialog.hide();
					}
					if (msg.arg1 == Content.STATE_Success) {
						// The request fills PlatformApp's offline log object, which
						// loadPageContent reads.
						loadPageContent();
					} else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting
							|| msg.arg1 == Content.STATE_EquitpmentNotReg) {
						Toast.makeText(getBaseContext(),
								Content.getStatContent(
										OfflineLogDetailActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(OfflineLogDetailActivity.this,
								Launcher.class);
						// Session-invalid states finish every registered activity and restart at
						// Launcher after logging out.
						PlatformApp.closeAllActivity();

						startActivity(intent);
					} else if (msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError) {
						Toast.makeText(getBaseContext(),
								Content.getStatContent(
										OfflineLogDetailActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(OfflineLogDetailActivity.this,
								Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);

					} else {
						Toast.makeText(getBaseContext(),
								Content.getStatContent(
										OfflineLogDetailActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
					}

				}
				super.handleMessage(msg);
			}

		};
		// The dialog stays visible until the handler receives message 137.
		waitDialog.show();
		requestInfo();
	}

	

	private void requestInfo() {
		// Captured now so the reply still goes to this handler even after the static field is
		// cleared or replaced.
		final Handler resultHandler = handler;
		new Thread(new Runnable() {

			@Override
			public void run() {
				int rspNumber;
				long start = System.currentTimeMillis();
				long end;
				// Fetches the log named by PlatformApp's current simple log entry; the byte
				// argument passed here is 3.
				rspNumber = BusinessUtil.requestApprovalLogDetail(mApplication,
						(byte) 3, mApplication.getApprovalLogSimple());
				// The elapsed time is checked only after each call, so retries stop after the
				// first call ending past 150000 ms. For example, a timeout at 149 s triggers one
				// more call; if that also times out at 160 s, 160 s is reported.
				end = System.currentTimeMillis();
				// 结果为-2时重试，最长150秒
				while (Content.ERR_RECEIVE_TIMEOUT == rspNumber && end - start <= 150000) {
					rspNumber = BusinessUtil.requestApprovalLogDetail(
							mApplication, (byte) 3,
							mApplication.getApprovalLogSimple());
					end = System.currentTimeMillis();
				}
				Message msg = new Message();
				msg.what = 137;
				msg.arg1 = rspNumber;
				resultHandler.sendMessage(msg);
			}
		}).start();
	}

	private void loadPageContent() {
		// With no log object loaded, the fields keep their layout defaults.
		if(mApplication.getApprovalLogOffline() != null){
			tvApplyUserName.setText(mApplication.getApprovalLogOffline().getApplyUserName());
			tvApplyDate.setText(mApplication.getApprovalLogOffline().getApplyDate());
			tvOfflineStartTime.setText(mApplication.getApprovalLogOffline().getOfflineStartTime());
			tvOfflineEndTime.setText(mApplication.getApprovalLogOffline().getOfflineEndTime());
			tvFlowName.setText(mApplication.getApprovalLogOffline().getFlowName());
			// Tapping the flow name shows it in full in a toast, reading the current value at tap
			// time.
			tvFlowName.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), mApplication.getApprovalLogOffline().getFlowName(), Toast.LENGTH_SHORT).show();
				}
				
			});
		}
	}

}
