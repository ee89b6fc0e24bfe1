/*
 * Receives files that other apps hand to this app and opens them through the platform's own
 * handling. For a view or send intent, onCreate turns the incoming file or content URI into a
 * local path. When a provider gives no path, it copies the provider's stream into the temporary
 * data folder. It then stores that path in shared platformConfig and PlatformApp fields, starts
 * Launcher and finishes. When the activity resumes without such an intent and a shared path is
 * waiting, ToOpenFile checks the file's type on a worker thread, imports or copies it into the
 * temp folder and unpacks archives. It then posts one of the UI runnables, which starts a viewer
 * or shows a message and finishes the activity.
 */
package com.jalbero.mobileplatform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.filebrowser.Content;
import com.jalbero.mobileplatform.filebrowser.DecompressionFile;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OpenFileActivity extends Activity {
    /**
     * Holds the file being handled: first the raw URI string from the intent, later replaced by a
     * local file path once the URI has been resolved.
     */
    private String pathFile;
    /**
     * Created inside ToOpenFile on the thread that calls it, which is the UI thread when called
     * from onResume. The worker thread's posts therefore run on the UI thread.
     */
    private Handler handler;
    /**
     * Loading dialog built in onCreate. ToOpenFile shows it, and each runnable posted back hides
     * it before finishing the activity.
     */
    private Dialog waitDialog;
    /**
     * Set when onCreate took the view/send/data route. onResume then skips ToOpenFile, so one
     * launch does not both hand off to Launcher and open the file itself.
     */
    private boolean bIsOpenACTION_VIEW = false;
    /**
     * Viewer intent built by the worker thread in ToOpenFile and read afterwards by doOpenFile on
     * the UI thread; null means no viewer intent could be built for the file.
     */
    Intent openIntent = null;

    /**
     * Runs on the UI thread after the worker has prepared openIntent. It starts the viewer, or
     * shows an alert when there is no intent, and then finishes the activity.
     */
    Runnable doOpenFile = new Runnable() {
        @Override
        public void run() {
            if (waitDialog.isShowing()) {
                waitDialog.hide();
            }

            if (null != openIntent) {
                try {
                    if (null != platformConfig.initialize)
                        platformConfig.initialize.getLogger("FileBrowserCommnon").info("doOpenFile Open file!");
                    // If no activity accepts the intent, the catch below logs the error and shows
                    // the share-file note. When PlatformApp.IsNotInstell is set, it also shows the
                    // installMicrosoft toast.
                    startActivity(openIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != platformConfig.initialize)
                        platformConfig.initialize.getLogger("FileBrowserCommnon").info("doOpenFile Exception:" + e.toString());
                    CustomUtil.shareFileNote(OpenFileActivity.this);
                    if (PlatformApp.IsNotInstell) {
                        Toast.makeText(getBaseContext(), getString(R.string.installMicrosoft), Toast.LENGTH_SHORT).show();
                    }
                }

                // The intent is kept after the attempt only while PlatformApp.shareFilePermission
                // is true; otherwise it is cleared here.
                if (!PlatformApp.shareFilePermission) {
                    openIntent = null;
                }
            } else {
                if (null != platformConfig.initialize)
                    platformConfig.initialize.getLogger("FileBrowserCommnon").info("doOpenFile Open fail!");
                PlatformUtils.showAlert(OpenFileActivity.this, getString(R.string.openFilefail));
            }

            finish();
        }
    };

    /**
     * Posted when the file was prepared but getFileIntent returned no intent for its type. It
     * hides the loader, reports the unsupported type and finishes.
     */
    Runnable doToastCanotOpenFile = new Runnable() {
        @Override
        public void run() {
            if (waitDialog.isShowing()) {
                waitDialog.hide();
            }

            Toast.makeText(getBaseContext(), getString(R.string.notOpenType), Toast.LENGTH_SHORT).show();

            finish();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtils.e("---OpenFileActivity", "attachBaseContext");
        // Wraps the base context with LanguageUtil.setLocal before the activity uses it, so
        // getString calls in this class resolve through the wrapped context's locale.
        Context context = LanguageUtil.setLocal(newBase);//修改语言
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e("---OpenFileActivity", "onCreate");

        // 从保存的状态恢复时，重新从启动入口打开应用
        if (savedInstanceState != null) {
            // When the system recreates this activity from saved state, the session counts as
            // lost. Login is cleared, the app lock is disabled and the app's launch entry is
            // started with CLEAR_TOP, while this onCreate still continues below.
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent2 = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_openfile);

        // Every route below needs a valid login. Without one the activity reports it and closes
        // before reading the intent.
        if (!PlatformApp.isRightfulLogin) {
            ToastUtil.showError(this, getString(R.string.logBackin));
            finish();
            return;
        }

        // On devices flagged m_bIsHuaWei with Android 11 or later, all-files access is required.
        // If it is missing, a local broadcast with UpdateReceiver.ACTION_Environment is sent, an
        // error toast is shown and the activity closes without opening anything.
        if (platformConfig.m_bIsHuaWei) {
            // 判断是否是 Android 11 (R) 及以上的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 判断是否具有所有文件的访问权限，没有就让用户赋予申请
                if (!Environment.isExternalStorageManager()) {//没有获得所有文件访问权限
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(UpdateReceiver.ACTION_Environment));
                    ToastUtil.showError(this, "为了正常使用我们需要获取所有文件管理权限，设置完成之后需要重新注销登录！");

                    finish();
                    return;
                }
            }
        }

        LogUtils.e("---OpenFileActivity", "isRightfulLogin");

        // The dialog is created only after the early exits above. ToOpenFile and the runnables
        // that use it depend on onCreate having reached this point.
        waitDialog = DialogFactory.getLoadingDialog(this);
        Intent intents = getIntent();
        String action = intents.getAction();
        Bundle extras = intents.getExtras();
        LogUtils.e("---OpenFileActivity", "intents" + intents);
        LogUtils.e("---OpenFileActivity", "action" + action);

        if (null != platformConfig.initialize)
            platformConfig.initialize.getLogger("FileBrowserCommnon").info("intents:" + intents);
        if (null != platformConfig.initialize)
            platformConfig.initialize.getLogger("FileBrowserCommnon").info("action:" + action);

        // A data string alone also qualifies, so an intent with any action that carries a URI is
        // treated like a view request.
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action) || intents.getDataString() != null) {
            LogUtils.e("---OpenFileActivity", "bIsOpenACTION_VIEW");
            bIsOpenACTION_VIEW = true;
            Uri uri = intents.getData();
            pathFile = intents.getDataString();
            // For a send intent the file arrives in EXTRA_STREAM rather than in the data, so that
            // URI replaces pathFile. A failed cast or a missing value is only logged, and the
            // earlier value stays.
            if (Intent.ACTION_SEND.equals(action) && extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                try {
                    Uri uri1 = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);

                    pathFile = uri1.toString();

                    if (null != platformConfig.initialize)
                        platformConfig.initialize.getLogger("FileBrowserCommnon").info("pathFile:" + pathFile);
                    Log.i("---OpenFileActivity", "uri_pathFile:" + pathFile);
                } catch (Exception e) {
                    Log.e("---OpenFileActivity", e.toString());
                }
            }
            // Neither the intent data nor a stream gave a URI, so there is nothing to open.
            if (pathFile == null) {
                LogUtils.e("---OpenFileActivity", "文件不存在");
                Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                LogUtils.e("---OpenFileActivity", "文件存在");

                Cursor cursor = null;
                ParcelFileDescriptor descriptor = null;
                // A string containing file:/ is handled in the last else branch by slicing.
                // Everything else must be a content URI, which the code below resolves according
                // to its provider.
                if (pathFile.indexOf("file:/") < 0)
                {
                    if (null != platformConfig.initialize)
                        platformConfig.initialize.getLogger("FileBrowserCommnon").info("pos < 0");
                    LogUtils.e("---OpenFileActivity", "pos < 0");
                    // Neither file:/ nor content:/ appears, so the URI is not a form this activity
                    // can resolve and it closes.
                    if (pathFile.indexOf("content:/") < 0) {
                        Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }

                    // 媒体库的 Uri 形如 content://media/...
                    if (!pathFile.startsWith("content://media/")) {
                        if (!pathFile.startsWith("content://com.android.email.attachmentprovider/")) {
                            try {
                                // uri is the intent's data, not the EXTRA_STREAM URI read above.
                                // When it is null, the provider cannot be read and the activity
                                // stops with a path error.
                                if (null == uri) {
                                    Toast.makeText(getBaseContext(), getString(R.string.filePathError), Toast.LENGTH_SHORT).show();
                                    finish();
                                    return;
                                }

                                // 以只读模式打开
                                descriptor = getContentResolver().openFileDescriptor(uri, "r");
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                                Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            } catch (SecurityException e2) {
                                e2.printStackTrace();
                                ToastUtil.showError(getBaseContext(), getString(R.string.securityEx));
                                finish();
                                return;
                            }

                            // openFileDescriptor can return null instead of throwing, and that
                            // case is treated as a missing file.
                            if (descriptor == null) {
                                Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                            // The provider's display name becomes the local file name; when the
                            // provider gives none, the URI's last path segment is used instead.
                            String fileName = "";
                            try {
                                cursor = getContentResolver().query(uri, null, null, null, null);
                                int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                                // A null cursor, a missing display-name column or an empty cursor
                                // all throw here. The catch closes the descriptor and reports a
                                // missing file.
                                cursor.moveToFirst();

                                fileName = cursor.getString(nameIndex);
                                if (fileName == null) {
                                    fileName = uri.getLastPathSegment();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (descriptor != null) {
                                    try {
                                        descriptor.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }

                            // Only the name part is kept, so a display name such as docs/a.pdf
                            // becomes tmpDataPath/a.pdf. String.valueOf turns a null name into the
                            // text null.
                            pathFile = platformConfig.tmpDataPath + "/" + new File(String.valueOf(fileName)).getName();

                            cursor.close();

                            // From here on, the input stream, the output file and the descriptor
                            // are closed on each exit path.
                            FileInputStream fis = new FileInputStream(descriptor.getFileDescriptor());
                            FileOutputStream fos = null;
                            try {
                                // Opening the output creates or truncates the copy. If tmpDataPath
                                // is missing or not writable, this fails and the inputs are closed
                                // before leaving.
                                fos = new FileOutputStream(pathFile);
                            } catch (FileNotFoundException e2) {
                                e2.printStackTrace();
                                if (descriptor != null) {
                                    try {
                                        fis.close();
                                        descriptor.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }

                            byte[] buffer = new byte[1024];
                            int readCount = 0;
                            try {
                                // Copies the provider's bytes in 1024-byte chunks until read
                                // returns -1. A read or write error reports a missing file, and
                                // the finally block still closes all three resources.
                                while ((readCount = fis.read(buffer)) != -1) { // 读取源文件内容。
                                    fos.write(buffer, 0, readCount); // 写入目标文件内。
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            } finally {
                                try {
                                    fos.close();
                                    fis.close();
                                    descriptor.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Reads the provider's DATA column and uses its value directly as the
                            // local path. A null cursor, a missing column or no rows end in a
                            // missing-file message.
                            String[] proj = {MediaStore.Files.FileColumns.DATA}; // 查询文件路径列
                            try {
                                cursor = getContentResolver().query(uri, proj, null, null, null);
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                                cursor.moveToFirst();

                                pathFile = cursor.getString(column_index);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    } else {
                        // Same DATA-column lookup for media-store URIs; a null value is caught by
                        // the empty-path check further down.
                        String[] proj = {MediaStore.Files.FileColumns.DATA}; // 查询文件路径列
                        try {
                            cursor = getContentResolver().query(uri, proj, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                            cursor.moveToFirst();

                            pathFile = cursor.getString(column_index);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                } else {
                    if (null != platformConfig.initialize)
                        platformConfig.initialize.getLogger("FileBrowserCommnon").info("pos > 0");
                    LogUtils.e("---OpenFileActivity", "pos > 0");
                    pathFile = pathFile.substring(7, pathFile.length());

                    pathFile = Uri.decode(pathFile); // 对中文字符进行解码

                }
            }

            // Catches a DATA column that held null or an empty string.
            if (null == pathFile || pathFile.isEmpty()) {
                if (null != platformConfig.initialize)
                    platformConfig.initialize.getLogger("FileBrowserCommnon").info("pathFile == null:");
                LogUtils.e("---OpenFileActivity", "pathFile == null");
                Toast.makeText(getBaseContext(), getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // The resolved path is passed on through global fields rather than intent extras.
            // Launcher is started with the ACTION_OUT_OPT action and the OPEN launch type, and
            // this activity finishes.
            Intent intent1 = new Intent(this, Launcher.class);
            platformConfig.g_szAppLaunchType = "OPEN";
            platformConfig.g_szPathFile = pathFile;
            PlatformApp.strLocalFilePath = pathFile;
            intent1.setAction("ACTION_OUT_OPT");
            intent1.putExtra("OUT_OPT", "OPERATION");
            startActivity(intent1);
            finish();
        }
        LogUtils.e("---OpenFileActivity", "onCreate_end" + pathFile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a pending file only when onCreate did not take the view route, the screen is not
        // locked and platformConfig.g_szPathFile holds a non-empty path.
        if (!bIsOpenACTION_VIEW && !platformConfig.g_bIsLockScreen && platformConfig.g_szPathFile != null && !platformConfig.g_szPathFile.isEmpty()) {
            pathFile = platformConfig.g_szPathFile;
            ToOpenFile();
        }
    }

    /**
     * Clears the shared launch fields first, so the next resume finds no path and does not open
     * the same file again. The type check, import and unpacking run on a background thread, which
     * reports back only through handler posts because toasts, dialogs and startActivity run on the
     * UI thread.
     */
    private void ToOpenFile() {
        platformConfig.g_bIsLockScreen = false;
        platformConfig.g_szAppLaunchType = null;
        platformConfig.g_szPathFile = null;
        handler = new Handler();
        waitDialog.show();
        final String open_path = pathFile;
        Log.i("---whd", "open_path-->" + open_path);

        new Thread(new Runnable() {
            @Override
            public void run() {
                CustomUtil.getFileType(open_path);

                int iResult = 0;
                // The result picks the route. The two NEED_WPS results show their own messages,
                // FILE_OPEN_SUCCESS continues with the import, and any other value is reported as
                // an unsupported type.
                iResult = FileBrowserCommnon.isOpenFileType(open_path);

                if (null != platformConfig.initialize)
                    platformConfig.initialize.getLogger("FileBrowserCommnon").info("open_path:" + open_path);

                if (null != platformConfig.initialize)
                    platformConfig.initialize.getLogger("FileBrowserCommnon").info("iResult:" + iResult);

                if (FileBrowserCommnon.FILE_OPEN_NEED_WPS_PRO == iResult) {
                    openIntent = null;

                    handler.post(new Runnable() {
                        public void run() {
                            if (waitDialog.isShowing()) {
                                waitDialog.hide();
                            }
                            // Both NEED_WPS branches clear openIntent and show the matching
                            // Content message before closing.
                            Toast.makeText(getBaseContext(),
                                    Content.getContent(OpenFileActivity.this, Content.STAT_ERR_OPEN_TYPE_NEED_WPS_PRO),
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else if (FileBrowserCommnon.FILE_OPEN_NEED_WPS == iResult) {
                    openIntent = null;

                    handler.post(new Runnable() {
                        public void run() {
                            if (waitDialog.isShowing()) {
                                waitDialog.hide();
                            }
                            Toast.makeText(getBaseContext(),
                                    Content.getContent(OpenFileActivity.this, Content.STAT_ERR_OPEN_TYPE_NEED_WPS),
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else if (FileBrowserCommnon.FILE_OPEN_SUCCESS == iResult) {
                    // Deletes the temp directory and its contents before importLdFile runs.
                    PlatformUtils.deletePath(platformConfig.tmpDirPath);

                    final File sourcePath = new File(open_path);
                    final File tmpPath = new File(platformConfig.tmpDirPath);

                    // The import status selects the branch. STAT_SUCCESS opens the file under
                    // tmpDirPath with its original name, STAT_NOT_ENCPRYT_FILE first copies the
                    // plain file there, and any other status is shown as its Content message.
                    int stat = FileBrowserCommnon.importLdFile(sourcePath.toString(), "", true);

                    if (null != platformConfig.initialize)
                        platformConfig.initialize.getLogger("FileBrowserCommnon").info("stat:" + stat);

                    final int finalStat = stat;
                    // Takes the text after the last dot to choose an unpacker, so /sdcard/pack.zip
                    // gives zip. A path with no dot yields the whole path, which matches none of
                    // the archive types.
                    final String open_path_ext = open_path.substring(open_path.lastIndexOf(".") + 1);

                    if (Content.STAT_SUCCESS == stat) {
                        File sourceFile = new File(open_path);
                        File targetFile = new File(tmpPath.toString() + "/" + sourceFile.getName());

                        try {
                            // The directory gets full permissions for all users and the file
                            // becomes read-only, so a viewer in another app can read it. chmod
                            // failures are only printed, and opening continues.
                            ShellUtils.chmod(platformConfig.tmpDirPath, "777"); // 对目录赋予读写执行权限
                            ShellUtils.chmod(targetFile.toString(), "444"); // 赋予可读权
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // An archive is unpacked into a folder named after the file without its
                        // extension, so tmpDirPath/pack.rar goes to tmpDirPath/pack. The extension
                        // match means the name has a dot, so lastIndexOf is not -1 here. Unpack
                        // errors are only printed, and the archive file itself is still passed to
                        // getFileIntent below.
                        if (open_path_ext.equals("rar")) {
                            String destinationPath = tmpPath.toString() + "/"
                                    + sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));
                            File file = new File(targetFile.toString());
                            try {
                                DecompressionFile.unRar5(file, destinationPath);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (open_path_ext.equals("zip")) {
                            String sourceDirPath = targetFile.toString();
                            String destinationPath = tmpPath.toString() + "/"
                                    + sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));
                            try {
                                DecompressionFile.unCompressZip(sourceDirPath, destinationPath);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (open_path_ext.equals("7z")) {
                            String destinationPath = tmpPath.toString() + "/"
                                    + sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));

                            try {
                                DecompressionFile.unCompress7Zip(targetFile, new File(destinationPath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A null intent means no viewer intent could be built for this file type.
                        openIntent = FileBrowserCommnon.getFileIntent(OpenFileActivity.this, targetFile.toString());

                        if (null == openIntent) {
                            if (null != platformConfig.initialize)
                                platformConfig.initialize.getLogger("FileBrowserCommnon").info("openIntent == null");
                            handler.post(doToastCanotOpenFile);
                        } else {
                            handler.post(doOpenFile);
                        }
                    }
                    else if (Content.STAT_NOT_ENCPRYT_FILE == stat){
                        // The import reported a plain file, so it is copied unchanged into the
                        // temp folder under the same name; the steps after that match the success
                        // branch.
                        File sourceFile = new File(open_path);
                        File targetFile = new File(tmpPath.toString() + "/" + sourceFile.getName());
                        String targetFilePath = targetFile.toString();

                        try {
                            ShellUtils.chmod(platformConfig.tmpDirPath, "777"); // 对目录赋予读写执行权限
                            // copyFile prints its own errors instead of throwing, so the read-only
                            // chmod still runs after a failed copy.
                            copyFile(open_path, targetFilePath);
                            ShellUtils.chmod(targetFilePath, "444"); // 赋予只读

                        } catch (IOException e3) {
                            e3.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (open_path_ext.equals("rar")) {
                            String destinationPath = tmpPath.toString() + "/"
                                    + sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));
                            File file = new File(targetFile.toString());
                            try {
                                DecompressionFile.unRar5(file, destinationPath);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (open_path_ext.equals("zip")) {
                            String sourceDirPath = targetFile.toString();
                            String destinationPath = tmpPath.toString() + "/"
                                    + sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));
                            try {
                                DecompressionFile.unCompressZip(sourceDirPath, destinationPath);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (open_path_ext.equals("7z")) {
                            String destinationPath = tmpPath.toString() + "/"
                                    + sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));
                            try {
                                DecompressionFile.unCompress7Zip(targetFile, new File(destinationPath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        openIntent = FileBrowserCommnon.getFileIntent(OpenFileActivity.this, targetFile.toString());

                        if (null == openIntent) {
                            if (null != platformConfig.initialize)
                                platformConfig.initialize.getLogger("FileBrowserCommnon").info("openIntent == null");
                            handler.post(doToastCanotOpenFile);
                        } else {
                            handler.post(doOpenFile);
                        }

                    }
                    else {
                        // Any other import status is turned into user text by Content.getContent,
                        // using the status captured in finalStat.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                waitDialog.hide();
                                Toast.makeText(OpenFileActivity.this,
                                        Content.getContent(OpenFileActivity.this, finalStat), Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            }
                        });
                    }
                } else {
                    // Unsupported type: no intent is built and the user only sees a message.
                    openIntent = null;

                    handler.post(new Runnable() {
                        public void run() {
                            if (waitDialog.isShowing()) {
                                waitDialog.hide();
                            }

                            Toast.makeText(getBaseContext(),
                                    Content.getContent(OpenFileActivity.this, Content.STAT_ERR_OPEN_TYPE),
                                    Toast.LENGTH_SHORT).show();

                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity销毁时关闭Dialog，清除资源
        if (waitDialog != null) {
            // dismiss, not just hide, releases the dialog when the activity is destroyed;
            // waitDialog stays null if onCreate returned before creating it.
            waitDialog.dismiss();
        }
    }

    /**
     * Copies oldPath to newPath in 1024-byte chunks, creating or overwriting the target. Nothing
     * happens when the source does not exist, and any exception is only printed, so callers cannot
     * tell whether the copy succeeded.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, length);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
