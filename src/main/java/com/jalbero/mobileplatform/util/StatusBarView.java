/*
 * Plain View with only the two standard constructors; it adds no drawing, measuring or state of
 * its own.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View
{
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context)
    {
        super(context);
    }

}
