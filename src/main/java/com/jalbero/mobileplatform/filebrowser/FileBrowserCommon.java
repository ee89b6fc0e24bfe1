/*
 * Decides how files in the browser are opened, encrypted and decrypted, reading most of its policy
 * from static fields of platformConfig and PlatformApp. createOpenIntent maps an upper-cased
 * extension to an Intent for a configured office handler, an installed external office package, a
 * built-in viewer, or null. getViewMode gives a numeric mode that openDecryptedFile checks before
 * it opens anything. openDecryptedFile decrypts into cache/app_read through PrivacyZone, re-checks
 * the copy's level, ids and root state, then calls createOpenIntent on that copy. encryptFile and
 * encryptFileWithCheck copy a file into platformConfig.tmpDirPath and run id and level checks
 * before PrivacyZone encrypts the copy, and several methods write the file's level, ids and
 * version into PlatformApp statics as a side effect.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalbero.lddf;
import com.jalbero.mobileplatform.FilePermissions;
import com.jalbero.mobileplatform.OpenMicrsotfFile;
import com.jalbero.mobileplatform.PDFViewActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.RootDetector;
import com.jalbero.mobileplatform.aloneApproval.tbs.FileDisplayActivity;
import com.jalbero.mobileplatform.aloneApproval.tbs.FullScreenActivity;
import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.util.Logger;
import com.jalbero.mobileplatform.viewer.BookActivity;
import com.jalbero.mobileplatform.viewer.DocViewerActivity;
import com.jalbero.mobileplatform.viewer.MyImageViewer;
import com.jalbero.mobileplatform.viewer.videoViewer;
import com.jalbero.wps.util.WpsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds no instance state: every method is static and shares state only through PlatformApp and
 * platformConfig fields, so results change whenever those fields change.
 */
public class FileBrowserCommon {

