/*
 * Keeps document-open settings in PrefsStore and turns them into Bundles for opening a document
 * read-only or in edit mode. initDefaults writes the baseline keys, and setShareFlags and
 * setSaveFlags then override the share, save-as and save switches. buildOpenBundle and
 * buildEditBundle read the keys back, add a watermark built from platformConfig and a screenshot
 * flag from PlatformApp.iAllowPrint, and set the static prefs to null again. Because the builders
 * clear prefs, the flag setters recreate it when needed. The toast helpers post to the main
 * looper, so any thread can call them.
 */
package com.jalbero.wps.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 编辑初始化
 *
 */

public class WpsConfig {
    /**
     * Shared by all the static methods. The builders and initDefaults replace it with a new
     * instance, and the builders null it before returning.
     */
    private static PrefsStore prefs;
    /**
     * Formats the current time for the watermark prefix as year-month-day, then 24-hour
     * hours:minutes:seconds.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 打印长时间的 Toast 消息.
     *
     * @param context 上下文.
     * @param message Toast中的消息.
     */
    public static void showToast(final Context context, final String message) {
        showToastWithDuration(context, message, Toast.LENGTH_LONG);
    }

    /**
     * 打印自定义时长 Toast 消息
     *
     * @param context  上下文.
     * @param message  Toast中的消息.
     * @param duration 显示时长.
     */
    public static void showToastWithDuration(final Context context, final String message,
                                             final int duration) {
        // A Toast has to be shown from a looper thread, so posting to the main looper lets
        // background callers use this. The toast appears asynchronously after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    /**
     * Sets AT_SHARE, AT_SHARE_PLAY and AT_SAVEAS together to PlatformApp.shareFilePermission, and
     * buildOpenBundle forwards all three.
     */
    public static void setShareFlags(Context context) {
        if (prefs == null)
            prefs = new PrefsStore(context);
        if (prefs != null) {
            if (PlatformApp.shareFilePermission) {
                prefs.saveBoolean("AT_SHARE", true);
                prefs.saveBoolean("AT_SHARE_PLAY", true);
                prefs.saveBoolean("AT_SAVEAS", true);
            } else {
                prefs.saveBoolean("AT_SHARE", false);
                prefs.saveBoolean("AT_SHARE_PLAY", false);
                prefs.saveBoolean("AT_SAVEAS", false);
            }
        }
    }

    /**
     * Turns save on and save-as off. Calling setShareFlags afterwards sets AT_SAVEAS again from
     * the share permission, so the order of the two calls decides the result.
     */
    public static void setSaveFlags(Context context) {
        if (prefs == null)
            prefs = new PrefsStore(context);
        if (prefs != null) {
            prefs.saveBoolean("AT_SAVE", true);
            prefs.saveBoolean("AT_SAVEAS", false);
        }
    }

    //设置全局配置参数
    public static void initDefaults(Context context) {
        // Overwrites earlier values, including the AT_SAVE, AT_SAVEAS, AT_SHARE and AT_SHARE_PLAY
        // flags set by setShareFlags or setSaveFlags, so it has to run before those setters. Every
        // key is committed on its own.
        prefs = new PrefsStore(context);
        prefs.saveString("OpenMode", "ReadOnly");

        prefs.saveBoolean("IsClearBuffer", true);
        prefs.saveBoolean("IsClearTrace", true);
        prefs.saveBoolean("IsClearFile", true);

        //忽略漫游证 true：忽略 ； false：不忽略
        prefs.saveBoolean("IgnoreImportRoaming", true);
        //第三方包名字
        prefs.saveString("ThirdPackage", context.getPackageName());
        //用户信息
        prefs.saveString("UserName", "exampleUser");
        prefs.saveBoolean("AutoJump", false);


        //启动时，是否进入修订模式 true：进入， false：不进入
        prefs.saveBoolean("EnterReviseMode", false);

        //true:开启了隐藏 false:关闭隐藏
        prefs.saveBoolean("CacheFileInvisible", true);
        // The builders do not read isScreenshotForbid, WaterMaskText or WaterMaskColor from here.
        // They take these from PlatformApp.iAllowPrint and platformConfig directly.
        prefs.saveBoolean("isScreenshotForbid", true);
        //水印文字
        prefs.saveString("WaterMaskText", platformConfig.screenWaterMarkText);
        prefs.saveInt("WaterMaskColor", platformConfig.screenWaterMarkColor);
        prefs.saveBoolean("AT_SAVE", false);
        prefs.saveBoolean("AT_SAVEAS", false);
        prefs.saveBoolean("AT_COPY", false);
        prefs.saveBoolean("AT_CUT", false);
        prefs.saveBoolean("AT_PASTE", false);
        prefs.saveBoolean("AT_SHARE", false);
        prefs.saveBoolean("AT_PRINT", false);

        prefs.saveBoolean("AT_SPELLCHECK", false);
        prefs.saveBoolean("AT_MULTIDOCCHANGE", false);
        prefs.saveBoolean("AT_QUICK_CLOSE_REVISEMODE", false);
        prefs.saveBoolean("AT_EDIT_REVISION", false);
        prefs.saveBoolean("AT_CURSOR_MODEL", false);
        prefs.saveBoolean("AT_CHANGE_COMMENT_USER", false);


        prefs.saveBoolean("AT_SHARE_PLAY", false);
        prefs.saveBoolean("AT_GRID_BACKBOARD", false);
    }

    //文件打开配置
    public static Bundle buildOpenBundle(Context ctx, String suffix) {
        // The defaults below apply only to keys that were never stored. Share and save-as default
        // to true here, but initDefaults stores them as false.
        prefs = new PrefsStore(ctx);
        String thirdPackage = prefs.loadString("ThirdPackage", ctx.getPackageName());
        String userName = prefs.loadString("UserName", "exampleUser");
        String openMode = prefs.loadString("OpenMode", "ReadOnly");
        boolean isSendSaveBroad = prefs.loadBoolean("SendSaveBroad", false);
        boolean isSendCloseBroad = prefs.loadBoolean("SendCloseBroad", false);
        boolean isBackKeyDown = prefs.loadBoolean("BackKeyDown", false);
        boolean isHomeKeyDown = prefs.loadBoolean("HomeKeyDown", false);
        boolean isClearBuffer = prefs.loadBoolean("IsClearBuffer", true);
        boolean isClearTrace = prefs.loadBoolean("IsClearTrace", true);
        boolean isClearFile = prefs.loadBoolean("IsClearFile", true);
        boolean isAutoJump = prefs.loadBoolean("AutoJump", false);
        boolean isEnterRevise = prefs.loadBoolean("EnterReviseMode", false);
        boolean isCacheFileInvisible = prefs.loadBoolean("CacheFileInvisible", true);
        boolean ignoreImportRoaming = prefs.loadBoolean("IgnoreImportRoaming", true);
        boolean bShare = prefs.loadBoolean("AT_SHARE", true);
        boolean bSharePlay = prefs.loadBoolean("AT_SHARE_PLAY", true);
        boolean bSaveAs = prefs.loadBoolean("AT_SAVEAS", true);

        String waterMask = "";

        // The watermark is built as an optional time, an optional nick name and then the text,
        // each followed by a space. With both options on, that is the formatted time, a space, the
        // nick name, a space, then the text. It stays empty when isSetScreenWaterMark is false.
        if (platformConfig.isSetScreenWaterMark) {
            if (platformConfig.screenWaterMarkUsedTime) {
                waterMask = dateFormat.format(new Date()) + " ";
            }

            if (platformConfig.screenWaterMarkUsedName) {
                waterMask += platformConfig.screenWaterMarkNickName + " ";
            }

            waterMask += platformConfig.screenWaterMarkText;
        }

        Bundle map = new Bundle();
        // ThirdPackage is also put unconditionally on the next line, so only OpenMode depends on
        // this check. With share permission on, no OpenMode key is set.
        if (!PlatformApp.shareFilePermission) {
            map.putString("OpenMode", openMode);
            map.putString("ThirdPackage", thirdPackage);
        }
        map.putString("ThirdPackage", thirdPackage);
        map.putBoolean("SendSaveBroad", isSendSaveBroad);
        map.putBoolean("SendCloseBroad", isSendCloseBroad);
        map.putBoolean("BackKeyDown", isBackKeyDown);
        map.putBoolean("HomeKeyDown", isHomeKeyDown);
        map.putBoolean("ClearBuffer", isClearBuffer);
        map.putBoolean("ClearTrace", isClearTrace);
        map.putBoolean("ClearFile", isClearFile);
        map.putBoolean("IgnoreImportRoaming", ignoreImportRoaming);
        map.putBoolean("AutoJump", isAutoJump);

        map.putBoolean("CacheFileInvisible", isCacheFileInvisible);

        map.putBoolean("EnterReviseMode", isEnterRevise);


        map.putString("UserName", userName);
        // Next, screenshots are forbidden unless PlatformApp.iAllowPrint is exactly 1; for
        // example, 0 and 2 both give isScreenshotForbid = true.
        map.putBoolean("ShowReviewingPaneRightDefault", false);

        //是否禁止对文档截图

        map.putBoolean("isScreenshotForbid", PlatformApp.iAllowPrint != 1 ? true : false);
        //文档訪問控制：  1:不禁止截图


        //水印配置
        map.putString("WaterMaskText", waterMask);
        map.putInt("WaterMaskColor", platformConfig.screenWaterMarkColor);
        // 非 PDF 文件添加 wps agent
        if (!suffix.equals("PDF")) {
            // Only a suffix of exactly "PDF" skips the agent. The comparison is case-sensitive, so
            // "pdf" still gets agentClassName, and suffix must not be null.
            map.putString("agentClassName", ctx.getString(R.string.WPSAgent));
        }
        map.putBoolean("AT_SHARE", bShare);
        map.putBoolean("AT_SHARE_PLAY", bSharePlay);
        map.putBoolean("AT_SAVEAS", bSaveAs);

        // The next caller starts with a fresh PrefsStore, and the flag setters recreate it when it
        // is null.
        prefs = null;

        return map;
    }

    //文件编辑配置
    public static Bundle buildEditBundle(Context ctx, String suffix) {
        // Commits SendSaveBroad, SendCloseBroad and HomeKeyDown as true before reading them back.
        // These stored values stay in place, so later buildOpenBundle calls also load them as
        // true.
        prefs = new PrefsStore(ctx);

        prefs.saveBoolean("SendSaveBroad", true);
        prefs.saveBoolean("SendCloseBroad", true);
        prefs.saveBoolean("HomeKeyDown", true);

        String thirdPackage = prefs.loadString("ThirdPackage", ctx.getPackageName());
        boolean isSendSaveBroad = prefs.loadBoolean("SendSaveBroad", false);
        boolean isSendCloseBroad = prefs.loadBoolean("SendCloseBroad", false);
        boolean isBackKeyDown = prefs.loadBoolean("BackKeyDown", false);
        boolean isHomeKeyDown = prefs.loadBoolean("HomeKeyDown", false);
        boolean isClearBuffer = prefs.loadBoolean("IsClearBuffer", true);
        boolean isClearTrace = prefs.loadBoolean("IsClearTrace", true);
        boolean isClearFile = prefs.loadBoolean("IsClearFile", true);
        boolean isAutoJump = prefs.loadBoolean("AutoJump", false);
        String waterMask = "";

        if (platformConfig.isSetScreenWaterMark) {
            if (platformConfig.screenWaterMarkUsedTime) {
                waterMask = dateFormat.format(new Date()) + " ";
            }

            if (platformConfig.screenWaterMarkUsedName) {
                waterMask += platformConfig.screenWaterMarkNickName + " ";
            }

            waterMask += platformConfig.screenWaterMarkText;
        }

        // OpenMode is always EditMode here, whatever the stored OpenMode or share permission, and
        // no AT_ share or save-as keys are added.
        Bundle map = new Bundle();

        //文档显示模式
        map.putString("OpenMode", "EditMode");
        map.putString("ThirdPackage", thirdPackage);
        map.putBoolean("SendSaveBroad", isSendSaveBroad);
        // 是否需要支持对文件做保存的回调操作（发送保存广播）。有，设值为 true；否，则设值为 false 或不设置
        map.putBoolean("SendCloseBroad", isSendCloseBroad);
        //是否需要支持对文件做关闭操作的回调操作（发送关闭广播消息）。有，设值为 true；否，则设值为 false 或不设置
        map.putBoolean("BackKeyDown", isBackKeyDown);
        // 若编辑状态下，是否支持监听返回键事件
        map.putBoolean("HomeKeyDown", isHomeKeyDown);
        // 若编辑状态下，是否支持监听 Home 键事件
        map.putBoolean("ClearBuffer", isClearBuffer);
        //是否清除 Buffer 缓存文件
        map.putBoolean("ClearTrace", isClearTrace);
        // 是否清除操作痕迹
        map.putBoolean("ClearFile", isClearFile);
        // 是否清除临时文件

        //是否禁止对文档截图

        map.putBoolean("isScreenshotForbid", PlatformApp.iAllowPrint != 1 ? true : false);
        //文档訪問控制：  1:不禁止截图

        map.putString("WaterMaskText", waterMask);
        map.putInt("WaterMaskColor", platformConfig.screenWaterMarkColor);

        // Both branches put the same agent class, so PDF and every other suffix get the same
        // result; suffix must not be null.
        if (suffix.equals("PDF")) {
            map.putString("agentClassName", ctx.getString(R.string.WPSAgent));
        } else
            map.putString("agentClassName", ctx.getString(R.string.WPSAgent));
        map.putBoolean("AutoJump", isAutoJump);

        prefs = null;

        return map;
    }

}
