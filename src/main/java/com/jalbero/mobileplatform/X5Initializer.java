/*
 * Starts the X5 web core through QbSdk and tracks in x5Ready whether it is usable. initX5 applies
 * the loader settings, registers a listener for download and install results, then starts
 * environment init; onViewInitFinished and successful install callbacks set the flag. When the
 * core is not ready and no download is running, ensureX5Ready resets QbSdk, reapplies the settings
 * and starts a fresh download, whose results reach the listener.
 */
package com.jalbero.mobileplatform;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.jalbero.mobileplatform.util.Logger;

import java.util.HashMap;

public class X5Initializer {

    /**
     * Static and shared by both callbacks and ensureX5Ready; it turns false again only when
     * onViewInitFinished reports failure.
     */
    private static boolean x5Ready = false;

    /**
     * 初始化X5内核
     */
    public static void initX5() {
        applyTbsSettings();

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                // Any result other than DOWNLOAD_SUCCESS (100) goes through ensureX5Ready for another attempt.
                if (i != TbsListener.ErrorCode.DOWNLOAD_SUCCESS) {
                    ensureX5Ready();
                }
                Log.d("WordReadHelper", "=========load" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                // Only these four install results mark the core ready; any other code leaves the
                // flag as it was.
                if (i == TbsListener.ErrorCode.DOWNLOAD_INSTALL_SUCCESS || i == TbsListener.ErrorCode.COPY_INSTALL_SUCCESS
                        || i == TbsListener.ErrorCode.INCRUPDATE_INSTALL_SUCCESS
                        || i == TbsListener.ErrorCode.INSTALL_SUCCESS_AND_RELEASE_LOCK) {
                    x5Ready = true;
                }
                Log.d("WordReadHelper", "=========finish" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("WordReadHelper", "=========progress" + i);
            }
        });

        QbSdk.initX5Environment(PlatformApp.getAppContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.e("WordReadHelper", "X5加载内核完成");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                x5Ready = b;
                Log.e("WordReadHelper", "X5加载内核是否成功:" + b);
                // The isDownloading check keeps a running download from being reset by a retry.
                if (!x5Ready && !TbsDownloader.isDownloading()) {
                    Logger.debug("initFinish");
                    ensureX5Ready();
                }
            }
        });
    }

    private static void applyTbsSettings() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.setDownloadWithoutWifi(true);
    }

    public static boolean ensureX5Ready() {
        if (!x5Ready && !TbsDownloader.isDownloading()) {
            QbSdk.reset(PlatformApp.getAppContext());
            applyTbsSettings();
            TbsDownloader.startDownload(PlatformApp.getAppContext());
        }
        // Returns the current flag; readiness after a new download is set by the install callback.
        return x5Ready;
    }
}
