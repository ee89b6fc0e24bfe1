/*
 * Collects a user name, department and phone number, submits a device registration application and
 * then acts on the device state the server returns. register checks the input, shows a progress
 * dialog and sends the request by one of two paths. When PlatformApp.isAloneApproval is set it
 * goes over HTTP, with the result arriving through a BusinessUtil listener. Otherwise it runs on a
 * worker thread whose result is posted back through handler. Both paths end in registered, which
 * dismisses the dialog and either opens LoginActivity, shows the waiting notice or shows the error
 * text for the state.
 */
package com.jalbero.mobileplatform;

import android.content.Intent;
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
import com.jalbero.mobileplatform.viewer.ToastUtil;

/**
 * 设备注册: 显示服务器给的设备状态，填写使用人、部门和电话后向管理服务器 (或独立审批服务器) 申请注册；
 * 审核通过后进入登录
 */
public class DeviceRegister extends BaseActivity {
	private EditText txtName;
	private EditText editDep;
	private EditText txtTelNum;
	private TextView tvDeviceMsg;
	private PlatformApp mApplication;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity (the
	 * main thread), so runnables posted from the worker thread in register update views there.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (PlatformApp) getApplication();
		PlatformApp.addActivity(this);
		setContentLayout(R.layout.activity_device_register);
		setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.title_device_register), null);
		tvDeviceMsg = (TextView) findViewById(R.id.tv_DeviceMsg);
		// When the caller passes a MSG extra it replaces the device message text; without it the
		// layout's own text stays.
		String msg = getIntent().getStringExtra("MSG");
		if (msg != null) {
			tvDeviceMsg.setText(msg);
		}
		txtName = (EditText) findViewById(R.id.txtName);
		editDep = (EditText) findViewById(R.id.edit_dep);
		txtTelNum = (EditText) findViewById(R.id.txtTelNum);
		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/**
	 * All three fields are trimmed, so input made only of spaces counts as empty; only name and
	 * department are required, and the phone number may be blank.
	 */
	private void register() {
		final String name = txtName.getText().toString().trim();
		final String dep = editDep.getText().toString().trim();
		final String tel = txtTelNum.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showError(this, getString(R.string.regFailUserEmpty));
			return;
		}
		if (TextUtils.isEmpty(dep)) {
			ToastUtil.showError(this, getString(R.string.regFailDeptEmpty));
			return;
		}
		// The dialog stays up until registered dismisses it, which both request paths below lead
		// to.
		showProgressDialog(getString(R.string.dealing), false);
		if (PlatformApp.isAloneApproval) {
			// 独立审批服务器: 注册申请经 HTTP 提交，结果经监听返回
			BusinessUtil bu = BusinessUtil.getInstance(this);
			// The listener is set on the shared BusinessUtil instance before the request is sent,
			// and it ignores results of other request types. A failed request is mapped to
			// Content.ERR_NETWORK_IS_UNREACHABLE, and a successful one carries the state as a
			// decimal string.
			bu.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
				@Override
				public void onHttpRequestResult(String type, boolean isSuccess, String result) {
					if (type.equals(IConstant.HTTP_DEVICE)) {
						registered(isSuccess ? Integer.valueOf(result) : Content.ERR_NETWORK_IS_UNREACHABLE);
					}
				}
			});
			// The application uses VERIFY_TYPE_APPLY and the device id that Launcher stored in
			// platformConfig.uniqueId.
			bu.checkDeviceHttp(mApplication, platformConfig.uniqueId, dep, name, Content.VERIFY_TYPE_APPLY, (byte) 0, tel);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// checkDevice blocks, so it runs off the main thread, and its state is handed back
				// through handler.post because registered touches views.
				final int state = BusinessUtil.checkDevice(mApplication, platformConfig.uniqueId, dep, name,
						Content.VERIFY_TYPE_APPLY, 5000, (byte) 0, tel, false);
				handler.post(new Runnable() {
					@Override
					public void run() {
						registered(state);
					}
				});
			}
		}).start();
	}

	/** The server's answer to the registration: the device's state. */
	private void registered(int state) {
		dismissProgressDialog();
		// Success means the device is approved, so the user moves on to login and this screen
		// closes. Waiting keeps the screen open with the pending notice. Any other state is turned
		// into text by Content.getStatContent and shown both in the message field and as an error
		// toast.
		if (state == Content.STATE_Success) {
			ToastUtil.show(DeviceRegister.this, getString(R.string.equipmentApproved));
			startActivity(new Intent(DeviceRegister.this, LoginActivity.class));
			finish();
		} else if (state == Content.STATE_Waiting) {
			tvDeviceMsg.setText(R.string.waitingReview);
			ToastUtil.show(DeviceRegister.this, getString(R.string.waitingReview));
		} else {
			String message = Content.getStatContent(DeviceRegister.this, state);
			tvDeviceMsg.setText(message);
			ToastUtil.showError(DeviceRegister.this, message);
		}
	}
}
