/*
 * Browses the folders of an encoded private storage area and shows their entries in a ListView
 * with a bar of breadcrumb buttons. Every plain path goes through PrivacyZone encode or decode
 * calls before the real file system is touched. The launching intent's OPT_TYPE extra picks a
 * mode: browse, pick a download target, choose a file to return, open one file, pick a folder, or
 * import an external file. That mode, kept in optType, decides which menu is inflated and what a
 * tap or the save button does. Slow work runs on plain threads that post Runnables back through
 * one Handler, which then dismiss the shared ProgressDialog and report by toast. Breadcrumb state
 * lives in localList, btnID and posWith, and every navigation path must update them together with
 * currentPath.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.filebrowser.FileListAdapter.ViewHolder;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.StatusBarUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The activity's own OnScrollListener methods are empty; the list's scroll positions are recorded
 * by the anonymous listener set in onCreate.
 */
public class FileBrowser extends Activity implements OnScrollListener {
    /**
     * Rebuilt on every showFilelist call; its selection collection decides whether a row tap
     * toggles a checkbox or opens the entry.
     */
    FileListAdapter adapter;
    ActionMode actionMode = null;
    /**
     * Holds the breadcrumb bar; it is made visible only when ShowNavigationBar runs, which happens
     * on API 17 and later.
     */
    HorizontalScrollView horizontalScrollView = null;
    private ListView lv;
    /**
     * Inflated only below API 17; showFilelist adds it to or removes it from the list depending on
     * how deep the breadcrumb trail is.
     */
    private View headView;// 头部-返回上级
    private View moreView;
    private TextView txtPath, txtVCount;
    ProgressDialog progressDialog;
    /**
     * Plain, unencoded path of the folder on screen; it is passed through PrivacyZone.jniEncode
     * every time the disk is read.
     */
    String currentPath = "/";
    // 存放 导入 外部文件路径
    String m_OutImportFilePath = "";
    /**
     * Name of the external file passed in the IMPORT intent; the import itself reads only
     * m_OutImportFilePath.
     */
    String m_OutImportFileName = "";
    /**
     * Created in onCreate on the main thread, so every Runnable posted to it from a worker touches
     * views on the UI thread.
     */
    private Handler handler;
    /**
     * Guards the old-API Up header: true means the header is detached and may be added again, so
     * addHeaderView never runs twice for it.
     */
    boolean flag_go_up = false;
    private static final int API = Build.VERSION.SDK_INT;
    Uri chooseFileUri = null;

    /**
     * Start margin in pixels for the next breadcrumb button, the running sum of each existing
     * button's advance; it must drop by the same amount whenever a button is removed.
     */
    int posWith = 0;

    /**
     * One entry per breadcrumb level, index-aligned with the button ids, so entry i belongs to the
     * button whose id is i.
     */
    List<localListItem> localList = new LinkedList<localListItem>();
    int sortType = Content.SORT_TYPE_BY_NAME;// 0=按名字，1=按日期


    /**
     * Next breadcrumb button id, kept equal to the breadcrumb count so that a button's id is its
     * index in localList.
     */
    int btnID = 0;
    // 用户在复制/剪切时的文件列表
    ArrayList<String> srcPathList = null;
    // 操作类型: 0=空动作，1=copy,2=move,5 下载文件要求选择保存路径，
    // 6=开打外部文件,7=选择上传文件,8选择目录,9导入外部文件
    int optType = Content.OPT_TYPE_NONE;
    /**
     * Last list scroll offsets captured when scrolling stops; showFilelist reapplies them after it
     * rebuilds the adapter.
     */
    int scrolledX = 0;
    int scrolledY = 0;

    /**
     * Filled only in DOWNLOAD mode from intent extras; the name seeds the save dialog and the URL
     * is handed on to DownloadService.
     */
    String DownloadFileName = null;
    String DownloadURL = null;

    /**
     * Dismisses the shared progress dialog and shows a generic success toast; like the other
     * Runnables here it must run on the UI thread.
     */
    Runnable doToastSuccess = new Runnable() {
        public void run() {
            progressDialog.dismiss();
            Toast.makeText(FileBrowser.this.getBaseContext(), FileBrowser.this
                    .getString(R.string.successful), Toast.LENGTH_SHORT).show();
        }
    };

    Runnable doProgressDialogDimiss = new Runnable() {
        public void run() {
            progressDialog.dismiss();
        }
    };

    /**
     * In OPEN mode the activity builds no list of its own, so a file that cannot be opened resets
     * optType and ends the activity.
     */
    Runnable doToastCanotOpenFile = new Runnable() {
        public void run() {
            progressDialog.dismiss();
            Toast.makeText(FileBrowser.this.getBaseContext(), FileBrowser.this.getString(R.string.notOpenType), Toast.LENGTH_SHORT).show();
            if (optType == Content.OPT_TYPE_OPEN) {
                optType = Content.OPT_TYPE_NONE;
                FileBrowser.this.finish();
            }
        }
    };
    // 记录复制/移动文件结果，未操作类型提示文字
    String MSG = "";

