/*
 * Hosts the file-display layout for one file path, with a toolbar, an optional text watermark and
 * toolbar hiding driven by vertical swipes. A caller either starts it with show(), which clears
 * the static title, or builds an Intent with intent(), which sets that title first. onCreate reads
 * the path extra in init() before initToolbar(), because the title fallback and the share button
 * both read filePath. Screenshots are blocked when PlatformApp.iAllowPrint is 0, and sharing
 * depends on PlatformApp.shareFilePermission. dispatchTouchEvent records each touch action in a
 * string and compares vertical travel against fixed thresholds before passing every event on.
 */
package com.jalbero.mobileplatform.aloneApproval.tbs;

import android.content.Context;
import android.content.Intent;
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
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.viewer.ToastUtil;
import com.jalbero.mobileplatform.viewer.WaterMarkBg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件预览页面
 */
public class FileDisplayActivity extends BaseActivity {

    /**
     * Raw value of the "path" extra; it is copied into filePath only when it is non-empty.
     */
    private String path;

    private String filePath;

    /**
     * Decimal action codes of the current gesture, joined into one string. A tap of down then up
     * reads "0", then "01", and is cleared on the up.
     */
    private String touchEvent = "";

    //	定义手指开始触摸的坐标的y变量
    private float mFirstY, mCurrentY;

    /**
     * 文件名称
     */
    public static String strFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWaterMark(), which adds its overlay to the first child
        // of the content frame.
        setContentLayout(R.layout.activity_file_display);
        init();
        initToolbar();
        initWaterMark();
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (PlatformApp.iAllowPrint == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (PlatformApp.shareFilePermission && PlatformApp.bIsShareTip) {
            CustomUtil.shareFileNote(FileDisplayActivity.this);
        }
    }

