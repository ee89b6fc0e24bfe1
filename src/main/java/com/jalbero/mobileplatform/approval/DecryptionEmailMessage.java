/*
 * Edits the email part of a decryption request kept in the shared PlatformApp.decodeBean:
 * applicant address, recipient ids, title and body. onCreate runs initToolbar, then initData, then
 * initUI. initToolbar must come first because it reads the FromAloneLogs flag that initUI uses to
 * lock the fields. Recipients are held as a comma-separated id string in mStrSendMail and shown as
 * addresses looked up in PlatformApp.mSendEmailList; the picker opened with request code 27
 * replaces both. submit writes the fields back into the bean and finishes, so the caller reads the
 * outcome from the bean.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.viewer.ToastUtil;

public class DecryptionEmailMessage extends BaseActivity {

	private EditText editApplyMail, editMailTitle, editMailText, textSendMail;
	/**
	 * Start offset of the latest edit. The title and body watchers set it in beforeTextChanged and
	 * read it in onTextChanged, where it locates the inserted text.
	 */
	private int iEmjonPos; // 获得edit内容改变的光标位置
	private String textBeforeEdit;
	private boolean mFromAloneLogs;
	private LinearLayout laySendEmail;
	private String mStrApplyMail, mStrSendMail, mStrMailTitle, mStrMailText, mStrApplyId;

	@Override
	protected void onCreate(Bundle arg0) {
		// A non-null bundle means the activity is being recreated from saved state. Login is
		// reset, the app lock is disabled and the launcher activity is started with CLEAR_TOP, yet
		// the setup below still runs for this instance.
		if (arg0 != null) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onCreate(arg0);
		PlatformApp.addActivity(this);
		this.setContentLayout(R.layout.activity_decryption_email);
		this.initToolbar();
		this.initData();
		this.initUI();
	}

	private void initData() {
		// With no bean every m-field stays null; initUI then shows empty fields and no recipients.
		DecodeBean decodes = PlatformApp.decodeBean;
		if (decodes == null) {
			return;
		}
		mStrApplyMail = decodes.getApplyMail();
		mStrSendMail = decodes.getSelectMailIds();
		mStrMailTitle = decodes.getMailTitle();
		mStrMailText = decodes.getMailContent();
		mStrApplyId = decodes.getApplyUserId();
	}

	private void initUI() {

		laySendEmail = (LinearLayout) this.findViewById(R.id.lay_send_mail);
		editApplyMail = (EditText) this.findViewById(R.id.apply_mail);
		textSendMail = (EditText) this.findViewById(R.id.text_sendmail);
		editMailTitle = (EditText) this.findViewById(R.id.mail_title);
		editMailText = (EditText) this.findViewById(R.id.mail_text);

		String mailAddresses = "";
		// A null id string yields no ids, so the recipient box stays empty.
		String[] mailIds = mStrSendMail == null ? new String[0] : mStrSendMail.split(",");

		// Ids are resolved in their own order, each taking the first list entry with that id. For
		// ids "3,7" with list entries 7 then 3, the box shows the address of 3, a newline, then
		// the address of 7.
		for (int i = 0; i < mailIds.length; i++) {
			for (int j = 0; j < PlatformApp.mSendEmailList.size(); j++) {
				DecryptApplySendEmail mSend = PlatformApp.mSendEmailList.get(j);
				if (mSend.getmailId().equals(mailIds[i])) {
					if (mailAddresses.equals("")) {
						mailAddresses = mSend.getmailAddress();
					} else {
						mailAddresses += "\n";
						mailAddresses += mSend.getmailAddress();
					}

					// The matched shared-list entry is flagged checked, marking this recipient as
					// already chosen.
					PlatformApp.mSendEmailList.get(j).setbCbCheck(true);

					break;
				}
			}
		}

		editApplyMail.setText(mStrApplyMail);
		editMailTitle.setText(mStrMailTitle);
		editMailText.setText(mStrMailText);
		textSendMail.setText(mailAddresses);

		laySendEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DecryptionEmailMessage.this,
						DecryptSendEmailList.class);
				// Request code 27 is the case handled in onActivityResult.
				startActivityForResult(intent, 27);
			}
		});

		editMailText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				iEmjonPos = start;
				textBeforeEdit = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入了表情时恢复之前的内容
				if (containsEmoji(s.subSequence(iEmjonPos, iEmjonPos + count)
						.toString())) {
					// subSequence(start, start + count) is exactly the inserted text, so typing a
					// two-char surrogate pair at offset 5 checks chars 5 and 6. If that text is
					// rejected the field reverts to textBeforeEdit, and this setText fires the
					// watcher again with the old text.
					editMailText.setText(textBeforeEdit);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editMailTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Shares iEmjonPos and textBeforeEdit with the body watcher. Each before/on pair
				// runs back to back for one field, so the values do not mix.
				iEmjonPos = start;
				textBeforeEdit = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (containsEmoji(s.subSequence(iEmjonPos, iEmjonPos + count)
						.toString())) {
					editMailTitle.setText(textBeforeEdit);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/** 查看时 不可编辑 **/
		if (mFromAloneLogs) {
			unableClick();
		}

	}

	/** 不可点击 **/
	private void unableClick() {
		// Disabling laySendEmail blocks the recipient picker; textSendMail is not touched here.
		editApplyMail.setEnabled(false);
		editMailTitle.setEnabled(false);
		editMailText.setEnabled(false);
		laySendEmail.setEnabled(false);

	}

	private void initToolbar() {

		Intent intentMail = getIntent();
		if (intentMail != null) {
			// Read before any view exists, so initUI can lock the fields and the confirm button
			// below is added only when editing.
			mFromAloneLogs = intentMail.getBooleanExtra("FromAloneLogs", false);
		}

		this.setToolbar(TOOL_CENTER, ICON_DEFAULT,
				getString(R.string.MailMessage), null);
		this.setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		/** 查看不需要确定该按钮 **/
		if (!mFromAloneLogs) {
			this.setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submit();
						}
					});
		}

	}

	/**
	 * A char counts as rejected when isNonEmojiCharacter is false for it. That covers control chars
	 * other than tab, LF and CR, and every surrogate half, so any character stored as a surrogate
	 * pair is rejected. Two further values are also rejected. An empty string returns false.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (!isNonEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
			if (codePoint == 9786 || codePoint == 65039)
				return true;
		}
		return false;
	}

	private static boolean isNonEmojiCharacter(char codePoint) {
		// Accepts NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD, so NUL passes although
		// other control chars fail. Example: 'a' (0x61) passes, while a high surrogate such as
		// 0xD83D fails.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * Fields are checked in the order applicant, recipients, title, body. The first empty one
	 * shows its toast and returns before anything is written to the bean.
	 */
	private void submit() {
		String senderMail = editApplyMail.getText().toString();
		if (senderMail.equals("")) {
			ToastUtil.show(getBaseContext(), 0,
					getString(R.string.Apply_Mail_Tip));
			return;
		}
		// Recipients are judged by the stored id string, not by the address text in textSendMail.
		if (mStrSendMail.equals("")) {
			ToastUtil.show(getBaseContext(), 0,
					getString(R.string.Recv_Mail_Tip));
			return;
		}

		String mailTitle = editMailTitle.getText().toString();
		if (mailTitle.equals("")) {
			ToastUtil.show(getBaseContext(), 0,
					getString(R.string.Mail_Title_Tip));
			return;
		}
		String mailBody = editMailText.getText().toString();
		if (mailBody.equals("")) {
			ToastUtil.show(getBaseContext(), 0,
					getString(R.string.Mail_Body_Tip));
			return;
		}

		DecodeBean decodes = PlatformApp.decodeBean;

		// The four values reach the shared bean only after every check passes; the applicant user
		// id is left as loaded.
		decodes.setApplyMail(editApplyMail.getText().toString());
		decodes.setSelectMailIds(mStrSendMail);
		decodes.setMailTitle(editMailTitle.getText().toString());
		decodes.setMailContent(editMailText.getText().toString());

		// No setResult is called, so the caller gets the default RESULT_CANCELED and must read the
		// bean.
		finish();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker leaves the recipients unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 27:
			String mailIdList = data.getStringExtra("mailIdList");
			String mailAddresses = "";
			// There is no break here, unlike in initUI, so every list entry with a matching id
			// adds its address, and no entry is flagged checked.
			String[] mailIds = mailIdList.split(",");
			for (int i = 0; i < mailIds.length; i++) {
				for (DecryptApplySendEmail mSend : PlatformApp.mSendEmailList) {
					if (mSend.getmailId().equals(mailIds[i])) {
						if (mailAddresses.equals("")) {
							mailAddresses = mSend.getmailAddress();
						} else {
							mailAddresses += "\n";
							mailAddresses += mSend.getmailAddress();
						}
					}
				}
			}

			// The raw returned id string replaces mStrSendMail, which submit then checks and
			// stores.
			mStrSendMail = mailIdList;
			textSendMail.setText(mailAddresses);
			break;

		default:
			break;
		}
	}

}
