/*
 * Builds a full-screen popup from layout_2menu_popwin with up to six text buttons, divider views
 * and a cancel button, over a translucent black background. The constructor runs initUi at once,
 * so every setter works right after construction. Callers set each button's text and listener,
 * toggle buttons and dividers with the Show/Hide methods, then call showBottom with any view of
 * the host window. The cancel button and taps on the root view close it through dismiss; the six
 * button listeners are set exactly as given and do not close it themselves.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;

import java.lang.ref.SoftReference;

/**
 * Description: 底部多个按钮加取消的popWin
 */

public class Bottom2MenuPopWin {
    //声明变量
    private TextView tv_first;
    private TextView tv_second;
    private TextView tv_three;
    private TextView tv_four;
    private TextView tv_five;
    private TextView tv_six;
    private View v_second;
    private View v_three;
    private View v_four;
    private View v_five;
    private View v_six;
    private PopupWindow popupWindow;
    private Activity activity;

    /**
     * Runs initUi before returning, so popupWindow and every view field are set before any other
     * method is called.
     */
    public Bottom2MenuPopWin(Activity activity) {
        SoftReference<Activity> softReference = new SoftReference<Activity>(activity);
        this.activity = softReference.get();
        initUi();
    }

    /**
     * 显示菜单的方法
     */
    public void initUi() {
        // Inflated with a null parent, so the layout root's own size params are ignored; the popup
        // gets MATCH_PARENT both ways instead and covers the whole window.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_2menu_popwin, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置pop透明效果
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.window_anim_style_alpha);
        //设置是否获得焦点，如果获得焦点则其他控件不能响应，包括物理按键
        popupWindow.setFocusable(true);
        //设置外部是否可点击
        popupWindow.setOutsideTouchable(true);
        //刷新状态
        popupWindow.update();
        //查找控件
        tv_first = view.findViewById(R.id.tv_first);
        tv_second = view.findViewById(R.id.tv_second);
        tv_three = view.findViewById(R.id.tv_three);
        tv_four = view.findViewById(R.id.tv_four);
        tv_five = view.findViewById(R.id.tv_five);
        tv_six = view.findViewById(R.id.tv_six);
        v_second = view.findViewById(R.id.v_second);
        v_three = view.findViewById(R.id.v_three);
        v_four = view.findViewById(R.id.v_four);
        v_five = view.findViewById(R.id.v_five);
        v_six = view.findViewById(R.id.v_six);
        //设置点击阴影部分取消窗口
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks that no child view consumes reach the root, so taps on the buttons
                // themselves do not end up here.
                dismiss();
            }
        });

        // The cancel button has no setter; it always just closes the popup.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 对外提供设置列表按钮点击事件的方法
     *
     * @param listener
     */
    public void setOnFirstListener(String firstText, View.OnClickListener listener) {
        // Null or empty text keeps the label from the layout. The listener is assigned in every
        // case, so passing null replaces an earlier one. Example: setOnFirstListener(null, l)
        // keeps the layout text and makes l handle taps.
        if (!TextUtils.isEmpty(firstText)) {
            tv_first.setText(firstText);
        }
        // The listener does not dismiss the popup; call dismiss from it if the menu should close
        // after the tap.
        tv_first.setOnClickListener(listener);
    }

    /**
     * Same rule as the first button: the text changes only when non-empty, and the listener is
     * always replaced.
     */
    public void setOnSecondListener(String secondText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(secondText)) {
            tv_second.setText(secondText);
        }
        tv_second.setOnClickListener(listener);
    }

    public void setOnThreeListener(String thirdText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(thirdText)) {
            tv_three.setText(thirdText);
        }
        tv_three.setOnClickListener(listener);
    }

    public void setOnFourListener(String fourthText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(fourthText)) {
            tv_four.setText(fourthText);
        }
        tv_four.setOnClickListener(listener);
    }

    public void setOnFiveListener(String fifthText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(fifthText)) {
            tv_five.setText(fifthText);
        }
        tv_five.setOnClickListener(listener);
    }

    public void setOnSixListener(String sixthText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(sixthText)) {
            tv_six.setText(sixthText);
        }
        tv_six.setOnClickListener(listener);
    }


    /**
     * 在底部显示
     */
    public void showBottom(View rlRoot) {
        // Asks for a resize rather than a pan if the soft keyboard opens. rlRoot only supplies the
        // window; with MATCH_PARENT size and 0,0 offsets the popup fills it, with BOTTOM gravity
        // on the bottom edge.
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
    public void dismiss() {
        // Also called by the cancel button and by root-view clicks; the six button listeners must
        // call it themselves.
        popupWindow.dismiss();
    }

    /**
     * 隐藏第one个按钮
     */
    public void HideFirstBtn() {
        // GONE drops the button from the layout entirely. The dividers are separate views, so
        // hiding a button leaves any divider in place until its Hide…View method is also called.
        tv_first.setVisibility(View.GONE);
    }

    /**
     * 显示第one个按钮
     */
    public void ShowFirstBtn() {
        tv_first.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第two个按钮
     */
    public void HideSecondBtn() {
        tv_second.setVisibility(View.GONE);
    }

    /**
     * 显示第two个按钮
     */
    public void ShowSecondBtn() {
        tv_second.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第three个按钮
     */
    public void HideThreeBtn() {
        tv_three.setVisibility(View.GONE);
    }

    /**
     * 显示第three个按钮
     */
    public void ShowThreeBtn() {
        tv_three.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第four个按钮
     */
    public void HideFourBtn() {
        tv_four.setVisibility(View.GONE);
    }

    /**
     * 显示第four个按钮
     */
    public void ShowFourBtn() {
        tv_four.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第five个按钮
     */
    public void HideFiveBtn() {
        tv_five.setVisibility(View.GONE);
    }

    /**
     * 显示第five个按钮
     */
    public void ShowFiveBtn() {
        tv_five.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第six个按钮
     */
    public void HideSixBtn() {
        tv_six.setVisibility(View.GONE);
    }

    /**
     * 显示第six个按钮
     */
    public void ShowSixBtn() {
        tv_six.setVisibility(View.VISIBLE);
    }

    /**
     * 设置第一个按钮字体颜色
     */
    public void setColorFirstView(int typeColor) {
        // Takes a resolved color int, as TextView.setTextColor does, not a color resource id.
        tv_first.setTextColor(typeColor);
    }

    /**
     * 设置第二个按钮字体颜色
     */
    public void setColorSecondView(int typeColor) {
        tv_second.setTextColor(typeColor);
    }

    /**
     * 隐藏第二个按钮横线
     */
    public void HideSecondView() {
        // Only the divider changes; tv_second keeps its own visibility.
        v_second.setVisibility(View.GONE);
    }

    /**
     * 显示第two个按钮横线
     */
    public void ShowSecondView() {
        v_second.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第three个按钮横线
     */
    public void HideThreeView() {
        v_three.setVisibility(View.GONE);
    }

    /**
     * 显示第three个按钮横线
     */
    public void ShowThreeView() {
        v_three.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第four个按钮横线
     */
    public void HideFourView() {
        v_four.setVisibility(View.GONE);
    }

    /**
     * 显示第four个按钮横线
     */
    public void ShowFourView() {
        v_four.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第five个按钮横线
     */
    public void HideFiveView() {
        v_five.setVisibility(View.GONE);
    }

    /**
     * 显示第five个按钮横线
     */
    public void ShowFiveView() {
        v_five.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第six个按钮横线
     */
    public void HideSixView() {
        v_six.setVisibility(View.GONE);
    }

    /**
     * 显示第six个按钮横线
     */
    public void ShowSixView() {
        // Divider methods exist for the second through sixth buttons only; the first button has no
        // divider field.
        v_six.setVisibility(View.VISIBLE);
    }

}
