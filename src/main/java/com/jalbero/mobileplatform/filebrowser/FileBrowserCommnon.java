/*
 * Turns a file path into an Intent that opens it, and imports encrypted files into the privacy
 * zone. getFileIntent reads the extension and picks one route: a handler configured through
 * OpenMicrsotfFile, an installed package from the PACKAGENAME constants, the Tbs reader engine,
 * the in-app LOActivity editor, a PDF, image, text or video viewer, or the FileDisplayActivity
 * share fallback. optOpenFile runs first for files stored in the zone: it checks isOpenFileType,
 * decrypts into the cache folder "app_read", applies policy checks and then calls getFileIntent on
 * that copy. Both read and write static state in PlatformApp and platformConfig, such as open
 * type, usage counters saved to the "config" preferences and the current paths. importLdFile and
 * importLdEncryFile copy a file into tmpDirPath, apply user, group and level rules, and write it
 * into the zone with PrivacyZone.jniEncryptFile.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.jalbero.lddf;
import com.jalbero.mobileplatform.OpenMicrsotfFile;
import com.jalbero.mobileplatform.PDFViewActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.RootDetector;
import com.jalbero.mobileplatform.ShareFileInfo.BroadcastReceiverShare;
import com.jalbero.mobileplatform.ShareFileInfo.FileOperateRecord;
import com.jalbero.mobileplatform.ShellUtils;
import com.jalbero.mobileplatform.aloneApproval.tbs.FileDisplayActivity;
import com.jalbero.mobileplatform.aloneApproval.tbs.FullScreenActivity;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.viewer.BookActivity;
import com.jalbero.mobileplatform.viewer.MyImageViewer;
import com.jalbero.mobileplatform.viewer.videoViewer;
import com.jalbero.wps.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.caldavan.androidlib.LOActivity;

/**
 * Everything here is static; the only state the class keeps itself is sShareReceiver, and all
 * other state lives in PlatformApp and platformConfig.
 */
public class FileBrowserCommnon {
	/**
	 * Result codes of isOpenFileType; optOpenFile shows a toast and returns null for
	 * FILE_OPEN_NEED_WPS_PRO and FILE_OPEN_NEED_WPS, and goes on only with FILE_OPEN_SUCCESS.
	 */
	public static final int	FILE_OPEN_SUCCESS = 1;  //可以正常打开
	public static final int FILE_OPEN_NEED_WPS_PRO = 2; //需要提示安装专业版才能打开
	public static final int FILE_OPEN_NEED_WPS = 3;   //需要提示安装Wps
	public static final int FILE_OPEN_FAIL = 4;  //文件不能打开

    /**
     * getFileIntent uses this activity name with every package constant except PACKAGENAME_ENG,
     * which gets only setPackage and a plain ACTION_VIEW.
     */
    public static final String CLASSNAME = "cn.norvavio.moffice.documentmanager.PreStartActivity2";
    /**
     * getFileIntent probes these packages in a fixed order, KING_PRO, KING_PRO_HW, KING_ENT, ENT,
     * PACKAGENAME, ENG, and the first installed one wins.
     */
    public static final String PACKAGENAME = "cn.norvavio.moffice";// WPS 个人版
    public static final String PACKAGENAME_KING_PRO_HW = "com.kingsoft.moffice_pro_hw";//WPS 专业版 华为
    public static final String PACKAGENAME_KING_PRO = "com.kingsoft.moffice_pro";//WPS 专业版
    public static final String PACKAGENAME_KING_ENT = "com.kingsoft.moffice_ent";//WPS 企业版
    public static final String PACKAGENAME_ENT = "cn.norvavio.moffice_ent";//WPS 企业版
    public static final String PACKAGENAME_ENG = "cn.norvavio.moffice_eng";//WPS 英文版

    /**
     * Created and registered on the application context the first time getFileIntent runs; the
     * null check keeps repeat calls from registering a second receiver for the same action.
     */
    private static BroadcastReceiverShare sShareReceiver;
	
