/*
 * Screen for editing an existing trusted-software entry or adding a new one. initIntent reads the
 * mode and a uuid, and initUI uses the mode to decide whether to prefill from the shared
 * PlatformApp.softwareBean; that bean is cleared again in onDestroy. Pressing the modify button
 * checks the input and looks in PlatformApp.mDecodeSoftWareLists for an entry with the same name,
 * signer and fingerprint, which only changes the wording of the confirmation dialog. After the
 * user confirms, BusinessUtil sends a modify or add request signed with a timestamped MD5 key. A
 * reply with status "200" sets m_iIsModify to 0, and every exit path hands that value back with
 * setResult.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.approval.InputHintContentActivity;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.KeyBoardUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftWareModifyActivity extends BaseActivity {
	/**
	 * Result code returned to the caller on every exit. It stays -1 until a request comes back
	 * with status "200" and is then set to 0, so the caller can tell whether anything was saved.
	 */
	private int m_iIsModify = -1;
	/**
	 * Read from the "Mode" extra. Only 0 means modify, which works on PlatformApp.softwareBean.
	 * Any other value adds a new entry using m_strUuid.
	 */
	private int m_iMode = 0;// 0改；其他为增
	private EditText m_edit_softwarename;
	private EditText m_edit_digitalSigner;
	private EditText m_edit_softFingerprint;
	private ShSwitchView m_use_enable_check;
	private ShSwitchView m_use_digitalSigner;
	private ShSwitchView m_use_softFingerprint;

	private RelativeLayout layHintContent;// 状态描述
	private TextView tvHintContent;// 状态描述

	private Button m_btn_cancel;
	private Button m_btn_modify;// 同时也是增加
	private TextView m_txt_title;
	/**
	 * Uuid extra. Only add requests send it; modify requests send the bean's own uuid instead.
	 */
	private String m_strUuid;

	private View m_view_mid1;
	private String m_strSeed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformApp.addActivity(this);
		setContentLayout(R.layout.activity_software_modify);
		// initIntent must run before initUI, because initUI reads m_iMode to choose the prefill,
		// the title and the button text.
		initIntent();
		initUI();
		initUI_for_Size();
		initToolbar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// initUI prefills only when this shared bean is non-null, so clearing it here means a
		// later modify screen that finds no bean starts empty.
		PlatformApp.softwareBean = null;
	}

	private void initToolbar() {
		setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.softwareDetails), null);
		// The toolbar back arrow returns the current m_iIsModify with an empty Intent, just like
		// the back key and the cancel button.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent data = new Intent();
				setResult(m_iIsModify, data);
				finish();
			}
		};
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, listener);
		textRight.setVisibility(View.GONE);

	}

	private void initUI() {
		m_view_mid1 = (View) findViewById(R.id.view_mid1);
		m_view_mid1.setVisibility(View.GONE);
		m_txt_title = (TextView) findViewById(R.id.txt_title);
		m_edit_softwarename = (EditText) findViewById(R.id.edit_softwarename);
		m_edit_digitalSigner = (EditText) findViewById(R.id.edit_digitalSigner);
		m_edit_softFingerprint = (EditText) findViewById(R.id.edit_softFingerprint);

		// These defaults leave the fields blank and every switch off in add mode, and also in
		// modify mode when no bean is present.
		String strSoftwarename = "";
		String strDigitalSigner = "";
		String strSoftFingerprint = "";
		int iUseSoftwarename = 0;
		int iUseDigitalSigner = 0;
		int iUseSoftFingerprint = 0;
		String strDescriptor = "";
		
		if (null != PlatformApp.softwareBean && 0 == m_iMode) {
			strSoftwarename = PlatformApp.softwareBean.getSoftName();
			strDigitalSigner = PlatformApp.softwareBean.getSoftSig();
			strSoftFingerprint = PlatformApp.softwareBean.getSoftMD5();
			iUseSoftwarename = PlatformApp.softwareBean.getisSzSoftName();
			iUseDigitalSigner = PlatformApp.softwareBean.getisSzSoftSig();
			iUseSoftFingerprint = PlatformApp.softwareBean.getisSzSoftMD5();
			strDescriptor = PlatformApp.softwareBean.getDescriptor();
		}
		m_edit_softwarename.setText(strSoftwarename);
		m_edit_digitalSigner.setText(strDigitalSigner);
		m_edit_softFingerprint.setText(strSoftFingerprint);
		m_use_enable_check = (ShSwitchView) findViewById(R.id.use_enable_check);
		// A switch turns on only when its flag is exactly 1. Any other stored value, for example 0
		// or 2, shows it off.
		m_use_enable_check.setOn(1 == iUseSoftwarename ? true : false);
		// The listener writes the new state back onto the same switch, so isOn() later reflects
		// what the user chose when the request is built.
		m_use_enable_check.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean isOn) {
				m_use_enable_check.setOn(isOn);
			}
		});
		m_use_digitalSigner = (ShSwitchView) findViewById(R.id.use_digitalSigner);
		m_use_digitalSigner.setOn(1 == iUseDigitalSigner ? true : false);
		m_use_digitalSigner.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean isOn) {
				m_use_digitalSigner.setOn(isOn);
			}
		});
		
		m_use_softFingerprint = (ShSwitchView) findViewById(R.id.use_softFingerprint);
		m_use_softFingerprint.setOn(1 == iUseSoftFingerprint ? true : false);
		m_use_softFingerprint.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean isOn) {
				m_use_softFingerprint.setOn(isOn);
			}
		});

		m_btn_cancel = (Button) findViewById(R.id.btn_cancel);
		m_btn_cancel.setOnClickListener(new btnCancelOnClickListener());
		// The cancel button is wired up but hidden, so the toolbar arrow and the back key are the
		// visible ways out.
		m_btn_cancel.setVisibility(View.GONE);
		m_btn_modify = (Button) findViewById(R.id.btn_modify);
		m_btn_modify.setOnClickListener(new btnModifyOnClickListener());
		
		//状态描述
		tvHintContent = (TextView) findViewById(R.id.hint_content);
		tvHintContent.setText(strDescriptor);
		layHintContent = (RelativeLayout) findViewById(R.id.lay_hint_content);
		layHintContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(SoftWareModifyActivity.this,InputHintContentActivity.class);
				// Request code 14 has to match the case in onActivityResult. The current text is
				// passed along so the editor opens with the existing description.
				intent.putExtra("requestCode", 14);
				intent.putExtra("hintContent", tvHintContent.getText().toString());
				startActivityForResult(intent, 14);
			}
		});
		
		if (0 == m_iMode) {// 改
			m_txt_title.setText(this.getString(R.string.ModifyTrustSoftWare));
			m_btn_modify.setText(this.getString(R.string.modify_btn));
		} else {// 增
			m_txt_title.setText(this.getString(R.string.add_trustsoftware));
			m_btn_modify.setText(this.getString(R.string.addBtn));
		}
	}

	// 点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only sets the result here. It still returns through super.onKeyDown, which
		// lets the activity handle back as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			setResult(m_iIsModify, data);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 接受状态描述输入页面返回的内容
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The description is replaced only on RESULT_OK with request code 14. A cancelled edit
		// leaves the old text in place.
		if(resultCode == RESULT_OK){
			switch (requestCode){
				case 14:
					tvHintContent.setText(data.getStringExtra("hintContent"));
					break;
				default:
					break;
			}
		}
	}

	private void initIntent() {
		Intent intent = getIntent();
		// If the extra is missing, the default of 0 opens the screen in modify mode.
		m_iMode = intent.getIntExtra("Mode", 0);
		m_strUuid = intent.getStringExtra("Uuid");
	}

	class btnCancelOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {// 这个是取消按钮，
			Intent data = new Intent();
			setResult(m_iIsModify, data);
			finish();
		}
	}

	class btnModifyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			KeyBoardUtils.hideKeybord(SoftWareModifyActivity.this);
			// The checks run in order, and only the first failure shows a toast. First at least
			// one switch must be on. Then every field whose switch is on must be non-empty after
			// trimming. Then the description must not be blank. For example, with only the signer
			// switch on and the signer field holding "  ", the second toast appears.
			if (!m_use_enable_check.isOn() && !m_use_digitalSigner.isOn() && !m_use_softFingerprint.isOn()) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_software_empty), Toast.LENGTH_SHORT)
						.show();
			} else if ((m_use_enable_check.isOn() && m_edit_softwarename.getText().toString().trim().equals(""))
					|| (m_use_digitalSigner.isOn() && m_edit_digitalSigner.getText().toString().trim().equals(""))
					|| (m_use_softFingerprint.isOn() && m_edit_softFingerprint.getText().toString().trim().equals(""))) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_software_empty2), Toast.LENGTH_SHORT)
						.show();
			} else if (tvHintContent.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_software_empty3), Toast.LENGTH_SHORT)
						.show();
			} else {
				boolean isExist = false;
				// The duplicate check compares the untrimmed text of all three fields against
				// every cached entry, whether or not a field's switch is on. A match needs all
				// three strings to be exactly equal.
				for (SoftWareBean mDecodeSoftWareBean : PlatformApp.mDecodeSoftWareLists) {
					if (m_edit_softwarename.getText().toString().equals(mDecodeSoftWareBean.getSoftName())
							&& m_edit_digitalSigner.getText().toString()
							.equals(mDecodeSoftWareBean.getSoftSig())
							&& m_edit_softFingerprint.getText().toString()
							.equals(mDecodeSoftWareBean.getSoftMD5())) {
						isExist = true;
						break;
					}
				}
				if (isExist) {
					final BaseDialog baseDialogExcet = new BaseDialog(SoftWareModifyActivity.this);
					baseDialogExcet.setTitle(R.string.note);
					// In modify mode a match gets the change message, and otherwise the exists
					// message. Either way the user can still confirm, so the request is sent in
					// both cases.
					baseDialogExcet.setMessage(0 == m_iMode ? getString(R.string.msg_software_change) : getString(R.string.msg_software_exist));
					baseDialogExcet.setNegativeButton(null);
					baseDialogExcet.setPositiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// One timestamp feeds the signing key and is also sent as its own
							// argument, so both carry the same millisecond value.
							long timestamp = System.currentTimeMillis();
							String str = timestamp+"";
							String strCompany = PlatformApp.strCurCompanyNumber;
							if (0 == m_iMode) {
								// Modify needs the bean's id and uuid. Without the bean the dialog
								// closes with a failure toast and no request is made.
								if (null == PlatformApp.softwareBean) {
									ToastUtil.show(SoftWareModifyActivity.this, -1, getString(R.string.actionExecuFail));
									baseDialogExcet.dismiss();
									return;
								}
								final BusinessUtil businessUtil = BusinessUtil.getInstance(SoftWareModifyActivity.this);
								// The key is the MD5 of the fixed prefix, the company number and
								// the timestamp string joined together. For example, company "001"
								// and timestamp 123 hash the prefix followed by "001123".
								final String strKey = BusinessUtil.stringToMD5("YOUR_SIGN_KEY" + strCompany+str);
								m_strSeed = strKey;
								try {
									// A JSONException thrown while building the request is only
									// printed. The result listener below is still registered
									// afterwards.
									businessUtil.ModifySoftWareHTTP(
											PlatformApp.softwareBean.getId(),
											PlatformApp.softwareBean.getUuid(),
											m_use_enable_check.isOn() ? 1 : 0,
											m_use_digitalSigner.isOn() ? 1 : 0,
											m_use_softFingerprint.isOn() ? 1 : 0,
											tvHintContent.getText().toString(),
											m_edit_softwarename.getText().toString(),
											m_edit_digitalSigner.getText().toString(),
											m_edit_softFingerprint.getText().toString(),
											strCompany,
											platformConfig.UserId,
											strKey,
											timestamp);
								}catch (JSONException e){
									e.printStackTrace();
								}
								// The listener ignores callbacks whose mode is not
								// HTTP_ModifySoftWare, so results from other requests made through
								// this BusinessUtil are not handled here.
								businessUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
									@Override
									public void onHttpRequestResult(String mode, boolean result, String message) {
										if (mode.equals(IConstant.HTTP_ModifySoftWare)) {
											if (result) {
												try {
													JSONObject jsonObject = new JSONObject(message);
													String status = jsonObject.getString("status");
													// Status is compared as the string "200". Any other
													// status goes through Integer.valueOf to look up its
													// message. A non-numeric status throws, and the
													// catch below shows the generic data error.
													if (status.equals("200")) {
														m_iIsModify = 0;
														ToastUtil.show(mContext, getString(R.string.actionSuc));
														Intent data = new Intent();
														setResult(m_iIsModify,data);
														finish();
													} else {
														message = Content.getStatContent(SoftWareModifyActivity.this,
																Integer.valueOf(status));
														ToastUtil.show(SoftWareModifyActivity.this,-1,message);
													}
												} catch (Exception e) {
													// This also covers a reply that is not valid JSON or
													// has no "status" key.
													ToastUtil.show(SoftWareModifyActivity.this,-1,"数据异常!!!");
													e.printStackTrace();
												}
											} else {
												// result false means the request itself failed, so
												// no body is parsed.
												ToastUtil.show(SoftWareModifyActivity.this,-1,
														getString(R.string.actionExecuFail));
											}
										}
									}
								});
							} else {
								final BusinessUtil businessUtil = BusinessUtil.getInstance(SoftWareModifyActivity.this);
								final String strKey = BusinessUtil.stringToMD5("YOUR_SIGN_KEY" + strCompany+str);
								try {
									// The add request sends a null id, because the entry does not
									// exist yet, along with the uuid that was passed in through
									// the Intent.
									businessUtil.AddoftWareHTTP(
											null,
											m_strUuid,
											m_use_enable_check.isOn() ? 1 : 0,
											m_use_digitalSigner.isOn() ? 1 : 0,
											m_use_softFingerprint.isOn() ? 1 : 0,
											tvHintContent.getText().toString(),
											m_edit_softwarename.getText().toString(),
											m_edit_digitalSigner.getText().toString(),
											m_edit_softFingerprint.getText().toString(),
											strCompany,
											platformConfig.UserId,
											strKey,
											timestamp);
								}catch (JSONException e){
									e.printStackTrace();
								}
								businessUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
									@Override
									public void onHttpRequestResult(String mode, boolean result, String message) {
										// This branch reacts only to HTTP_AddSoftWare callbacks.
										// The status handling matches the modify branch.
										if (mode.equals(IConstant.HTTP_AddSoftWare)) {
											if (result) {
												try {
													JSONObject jsonObject = new JSONObject(message);
													String status = jsonObject.getString("status");
													if (status.equals("200")) {
														m_iIsModify = 0;
														ToastUtil.show(mContext, getString(R.string.actionSuc));
														Intent data = new Intent();
														setResult(m_iIsModify,data);
														finish();
													} else {
														message = Content.getStatContent(SoftWareModifyActivity.this,
																Integer.valueOf(status));
														ToastUtil.show(SoftWareModifyActivity.this,-1,message);
													}
												} catch (Exception e) {
													ToastUtil.show(SoftWareModifyActivity.this, -1,"数据异常!!!");
													e.printStackTrace();
												}
											} else {
												ToastUtil.show(SoftWareModifyActivity.this, -1,
														getString(R.string.actionExecuFail));
											}
										}
									}
								});
							}
							// The dialog closes as soon as the request has been issued. The
							// listener may run later, and only a "200" reply finishes the
							// activity.
							baseDialogExcet.dismiss();
						}
					});
				} else {
					// When nothing in the cache matches, the dialog just asks to confirm the
					// modify or add. Its confirm handler repeats the request logic of the match
					// branch.
					final BaseDialog baseDialog = new BaseDialog(SoftWareModifyActivity.this);
					baseDialog.setTitle(R.string.note);
					baseDialog.setMessage(0 == m_iMode ? getString(R.string.ModifyBtnNote) : getString(R.string.AddBtnNote));
					baseDialog.setNegativeButton(null);
					baseDialog.setPositiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							long timestamp = System.currentTimeMillis();
							String str = timestamp+"";
							String strCompany = PlatformApp.strCurCompanyNumber;
							if (0 == m_iMode) {
								// The same guard applies here: modify mode without the bean shows
								// a failure toast and sends nothing.
								if (null == PlatformApp.softwareBean) {
									ToastUtil.show(SoftWareModifyActivity.this, -1, getString(R.string.actionExecuFail));
									baseDialog.dismiss();
									return;
								}
								final BusinessUtil businessUtil = BusinessUtil.getInstance(SoftWareModifyActivity.this);
								// This key is built the same way as in the match branch, from the
								// prefix, the company number and the timestamp.
								final String strKey = BusinessUtil.stringToMD5("YOUR_SIGN_KEY" + strCompany+str);
								m_strSeed = strKey;
								try {
									businessUtil.ModifySoftWareHTTP(
											PlatformApp.softwareBean.getId(),
											PlatformApp.softwareBean.getUuid(),
											m_use_enable_check.isOn() ? 1 : 0,
											m_use_digitalSigner.isOn() ? 1 : 0,
											m_use_softFingerprint.isOn() ? 1 : 0,
											tvHintContent.getText().toString(),
											m_edit_softwarename.getText().toString(),
											m_edit_digitalSigner.getText().toString(),
											m_edit_softFingerprint.getText().toString(),
											strCompany,
											platformConfig.UserId,
											strKey,
											timestamp);
								}catch (JSONException e){
									e.printStackTrace();
								}
								businessUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
									@Override
									public void onHttpRequestResult(String mode, boolean result, String message) {
										// Only modify callbacks are handled here. Status "200"
										// records success and returns 0 to the caller.
										if (mode.equals(IConstant.HTTP_ModifySoftWare)) {
											if (result) {
												try {
													JSONObject jsonObject = new JSONObject(message);
													String status = jsonObject.getString("status");
													if (status.equals("200")) {
														m_iIsModify = 0;
														ToastUtil.show(mContext, getString(R.string.actionSuc));
														Intent data = new Intent();
														setResult(m_iIsModify,data);
														finish();
													} else {
														message = Content.getStatContent(SoftWareModifyActivity.this,
																Integer.valueOf(status));
														ToastUtil.show(SoftWareModifyActivity.this,-1,message);
													}
												} catch (Exception e) {
													ToastUtil.show(SoftWareModifyActivity.this,-1,"数据异常!!!");
													e.printStackTrace();
												}
											} else {
												ToastUtil.show(SoftWareModifyActivity.this,-1,
														getString(R.string.actionExecuFail));
											}
										}
									}
								});
							} else {
								final BusinessUtil businessUtil = BusinessUtil.getInstance(SoftWareModifyActivity.this);
								final String strKey = BusinessUtil.stringToMD5("YOUR_SIGN_KEY" + strCompany+str);
								try {
									// The add request on the no-match path also sends a null id
									// and m_strUuid.
									businessUtil.AddoftWareHTTP(
											null,
											m_strUuid,
											m_use_enable_check.isOn() ? 1 : 0,
											m_use_digitalSigner.isOn() ? 1 : 0,
											m_use_softFingerprint.isOn() ? 1 : 0,
											tvHintContent.getText().toString(),
											m_edit_softwarename.getText().toString(),
											m_edit_digitalSigner.getText().toString(),
											m_edit_softFingerprint.getText().toString(),
											strCompany,
											platformConfig.UserId,
											strKey,
											timestamp);
								}catch (JSONException e){
									e.printStackTrace();
								}
								businessUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
									@Override
									public void onHttpRequestResult(String mode, boolean result, String message) {
										if (mode.equals(IConstant.HTTP_AddSoftWare)) {
											if (result) {
												try {
													JSONObject jsonObject = new JSONObject(message);
													String status = jsonObject.getString("status");
													if (status.equals("200")) {
														m_iIsModify = 0;
														ToastUtil.show(mContext, getString(R.string.actionSuc));
														Intent data = new Intent();
														setResult(m_iIsModify,data);
														finish();
													} else {
														message = Content.getStatContent(SoftWareModifyActivity.this,
																Integer.valueOf(status));
														ToastUtil.show(SoftWareModifyActivity.this,-1,message);
													}
												} catch (Exception e) {
													ToastUtil.show(SoftWareModifyActivity.this, -1,"数据异常!!!");
													e.printStackTrace();
												}
											} else {
												ToastUtil.show(SoftWareModifyActivity.this, -1,
														getString(R.string.actionExecuFail));
											}
										}
									}
								});
							}
							// The dialog is dismissed right after the request is issued, without
							// waiting for the server.
							baseDialog.dismiss();
						}
					});
				}
			}
		}
	}

	private void initUI_for_Size() {
		// Font size setting: 1 is big, 2 is mid and 3 is small. 0 and any unlisted value both fall
		// back to the default layout.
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

	private void initUI_Small_Size() {
		
	}

	private void initUI_Mid_Size() {
		
	}

	private void initUI_Default_Size() {
	
	}

	private void initUI_Big_Size() {
	
	}

}
