/*
 * Mirrors a web page's load progress on a given ProgressBar and hides the bar once loading
 * completes.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 在进度条上显示网页加载进度，加载完成后隐藏进度条
 */
public class MyWebChromeClient extends WebChromeClient {

    private ProgressBar mProgressBar;

    public MyWebChromeClient(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden, and the next value below 100 shows it again, so the bar
        // reappears for each new load.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
