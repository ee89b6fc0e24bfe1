/*
 * Checks that the plain and the error toast of ToastUtil each show a custom view whose message
 * TextView is found under its R id and holds the text passed in.
 */
package com.jalbero.mobileplatform.viewer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The resource pipeline: layouts compiled by aapt carry the ids of the committed R.java. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    @Test
    public void toastsInflateTheirLayoutsAndFindTheTextByCommittedIds() {
        Context context = RuntimeEnvironment.getApplication();
        ToastUtil.show(context, "saved");
        // The view of the latest toast is searched by id. If the inflated layout and R disagree,
        // findViewById returns null and the next line fails with a NullPointerException rather
        // than an assertion.
        TextView ok = ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast);
        assertEquals("saved", ok.getText().toString());

        ToastUtil.showError(context, "refused");
        // The error toast is looked up under its own id, not the one the plain toast uses.
        TextView error = ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast_error);
        assertEquals("refused", error.getText().toString());
    }
}