    /**
     * MSG is filled by the copy/move worker and shown here, then cleared so the next operation
     * starts from an empty message.
     */
    Runnable doToastMSG = new Runnable() {
        public void run() {
            progressDialog.dismiss();
            Toast.makeText(FileBrowser.this.getBaseContext(), MSG, Toast.LENGTH_SHORT).show();
            MSG = "";
        }
    };
    /**
     * Runs after a CHOOSE_FILE pick: a null URI from chooserFile becomes RESULT_CANCELED,
     * otherwise the URI is returned as the intent data with RESULT_OK, and the activity finishes
     * in both cases.
     */
    Runnable doChooseFile = new Runnable() {
        public void run() {
            progressDialog.dismiss();
            if (chooseFileUri == null) {
                FileBrowser.this.setResult(Activity.RESULT_CANCELED);
                FileBrowser.this.finish();
            } else {
                Intent returnIntent = new Intent();
                returnIntent.setData(chooseFileUri);
                FileBrowser.this.setResult(Activity.RESULT_OK, returnIntent);
                FileBrowser.this.finish();
            }
        }
    };
    Intent openIntent = null;
    /**
     * openIntent is assigned by a worker thread before this Runnable is posted, so it is read here
     * on the UI thread after the assignment.
     */
    Runnable doOpenFile = new Runnable() {
        public void run() {
            progressDialog.dismiss();
            if (openIntent != null) {
                try {
                    // A failed start falls back to CustomUtil.shareFileNote instead of letting the
                    // exception escape.
                    startActivity(openIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomUtil.shareFileNote(FileBrowser.this);
                }


                // The built intent is kept only while PlatformApp.shareFilePermission is true;
                // otherwise it is dropped once launched.
                if (!PlatformApp.shareFilePermission) {
                    openIntent = null;
                }
            } else {
                PlatformUtils.showAlert(FileBrowser.this, getString(R.string.openFilefail));
            }
            // In OPEN mode the activity exists only to open one file, so it finishes after the
            // attempt whether or not it succeeded.
            if (optType == Content.OPT_TYPE_OPEN) {
                optType = Content.OPT_TYPE_NONE;
                FileBrowser.this.finish();
            }

        }
    };
    // 处理导入外部文件请求
    Runnable doOutImportFileOpt = new Runnable() {
        // Posted to the handler by the save-button worker, so the whole import runs on the UI
        // thread after that worker's 700 ms pause; the destination is the folder on screen.
        public void run() {

            Log.i("FileBrowser", "desc-->" + currentPath);

            String strDestPath = currentPath;
            String strSourcePath = m_OutImportFilePath;

            Log.i("FileBrowser", "src-->" + strSourcePath);

            File sf = new File(strSourcePath);
            Log.i("FileBrowser", "dest-->" + sf.getName());

            String strDest2Path = strDestPath + "/" + sf.getName();
            strDest2Path = FileBrowserCommnon.filenameConflict4Privacy(strDest2Path, "");

            Log.i("FileBrowser", "dest-->" + strDest2Path);

            int iret = 0;

            // The temporary directory named by platformConfig.tmpDirPath is deleted before each
            // import.
            PlatformUtils.deletePath(platformConfig.tmpDirPath);

            //加密文件转变为加密文件
            if (currentPath.equals(getString(R.string.enFile))) {
                // When the folder on screen equals the R.string.enFile text the file goes through
                // importLdEncryFile; any other folder uses importLdFile with false.
                iret = FileBrowserCommnon.importLdEncryFile(sf.toString(), strDest2Path);
            } else {
                iret = FileBrowserCommnon.importLdFile(sf.toString(), strDest2Path, false);
            }

            // Two result codes, STAT_NOT_ENCPRYT_FILE and STAT_OTHER_ERROR, fall back to
            // jniEncryptFile from the source into the same destination, and only that call's
            // failure is reported; any other non-zero code from the first import is reported
            // directly.
            if (iret == Content.STAT_NOT_ENCPRYT_FILE || iret == Content.STAT_OTHER_ERROR) {
                int iret1;
                iret1 = PrivacyZone.jniEncryptFile(platformConfig.pFs, strSourcePath, strDest2Path);

                if (iret1 != PrivacyZone.jniSuccess()) {
                    // Because this code already runs on the UI thread, the posted dismiss is
                    // queued and runs after the toast below has been shown.
                    handler.post(doProgressDialogDimiss);
                    String strMsg = getString(R.string.importFileFail) + "，"
                            + Content.getContent(FileBrowser.this, iret1) + "！";
                    Toast.makeText(FileBrowser.this.getBaseContext(), strMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (iret != 0) {
                handler.post(doProgressDialogDimiss);
                String strMsg = getString(R.string.importFileFail) + "，"
                        + Content.getContent(FileBrowser.this, iret) + "！";
                Toast.makeText(FileBrowser.this.getBaseContext(), strMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog.dismiss();
            String strMsg = getString(R.string.importFileSuc);
            Toast.makeText(FileBrowser.this.getBaseContext(), strMsg, Toast.LENGTH_SHORT).show();

            // On success the activity finishes and a fresh FileBrowser starts with only
            // IMPORT_PATH, so the new instance opens the destination folder in plain browse mode
            // rather than import mode.
            finish();
            Intent intent = new Intent();
            intent.setClass(FileBrowser.this, FileBrowser.class);
            Bundle data = new Bundle();
            data.putString("IMPORT_PATH", strDestPath);
            intent.putExtras(data);
            startActivity(intent);

        }

    };
    // 定义复制、移动时操作选项信息（全部跳过（复制），全部替换）
    // 0=空动作，1=copy,2=move
    int currentType = Content.OPT_TYPE_NONE;
    /**
     * Index in srcPathList where the copy/move worker resumes after a conflict dialog; reset to 0
     * when a run ends or is cancelled.
     */
    int currentIndex = 0;
    /**
     * Set from the dialog's checkbox together with Skip; while true every later conflicting entry
     * is skipped without asking.
     */
    boolean flagPassAll = false;
    /**
     * Set from the checkbox together with Replace; while true conflicting entries fall through and
     * are overwritten without asking.
     */
    boolean flagReplaceAll = false;
    /**
     * One-shot approval for the single entry the dialog was shown for; the worker clears it when
     * it reaches that entry.
     */
    boolean flagReplace = false;
    // 处理覆盖风险
    Runnable doCopyMoveError = new Runnable() {
        // Shown when the worker stops at srcPathList[currentIndex] because the target already
        // exists; each button either resumes the worker through copyMove_OKOptAction or ends the
        // run.
        public void run() {
            progressDialog.dismiss();

            final String srcPath = srcPathList.get(currentIndex);
            File sf = new File(srcPath);
            AlertDialog.Builder builder = new AlertDialog.Builder(FileBrowser.this);
            builder.setMessage(sf.getName() + " " + getString(R.string.fileAlreadyExists));
            final CheckBox checkBox = new CheckBox(FileBrowser.this);
            checkBox.setChecked(false);
            checkBox.setText(getString(R.string.appliesAll));
            // With a single source there is nothing to apply to all, so the checkbox and the Skip
            // button appear only for lists of two or more.
            if (srcPathList.size() != 1) {
                builder.setView(checkBox);
            }
            builder.setPositiveButton(getString(R.string.action_replace),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Replace leaves currentIndex unchanged, so the resumed worker starts
                            // again at the same entry, finds flagReplace set and overwrites it.
                            // Example: sources a and b with b in conflict stop at index 1, and
                            // Replace restarts at 1 and copies b.
                            flagReplaceAll = checkBox.isChecked();
                            String strDestPath = currentPath;
                            File df = new File(PrivacyZone.jniEncode(platformConfig.pFs,
                                    srcPath));
                            File srcFile = new File(srcPath);
                            df = new File(PrivacyZone.jniEncode(platformConfig.pFs,
                                    strDestPath + "/" + srcFile.getName()));
                            flagReplace = true;
                            copyMove_OKOptAction();

                        }
                    });
            if (srcPathList.size() != 1) {

                builder.setNeutralButton(getString(R.string.action_skip),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Skip moves the resume point past the conflicting entry before
                                // restarting the worker.
                                currentIndex += 1;
                                flagPassAll = checkBox.isChecked();
                                copyMove_OKOptAction();
                            }
                        });
            }
            builder.setNegativeButton(getString(R.string.action_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel rewinds the index and clears the latched type. No further
                            // entries are processed unless another call is made.
                            currentIndex = 0;
                            currentType = Content.OPT_TYPE_NONE;
                        }
                    });
            builder.show();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (horizontalScrollView != null) {
            horizontalScrollView.removeAllViews();
            horizontalScrollView.destroyDrawingCache();
            horizontalScrollView = null;
        }
        localList = null;
        srcPathList = null;
        lv = null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LanguageUtil.setLocal so resources resolve in the app's
        // chosen language before any string is loaded.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A saved state means the system recreated this activity: the login flag is cleared, the
        // app lock is disabled and the package's launch intent is started with CLEAR_TOP, while
        // this instance still goes on to build itself.
        if (savedInstanceState != null) {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        super.onCreate(savedInstanceState);
        PlatformApp.addActivity(this);
        setContentView(R.layout.activity_file_browser);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.blue), 0);
        prepareActionBar();

        Intent intent = getIntent();
        String action = intent.getStringExtra("OPT_TYPE");

        handler = new Handler();
        // Showing the dialog and dismissing it at once leaves a ready ProgressDialog object that
        // the Runnables can show and dismiss later.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.openingFile));
        progressDialog.dismiss();


        // The start folder defaults to the private-area root; PICK_DIR and an IMPORT_PATH extra
        // can replace it.
        String path = "/";
        if (action != null) {
            if (action.equals("DOWNLOAD")) {
                setOptType(Content.OPT_TYPE_DOWNLOAD);
                DownloadFileName = intent.getStringExtra("DownloadFileName");
                DownloadURL = intent.getStringExtra("DownloadURL");
                this.setTitle(getString(R.string.chooseDownPath));
            } else if (action.equals("CHOOSE_FILE")) {
                setOptType(Content.OPT_TYPE_CHOOSE_FILE);
                this.setTitle(getString(R.string.chooseUpPath));
            } else if (action.equals("OPEN")) {
                final String open_path = intent.getStringExtra("OPENT_PATH");
                // OPEN mode sets optType directly and returns before any list or breadcrumb is
                // built; the activity only shows the progress dialog and finishes from doOpenFile
                // or doToastCanotOpenFile.
                optType = Content.OPT_TYPE_OPEN;
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String openPath = open_path;
                        // A FILE_OPEN_FAIL result skips the progress dialog and goes straight to
                        // the failure toast.
                        int nRet = FileBrowserCommnon.isOpenFileType(openPath);
                        if (FileBrowserCommnon.FILE_OPEN_FAIL == nRet) {
                            handler.post(doToastCanotOpenFile);
                            return;
                        } else {
                            handler.post(new Runnable() {
                                public void run() {
                                    progressDialog.show();
                                }
                            });
                            try {
                                // The worker waits 700 ms after posting the show before it builds
                                // the open intent.
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            openIntent = FileBrowserCommnon.optOpenFile(FileBrowser.this, openPath);
                            handler.post(doOpenFile);
                        }
                    }
                });
                // The message is set through the handler on the UI thread; the dialog itself is
                // shown only by the worker, once the type check passes.
                handler.post(new Runnable() {
                    public void run() {
                        progressDialog.setMessage(getString(R.string.openingFile));
                    }
                });
                thread.start();
                return;
            } else if (action.equals("PICK_DIR")) {
                // PICK_DIR starts at the PATH extra, or at the root when that extra is missing.
                path = getIntent().getStringExtra("PATH");
                setOptType(Content.OPT_TYPE_PICK_DIR);
                if (path == null) {
                    path = "/";
                }
            } else if (action.equals("IMPORT")) {
                setOptType(Content.OPT_TYPE_OUT_IMPORT);
                m_OutImportFileName = intent.getStringExtra("ImportFileName");
                m_OutImportFilePath = intent.getStringExtra("ImportFliePath");
                this.setTitle(getString(R.string.chooseImportPath));
            }
        }

