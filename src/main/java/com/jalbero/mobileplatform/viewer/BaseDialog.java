/*
 * Wraps an Android Dialog built from R.layout.layout_base_dialog. It has a title, a message or
 * custom content area, and either positive, neutral and negative buttons or a single bottom
 * button. The constructor shows the dialog at once and looks up the child views. It then installs
 * default button texts that close the dialog and sizes the text from platformConfig.iFontSize;
 * callers fill in the rest through the setters. Any button given a null listener falls back to
 * dismiss(). That closes the dialog after a short delay posted on the content containers, then
 * drops the dialog and context references.
 */
package com.jalbero.mobileplatform.viewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.platformConfig;

public class BaseDialog {
	/**
	 * Set to null by the delayed close step in dismiss(). show() checks for that, but
	 * setCancelable, setCanceledOnTouchOutside, isShowing and setDlgCancelable use it directly, so
	 * they belong before a dismiss has run.
	 */
	private Dialog mDialog;
	private Context mContext;
	private TextView tvTitle;
	private TextView tvMsg;// 提示语
	private LinearLayout dialogView;// 文本框
	private LinearLayout layoutRoot;// 自定义控件
	private Button btnPos;
	private Button btnNeu;
	private Button btnNag;
	private View viewMid1;
	private View viewMid2;
	private View layout_bottom;
	private Button btn_only;
	private View view_top;
	private View view_bottom;
	private View layout_bottom2;

	private int androidOSVersion;

	public BaseDialog(Context context) {
		this.mContext = context;
		this.androidOSVersion = getAndroidOSVersion();
		this.mDialog = new Dialog(context);
		this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog becomes visible here, before its layout is set, so a new BaseDialog is on
		// screen without any show() call.
		this.mDialog.show();
		this.mDialog.setCanceledOnTouchOutside(false);
		
		final Window window = this.mDialog.getWindow();
		// A ColorDrawable of Color.TRANSPARENT is fully transparent, so only the layout's own background is drawn.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);
		mDialog.setContentView(R.layout.layout_base_dialog);
		
		tvTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
		tvMsg = (TextView) window.findViewById(R.id.tv_dialog_msg);
		dialogView = (LinearLayout) window.findViewById(R.id.ll_dialog_view);
		layoutRoot = (LinearLayout) window.findViewById(R.id.layout_root);
		btnPos = (Button) window.findViewById(R.id.btn_pos);
		btnNeu = (Button) window.findViewById(R.id.btn_neu);
		btnNag = (Button) window.findViewById(R.id.btn_nag);
		viewMid1=(View) window.findViewById(R.id.view_mid1);
		viewMid2=(View) window.findViewById(R.id.view_mid2);
		layout_bottom=(View) window.findViewById(R.id.layout_bottom);
		btn_only=(Button) window.findViewById(R.id.btn_only);
		view_top=(View) window.findViewById(R.id.view_top);
		view_bottom=(View) window.findViewById(R.id.view_bottom);
		layout_bottom2 = window.findViewById(R.id.layout_bottom2);

		// Gives the positive and negative buttons their default resource texts and a closing
		// listener, so a dialog with no buttons configured still closes from either one.
		setPositiveButton(null,null);
		setNegativeButton(null,null);

		// Must come after the view lookups because it writes text sizes on tvTitle, btnNag and
		// btnNeu.
		initUI_for_Size();
	}
	

	/**
	 * 设置Dialog 不可取消
	 */
	public void setDlgCancelable() {
		mDialog.setCancelable(false);
	}

	/**
	 * Maps iFontSize 0 to default, 1 to big, 2 to mid and 3 to small; any other value falls back
	 * to default. The positive button's size is left to the layout.
	 */
	private void initUI_for_Size() {// 字体大小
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

	/**
	 * In every size set the title is 3 sp above the two buttons: 18/15 here, 23/20 big, 20/17 mid,
	 * 16/13 small.
	 */
	private void initUI_Default_Size() {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		btnNag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
		btnNeu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);

	}

