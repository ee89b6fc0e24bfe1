/*
 * A dialog for picking a date, and optionally a time, within a fixed range. The constructor parses
 * the range bounds, sets them as the date wheel's min and max, and starts in date-only mode with
 * the hour-minute wheel hidden. The setters only store options. show(String) sets the wheels'
 * starting values, then applies the loop and animation options. Confirm builds a timestamp from
 * the wheels and hands it to the callback. Because the loop and animation options are read only in
 * show(String), set them before calling it.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.jalbero.mobileplatform.R;

import java.util.Calendar;

/**
 * 日期时间选择对话框：日期与时分两组滚轮，可选范围由构造时的起止时间限定，
 * 确定后以时间戳回调所选时间
 */
public class CustomDatePicker extends Dialog {

    /**
     * 选择结果回调
     */
    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Callback mCallback;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    /**
     * 是否显示时分滚轮；不显示时所选时间取当天00:00
     */
    private boolean mCanShowPreciseTime;
    /**
     * 滚轮是否循环滚动
     */
    private boolean mCanScrollLoop = true;
    /**
     * 弹出和关闭时是否有动画
     */
    private boolean mCanShowAnim = true;

    /**
     * @param beginDateStr 可选的最早时间，格式"yyyy-MM-dd HH:mm"
     * @param endDateStr   可选的最晚时间，格式"yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        super(context);
        mCallback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mDatePicker = findViewById(R.id.datePicker);
        mTimePicker = findViewById(R.id.timePicker);
        // str2Long returns 0 for a string it cannot parse, so a bad begin string makes the epoch
        // the earliest date that can be picked.
        mDatePicker.setMinDate(DateFormatUtils.str2Long(beginDateStr));
        mDatePicker.setMaxDate(DateFormatUtils.str2Long(endDateStr));
        mTimePicker.setIs24HourView(true);
        // This must come after the findViewById calls, because it changes mTimePicker's
        // visibility; the time wheel stays GONE until setCanShowPreciseTime(true) is called.
        setCanShowPreciseTime(false);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes every field, milliseconds included, so nothing from the current
                // time is left over. Example: with the wheels at some day and 9:30, the result is
                // that day at 09:30:00.000; in date-only mode it is 00:00:00.000.
                calendar.clear();
                if (mCanShowPreciseTime) {
                    // DatePicker months start at 0, like Calendar's, so they are passed straight
                    // through.
                    calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                            mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
                } else {
                    calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), 0, 0, 0);
                }
                mCallback.onTimeSelected(calendar.getTimeInMillis());
                dismiss();
            }
        });
    }

    /**
     * 设置是否显示时分选择
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
        // GONE takes the wheel out of the layout, so in date-only mode the WRAP_CONTENT dialog
        // gets shorter.
        mTimePicker.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置滚轮是否循环滚动
     */
    public void setScrollLoop(boolean canLoop) {
        // This is only stored; it takes effect at the next show(String) and in the date-change
        // listener that call sets.
        mCanScrollLoop = canLoop;
    }

    /**
     * 设置弹出和关闭时是否显示动画
     */
    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    /**
     * 以给定时间为初值弹出选择框，超出可选范围的日期落到范围边界
     *
     * @param dateStr 格式"yyyy-MM-dd HH:mm"，其后的秒被忽略
     */
    @SuppressWarnings("deprecation")
    public void show(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        // Seconds in dateStr are dropped, and a string that cannot be parsed gives 0, so the
        // wheels then start at the epoch.
        calendar.setTimeInMillis(DateFormatUtils.str2Long(dateStr));
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 日期滚轮每次变动后会重设自己的循环方式，不循环时需再关掉
                        if (!mCanScrollLoop)
                            setWrapSelectorWheel(mDatePicker);
                    }
                });
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // 循环是滚轮的默认方式，只在不循环时逐个关掉
        if (!mCanScrollLoop) {
            setWrapSelectorWheel(mDatePicker);
            setWrapSelectorWheel(mTimePicker);
        }
        // 0 turns off the window animation; this is set before show() so it applies to this
        // opening and to the closing.
        getWindow().setWindowAnimations(mCanShowAnim ? android.R.style.Animation_Dialog : 0);
        show();
    }

    /**
     * 按mCanScrollLoop设置选择器内各个滚轮
     */
    private void setWrapSelectorWheel(ViewGroup group) {
        // This walks nested ViewGroups depth first, so NumberPickers at any depth inside the
        // picker are reached.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NumberPicker) {
                ((NumberPicker) child).setWrapSelectorWheel(mCanScrollLoop);
            } else if (child instanceof ViewGroup) {
                setWrapSelectorWheel((ViewGroup) child);
            }
        }
    }
}