	/*@param fullPath 解密后目标文件全路径 ;*/
	public static Intent getFileIntent(Context context, String fullPath) {
            // Reset on every call; only the Tbs branches overwrite it with FILE_OPEN_TYPE_TBS, so
            // after the call it shows which route was taken.
            PlatformApp.miOpenType = platformConfig.FILE_OPEN_TYPE_DLP;

            //初始化TBS引擎
            initTbs(context);

            Uri uri;
            Intent intent = new Intent();
            PlatformApp.bIsShareTip = false;


            // The suffix is the text after the last dot in the whole path. For
            // "/sdcard/r.final.docx" it is "docx". A name with no dot asks CustomUtil.getFileType
            // instead, and an empty answer becomes "unknow", which none of the type lists in this
            // class contain.
            String suffix = fullPath.substring(fullPath.lastIndexOf(".")+1);
            String filename = fullPath.substring(fullPath.lastIndexOf("/")+1);
            if(!filename.contains(".")) {
                suffix = CustomUtil.getFileType(fullPath);
                if (TextUtils.isEmpty(suffix)) {
                    suffix = "unknow";
                }
            }
            // Cleared here so a value left by an earlier open does not carry into this one.
            PlatformApp.strLocalFilePathTmp = "";
            final String myAction = "com.jalbero.MY_ACTION";
            if (sShareReceiver == null) {
                sShareReceiver = new BroadcastReceiverShare();
                context.getApplicationContext().registerReceiver(sShareReceiver, new IntentFilter(myAction));
            }

            Log.i("---FileBrowserCommnon", "TMP_Path:" + fullPath);

            // Stored before any branch runs, so it holds this path even when the call later
            // returns null.
            PlatformApp.curDecodePath = fullPath;
            // All comparisons below use upper-case literals; the Tbs helper checks lower-case
            // again on their own copy.
            String fileType = suffix.toUpperCase();
            // Later setFlags calls on this same intent replace this value instead of adding to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(platformConfig.initialize != null) {
                platformConfig.initialize.getLogger("FileBrowserCommnon").info("filetype:" + fileType);
            }
            // True only when PlatformApp holds a non-empty handler string for the word, sheet or
            // slide family of this extension, so the rest of the chain never sees such a file.
            if (isMicrosoftFileType(fileType)) {

                PlatformApp.IsNotInstell = true;
                if (fileType.equals("DOC") || fileType.equals("DOCX")) {
                    OpenMicrsotfFile mopenMicrsotfFile = new OpenMicrsotfFile();
                    intent = mopenMicrsotfFile.OpenTypeWord(context, fullPath);
                } else if (fileType.equals("XLS") || fileType.equals("XLSX")) {
                    OpenMicrsotfFile mopenMicrsotfFile = new OpenMicrsotfFile();
                    intent = mopenMicrsotfFile.OpenTypeExcel(context, fullPath);
                } else if (fileType.equals("PPT") || fileType.equals("PPTX")) {
                    OpenMicrsotfFile mopenMicrsotfFile = new OpenMicrsotfFile();
                    intent = mopenMicrsotfFile.OpenTypePpt(context, fullPath);
                } else {
                    OpenMicrsotfFile mopenMicrsotfFile = new OpenMicrsotfFile();
                    intent = mopenMicrsotfFile.OpenTpyeAll(context, fullPath);
                }
            } else if(isWPSOpenType(fileType)){
                boolean isUseWPSOpen = false;
                if(platformConfig.useWPS != 0) {
                    if((isLimitedType(fileType)) || (0 == platformConfig.WPSOpenType)) {
                        isUseWPSOpen = true;
                    }
                }

                // isEng marks the package that only gets setPackage and a MIME type. It is skipped
                // when useWPS is 1 or 3, so with those settings a device that has only that
                // package counts as having none installed.
                boolean isInstallWPS = false;
                boolean isEng = false;
                if (isUseWPSOpen) {
                    if (PlatformApp.checkPackage(PACKAGENAME_KING_PRO)) {
                        isInstallWPS = true;
                        intent.setClassName(PACKAGENAME_KING_PRO, CLASSNAME);
                    } else if (PlatformApp.checkPackage(PACKAGENAME_KING_PRO_HW)) {
                        isInstallWPS = true;
                        intent.setClassName(PACKAGENAME_KING_PRO_HW, CLASSNAME);
                    } else if (PlatformApp.checkPackage(PACKAGENAME_KING_ENT)) {
                        isInstallWPS = true;
                        intent.setClassName(PACKAGENAME_KING_ENT, CLASSNAME);
                    } else if (PlatformApp.checkPackage(PACKAGENAME_ENT)) {
                        isInstallWPS = true;
                        intent.setClassName(PACKAGENAME_ENT, CLASSNAME);
                    } else if (PlatformApp.checkPackage(PACKAGENAME)) {
                        isInstallWPS = true;
                        intent.setClassName(PACKAGENAME, CLASSNAME);
                    } else if (PlatformApp.checkPackage(PACKAGENAME_ENG) && (3 != platformConfig.useWPS)) {
                        if (1 != platformConfig.useWPS) {
                            isInstallWPS = true;
                            intent.setPackage(PACKAGENAME_ENG);
                            isEng = true;
                        }
                    }
                }

                if(platformConfig.initialize != null) {
                    platformConfig.initialize.getLogger("FileBrowserCommnon")
                            .info("isUseWPSOpen："+ isUseWPSOpen + " isInstallWPS："+ isInstallWPS);
                }

                if (isInstallWPS) {
                    // 解密文件编辑使用
                    if (PlatformApp.iEditEncryptFile == 1 && !fileType.equals("PDF") && !isEng) {
                        try {
                            PlatformApp.mstrWpsPath = fullPath;
                            Util.setWPSConfigEditMode(context);
                            Bundle bundle = Util.getWPSOpenEditBundle(context, fileType);
                            String filePath = GetWpsMockDocument(context, fullPath);
                            File file = new File(filePath);
                            intent.setAction(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            intent.setData(uri);
                            intent.putExtras(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while preparing the template or the uri aborts the whole
                            // open with null rather than falling back to another viewer.
                            return null;
                        }
                    } else {
                        PlatformApp.mstrWpsPath = fullPath;


                        if(platformConfig.initialize != null) {
                            platformConfig.initialize.getLogger("FileBrowserCommnon").info("Use WPS Open");
                        }

                        try {
                            // The isEng package gets the real file with the MIME type from
                            // FileUtils.getMimeType, and no config bundle. On N and later
                            // OpenMicrsotfFile.grantUriPermission handles the uri grant.
                            if (isEng) {
                                File file = new File(fullPath);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Intent.ACTION_VIEW);

                                String mime = FileUtils.getMimeType(file);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                                    intent.setDataAndType(contentUri, mime);
                                    OpenMicrsotfFile.grantUriPermission(context, contentUri, intent);
                                } else {
                                    intent.setDataAndType(Uri.fromFile(file), mime);
                                }
                            } else {
                                // Share mode writes the share settings through Util and attaches
                                // the bundle from getWPSOpenBundle. PDF is passed as the real
                                // file, and every other type as a template copy from
                                // GetWpsMockDocument.
                                Util.setWPSConfig_SHARE(context);
                                Bundle bundle = Util.getWPSOpenBundle(context, fileType);
                                String filePath;

                                if (!fileType.equals("PDF")) {
                                    filePath = GetWpsMockDocument(context, fullPath);
                                } else {
                                    filePath = fullPath;
                                }
                                File file = new File(filePath);
                                intent.setAction(Intent.ACTION_VIEW);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                                } else {
                                    uri = Uri.fromFile(file);
                                }
                                if(platformConfig.initialize != null) {
                                    platformConfig.initialize.getLogger("FileBrowserCommnon")
                                            .info("WPS Open uri:" + uri.toString());
                                }

                                // The type string here is the upper-case extension, such as
                                // "DOCX", not a MIME type.
                                intent.setDataAndType(uri, fileType);
                                intent.putExtras(bundle);
                            }
                        } catch (Exception e) {
                            if(platformConfig.initialize != null) {
                                platformConfig.initialize.getLogger("FileBrowserCommnon")
                                        .info("WPS Open Exception:" + e.toString());
                            }
                            e.printStackTrace();
                            return null;
                        }
                    }
                } else {
                    // With useWPS 3 or 4 and no suitable package installed, WPSOpenType 0 refuses
                    // every type. Otherwise only types whose WPSOpenType bit is set are refused.
                    // For example, useWPS=4 and WPSOpenType=0x200 refuse PDF, but DOCX goes on to
                    // the in-app viewers.
                    if((3 == platformConfig.useWPS) || (4 == platformConfig.useWPS)) {
                        if(0 != platformConfig.WPSOpenType) {
                            if(isLimitedType(fileType)) {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }

                    ConnectivityManager manager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        networkInfo.isAvailable();
                    }

                    isDownedTBS(fileType);

                    // The Tbs route needs three things: the engine accepts the extension, the
                    // matching PlatformApp.miExt bit is set, and isOpenTbsFile passes its deadline
                    // and quota checks.
                    if (isOpenTbsFileType(fileType)
                            && isOpenTbsFile()) {

                        // One open is used from the offline counter in offline mode, otherwise
                        // from miLeftNum. Both counters are saved with commit, which writes
                        // synchronously, before the activity starts; for example, online with
                        // miLeftNum 5 leaves 4 stored.
                        if (PlatformApp.isOfflineModel == true) {
                            PlatformApp.miOfflineNum--;
                        } else {
                            PlatformApp.miLeftNum--;
                        }
                        SharedPreferences sharedPreferences = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("miLeftNum", PlatformApp.miLeftNum);
                        editor.putInt("miOfflineNum", PlatformApp.miOfflineNum);
                        editor.commit();
                        PlatformApp.miOpenType = platformConfig.FILE_OPEN_TYPE_TBS;
                        // miSuffixType is 2 for DWG and 1 for every other extension taken by the
                        // Tbs route.
                        PlatformApp.miSuffixType = 1;
                        if (fileType.equals("DWG")) {
                            PlatformApp.miSuffixType = 2;
                        }

                        FileOperateRecord.InsertFileOperateRecord(fullPath,
                                context);
                        return OpenTbsFileActivity.start(context, fullPath,
                                fileType.toLowerCase(), false);
                    } else if (fileType.equals("WPS")
                            || fileType.equals("ET") || fileType.equals("DPS")) {// 共享文件打开
                        if (PlatformApp.shareFilePermission) { // 允许共享文件打开
                            String strFilename = getFileName2(fullPath);
                            // Set only on routes that hand the file to FileDisplayActivity; it is
                            // reset to false at the start of each call.
                            PlatformApp.bIsShareTip = true;
                            return FileDisplayActivity.intent(context,
                                    fullPath, strFilename);
                        } else {
                            return null;
                        }

                    } else if (fileType.equals("TXT")
                            || fileType.equals("PPTX")
                            || fileType.equals("PPT")|| fileType.equals("DOC")
                            || fileType.equals("DOCX")
                            || fileType.equals("XLS")
                            || fileType.equals("XLSX")) {
                        // A PPT is first passed to OpenEncryptOfficePpt.IsDecryptPpt. When that
                        // returns true, the file goes to the Tbs activity with a last argument of
                        // true, without touching the usage counters.
                        if (fileType.equals("PPT")) {
                            if(OpenEncryptOfficePpt.IsDecryptPpt(fullPath)) {
                                return OpenTbsFileActivity.start(context, fullPath,
                                        fileType.toLowerCase(), true);
                            } else {
                                Uri contentUri;
                                File file = new File(
                                        fullPath);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                                } else {
                                    contentUri = Uri.fromFile(file);
                                }

                                // LOActivity in this package is started with ACTION_EDIT on the
                                // content uri. Watermark, print and share settings travel in the
                                // bundle, and the plain path travels as "filepath".
                                final Intent intent_recv = new Intent(
                                        Intent.ACTION_EDIT, contentUri);
                                Bundle bundle = new Bundle();
                                // The read grant is set on intent_recv because that is the intent
                                // returned, so LOActivity can open the content uri.
                                intent_recv.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                bundle.putBoolean("isSetScreenWaterMark",
                                        platformConfig.isSetScreenWaterMark);
                                bundle.putBoolean("screenWaterMarkUsedTime",
                                        platformConfig.screenWaterMarkUsedTime);
                                bundle.putBoolean("screenWaterMarkUsedName",
                                        platformConfig.screenWaterMarkUsedName);
                                bundle.putInt("iAllowPrint",
                                        PlatformApp.iAllowPrint);

                                // Set to true on every LOActivity intent this method builds.
                                bundle.putBoolean("iIsUseContent",true);

                                bundle.putString("userNickName",
                                        platformConfig.screenWaterMarkNickName);
                                bundle.putString("screenWaterMarkText",
                                        platformConfig.screenWaterMarkText);
                                bundle.putInt("screenWaterMarkColor",
                                        platformConfig.screenWaterMarkColor);

                                bundle.putLong("screenWaterMarkEs",
                                        platformConfig.screenWaterMarkEs);

                                bundle.putInt("screenWaterMarkAlpha",
                                        platformConfig.screenWaterMarkAlpha);
                                bundle.putInt("screenWaterFontSize",
                                        platformConfig.screenWaterFontSize);
                                //是否允许共享打开
                                bundle.putBoolean("shareFilePermission",
                                        PlatformApp.shareFilePermission);
                                bundle.putString("filepath", fullPath);

                                String packagesName = context.getPackageName();
                                intent_recv.putExtras(bundle);
                                intent_recv.setComponent(new ComponentName(
                                        packagesName, LOActivity.class.getName()));
                                FileOperateRecord.InsertFileOperateRecord(fullPath,
                                        context);
                                return intent_recv;
                            }
                        } else {
                            // The non-PPT office types use the same LOActivity intent and extras
                            // as the PPT branch above, with no IsDecryptPpt check.
                            Uri contentUri;
                            File file = new File(
                                    fullPath);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                            } else {
                                contentUri = Uri.fromFile(file);
                            }
                            final Intent intent_recv = new Intent(
                                    Intent.ACTION_EDIT, contentUri);
                            Bundle bundle = new Bundle();
                            intent_recv.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            bundle.putBoolean("isSetScreenWaterMark",
                                    platformConfig.isSetScreenWaterMark);
                            bundle.putBoolean("screenWaterMarkUsedTime",
                                    platformConfig.screenWaterMarkUsedTime);
                            bundle.putBoolean("screenWaterMarkUsedName",
                                    platformConfig.screenWaterMarkUsedName);
                            bundle.putInt("iAllowPrint",
                                    PlatformApp.iAllowPrint);

                            bundle.putBoolean("iIsUseContent",true);

                            bundle.putString("userNickName",
                                    platformConfig.screenWaterMarkNickName);
                            bundle.putString("screenWaterMarkText",
                                    platformConfig.screenWaterMarkText);
                            bundle.putInt("screenWaterMarkColor",
                                    platformConfig.screenWaterMarkColor);

                            bundle.putLong("screenWaterMarkEs",
                                    platformConfig.screenWaterMarkEs);

                            bundle.putInt("screenWaterMarkAlpha",
                                    platformConfig.screenWaterMarkAlpha);
                            bundle.putInt("screenWaterFontSize",
                                    platformConfig.screenWaterFontSize);
                            //是否允许共享打开
                            bundle.putBoolean("shareFilePermission",
                                    PlatformApp.shareFilePermission);
                            bundle.putString("filepath", fullPath);

                            String packagesName = context.getPackageName();
                            intent_recv.putExtras(bundle);
                            intent_recv.setComponent(new ComponentName(
                                    packagesName, LOActivity.class.getName()));
                            FileOperateRecord.InsertFileOperateRecord(fullPath,
                                    context);
                            return intent_recv;
                        }
                    } else if (fileType.equals("PDF")) {
                        intent.setClass(context, PDFViewActivity.class);
                        intent.putExtra("path", fullPath);
                        intent.putExtra("name",
                                fullPath.substring(fullPath.lastIndexOf("/") + 1));

                    } else if (fileType.equals("CSV")) {
                        Uri contentUri;

                        getFileName2(fullPath);
                        // LOActivity receives the converted xls through the URI, while "filepath"
                        // and the operation record still name the original CSV.
                        String file_new = OpenEncryptOfficeXls.csvStream2xlsxStream(fullPath);
                        File file = new File(file_new);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                        } else {
                            contentUri = Uri.fromFile(file);
                        }
                        final Intent intent_recv = new Intent(
                                Intent.ACTION_EDIT, contentUri);
                        Bundle bundle = new Bundle();
                        intent_recv.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        bundle.putBoolean("isSetScreenWaterMark",
                                platformConfig.isSetScreenWaterMark);
                        bundle.putBoolean("screenWaterMarkUsedTime",
                                platformConfig.screenWaterMarkUsedTime);
                        bundle.putBoolean("screenWaterMarkUsedName",
                                platformConfig.screenWaterMarkUsedName);
                        bundle.putInt("iAllowPrint",
                                PlatformApp.iAllowPrint);

