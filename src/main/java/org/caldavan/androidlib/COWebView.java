/*
 * A WebView that can refuse multi-finger gestures, such as pinch zoom, while the public flag
 * bIsZoomDisable is set. The flag is checked on every touch event, and all other behaviour is
 * inherited from WebView. Only the one-argument constructor stores the Context in mContext; the
 * other constructors leave it null.
 */
package org.caldavan.androidlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

/**
 * <p>
 * customize WebView
 */
public class COWebView extends WebView {

    /**
     * Starts false, so zoom gestures work until a caller sets the flag. Changes take effect from
     * the next touch event.
     */
    public boolean bIsZoomDisable = false;
    private Context mContext;

    public COWebView(Context context) {
        super(context);
        mContext = context;
    }

    public COWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public COWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public COWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passes the request to WebView unchanged, so input handling matches the base view.
        return super.onCreateInputConnection(outAttrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // multi-touch (pinch zoom) is swallowed while zoom is disabled
        if (event.getPointerCount() > 1 && bIsZoomDisable) {
            // Returning false without calling super means WebView never processes the gesture. A
            // one-finger touch has a pointer count of 1, so it always reaches super.
            return false;
        }
        return super.onTouchEvent(event);
    }
}
