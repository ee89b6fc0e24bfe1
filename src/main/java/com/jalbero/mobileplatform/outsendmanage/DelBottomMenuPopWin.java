/*
 * Builds a bottom PopupWindow from layout_delbottom_menu with a select-all checkbox, a
 * selected-count label, two action buttons and a cancel button, and lets callers bind text and
 * click listeners to them. getInstance keeps one static copy tied to the latest context passed in.
 * While the bar is showing, callers such as the list adapter push the selection count and
 * select-all state into it, and they read isShowing to decide whether rows are in select mode.
 * dismiss clears the checkbox and count before hiding, so the next showBottom starts with an empty
 * selection display.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Bottom bar shown during multi-select delete. getInstance shares one copy per context, so every
 * caller with the same context sees the same checkbox, count and listeners.
 */
public class DelBottomMenuPopWin {
    private Context context;
    private View tv_bottom;
    private TextView tv_first;
    private TextView tv_third;
    private TextView tv_cancel;
    private TextView tv_checked_num;
    private CheckBox cb_all;
    private PopupWindow popupWindow;
    private static DelBottomMenuPopWin mInstance;

    /**
     * Double-checked creation. When a different context is passed, the views are built again on
     * it and the copy built on the previous context is dropped.
     */
    public static DelBottomMenuPopWin getInstance(Context context) {
        // Contexts are compared by identity, so any other Context object, even one for the same
        // screen, builds a new window.
        if (mInstance == null || mInstance.context != context) {
            synchronized (DelBottomMenuPopWin.class) {
                if (mInstance == null || mInstance.context != context) {
                    mInstance = new DelBottomMenuPopWin(context);
                }
            }
        }
        return mInstance;
    }

    private DelBottomMenuPopWin(Context context) {
        this.context = new WeakReference<>(context).get();
        // With a null context no views are built, so popupWindow and every view field stay null
        // and any later method here throws NullPointerException.
        if (this.context == null) {
            return;
        }
        initUi();
    }

    /**
     * 加载布局
     */
    private void initUi() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_delbottom_menu, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.window_anim_style_alpha);
        // Not focusable and not outside-touchable, so touches outside the bar still reach the list
        // underneath and rows can be toggled while the bar is up.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();

        cb_all = (CheckBox) contentView.findViewById(R.id.cb_all);
        tv_first = (TextView) contentView.findViewById(R.id.tv_first);
        tv_third = (TextView) contentView.findViewById(R.id.tv_third);
        tv_checked_num = (TextView) contentView.findViewById(R.id.tv_checked_num);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_bottom = contentView.findViewById(R.id.tv_bottom);
    }


    public void setOnFirstListener(String text, View.OnClickListener onClickListener) {
        // Null or empty text keeps the label from the layout. The listener is set either way, and
        // passing null clears it.
        if (!TextUtils.isEmpty(text)) {
            tv_first.setText(text);
        }
        tv_first.setOnClickListener(onClickListener);
    }

    public void setOnSecondListener(String text, View.OnClickListener onClickListener) {


    }

    public void setOnThirdListener(String text, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(text)) {
            tv_third.setText(text);
        }
        tv_third.setOnClickListener(onClickListener);
    }

    public void setOnCancelListener(View.OnClickListener onClickListener) {
        tv_cancel.setOnClickListener(onClickListener);
    }

    public void setOnCBListener(View.OnClickListener onClickListener) {
        cb_all.setOnClickListener(onClickListener);
    }


    public boolean isChecked() {
        return cb_all.isChecked();
    }

    /**
     * Example: 3 shows " ( 3 ) ". dismiss sets this label back to empty text.
     */
    public void setCheckedNum(int number) {
        tv_checked_num.setText(" ( " + number + " ) ");
    }

    public void setCheck(boolean checked) {
        cb_all.setChecked(checked);
    }

    /**
     * Types 1 and 2 both show only the first button, and any other value shows the first and
     * third. The cancel button and checkbox are left unchanged.
     */
    public void setShowType(int type) {
        if (type == 1) {
            tv_first.setVisibility(View.VISIBLE);
            tv_third.setVisibility(View.GONE);
        } else if (type == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_third.setVisibility(View.GONE);
        } else {
            tv_first.setVisibility(View.VISIBLE);
            tv_third.setVisibility(View.VISIBLE);
        }
    }

    public void showBottom(View view) {
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The anchor view only supplies the window to attach to. The bar is placed at the bottom
        // centre with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        // The reset comes before dismiss, so the checkbox and count are cleared even when dismiss
        // throws.
        cb_all.setChecked(false);
        tv_checked_num.setText("");
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            LogUtils.e("---SOS", "DelBottomMenuPopWin dismiss() fail");
        }
    }


}
