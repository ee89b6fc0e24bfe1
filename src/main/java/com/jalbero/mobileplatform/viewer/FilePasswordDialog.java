/*
 * Wraps a Dialog that shows a password field, an error tip and two buttons from
 * layout_pwdfile_dialog. The constructor shows the dialog at once and looks up its views. Callers
 * then attach button listeners, read the entry with getPwd and show or hide the tip. dismiss
 * closes the dialog after a short delay and clears the dialog and context references, so an
 * instance is not reused after it has been dismissed.
 */
package com.jalbero.mobileplatform.viewer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.GuidesAboutActivity;
import com.jalbero.mobileplatform.R;

public class FilePasswordDialog {
	private Dialog mDialog;
	private Context mContext;
	private int androidOSVersion;
	private LinearLayout dialogView;
	private LinearLayout layoutRoot;
	private EditText tvMsg;
	private Button btnAgree;
	private Button btnDisagree;
    private TextView tvPwdError;
	/**
	 * show() runs before setContentView; the views are looked up through the window after the
	 * content is set, so the lookups find the inflated layout.
	 */
	public FilePasswordDialog(Context context) {
		mContext = context;
		androidOSVersion = getAndroidOSVersion();
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.show();
		// Touches outside the dialog do not close it; the button listeners are what call dismiss.
		mDialog.setCanceledOnTouchOutside(false);
		Window window = mDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);
		mDialog.setContentView(R.layout.layout_pwdfile_dialog);
		layoutRoot = (LinearLayout) window.findViewById(R.id.layout_pwdfile_root);
		tvMsg = (EditText) window.findViewById(R.id.etxtPasswordfile);
		btnAgree = (Button) window
				.findViewById(R.id.btn_pwdfile_agree);
		btnDisagree = (Button) window
				.findViewById(R.id.btn_pwdfile_disagree);
		tvPwdError=(TextView)window.findViewById(R.id.tv_pwd_tip);
	}
	/**
	 * A null listener falls back to one that only dismisses the dialog.
	 */
	public void setAgreeButton(OnClickListener listener) {
		if (listener == null) {
			listener = getDismissListener();
		}
		btnAgree.setOnClickListener(listener);
	}
	public void setDisagreeeButton(OnClickListener listener) {
		if (listener == null) {
			listener = getDismissListener();
		}
		btnDisagree.setOnClickListener(listener);
	}
	private OnClickListener getDismissListener() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
	}
    public void tvPwdGONE(){
        tvPwdError.setVisibility(View.GONE);
    }
    public void tvPwdVISIBLE(){
        tvPwdError.setVisibility(View.VISIBLE);
    }
	public String getPwd(){
		// Returns the text as typed, which is an empty string when nothing has been entered.
		return tvMsg.getText().toString();
	}
	/**
	 * 隐藏对话框
	 */
	public void dismiss() {
        // Waits 200 ms on Lollipop and above and 50 ms otherwise. Each view that is non-null posts
        // the close, and each runnable tolerates mDialog already being null.
        int delay=50;
		if(androidOSVersion>=Build.VERSION_CODES.LOLLIPOP){
             delay=200;
		}
		if(dialogView!=null){
			dialogView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					mDialog = null;
					mContext = null;
				}
			}, delay);
		}
		if(layoutRoot!=null){
			layoutRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					mDialog = null;
					mContext = null;
				}
			}, delay);
		}
	}
	/**
	 * Parses the deprecated SDK string; a parse failure gives 0, which dismiss treats as below
	 * Lollipop, so the delay is 50 ms.
	 */
	private int getAndroidOSVersion() {
		int osVersion;
		try {
			// noinspection deprecation
			osVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			osVersion = 0;
		}
		return osVersion;
	}
	/**
	 * Puts msg into the password field and turns characters 251 to 262 into a colored link that
	 * opens GuidesAboutActivity. msg must be at least 262 characters long, or setSpan throws.
	 */
	public void setMessage(String msg) {
		if (dialogView != null) {
			dialogView.setVisibility(View.GONE);
		}
		tvMsg.setVisibility(View.VISIBLE);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(msg);

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				//在这里响应点击
				mContext.startActivity(new Intent(mContext,GuidesAboutActivity.class));
			}
		};
		builder.setSpan(clickableSpan, 251, 262, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvMsg.setText(builder);

		ForegroundColorSpan flodColorSpan = new ForegroundColorSpan(Color.parseColor("#2083D6"));
		builder.setSpan(flodColorSpan, 251, 262, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
		// Set a second time so the text also carries the color span added after the first setText.
		tvMsg.setText(builder);
	}

}
