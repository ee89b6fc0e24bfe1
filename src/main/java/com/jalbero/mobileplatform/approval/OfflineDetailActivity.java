/*
 * Shows one offline-use approval request in two tabs (request details and approval flow) and sends
 * the user's approve or refuse decision. The approve and refuse buttons show a loading dialog and
 * start a background thread. That thread calls BusinessUtil and posts the response code as message
 * 134 to the static handler. The handler then closes the screen, sends the user back to login, or
 * shows a toast. The shared PlatformApp holds both the request being approved and the
 * pending-approval count that gets decremented.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.fragment.ApprovalFlowFragment;
import com.jalbero.mobileplatform.approval.fragment.OfflineBaseFragment;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;

public class OfflineDetailActivity extends FragmentActivity {
	/**
	 * Static so the worker thread can find whichever instance is current at the moment it
	 * finishes, not the one that started the request.
	 */
	public static Handler handler;
	private LinearLayout btnBack;
	private Button btnAgree;
	private Button btnRefuse;
	private RelativeLayout layBase;
	private RelativeLayout layFlow;
	private LinearLayout layBaseIndicate;
	private LinearLayout layFlowIndicate;
	private TextView tvBase;
	private TextView tvFlow;
	private OfflineBaseFragment baseFragment;
	private ApprovalFlowFragment flowFragment;
	private Dialog waitDialog;
	private Handler myHandler;
	/**
	 * -1 means no tab has been shown yet, which setAnimations treats like moving forward.
	 */
	private int currentTabIndex = -1;// 当前选中的Fragment序号
	private FragmentManager fragmentManager;
	private PlatformApp mApplication;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageUtil.setLocal(newBase));
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApplication = (PlatformApp) getApplication();
		// Registered so PlatformApp.closeAllActivity can finish this screen when a session error
		// forces a return to the launcher.
		PlatformApp.addActivity(this);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order cannot change.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_detail);
		init();
		setTabSelection(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		waitDialog.dismiss();
		// A newer instance may already have replaced the static handler in init; clearing it here
		// only when it is still ours keeps that instance reachable.
		if (handler == myHandler) {
			handler = null;
		}
	}

	private void init() {
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		btnRefuse = (Button) findViewById(R.id.btn_refuse);
		layBase = (RelativeLayout) findViewById(R.id.lay_base);
		layFlow = (RelativeLayout) findViewById(R.id.lay_flow);
		layBaseIndicate = (LinearLayout) findViewById(R.id.lay_base_indicate);
		layFlowIndicate = (LinearLayout) findViewById(R.id.lay_flow_indicate);
		tvBase = (TextView) findViewById(R.id.tv_base);
		tvFlow = (TextView) findViewById(R.id.tv_flow);
		// When the localized title string contains "Details of", the header is shortened to
		// "Details".
		if (getString(R.string.offline_detail).contains("Details of")) {
			TextView tvTitle = (TextView) findViewById(R.id.tv_offline_detail);
			tvTitle.setText("Details");
		}
		waitDialog = DialogFactory.getLoadingDialog(this);
		fragmentManager = getSupportFragmentManager();
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAgree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				waitDialog.show();
				// Result code 1 means approve and 2 means refuse; the dialog stays up until the
				// handler receives message 134.
				requestApproval((byte) 1);
			}
		});

		btnRefuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				waitDialog.show();
				requestApproval((byte) 2);
			}
		});
		layBase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelection(0);
			}
		});
		layFlow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelection(1);
			}
		});
		// Kept both in the static field and in myHandler so onDestroy can check whether the static
		// one still belongs to this instance.
		handler = myHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 134) {
					if (waitDialog.isShowing()) {
						waitDialog.hide();
					}
					// Success, already-approved and revoked all remove the request from the
					// pending list: each lowers the shared count by one (when it exists) and
					// returns RESULT_OK so the caller can refresh.
					if (msg.arg1 == Content.STATE_Success) {
						if (mApplication.getRespApprovalCount() != null) {
							mApplication.getRespApprovalCount()
									.setAllCount(
											mApplication.getRespApprovalCount()
													.getAllCount() - 1);
						}
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting
							|| msg.arg1 == Content.STATE_EquitpmentNotReg) {
						// These states and the user-name/password errors below invalidate the
						// session: show the reason, log out, finish every registered activity and
						// restart at Launcher.
						Toast.makeText(getBaseContext(),
								Content.getStatContent(
										OfflineDetailActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(OfflineDetailActivity.this,
								Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);

					} else if (msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError) {
						Toast.makeText(getBaseContext(),
								Content.getStatContent(
										OfflineDetailActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(OfflineDetailActivity.this,
								Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);
					} else if (msg.arg1 == Content.STATE_ApplyAlreadyApproval) {
						Toast.makeText(getBaseContext(),
								getString(R.string.areadyApprovaled),
								Toast.LENGTH_SHORT).show();
						// 改变总数量
						if (mApplication.getRespApprovalCount() != null) {
							mApplication.getRespApprovalCount()
									.setAllCount(
											mApplication.getRespApprovalCount()
													.getAllCount() - 1);
						}
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();

					} else if (msg.arg1 == Content.STATE_ApplyRevoke) {
						Toast.makeText(getBaseContext(),
								getString(R.string.ApprovalBackout),
								Toast.LENGTH_SHORT).show();
						if (mApplication.getRespApprovalCount() != null) {
							mApplication.getRespApprovalCount()
									.setAllCount(
											mApplication.getRespApprovalCount()
													.getAllCount() - 1);
						}
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Any other code, such as a network failure, only shows its message; the
						// screen stays open so the user can retry.
						Toast.makeText(getBaseContext(),
								Content.getStatContent(
										OfflineDetailActivity.this, msg.arg1),
								Toast.LENGTH_SHORT).show();
					}

				}
				// Runs for every message, including ones other than 134.
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Builds one transaction: pick the animation, hide both fragments, reset both tab styles, then
	 * highlight and show or add the chosen one. Index 0 is the details tab and 1 the flow tab; any
	 * other index just hides everything.
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		setAnimations(transaction, index);
		hideFragment(transaction);
		// 将样式还原
		clearBackground();
		// 根据点击的number参数实现不同的点击效果
		switch (index) {
		case 0:
			// The same value is used for the indicator bar and the label so the selected tab looks
			// uniform.
			layBaseIndicate.setBackgroundColor(-13650702);
			tvBase.setTextColor(-13650702);
			if (baseFragment == null) {
				baseFragment = new OfflineBaseFragment();
				transaction.add(R.id.content, baseFragment);
			} else {
				transaction.show(baseFragment);
			}
			break;
		case 1:
			layFlowIndicate.setBackgroundColor(-13650702);
			tvFlow.setTextColor(-13650702);
			if (flowFragment == null) {
				flowFragment = new ApprovalFlowFragment();
				transaction.add(R.id.content, flowFragment);
			} else {
				transaction.show(flowFragment);
				// A flow fragment that already exists only gets shown, so it is told to reload its
				// page here.
				flowFragment.doInitPage();
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Fragments that the manager re-attaches, for example after the activity is recreated, are put
	 * back into the fields. setTabSelection then shows them instead of adding duplicates; the null
	 * checks keep references that already exist.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (baseFragment == null && fragment instanceof OfflineBaseFragment) {
			baseFragment = (OfflineBaseFragment) fragment;
		} else if (flowFragment == null
				&& fragment instanceof ApprovalFlowFragment) {
			flowFragment = (ApprovalFlowFragment) fragment;
		}
	}

	/*
	 * 清除掉所有的选中状态。
	 */
	private void clearBackground() {
		// Unselected style: white indicator and the grey label value used for both tabs.
		layBaseIndicate.setBackgroundColor(Color.WHITE);
		tvBase.setTextColor(-8026747);
		layFlowIndicate.setBackgroundColor(Color.WHITE);
		tvFlow.setTextColor(-8026747);
	}

	/*
	 * 隐藏掉所有的fragment
	 */
	private void hideFragment(FragmentTransaction transaction) {
		// Only fragments created so far are hidden; a null one has never been added.
		if (baseFragment != null) {
			transaction.hide(baseFragment);
		}
		if (flowFragment != null) {
			transaction.hide(flowFragment);
		}
	}

	private void setAnimations(FragmentTransaction transaction, int tabIndex) {
		// Moving to a higher index, or the first selection, slides in from the left. Moving to a
		// lower index uses the back animation. Reselecting the same tab sets no custom animation.
		if (currentTabIndex < tabIndex || currentTabIndex == -1) {
			transaction.setCustomAnimations(R.anim.fragment_push_left_in,
					R.anim.fragment_push_left_out);
		} else if (currentTabIndex > tabIndex) {
			transaction.setCustomAnimations(R.anim.fragment_back_left_in,
					R.anim.fragment_back_right_out);
		}
		currentTabIndex = tabIndex;
	}

	/**
	 * Runs the network call off the UI thread. baseFragment must already exist because its reply
	 * text is read; tab 0 is added in onCreate.
	 */
	private void requestApproval(final byte result) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The notification for this request is cleared before sending, whatever the
				// outcome.
				mApplication.removeNotify(mApplication
						.getApprovalInfoDetail().getApplyGuid());
				int rspNumber = BusinessUtil.requestApprovalOffline(
						mApplication,
						result,
						baseFragment.etApprovalReply.getText().toString(),
						mApplication.getApprovalInfoDetail());

				Message msg = new Message();
				msg.what = 134;
				msg.arg1 = rspNumber;
				// The handler is read when the reply arrives; if the activity was destroyed, the
				// result is dropped.
				Handler h = OfflineDetailActivity.handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}).start();
	}

}
