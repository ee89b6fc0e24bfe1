/*
 * Wraps an Android Dialog, built from the policy layout, that is shown as soon as the object is
 * constructed. Callers attach click listeners to the agree and disagree controls, and a null
 * listener falls back to dismiss(). setMessage makes a fixed range of the message open
 * GuidesAboutActivity. dismiss() closes the dialog after a short delay that depends on the OS
 * version, then drops the dialog and context references.
 */
package com.jalbero.mobileplatform.viewer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.GuidesAboutActivity;
import com.jalbero.mobileplatform.R;

public class policyDialog {
    private Context mContext;
    private Dialog mDialog;
    private LinearLayout layoutRoot;
    private LinearLayout dialogView;
    private TextView tvMsg;
    private Button btnAgree;
    private TextView btnDisagree;
    private int androidOSVersion;

    public policyDialog(Context context) {
        mContext = context;
        androidOSVersion = getAndroidOSVersion();
        mDialog = new Dialog(context);
        // Android requires requestWindowFeature to be called before content is added, so it comes
        // before show() and setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views are then looked up through the window after setContentView, so every field is
        // set once construction finishes.
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        mDialog.setContentView(R.layout.layout_policy_dialog);
        layoutRoot = ((LinearLayout) window.findViewById(R.id.layout_policy_root));
        dialogView = (LinearLayout) window.findViewById(R.id.ll_policy_dialog_view);
        tvMsg = (TextView) window.findViewById(R.id.tv_policy_dialog_msg);
        btnAgree = (Button) window.findViewById(R.id.btn_agree);
        btnDisagree = (TextView) window.findViewById(R.id.btn_disagree);
    }

    public void setAgreeButton(View.OnClickListener listener) {
        // 如果当前按钮的监听事件为null，则设置默认的监听事件
        if (listener == null) {
            listener = getDismissListener();
        }

        btnAgree.setOnClickListener(listener);
    }

    public void setDisagreeeButton(View.OnClickListener listener) {
        // 如果当前按钮的监听事件为null，则设置默认的监听事件
        if (listener == null) {
            listener = getDismissListener();
        }
        btnDisagree.setOnClickListener(listener);
    }

    private View.OnClickListener getDismissListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
    }

    public void dismiss() {
        // 按android OS的版本采用不同的延迟时间
        final int duration = androidOSVersion >= Build.VERSION_CODES.LOLLIPOP ? 200 : 50;
        if (dialogView != null) {
            // The same close task is posted on both containers. Whichever runs first dismisses the
            // dialog; the other finds mDialog null and only clears the fields again.
            dialogView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }

                    mDialog = null;
                    mContext = null;
                }
            }, duration);
        }
        if (layoutRoot != null) {
            layoutRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }

                    mDialog = null;
                    mContext = null;
                }
            }, duration);
        }
    }

    // 从Build.VERSION.SDK获取版本
    private int getAndroidOSVersion() {
        int androidOSVersion = 0;
        try {
            // Build.VERSION.SDK is the API level as a string, and a non-numeric value leaves 0.
            androidOSVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return androidOSVersion;
    }

    public void setMessage(String message) {
        dialogView.setVisibility(View.GONE);
        tvMsg.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(message);
        // The link covers characters 266 up to, but not including, 279, so message must be at
        // least 279 characters long or setSpan throws. The click uses mContext, which dismiss()
        // sets to null.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, GuidesAboutActivity.class));
            }
        }, 266, 279, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMsg.setText(ssb);
        // The color span is added after the first setText, and the second setText applies the
        // builder again so the link color shows.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#b433b5e5")), 266, 279,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpan receive taps.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setText(ssb);
    }
}
