/*
 * Shows a bar at the bottom of the screen for batch actions: a select-all checkbox, a
 * checked-count label, up to three item buttons, and finish, back and cancel buttons. One instance
 * is shared through getInstance, which rebuilds it whenever a different non-null context is
 * passed, so each screen gets views inflated for it. The popup neither takes focus nor closes on
 * outside taps, so the screen underneath stays usable while it is shown. Callers set texts and
 * listeners and pick the buttons with showItems or the setShow methods. They keep the count and
 * checkbox in step with their list, show the bar with show and close it with dismiss2, which also
 * resets the selection widgets.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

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
 * 底部菜单 popwin
 */

public class BottomMenuPopWin {
    //声明变量
    private CheckBox cb_all;
    private TextView tv_first;
    private TextView tv_second;
    private TextView tv_third;
    private TextView tv_checked_num;
    private TextView tv_finish;
    private TextView tv_back;
    private TextView tv_cancel;
    private View tv_bottom;
    private PopupWindow popupWindow;
    /**
     * Static; it is rebuilt when getInstance is called with a different context, so one screen's
     * views are not reused on another.
     */
    private static BottomMenuPopWin mInstance;
    private Context context;
    /**
     * 单例模式获取BottomMenuPopWin对象
     *
     * @param context 上下文对象
     * @return BottomMenuPopWin对象
     */
    public static BottomMenuPopWin getInstance(Context context) {
        // Contexts are compared by identity, and a null context never replaces an existing
        // instance; it just returns it. Example: calls with A, A, then B build two instances, the
        // second replacing the first. The check repeats inside the lock so two threads cannot both
        // build one.
        if (mInstance == null || (context != null && mInstance.context != context)) {
            synchronized (BottomMenuPopWin.class) {
                if (mInstance == null || (context != null && mInstance.context != context)) {
                    mInstance = new BottomMenuPopWin(context);
                }
            }
        }
        return mInstance;
    }

    private BottomMenuPopWin(Context context) {
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        this.context = weakReference.get();
        // With a null context initUi is skipped, leaving popupWindow and every view null, so the
        // first getInstance call must pass a non-null context before any other method is used.
        if (context != null) {
            initUi();
        }
    }

    /**
     * 显示菜单的方法
     */
    private void initUi() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_menu, null);
        // Full width but only as tall as the layout. The transparent background dims nothing, and
        // with focus and outside touches off, taps elsewhere go to the screen below instead of
        // closing the bar.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置pop透明效果
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.window_anim_style_alpha);
        //设置是否获得焦点，如果获得焦点则其他控件不能响应，包括物理按键
        popupWindow.setFocusable(false);
        //设置外部是否可点击
        popupWindow.setOutsideTouchable(false);
        //刷新状态
        popupWindow.update();
        //查找控件
        cb_all = view.findViewById(R.id.cb_all);
        tv_first = view.findViewById(R.id.tv_first);
        tv_second = view.findViewById(R.id.tv_second);
        tv_third = view.findViewById(R.id.tv_third);
        tv_checked_num = view.findViewById(R.id.tv_checked_num);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_bottom =  view.findViewById(R.id.tv_bottom);
        tv_finish = view.findViewById(R.id.btn_finish);
        tv_back = view.findViewById(R.id.tv_back);
    }

    /**
     * 对外提供设置列表按钮点击事件的方法
     *
     * @param listener 事件监听器
     */
    public void setFirstItem(String firstText, View.OnClickListener listener) {
        // Text is replaced only when non-empty, and the listener is set even when null. The
        // second, third, finish and back setters follow the same rule.
        if (!TextUtils.isEmpty(firstText)) {
            tv_first.setText(firstText);
        }
        tv_first.setOnClickListener(listener);
    }

    public void setSecondItem(String secondText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(secondText)) {
            tv_second.setText(secondText);
        }
        tv_second.setOnClickListener(listener);
    }

    public void setOnThirdListener(String thirdText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(thirdText)) {
            tv_third.setText(thirdText);
        }
        tv_third.setOnClickListener(listener);
    }

    // 设置取消按钮的事件监听器
    public void setOnCancelListener(View.OnClickListener listener) {
        // Cancel does not close the bar by itself; the listener decides, for example by calling
        // dismiss2.
        tv_cancel.setOnClickListener(listener);
    }

    // 设置全选复选框的事件监听器
    public void setCheckAllListener(View.OnClickListener listener) {
        cb_all.setOnClickListener(listener);
    }

    public boolean isCheckAll() {
        // The checkbox toggles before its click listener runs, so a call from inside that listener
        // already sees the new state.
        return cb_all.isChecked();
    }

    public void setCheckedNum(int checkedNum) {
        // Example: 5 shows " ( 5 ) "; dismiss2 clears it to an empty string.
        tv_checked_num.setText(" ( " + checkedNum + " ) ");
    }

    /**
     * setChecked does not fire the click listener set by setCheckAllListener.
     */
    public void setCheckAll(boolean isChecked) {
        cb_all.setChecked(isChecked);
    }

    public void showItems(int type) {
        // type picks a preset. 1 shows the first item only; 2 the first and second; 3 the first,
        // second, finish and back; 4 the first, second and back; any other value the first three
        // items plus back. Type 1 leaves back as it was, and no preset touches cancel or the
        // checkbox. Example: showItems(4) hides third and finish and shows back.
        if (type == 1) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.GONE);
            tv_third.setVisibility(View.GONE);
            tv_finish.setVisibility(View.GONE);
        } else if (type == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_third.setVisibility(View.GONE);
            tv_finish.setVisibility(View.GONE);
            tv_back.setVisibility(View.GONE);
        } else if (type == 3) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_third.setVisibility(View.GONE);
            tv_finish.setVisibility(View.VISIBLE);
            tv_back.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_third.setVisibility(View.GONE);
            tv_finish.setVisibility(View.GONE);
            tv_back.setVisibility(View.VISIBLE);
        } else {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_third.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.GONE);
            tv_back.setVisibility(View.VISIBLE);
        }
    }

    public void setOnFinishListener(String finishText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(finishText)) {
            tv_finish.setText(finishText);
        }
        tv_finish.setOnClickListener(listener);
    }

    public void setOnBackListener(String backText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(backText)) {
            tv_back.setText(backText);
        }
        tv_back.setOnClickListener(listener);
    }

    public void setShowFinishBtn(boolean isShow) {
        // Changes only the finish button; a later showItems call may set it again.
        if (isShow) {
            tv_finish.setVisibility(View.VISIBLE);
        } else {
            tv_finish.setVisibility(View.GONE);
        }
    }

    public void setShowBackBtn(boolean isShow) {
        if (isShow) {
            tv_back.setVisibility(View.VISIBLE);
        } else {
            tv_back.setVisibility(View.GONE);
        }
    }

    /**
     * 在底部显示
     */
    public void show(View rlRoot) {
        // Shown at the bottom with no offset; rlRoot only needs to belong to the visible window.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //在底部显示
        popupWindow.showAtLocation(rlRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * popWin 是否正在显示
     *
     * @return
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 隐藏popWin
     */
    public void dismiss2() {
        // The reset runs first, so the next show starts with nothing checked and no count even
        // though the shared instance is reused.
        cb_all.setChecked(false);
        tv_checked_num.setText("");
        // An exception from dismiss is logged and swallowed, so callers never see it; the reset
        // above has already taken effect.
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            LogUtils.e("---SOS", "BottomMenuPopWin dismiss() fail");
        }
    }
}
