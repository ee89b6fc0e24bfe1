/*
 * A WebView using the Tencent X5 engine that keeps link navigation inside itself and is set up for
 * zoomable local files fitted to the screen width.
 */
package com.jalbero.mobileplatform.aloneApproval.tbs;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5内核的WebView，用于全屏查阅本地文档（htm、html、gif、log）
 */
public class X5WebView extends WebView {

    /**
     * 布局中使用的构造方法
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 页面内的链接仍在本控件中打开，不跳到外部浏览器
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true means this view handles the navigation
                // itself.
                view.loadUrl(url);
                return true;
            }
        });
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSettings = getSettings();
        // 文档以 file:/// 路径加载
        webSettings.setAllowFileAccess(true);
        // 支持缩放，不显示缩放按钮
        webSettings.setSupportZoom(true);
        // Built-in zoom enables pinch zoom, and the next line hides the on-screen buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 页面按屏幕宽度显示
        webSettings.setUseWideViewPort(true);
        // With the wide viewport, this starts the page zoomed out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
    }
}
