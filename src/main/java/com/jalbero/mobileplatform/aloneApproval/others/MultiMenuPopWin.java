/*
 * Builds a full-screen bottom popup menu from one layout with up to six text items and a cancel
 * entry, and lets callers relabel, wire, hide or show each item and the dividers between them. The
 * constructor inflates everything at once, so every setter and visibility call works right after
 * construction, whether before or after show. Item listeners are only attached to their views and
 * never close the popup themselves. The same PopupWindow is reused across each show and dismiss.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.annotation.SuppressLint;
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
 * 控制popWindow的显示，内容相同，但是有多个弹出按钮
 */

public class MultiMenuPopWin {
    private Activity activity;
    /**
     * Divider views from the layout. There is none for the first item, and each one is toggled
     * separately from the item next to it.
     */
    private View vSecond, vThree, vFour, vFive, vSix;
    private TextView tvFirst, tvSecond, tvThree, tvFour, tvFive, tvSix;
    /**
     * Created in initView and reused, so text, listeners and visibility set before one show carry
     * over to later ones.
     */
    private PopupWindow popupWindow;


    /**
     * 构造方法
     *
     * @param activity 上下文
     */
    public MultiMenuPopWin(Activity activity) {
        SoftReference<Activity> mActivity = new SoftReference<>(activity);
        this.activity = mActivity.get();
        initView();
    }

    @SuppressLint("InflateParams")
    public void initView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_2menu_popwin, null);
        // Both dimensions are MATCH_PARENT, so the window covers the whole screen and the content
        // view itself receives taps outside the menu items.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        popupWindow.setAnimationStyle(R.style.window_anim_style_alpha);
        // Focusable lets the popup take key events such as back, and outside touch lets taps
        // beyond its bounds close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        tvFirst = (TextView) contentView.findViewById(R.id.tv_first);
        tvSecond = (TextView) contentView.findViewById(R.id.tv_second);
        tvThree = (TextView) contentView.findViewById(R.id.tv_three);
        tvFour = (TextView) contentView.findViewById(R.id.tv_four);
        tvFive = (TextView) contentView.findViewById(R.id.tv_five);
        tvSix = (TextView) contentView.findViewById(R.id.tv_six);

        vSecond = contentView.findViewById(R.id.v_second);
        vThree = contentView.findViewById(R.id.v_three);
        vFour = contentView.findViewById(R.id.v_four);
        vFive = contentView.findViewById(R.id.v_five);
        vSix = contentView.findViewById(R.id.v_six);

        // A tap on the content view that no child consumes, such as one on the backdrop around the
        // menu, closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Empty or null text keeps the label already in the layout, but the listener is always
     * replaced, so passing null removes the previous one. The listener does not dismiss the popup,
     * so call dismiss from it if needed. The other five setters follow the same rule.
     */
    public void setFirstItem(String firstText, View.OnClickListener firstMenuListener) {
        if (!TextUtils.isEmpty(firstText)) {
            tvFirst.setText(firstText);
        }
        tvFirst.setOnClickListener(firstMenuListener);
    }

    public void setSecondItem(String secondText, View.OnClickListener secondMenuListener) {
        if (!TextUtils.isEmpty(secondText)) {
            tvSecond.setText(secondText);
        }
        tvSecond.setOnClickListener(secondMenuListener);
    }

    public void setThirdItem(String thirdText, View.OnClickListener thirdMenuListener) {
        if (!TextUtils.isEmpty(thirdText)) {
            tvThree.setText(thirdText);
        }
        tvThree.setOnClickListener(thirdMenuListener);
    }

    public void setFourthItem(String fourthText, View.OnClickListener fourthMenuListener) {
        if (!TextUtils.isEmpty(fourthText)) {
            tvFour.setText(fourthText);
        }
        tvFour.setOnClickListener(fourthMenuListener);
    }

    public void setFifthItem(String fifthText, View.OnClickListener fifthMenuListener) {
        if (!TextUtils.isEmpty(fifthText)) {
            tvFive.setText(fifthText);
        }
        tvFive.setOnClickListener(fifthMenuListener);
    }

    public void setSixthItem(String sixthText, View.OnClickListener sixthMenuListener) {
        if (!TextUtils.isEmpty(sixthText)) {
            tvSix.setText(sixthText);
        }
        tvSix.setOnClickListener(sixthMenuListener);
    }


    public void show(View view) {
        // Set on every show so the window resizes above the soft keyboard.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The anchor view only supplies the window to attach to. The menu is placed at the bottom
        // centre with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * GONE takes the item out of the layout so the remaining items close up. Its divider stays
     * visible unless it is hidden separately.
     */
    public void hideFirst() {
        tvFirst.setVisibility(View.GONE);
    }

    public void showFirst() {
        tvFirst.setVisibility(View.VISIBLE);
    }

    public void hideSecond() {
        tvSecond.setVisibility(View.GONE);
    }

    public void showSecond() {
        tvSecond.setVisibility(View.VISIBLE);
    }

    public void hideThird() {
        tvThree.setVisibility(View.GONE);
    }

    public void showThird() {
        tvThree.setVisibility(View.VISIBLE);
    }

    public void hideFourth() {
        tvFour.setVisibility(View.GONE);
    }

    public void showFourth() {
        tvFour.setVisibility(View.VISIBLE);
    }

    public void hideFifth() {
        tvFive.setVisibility(View.GONE);
    }

    public void showFifth() {
        tvFive.setVisibility(View.VISIBLE);
    }

    public void hideSixth() {
        tvSix.setVisibility(View.GONE);
    }

    public void showSixth() {
        tvSix.setVisibility(View.VISIBLE);
    }

    /**
     * Divider toggles act only on their own views, so pair them with the item toggles to avoid a
     * stray line.
     */
    public void hideSecondDivider() {
        vSecond.setVisibility(View.GONE);
    }

    public void showSecondDivider() {
        vSecond.setVisibility(View.VISIBLE);
    }

    public void hideThirdDivider() {
        vThree.setVisibility(View.GONE);
    }

    public void showThirdDivider() {
        vThree.setVisibility(View.VISIBLE);
    }

    public void hideFourthDivider() {
        vFour.setVisibility(View.GONE);
    }

    public void hideFifthDivider() {
        vFive.setVisibility(View.GONE);
    }

    public void showFifthDivider() {
        vFive.setVisibility(View.VISIBLE);
    }


    public void hideSixthDivider() {
        vSix.setVisibility(View.GONE);
    }

    public void showSixthDivider() {
        vSix.setVisibility(View.VISIBLE);
    }
}
