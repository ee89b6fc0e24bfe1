/*
 * A bottom action bar for deleting items, shared as one lazily created instance. getInstance
 * builds it once: it inflates the layout into a full-width PopupWindow and looks up the select-all
 * checkbox, the buttons and the count label. Callers then attach click listeners, set the mode and
 * selected count, and show the bar at the bottom of an anchor's window. dismiss clears the
 * checkbox and count before closing. Every other method uses views that are created only when the
 * first context is non-null.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.annotation.SuppressLint;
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
import com.jalbero.mobileplatform.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 删除底部菜单栏
 */
public class DelBottomMenu {

    /**
     * One shared menu. The application context from the first getInstance call is kept, and later context
     * arguments are ignored.
     */
    private static DelBottomMenu instance;

    /**
     * Created once in initViews and reused across every show and dismiss cycle.
     */
    private PopupWindow popupWindow;

    /**
     * The application context, so the static instance holds no reference to a caller's Activity.
     */
    private Context context;

    //全选的checkBox
    private CheckBox allCheckBox;
    //删除按钮
    private TextView firstText;
    /**
     * Shown only when setMode gets a value other than 1 or 2; no listener is attached to it here.
     */
    private TextView thirdText;
    //取消提示
    private TextView cancelText;
    //选中上的文件个数提示
    private TextView checkedNumText;

    private View bottomView;

    private DelBottomMenu(Context context) {
        // A null context is kept as null, and no views are built.
        this.context = context != null ? context.getApplicationContext() : null;
        if (context != null) {
            initViews();
        }
    }

    /**
     * Only the first call creates the menu; later calls return that same object whatever context
     * they pass.
     */
    public static DelBottomMenu getInstance(Context context) {
        if (instance == null) {
            synchronized (DelBottomMenu.class) {
                if (instance == null) {
                    instance = new DelBottomMenu(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint("InflateParams") private void initViews() {
        // Inflated with no parent, so the root's layout attributes are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_delbottom_menu, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.window_anim_style_alpha);
        // Neither focusable nor outside-touchable, so the screen underneath keeps receiving
        // touches while the bar is shown.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();

        allCheckBox = (CheckBox) contentView.findViewById(R.id.cb_all);
        firstText = (TextView) contentView.findViewById(R.id.tv_first);
        thirdText = (TextView) contentView.findViewById(R.id.tv_third);
        checkedNumText = (TextView) contentView.findViewById(R.id.tv_checked_num);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        bottomView = contentView.findViewById(R.id.tv_bottom);
    }

    /**
     * A null or empty text keeps the current label, but the listener is always replaced.
     */
    public void setFirstButton(String text, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(text)) {
            firstText.setText(text);
        }
        firstText.setOnClickListener(onClickListener);
    }

    public void setSelectAllListener(View.OnClickListener onClickListener) {
        allCheckBox.setOnClickListener(onClickListener);
    }

    public boolean isAllChecked() {
        return allCheckBox.isChecked();
    }

    /**
     * For example, 3 becomes " ( 3 ) ".
     */
    public void setCheckedNum(int checkedNum) {
        checkedNumText.setText(" ( " + checkedNum + " ) ");
    }

    public void setAllChecked(boolean isChecked) {
        allCheckBox.setChecked(isChecked);
    }

    /**
     * Modes 1 and 2 both show only the first button; any other value, such as 0, shows both.
     */
    public void setMode(int mode) {
        if (mode == 1) {
            firstText.setVisibility(View.VISIBLE);
            thirdText.setVisibility(View.GONE);
        } else if (mode == 2) {
            firstText.setVisibility(View.VISIBLE);
            thirdText.setVisibility(View.GONE);
        } else {
            firstText.setVisibility(View.VISIBLE);
            thirdText.setVisibility(View.VISIBLE);
        }
    }

    public void show(final View anchor) {
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The anchor supplies only the window; the bar sits centered at the bottom with no offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        // State is reset before closing so the next show starts unchecked with an empty count; a
        // failing dismiss is logged, not rethrown.
        allCheckBox.setChecked(false);
        checkedNumText.setText("");
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            Logger.error("---SOS", "DelBottomMenuPopWin dismiss() fail");
        }
    }
}
