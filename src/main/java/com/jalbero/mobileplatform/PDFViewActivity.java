/*
 * Displays a local PDF file whose path and display name arrive as intent extras, inside the
 * toolbar layout provided by BaseActivity. onCreate sets up the toolbar, the secure-window flag
 * and an optional share button from PlatformApp settings. It then calls initData, which hands the
 * file to the PDF view with this activity as page-change, load and page-error listener, and
 * initWaterMark, which lays a text watermark over the whole content. onPageChanged records the
 * current page and shows or hides the toolbar.
 */
package com.jalbero.mobileplatform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.viewer.WaterMarkBg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PDFViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener,
        com.github.barteksc.pdfviewer.listener.OnPageErrorListener {
    private PDFView mPdfView;
    /**
     * pdf文件路径
     */
    private String mPath;
    /**
     * pdf文件名
     */
    private String mFileName;
    /**
     * 当前页码
     */
    private Integer pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null saved state means the system is recreating this activity; login is cleared,
        // the app lock is disabled and the launch activity is started with CLEAR_TOP, while this
        // activity still goes on to build its own screen below.
        if (savedInstanceState != null) {
            //重启APP
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(LaunchIntent);
        }
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pdfview);
        // When printing is not allowed (value 0), FLAG_SECURE keeps the window out of screenshots
        // and non-secure displays.
        if (PlatformApp.iAllowPrint == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        Intent intent = getIntent();
        mPath = intent.getStringExtra("path");
        mFileName = intent.getStringExtra("name");
        setToolbar(TOOL_CENTER, ICON_DEFAULT, mFileName, null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share button is added only with share permission, and it shares the same path that
        // is rendered.
        if (PlatformApp.shareFilePermission) {
            setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.share), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomUtil.shareFile(PDFViewActivity.this, mPath);
                }
            });
        }
        mPdfView = findViewById(R.id.pdfView);
        initData();
        initWaterMark();
    }

    /**
     * 打开pdf文件
     */
    private void initData() {
        // mPath comes straight from the "path" extra, so the caller must supply it before this
        // runs.
        File file = new File(mPath);
        // Opens at pageNumber, which is 0 on first creation, with 10 px between pages; a failing
        // page is reported to onPageError rather than stopping the whole document.
        mPdfView.fromFile(file)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .onPageError(this)
                .load();
    }

    /**
     * 屏幕水印
     */
    private void initWaterMark() {
        if (platformConfig.isSetScreenWaterMark) {
            List<String> list = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Lines are collected in a fixed order: timestamp, nickname, custom text; any label
            // longer than 12 characters keeps its first 12 plus "...", so a 20-character name
            // shows as 15 characters.
            if (platformConfig.screenWaterMarkUsedTime) {
                list.add(format.format(new Date()));
            }
            if (platformConfig.screenWaterMarkUsedName && !TextUtils.isEmpty(platformConfig.screenWaterMarkNickName)) {
                String text = platformConfig.screenWaterMarkNickName;
                if (platformConfig.screenWaterMarkNickName.length() > 12) {
                    text = platformConfig.screenWaterMarkNickName.substring(0, 12) + "...";
                }
                list.add(text);
            }
            if (!TextUtils.isEmpty(platformConfig.screenWaterMarkText)) {
                String text = platformConfig.screenWaterMarkText;
                if (platformConfig.screenWaterMarkText.length() > 12) {
                    text = platformConfig.screenWaterMarkText.substring(0, 12) + "...";
                }
                list.add(text);
            }
            // With no lines collected, no overlay view is added at all.
            if (list.size() != 0) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                WaterMarkBg waterMarkBg = new WaterMarkBg(this, list,
                        -platformConfig.screenWaterMarkEs, platformConfig.screenWaterFontSize,
                        platformConfig.screenWaterMarkAlpha, platformConfig.screenWaterMarkColor);
                // The watermark is drawn as the background of a text-less TextView that fills its
                // parent.
                textView.setBackgroundDrawable(waterMarkBg);
                // 将水印层叠加到内容布局之上
                FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
                // Assumes the first child of android.R.id.content is a ViewGroup; adding the
                // overlay last places it above the PDF view.
                ViewGroup ll = (ViewGroup) content.getChildAt(0);
                ll.addView(textView, params);
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // The toolbar is hidden from page index 1 onward and shown again when the reader returns
        // to index 0.
        if (page >= 1) {
            hideToolbar(true);
        } else {
            hideToolbar(false);
        }
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Only the failing page index is logged; the throwable is not passed to the log.
        Log.e("---PDFViewActivity", "Cannot load page " + page);
    }

}
