/*
 * Displays a local file full-screen by loading the "path" intent extra into an X5WebView as a file
 * URL, with the title bar, back button and optional share button built from that same path.
 * onCreate sets the window flags, loads the file, then calls initToolbar and initWaterMark, which
 * draws a configured text watermark over the content. dispatchTouchEvent records each touch
 * gesture as a string of action codes and uses vertical drag distance from the touch-down point to
 * show or hide the toolbar. filePath is shared by loading, the title and the share callback, and
 * the touch fields carry state from one event to the next.
 */
package com.jalbero.mobileplatform.aloneApproval.tbs;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.viewer.WatermarkDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 全屏查阅文档界面
 */
public class FullScreenActivity extends BaseActivity {

    X5WebView webView;
    private String filePath;
    private float touchDownY;
    private float touchMoveY;
    /**
     * Holds the getAction() values of the current gesture joined with no separator, and is cleared
     * on ACTION_UP.
     */
    private String touchGesture = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.filechooser_layout);
        // FLAG_SECURE is added only when PlatformApp.iAllowPrint is 0, before any content loads.
        if (PlatformApp.iAllowPrint == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        webView = (X5WebView) findViewById(R.id.web_filechooser);
        // onCreate, the toolbar title and the share listener all read this one value.
        filePath = getIntent().getStringExtra("path");
        webView.loadUrl("file:///" + filePath);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // initToolbar builds the title bar from filePath, so it runs after filePath is read.
        initToolbar();
        initWaterMark();
    }
    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, FileUtils.getFileName(filePath), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When shareFilePermission is false, the right toolbar slot is never set, so no share
        // action is shown.
        if (PlatformApp.shareFilePermission) {
            setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.share), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtils.shareFile(FullScreenActivity.this, filePath);
                }
            });
        }
    }
    private void initWaterMark() {
        if (platformConfig.isSetScreenWaterMark) {
            // 是否启用了水印
            List<String> texts = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            if (platformConfig.screenWaterMarkUsedTime) {
                texts.add(sdf.format(new Date()));
            }
            if (!TextUtils.isEmpty(platformConfig.screenWaterMarkNickName)) {
                String str = platformConfig.screenWaterMarkNickName;
                // A 15-character nickname keeps its first 12 characters plus "...", giving 15
                // characters in total. Names of 12 characters or fewer are used as they are.
                if (platformConfig.screenWaterMarkNickName.length() > 12) {
                    str = platformConfig.screenWaterMarkNickName.substring(0, 12) + "...";
                }
                texts.add(str);
            }
            if (!TextUtils.isEmpty(platformConfig.screenWaterMarkText)) {
                String str = platformConfig.screenWaterMarkText;
                if (platformConfig.screenWaterMarkText.length() > 12) {
                    str = platformConfig.screenWaterMarkText.substring(0, 12) + "...";
                }
                texts.add(str);
            }
            // 创建水印
            TextView watermark = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The configured screenWaterMarkEs value is negated before it is passed to
            // WatermarkDrawable.
            watermark.setBackgroundDrawable(new WatermarkDrawable(this, texts, -platformConfig.screenWaterMarkEs,
                    platformConfig.screenWaterFontSize, platformConfig.screenWaterMarkAlpha, platformConfig.screenWaterMarkColor));
            // The watermark is added as a full-size last child of the first view inside the
            // content frame, so it is drawn above the views added before it.
            ViewGroup decorContent = (ViewGroup) ((FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            decorContent.addView(watermark, lp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Any exception here is printed and swallowed, so a configuration change does not end
            // the activity.
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_DOWN followed by two ACTION_MOVE events builds "022". ACTION_UP clears the string
        // before the checks below, so an up event falls through to the default branch.
        touchGesture = touchGesture + event.getAction();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchGesture = "";
        }
        // 动作序列以此开头或过长时不处理上下滑动
        if (touchGesture.startsWith("0261222") || touchGesture.length() > 15) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoveY = event.getY();
                // Distances are measured from the DOWN position. More than 170 px down shows the toolbar via
                // hideToolbar(false), and more than 140 px up calls hideToolbar(true).
                if (touchMoveY - touchDownY > 170) {
                    hideToolbar(false);
                } else if (touchDownY - touchMoveY > 140) {
                    hideToolbar(true);
                }
                break;
            default:
                break;
        }
        // The event is always passed on to the superclass, so the web view still scrolls while the
        // toolbar toggles.
        return super.dispatchTouchEvent(event);
    }
}