    /**
     * Builds the Intent for opening tmp_path, or returns null when policy forbids it. The
     * upper-cased extension picks one of four paths in order. The first is a handler named in
     * PlatformApp.strOpenWord, strOpenExcel or strOpenPpt. The second covers the twelve office
     * types, sent to an installed external office package or else a built-in viewer. The third
     * sends video and audio to an in-app play action. The fourth covers everything else, which
     * gets an html, image or bare intent. Callers must handle a null result.
     */
    public static Intent createOpenIntent(Context context, String tmp_path) {

        // Takes everything after the last dot of the whole path, so "/sdcard/report.docx" gives
        // "docx", upper-cased to "DOCX" below. With no dot at all, lastIndexOf gives -1 and the
        // whole path is kept until the next check replaces it.
        String type = tmp_path.substring(tmp_path.lastIndexOf(".") + 1);

        // Only the file name after the last slash decides whether an extension exists. For
        // "/sdcard/a.b/report" the text after the last dot is "b/report", but the name "report"
        // has no dot. FileUtils.getFileTypeByPath is asked instead, and "unknow" is used when it
        // returns null or nothing.
        if (!tmp_path.substring(tmp_path.lastIndexOf("/") + 1).contains(".")) {
            type = FileUtils.getFileTypeByPath(tmp_path);
            if (TextUtils.isEmpty(type)) {
                type = "unknow";
            }
        }

        Log.i("---FileBrowserCommnon", "TMP_Path:" + tmp_path);

        // Records the path being opened in a shared static. openDecryptedFile calls this method
        // with its decrypted copy, so in that flow the static holds the cache path, not the
        // encrypted original.
        PlatformApp.curDecodePath = tmp_path;
        type = type.toUpperCase();

        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the result. Branches that
        // assign a new Intent from a factory or constructor do not inherit this flag unless they
        // set it again themselves.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 配置了文档处理引擎
        if (isOfficeConfigured(type)) {
            // Set to true only on this configured-handler path; nothing in this class resets it.
            PlatformApp.IsNotInstell = true;
            // Each office family gets its own OpenMicrsotfFile call, and the Intent that call
            // returns replaces the one built above, flags included.
            if (type.equals("DOC") || type.equals("DOCX")) {
                OpenMicrsotfFile officeIntentFactory = new OpenMicrsotfFile();
                intent = officeIntentFactory.OpenTypeWord(context, tmp_path);
            } else if (type.equals("XLS") || type.equals("XLSX")) {
                OpenMicrsotfFile officeIntentFactory = new OpenMicrsotfFile();
                intent = officeIntentFactory.OpenTypeExcel(context, tmp_path);
            } else if (type.equals("PPT") || type.equals("PPTX")) {
                OpenMicrsotfFile officeIntentFactory = new OpenMicrsotfFile();
                intent = officeIntentFactory.OpenTypePpt(context, tmp_path);
            } else {
                OpenMicrsotfFile officeIntentFactory = new OpenMicrsotfFile();
                intent = officeIntentFactory.OpenTpyeAll(context, tmp_path);
            }
        } else if (isOfficeDocument(type)) {

            // Stays false unless an external office package is found and targeted. The probe runs
            // only when useWPS is nonzero and either this type's WPSOpenType bit is set or the
            // mask is 0. For example, with mask 0x1 a DOCX file skips the probe because only DOC
            // is limited.
            boolean isInstalled = false;

            // 查找已安装的WPS
            if (platformConfig.useWPS != 0
                    && (isLimitedType(type) || 0L == platformConfig.WPSOpenType)) {
                // Packages are tried in this fixed order and the first one installed wins. Each
                // gets the same PreStartActivity2 class name, so only the package part differs
                // between them.
                if (PlatformApp.checkPackage("com.kingsoft.moffice_pro")) {
                    isInstalled = true;
                    intent.setClassName("com.kingsoft.moffice_pro",
                            "cn.norvavio.moffice.documentmanager.PreStartActivity2");
                } else if (PlatformApp.checkPackage("com.kingsoft.moffice_pro_hw")) {
                    isInstalled = true;
                    intent.setClassName("com.kingsoft.moffice_pro_hw",
                            "cn.norvavio.moffice.documentmanager.PreStartActivity2");
                } else if (PlatformApp.checkPackage("com.kingsoft.moffice_ent")) {
                    isInstalled = true;
                    intent.setClassName("com.kingsoft.moffice_ent",
                            "cn.norvavio.moffice.documentmanager.PreStartActivity2");
                } else if (PlatformApp.checkPackage("cn.norvavio.moffice_ent")) {
                    isInstalled = true;
                    intent.setClassName("cn.norvavio.moffice_ent",
                            "cn.norvavio.moffice.documentmanager.PreStartActivity2");

                } else if (PlatformApp.checkPackage("cn.norvavio.moffice")) {
                    isInstalled = true;
                    intent.setClassName("cn.norvavio.moffice",
                            "cn.norvavio.moffice.documentmanager.PreStartActivity2");

                } else if (PlatformApp.checkPackage("cn.norvavio.moffice_eng")) {
                    // cn.norvavio.moffice_eng is never used at levels 1 and 3 and is used at any other
                    // nonzero level. At level 1 isInstalled is already false on entry, so the mask
                    // check below does not change the result.
                    if (3 == platformConfig.useWPS) {
                        isInstalled = false;
                    } else if (1 != platformConfig.useWPS) {
                        isInstalled = true;
                        intent.setClassName("cn.norvavio.moffice_eng",
                                "cn.norvavio.moffice.documentmanager.PreStartActivity2");

                    } else {
                        if (0L != platformConfig.WPSOpenType) {
                            isInstalled = false;
                        }
                    }
                }


            }

            // Reached when no external package was targeted, either because the probe was skipped
            // or because none was installed. From here the result depends on useWPS, WPSOpenType,
            // network state and the per-type isTBS_ flags.
            if (!isInstalled) {
                // At levels 3 and 4 without WPS, only a type that a nonzero WPSOpenType leaves
                // unlimited goes on to the built-in viewers. A limited type returns null, and so
                // does every type when the mask is 0.
                if (3 == platformConfig.useWPS
                        || 4 == platformConfig.useWPS) {

                    if (0L != platformConfig.WPSOpenType
                            && isLimitedType(type)) {
                        return null;
                    }

                    if (0L == platformConfig.WPSOpenType) {
                        return null;
                    }
                }

                // 查看是否有网络
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // getActiveNetworkInfo returns null when there is no default network, and the next
                // check treats that as offline.
                NetworkInfo activeNetworkInfo = connectivityManager
                        .getActiveNetworkInfo();

                boolean isNetAvailable = activeNetworkInfo != null
                        && activeNetworkInfo.isAvailable();

                // 其他文档的TBS或本地预览
                boolean isFileExtensionConfig = isTypeAllowed(type);

                // Document types open in FileDisplayActivity if their isTBS_ flag is set or the
                // device is online. An offline DOCX with isTBS_docx false fails here and falls
                // through to DocViewerActivity below. An offline PPTX with isTBS_pptx false gets
                // null from the next branch.
                if (isDisplayDocument(type)
                        && (isFileExtensionConfig || isNetAvailable)) {
                    intent = FileDisplayActivity.intent(context, tmp_path, "");
                } else if (type.equals("PPTX") || type.equals("PPT")
                        || type.equals("WPS") || type.equals("ET") || type.equals("DPS") || type.equals("XLSM")) {
                    // These office types have no built-in fallback viewer on this path, so the
                    // caller gets null.
                    intent = null;
                } else if (type.equals("PDF")) {
                    // PDF is not a display document, so it always lands here when no external
                    // package was targeted. The viewer receives the full path and the bare file
                    // name.
                    intent.setClass(context, PDFViewActivity.class);
                    intent.putExtra("path", tmp_path);
                    intent.putExtra("name",
                            tmp_path.substring(tmp_path.lastIndexOf("/") + 1));
                } else if (type.equals("TXT")) {
                    intent.setClass(context, BookActivity.class);
                    intent.putExtra("path", tmp_path);
                    intent.putExtra("name",
                            tmp_path.substring(tmp_path.lastIndexOf("/") + 1));

                    intent.putExtra("isSetScreenWaterMark",
                            platformConfig.isSetScreenWaterMark);
                    intent.putExtra("screenWaterMarkUsedTime",
                            platformConfig.screenWaterMarkUsedTime);
                    intent.putExtra("screenWaterMarkUsedName",
                            platformConfig.screenWaterMarkUsedName);
                    intent.putExtra("userNickName",
                            platformConfig.screenWaterMarkNickName);
                    intent.putExtra("screenWaterMarkText",
                            platformConfig.screenWaterMarkText);
                    intent.putExtra("screenWaterMarkColor",
                            platformConfig.screenWaterMarkColor);

                    intent = FileDisplayActivity.intent(context, tmp_path, "");
                } else {
                    // DOC, DOCX, XLS and XLSX that failed the display test above reach this
                    // viewer, together with the screen watermark settings copied from
                    // platformConfig. The path key here is "Path" with a capital P, unlike the
                    // lower-case "path" the PDF and text viewers receive.
                    intent.setClass(context, DocViewerActivity.class);
                    intent.putExtra("Path", tmp_path);
                    intent.putExtra("isSetScreenWaterMark",
                            platformConfig.isSetScreenWaterMark);
                    intent.putExtra("screenWaterMarkUsedTime",
                            platformConfig.screenWaterMarkUsedTime);
                    intent.putExtra("screenWaterMarkUsedName",
                            platformConfig.screenWaterMarkUsedName);
                    intent.putExtra("userNickName",
                            platformConfig.screenWaterMarkNickName);
                    intent.putExtra("screenWaterMarkText",
                            platformConfig.screenWaterMarkText);
                    intent.putExtra("screenWaterMarkColor",
                            platformConfig.screenWaterMarkColor);
                }
            } else {
                // wps 引擎打开
                if (PlatformApp.iEditEncryptFile == 1) {
                    // With iEditEncryptFile at 1, the external app gets WpsConfig's edit bundle
                    // and both read and write URI grants. Any other value takes the read-only
                    // branch below with the open bundle. Each branch calls its WpsConfig flag
                    // setter before it builds the bundle.
                    try {
                        WpsConfig.setSaveFlags(context);
                        Bundle bundle = WpsConfig.buildEditBundle(context, type);
                        File file = new File(tmp_path);
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // The authority is this app's package name plus ".fileprovider".
                            // getUriForFile throws IllegalArgumentException when the file lies
                            // outside the provider's configured paths, and the catch below then
                            // makes the result null.
                            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()
                                    + ".fileprovider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        intent.setData(uri);
                        intent.putExtras(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while building the external-app intent yields null rather
                        // than a half-filled intent.
                        intent = null;
                    }
                } else {
                    try {
                        // Read-only mode adds only the read grant. The type given with the URI is
                        // the upper-cased extension itself, for example "DOCX".
                        WpsConfig.setShareFlags(context);
                        Bundle bundle = WpsConfig.buildOpenBundle(context, type);
                        File file = new File(tmp_path);
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()
                                    + ".fileprovider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        intent.setDataAndType(uri, type);
                        intent.putExtras(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        intent = null;
                    }
                }
            }

        } else if (isVideoExtension(type) || isAudioExtension(type)) {
            Bundle bundle = new Bundle();
            bundle.putString("videoUrl", "file:///" + tmp_path);
            intent = new Intent("com.tencent.smtt.tbs.video.PLAY");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits delivery to this app's own package, so only an activity of this
            // app that declares the play action can receive it. The fresh Intent sets
            // FLAG_ACTIVITY_NEW_TASK again because it does not inherit the earlier flags.
            intent.setPackage(context.getPackageName());
            intent.putExtra("extraData", bundle);
        } else {
            if (isDisplayDocument(type)) {
                intent = FileDisplayActivity.intent(context, tmp_path, "");
            } else {
                // isHtmlExtension also accepts gif and log, so GIF images and LOG files open in
                // FullScreenActivity with only the path extra.
                if (isHtmlExtension(type)) {
                    intent.setClass(context, FullScreenActivity.class);
                    intent.putExtra("path", tmp_path);
                } else if (type.equals("LOG")) {
                    intent.setClass(context, BookActivity.class);
                    intent.putExtra("path", tmp_path);
                    intent.putExtra("name",
                            tmp_path.substring(tmp_path.lastIndexOf("/") + 1));
                    intent.putExtra("isSetScreenWaterMark",
                            platformConfig.isSetScreenWaterMark);
                    intent.putExtra("screenWaterMarkUsedTime",
                            platformConfig.screenWaterMarkUsedTime);
                    intent.putExtra("screenWaterMarkUsedName",
                            platformConfig.screenWaterMarkUsedName);
                    intent.putExtra("userNickName",
                            platformConfig.screenWaterMarkNickName);
                    intent.putExtra("screenWaterMarkText",
                            platformConfig.screenWaterMarkText);
                    intent.putExtra("screenWaterMarkColor",
                            platformConfig.screenWaterMarkColor);
                } else if (type.equals("JPG") || type.equals("PNG")
                        || type.equals("JPEG")) {
                    // JPG, PNG and JPEG go to MyImageViewer with print and share permissions and
                    // the full watermark set. That set includes the Es, font size and alpha fields
                    // the text viewers do not receive, and the path goes under "imagePath".
                    intent.setClass(context, MyImageViewer.class);
                    // Printing is allowed only when iAllowPrint is 0.
                    if (PlatformApp.iAllowPrint == 0) {
                        intent.putExtra("isAllowPrint", true);
                    } else {
                        intent.putExtra("isAllowPrint", false);
                    }

                    intent.putExtra("shareFilePermission", PlatformApp.shareFilePermission);

                    intent.putExtra("isSetScreenWaterMark",
                            platformConfig.isSetScreenWaterMark);
                    intent.putExtra("screenWaterMarkUsedTime",
                            platformConfig.screenWaterMarkUsedTime);
                    intent.putExtra("screenWaterMarkUsedName",
                            platformConfig.screenWaterMarkUsedName);
                    intent.putExtra("userNickName",
                            platformConfig.screenWaterMarkNickName);
                    intent.putExtra("screenWaterMarkColor",
                            platformConfig.screenWaterMarkColor);
                    intent.putExtra("screenWaterMarkText",
                            platformConfig.screenWaterMarkText);
                    intent.putExtra("screenWaterMarkEs",
                            platformConfig.screenWaterMarkEs);
                    intent.putExtra("screenWaterFontSize",
                            platformConfig.screenWaterFontSize);
                    intent.putExtra("screenWaterMarkAlpha",
                            platformConfig.screenWaterMarkAlpha);
                    intent.putExtra("imagePath", tmp_path);

                } else if (type.equals("MP4") || type.equals("MP3")) {
                    intent.setClass(context, videoViewer.class);
                    intent.putExtra("Path", "file://" + tmp_path);
                } else if (!PlatformApp.shareFilePermission) {
                    // Any remaining type, such as ZIP or APK, gets null unless shareFilePermission
                    // is true. In that case the bare intent is returned, carrying only
                    // FLAG_ACTIVITY_NEW_TASK with no component or data.
                    intent = null;
                }

            }
        }
        // May be null on several paths above; openDecryptedFile treats null as nothing to open.
        return intent;
    }

    /**
     * Returns a mode for a path's extension, read by openDecryptedFile. There, 1 lets the file
     * open, 2 and 3 show a toast, and any other value such as 4 returns null without a message.
     * Only office types can get 1, 2 or 3 from the useWPS level; every other type starts at 4
     * before the overrides at the end.
     */
    public static int getViewMode(String path) {
        int result = 2;

        // There is no fallback for names without a dot here, unlike createOpenIntent. Such a path
        // yields the text after the last dot anywhere in it, or the whole path if there is none.
        String type = path.substring(path.lastIndexOf(".") + 1);
        type = type.toUpperCase();

        if (isOfficeDocument(type)) {
            if (platformConfig.useWPS == 0) {
                result = 1;
            } else if (1 == platformConfig.useWPS) {
                result = 1;
            } else if (2 == platformConfig.useWPS) {
                result = 1;
            } else if (3 == platformConfig.useWPS) {
                // At level 3 only the first package name is checked, while level 4 checks six. For
                // example, a DOC file with WPSOpenType 0x1 and that package missing keeps the
                // default 2.
                if (PlatformApp.checkPackage("com.kingsoft.moffice_pro")) {
                    result = 1;
                } else if (isOfficeDocument(type) && !isLimitedType(type)) {
                    result = 1;
                }
            } else if (4 == platformConfig.useWPS) {
                if (PlatformApp.checkPackage("com.kingsoft.moffice_pro")
                        || PlatformApp.checkPackage("com.kingsoft.moffice_pro_hw")
                        || PlatformApp.checkPackage("com.kingsoft.moffice_ent")
                        || PlatformApp.checkPackage("cn.norvavio.moffice_ent")
                        || PlatformApp.checkPackage("cn.norvavio.moffice")
                        || PlatformApp.checkPackage("cn.norvavio.moffice_eng")) {
                    result = 1;
                } else if (isOfficeDocument(type) && !isLimitedType(type)) {
                    result = 1;
                } else {
                    // Level 4 with none of the six packages installed and a limited type gives 3,
                    // which openDecryptedFile answers with the -15 message instead of opening.
                    result = 3;
                }
            } else {
                // Any useWPS value outside 0 to 4 gives office types mode 4.
                result = 4;
            }
        } else {
            result = 4;
        }

        // 音频，视频，图片，LOG日志直接打开
        if (isMediaFile(type) || type.equals("LOG") || type.equals("JPG")
                || type.equals("PNG") || type.equals("JPEG")
                || type.equals("MP4") || type.equals("MP3")) {
            // This override runs after the useWPS logic and wins over it. Video, audio, html, gif,
            // log and the listed image types always give 1. Otherwise a true shareFilePermission
            // turns any mode, including 2, 3 or 4, into 1; a limited DOC at level 3 then becomes 1
            // instead of 2.
            result = 1;
        } else if (PlatformApp.shareFilePermission) {
            result = 1;
        }
        return result;
    }

    /**
     * Returns 0 on success. The failure codes are: -1 source missing, -3 negative secret level,
     * -11 rooted device, -8 encryption disabled, -9 negative user or group id, -10 refused by the
     * lists, -5 above degreeOfSecrets, -13 Df gives 3 or 4, -6 any other nonzero Df, -7 encryption
     * failed. With bCheckPermission true the same checks run, but nothing is encrypted.
     */
    public static int encryptFileWithCheck(String path, String sPwd,
                                           boolean bCheckPermission) {

        // Starts at -1, so a missing source returns -1. The temp directory is created with mode
        // 700 only when absent; an existing directory keeps its permissions.
        int result = -1;
        // 创建目录
        File originFolder = new File(platformConfig.tmpDirPath);
        if (!originFolder.exists()) {
            originFolder.mkdirs();
            try {
                FilePermissions.chmod(originFolder.toString(), "700");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        File srcFile = new File(path);
        File destinationFile = new File(originFolder.toString() + "/"
                + srcFile.getName());

        // The copy is made before the existence check, and copyFile does nothing when the source
        // is absent. Df and encryption below both work on this copy in tmpDirPath; the original is
        // only read for its level and ids.
        copyFile(srcFile.toString(), destinationFile.toString());

        if (srcFile.exists()) {
            // 获取密级
            int secretLevel = 0;
            // The level, ids and version read here are stored in PlatformApp statics before any
            // check runs, so they are updated even when the method then returns an error code.
            secretLevel = lddf.GetSecretLevel(path);
            PlatformApp.filelevel = secretLevel;
            PlatformApp.fileuid = lddf.GetUserId(path);
            PlatformApp.filegid = lddf.GetGroupId(path);
            PlatformApp.filever = lddf.GetEVersion(path);
            if (secretLevel < 0) {
                return -3;
            } else if (RootDetector.isDeviceRooted()) {
                return -11;
            } else if (!platformConfig.isDencrpytFileMod) {
                return -8;
            }

            // The id checks run only when isUserRight is on. They are skipped entirely when the
            // file's user id equals platformConfig.UserId.
            if (platformConfig.isUserRight) {
                int userId = lddf.GetUserId(path);
                int groupId = lddf.GetGroupId(path);
                if (groupId < 0 || userId < 0) {
                    result = -9;
                    return result;
                }

                if (platformConfig.UserId != userId) {

                    Boolean bIsUserNotRight = platformConfig.UserNotRightsIdList
                            .get(userId);

                    Boolean bIsGroupNotRight = platformConfig.GroupNotRightsIdList
                            .get(groupId);
                    Boolean bIsGroupRight = platformConfig.groupIdList
                            .get(groupId);
                    Boolean bIsUserRight = platformConfig.UserIdList
                            .get(userId);

                    // A true entry for the user in UserNotRightsIdList, or for the group in
                    // GroupNotRightsIdList, refuses the file. A false or missing entry does not.
                    if ((bIsUserNotRight != null && bIsUserNotRight)
                            || (bIsGroupNotRight != null && bIsGroupNotRight)) {
                        result = -10;
                        return result;
                    }

                    bIsGroupNotRight = platformConfig.GroupNotRightsIdList
                            .get(65535);

                    // Any entry under key 65535 in GroupNotRightsIdList refuses every file that
                    // reaches here, whatever Boolean it holds, because only null is tested.
                    if (bIsGroupNotRight != null) {
                        result = -10;
                        return result;
                    }

                    // The allow lists apply only when at least one is non-empty. The group passes
                    // if groupIdList holds true for it or, failing that, for key 65535; the user
                    // passes if UserIdList holds true for it; either passing is enough. With
                    // groupIdList {7: true}, an empty UserIdList, group 9 and user 3, every lookup
                    // gives null and the result is -10.
                    if (platformConfig.groupIdList.size() > 0
                            || platformConfig.UserIdList.size() > 0) {
                        if (bIsGroupRight == null || !bIsGroupRight) {
                            bIsGroupRight = platformConfig.groupIdList
                                    .get(65535);
                        }

                        if ((bIsGroupRight == null || !bIsGroupRight)
                                && (bIsUserRight == null || !bIsUserRight)) {
                            result = -10;
                            return result;
                        }
                    }
                }
            }

            // The level ceiling applies only when isOpenDecrypLevel is on. A file at level 3 with
            // degreeOfSecrets 2 gives -5, while level 2 passes.
            if (platformConfig.isOpenDecrypLevel && secretLevel > platformConfig.degreeOfSecrets) {
                return -5;
            }

            // Df is asked about the temp copy, and only a result of 0 allows either encryption or
            // a 0 return.
            int df = lddf.Df(destinationFile.toString());
            if (bCheckPermission) {
                if (df == 0) {
                    result = 0;
                } else if (4 == df || 3 == df) {
                    result = -13;
                } else {
                    result = -6;
                }
            } else {
                if (df == 0) {
                    int resultCode = PrivacyZone.jniEncryptFile(
                            platformConfig.pFs,
                            destinationFile.toString(), sPwd);
                    // The temp copy is deleted right after the PrivacyZone call, whatever its
                    // result.
                    destinationFile.delete();
                    if (resultCode == PrivacyZone.jniSuccess()) {
                        result = 0;
                    } else {
                        result = -7;
                    }
                } else {
                    if (4 == df || 3 == df) {
                        result = -13;
                    } else {
                        result = -6;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs the same directory, copy, metadata, root, mode, id and level checks as
     * encryptFileWithCheck, with the same codes, but never calls Df. It reports both a missing
     * source and a PrivacyZone failure as -1 rather than -7.
     */
    public static int encryptFile(String path, String sPwd) {
        int result = -1;
        // 创建目录
        File originFolder = new File(platformConfig.tmpDirPath);

        if (!originFolder.exists()) {
            originFolder.mkdirs();
            try {
                FilePermissions.chmod(originFolder.toString(), "700");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        File srcFile = new File(path);
        File destinationFile = new File(originFolder.toString() + "/"
                + srcFile.getName());
        copyFile(srcFile.toString(), destinationFile.toString());

        if (srcFile.exists()) {
            // 获取密级
            int secretLevel = 0;
            secretLevel = lddf.GetSecretLevel(path);
            PlatformApp.filelevel = secretLevel;
            PlatformApp.fileuid = lddf.GetUserId(path);
            PlatformApp.filegid = lddf.GetGroupId(path);
            PlatformApp.filever = lddf.GetEVersion(path);

            if (secretLevel < 0) {
                return -3;
            } else if (RootDetector.isDeviceRooted()) {
                return -11;
            } else if (!platformConfig.isDencrpytFileMod) {
                return -8;
            } else {

                if (platformConfig.isUserRight) {
                    int userId = lddf.GetUserId(path);
                    int groupId = lddf.GetGroupId(path);
                    if (groupId < 0 || userId < 0) {
                        result = -9;
                        return result;
                    }

                    if (platformConfig.UserId != userId) {

                        Boolean bIsUserNotRight = platformConfig.UserNotRightsIdList
                                .get(userId);

                        Boolean bIsGroupNotRight = platformConfig.GroupNotRightsIdList
                                .get(groupId);
                        Boolean bIsGroupRight = platformConfig.groupIdList
                                .get(groupId);
                        Boolean bIsUserRight = platformConfig.UserIdList
                                .get(userId);

                        if ((bIsUserNotRight != null && bIsUserNotRight)
                                || (bIsGroupNotRight != null && bIsGroupNotRight)) {
                            result = -10;
                            return result;
                        }

                        bIsGroupNotRight = platformConfig.GroupNotRightsIdList
                                .get(65535);

                        if (bIsGroupNotRight != null) {
                            result = -10;
                            return result;
                        }

                        if (platformConfig.groupIdList.size() > 0
                                || platformConfig.UserIdList.size() > 0) {
                            if (bIsGroupRight == null || !bIsGroupRight) {
                                bIsGroupRight = platformConfig.groupIdList
                                        .get(65535);
                            }

                            if ((bIsGroupRight == null || !bIsGroupRight)
                                    && (bIsUserRight == null || !bIsUserRight)) {
                                result = -10;
                                return result;
                            }
                        }
                    }
                }

                if (platformConfig.isOpenDecrypLevel && secretLevel > platformConfig.degreeOfSecrets) {
                    return -5;
                }

                int resultCode = PrivacyZone.jniEncryptFile(
                        platformConfig.pFs,
                        destinationFile.toString(), sPwd);

                // The plaintext temp copy is deleted whether or not encryption succeeded.
                destinationFile.delete();
                if (resultCode == PrivacyZone.jniSuccess()) {
                    result = 0;
                } else {
                    result = -1;
                }
            }

        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Copies oldPath to newPath byte for byte, creating or truncating the target. It returns
     * nothing: a missing source or any exception leaves the target absent or partial with only a
     * console trace, so callers cannot tell from the call whether it copied.
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            int byteread = 0; // 读取的字节数

            File oldfile = new File(oldPath);
            // A missing source is a silent no-op that leaves newPath untouched.
            if (oldfile.exists()) { // 文件存在时
                in = new FileInputStream(oldPath); // 读入原文件
                out = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];

                // read returns -1 at end of stream, and each pass writes only byteread bytes. A
                // 2500-byte file is therefore copied as 1024, 1024 and 452.
                while ((byteread = in.read(buffer)) != -1) {
                    out.write(buffer, 0, byteread);
                }
                // The streams are closed here and again in finally. A second close on these file
                // streams has no effect, and the finally block covers the exception path.
                in.close();
                out.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * Takes a bare extension without the dot, in any case, and returns a drawable id. Unlisted
     * extensions get ic_file_unknow, so -1 is never returned. MP4, MKV and the other video
     * extensions are matched before images, and MP3 and other audio only after SWF.
     */
    public static int getFileIcon(String type) {
        int fileIcon = -1;
        type = type.toUpperCase();
        if (type.equals("DOC") || type.equals("DOCX") || type.equals("WPS")) {
            fileIcon = R.drawable.ic_file_doc;
        } else if (type.equals("XLS") || type.equals("XLSX")
                || type.equals("ET")) {
            fileIcon = R.drawable.ic_file_xls;
        } else if (type.equals("PPT") || type.equals("PPTX")
                || type.equals("DPS")) {
            fileIcon = R.drawable.ic_file_ppt;
        } else if (type.equals("PDF")) {
            fileIcon = R.drawable.ic_file_pdf;
        } else if (type.equals("TXT") || type.equals("LOG")) {
            fileIcon = R.drawable.ic_file_text;
        } else if (type.equals("MP4") || type.equals("MKV") || isVideoExtension(type)) {
            fileIcon = R.drawable.ic_file_video;
        } else if (type.equals("JPG") || type.equals("PNG")
                || type.equals("JPEG") || type.equals("GIF")) {
            fileIcon = R.drawable.ic_file_image;
        } else if (type.equals("ZIP") || type.equals("RAR")) {
            fileIcon = R.drawable.ic_file_archive;
        } else if (type.equals("SWF")) {
            fileIcon = R.drawable.ic_file_flash;
        } else if (type.equals("MP3") || isAudioExtension(type)) {
            fileIcon = R.drawable.ic_file_media;
        } else if (type.equals("APK")) {
            fileIcon = R.drawable.ic_file_apk;
        } else {
            fileIcon = R.drawable.ic_file_unknow;

        }
        return fileIcon;
    }

    /**
     * Tests this type's bit in platformConfig.WPSOpenType. The type must already be upper-case,
     * since equals is case-sensitive, and each call writes a debug log line with the result.
     */
    private static boolean isLimitedType(String type) {
        boolean result = false;
        if (type.equals("TXT")) {
            // Each type owns one bit of WPSOpenType: DOC 0x1, DOCX 0x2, XLS 0x4, XLSX 0x8, PPT
            // 0x10, PPTX 0x20, WPS 0x40, ET 0x80, DPS 0x100, PDF 0x200, TXT 0x400, XLSM 0x800. For
            // example, a mask of 0x201 limits only DOC and PDF. Types not listed here are never
            // limited.
            result = 0x400L == (platformConfig.WPSOpenType
                    & 0x400L);

        } else if (type.equals("DOC")) {
            result = 0x1L == (platformConfig.WPSOpenType
                    & 0x1L);

        } else if (type.equals("DOCX")) {
            result = 0x2L == (platformConfig.WPSOpenType
                    & 0x2L);

        } else if (type.equals("XLS")) {
            result = 0x4L == (platformConfig.WPSOpenType
                    & 0x4L);

        } else if (type.equals("XLSX")) {
            result = 0x8L == (platformConfig.WPSOpenType
                    & 0x8L);

        } else if (type.equals("PDF")) {
            result = 0x200L == (platformConfig.WPSOpenType
                    & 0x200L);

        } else if (type.equals("PPT")) {
            result = 0x10L == (platformConfig.WPSOpenType
                    & 0x10L);

        } else if (type.equals("PPTX")) {
            result = 0x20L == (platformConfig.WPSOpenType
                    & 0x20L);

        } else if (type.equals("WPS")) {
            result = 0x40L == (platformConfig.WPSOpenType
                    & 0x40L);

        } else if (type.equals("ET")) {
            result = 0x80L == (platformConfig.WPSOpenType
                    & 0x80L);

        } else if (type.equals("DPS")) {
            result = 0x100L == (platformConfig.WPSOpenType
                    & 0x100L);

        } else if (type.equals("XLSM")) {
            result = 0x800L == (platformConfig.WPSOpenType
                    & 0x800L);

        }
        Logger.debug("---isLimitedType", "result:" + result);
        return result;
    }

    /**
     * True for exactly twelve upper-case types, TXT and PDF among them. A lower-case "docx" gives
     * false, so callers upper-case first.
     */
    private static boolean isOfficeDocument(String type) {
        boolean result = false;

        if (type.equals("TXT")
                || type.equals("DOC")
                || type.equals("DOCX")
                || type.equals("XLS")
                || type.equals("XLSX")
                || type.equals("PDF")
                || type.equals("PPT")
                || type.equals("PPTX")
                || type.equals("WPS")
                || type.equals("ET")
                || type.equals("DPS")
                || type.equals("XLSM")) {
            result = true;
        }

        return result;
    }

    /**
     * True when the video, audio or html check matches. Those checks lower-case their input, so
     * case does not matter here, and gif and log count as media through the html list.
     */
    private static boolean isMediaFile(String type) {

        boolean result = false;
        boolean typevideo = isVideoExtension(type);

        boolean typeaudio = isAudioExtension(type);

        boolean typehtml = isHtmlExtension(type);

        if (typevideo || typeaudio || typehtml) {
            result = true;
        }
        return result;
    }

    /**
     * 判断视频文件类型
     */
    private static boolean isVideoExtension(String extension) {
        // Lower-cases first, so "MP4" and "mp4" both match. Each entry is compared as a whole
        // extension without the dot, so "mp4v" does not match.
        extension = extension.toLowerCase();

        if (extension.equals("mp4") || extension.equals("flv")
                || extension.equals("avi") || extension.equals("3gp")
                || extension.equals("wmv") || extension.equals("rm")
                || extension.equals("rmvb") || extension.equals("mov")
                || extension.equals("mkv") || extension.equals("f4v")
                || extension.equals("vob") || extension.equals("mpg")
                || extension.equals("webm") || extension.equals("ts")
                || extension.equals("ogv") || extension.equals("m3u8")
                || extension.equals("asf")) {
            return true;
        }
        return false;

    }

    /**
     * 判断音频文件类型
     */
    private static boolean isAudioExtension(String extension) {
        // Uses the same case-insensitive whole-extension match as the video check, over ten audio
        // extensions.
        extension = extension.toLowerCase();

        if (extension.equals("mp3") || extension.equals("wma")
                || extension.equals("flac") || extension.equals("aac")
                || extension.equals("ogg") || extension.equals("m4r")
                || extension.equals("m4a") || extension.equals("ape")
                || extension.equals("mp2") || extension.equals("amr")) {
            return true;
        }
        return false;

    }

    /**
     * 判断是否是Html文件类型
     */
    private static boolean isHtmlExtension(String extension) {
        // Besides htm and html, gif and log count here too. This sends them to FullScreenActivity
        // in createOpenIntent and gives them mode 1 in getViewMode.
        extension = extension.toLowerCase();

        if (extension.equals("htm") || extension.equals("html")
                || extension.equals("gif") || extension.equals("log")) {
            return true;
        }
        return false;

    }

    /**
     * True only for DOC/DOCX, XLS/XLSX or PPT/PPTX when the matching PlatformApp handler string is
     * non-empty. Every other type, PDF and TXT included, gives false, and the type must be
     * upper-case.
     */
    private static boolean isOfficeConfigured(String type) {
        boolean result = false;

        if (type.equals("DOC") || type.equals("DOCX")) {
            if (PlatformApp.strOpenWord.length() != 0) {
                result = true;
            } else {
                result = false;
            }
        } else if (type.equals("XLS") || type.equals("XLSX")) {
            if (PlatformApp.strOpenExcel.length() != 0) {
                result = true;
            } else {
                result = false;
            }
        } else if (type.equals("PPT") || type.equals("PPTX")) {
            if (PlatformApp.strOpenPpt.length() != 0) {
                result = true;

            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 判断是否是可预览的文档类型
     */
    private static boolean isDisplayDocument(String extension) {
        // Case-insensitive check for the seven types createOpenIntent hands to
        // FileDisplayActivity: ppt, pptx, doc, docx, xls, xlsx and txt.
        extension = extension.toLowerCase();

        if (extension.equals("ppt") || extension.equals("pptx")
                || extension.equals("doc") || extension.equals("docx")
                || extension.equals("xls") || extension.equals("xlsx")
                || extension.equals("txt")) {
            return true;
        }
        return false;

    }

    /**
     * 文件类型是否允许
     */
    private static boolean isTypeAllowed(String extension) {
        // Maps each of those seven types to its isTBS_ flag in platformConfig, and any other
        // extension is not allowed. createOpenIntent uses it so that a document can still open in
        // FileDisplayActivity while offline.
        extension = extension.toLowerCase();

        if (extension.equals("ppt")) {
            return platformConfig.isTBS_ppt;
        } else if (extension.equals("pptx")) {
            return platformConfig.isTBS_pptx;
        } else if (extension.equals("doc")) {
            return platformConfig.isTBS_doc;

        } else if (extension.equals("docx")) {
            return platformConfig.isTBS_docx;

        } else if (extension.equals("xls")) {
            return platformConfig.isTBS_xls;

        } else if (extension.equals("xlsx")) {
            return platformConfig.isTBS_xlsx;

        } else if (extension.equals("txt")) {
            return platformConfig.isTBS_txt;

        }
        return false;

    }

    // 解密并打开文件
    public static Intent openDecryptedFile(final Context context, final String path) {
        // Decrypts path into cache/app_read and returns an Intent for the plaintext copy, or null.
        // It first resets the folder, takes the view mode from the name, and decrypts. Only for
        // mode 1 with a successful decrypt does it re-check level, root, the mode flag, ids and
        // Df, then build the intent with createOpenIntent. Most refusals post a toast through
        // PlatformApp.hanlder; mode 4 returns null silently, as for a .zip file when
        // shareFilePermission is false.
        Intent intent = null;
        int viewMode;

        File decryptedFolder = new File(PlatformApp.getInstance().getCacheDir().getPath()
                + "/app_read/");

        File srcFile = new File(path);

        // PlatformUtils.deletePath is run on app_read at every call, before the folder is
        // recreated below. getContentUri writes into the same folder without doing this.
        PlatformUtils.deletePath(decryptedFolder.toString());

        // 创建目录
        if (!decryptedFolder.exists()) {
            decryptedFolder.mkdirs();
            try {
                // 711 lets other users traverse the folder without listing it, unlike the 700 used
                // by getContentUri.
                FilePermissions
                        .chmod(decryptedFolder.toString(), "711");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        String encFileDecryptTempPath = decryptedFolder.toString() + "/"
                + srcFile.getName();

        // 获取可见级别
        viewMode = FileBrowserCommon
                .getViewMode(encFileDecryptTempPath);

        // The mode depends only on the extension of the copy's name, so it is computed before
        // decryption, and decryption then runs whatever the mode is.
        final int result = PrivacyZone
                .jniDecryptFile(platformConfig.pFs, path,
                        encFileDecryptTempPath);

        // Modes 2 and 3 only post the ErrorMessages texts for -14 and -15, and the method returns
        // null.
        if (2 == viewMode) {
            PlatformApp.hanlder.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            context,
                            ErrorMessages.getErrorMessage(context, -14),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else if (3 == viewMode) {
            PlatformApp.hanlder.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            context,
                            ErrorMessages.getErrorMessage(context, -15),
                            Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // Only mode 1 with a successful decrypt continues. Mode 1 with a failed decrypt, and
            // mode 4 or any other value, return null with no toast.
            if (1 == viewMode
                    && result == PrivacyZone.jniSuccess()) {

                try {
                    // The decrypted copy is made read-only (444) before anything reads it.
                    FilePermissions.chmod(encFileDecryptTempPath,
                            "444");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 获取密级
                int secrtLevel = lddf
                        .GetSecretLevel(encFileDecryptTempPath);
                // The decrypted copy's metadata replaces the PlatformApp statics, as the encrypt
                // methods do with their source.
                PlatformApp.filelevel = secrtLevel;
                PlatformApp.fileuid = lddf.GetUserId(encFileDecryptTempPath);
                PlatformApp.filegid = lddf.GetGroupId(encFileDecryptTempPath);
                PlatformApp.filever = lddf.GetEVersion(encFileDecryptTempPath);
                Intent newInte = null;
                // A negative level builds an intent right away, with WpsConfig flags chosen by
                // iEditEncryptFile. It must still pass the root, mode and level checks below
                // before it can be returned.
                if (secrtLevel < 0) {
                    if (PlatformApp.iEditEncryptFile == 1) {
                        WpsConfig.setSaveFlags(context);
                    } else {
                        WpsConfig.setShareFlags(context);
                    }

                    newInte = FileBrowserCommon.createOpenIntent(context, encFileDecryptTempPath);
                }
                // Root detection and a disabled isDencrpytFileMod both end with the -14 message
                // and a null return.
                if (RootDetector.isDeviceRooted()) {
                    PlatformApp.hanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    context,
                                    ErrorMessages.getErrorMessage(
                                            context, -14),
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                } else if (!platformConfig.isDencrpytFileMod) {
                    PlatformApp.hanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    context,
                                    ErrorMessages.getErrorMessage(
                                            context, -14),
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                } else {
                    // Ids are checked only for a positive level, and only negative ids refuse. The
                    // allow and deny lists used by the encrypt methods are not consulted here.
                    if (secrtLevel > 0) {
                        int userId = lddf
                                .GetUserId(encFileDecryptTempPath);
                        int groupId = lddf
                                .GetGroupId(encFileDecryptTempPath);
                        if (groupId < 0 || userId < 0) {
                            PlatformApp.hanlder.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(
                                            context,
                                            ErrorMessages.getErrorMessage(
                                                    context, -14),
                                            Toast.LENGTH_SHORT).show();

                                }
                            });
                            // intent is still null at this point, so the method returns null after
                            // the toast.
                            return intent;
                        }

                    }

                    // The same ceiling as in the encrypt methods: with isOpenDecrypLevel on, a
                    // level above degreeOfSecrets refuses with the -14 message.
                    if (platformConfig.isOpenDecrypLevel && secrtLevel > platformConfig.degreeOfSecrets) {
                        PlatformApp.hanlder.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(
                                        context,
                                        ErrorMessages.getErrorMessage(
                                                context, -14),
                                        Toast.LENGTH_SHORT).show();

                            }
                        });
                    } else {
                        // A Df result of 0 on the decrypted copy builds or rebuilds the intent.
                        // Any other value keeps the intent from the negative-level step, which is
                        // null for a level of 0 or more.
                        if ((lddf
                                .Df(encFileDecryptTempPath) == 0)) {
                            if (PlatformApp.iEditEncryptFile == 1) {
                                WpsConfig.setSaveFlags(context);

                            } else {
                                WpsConfig.setShareFlags(context);
                            }

                            // createOpenIntent may return null here, for example for an offline
                            // PPTX with its TBS flag off at useWPS 0. The method then returns null
                            // without a message.
                            newInte = FileBrowserCommon.createOpenIntent(context, encFileDecryptTempPath);
                        }

                        if (newInte != null) {
                            // Root state is checked a second time, this time showing the
                            // rootNotAllowed string instead of the -14 message.
                            if (RootDetector.isDeviceRooted()) {
                                PlatformApp.hanlder.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                context,
                                                context.getString(R.string.rootNotAllowed),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                if (result == PrivacyZone.jniSuccess()) {

                                    try {
                                        FilePermissions.chmod(
                                                encFileDecryptTempPath, "444");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // This is the only place the method assigns a non-null intent
                                    // to its result.
                                    intent = newInte;
                                }

                            }
                        }
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Decrypts path into cache/app_read under the same file name and returns a content URI for it,
     * or null if PrivacyZone reports failure. Unlike openDecryptedFile, it runs no level, id, root
     * or mode checks and does not clear the folder first. A file with the same name overwrites the
     * earlier copy.
     */
    public static Uri getContentUri(final Context context, final String path) {
        File decryptedFolder = new File(PlatformApp.getInstance().getCacheDir().getPath()
                + "/app_read/");

        File srcFile = new File(path);

        String destFileName;
        // 创建目录
        if (!decryptedFolder.exists()) {
            decryptedFolder.mkdirs();
            try {
                FilePermissions.chmod(decryptedFolder.toString(),
                        "700");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        final String destFilestr = decryptedFolder.toString() + "/"
                + srcFile.getName();

        int resultCode = PrivacyZone
                .jniDecryptFile(platformConfig.pFs, path,
                        destFilestr);

        if (resultCode == PrivacyZone.jniSuccess()) {
            destFileName = (new File(destFilestr)).getName();
            return Uri.parse("content://com.jalbero.mobileplatform.filebrowser.content/"
                    + destFileName);
        } else {
            return null;
        }
    }

    // 文件已存在时在文件名后追加序号
    public static String makeUniquePath(String path) {
        // Returns path unchanged when nothing exists there. Otherwise it inserts -1, -2 and so on
        // before the last dot until a name is free: with /d/a.txt and /d/a-1.txt present,
        // /d/a-2.txt is returned. A path without a dot gets the number at the end, as /d/a-1.
        if (new File(path).exists()) {
            int i = 1;
            String extension = "";
            if (path.lastIndexOf(".") >= 0) {
                String basePath = path.substring(0, path.lastIndexOf("."));
                extension = path.substring(path.lastIndexOf("."));
                path = basePath;
            }
            // The loop has no upper bound and ends only when a candidate does not exist, checking
            // the file system once per try.
            while (true) {
                String tmpName = path + "-" + i + extension;
                if (!new File(tmpName).exists()) {
                    return tmpName;
                }
                i++;
            }
        }
        return path;
    }

    // 加密后的文件已存在时在文件名后追加后缀和序号
    public static String makeUniquePath(String path, String postfix) {
        // Uses the same numbering as the one-argument version, but tests existence on the name
        // PrivacyZone.jniEncode produces for each candidate, while returning the plain candidate.
        // With postfix "copy", a.doc gives a-copy-1.doc, then a-copy-2.doc if that encoded name
        // also exists.
        String extension;

        File f = new File(PrivacyZone.jniEncode(platformConfig.pFs, path));
        // A null postfix becomes empty, so a.doc gives a--1.doc instead of throwing or inserting
        // "null".
        if (postfix == null)
            postfix = "";

        if (f.exists()) {
            int i = 1;

            extension = "";
            if (path.lastIndexOf(".") >= 0) {
                String basePath = path.substring(0, path.lastIndexOf("."));
                extension = path.substring(path.lastIndexOf("."));
                path = basePath;
            }
            while (true) {
                String tmpName = path + "-" + postfix + "-" + i + extension;
                if (!new File(PrivacyZone.jniEncode(platformConfig.pFs, tmpName)).exists()) {
                    return tmpName;
                }
                i++;
            }
        }
        // If the encoded name of path is free, path itself comes back unchanged.
        return path;
    }
}
