/*
 * Authenticates the user, fetches the policy, starts the session and then leaves for the main
 * screen. login checks the input, shows a progress dialog and takes one of two paths. The first is
 * a worker thread that calls BusinessUtil.login and then getPolicy. The second, used when
 * PlatformApp.isAloneApproval is set, is loginAlone, which chains loginHttp and getPolicyHttp
 * through one listener. Both paths call startSession once the policy succeeds, then end in
 * enterMain or in an error toast that resets platformConfig.isLogin; the password is passed to the
 * server calls both as an MD5 hex digest and as typed.
 */
package com.jalbero.mobileplatform;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.ToastUtil;

/**
 * 登录: 用户名和密码发往管理服务器 (独立审批服务器时经 HTTP)，成功后获取策略、打开私密空间，进入主界面
 */
public class LoginActivity extends BaseActivity {
	private EditText etxtUsername;
	private EditText etxtPassword;
	private PlatformApp mApplication;
	/**
	 * The Handler binds to the main looper at construction, so the worker thread posts its outcome
	 * back to the UI thread through it.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (PlatformApp) getApplication();
		PlatformApp.addActivity(this);
		setContentLayout(R.layout.activity_login);
		setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.loginTitle), null);
		etxtUsername = (EditText) findViewById(R.id.etxtUsername);
		etxtPassword = (EditText) findViewById(R.id.etxtPassword);
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// Prefills the last saved user name from the same config preferences Launcher reads; the
		// field is empty when none is stored.
		etxtUsername.setText(sp.getString("UserName", ""));
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		TextView serverSetting = (TextView) findViewById(R.id.tv_server_setting);
		serverSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ServerSetting.class);
				intent.putExtra("FromLagin", true);
				// The login screen is not finished here, so leaving ServerSetting returns to it.
				startActivity(intent);
			}
		});
	}

	private void login() {
		final String userName = etxtUsername.getText().toString().trim();
		// Unlike the user name, the password is not trimmed, so leading or trailing spaces stay
		// part of it.
		final String password = etxtPassword.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			ToastUtil.showError(this, getString(R.string.inputUserName));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showError(this, getString(R.string.inputPsw));
			return;
		}
		showProgressDialog(getString(R.string.logging), false);
		if (PlatformApp.isAloneApproval) {
			loginAlone(userName, PlatformUtils.md5Hex(password.getBytes()), password);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String md5Password = PlatformUtils.md5Hex(password.getBytes());
				int result = BusinessUtil.login(mApplication, userName, md5Password, password);
				// The policy is fetched only when login returned STATE_Success; a failure code
				// from either call becomes the text shown to the user.
				if (result == Content.STATE_Success) {
					result = BusinessUtil.getPolicy(mApplication, userName, md5Password, password);
				}
				String error = null;
				if (result != Content.STATE_Success) {
					error = Content.getStatContent(LoginActivity.this, result);
				} else {
					// startSession returns null on success, so a null message below means go on to
					// the main screen.
					error = startSession(userName, md5Password);
				}
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						if (message != null) {
							// A failed attempt clears platformConfig.isLogin, so Launcher keeps
							// routing to login.
							platformConfig.isLogin = false;
							ToastUtil.showError(LoginActivity.this, message);
						} else {
							enterMain();
						}
					}
				});
			}
		}).start();
	}

	/** 策略已取到: 开始会话并记下用户 ID；出错时返回提示 */
	private String startSession(String userName, String md5Password) {
		// Any exception from initConfig becomes the getPolicyEx message instead of escaping from
		// the login thread or listener.
		try {
			platformConfig.initConfig(LoginActivity.this, userName, md5Password);
			// Runs only after initConfig returns, and stores the user id PlatformApp holds at that
			// point.
			SPUtils.storeUserId(LoginActivity.this, PlatformApp.userId);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return getString(R.string.getPolicyEx);
		}
	}

	/** 独立审批服务器: 经 HTTP 登录、取策略，审批请求以策略中的用户 ID 和 md5 密码认证 */
	private void loginAlone(final String userName, final String md5Password, final String password) {
		final BusinessUtil bu = BusinessUtil.getInstance(this);
		bu.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
			@Override
			public void onHttpRequestResult(String type, boolean isSuccess, String result) {
				String error = null;
				// On a transport failure, the result string itself is shown as the error. On
				// success, the result is parsed as a state code, and a non-success code ends the
				// flow with its text.
				if (!isSuccess) {
					error = result;
				} else if (Integer.valueOf(result) != Content.STATE_Success) {
					error = Content.getStatContent(LoginActivity.this, Integer.valueOf(result));
				} else if (type.equals(IConstant.HTTP_LOGIN)) {
					// A successful login fires the policy request and returns, leaving the dialog
					// up; the same listener handles the policy reply next.
					bu.getPolicyHttp(userName, md5Password, password);
					return;
				} else if (type.equals(IConstant.HTTP_POLICY)) {
					error = startSession(userName, md5Password);
				} else {
					// Successful replies of any other type are ignored without closing the dialog.
					return;
				}
				dismissProgressDialog();
				if (error != null) {
					platformConfig.isLogin = false;
					ToastUtil.showError(LoginActivity.this, error);
				} else {
					enterMain();
				}
			}
		});
		// The listener is set before loginHttp, so the first reply finds it.
		bu.loginHttp(userName, md5Password, password);
	}

	private void enterMain() {
		PlatformApp.isRightfulLogin = true;
		// 恢复本用户的下载任务和已下载文件
		mApplication.loadTaskList();
		mApplication.loadFileList();
		// A pending import or open from another app takes precedence over the main screen.
		Intent resume = Launcher.resumeOutOperation(this);
		startActivity(resume != null ? resume : new Intent(this, MainActivity.class));
		finish();
	}
}