                        bundle.putBoolean("iIsUseContent",true);

                        bundle.putString("userNickName",
                                platformConfig.screenWaterMarkNickName);
                        bundle.putString("screenWaterMarkText",
                                platformConfig.screenWaterMarkText);
                        bundle.putInt("screenWaterMarkColor",
                                platformConfig.screenWaterMarkColor);

                        bundle.putLong("screenWaterMarkEs",
                                platformConfig.screenWaterMarkEs);

                        bundle.putInt("screenWaterMarkAlpha",
                                platformConfig.screenWaterMarkAlpha);
                        bundle.putInt("screenWaterFontSize",
                                platformConfig.screenWaterFontSize);
                        //是否允许共享打开
                        bundle.putBoolean("shareFilePermission",
                                PlatformApp.shareFilePermission);
                        bundle.putString("filepath", fullPath);

                        String packagesName = context.getPackageName();
                        intent_recv.putExtras(bundle);
                        intent_recv.setComponent(new ComponentName(
                                packagesName, LOActivity.class.getName()));
                        FileOperateRecord.InsertFileOperateRecord(fullPath, context);
                        return intent_recv;
                    } else if (fileType.equals("XLSM")) {


                        getFileName2(fullPath);
                        Uri contentUri;
                        File file = new File(
                                fullPath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                        } else {
                            contentUri = Uri.fromFile(file);
                        }
                        final Intent intent_recv = new Intent(
                                Intent.ACTION_EDIT, contentUri);
                        Bundle bundle = new Bundle();
                        intent_recv.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        bundle.putBoolean("isSetScreenWaterMark",
                                platformConfig.isSetScreenWaterMark);
                        bundle.putBoolean("screenWaterMarkUsedTime",
                                platformConfig.screenWaterMarkUsedTime);
                        bundle.putBoolean("screenWaterMarkUsedName",
                                platformConfig.screenWaterMarkUsedName);
                        bundle.putInt("iAllowPrint",
                                PlatformApp.iAllowPrint);

                        bundle.putBoolean("iIsUseContent",true);

                        bundle.putString("userNickName",
                                platformConfig.screenWaterMarkNickName);
                        bundle.putString("screenWaterMarkText",
                                platformConfig.screenWaterMarkText);
                        bundle.putInt("screenWaterMarkColor",
                                platformConfig.screenWaterMarkColor);

                        bundle.putLong("screenWaterMarkEs",
                                platformConfig.screenWaterMarkEs);

                        bundle.putInt("screenWaterMarkAlpha",
                                platformConfig.screenWaterMarkAlpha);
                        bundle.putInt("screenWaterFontSize",
                                platformConfig.screenWaterFontSize);
                        //是否允许共享打开
                        bundle.putBoolean("shareFilePermission",
                                PlatformApp.shareFilePermission);
                        bundle.putString("filepath", fullPath);

                        String packagesName = context.getPackageName();
                        intent_recv.putExtras(bundle);
                        intent_recv.setComponent(new ComponentName(
                                packagesName, LOActivity.class.getName()));

                        FileOperateRecord.InsertFileOperateRecord(fullPath, context);
                        return intent_recv;
                    } else if(fileType.equals("TXT")) {

                        // The open is recorded here and the FileDisplayActivity intent is
                        // returned. The BookActivity extras set on intent below do not reach the
                        // caller.
                        FileOperateRecord.InsertFileOperateRecord(fullPath,
                                context);
                        intent.setClass(context,
                                BookActivity.class);
                        intent.putExtra("path", fullPath);
                        intent.putExtra("name",
                                fullPath.substring(fullPath.lastIndexOf("/") + 1));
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
                        return FileDisplayActivity.intent(context,
                                fullPath, "");

                    } else {
                        if (PlatformApp.shareFilePermission) { // 允许共享文件打开
                            String strFilename = getFileName2(fullPath);
                            PlatformApp.bIsShareTip = true;
                            return FileDisplayActivity.intent(context,
                                    fullPath, strFilename);
                        } else {
                            //由于共享打开属性未打开， 文件不能打开
                            return null;
                        }
                    }
                }

            } else if (isTBSVideoType(fileType) || isTBSAudioType(fileType)) {

                FileOperateRecord.InsertFileOperateRecord(fullPath, context);

                Bundle bundle = new Bundle();
                bundle.putString("videoUrl", "file:///" + fullPath);
                intent = new Intent("com.tencent.smtt.tbs.video.PLAY");

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(context.getPackageName());
                intent.putExtra("extraData", bundle);
                return intent;
            } else if (isOpenTbsFileType(fileType) && isOpenTbsFile()) {
                if (PlatformApp.isOfflineModel == true) {
                    PlatformApp.miOfflineNum--;
                } else {
                    PlatformApp.miLeftNum--;
                }
                SharedPreferences sharedPreferences = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("miLeftNum", PlatformApp.miLeftNum);
                editor.putInt("miOfflineNum", PlatformApp.miOfflineNum);
                editor.commit();
                PlatformApp.miOpenType = platformConfig.FILE_OPEN_TYPE_TBS;

                PlatformApp.miSuffixType = 1;
                if (fileType.equals("DWG")) {
                    PlatformApp.miSuffixType = 2;
                }
                FileOperateRecord.InsertFileOperateRecord(fullPath,
                        context);
                return OpenTbsFileActivity.start(context, fullPath,
                        fileType.toLowerCase(), false);

            } else if (fileType.equals("TXT")
                    || fileType.equals("PPTX")
                    || fileType.equals("PPT")|| fileType.equals("DOC")
                    || fileType.equals("DOCX")
                    || fileType.equals("XLS")
                    || fileType.equals("XLSX")) {
                if (fileType.equals("PPT")) {
                    if(OpenEncryptOfficePpt.IsDecryptPpt(fullPath)) {
                        return OpenTbsFileActivity.start(context, fullPath,
                                fileType.toLowerCase(), true);
                    } else {
                        Uri contentUri;
                        File file = new File(
                                fullPath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                        } else {
                            contentUri = Uri.fromFile(file);
                        }

                        final Intent intent_recv = new Intent(
                                Intent.ACTION_EDIT, contentUri);
                        Bundle bundle = new Bundle();
                        intent_recv.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        bundle.putBoolean("isSetScreenWaterMark",
                                platformConfig.isSetScreenWaterMark);
                        bundle.putBoolean("screenWaterMarkUsedTime",
                                platformConfig.screenWaterMarkUsedTime);
                        bundle.putBoolean("screenWaterMarkUsedName",
                                platformConfig.screenWaterMarkUsedName);
                        bundle.putInt("iAllowPrint",
                                PlatformApp.iAllowPrint);

                        bundle.putBoolean("iIsUseContent",true);

                        bundle.putString("userNickName",
                                platformConfig.screenWaterMarkNickName);
                        bundle.putString("screenWaterMarkText",
                                platformConfig.screenWaterMarkText);
                        bundle.putInt("screenWaterMarkColor",
                                platformConfig.screenWaterMarkColor);

                        bundle.putLong("screenWaterMarkEs",
                                platformConfig.screenWaterMarkEs);

                        bundle.putInt("screenWaterMarkAlpha",
                                platformConfig.screenWaterMarkAlpha);
                        bundle.putInt("screenWaterFontSize",
                                platformConfig.screenWaterFontSize);
                        //是否允许共享打开
                        bundle.putBoolean("shareFilePermission",
                                PlatformApp.shareFilePermission);
                        bundle.putString("filepath", fullPath);

                        String packagesName = context.getPackageName();
                        intent_recv.putExtras(bundle);
                        intent_recv.setComponent(new ComponentName(
                                packagesName, LOActivity.class.getName()));
                        FileOperateRecord.InsertFileOperateRecord(fullPath,
                                context);
                        return intent_recv;
                    }
                } else {
                    Uri contentUri;
                    File file = new File(
                            fullPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                    } else {
                        contentUri = Uri.fromFile(file);
                    }
                    final Intent intent_recv = new Intent(
                            Intent.ACTION_EDIT, contentUri);
                    Bundle bundle = new Bundle();
                    intent_recv.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    bundle.putBoolean("isSetScreenWaterMark",
                            platformConfig.isSetScreenWaterMark);
                    bundle.putBoolean("screenWaterMarkUsedTime",
                            platformConfig.screenWaterMarkUsedTime);
                    bundle.putBoolean("screenWaterMarkUsedName",
                            platformConfig.screenWaterMarkUsedName);
                    bundle.putInt("iAllowPrint",
                            PlatformApp.iAllowPrint);

                    bundle.putBoolean("iIsUseContent",true);

                    bundle.putString("userNickName",
                            platformConfig.screenWaterMarkNickName);
                    bundle.putString("screenWaterMarkText",
                            platformConfig.screenWaterMarkText);
                    bundle.putInt("screenWaterMarkColor",
                            platformConfig.screenWaterMarkColor);

                    bundle.putLong("screenWaterMarkEs",
                            platformConfig.screenWaterMarkEs);

                    bundle.putInt("screenWaterMarkAlpha",
                            platformConfig.screenWaterMarkAlpha);
                    bundle.putInt("screenWaterFontSize",
                            platformConfig.screenWaterFontSize);
                    //是否允许共享打开
                    bundle.putBoolean("shareFilePermission",
                            PlatformApp.shareFilePermission);
                    bundle.putString("filepath", fullPath);

                    String packagesName = context.getPackageName();
                    intent_recv.putExtras(bundle);
                    intent_recv.setComponent(new ComponentName(
                            packagesName, LOActivity.class.getName()));
                    FileOperateRecord.InsertFileOperateRecord(fullPath,
                            context);
                    return intent_recv;

                }
            } else if (fileType.equals("CSV")) {
                Uri contentUri;
                getFileName2(fullPath);
                String file_new = OpenEncryptOfficeXls.csvStream2xlsxStream(fullPath);
                File file = new File(file_new);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                } else {
                    contentUri = Uri.fromFile(file);
                }
                final Intent intent_recv = new Intent(
                        Intent.ACTION_EDIT, contentUri);
                Bundle bundle = new Bundle();
                intent_recv.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                bundle.putBoolean("isSetScreenWaterMark",
                        platformConfig.isSetScreenWaterMark);
                bundle.putBoolean("screenWaterMarkUsedTime",
                        platformConfig.screenWaterMarkUsedTime);
                bundle.putBoolean("screenWaterMarkUsedName",
                        platformConfig.screenWaterMarkUsedName);
                bundle.putInt("iAllowPrint",
                        PlatformApp.iAllowPrint);

                bundle.putBoolean("iIsUseContent",true);

                bundle.putString("userNickName",
                        platformConfig.screenWaterMarkNickName);
                bundle.putString("screenWaterMarkText",
                        platformConfig.screenWaterMarkText);
                bundle.putInt("screenWaterMarkColor",
                        platformConfig.screenWaterMarkColor);

                bundle.putLong("screenWaterMarkEs",
                        platformConfig.screenWaterMarkEs);

                bundle.putInt("screenWaterMarkAlpha",
                        platformConfig.screenWaterMarkAlpha);
                bundle.putInt("screenWaterFontSize",
                        platformConfig.screenWaterFontSize);
                //是否允许共享打开
                bundle.putBoolean("shareFilePermission",
                        PlatformApp.shareFilePermission);
                bundle.putString("filepath", fullPath);

                String packagesName = context.getPackageName();
                intent_recv.putExtras(bundle);
                intent_recv.setComponent(new ComponentName(
                        packagesName, LOActivity.class.getName()));
                FileOperateRecord.InsertFileOperateRecord(fullPath, context);
                return intent_recv;
            } else if (fileType.equals("XLSM")) {


                getFileName2(fullPath);
                Uri contentUri;
                File file = new File(
                        fullPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                } else {
                    contentUri = Uri.fromFile(file);
                }
                final Intent intent_recv = new Intent(
                        Intent.ACTION_EDIT, contentUri);
                Bundle bundle = new Bundle();
                intent_recv.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                bundle.putBoolean("isSetScreenWaterMark",
                        platformConfig.isSetScreenWaterMark);
                bundle.putBoolean("screenWaterMarkUsedTime",
                        platformConfig.screenWaterMarkUsedTime);
                bundle.putBoolean("screenWaterMarkUsedName",
                        platformConfig.screenWaterMarkUsedName);
                bundle.putInt("iAllowPrint",
                        PlatformApp.iAllowPrint);

                bundle.putBoolean("iIsUseContent",true);

                bundle.putString("userNickName",
                        platformConfig.screenWaterMarkNickName);
                bundle.putString("screenWaterMarkText",
                        platformConfig.screenWaterMarkText);
                bundle.putInt("screenWaterMarkColor",
                        platformConfig.screenWaterMarkColor);

                bundle.putLong("screenWaterMarkEs",
                        platformConfig.screenWaterMarkEs);

                bundle.putInt("screenWaterMarkAlpha",
                        platformConfig.screenWaterMarkAlpha);
                bundle.putInt("screenWaterFontSize",
                        platformConfig.screenWaterFontSize);
                //是否允许共享打开
                bundle.putBoolean("shareFilePermission",
                        PlatformApp.shareFilePermission);
                bundle.putString("filepath", fullPath);

                String packagesName = context.getPackageName();
                intent_recv.putExtras(bundle);
                intent_recv.setComponent(new ComponentName(
                        packagesName, LOActivity.class.getName()));

                FileOperateRecord.InsertFileOperateRecord(fullPath, context);
                return intent_recv;
            } else if(isTBSOtherType(fileType)) {
                intent.setClass(context, FullScreenActivity.class);
                intent.putExtra("path", fullPath);
            } else if (fileType.equals("LOG")) {

                intent.setClass(context,
                        BookActivity.class);
                intent.putExtra("path", fullPath);
                intent.putExtra("name",
                        fullPath.substring(fullPath.lastIndexOf("/") + 1));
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
            } else if (fileType.equals("JPG")
                    || fileType.equals("PNG") || fileType.equals("JPEG")) {

                intent.setClass(context, MyImageViewer.class);
                // An iAllowPrint of 0 means printing is allowed; any other value, for example 1,
                // sends isAllowPrint=false.
                if (PlatformApp.iAllowPrint == 0) {
                    intent.putExtra("isAllowPrint", true);
                } else {
                    intent.putExtra("isAllowPrint", false);
                }
                intent.putExtra("shareFilePermission",
                        PlatformApp.shareFilePermission);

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

                intent.putExtra("imagePath", fullPath);

            } else if (fileType.equals("MP4") || fileType.equals("MP3")) {
                intent.setClass(context, videoViewer.class);
                intent.putExtra("Path", "file://" + fullPath);

            } else if (fileType.equals("RAR") || fileType.equals("ZIP") || fileType.equals("7Z")) {

                // The "path" extra drops the extension, as in "/c/app_read/a.zip" becoming
                // "/c/app_read/a". That is the folder optOpenFile unpacks an archive into before
                // it calls this method.
                intent.setClass(context, WeixinFileActivity.class);
                intent.putExtra("type", "Decompress");
                intent.putExtra("filetype", fileType);
                intent.putExtra("path",
                        fullPath.substring(0, fullPath.lastIndexOf(".")));
            } else {
                // Any extension that no branch above claims opens only through the share display,
                // and only with shareFilePermission.
                if (PlatformApp.shareFilePermission) { // 允许共享文件打开
                    String strFilename = getFileName2(fullPath);
                    PlatformApp.bIsShareTip = true;
                    return FileDisplayActivity.intent(context, fullPath,
                            strFilename);
                } else {
                    return null;
                }
            }

        // Shared tail for routes that only fill in the intent: they are recorded here once, with
        // the original path.
        FileOperateRecord.InsertFileOperateRecord(fullPath, context);
        return intent;
    }


	// 打开Tbs文件类型
	public static boolean isOpenTbsFileType(String fileType) {
		if (TbsFileInterfaceImpl.canOpenFileExt(fileType.toLowerCase())) {
			if ("DWG".equals(fileType) && 2 == (PlatformApp.miExt & 2)) {
				return true;
			} else if (!"DWG".equals(fileType) && 1 == (PlatformApp.miExt & 1)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Returns false for an empty deadline. Otherwise the deadline is parsed as "yyyy-MM-dd
	 * HH:mm:ss" and one day is added, so a deadline at 12:00 stays valid until 12:00 the next day.
	 * A deadline that cannot be parsed is only printed, and the count check decides.
	 */
	public static boolean isOpenTbsFile() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if ("".equals(PlatformApp.mstrDeadline)) {
				return false;
			}
			Date date = sdf.parse(PlatformApp.mstrDeadline);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			date = calendar.getTime();
			if (System.currentTimeMillis() > date.getTime()) {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A miTotalNum of 0 means no count limit. Otherwise the counter for the current mode must
		// be above zero. In offline mode miOfflineNum is first lowered to miLeftNum, for example 7
		// and 3 give 3, and this clamp stays in PlatformApp.
		if (PlatformApp.miTotalNum == 0) {
			return true;
		} else {
			if (PlatformApp.isOfflineModel == true) {
				if (PlatformApp.miOfflineNum > PlatformApp.miLeftNum) {
					PlatformApp.miOfflineNum = PlatformApp.miLeftNum;
				}
				if (PlatformApp.miOfflineNum > 0) {
					return true;
				}
			} else {
				if (PlatformApp.miLeftNum > 0) {
					return true;
				}
			}
		}

		if(platformConfig.initialize != null) {
            platformConfig.initialize.getLogger("FileBrowserCommnon").info("isOpenTbsFile is false!");
        }

		return false;

	}

    /**
     * The licence key is set on every call, and initEngine runs only when the engine is not loaded
     * yet. ret is -1 in the already-loaded case, and any non-zero ret takes the failure log line.
     */
    public static void initTbs(Context context) {
        TbsFileInterfaceImpl.setLicenseKey(PlatformApp.mstrLicenseKey);
        int ret;
        if (!TbsFileInterfaceImpl.isEngineLoaded()) {
            ret = TbsFileInterfaceImpl.initEngine(context);
        } else {
            // 引擎已加载时不再初始化
            ret = -1;
        }
        if (ret != 0) {
            if(platformConfig.initialize != null) {
                platformConfig.initialize.getLogger("X5InitUtils").info("初始化Engine失败 ret = : " + ret);
            }
        } else {
            if(platformConfig.initialize != null) {
                platformConfig.initialize.getLogger("X5InitUtils").info("初始化Engine成功" );
            }
        }
    }

	/**
	 * Only the extension after the last dot matters. The first block sets a result from useWPS,
	 * and the large condition below can then replace it with FILE_OPEN_SUCCESS.
	 */
	public static int isOpenFileType(String path) {
		int iResult;
		String suffix = path.substring(path.lastIndexOf(".") + 1);
		String fileType = suffix.toUpperCase();

        if (isWPSOpenType(fileType)){
            if((0 == platformConfig.useWPS) || (1 == platformConfig.useWPS) || (2 == platformConfig.useWPS))
            {
                iResult = FILE_OPEN_SUCCESS;
            }
            else if(3 == platformConfig.useWPS)//自动选择是否使用WPS打开
            {
				// isWPSOpenType is already true in this block, so useWPS 3 succeeds when KING_PRO
				// is installed or the type's WPSOpenType bit is clear.
				if(PlatformApp.checkPackage(PACKAGENAME_KING_PRO) || isWPSOpenType(fileType) && !isLimitedType(fileType)) {
					iResult = FILE_OPEN_SUCCESS;
                } else {
                    iResult = FILE_OPEN_NEED_WPS_PRO;
                }
            }
            else if(4 == platformConfig.useWPS)//自动选择是否使用WPS打开
            {
                // useWPS 4 accepts any of the probed packages, or a type whose WPSOpenType bit is
                // clear; otherwise it asks for an install.
                if(PlatformApp.checkPackage(PACKAGENAME_KING_PRO) ||
                        PlatformApp.checkPackage(PACKAGENAME_KING_PRO_HW) ||
                        PlatformApp.checkPackage(PACKAGENAME_KING_ENT) ||
                        PlatformApp.checkPackage(PACKAGENAME_ENT) ||
                        PlatformApp.checkPackage(PACKAGENAME) ||
                        PlatformApp.checkPackage(PACKAGENAME_ENG)){
                    iResult = FILE_OPEN_SUCCESS;
                }
				else if(isWPSOpenType(fileType) && !isLimitedType(fileType)) {
                    iResult = FILE_OPEN_SUCCESS;
                }
                else {
                    iResult = FILE_OPEN_NEED_WPS;
                }
            }
            else {
                iResult = FILE_OPEN_FAIL;
            }
        }
        else {
            iResult = FILE_OPEN_FAIL;
        }

		// Because && binds tighter than ||, the media, archive, DOC, DOCX, XLS and XLSX types
		// always succeed, DWG needs miExt bit 2, and RTF through TXT need miExt bit 1.
		// shareFilePermission makes every type succeed. So a NEED result survives only for types
		// outside this list, such as WPS with its bit set and no package installed.
		if (isTBSSupportType(fileType) || fileType.equals("LOG") ||
                fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("JPEG")
                || fileType.equals("MP4") || fileType.equals("MP3")
                || fileType.equals("RAR") || fileType.equals("ZIP") || fileType.equals("7Z")
                || fileType.equals("DOC") || fileType.equals("DOCX") || fileType.equals("XLSX") || fileType.equals("XLS")
                 || (fileType.equals("DWG") && 2 == (PlatformApp.miExt & 2)) || (fileType.equals("RTF") || fileType.equals("EPUB") || fileType.equals("CHM") || fileType.equals("PDF")
                || fileType.equals("CSV") || fileType.equals("XLSM")
				|| fileType.equals("PPT") || fileType.equals("PPTX") || fileType.equals("TXT"))
				&& 1 == (PlatformApp.miExt & 1) || PlatformApp.shareFilePermission) { // 如果文件可用TbsOffice 打开
			iResult = FILE_OPEN_SUCCESS;
		}
		return iResult;
	}


	/*
	 * 导入文件 成功返回 0 失败返回负的错误码
	 */
	public static int importLdFile(String strPath, String strTolevel,
			boolean is_delete) {
		// Reset to 0 at the start; it becomes 1 only when lddf.Df returns 0.
		PlatformApp.iFileType = 0; // 原始文档， 不做处理
		// The staging folder is created with mode 700 only when it is missing. A chmod failure is
		// printed and does not stop the import.
		File dir = new File(platformConfig.tmpDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
			try {
				ShellUtils.chmod(dir.toString(), "700");

			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The copy runs before the existence check; copyFile returns quietly for a missing source,
		// and the method then returns -1.
		File file = new File(strPath);
		File devfile = new File(dir.toString() + "/" + file.getName());
		copyFile(file.toString(), devfile.toString());
		if (file.exists()) {
			// Level, uid and gid are read from the source, not the copy, and stored in PlatformApp
			// before any check can return.
			int iLevel = lddf.GetEncFileLvl(strPath);
			PlatformApp.filelevel = iLevel;
			PlatformApp.fileuid = lddf.GetEncFileUId(strPath);
			PlatformApp.filegid = lddf.GetEncFileGId(strPath);
			if(iLevel < 0) {
				return Content.STAT_NOT_ENCPRYT_FILE;
			} else {
				if(RootDetector.isDeviceRooted()) {
					return Content.STAT_ERR_ROOTED_LD;
				}

				// 判断文件类型是否支持安全导入安全离开后进行处理
				if(platformConfig.isDencrpytFileMod == false) {
					return Content.STAT_ERR_DISABLE_DENCRYPT_MOD;
				} else {
					//如果设置的UserIdList  则在范围的内的User  UserIdList = 0 表示所有User
					if(platformConfig.isUserRight == true) {
						int uid = lddf.GetEncFileUId(strPath);
						long gid = lddf.GetEncFileGId(strPath);
						if(platformConfig.initialize != null) {
                            platformConfig.initialize.getLogger("FileBrowserCommnon")
                                    .info(devfile.getName() + " userID:" + uid + " groupID:" + gid);
                        }

                        // Any negative uid or gid aborts with STAT_ERR_GET_FILE_GROUP_ID before
                        // the allow and deny lists are consulted.
                        if(gid < 0 || uid < 0) {
                            return Content.STAT_ERR_GET_FILE_GROUP_ID;
                        }

						// A file owned by platformConfig.UserId skips all list checks. For any
						// other owner, deny entries come first: the uid or gid marked true, or any
						// entry for key 65535 in GroupNotRightsIdList, refuses the file.
						if(platformConfig.UserId != uid) {
                            Boolean uis = platformConfig.UserNotRightsIdList.get(uid);
                            Boolean gis = platformConfig.GroupNotRightsIdList.get(gid);

                            Boolean userGroupIdis = platformConfig.groupIdList.get((int)gid);
                            Boolean userIdis = platformConfig.UserIdList.get(uid);

                            if((uis != null) && (uis.booleanValue())) {
                                return Content.STAT_ERR_NO_RIGHT_READ;
                            } else if((gis != null) && (gis.booleanValue())) {
                                return Content.STAT_ERR_NO_RIGHT_READ;
                            } else if(platformConfig.GroupNotRightsIdList.get(65535) != null) {
                                return Content.STAT_ERR_NO_RIGHT_READ;
                            } else {
                                // When either allow list has entries, the file needs its gid
                                // allowed (falling back to the key 65535 entry) or its uid
                                // allowed. For example, UserIdList {7:true} with an empty
                                // groupIdList admits uid 7 and refuses uid 8. With both lists
                                // empty, only the deny checks apply.
                                if (platformConfig.groupIdList.size() > 0 || platformConfig.UserIdList.size() > 0) {
                                    if (userGroupIdis != null && userGroupIdis.booleanValue()) {

                                    } else {
                                        userGroupIdis = platformConfig.groupIdList.get(65535);
                                    }
                                    if ((userGroupIdis != null && userGroupIdis.booleanValue()) || (userIdis != null && userIdis.booleanValue())) {

                                    } else {
                                        return Content.STAT_ERR_NO_RIGHT_READ;
                                    }
                                }
                            }
                        }
                    }

                    // A level above degreeOfSecrets is refused only when isOpenDecrypLevel is on;
                    // for example, degree 2 refuses a level 3 file.
                    if (platformConfig.isOpenDecrypLevel == true) {
                        if(iLevel > platformConfig.degreeOfSecrets) {
                            return Content.STAT_ERR_SECRET_LEVEL; //安全级别大于设置的打开的安全级别
                        }
                    }

                    // Runs on the staged copy in tmpDirPath, never on the source at strPath.
                    int iResult = lddf.Df(devfile.toString());
                    if(platformConfig.initialize != null) {
                        platformConfig.initialize.getLogger("FileBrowserCommnon")
                                .info(devfile.getName() + " Decrypt Result:" + iResult);
                    }

                    if(iResult == 0) {
                        PlatformApp.iFileType = 1;
                    }

                    // With is_delete set, the method returns straight after lddf.Df, with no zone
                    // write and without deleting the staged copy. Results 3 and 4 map to
                    // STAT_ERR_LD_KEY_PASSWORD.
                    if (is_delete) {
                        if (iResult == 0) {
                            return Content.STAT_SUCCESS;
                        } else if ((iResult == 4)||(iResult == 3)) {
                            return Content.STAT_ERR_LD_KEY_PASSWORD;
                        } else {
                            return Content.STAT_ERR_LD_ENCPRYT;
                        }
                    }

                    // Only a 0 result is written into the zone at strTolevel. The staged copy is
                    // deleted whether or not that write succeeds.
                    if (iResult == 0) {
                        int iRet = PrivacyZone.jniEncryptFile(platformConfig.pFs, devfile.toString(), strTolevel);
                        devfile.delete();
                        if (iRet == PrivacyZone.jniSuccess()) {
                            return Content.STAT_SUCCESS;
                        }
                        return Content.STAT_ERR_PRIVCE_ENCPRYT;
                    } else if ((iResult == 4)||(iResult == 3)){
                        return Content.STAT_ERR_LD_KEY_PASSWORD;
                    }
                    return Content.STAT_ERR_LD_ENCPRYT; // 解密失败
                }
			}
		}

		return -1;
	}
	
	
	/*
	 * 导入密文文件 成功返回 0 失败返回负的错误码
	 */
	public static int importLdEncryFile(String strPath, String strTolevel) {
		File dir = new File(platformConfig.tmpDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
			try {
				ShellUtils.chmod(dir.toString(), "700");

			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		File file = new File(strPath);
		File devfile = new File(dir.toString() + "/" + file.getName());
		copyFile(file.toString(), devfile.toString());
		if (file.exists()) {
			int iLevel = lddf.GetEncFileLvl(strPath);
			PlatformApp.filelevel = iLevel;
			PlatformApp.fileuid = lddf.GetEncFileUId(strPath);
			PlatformApp.filegid = lddf.GetEncFileGId(strPath);
			if(iLevel < 0) {
				return Content.STAT_NOT_ENCPRYT_FILE;
			} else {
				if(RootDetector.isDeviceRooted()) {
					return Content.STAT_ERR_ROOTED_LD;
				}

				// 判断文件类型是否支持安全导入安全离开后进行处理
				if(platformConfig.isDencrpytFileMod == false) {
					return Content.STAT_ERR_DISABLE_DENCRYPT_MOD;
				} else {
					//如果设置的UserIdList  则在范围的内的User  UserIdList = 0 表示所有User
					if(platformConfig.isUserRight == true) {
						int uid = lddf.GetEncFileUId(strPath);
						long gid = lddf.GetEncFileGId(strPath);

                        if(gid < 0 || uid < 0) {
                            return Content.STAT_ERR_GET_FILE_GROUP_ID;
                        }

						if(platformConfig.UserId != uid) {
                            Boolean uis = platformConfig.UserNotRightsIdList.get(uid);
                            Boolean gis = platformConfig.GroupNotRightsIdList.get(gid);

                            Boolean userGroupIdis = platformConfig.groupIdList.get((int)gid);
                            Boolean userIdis = platformConfig.UserIdList.get(uid);

                            if((uis != null) && (uis.booleanValue())) {
                                return Content.STAT_ERR_NO_RIGHT_READ;
                            } else if((gis != null) && (gis.booleanValue())) {
                                return Content.STAT_ERR_NO_RIGHT_READ;
                            } else if(platformConfig.GroupNotRightsIdList.get(65535) != null) {
                                return Content.STAT_ERR_NO_RIGHT_READ;
                            } else {
                                if (platformConfig.groupIdList.size() > 0 || platformConfig.UserIdList.size() > 0) {
                                    if (userGroupIdis != null && userGroupIdis.booleanValue()) {

                                    } else {
                                        userGroupIdis = platformConfig.groupIdList.get(65535);
                                    }
                                    if ((userGroupIdis != null && userGroupIdis.booleanValue()) || (userIdis != null && userIdis.booleanValue())) {

                                    } else {
                                        return Content.STAT_ERR_NO_RIGHT_READ;
                                    }
                                }
                            }
                        }
                    }

                    if (platformConfig.isOpenDecrypLevel == true) {
                        if(iLevel > platformConfig.degreeOfSecrets) {
                            return Content.STAT_ERR_SECRET_LEVEL; //安全级别大于设置的打开的安全级并拒绝导入
                        }
                    }

                    int iRet = PrivacyZone.jniEncryptFile(platformConfig.pFs, devfile.toString(), strTolevel);
                    devfile.delete();

                    if (iRet == PrivacyZone.jniSuccess()) {
                        return Content.STAT_SUCCESS;
                    }
                }
			}
		}

		return -1;
	}
	
    
    
    
	// 复制单个文件
	public static void copyFile(String oldPath, String newPath) {
		try {

			File oldFile = new File(oldPath);
			if (!oldFile.exists()) { // 判断文件是否存在
				return;
			}

			try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				 FileOutputStream fs = new FileOutputStream(newPath)) {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, length);
				}
			}

		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}

	}
	
	  /**
     * 获得文件图标
     * @param fileType - 文件类型
     * @return 返回文件图标
     */
    public static int getFileImg(String fileType) {
        // Extensions no branch claims keep the unknown-file icon. Matching ignores case because
        // the type is upper-cased first.
        int img = R.drawable.ic_file_unknow;
        
        String upType = fileType.toUpperCase();
        if (upType.equals("DOC") || upType.equals("DOCX") || upType.equals("WPS")) {
            img = R.drawable.ic_file_doc;
        } else if (upType.equals("XLS") || upType.equals("XLSX") || upType.equals("ET")) {
            img = R.drawable.ic_file_xls;
        } else if (upType.equals("PPT") || upType.equals("PPTX") || upType.equals("DPS")) {
            img = R.drawable.ic_file_ppt;
        } else if (upType.equals("PDF")) {
            img = R.drawable.ic_file_pdf;
        } else if (upType.equals("TXT") || upType.equals("LOG")) {
            img = R.drawable.ic_file_text;
        } else if (upType.equals("MP4") || upType.equals("MKV") || isTBSVideoType(upType)) {
            img = R.drawable.ic_file_video;
        } else if (upType.equals("JPG") || upType.equals("PNG") || upType.equals("JPEG") 
                || upType.equals("GIF")) {
            img = R.drawable.ic_file_image;
        } else if (upType.equals("ZIP") || upType.equals("RAR") || upType.equals("7Z")) {
            img = R.drawable.ic_file_archive;
        } else if (upType.equals("SWF")) {
            img = R.drawable.ic_file_flash;
        } else if (upType.equals("MP3") || isTBSAudioType(upType)) {
            img = R.drawable.ic_file_media;
        } else if (upType.equals("APK")) {
            img = R.drawable.ic_file_apk;
        }
        
        return img;
    }

	/**
	 * 该类型是否在 WPSOpenType 中被配置为使用WPS打开
	 */
	private static boolean isLimitedType(String fileType) {
		boolean result = false;
		if(fileType.equals("TXT")) {
			result = (0x400L == (platformConfig.WPSOpenType & (0x1L<<10)))?true:false;
		} else if(fileType.equals("DOC")) {
			result = (0x1L == (platformConfig.WPSOpenType & (0x1L<<0)))?true:false;
		} else if(fileType.equals("DOCX")) {
			result = (0x2L == (platformConfig.WPSOpenType & (0x1L<<1)))?true:false;
		} else if(fileType.equals("XLS")) {
			result = (0x4L == (platformConfig.WPSOpenType & (0x1L<<2)))?true:false;
		} else if(fileType.equals("XLSX")) {
			result = (0x8L == (platformConfig.WPSOpenType & (0x1L<<3)))?true:false;
		} else if(fileType.equals("PDF")) {
			result = (0x200L == (platformConfig.WPSOpenType & (0x1L<<9)))?true:false;
		} else if(fileType.equals("PPT")) {
			result = (0x10L == (platformConfig.WPSOpenType & (0x1L<<4)))?true:false;
		} else if(fileType.equals("PPTX")) {
			result = (0x20L == (platformConfig.WPSOpenType & (0x1L<<5)))?true:false;
		} else if(fileType.equals("WPS")) {
			result = (0x40L == (platformConfig.WPSOpenType & (0x1L<<6)))?true:false;
		} else if(fileType.equals("ET")) {
			result = (0x80L == (platformConfig.WPSOpenType & (0x1L<<7)))?true:false;
		} else if(fileType.equals("DPS")) {
			result = (0x100L == (platformConfig.WPSOpenType & (0x1L<<8)))?true:false;
		} else if(fileType.equals("XLSM")) {
			result = (0x800L == (platformConfig.WPSOpenType & (0x1L<<11)))?true:false;
		}

		LogUtils.e("---isLimitedType", "result:"+result);

		return result;
	}

	/**
	 * XLSM counts only when PlatformApp.isAloneApproval is true, which decides whether XLSM enters
	 * the external-package branch of getFileIntent.
	 */
	private static boolean isWPSOpenType(String fileType) {
		return ((fileType.equals("TXT") || fileType.equals("DOC") ||
				fileType.equals("DOCX") || fileType.equals("XLS") || fileType.equals("XLSX")
				||fileType.equals("PDF")|| fileType.equals("PPT") || fileType.equals("PPTX")
				|| fileType.equals("WPS") || fileType.equals("ET") || fileType.equals("DPS"))
				|| (fileType.equals("XLSM") && PlatformApp.isAloneApproval)) ? true : false;
	}

    /**
     * Union of the video, audio and other lists. isOpenFileType uses it to admit these types
     * without checking miExt.
     */
    private static boolean isTBSSupportType(String fileType) {
        boolean isVideoType = isTBSVideoType(fileType);
        boolean isAudioType = isTBSAudioType(fileType);
        boolean isOtherType = isTBSOtherType(fileType);

        return isVideoType || isAudioType || isOtherType;
    }


    private static boolean isTBSVideoType(String fileType) {
        String type = fileType.toLowerCase();
        return type.equals("mp4") || type.equals("3gp")
                || type.equals("rm") || type.equals("mov")
                || type.equals("mkv") || type.equals("f4v")
                || type.equals("webm") || type.equals("ts")
                || type.equals("ogv") || type.equals("m3u8")
                || type.equals("asf");
    }

    private static boolean isTBSAudioType(String fileType) {
        String type = fileType.toLowerCase();
        return type.equals("mp3") || type.equals("flac")
                || type.equals("aac") || type.equals("ogg")
                || type.equals("m4r") || type.equals("m4a")
                || type.equals("amr");
    }

    private static boolean isTBSOtherType(String fileType) {
        String type = fileType.toLowerCase();
        return type.equals("htm") || type.equals("html")
                || type.equals("gif") || type.equals("log");
    }

	/**
	 * DOC and DOCX depend on strOpenWord, XLS and XLSX on strOpenExcel, and PPT and PPTX on
	 * strOpenPpt. A non-empty string selects the handler, and every other extension gets false.
	 */
	private static boolean isMicrosoftFileType(String fileType) {
		boolean isMSOpenType = false;
		if (!fileType.equals("DOC") && !fileType.equals("DOCX")) {
			if (fileType.equals("XLS") || fileType.equals("XLSX")) {
				if(PlatformApp.strOpenExcel.length() != 0) {
					isMSOpenType = true;
				}
			} else if (fileType.equals("PPT") || fileType.equals("PPTX")) {
				if(PlatformApp.strOpenPpt.length() != 0) {
					isMSOpenType = true;
				}
			}
		} else {
			if(PlatformApp.strOpenWord.length() != 0) {
				isMSOpenType = true;
			}
		}

		return isMSOpenType;
	}

	private static boolean isTBSFileType(String fileType) {
		String type = fileType.toLowerCase();
		return type.equals("ppt") || type.equals("pptx") ||
				type.equals("txt");
	}

	/**
	 * Returns the per-type flag from platformConfig for the seven listed office and text types,
	 * and false for anything else.
	 */
	private static boolean isDownedTBS(String fileType) {
		String type = fileType.toLowerCase();
		if(type.equals("ppt")) {
			return platformConfig.isTBS_ppt;
		} else if(type.equals("pptx")) {
			return platformConfig.isTBS_pptx;
		} else if(type.equals("doc")) {
			return platformConfig.isTBS_doc;
		} else if(type.equals("docx")) {
			return platformConfig.isTBS_docx;
		} else if(type.equals("xls")) {
			return platformConfig.isTBS_xls;
		} else if(type.equals("xlsx")) {
			return platformConfig.isTBS_xlsx;
		} else if(type.equals("txt")) {
			return platformConfig.isTBS_txt;
		}

		return false;
	}

	/**
	 * 第三方应用 打开文件
	 */
	public static Intent optOpenFile(final Context context, String fullPath) {
		File pathTemp = new File(PlatformApp.getAppContext().getCacheDir().getPath() + "/app_read/");
		File file = new File(fullPath);
		String fileType = fullPath.substring(fullPath.lastIndexOf(".") + 1);
		Intent intent = null;
		PlatformApp.iFileType = 0; // 原始文档， 不做处理

		// 清空解密后临时目录
		PlatformUtils.deletePath(pathTemp.toString());

		if (!pathTemp.exists()) {
			pathTemp.mkdirs();
			try {
				ShellUtils.chmod(pathTemp.toString(),
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "700" : "711");

			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		String devPath = pathTemp.toString() + "/" + file.getName();
		// Only the extension of devPath is inspected, so this check can run before the decrypted
		// copy exists.
		int iResult = isOpenFileType(devPath);

		// 使用策略解密编辑后的文件
		int iZoneDecryptRet = PrivacyZone.jniDecryptFile(platformConfig.pFs, fullPath,
				devPath);

		if(FILE_OPEN_NEED_WPS_PRO == iResult)
		{
			PlatformApp.hanlder.post(new Runnable()
			{
				public void run()
				{
					Toast.makeText(context,Content.getContent(context, Content.STAT_ERR_OPEN_TYPE_NEED_WPS_PRO), Toast.LENGTH_SHORT).show();
				}
			});

			return null;
		}
		else if(FILE_OPEN_NEED_WPS == iResult)
		{
			PlatformApp.hanlder.post(new Runnable()
			{
				public void run()
				{
					Toast.makeText(context,Content.getContent(context, Content.STAT_ERR_OPEN_TYPE_NEED_WPS), Toast.LENGTH_SHORT).show();
				}
			});

			return null;
		}

		if (iResult == FILE_OPEN_SUCCESS && iZoneDecryptRet == PrivacyZone.jniSuccess()) {

			try {
				// The fresh copy is made owner read-write while it is inspected and possibly
				// unpacked; it becomes read-only once an intent exists.
				ShellUtils.chmod(devPath, "600");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			int iLevel = lddf.GetEncFileLvl(devPath);
			PlatformApp.filelevel = iLevel;
			PlatformApp.fileuid = lddf.GetEncFileUId(devPath);
			PlatformApp.filegid = lddf.GetEncFileGId(devPath);
			if(platformConfig.initialize != null) {
                platformConfig.initialize.getLogger("FileBrowserCommnon")
                        .info(devPath + " userID:" + PlatformApp.fileuid + " groupID:" + PlatformApp.filegid);
            }
			// A negative level marks a file without a level header. The Util share or edit config
			// is chosen from iEditEncryptFile, and an intent is built straight away. An archive is
			// first unpacked into a folder named like the file without its extension, and unpack
			// errors are only printed.
			if(iLevel < 0) {//非密集文档
                if (PlatformApp.iEditEncryptFile == 1) {
                    Util.setWPSConfigEditMode(context);
                } else {
                    Util.setWPSConfig_SHARE(context);
                }

                if(fileType.equals("rar")) {
                    String orgPath = devPath.substring(0, devPath.lastIndexOf("."));
                    try {
                        DecompressionFile.unCompressRar(new File(devPath), orgPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent = getFileIntent(context, devPath);

                    if(intent == null) {
                        return null;
                    }
                } else if(fileType.equals("zip")) {
                    String orgPath = devPath.substring(0, devPath.lastIndexOf("."));
                    try {
                        DecompressionFile.unCompressZip(devPath, orgPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    intent = getFileIntent(context, devPath);

                    if(intent == null) {
                        return null;
                    }
                } else if(fileType.equals("7z")) {
                    String orgPath = devPath.substring(0, devPath.lastIndexOf("."));
                    try {
                        File dirFile = new File(orgPath);
                        DecompressionFile.unCompress7Zip(new File(devPath), dirFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    intent = getFileIntent(context, devPath);
                    if(intent == null) {
                        return null;
                    }
                } else {
                    intent = getFileIntent(context, devPath);
                }
            }

            // The root, mode, id and level checks below also run for files with a negative level,
            // so they can still discard an intent that was already built.
            if (RootDetector.isDeviceRooted()) {
                PlatformApp.hanlder.post(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(context,Content.getContent(context, -14), Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            // 判断文件类型是否支持安全导入安全离开后进行处理
            if(platformConfig.isDencrpytFileMod == false)
            {
                PlatformApp.hanlder.post(new Runnable()
                {
                    public void run()
                    {

                        Toast.makeText(context,Content.getContent(context, -14), Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            // Only a positive level requires the embedded uid and gid; a level of 0 skips this
            // check.
            if(iLevel > 0) {
                int uid = lddf.GetEncFileUId(devPath);

                long gid = lddf.GetEncFileGId(devPath);
                if(gid < 0 || uid < 0) {
                    PlatformApp.hanlder.post(new Runnable()
                    {
                        public void run()
                        {
                            Toast.makeText(context,Content.getContent(context, -14), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
            }

            if (platformConfig.isOpenDecrypLevel == true) {
                if(iLevel > platformConfig.degreeOfSecrets) {
                    PlatformApp.hanlder.post(new Runnable()
                    {
                        public void run()
                        {
                            Toast.makeText(context,Content.getContent(context, -14), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
            }

            int iDfResult = lddf.Df(devPath);
            if(platformConfig.initialize != null) {
                platformConfig.initialize.getLogger("FileBrowserCommnon")
                        .info(devPath + " Decrypt Result:" + iZoneDecryptRet);
            }

            // A 0 result marks the file as iFileType 1 and rebuilds the intent with the same
            // config and unpack steps, replacing any intent from the negative-level path.
            if (iDfResult == 0) {
                PlatformApp.iFileType = 1;
                if (PlatformApp.iEditEncryptFile == 1) {
                    Util.setWPSConfigEditMode(context);
                } else {
                    Util.setWPSConfig_SHARE(context);
                }

                if (fileType.equals("rar")) {
                    String orgPath = devPath.substring(0, devPath.lastIndexOf("."));
                    try {
                        DecompressionFile.unCompressRar(new File(devPath), orgPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent = getFileIntent(context, devPath);

                    if(intent == null) {
                        return null;
                    }
                } else if (fileType.equals("zip")) {
                    String orgPath = devPath.substring(0, devPath.lastIndexOf("."));
                    try {
                        DecompressionFile.unCompressZip(devPath, orgPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent = getFileIntent(context, devPath);

                    if(intent == null) {
                        return null;
                    }
                } else if(fileType.equals("7z")) {
                    String orgPath = devPath.substring(0, devPath.lastIndexOf("."));
                    try {
                        File dirFile = new File(orgPath);
                        DecompressionFile.unCompress7Zip(new File(devPath), dirFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    intent = getFileIntent(context, devPath);
                    if(intent == null) {
                        return null;
                    }
                } else {
                    intent = getFileIntent(context, devPath);
                }
            }

            if(intent == null)
			{
				return null;
			}

			// This second root check uses a different message from the one above.
			if (RootDetector.isDeviceRooted()) {
				PlatformApp.hanlder.post(new Runnable()
				{
					public void run()
					{
						Toast.makeText(context,context.getString(R.string.rootNotAllowed), Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}

			
            
			// From Android N the copy becomes owner read-only (400); before that it is
			// world-readable (444) for the external viewer.
			if (iZoneDecryptRet == PrivacyZone.jniSuccess()) {

                try {
                    ShellUtils.chmod(devPath,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "400" : "444");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
			return intent;
		} else {
            return null;
		}

	}

	/**
	 * Decrypts into the same "app_read" folder as optOpenFile, but does not clear it first. The
	 * returned uri holds only the file name under the "filebrowser.content" authority, and the
	 * call returns null when decryption fails.
	 */
	public static Uri chooserFile(final Context context, String fullPath) {
        File pathTemp = new File(PlatformApp.getAppContext().getCacheDir().getPath() + "/app_read/");
        File file = new File(fullPath);

        if (!pathTemp.exists()) {
            pathTemp.mkdirs();
            try {
                ShellUtils.chmod(pathTemp.toString(), "700");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int nRes = PrivacyZone.jniDecryptFile(platformConfig.pFs, fullPath, pathTemp.toString()+"/"+file.getName());

        if(nRes == PrivacyZone.jniSuccess()) {
            File tmp = new File(pathTemp.toString()+"/"+file.getName());
            String name = tmp.getName();

            Uri uri = Uri.parse("content://com.jalbero.mobileplatform.filebrowser.content/" + name);
            return uri;
        }

        return null;
    }

    /**
     * 判断文件名在policy 分区下是否存在冲突
     * @param strSrcFile - 源文件路径
     * @param suffix - 冲突时加在文件名中的标识
     * @return 不存在冲突返回源文件路径，存在冲突则返回加后缀的new文件路径
     */
    public static String filenameConflict4Privacy(String strSrcFile, String suffix) {
        String encodePath = PrivacyZone.jniEncode(platformConfig.pFs, strSrcFile);
        File f = new File(encodePath);

        if (suffix == null)
            suffix = "";
        if (!f.exists())
            return strSrcFile;
        else {
            String subName, dstFile;
            String extension = "";
            int dot_index = strSrcFile.lastIndexOf(".");
            if (dot_index >= 0) {
                subName = strSrcFile.substring(0, strSrcFile.lastIndexOf("."));
                extension = strSrcFile.substring(strSrcFile.lastIndexOf("."));
            } else {
                subName = strSrcFile;
            }
            for (int count = 1; ; count++) {
                dstFile = subName + "-" + suffix + "-" + count + extension;
                encodePath = PrivacyZone.jniEncode(platformConfig.pFs, dstFile);
                f = new File(encodePath);
                if(!f.exists())
                    break;
            }

            return dstFile;
        }
    }

    /**
     * 判断文件名在真实文件系统下是否存在冲突
     * @param strSrcFile - 源文件路径
     * @return 不存在冲突返回源文件路径，存在冲突则返回加后缀的new文件路径
     */
    public static String filenameConflict4Device(String strSrcFile) {
        File f = new File(strSrcFile);

        if (!f.exists())
            return strSrcFile;
        else {
            String subName, dstFile;
            String suffix = "";

            int dot_index = strSrcFile.lastIndexOf(".");
            if (dot_index >= 0) {
                subName = strSrcFile.substring(0, strSrcFile.lastIndexOf("."));
                suffix = strSrcFile.substring(strSrcFile.lastIndexOf("."));
            } else {
                subName = strSrcFile;
            }
            for (int count = 1; ; count++) {
                dstFile = subName + "-" +  count + suffix;
                f = new File(dstFile);
                if(!f.exists())
                    break;
            }

            return dstFile;
        }
    }

    /**
     * 获取字符串文件的文件名
     * @param dir - 文件完整目录
     * @return 返回文件名
     */
    public static String getFileName2(String dir) {
        int start = dir.lastIndexOf("/");
        int end = dir.length();
        if (start != -1 && end != -1) {
            return dir.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * Writes a bundled raw template that matches the extension, ignoring case, to "<path without
     * extension>_<0..99>.<ext>", for example "/c/app_read/r_42.docx". The real file's bytes are
     * not copied. filePath must contain a dot, or substring(0, -1) throws.
     */
    public static String GetWpsMockDocument(Context context, String filePath) {
        String postfix = filePath.substring(filePath.lastIndexOf(".") + 1);
        String tmpPath = filePath.substring(0, filePath.lastIndexOf("."));
        String strRandom = String.valueOf(new Random().nextInt(100));

        String RandomPath = tmpPath + "_" + strRandom + "." + postfix;
        InputStream is = null;
        OutputStream ou = null;

        try {
            if("ppt".equals(postfix.toLowerCase())){
                is = context.getResources().openRawResource(R.raw.tmpppt);
            } else if("pptx".equals(postfix.toLowerCase())){
                is = context.getResources().openRawResource(R.raw.tmppptx);
            } else if("xls".equals(postfix.toLowerCase())){
                is = context.getResources().openRawResource(R.raw.tmpxls);
            } else if("xlsx".equals(postfix.toLowerCase())){
                is = context.getResources().openRawResource(R.raw.tmpxlsx);
            } else if("doc".equals(postfix.toLowerCase())){
                is = context.getResources().openRawResource(R.raw.tmpdoc);
            } else if("docx".equals(postfix.toLowerCase())){
                is = context.getResources().openRawResource(R.raw.tmpdocx);
            }

            // Append mode means that if the random name already exists, the template bytes are
            // added to the end of that file.
            ou = new FileOutputStream(RandomPath, true);

            if (is != null) {
                byte[] buffer = new byte[is.available()];
                int len = 0;
                // 开始读取
                while ((len = is.read(buffer)) != -1) {
                    ou.write(buffer, 0, len);
                }
                //关闭
                is.close();
            } else{
                // Extensions with no matching template get this fixed three-byte string instead.
                String str = "111";
                ou.write(str.getBytes(), 0, 3);
            }

            ou.flush();
            ou.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                if (ou != null) {
                    ou.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        // The path is returned even after a caught IO error, so the caller may get a file that is
        // missing or incomplete.
        return RandomPath;
    }
}