        // IMPORT_PATH, set by doOutImportFileOpt when it relaunches this activity, overrides the
        // start folder in every mode that reaches this point.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String strPath = extras.getString("IMPORT_PATH");
            Log.i("FileBrowser", "path-->" + strPath);
            if (extras.getString("IMPORT_PATH") != null) {
                path = strPath;
            }
        }
        currentPath = path;
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        txtPath = (TextView) findViewById(R.id.txtPath);
        // Both path views start hidden; ShowNavigationBar reveals the scroll bar on API 17 and
        // later, and the text path is revealed only below API 17.
        horizontalScrollView.setVisibility(View.GONE);
        txtPath.setVisibility(View.GONE);

        moreView = getLayoutInflater().inflate(R.layout.file_count, null);
        lv = (ListView) findViewById(R.id.listView);
        // The footer row shows the folder and file counts, which showFilelist fills in.
        lv.addFooterView(moreView);
        lv.setFooterDividersEnabled(false);

        lv.setOnItemClickListener(new lvOnItemClick());
        lv.setOnItemLongClickListener(new lvOnItemLongClickListener());
        lv.setOnScrollListener(new OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Offsets are recorded only when scrolling stops and an adapter exists, so
                // showFilelist can restore them on the next rebuild.
                if (scrollState == SCROLL_STATE_IDLE && adapter != null) {
                    scrolledX = lv.getScrollX();
                    scrolledY = lv.getScrollY();
                }
            }


            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        txtVCount = (TextView) findViewById(R.id.txtVCount);
        // Below API 17 the Up header row takes the place of the breadcrumb bar; tapping it moves
        // to the parent, relists it and ends any selection action mode.
        if (API < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            txtPath.setVisibility(View.VISIBLE);
            // 设置头布局
            headView = getLayoutInflater().inflate(R.layout.head_go_up, null);
            headView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    go2Parent();
                    showFilelist(lv, currentPath, sortType);
                    if (actionMode != null) {
                        actionMode.finish();
                        actionMode = null;
                    }
                }
            });
        }
        // 设置导航栏
        if (API >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // ShowNavigationBar also rewrites currentPath, giving it a trailing slash.
            ShowNavigationBar(path);
        }
        showFilelist(lv, currentPath, sortType);


    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED with an empty intent before the default handling runs, so any
        // caller waiting for a result receives a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FileBrowser.this.setResult(RESULT_CANCELED, new Intent());
        }


        return super.onKeyDown(keyCode, event);
    }

    // 导航栏显示
    @SuppressLint("NewApi")
    private void ShowNavigationBar(String path) {
        // Splits the start path into one breadcrumb per segment and rebuilds currentPath as the
        // segments, each followed by a slash. Example: "/a/b" splits to "", "a" and "b", giving
        // buttons labelled with the private-area text, a and b, with ids 0, 1 and 2, and
        // currentPath "/a/b/".
        String[] pathArray = path.split("/");
        currentPath = "";
        for (int i = 0; i < pathArray.length; i++) {
            Log.i("FileBrowser", "pathArray-->" + pathArray[i]);
            currentPath += pathArray[i] + "/";
            localListItem item = new localListItem();
            item.btn = null;
            item.fileName = pathArray[i];
            horizontalScrollView.setVisibility(View.VISIBLE);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlLocal);
            Button btn = new Button(this);
            // The empty first segment of an absolute path is the root, so it gets the private-area
            // label instead of an empty caption.
            if (pathArray[i].equals("")) {
                btn.setText(getString(R.string.privateArea));
            } else {
                btn.setText(pathArray[i]);
            }
            btn.setBackground(getResources().getDrawable(R.drawable.ic_local_btn));
            btn.setId(btnID);
            btn.setOnClickListener(new btnLocalOnClickListener());
            // Sizes come from the label's UTF-8 byte length, not its character count: the width is
            // bytes*10+60 dp while the next start advances by bytes*10+40 dp, so neighbouring
            // buttons overlap by 20 dp. Example: "abc" is 3 bytes, 90 dp wide, and the next button
            // starts 70 dp further right.
            int w = PlatformUtils.dpToPx(this, btn.getText().toString().getBytes().length * 10 + 60);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(posWith);
            posWith += PlatformUtils.dpToPx(this, btn.getText().toString().getBytes().length * 10 + 40);
            // Adding at index 0 draws each new button beneath the earlier ones, so each left-hand
            // button covers the 20 dp overlap of the one after it; position comes only from the
            // start margin.
            layout.addView(btn, 0, params);
            item.btn = btn;
            // The scroll to the right end is delayed 100 ms so it runs after the layout pass that
            // places the new button.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    horizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                }
            }, 100);
            btnID += 1;
            this.localList.add(item);
        }
        // String.split drops trailing empty strings, so "/" yields an empty array and only this
        // block runs, creating the single root button, storing "/" as its fileName and resetting
        // posWith to that one button's advance; currentPath stays the empty string set before the
        // loop.
        if (pathArray == null || pathArray.length == 0) {
            localListItem item = new localListItem();
            item.btn = null;
            item.fileName = path;
            horizontalScrollView.setVisibility(View.VISIBLE);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlLocal);
            Button btn = new Button(this);
            if (path.equals("/")) {
                btn.setText(getString(R.string.privateArea));
            } else {
                btn.setText(path);
            }
            btn.setBackground(getResources().getDrawable(R.drawable.ic_local_btn));
            btn.setId(btnID);
            btn.setOnClickListener(new btnLocalOnClickListener());
            int w = PlatformUtils.dpToPx(this, btn.getText().toString().getBytes().length * 10 + 60);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            posWith = PlatformUtils.dpToPx(this, btn.getText().toString().getBytes().length * 10 + 40);
            layout.addView(btn, 0, params);
            item.btn = btn;
            btnID += 1;
            this.localList.add(item);

        }

    }

    /**
     * Shows the home button as an Up arrow titled with R.string.action_back; onOptionsItemSelected
     * treats it as go-to-parent, or finish at the root.
     */
    private void prepareActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.action_back));
        }
    }

    // 设置copy/move list
    public void setSrcPathList(ArrayList<String> list) {
        // The list is stored as given; the copy/move worker reads it by index across several runs,
        // so it must not change while an operation is in progress.
        this.srcPathList = list;
    }

    // 设置操作类型: 0=空动作，1=copy,2=move,5 下载文件选择保存路径，
    // 6打开外部文件,7=选择上传文件,8选择目录,9导入外部文件
    public void setOptType(int optType) {
        // Changing the mode does not rebuild the menu; the callers in onOptionsItemSelected follow
        // it with invalidateOptionsMenu.
        this.optType = optType;
    }

    public int getOptType() {
        return this.optType;
    }

    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    public ActionMode getActionMode() {
        return this.actionMode;
    }

    public void refreshFileListview() {
        // Relists the current folder with the current sort order and reapplies the saved scroll
        // offsets.
        this.showFilelist(lv, currentPath, sortType);
    }

    // 显示选择目录列表(用户一级子目录、加密目录一级目录、加密目录子目录）
    public void showFilelist(ListView lv, String path, int orderType) {
        // Nothing is listed while platformConfig.pFs is 0, or when the encoded folder cannot be
        // listed (File.list returns null); in both cases the previous adapter stays in place.
        if (platformConfig.pFs == 0) {
            return;
        }
        String encodePath = PrivacyZone.jniEncode(platformConfig.pFs, path);
        final ArrayList<HashMap<String, Object>> fileList = new ArrayList<>();
        File file;
        file = new File(encodePath);
        String[] pathTempList = file.list();
        if (pathTempList == null) {
            return;
        }
        // 生成相对用户有效加密根路径
        String strEnPath = encodePath.substring(PrivacyZone.jniEncode(
                platformConfig.pFs, "/").length());
        // The encoded root prefix is cut off and a leading slash added, giving the encoded path
        // relative to the root; decoding it yields the plain relative path that is compared below
        // against the encrypted-folder names.
        strEnPath = "/" + strEnPath;
        // 加密目录一级目录
        String strNextPath = PrivacyZone.jniDecode(platformConfig.pFs,
                strEnPath);

        int folderNumber = 0;
        int file_number = 0; // 计算文件数
        // Each raw on-disk name is joined to the encoded relative path and decoded; names that
        // decode to an empty string are hidden, and only the last segment of the decoded path is
        // displayed.
        for (String temp : pathTempList) {
            if (temp.equals(".encfs6.xml"))// 跳过加密文件系统的配置文件
            {
                continue;
            }
            HashMap<String, Object> map = new HashMap<>();
            file = new File(encodePath + "/" + temp);
            String strFile = strEnPath + "/" + temp;
            String dir = PrivacyZone.jniDecode(platformConfig.pFs, strFile);
            if (dir.length() == 0) // 过滤解密失败的文件，不显示
            {
                continue;
            }
            int slashIndex = dir.lastIndexOf("/");
            if (slashIndex >= 0) {
                dir = dir.substring(slashIndex + 1);
            }
            // The size comes from the node looked up for the decoded path, not from File.length,
            // and the node is released with freeNode once the size has been read.
            long node = PrivacyZone.jniGetNode(platformConfig.pFs,
                    PrivacyZone.jniDecode(platformConfig.pFs, strFile));
            long size = PrivacyZone.jniGetsize(platformConfig.pFs, node); // size/1024就是文件大小
            // Sizes are shown in KB, switching to MB above 1024 KB, with at most three decimals.
            // Example: 1536 bytes gives 1.5, shown as "1.5KB"; 3145728 bytes gives 3072 KB, shown
            // as "3MB".
            double tmpSize = size / 1024.0;
            long lastModified = file.lastModified();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String str = format.format(lastModified);
            map.put("fileItem", dir);// 解密获取的是全路径需要进行解析
            map.put("path", currentPath + "/" + dir);
            // The raw millisecond time is stored beside the formatted text because
            // ComparatorByDate parses this value.
            map.put("lastModified", file.lastModified());
            DecimalFormat df = new DecimalFormat("0.###");
            if (tmpSize > 1024.0) {
                map.put("file_attr", df.format(tmpSize / 1024.0) + "MB " + str);
            } else {
                map.put("file_attr", df.format(tmpSize) + "KB" + " " + str);
            }
            PrivacyZone.freeNode(node);
            // Folders and files are counted separately for the footer. A file's icon is chosen
            // from the upper-cased text after its last dot, and a name whose only dot is its first
            // character counts as having no extension.
            if (file.isDirectory()) {
                map.put("itemImge", R.drawable.ic_folder_default);
                map.put("fileType", Content.FILETYPE.DIR);
                fileList.add(map);
                folderNumber += 1;
            } else {
                String ext = dir.lastIndexOf(".") > 0 ? dir.substring(dir
                        .lastIndexOf(".") + 1).toUpperCase() : "";
                map.put("itemImge", FileBrowserCommnon.getFileImg(ext));
                map.put("fileType", Content.FILETYPE.RE_FILE);
                fileList.add(map);
                file_number += 1;
            }
        }
        // Any sort type other than SORT_TYPE_BY_NAME sorts by date.
        if (orderType == Content.SORT_TYPE_BY_NAME) {
            Collections.sort(fileList, new ComparatorByName());
        } else {
            Collections.sort(fileList, new ComparatorByDate());
        }
        boolean bIsencryFile = false;
        // Inside the folder whose relative plain path matches one of the two encrypted-file names,
        // entries ending in "tmp" are hidden, the adapter is put in encrypted mode and the global
        // PlatformApp.bIsencryFile is set true; a name with no dot is compared whole, so an entry
        // named exactly tmp is hidden too.
        if (strNextPath.equals(getString(R.string.encryFile))
                || strNextPath.equals(getString(R.string.encryFileex))) {
            PlatformApp.bIsencryFile = true;
            bIsencryFile = true;
            for (int i = 0; i < fileList.size(); i++) {
                String name = (String) fileList.get(i).get("fileItem");
                String ext = name.substring(name.lastIndexOf(".") + 1);
                if (ext.equals("tmp")) {
                    fileList.remove(i);
                    // Stepping i back after a removal keeps the entry that shifted into slot i
                    // from being skipped.
                    i--;
                }
            }
        }
        if (platformConfig.initialize != null) {
            platformConfig.initialize.getLogger("MainActivity").info("FileBrowser adapter");

        }
        adapter = new FileListAdapter(fileList, this, bIsencryFile);
        // Restores the offsets saved when scrolling last stopped.
        lv.scrollTo(scrolledX, scrolledY);
        File f = new File(currentPath);
        // Below API 17 the path is shown as text, and the Up header is present only while more
        // than one breadcrumb exists; flag_go_up keeps the same header from being added twice.
        if (API < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            txtPath.setText("路径:" + currentPath);
            if (localList.size() > 1) {
                if (flag_go_up) {
                    lv.addHeaderView(headView);
                    flag_go_up = false;
                }
            } else {
                lv.removeHeaderView(headView);
                flag_go_up = true;
            }
        }
        lv.setAdapter(adapter);
        // The footer text is set 50 ms later through the handler.
        final String txt = String.format(getString(R.string.folderDocNumber),
                folderNumber, file_number);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                txtVCount.setText(txt);

            }
        }, 50);


    }

    /**
     * Goes up one level by rebuilding currentPath from every breadcrumb except the last, then
     * dropping the last entry; at a single breadcrumb it returns false and changes nothing.
     * Example: entries "/" and "a" give "/"; entries "/", "a" and "b" skip the root and give "/a";
     * an entry starting with "/" replaces everything built so far.
     */
    private boolean go2Parent() {
        if (localList.size() == 1) {
            return false;
        }
        currentPath = "";
        for (int i = 0; i < localList.size() - 1; i++) {
            if (localList.get(i).fileName.equals("/")) {
                if (localList.size() == 2) {
                    currentPath += localList.get(i).fileName;
                }
            } else if (localList.get(i).fileName.startsWith("/")) {
                currentPath = localList.get(i).fileName;
            } else {
                currentPath = currentPath + "/" + localList.get(i).fileName;
            }
        }
        // On API 17 and later the last button's advance is subtracted from posWith using its
        // fileName bytes, the same formula used when a folder tap added it.
        if (API >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlLocal);
            posWith -= PlatformUtils.dpToPx(this, localList.get(localList.size() - 1)
                    .fileName.getBytes().length * 10 + 40);
            layout.removeView(localList.get(localList.size() - 1).btn);
        }
        localList.remove(localList.size() - 1);
        // Keeps btnID equal to the breadcrumb count, so the next button's id is again its list
        // index.
        btnID -= 1;
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The download and import modes add the save menu, every other mode the default browser
        // menu, on top of region_right_menu; onPrepareOptionsMenu then clears and refills the menu
        // before it is shown.
        super.onPrepareOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        getMenuInflater().inflate(R.menu.region_right_menu, menu);

        if (optType == Content.OPT_TYPE_DOWNLOAD || optType == Content.OPT_TYPE_OUT_IMPORT) {
            inflater.inflate(R.menu.sava_file_menu, menu);
        } else {

            inflater.inflate(R.menu.menu_file_browser2, menu);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each preparation clears the menu and rebuilds it from optType alone, so after
        // invalidateOptionsMenu the copy, move, save, choose-file or default items appear in place
        // of the items inflated in onCreateOptionsMenu.
        if (optType == Content.OPT_TYPE_COPY)// 复制
        {
            menu.clear();
            getMenuInflater().inflate(R.menu.copy_menu, menu);
        } else if (optType == Content.OPT_TYPE_MOVE)// 移动
        {
            menu.clear();
            getMenuInflater().inflate(R.menu.move_menu, menu);
        } else if (optType == Content.OPT_TYPE_DOWNLOAD)// 下载
        {
            menu.clear();
            getMenuInflater().inflate(R.menu.sava_file_menu, menu);
        } else if (optType == Content.OPT_TYPE_CHOOSE_FILE)// 上传
        {
            menu.clear();
            getMenuInflater().inflate(R.menu.choose_file_menu, menu);
        } else if (optType == Content.OPT_TYPE_OUT_IMPORT) {

            menu.clear();
            getMenuInflater().inflate(R.menu.sava_file_menu, menu);
        } else {
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_file_browser2, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        File file = new File(currentPath);
        // Up at the root breadcrumb finishes the activity; deeper down it moves to the parent and
        // relists.
        if (id == android.R.id.home) {
            if (localList.size() == 1) {
                finish();
            } else {
                go2Parent();
                showFilelist(lv, currentPath, sortType);
            }

        } else if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_sort_by_name) {
            sortType = Content.SORT_TYPE_BY_NAME;
            showFilelist(lv, currentPath, sortType);
            return true;
        } else if (id == R.id.action_sort_by_date) {
            sortType = Content.SORT_TYPE_BY_DATE;
            showFilelist(lv, currentPath, sortType);
            return true;
        } else if (id == R.id.file_new_folder) {
            newFolderOpt();
        }
        // 复制OK
        else if (id == R.id.action_copy_OK) {
            // copyMove_OKOptAction latches optType into currentType before optType is reset below,
            // so the worker and any later conflict dialog keep the copy mode; this immediate
            // refresh runs before the worker's own refresh when it finishes.
            copyMove_OKOptAction();
            this.setOptType(Content.OPT_TYPE_NONE);
            this.invalidateOptionsMenu();
            this.refreshFileListview();
        } else if (id == R.id.action_copy_Cancel || id == R.id.action_move_Cancel) {
            setOptType(Content.OPT_TYPE_NONE);
            this.invalidateOptionsMenu();
        } else if (id == R.id.action_move_OK) {
            // Same order as the copy branch: the worker keeps the move mode in currentType after
            // optType is cleared.
            copyMove_OKOptAction();
            setOptType(Content.OPT_TYPE_NONE);
            this.invalidateOptionsMenu();
            refreshFileListview();
        } else if (id == R.id.file_import)//
        {
            importFileOpt();
        } else if (id == R.id.action_save_file_OK)// 下载确定
        {
            // The save dialog pre-fills the download name and selects the part before its last
            // dot. Example: "report.pdf" has its dot at index 6, so "report" is selected.
            if (this.optType == Content.OPT_TYPE_DOWNLOAD) // 下载文件对话框
            {
                LayoutInflater factory = LayoutInflater.from(this);
                final View newFolderView = factory.inflate(R.layout.input_dialog, null);
                final EditText input = (EditText) newFolderView.findViewById(R.id.edtInput);
                input.setOnEditorActionListener(new inputDialogOnEditorActionListener());
                int index = DownloadFileName != null ? DownloadFileName.lastIndexOf(".") : -1;
                if (DownloadFileName != null) {

                    input.setText(DownloadFileName);
                    // The selection is set only when the dot is not the first character and falls
                    // inside the text.
                    if (index > 0 && index < input.length()) {
                        input.setSelection(0, index);
                    }

                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("保存文件");
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setView(newFolderView);
                // The buttons get null listeners here and the positive one is replaced after show,
                // so a rejected name leaves the dialog open; the OK listener dismisses it only on
                // success.
                builder.setPositiveButton(getString(R.string.sure), null);
                builder.setNegativeButton(getString(R.string.action_cancel), null);
                final AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (input.hasFocus()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE);
                            imm.showSoftInput(input, 0);
                        }


                    }
                });
                alert.show();
                // getButton returns the button only after show, which is why the listener is
                // attached at this point.
                Button button = alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new saveDownloadOkBtnOnClickListener(alert, input));

            } else if (this.optType == Content.OPT_TYPE_OUT_IMPORT)//导入文件换页
            {


                // In IMPORT mode the save button runs the import: the progress dialog is shown
                // through the handler, then a worker waits 700 ms and posts doOutImportFileOpt
                // back to the UI thread.
                Runnable task = new Runnable() {
                    public void run() {
                        Log.i("FileBrowser", "Thread-->start");
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.post(doOutImportFileOpt);
                    }
                };
                Thread thread = new Thread(task);
                handler.post(new Runnable() {
                    public void run() {
                        progressDialog.setMessage(getString(R.string.dealing));
                        progressDialog.show();
                    }
                });
                thread.start();
            }

        } else if (id == R.id.action_save_file_Cancel) {
            // Cancel finishes the activity in every mode.
            if (optType == Content.OPT_TYPE_OUT_IMPORT)//导入文件换页
            {
                finish();
            } else {
                finish();
            }
        } else if (id == R.id.file_search)//查找文件
        {
            // Search starts FileSearch at the current folder with ACTION_SEARCH.
            Intent intent = new Intent();
            intent.setClass(this, FileSearch.class);
            intent.putExtra("PATH", currentPath);
            intent.setAction(Intent.ACTION_SEARCH);//查询ACTION
            startActivity(intent);


        }


        // Items that do not return true above, including Up, copy, move, import and save, also
        // pass through to the framework's handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a folder name; the dialog stays open until newFoldeOkBtnOnClickListener creates the
     * folder or the user cancels.
     */
    private boolean newFolderOpt()// 私密空间内新建文件夹
    {
        LayoutInflater factory = LayoutInflater.from(this);
        LayoutInflater mInflater = getLayoutInflater();
        LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.input_dialog, null);
        final EditText input = (EditText) ll.findViewById(R.id.edtInput);
        // Requesting focus before show lets the show listener raise the soft keyboard, which it
        // does only when the field has focus.
        input.requestFocus();
        input.setHint(getString(R.string.inputFileName));
        input.setOnEditorActionListener(new inputDialogOnEditorActionListener());
        // 创建对话框
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_folder_default);
        builder.setTitle(getString(R.string.createNewFolder));
        builder.setView(ll);
        builder.setPositiveButton(getString(R.string.sure), null);
        builder.setNegativeButton(getString(R.string.action_cancel), null);
        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (input.hasFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.showSoftInput(input, 0);
                }


            }
        });
        alert.show();
        Button button = alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new newFoldeOkBtnOnClickListener(alert, input));
        return true;
    }

    private boolean importFileOpt()// 私密空间内文件导入（外部文件导入）
    {
        // Hands the import to SelectFileDialog in OPT_TYPE_IMPORT mode with the current folder as
        // the only destination; no copying happens in this method.
        final SelectFileDialog localSelectFile = new SelectFileDialog(this);
        localSelectFile.setOptType(Content.OPT_TYPE_IMPORT);
        localSelectFile.setTitle(getString(R.string.chooseImportFile));
        ArrayList<String> destPathList = new ArrayList<String>();
        destPathList.add(currentPath);
        localSelectFile.setDestPathList(destPathList);
        localSelectFile.show();
        return true;
    }

    /**
     * Starts or resumes a copy or move of srcPathList into currentPath on a worker thread. The
     * first call from an idle state latches optType into currentType, and calls from the conflict
     * dialog keep that type and restart the loop at currentIndex.
     */
    private boolean copyMove_OKOptAction()// 用于暂存--复制/移动ok后动作
    {
        if (currentType == Content.OPT_TYPE_NONE)
            currentType = optType;

        // Runs off the UI thread; every view change goes through the handler, while MSG,
        // currentIndex and the choice flags are read and written by both threads.
        Runnable task = new Runnable() {
            public void run() {
                boolean bResult = true;
                // 设置提示信息
                if (currentType == Content.OPT_TYPE_MOVE) {
                    MSG = getString(R.string.action_move);
                } else if (currentType == Content.OPT_TYPE_COPY) {
                    MSG = getString(R.string.copy);
                } else
                    MSG = "";
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                // Each source is mapped to its encoded on-disk path, and the target is the current
                // folder plus the source's own name, also encoded.
                for (int i = currentIndex; i < srcPathList.size(); i++) {
                    String strDestPath = currentPath;
                    String strSourcePath = srcPathList.get(i);

                    File sf = new File(PrivacyZone.jniEncode(platformConfig.pFs,
                            strSourcePath));
                    File srcFile = new File(strSourcePath);
                    File df = new File(PrivacyZone.jniEncode(platformConfig.pFs,
                            strDestPath + "/" + srcFile.getName()));
                    // A source already in the target folder is skipped by a move as a no-op, and a
                    // copy is redirected to a name from filenameConflict4Privacy with the "复制"
                    // suffix.
                    if (sf.getParentFile().equals(df.getParentFile())) {
                        if (currentType == Content.OPT_TYPE_MOVE) {
                            continue;
                        } else {
                            String path = currentPath + "/" + srcFile.getName();
                            String tempName = FileBrowserCommnon.filenameConflict4Privacy(path,
                                    "复制");

                            df = new File(PrivacyZone.jniEncode(platformConfig.pFs, tempName));
                        }
                    } else if (df.exists()) {
                        // 检测跳过界面提示
                        if (flagPassAll) {
                            continue;
                        } else if (flagReplace) {
                            // A one-shot Replace is consumed here, so only the entry the dialog
                            // asked about is overwritten; with flagReplaceAll set neither branch
                            // applies and the entry is overwritten too.
                            flagReplace = false;
                        } else if (!flagReplaceAll && !flagPassAll) {
                            // With no choice recorded, the worker saves its position, posts the
                            // conflict dialog and ends; the dialog's buttons start a new worker
                            // from this index.
                            currentIndex = i;
                            handler.post(doCopyMoveError);
                            return;
                        }
                    }
                    if (currentType == Content.OPT_TYPE_COPY) {
                        // A copy uses PlatformUtils.copyFile, and a move is a File.renameTo
                        // between the encoded paths.
                        bResult = PlatformUtils.copyFile(sf, df);
                    }
                    // 移动/重命名文件
                    else if (currentType == Content.OPT_TYPE_MOVE) {
                        bResult = sf.renameTo(df);
                    } else {
                        bResult = false;
                    }
                    // The first failure stops the loop, so later entries are not attempted and MSG
                    // gets the failure text instead of the success text.
                    if (!bResult) {
                        MSG = MSG + getString(R.string.actionFail);
                        break;
                    }
                }
                if (bResult) {
                    MSG = MSG + getString(R.string.actionSuc);
                }
                // Resetting the choices, the index and currentType ends the run, so the next OK
                // starts from the first entry with no remembered choice.
                flagReplaceAll = false;
                flagPassAll = false;
                currentIndex = 0;
                handler.post(doToastMSG);
                currentType = Content.OPT_TYPE_NONE;
                handler.post(new Runnable() {
                    public void run() {
                        refreshFileListview();
                    }
                });
            }
        };

        // Copy and move show the same message; the dialog is shown for any type and is dismissed
        // later by doToastMSG or doCopyMoveError.
        if (currentType == Content.OPT_TYPE_COPY) {
            progressDialog.setMessage(getString(R.string.dealing));
        } else if (currentType == Content.OPT_TYPE_MOVE) {
            progressDialog.setMessage(getString(R.string.dealing));
        }
        progressDialog.show();
        Thread thread = new Thread(task);
        thread.start();

        return true;
    }

    public void btnShare(int pos) {

    }

    private void dataChanged() {
        // Tells the current adapter its data changed, without relisting the folder.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * One breadcrumb level: the name used to rebuild currentPath and its button, which stays null
     * below API 17.
     */
    class localListItem {
        public String fileName;
        public Button btn;
    }

    class lvOnItemLongClickListener implements OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Long-press selection is off in the download and choose-file modes; elsewhere it
            // toggles the row's checkbox.
            if (optType == Content.OPT_TYPE_DOWNLOAD || optType == Content.OPT_TYPE_CHOOSE_FILE) {
                return false;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                holder.cb.toggle();
            }
            return true;
        }
    }

    class lvOnItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // While any row is selected, a tap toggles that row's checkbox instead of opening it.
            if (adapter.getIsSelected().size() != 0) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null) {
                    holder.cb.toggle();
                }
                return;
            }
            @SuppressWarnings("unchecked")
            HashMap<String, Object> hashMap = (HashMap<String, Object>) parent
                    .getItemAtPosition(position);
            if (hashMap == null) {
                return;
            }
            final String fileName = (String) hashMap.get("fileItem");
            String path = String.format("%s%s", currentPath, fileName);
            // The root "/" is joined without an extra slash: tapping "a" gives "/a" at the root
            // and "/x/a" inside "/x".
            if (currentPath.equals("/"))
                path = currentPath + fileName;
            else
                path = currentPath + "/" + fileName;
            // Paths containing both the R.string.path_com text and one of two other resource
            // strings open WeixinFileActivity with the matching type extra instead of being
            // listed.
            if (path.contains(getString(R.string.path_com)) && path.contains(getString(R.string.path_weix))) {
                startActivity(new Intent(FileBrowser.this, WeixinFileActivity.class).putExtra("type", "weixin"));
                return;
            }
            if (path.contains(getString(R.string.path_com)) && path.contains(getString(R.string.path_qq))) {
                startActivity(new Intent(FileBrowser.this, WeixinFileActivity.class).putExtra("type", "QQ"));
                return;
            }
            String enPath = PrivacyZone.jniEncode(platformConfig.pFs, path);
            File temp = new File(enPath);
            // A folder tap pushes a breadcrumb and lists the folder; on API 17 and later it adds a
            // button with the same width and advance formula as ShowNavigationBar.
            if (temp.isDirectory()) {
                currentPath = path;


                localListItem item = new localListItem();
                item.fileName = fileName;
                if (API >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    RelativeLayout layout = (RelativeLayout) findViewById(
                            R.id.rlLocal);
                    Button btn = new Button(FileBrowser.this);
                    btn.setText(fileName);
                    btn.setBackground(getResources().getDrawable(R.drawable.ic_local_btn));
                    btn.setId(btnID);
                    btn.setOnClickListener(new btnLocalOnClickListener());
                    int w = PlatformUtils.dpToPx(FileBrowser.this,
                            btn.getText().toString().getBytes().length * 10 + 60);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMarginStart(posWith);

                    posWith += PlatformUtils.dpToPx(FileBrowser.this,
                            (fileName.getBytes().length * 10) + 40);
                    layout.addView(btn, 0, params);
                    item.btn = btn;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            horizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);

                        }
                    }, 100);
                } else {
                    item.btn = null;
                }
                btnID += 1;
                localList.add(item);
                showFilelist(lv, currentPath, sortType);
            }
            // 点击的是文件
            else {
                // In CHOOSE_FILE mode the tapped file becomes the result: a worker builds the URI
                // with chooserFile, and doChooseFile returns it and finishes.
                if (optType == Content.OPT_TYPE_CHOOSE_FILE) // 上传
                {
                    final String chooseFilePath = path;
                    Runnable task;
                    task = new Runnable() {
                        public void run() {
                            try {

                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }


                            chooseFileUri = FileBrowserCommnon.chooserFile(FileBrowser.this, chooseFilePath);
                            handler.post(doChooseFile);
                        }
                    };
                    Thread thread = new Thread(task);
                    progressDialog.setMessage(getString(R.string.dealing));
                    progressDialog.show();
                    thread.start();
                } else //打开
                {
                    // Any other mode opens the file: the type check runs first, and the progress
                    // dialog is shown only when it passes.
                    final String openPath = path;

                    Runnable task;
                    task = new Runnable() {
                        public void run() {
                            String strOpenPath = openPath;
                            int nRet = FileBrowserCommnon.isOpenFileType(strOpenPath);
                            if (FileBrowserCommnon.FILE_OPEN_FAIL == nRet) {
                                handler.post(doToastCanotOpenFile);
                                return;
                            } else {
                                handler.post(new Runnable() {
                                    public void run() {
                                        progressDialog.show();
                                    }
                                });


                                try {
                                    Thread.sleep(700);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }


                                openIntent = FileBrowserCommnon.optOpenFile(FileBrowser.this, strOpenPath);
                                handler.post(doOpenFile);

                            }
                        }
                    };
                    Thread thread = new Thread(task);
                    progressDialog.setMessage(getString(R.string.openingFile));
                    thread.start();
                }

            }
        }
    }

    class saveDownloadOkBtnOnClickListener implements View.OnClickListener {
        AlertDialog dialog;
        private EditText input;

        public saveDownloadOkBtnOnClickListener(AlertDialog dialog, EditText input) {
            this.dialog = dialog;
            this.input = input;


        }

        @Override
        public void onClick(View v) {
            // Name rules: not blank, no leading dot, a non-blank part before the last dot, and not
            // "." or "..". Examples: "a.txt" and "a" pass; ".txt" fails on its leading dot; "
            // .txt" fails on its blank base; ".." passes the first test because its last dot is at
            // 1 with base ".", then fails the explicit check.
            String fileName = input.getText().toString();
            int index = fileName.lastIndexOf('.');
            String name = null;
            if (index > 0) {
                name = fileName.substring(0, index);
            }
            if (!fileName.trim().equals("") && index != 0 && (name == null || !name.trim().equals(""))) {
                if (fileName.equals(".") || fileName.equals("..")) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.invalidFileName), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The download itself runs in DownloadService, given the URL and the plain
                // destination currentPath + "/" + name; this activity finishes right away.
                Intent intent = new Intent();
                intent.putExtra("URL", DownloadURL);
                intent.putExtra("DestPath", currentPath + "/" + input.getText().toString());
                intent.setClass(FileBrowser.this.getApplication(), DownloadService.class);
                FileBrowser.this.startService(intent);
                dialog.dismiss();
                FileBrowser.this.finish();
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.inputFileName), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    class newFoldeOkBtnOnClickListener implements android.view.View.OnClickListener {
        public EditText input;
        AlertDialog dialog;

        public newFoldeOkBtnOnClickListener(AlertDialog dialog, EditText input) {
            this.dialog = dialog;
            this.input = input;
        }

        @Override
        public void onClick(View v) {
            // Blank names, "." and ".." are rejected. The folder is made with mkdir on the encoded
            // path, so its parent must exist and an existing name fails; on failure the dialog
            // stays open.
            String fileName = input.getText().toString();
            if (!fileName.trim().equals("")) {
                if (fileName.equals(".") || fileName.equals("..")) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.invalidFileName), Toast.LENGTH_SHORT).show();
                    return;
                }
                String newPath = currentPath + "/" + fileName;
                String temp = PrivacyZone.jniEncode(platformConfig.pFs, newPath);
                File newFile = new File(temp);
                if (newFile.mkdir()) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.createFolderSuc),
                            Toast.LENGTH_SHORT).show();
                    showFilelist(lv, currentPath, sortType);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.createFolderFail),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.inputFileName), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    class btnLocalOnClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A breadcrumb tap cuts the trail back to that button. currentPath becomes the names
            // of entries 0 to id, each followed by "/", posWith is recomputed from the kept
            // buttons' labels, and later buttons and entries are removed. Example: entries "", "a"
            // and "b" with a tap on id 1 give "/a/" and drop "b".
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlLocal);
            int id = ((Button) v).getId();

            currentPath = "";
            posWith = 0;
            for (int i = 0; i <= id; i++) {
                currentPath = currentPath + localList.get(i).fileName + "/";
                posWith += PlatformUtils.dpToPx(FileBrowser.this,
                        (localList.get(i).btn.getText().toString().getBytes().length * 10) + 40);
            }
            // Keeps the id-equals-index rule for the next button pushed.
            btnID = id + 1;
            for (int i = localList.size() - 1; i > id; i--) {
                layout.removeView(localList.get(i).btn);
                localList.remove(i);
            }
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
            // The new thread only posts to the handler, so the relisting runs on the UI thread
            // after this click has returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            showFilelist(lv, currentPath, sortType);
                        }
                    });
                }
            }).start();
        }
    }

    // 文件列表按时间降序
    class ComparatorByDate implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            Map<?, ?> map1 = (Map<?, ?>) arg0;
            Map<?, ?> map2 = (Map<?, ?>) arg1;
            // The fileType values are parsed back to int from their string form; folders sort
            // before files regardless of time, and entries of the same kind are ordered by time.
            int file1_type = Integer.parseInt(map1.get("fileType").toString());
            int file2_type = Integer.parseInt(map2.get("fileType").toString());
            if (file1_type == Content.FILETYPE.DIR && file2_type != Content.FILETYPE.DIR) {
                return -1;
            } else if (file1_type != Content.FILETYPE.DIR && file2_type == Content.FILETYPE.DIR) {
                return 1;
            } else {
                long file1_lastModified = Long.parseLong(map1.get(
                        "lastModified").toString());
                long file2_lastModified = Long.parseLong(map2.get(
                        "lastModified").toString());
                // When the second entry is newer the result is positive, so newer entries come
                // first. For example, times 1000 and 2000 give a positive result, which places the
                // first entry after the second.
                return file2_lastModified > file1_lastModified ? 1
                        : (file2_lastModified < file1_lastModified ? -1 : 0);
            }

        }

    }

}
