/*
 * Static entry points, each forwarding to the matching WpsConfig method. Three apply settings for
 * a Context, and two build and return the Bundle for opening or editing a file of the given
 * suffix.
 */
package com.jalbero.wps.util;

import android.content.Context;
import android.os.Bundle;

/**
 * WPS 打开/编辑配置入口，具体配置都在 WpsConfig 中
 *
 */

public class Util {

    //设置全局配置参数
    public static void setWPSConfig(Context context) {
        WpsConfig.initDefaults(context);
    }

    //编辑模式：允许保存，不允许另存
    public static void setWPSConfigEditMode(Context context) {
        WpsConfig.setSaveFlags(context);
    }

    //按分享权限设置分享、另存
    public static void setWPSConfig_SHARE(Context context) {
        WpsConfig.setShareFlags(context);
    }

    //文件打开配置
    public static Bundle getWPSOpenBundle(Context context, String suffix) {
        return WpsConfig.buildOpenBundle(context, suffix);
    }

    //文件编辑配置
    public static Bundle getWPSOpenEditBundle(Context context, String suffix) {
        return WpsConfig.buildEditBundle(context, suffix);
    }
}
