/*
 * A ScrollView that tells its ancestors to stop intercepting touches each time it is asked whether
 * to intercept, so enclosing containers do not take its gestures.
 */
package com.jalbero.mobileplatform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Runs on every pass, not once, because ancestors clear the disallow flag when a new
        // gesture starts with ACTION_DOWN.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }

}