    /**
     * 添加水印
     */
    private void initWaterMark() {
        // 显示水印
        if (platformConfig.isSetScreenWaterMark) {
            List<String> labels = new ArrayList<String>();
            // 时间格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Labels are collected in the order time, nickname, custom text. Each one is optional,
            // so the list may end up empty.
            if (platformConfig.screenWaterMarkUsedTime) {
                String currentDate = sdf.format(new Date());
                labels.add(currentDate);
            }
            // 当前登录人账号
            if (platformConfig.screenWaterMarkUsedName) {
                if (!TextUtils.isEmpty(platformConfig.screenWaterMarkNickName)) {
                    String tempNike = platformConfig.screenWaterMarkNickName;
                    // A nickname longer than 12 characters keeps its first 12 characters plus
                    // "...", so a 15-character name is shown as 12 characters and three dots.
                    if (platformConfig.screenWaterMarkNickName.length() > 12) {
                        tempNike = platformConfig.screenWaterMarkNickName.substring(0, 12) + "...";
                    }
                    labels.add(tempNike);
                }
            }

            if (!TextUtils.isEmpty(platformConfig.screenWaterMarkText)) {
                String tempText = platformConfig.screenWaterMarkText;
                if (platformConfig.screenWaterMarkText.length() > 12) {
                    tempText = platformConfig.screenWaterMarkText.substring(0, 12) + "...";
                }
                labels.add(tempText);
            }
            if (platformConfig.initialize != null) {
                platformConfig.initialize.getLogger("FileBrowserCommnon").info("initWaterMark labels Size:" + labels.size());
            }
            // With no labels, no overlay is added. Otherwise a full-size TextView, whose
            // WaterMarkBg background draws the labels, is appended as the last child of the
            // content frame's first child.
            if (labels.size() != 0) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setBackgroundDrawable(new WaterMarkBg(this, labels, -platformConfig.screenWaterMarkEs, platformConfig.screenWaterFontSize, platformConfig.screenWaterMarkAlpha, platformConfig.screenWaterMarkColor));
                FrameLayout contentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
                ViewGroup ll = (ViewGroup) contentView.getChildAt(0);
                ll.addView(textView, textViewParams);
            }
        }
    }

    private void initToolbar() {
        // The share button is added only with share permission. It shares filePath, which stays
        // null when the intent had no usable path.
        if (PlatformApp.shareFilePermission) {
            setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(com.jalbero.mobileplatform.R.string.share), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    CustomUtil.shareFile(FileDisplayActivity.this, filePath);
                }
            });
        }

        // An explicit title from intent() wins. Otherwise the last path segment is shown, and no
        // title is set when there is no path.
        if (!TextUtils.isEmpty(strFileName)) {
            setToolbar(TOOL_CENTER, ICON_DEFAULT, strFileName, null);
        } else if (!TextUtils.isEmpty(getFilePath())) {
            setToolbar(TOOL_CENTER, ICON_DEFAULT, getFileName2(getFilePath()), null);
        }
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    public void init() {

        // The path is read as a Serializable to match putSerializable in show() and intent(). The
        // existence check below is only logged and does not block the screen.
        path = (String) getIntent().getSerializableExtra("path");
        if (!TextUtils.isEmpty(path)) {
            LogUtils.d("---FileDisplayActivity", "文件Path：" + path);

            File fileCheck = new File(path);
            LogUtils.d("---FileDisplayActivity", "文件Path：" + fileCheck.exists() + "|isFile:" + fileCheck.isFile());

            setFilePath(path);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 打开FileDisplayActivity
     *
     * @param context
     * @param path    文件路径
     */
    public static void show(Context context, String path) {
        // Clearing the shared title makes the toolbar fall back to the file name taken from the
        // path.
        strFileName = null;
        Intent intent = new Intent(context, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", path);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开FileDisplayActivity
     *
     * @param context
     * @param path      文件路径
     * @param fileTitle 文件标题 （title的显示）
     */
    public static Intent intent(Context context, String path, String fileTitle) {
        // The title is kept in a static field shared by every instance; show() resets it,
        // so the value from intent() applies only until show() is called.
        strFileName = fileTitle;
        Intent intent = new Intent(context, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", path);
        intent.putExtras(bundle);
        return intent;
    }


    public void setFilePath(String mFilePath) {
        this.filePath = mFilePath;
    }

    private String getFilePath() {
        return filePath;
    }

    private String getFileName(String url) {
        // The name is the MD5 hex of the URL bytes plus its extension, so "a/b.pdf" becomes
        // "<hex>.pdf", and a URL without a dot yields "<hex>.".
        return PlatformUtils.md5Hex(url.getBytes()) + "." + getFileType(url);
    }

    public String getFileName2(String url) {
        String fileName = null;
        // For "/sdcard/docs/report.pdf" this gives "report.pdf". A path with no "/" returns null,
        // and a trailing "/" gives "".
        int start = url.lastIndexOf("/");
        int end = url.length();
        if (start != -1 && end != -1) {
            fileName = url.substring(start + 1, end);
        }
        return fileName;
    }

    private String getFileType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // The extension is taken after the last dot, so "x.tar.gz" gives "gz", and no dot gives
        // "".
        int i = url.lastIndexOf('.');
        if (i <= -1) {
            return "";
        }
        return url.substring(i + 1);
    }

    /**
     * 处理内存清理的回调
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The user is warned only at the most severe trim level; other levels only reach the
        // superclass.
        if (level == TRIM_MEMORY_COMPLETE) {
            ToastUtil.show(this, -1, "内存不足！APP将关闭，请清理内存后重试！");
        }
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // getAction() includes pointer-index bits during multi-touch, so codes with several digits
        // can be appended.
        touchEvent += ev.getAction();
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchEvent = "";
        }
        // When the recorded sequence starts with this prefix, or grows past 15 characters, the
        // swipe handling is skipped and the event goes straight to the superclass.
        if (touchEvent.startsWith("0261222") || (touchEvent.length() > 15)) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录下手指开始点击的点的坐标y
                mFirstY = ev.getY();
                break;
            // Travel is measured from the touch-down y. With mFirstY 300, a move to 500 is 200 >
            // 170 and calls hideToolbar(false). A move to 150 is 150 > 140 and calls
            // hideToolbar(true).
            case MotionEvent.ACTION_MOVE:
                // 记录手指滑动过程中的坐标y
                mCurrentY = ev.getY();
                // 向下滑动
                if (mCurrentY - mFirstY > 170) {
                    hideToolbar(false);
                    // 向上滑动
                } else if (mFirstY - mCurrentY > 140) {
                    hideToolbar(true);
                }
                break;
            default:
        }
        // The event is always forwarded, so child views still receive it after the toolbar check.
        return super.dispatchTouchEvent(ev);
    }
}
