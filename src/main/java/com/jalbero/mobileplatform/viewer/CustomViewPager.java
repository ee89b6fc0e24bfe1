/*
 * A ViewPager whose touch paging stays off until setCanScroll(true) is called. When enabled, both
 * touch hooks hand the event to the base class, but onTouchEvent refuses while the
 * BottomMenuPopWin for the stored context is showing.
 */
package com.jalbero.mobileplatform.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;

import java.lang.ref.WeakReference;

/**
 * 自定义ViewPager，可设置是否允许滑动，并忽略触摸事件处理中的异常
 */
public class CustomViewPager extends ViewPager {
    /**
     * Starts false, so the pager ignores swipes by default.
     */
    private boolean canScroll = false;
    /**
     * Used only to look up the BottomMenuPopWin instance in onTouchEvent.
     */
    private Context context;

    public CustomViewPager(Context context) {
        super(context);
        WeakReference<Context> superContext = new WeakReference<>(context);
        this.context = superContext.get();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置是否可以滑动
     *
     * @param canScroll true/false
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent e) {
        if (canScroll) {
            // While that menu is visible, swipes are not consumed, so the page cannot change
            // underneath it.
            if (!BottomMenuPopWin.getInstance(context).isShowing()) {
                try {
                    return super.onTouchEvent(e);
                } catch (Exception e1) {
                    // A thrown exception is printed and then falls through to return false, as if
                    // the event went unhandled.
                    e1.printStackTrace();
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When disabled, never intercepting lets child views receive every touch.
        if (canScroll) {
            try {
                return super.onInterceptTouchEvent(e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        }
        return false;
    }
}
