/*
 * Shows the details of an approval verification code and copies the code to the clipboard on
 * request. Static flags on PlatformApp decide which source fills the fields. In standalone offline
 * mode the values come from static fields, and in standalone online mode they come from
 * PlatformApp.mVerifyCodeInfo. Otherwise the application's getRespApprovalVerifyCode result is
 * used, and only that source fills the flow name.
 */
package com.jalbero.mobileplatform.approval;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.util.ApprovalTypeUtil;
import com.jalbero.mobileplatform.viewer.ToastUtil;

public class VerifyCodeDetailActivity extends BaseActivity {
	private TextView tvFlowName;
	private TextView tvApplyUserName;
	private TextView tvApplyType;
	private Button btnCopy;
	private TextView tvVerifyCode;
	private PlatformApp mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application object is cached before super.onCreate so that init can read from it,
		// and init runs before the toolbar is set.
		this.mApplication = (PlatformApp) getApplication();
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_verify_code_detail);
		this.init();
		this.initToobar();
	}

	private void initToobar() {
		this.setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.verify_details), null);
		this.setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void init() {
		this.tvApplyUserName = (TextView) findViewById(R.id.apply_user_name);
		this.tvApplyType = (TextView) findViewById(R.id.approval_type);
		this.tvVerifyCode = (TextView) findViewById(R.id.verify_code);
		this.tvFlowName = (TextView) findViewById(R.id.approval_flow);
		this.btnCopy = (Button) findViewById(R.id.btnCopy);
		this.btnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Copies whatever text the code view shows at click time, so an empty view copies
				// "".
				ClipData clip = ClipData.newPlainText("Label", tvVerifyCode.getText().toString());
				clipboard.setPrimaryClip(clip);
				ToastUtil.showError(VerifyCodeDetailActivity.this, getString(R.string.copyVerifyCodeSuc));
			}
		});
		if (PlatformApp.isAloneApproval) {
			// In standalone mode the flow row is hidden, because neither standalone source
			// supplies a flow name.
			findViewById(R.id.layout_approvalflow).setVisibility(View.GONE);
			if (PlatformApp.isOfflineModel) {
				tvApplyUserName.setText(PlatformApp.strFirstName);
				tvVerifyCode.setText(PlatformApp.strVerifyCode);
				tvApplyType.setText(ApprovalTypeUtil.getApprovalTypeString(this, PlatformApp.iFunctionID));
			} else {
				// If the online source is null, the fields keep whatever text the layout gives
				// them.
				if (PlatformApp.mVerifyCodeInfo != null) {
					tvApplyUserName.setText(PlatformApp.mVerifyCodeInfo.getApplyUserName());
					tvVerifyCode.setText(PlatformApp.mVerifyCodeInfo.getApprovalVerifyCode());
					tvApplyType.setText(ApprovalTypeUtil.getApprovalTypeString(this, PlatformApp.mVerifyCodeInfo.getApplyType()));
				}
			}
		} else {
			// Same rule as the standalone branch: with no response object the fields are left
			// untouched.
			if (mApplication.getRespApprovalVerifyCode() != null) {
				tvApplyUserName.setText(mApplication.getRespApprovalVerifyCode().getApplyUserName());
				tvVerifyCode.setText(mApplication.getRespApprovalVerifyCode().getApprovalVerifyCode());
				tvFlowName.setText(mApplication.getRespApprovalVerifyCode().getFlowName());
				tvApplyType.setText(ApprovalTypeUtil.getApprovalTypeString(this, mApplication.getRespApprovalVerifyCode().getApplyType()));
			}

		}

	}
}