	private void initUI_Big_Size() {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0F);
		btnNag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
		btnNeu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);

	}

	private void initUI_Mid_Size() {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
		btnNag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
		btnNeu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);

	}

	private void initUI_Small_Size() {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		btnNag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		btnNeu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);

	}

	/**
	 * 当只有一个Button时调用（保持UI一致）
	 */
	public void Hide_btnNag() {
		// Leaves only the positive button, restyled with the mid style, and hides the neutral and
		// negative buttons plus both dividers.
		btnPos.setTextAppearance(R.style.style_bg_btn_base_dialog_mid);
		btnNeu.setVisibility(View.GONE);
		viewMid1.setVisibility(View.GONE);
		viewMid2.setVisibility(View.GONE);
		btnNag.setVisibility(View.GONE);
	}

	/**
	 * 确定按钮
	 * 
	 * @param text
	 *            按钮
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		// Null or empty text falls back to R.string.sure, and a null listener falls back to
		// closing the dialog.
		if ("".equals(text) || text == null) {
			text = mContext.getString(R.string.sure);
		}
		btnPos.setText(text);

		if (listener == null) {
			listener = getDismissListener();
		}
		btnPos.setOnClickListener(listener);
	}


    /**
     * Text is used as given with no default, and the button is made visible together with the
     * viewMid1 divider; viewMid2 is left as it is.
     */
    public void setNeutralButton(String text, View.OnClickListener listener) {
        btnNeu.setVisibility(View.VISIBLE);
        viewMid1.setVisibility(View.VISIBLE);
        btnNeu.setText(text);
        if (listener == null) {
            listener = getDismissListener();
        }
        btnNeu.setOnClickListener(listener);
    }
	/**
	 * 取消按钮
	 * 
	 * @param text
	 *            按钮文字
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		if ("".equals(text) || text == null) {
			text = mContext.getString(R.string.action_cancel);
		}
		btnNag.setText(text);

		if (listener == null) {
			listener = getDismissListener();
        }
        btnNag.setOnClickListener(listener);
    }

    /**
     * Same fallbacks as the two-argument form, plus a text colour given as an ARGB int.
     */
    public void setNegativeButton(String text, int textColor, View.OnClickListener listener) {
        if ("".equals(text) || text == null) {
            text = mContext.getString(R.string.action_cancel);
        }
        btnNag.setText(text);
        btnNag.setTextColor(textColor);

		if (listener == null) {
			listener = getDismissListener();
		}
		btnNag.setOnClickListener(listener);
	}

	  /**
     * 确定按钮
     */
    public void setPositiveButton(View.OnClickListener listener) {
        // Always uses the R.string.sure text; only the listener comes from the caller.
        String text = mContext.getString(R.string.sure);
        btnPos.setText(text);

        if (listener == null) {
            listener = getDismissListener();
        }
        btnPos.setOnClickListener(listener);
    }

    /**
     * 取消按钮
     */
    public void setNegativeButton(View.OnClickListener listener) {
        String text = mContext.getString(R.string.action_cancel);
        btnNag.setText(text);

        if (listener == null) {
            listener = getDismissListener();
        }
        btnNag.setOnClickListener(listener);
    }
	
	/**
	 * 取消按钮 修改密码
	 */
	public void setNegativePwdButton(String text, View.OnClickListener listener) {
		// No default text here: a null or empty text is set on the button as it is.
		btnNag.setText(text);

		if (listener == null) {
			listener = getDismissListener();
		}
		btnNag.setOnClickListener(listener);
	}

	/**
	 * 确定按钮 修改密码
	 */
	public void setPositivePwdButton(String text, View.OnClickListener listener) {
		btnPos.setText(text);

		if (listener == null) {
			listener = getDismissListener();
		}
		btnPos.setOnClickListener(listener);
	}

	/**
	 * 单独的按钮
	 */
	public void setBottomOnlyButton(String text, View.OnClickListener listener) {
		// Swaps the three-button bar for the single-button bar. TextUtils.isEmpty treats null and
		// empty alike, and both give R.string.Iknow.
		layout_bottom.setVisibility(View.GONE);
		layout_bottom2.setVisibility(View.VISIBLE);

		if(TextUtils.isEmpty(text)) {
			text = mContext.getString(R.string.Iknow);
		}
		btn_only.setText(text);
		if(listener == null) {
			listener = getDismissListener();
		}
		btn_only.setOnClickListener(listener);
	}

	public void dismiss() {
		// The delay before closing is 200 ms from API 21 (Lollipop) upward. It is 50 ms below
		// that, or when the SDK string failed to parse and the version is 0.
		int delayMillis;
		if (androidOSVersion >= Build.VERSION_CODES.LOLLIPOP) {// 5.0
			delayMillis = 200;
		} else {
			delayMillis = 50;
		}
		if (dialogView != null) {// 文本框
			// Both containers post the same close step. Whichever runs first dismisses the dialog
			// and nulls both fields, so the second finds mDialog null and only repeats the
			// nulling.
			dialogView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					mDialog = null;
					mContext = null;
				}
			}, delayMillis);
		}
		if (layoutRoot != null) {// 自定义控件
			layoutRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					mDialog = null;
					mContext = null;
				}
			}, delayMillis);
		}
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setTitle(int title) {
		tvTitle.setText(title);
	}
	
	/**
	 * Hides the button bar. The bottom spacer is set INVISIBLE rather than GONE, so it still takes
	 * up its space.
	 */
	public void setCusType()
	{
		layout_bottom.setVisibility(View.GONE);
		view_bottom.setVisibility(View.INVISIBLE);

	}

	public void setMessage(String message) {
		// Switches the content area from the custom container to the plain message text; a null or
		// empty message becomes R.string.note.
		dialogView.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(message)) {
			message = mContext.getString(R.string.note);
		}
		tvMsg.setText(message);
	}

	public void setMessage(int message) {
		dialogView.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);

		tvMsg.setText(message);
	}
	/**
	 * The checkbox goes into dialogView, which either setMessage overload sets to GONE, so it is
	 * not visible in a dialog that also calls setMessage. Each call appends another checkbox.
	 */
	public void setCheckBox(String message,CompoundButton.OnCheckedChangeListener listener)
	{
		CheckBox checkbox = new CheckBox(mContext);
		checkbox.setText(message);
		checkbox.setPadding(0, 0, 0, 0);
		checkbox.setGravity(Gravity.CENTER_VERTICAL);
		if (listener != null) {
			checkbox.setOnCheckedChangeListener(listener);
		}
		dialogView.addView(checkbox);
	}

	/**
	 * 自定义控件（包含文本和EditText）
	 */
	public void setCustomView(View view) {
		// Replaces everything already in dialogView, including checkboxes from setCheckBox; a null
		// view just empties it.
		dialogView.removeAllViews();
		if (view != null) {
			dialogView.addView(view);
		}
	}
	
	/**
	 * 自定义控件
	 */
	public void setCustomLayoutRoot(View view) {
		layoutRoot.removeAllViews();
		if (view != null) {
			layoutRoot.addView(view);
		}
	}

	/**
	 * Build.VERSION.SDK holds the API level as a string. A parse failure is swallowed and leaves
	 * 0.
	 */
	private int getAndroidOSVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	/**
	 * Builds a new listener on each call; it routes to the delayed dismiss().
	 */
	private View.OnClickListener getDismissListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
	}

	public void setCanceledOnTouchOutside(boolean flag) {
		mDialog.setCanceledOnTouchOutside(flag);
	}

	public void setCancelable(boolean flag) {
		mDialog.setCancelable(flag);
	}

	public Dialog dialog() {
		return mDialog;
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}
}
