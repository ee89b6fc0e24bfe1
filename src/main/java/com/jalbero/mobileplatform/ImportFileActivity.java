/*
 * Receives files that other apps hand over through VIEW or SEND intents, turns the file: or
 * content: reference into a local path, and passes it on for import. A resolved path is parked in
 * platformConfig.g_szPathFile and the Launcher is started. When an instance of this activity
 * resumes without having handled a VIEW or SEND intent, onResume picks the parked path up and
 * forwards it to FileBrowser through ToImportFile, which clears the shared fields so the file is
 * imported once. Content that is neither a media nor an email attachment URI is first copied into
 * platformConfig.tmpDataPath, and failures show a toast and finish the activity.
 */
package com.jalbero.mobileplatform;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.filebrowser.FileBrowser;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImportFileActivity extends Activity {

    /**
     * Wraps the base context with the one LanguageUtil.setLocal returns before anything else uses
     * it, so strings loaded by this activity, such as the toasts below, come from that context's
     * resources.
     */
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LanguageUtil.setLocal(baseContext));
    }

    /**
     * 导入Intent中的返回值pathFile
     */
    private String pathFile = "";
    /**
     * 索引是否从外部导入文件
     */
    private boolean bIsOpenACTION_VIEW = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A non-null bundle means the system is recreating this activity; the flags are reset and
        // the app's own launch intent is started with CLEAR_TOP, yet onCreate keeps running
        // afterward rather than returning.
        if (savedInstanceState != null) {
            //由于重启会重新进入HomeMain导致与当前打开的界面重合，所以这里要特殊处理
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importfile);
        //只对登录用户有效
        if (!PlatformApp.isRightfulLogin) {
            ToastUtil.showError(this, this.getString(R.string.logBackin));
            finish();
            return;
        }

        // On Android 11 and later with m_bIsHuaWei set, import needs all-files access; without it
        // a local ACTION_Environment broadcast is sent and the activity quits before reading the
        // intent.
        if (platformConfig.m_bIsHuaWei && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(UpdateReceiver.ACTION_Environment));
                ToastUtil.showError(this, "为了正常使用我们需要获取所有文件管理权限，设置完成之后需要重新注销登录！");
                finish();
                return;
            }
        }

        Intent it = super.getIntent();
        String action = it.getAction();
        Bundle bd = it.getExtras();

        // Only VIEW and SEND intents are handled here; for any other action onCreate ends after
        // the login and permission checks and onResume decides what happens.
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            bIsOpenACTION_VIEW = true;
            //其他的应用程序的调用
            Uri uri = it.getData();
            // For VIEW the reference comes from the intent data, so pathFile starts as that URI's
            // string form and is null when the intent carries no data.
            pathFile = it.getDataString();
            if (Intent.ACTION_SEND.equals(action)) {
                if (bd.containsKey(Intent.EXTRA_STREAM)) {
                    try {
                        // 分享的文件在 EXTRA_STREAM 中（没有 data），下面按这个 Uri 读取
                        uri = (Uri) bd.getParcelable(Intent.EXTRA_STREAM);
                        // For SEND the EXTRA_STREAM URI replaces both uri and pathFile, and every
                        // later branch reads from it.
                        this.pathFile = uri.toString();
                        Log.i("---ImportFileActivity", "uri_pathFile:" + pathFile);
                    } catch (Exception e) {
                        Log.e("---ImportFileActivity", e.toString());
                    }
                }
            }

            if (pathFile == null) {
                Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            //格式：file:///mnt/sdcard/Jalbero/dscs/Data/Tmp/文件.doc
            if (pathFile.indexOf("file:/") < 0) {
                // The scheme is matched with indexOf, so the marker may appear anywhere in the
                // string; a reference holding neither file:/ nor content:/ is rejected.
                if (pathFile.indexOf("content:/") < 0) {
                    Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // 处理从图库应用导入
                if (!pathFile.startsWith("content://media/")) {
                    // 处理从邮件导入
                    if (!pathFile.startsWith("content://com.android.email.attachmentprovider/")) {
                        // 通过流导入
                        ContentResolver cr = this.getContentResolver();
                        // Any other content provider is read through a file descriptor, and the
                        // bytes are copied into platformConfig.tmpDataPath so the rest of the
                        // import sees a plain local path.
                        LogUtils.d("---ImportFileActivity", "pathFile:" + pathFile);
                        ParcelFileDescriptor pfd = null;
                        try {
                            if (uri == null) {
                                ToastUtil.showError(getBaseContext(), this.getString(R.string.filePathError));
                                finish();
                            } else {
                                pfd = cr.openFileDescriptor(uri, "r");
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } catch (SecurityException se) {
                            se.printStackTrace();
                            ToastUtil.showError(getBaseContext(), this.getString(R.string.securityEx));
                            finish();
                            return;
                        }
                        // pfd is null either when uri was null, in which case finish() already ran
                        // and isFinishing() prevents a second toast, or when the resolver returned
                        // no descriptor.
                        if (pfd == null) {
                            if (!isFinishing()) {
                                Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            return;
                        }
                        Cursor returnCursor = null;
                        String pathName = "";
                        try {
                            // 获取文件名，用于将需要导入的文件拷贝到临时目录
                            returnCursor = cr.query(uri, null, null, null, null);
                            // DISPLAY_NAME gives the name shown by the providing app; if it is
                            // null the URI's last path segment is used, or an empty string when
                            // there is none.
                            int nameIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                            returnCursor.moveToFirst();
                            pathName = returnCursor.getString(nameIndex);
                            if (pathName == null) {
                                pathName = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                pfd.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } finally {
                            if (returnCursor != null) {
                                returnCursor.close();
                            }
                        }
                        if (pathName != null) {
                            // File.getName keeps only the text after the last separator, so
                            // ../docs/a.doc becomes a.doc and the copy lands directly inside
                            // tmpDataPath; an empty result, . or .. leaves no usable file name and
                            // ends the import.
                            pathName = new File(pathName).getName();
                            if (pathName.isEmpty() || ".".equals(pathName) || "..".equals(pathName)) {
                                try {
                                    pfd.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                        }
                        // 临时目录在登录时被清除，拷贝前重新建立
                        new File(platformConfig.tmpDataPath).mkdirs();
                        // From here pathFile no longer holds the URI but the local copy's path,
                        // for example tmpDataPath followed by /a.doc.
                        pathFile = platformConfig.tmpDataPath + "/" + pathName;

                        returnCursor.close();
                        // The input stream reads from the descriptor held by pfd; on each exit
                        // below both are closed, together with the output once it has been opened.
                        FileInputStream input = new FileInputStream(pfd.getFileDescriptor());
                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(pathFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            try {
                                input.close();
                                pfd.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        // Bytes are copied in 1 KB chunks until read reports end of stream with
                        // -1; a read or write error drops the import, and the finally block still
                        // closes all three handles.
                        byte[] buf = new byte[1024];
                        try {
                            int bytesRead;
                            while ((bytesRead = input.read(buf)) != -1) {
                                output.write(buf, 0, bytesRead);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } finally {
                            try {
                                output.close();
                                input.close();
                                pfd.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // 从邮件导入=>处理
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Email attachment URIs are resolved by reading the MediaStore DATA column
                        // of the first row as a path on the device; any failure, including a
                        // missing column, ends the import.
                        Cursor cursor = null;
                        try {
                            cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null); // 从系统表中查询指定Uri对应的文件
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            pathFile = cursor.getString(columnIndex); // 获取文件路径

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }

                } else {
                    // 从图库导入=>处理
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Media store URIs are resolved the same way, taking the DATA column of the
                    // first row as the picture's local path.
                    Cursor cursor = null;
                    try {
                        cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null); // 从系统表中查询指定Uri对应的照片
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        pathFile = cursor.getString(columnIndex); // 获取照片路径

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } else {
                pathFile = pathFile.substring(7, pathFile.length());
                pathFile = Uri.decode(pathFile);
            }


            // The DATA column can yield null or an empty string, so every branch meets this last
            // check before the path is handed on.
            if ((pathFile == null) || ("".equals(pathFile))) {
                Toast.makeText(getBaseContext(), this.getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            Intent intent = new Intent(this, Launcher.class);
            // The launch type and path are stored in platformConfig, where onResume reads the path
            // back; the Launcher itself only receives the ACTION_OUT_OPT action and the OUT_OPT
            // extra.
            platformConfig.g_szAppLaunchType = "IMPORT";
            platformConfig.g_szPathFile = pathFile;// 返回要导入的文件名
            intent.setAction("ACTION_OUT_OPT");
            intent.putExtra("OUT_OPT", "OPERATION");

            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        /* 此方法必须要判断是否为首次运行，如果与自身无关即正常运行，会与契合HomeMain中的逻辑冲突 */
        if (!bIsOpenACTION_VIEW) {
            // A path parked in platformConfig.g_szPathFile is forwarded to the file browser only
            // while g_bIsLockScreen is false; with no parked path the activity simply stays open.
            if (!platformConfig.g_bIsLockScreen && platformConfig.g_szPathFile != null && !platformConfig.g_szPathFile.isEmpty()) {
                //把变量放到本界面以便于复用代码
                pathFile = platformConfig.g_szPathFile;
                ToImportFile();
            }
        }
    }

    /**
     * 跳转到文件浏览器界面
     */
    private void ToImportFile() {
        //因为当前操作是已经进行了的所以这里重置就行了；
        platformConfig.g_bIsLockScreen = false;
        // The shared launch type and path are cleared before FileBrowser starts, so a later
        // onResume finds nothing parked and the same file is not imported twice; the local
        // pathFile keeps the value for the extras.
        platformConfig.g_szAppLaunchType = null;
        platformConfig.g_szPathFile = null;
        Log.i("whd", pathFile);
        Intent importIntent = new Intent();
        importIntent.setClass(this, FileBrowser.class);
        importIntent.putExtra("OPT_TYPE", "IMPORT");// 导入标志
        importIntent.putExtra("ImportFliePath", pathFile);// 要导入的文件路径
        // OPT_TYPE marks the request as an import, and the file name is the path's last segment as
        // returned by getFileName.
        importIntent.putExtra("ImportFileName", getFileName(pathFile));
        startActivity(importIntent);
        finish();
    }


    public String getFileName(String pathandname) {


        // Returns the text after the last slash, for example c.doc for /a/b/c.doc, or an empty
        // string when the path ends in a slash; without any slash it returns null, since end is
        // the length and never -1.
        int start = pathandname.lastIndexOf("/");

        int end = pathandname.length();

        if (start != -1 && end != -1) {

            return pathandname.substring(start + 1, end);

        } else {
            return null;

        }

    }

}
