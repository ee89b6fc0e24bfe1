/*
 * Lets the user view and edit approval lists, or browse and download attachments, depending on the
 * "printLimitType" extra. For types 17, 18, 19 and 33, initData reads a JSON string from the
 * shared PlatformApp.decodeBean and printLimitMessage parses it into mFileLists. init then binds
 * that list to a PrintApproveListview adapter and wires the switches, and the confirm button
 * writes the edited rows back to decodeBean through one of the Set methods before finishing with
 * RESULT_OK. For types 37 and 45 the controls are hidden and rows come from the ApplyFileList
 * extra or from an attachment request. Tapping such a row through DownloadReq either opens an
 * already downloaded file or asks for FTP details and queues a download. posRow, the intent field
 * and the string flags isNotLimit and isPrtScr carry state between these steps.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.Gson;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.approval.entity.RespDownloadFile;
import com.jalbero.mobileplatform.approval.fragment.DownloadFileBean;
import com.jalbero.mobileplatform.approval.fragment.PrintApproveListview;
import com.jalbero.mobileplatform.approval.fragment.PrintMessageBean;
import com.jalbero.mobileplatform.approval.fragment.SensitiveSendBean;
import com.jalbero.mobileplatform.filebrowser.Content;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.GetFtpInfoAck;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.NetWorkUtil;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打印审批
 */

public class PrintApproveLimit extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Master switch; when on, the list is treated as unrestricted, and its listener in init forces
     * isPrtScr to "true" and locks the other controls.
     */
    private Switch swhPrintLimit;
    /**
     * Confirm button; its onClickListener validates the selection count, saves into decodeBean and
     * finishes with a result.
     */
    private Button btnSure;
    /**
     * Select-all box; its listener marks or clears every row through the adapter, and
     * ControlAllChoise sets it to match the rows.
     */
    private CheckBox cbSelect;
    /**
     * Screenshot switch, shown only for type 33; its listener keeps isPrtScr in step with it.
     */
    private Switch swhPrtScr;
    /**
     * Raw JSON text taken from decodeBean in initData; printLimitMessage parses it, as a bare
     * array for type 33 and as an object with "isNotLimit" and "data" for the other list types.
     */
    private String strPrintMessage;
    /**
     * Rebuilt from scratch by each of the three print Set methods, so it only ever holds the last
     * saved payload.
     */
    JSONObject jsPrintMessage;
    /**
     * The "data" array of the stored object; filled by printLimitMessage for types 17, 18 and 19.
     */
    JSONArray printFile;
    private PrintApproveListview mAdapter;
    /**
     * Rows for types 17, 18, 19 and 33; filled by printLimitMessage, replaceable through
     * ControlChoise, and read when the user confirms.
     */
    private ArrayList<PrintMessageBean> mFileLists = new ArrayList<>();
    /**
     * Rows for type 45; filled asynchronously by the attachment callback in getGetAttachment.
     */
    private ArrayList<SensitiveSendBean> mSensitiveFileLists = new ArrayList<>();
    /**
     * Launch intent; it is assigned in both initToolbar and initData, and later steps read
     * "printLimitType" from it again instead of using requestCode.
     */
    private Intent intent;
    /**
     * Kept as the text "true" or "false", not as a boolean; it comes from the stored JSON or from
     * the screenshot flag, and init and the confirm handler call equals on it.
     */
    private String isNotLimit;
    /**
     * Also text, "true" or "false"; initData sets it to "false" first, and for type 33 it is
     * chosen from the stored screenshot flag.
     */
    private String isPrtScr;
    /**
     * Number of checked rows; reset both by the confirm handler and by each Set method before
     * counting.
     */
    private int Count;
    /**
     * Starts true and is only read in this class; it decides which toast appears when the tapped
     * file is already waiting to download.
     */
    private boolean m_bFILE_EXISTS = true;
    /**
     * Registered in initToolbar and unregistered in onDestroy; it only shows toasts for the two
     * download actions.
     */
    private BroadcastReceiver broadcastReceiver;
    private Activity mActivity;
    /**
     * True when opened from the logs or from a folder in OpenDirFile; init then disables every
     * control through unableClick.
     */
    private boolean mFromAloneLogs;
    /**
     * Read from the extra in initToolbar; init uses it only to decide whether the screenshot
     * switch is visible.
     */
    int requestCode;
    /**
     * Set by printLimitMessage when every screenshot row is already used, so init starts with the
     * select-all box checked; an empty array also sets it, since 0 equals 0.
     */
    private boolean bIsAll = false;
    /**
     * One-shot flag telling the select-all listener that an uncheck came from ControlAllChoise on
     * a partial selection, so the rows should keep their state.
     */
    private boolean bIsControlAllChoise = false;
    /**
     * Layout hidden for types 37 and 45, together with the limit layout below.
     */
    private LinearLayout linearLayout;
    private LinearLayout linearLayoutLimit;
    /**
     * Stops a second open while a downloaded file is already being opened; it is re-armed in
     * onResume and on every failed open.
     */
    private boolean bIsOpenfile = true;
    /**
     * Folder whose attachments are requested; it falls back to "/" when the NodeUuid extra is
     * absent.
     */
    private String mNodeUuid = "/";
    /**
     * Rows for type 37; filled from the ApplyFileList extra and from the attachment request
     * started in initData.
     */
    private ArrayList<DownloadFileBean> mDownloadFileLists = new ArrayList<DownloadFileBean>();
    /**
     * Row index chosen in DownloadReq; requestFTPInfoHttp and the three download methods read it
     * again later, including inside asynchronous callbacks.
     */
    private int posRow;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: initToolbar sets requestCode and mNodeUuid, initData sets
        // isNotLimit, isPrtScr and the parsed rows, and init needs all of them to build the views.
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated; the login flag is cleared,
        // the app lock disabled and the launcher intent started with CLEAR_TOP, while this
        // instance still goes on to build its layout.
        if (savedInstanceState != null) {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        setContentLayout(R.layout.print_approve_limit);
        initToolbar();
        initData();
        init();
    }

    @Override
    protected void onDestroy() {
        // The null check and reset mean unregisterReceiver runs at most once, pairing the single
        // registerReceiver made in initToolbar.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the launch extras, sets the toolbar title and back button, and registers the download
     * receiver; initData and init depend on the fields it sets here.
     */
    private void initToolbar() {
        intent = getIntent();
        if (intent != null) {
            requestCode = intent.getIntExtra("printLimitType", 0);
            mFromAloneLogs = intent.getBooleanExtra("mFromAloneLogs", false);
            // getStringExtra returns null when the extra is missing, which the next check turns
            // into the root "/".
            mNodeUuid = intent.getStringExtra("NodeUuid");
            String toolName = intent.getStringExtra("ToolName");

            if (mNodeUuid == null) {
                mNodeUuid = "/";
            }


            // Each known type gets its own title string, and type 37 uses the ToolName extra that
            // OpenDirFile fills with the folder name; any other value leaves the centre title
            // untouched.
            switch (requestCode) {
                case 17:
                    setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.print_file), null);
                    break;
                case 18:
                    setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.print_procedure), null);
                    break;
                case 19:
                    setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.print_printer), null);
                    break;
                case 33:
                    setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.screencapture_procedure), null);
                    break;
                case 37:
                    setToolbar(TOOL_CENTER, ICON_DEFAULT, toolName, null);
                    break;
                case 45:
                    setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.SendFile), null);
                    break;
            }

        }
        // The left toolbar button only finishes, so no result is set and the caller sees the
        // default cancelled result.
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On the download-finished action it shows FTPTip(8), which is the download_complete
        // string; on the file-missing action it shows nosuchFile.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("jalbero.mobileplatform.approval.download.finish".equals(intent.getAction())) {
                    ToastUtil.show(context, 0, FTPTip(8));
                } else if ("jalbero.mobileplatform.approval.download.fail.filenotexists".equals(intent.getAction())) {
                    ToastUtil.show(PrintApproveLimit.this, -1, getString(R.string.nosuchFile));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("jalbero.mobileplatform.approval.download.finish");
        filter.addAction("jalbero.mobileplatform.approval.download.fail.filenotexists");
        // Registered with the activity context, which is why onDestroy must unregister it before
        // the activity goes away.
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Finds the views, chooses one of three layouts by type, attaches listeners and restores the
     * saved switch states, then locks everything in read-only mode.
     */
    private void init() {
        swhPrintLimit = (Switch) findViewById(R.id.swh_print_limit);
        btnSure = (Button) findViewById(R.id.btn_print_add);
        cbSelect = (CheckBox) findViewById(R.id.cb_is_print_select);
        swhPrtScr = (Switch) findViewById(R.id.swh_prtscr);
        linearLayout = (LinearLayout) findViewById(R.id.cb_is_down);
        linearLayoutLimit = (LinearLayout) findViewById(R.id.lay_print_limit);

        // Only the screenshot list (type 33) offers the screenshot switch; the branches below may
        // hide it again.
        if (requestCode == 33) {
            swhPrtScr.setVisibility(View.VISIBLE);
        } else {
            swhPrtScr.setVisibility(View.GONE);
        }
        // Set before the select-all listener is attached, so checking the box here does not make
        // the adapter mark every row.
        if (bIsAll) {
            cbSelect.setChecked(true);
        }

        // Checking the box marks every row. Unchecking clears every row unless ControlAllChoise
        // raised bIsControlAllChoise first. For example, with 3 of 5 rows ticked, ControlAllChoise
        // sets the flag and unchecks the box, and the listener then leaves those 3 rows alone;
        // either way the flag is cleared so it affects just one event.
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAdapter.PrintAllLimit();
                    bIsControlAllChoise = false;
                } else {
                    if (!bIsControlAllChoise) {
                        mAdapter.PrintNotLimit();
                    }
                    bIsControlAllChoise = false;
                }
            }
        });
        btnSure.setOnClickListener(onClickListener);
        // The extra is read again instead of reusing requestCode; both hold the same value.
        int printLimitType = intent.getIntExtra("printLimitType", 0);
        // Type 37 is a read-only file list, so every editing control and both layouts are hidden
        // and rows are built from the ApplyFileList JSON extra.
        if (printLimitType == 37) {
            btnSure.setVisibility(View.GONE);
            swhPrintLimit.setVisibility(View.GONE);
            swhPrtScr.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            linearLayoutLimit.setVisibility(View.GONE);
            // A missing key or bad JSON stops the loop; rows parsed before the failure stay in the
            // list, and the exception is only printed.
            try {
                String applyFileList = intent.getStringExtra("ApplyFileList");
                JSONArray jsonArray_list = new JSONArray(applyFileList);
                for (int i = 0; i < jsonArray_list.length(); i++) {
                    JSONObject jsonObject = jsonArray_list.getJSONObject(i);
                    String fileName = jsonObject.getString("NodeName");
                    String destPath = jsonObject.getString("DestPath");
                    String sourcePath = jsonObject.getString("SourcePath");
                    String md5 = jsonObject.getString("FileMd5");
                    String isDir = jsonObject.getString("IsDir");
                    String fileSize = jsonObject.getString("FileSize");
                    String ftpId = jsonObject.getString("FtpID");
                    String guid = jsonObject.getString("Guid");
                    String aliasName = jsonObject.getString("AliasName");

                    // Empty strings go in the two places where the attachment parser passes
                    // ExtendedProperties and NodeUuid, since the extra carries neither.
                    DownloadFileBean downloadFileBean = new DownloadFileBean(fileName,
                            destPath, sourcePath, md5, isDir, fileSize, ftpId, guid, "", "", aliasName);
                    mDownloadFileLists.add(downloadFileBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ListView file_list = (ListView) findViewById(R.id.listView);
            mAdapter = new PrintApproveListview(this, file_list, this, mFromAloneLogs);
            mAdapter.setListDownloadFile(mDownloadFileLists);
            file_list.setAdapter(mAdapter);
        } else if (printLimitType == 45) {
            btnSure.setVisibility(View.GONE);
            swhPrintLimit.setVisibility(View.GONE);
            swhPrtScr.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            linearLayoutLimit.setVisibility(View.GONE);
            getGetAttachment(printLimitType);
            ListView file_list = (ListView) findViewById(R.id.listView);
            file_list.setOnScrollListener(this);
            mAdapter = new PrintApproveListview(this, file_list, this, mFromAloneLogs);
            mAdapter.setListSensitive(mSensitiveFileLists);
            // Tells the adapter which type it is showing, which is needed because the type 45 rows
            // are SensitiveSendBean instead of DownloadFileBean.
            mAdapter.setApprovalType(printLimitType);
            file_list.setAdapter(mAdapter);
        } else {
            ListView file_list = (ListView) findViewById(R.id.listView);
            mAdapter = new PrintApproveListview(this, file_list, this, mFromAloneLogs);
            mAdapter.setListPrint(mFileLists);
            file_list.setAdapter(mAdapter);
            // Turning the limit switch on sets both flags to "true", tells the adapter to show all
            // rows as unrestricted, and locks select-all and the screenshot switch with the
            // screenshot switch forced on. Turning it off unlocks them but leaves isPrtScr
            // unchanged.
            swhPrintLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        isNotLimit = "true";
                        isPrtScr = "true";
                        mAdapter.PrintShow(true);
                        cbSelect.setEnabled(false);
                        swhPrtScr.setEnabled(false);
                        swhPrtScr.setChecked(true);
                    } else {
                        isNotLimit = "false";
                        mAdapter.PrintShow(false);
                        cbSelect.setEnabled(true);
                        swhPrtScr.setEnabled(true);
                    }
                }
            });
            // The listener above is attached before the state is restored, so restoring "true"
            // fires it and the adapter and checkbox get the same update a user tap would give;
            // initData or printLimitMessage must have set isNotLimit by now.
            if (isNotLimit.equals("true")) {
                swhPrintLimit.setChecked(true);
                swhPrtScr.setChecked(true);
                swhPrtScr.setEnabled(false);
            } else {
                swhPrintLimit.setChecked(false);
                swhPrtScr.setEnabled(true);
            }

            // This listener is attached only after the limit state is restored, so the forced
            // setChecked(true) above does not pass through it; the check below then applies
            // isPrtScr directly.
            swhPrtScr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        isPrtScr = "true";
                    } else {
                        isPrtScr = "false";
                    }
                }
            });
            if (isPrtScr.equals("true")) {
                swhPrtScr.setChecked(true);
            } else {
                swhPrtScr.setChecked(false);
            }
        }
        // Runs last, after all restore calls, so a read-only screen ends with every control
        // disabled whatever the restored state enabled.
        if (mFromAloneLogs) {
            unableClick();
        }
    }

    /**
     * Disables only the four top controls; the list rows are left to the adapter.
     */
    private void unableClick() {
        swhPrintLimit.setEnabled(false);
        btnSure.setEnabled(false);
        cbSelect.setEnabled(false);
        swhPrtScr.setEnabled(false);
    }

    /**
     * Handles confirm: it counts checked rows for the current type, shows a toast when the count
     * is not allowed, and otherwise saves into decodeBean, returns isNotLimit under "printLimit"
     * and finishes.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (intent != null) {
                int requestCode = intent.getIntExtra("printLimitType", 0);
                // 每次提交重新统计选中数
                Count = 0;

                // For the screenshot list, checked rows are counted only while the limit is off.
                // Example: isNotLimit "false", isPrtScr "false" and 0 ticked rows give the
                // screencapture_change toast and the screen stays open; every other combination
                // saves through SetScreenProcedure.
                if (33 == requestCode) {
                    for (int i = 0; i < mFileLists.size(); i++) {
                        String select = mFileLists.get(i).getIsUsed();
                        if (!isNotLimit.equals("true")) {
                            if (select.equals("true")) {
                                Count += 1;
                            }
                        }
                    }
                    if (isNotLimit.equals("false") && isPrtScr.equals("false")) {
                        if (Count == 0) {
                            ToastUtil.show(PrintApproveLimit.this, 0, getString(R.string.screencapture_change));
                        } else {
                            SetScreenProcedure();
                            // The local intent shadows the field; it carries only the result extra
                            // back to whoever started this activity for a result.
                            Intent intent = new Intent();
                            intent.putExtra("printLimit", isNotLimit);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        SetScreenProcedure();
                        Intent intent = new Intent();
                        intent.putExtra("printLimit", isNotLimit);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // With the limit off, between 1 and 20 checked rows are accepted. For example,
                    // 21 ticked printers give print_printer_count and 0 give the type's own
                    // "change" toast; in both cases nothing is saved and the screen stays open.
                    if (isNotLimit.equals("false")) {
                        for (int i = 0; i < mFileLists.size(); i++) {
                            String isPrtUsed = mFileLists.get(i).getPrintIsUsed();
                            if (!isNotLimit.equals("true")) {
                                if (isPrtUsed.equals("true")) {
                                    Count += 1;
                                }
                            }
                        }
                        if (Count > 20) {
                            ToastUtil.show(PrintApproveLimit.this, 0, getString(R.string.print_printer_count));
                        } else {
                            if (Count == 0) {
                                // Zero rows with a type other than 17, 18 or 19 shows no toast and
                                // does nothing.
                                switch (requestCode) {
                                    case 17:
                                        ToastUtil.show(PrintApproveLimit.this, 0, getString(R.string.print_file_change));
                                        break;
                                    case 18:
                                        ToastUtil.show(PrintApproveLimit.this, 0, getString(R.string.print_procedure_change));
                                        break;
                                    case 19:
                                        ToastUtil.show(PrintApproveLimit.this, 0, getString(R.string.print_printer_change));
                                        break;
                                }
                            } else {
                                // A type other than 17, 18 or 19 with 1 to 20 rows saves nothing
                                // but still returns RESULT_OK and finishes.
                                switch (requestCode) {
                                    case 17:
                                        SetPrintFileList();
                                        break;
                                    case 18:
                                        SetPrintProcedure();
                                        break;
                                    case 19:
                                        SetPrintPrinter();
                                        break;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("printLimit", isNotLimit);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    } else {
                        // With the limit on, the count is skipped and the Set method writes every
                        // row as unused.
                        switch (requestCode) {
                            case 17:
                                SetPrintFileList();
                                break;
                            case 18:
                                SetPrintProcedure();
                                break;
                            case 19:
                                SetPrintPrinter();
                                break;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("printLimit", isNotLimit);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Serialises mFileLists as {"isNotLimit", "data":[{PrintFileName, PrintFileMD5, PrintFileSize,
     * PrintFileModifyTime, PrintIsUsed}]} into setPrintFileMD5List, the same value initData reads
     * back for type 17, so reopening the screen shows what was saved.
     */
    private void SetPrintFileList() {
        Count = 0;
        DecodeBean decodeBean = PlatformApp.decodeBean;
        Gson gson = new Gson();
        JSONArray itemArray = new JSONArray();
        jsPrintMessage = new JSONObject();
        try {
            jsPrintMessage.put("isNotLimit", isNotLimit);
            for (int i = 0; i < mFileLists.size(); i++) {
                JSONObject jsSendItem = new JSONObject();
                String fileName = mFileLists.get(i).getPrintFileName();
                String fileMD5 = mFileLists.get(i).getPrintFileMD5();
                String fileSize = mFileLists.get(i).getPrintFileSize();
                String modifyTime = mFileLists.get(i).getPrintFileModifyTime();
                String isUsed = mFileLists.get(i).getPrintIsUsed();
                jsSendItem.put("PrintFileName", fileName);
                jsSendItem.put("PrintFileMD5", fileMD5);
                jsSendItem.put("PrintFileSize", fileSize);
                jsSendItem.put("PrintFileModifyTime", modifyTime);

                // When unrestricted, every row is stored with PrintIsUsed "false", so any earlier
                // per-file choices are dropped; otherwise the row's own value is kept and counted.
                if (isNotLimit.equals("true")) {
                    jsSendItem.put("PrintIsUsed", "false");
                } else {
                    jsSendItem.put("PrintIsUsed", isUsed);
                    if (isUsed.equals("true")) {
                        Count += 1;
                    }
                }
                itemArray.put(jsSendItem);
            }
            jsPrintMessage.put("data", itemArray);
            decodeBean.setPrintFileMD5List(jsPrintMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same wrapper shape with PrintAppName and PrintAppMemo per row, stored through
     * setPrintAppList, which initData reads for type 18.
     */
    private void SetPrintProcedure() {
        Count = 0;
        DecodeBean decodeBean = PlatformApp.decodeBean;
        JSONArray itemArray = new JSONArray();
        jsPrintMessage = new JSONObject();
        try {
            jsPrintMessage.put("isNotLimit", isNotLimit);
            for (int i = 0; i < mFileLists.size(); i++) {
                JSONObject jsSendItem = new JSONObject();
                String appName = mFileLists.get(i).getPrintAppName();
                String appMemo = mFileLists.get(i).getPrintAppMemo();
                String isUsed = mFileLists.get(i).getPrintIsUsed();

                jsSendItem.put("PrintAppName", appName);
                jsSendItem.put("PrintAppMemo", appMemo);
                if (isNotLimit.equals("true")) {
                    jsSendItem.put("PrintIsUsed", "false");
                } else {
                    jsSendItem.put("PrintIsUsed", isUsed);
                    if (isUsed.equals("true")) {
                        Count += 1;
                    }
                }
                itemArray.put(jsSendItem);
            }
            jsPrintMessage.put("data", itemArray);
            decodeBean.setPrintAppList(jsPrintMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same wrapper shape with PrinterType, PrinterName and PrinterDriver per row, stored through
     * setPrinterList, which initData reads for type 19.
     */
    private void SetPrintPrinter() {
        Count = 0;
        DecodeBean decodeBean = PlatformApp.decodeBean;
        JSONArray itemArray = new JSONArray();
        jsPrintMessage = new JSONObject();
        try {
            jsPrintMessage.put("isNotLimit", isNotLimit);
            for (int i = 0; i < mFileLists.size(); i++) {
                JSONObject jsSendItem = new JSONObject();
                String printerType = mFileLists.get(i).getPrinterType();
                String printerName = mFileLists.get(i).getPrinterName();
                String printerDriver = mFileLists.get(i).getPrinterDriver();
                String isUsed = mFileLists.get(i).getPrintIsUsed();

                jsSendItem.put("PrinterType", printerType);
                jsSendItem.put("PrinterName", printerName);
                jsSendItem.put("PrinterDriver", printerDriver);
                if (isNotLimit.equals("true")) {
                    jsSendItem.put("PrintIsUsed", "false");
                } else {
                    jsSendItem.put("PrintIsUsed", isUsed);
                    if (isUsed.equals("true")) {
                        Count += 1;
                    }
                }
                itemArray.put(jsSendItem);
            }
            jsPrintMessage.put("data", itemArray);
            decodeBean.setPrinterList(jsPrintMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the print savers, this writes a bare array of {AppName, AppMemo, IsUsed}, which
     * matches the bare array printLimitMessage parses for type 33. It also stores a summary name
     * and the screenshot flag that initData decodes next time.
     */
    private void SetScreenProcedure() {
        Count = 0;
        DecodeBean decodeBean = PlatformApp.decodeBean;
        JSONArray appArray = new JSONArray();
        String screenAppName = "";
        try {
            for (int i = 0; i < mFileLists.size(); i++) {
                JSONObject jsSendItem = new JSONObject();
                String appName = mFileLists.get(i).getAppName();
                String appMemo = mFileLists.get(i).getAppMemo();
                String isUsed = mFileLists.get(i).getIsUsed();
                jsSendItem.put("AppName", appName);
                jsSendItem.put("AppMemo", appMemo);
                if (isNotLimit.equals("true")) {
                    jsSendItem.put("IsUsed", "false");
                    // This flag is written for each row, but the choice after the loop replaces it
                    // whenever the loop completes.
                    decodeBean.setScreenshotFlag("1");
                } else {
                    jsSendItem.put("IsUsed", isUsed);
                    if (isUsed.equals("true")) {
                        Count += 1;
                        // Builds a short label from the checked apps: the first name, plus "..."
                        // once a second is found. For example, with A checked, B unchecked, C
                        // checked and D checked, the label is "A..."; with none checked it stays
                        // empty.
                        if (Count == 1) {
                            screenAppName = appName;
                        }
                        if (Count == 2) {
                            screenAppName += "...";
                        }
                    }
                }
                appArray.put(jsSendItem);
            }
            decodeBean.setFileName(screenAppName);
            decodeBean.setScreenshotAppList(appArray.toString());

            // Flag choice: both on gives "3", screenshot only gives "2", otherwise "0". initData
            // maps "3" (and "1") back to both on and "2" to screenshot only.
            if (isNotLimit.equals("true") && isPrtScr.equals("true")) {
                decodeBean.setScreenshotFlag("3");
            } else {
                if (isPrtScr.equals("true")) {
                    decodeBean.setScreenshotFlag("2");
                } else {
                    decodeBean.setScreenshotFlag("0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns strPrintMessage into PrintMessageBean rows in mFileLists; for the non-screenshot types
     * it also reads isNotLimit from the same JSON.
     */
    private void printLimitMessage() {
        String strFileMD5List = strPrintMessage;
        try {
            Intent intent = getIntent();
            int printLimitType = intent.getIntExtra("printLimitType", 0);
            // The screenshot list is a bare array; each row uses the four-argument bean labelled
            // "ScreenCapture", and used rows are counted to decide bIsAll.
            if (33 == printLimitType) {
                JSONArray printLimitArray = new JSONArray(strFileMD5List);

                int isLimitCount = 0;
                for (int i = 0; i < printLimitArray.length(); i++) {
                    JSONObject jsonObject = printLimitArray.getJSONObject(i);
                    String appName = jsonObject.getString("AppName");
                    String appMemo = jsonObject.getString("AppMemo");
                    String isUsed = jsonObject.getString("IsUsed");
                    PrintMessageBean scrPrintLimit = new PrintMessageBean("ScreenCapture", appName, appMemo, isUsed);
                    mFileLists.add(scrPrintLimit);

                    if (isUsed.equals("true")) {
                        isLimitCount++;
                    }
                }
                if (isLimitCount == printLimitArray.length()) {
                    bIsAll = true;
                }
            } else {
                // The other types store an object; getString throws when "isNotLimit" or a row key
                // is missing, which lands in the catch below.
                JSONObject printLimitObject = new JSONObject(strFileMD5List);
                isNotLimit = printLimitObject.getString("isNotLimit");
                printFile = new JSONArray();
                printFile = printLimitObject.getJSONArray("data");

                if (17 == printLimitType) {
                    for (int i = 0; i < printFile.length(); i++) {
                        JSONObject jsonObject = printFile.getJSONObject(i);
                        String fileName = jsonObject.getString("PrintFileName");
                        String fileMD5 = jsonObject.getString("PrintFileMD5");
                        String fileSize = jsonObject.getString("PrintFileSize");
                        String modifyTime = jsonObject.getString("PrintFileModifyTime");
                        String isUsed = jsonObject.getString("PrintIsUsed");
                        // The fifteen-argument bean takes a list-kind label in the twelfth
                        // position ("PrintFileMD5List", "PrintAppList" or "PrinterList"), and only
                        // the fields for that type are filled.
                        PrintMessageBean fileMessage = new PrintMessageBean("", fileMD5, fileSize, fileName,
                                modifyTime, isUsed, "", "" ,"", "", "", "PrintFileMD5List", "","","");
                        mFileLists.add(fileMessage);
                    }
                }
                if (18 == printLimitType) {
                    for (int i = 0; i < printFile.length(); i++) {
                        JSONObject jsonObject = printFile.getJSONObject(i);
                        String isUsed = jsonObject.getString("PrintIsUsed");
                        String appName = jsonObject.getString("PrintAppName");
                        String appMemo = jsonObject.getString("PrintAppMemo");
                        PrintMessageBean procedureMessage = new PrintMessageBean("", "", "", "", "", isUsed, "", "", "", appName, appMemo, "PrintAppList", "","","");
                        mFileLists.add(procedureMessage);
                    }
                }
                if (19 == printLimitType) {
                    for (int i = 0; i < printFile.length(); i++) {
                        JSONObject jsonObject = printFile.getJSONObject(i);
                        String isUsed = jsonObject.getString("PrintIsUsed");
                        String printerType = jsonObject.getString("PrinterType");
                        String printerName = jsonObject.getString("PrinterName");
                        String printerDriver = jsonObject.getString("PrinterDriver");
                        PrintMessageBean printerMessage = new PrintMessageBean("", "", "", "", "", isUsed, printerType, printerName, printerDriver, "", "", "PrinterList", "","","");
                        mFileLists.add(printerMessage);
                    }
                }
            }
        } catch (Exception e) {
            // On null input or bad JSON, rows parsed so far are kept and isNotLimit falls back to
            // "false" if it was not read yet, because init calls equals on it.
            e.printStackTrace();
            if (isNotLimit == null) {
                isNotLimit = "false";
            }
        }
    }

    /**
     * Loads the stored selection for the current type from decodeBean before init builds the
     * views. Type 45 matches none of these branches, so its rows come from the request init
     * starts.
     */
    private void initData() {
        isPrtScr = "false";
        DecodeBean decodeBean = PlatformApp.decodeBean;
        intent = getIntent();
        if (intent != null) {
            int printLimitType = intent.getIntExtra("printLimitType", 0);
            if (37 != printLimitType) {
                if (17 == printLimitType) {
                    strPrintMessage = decodeBean.getPrintFileMD5List();
                    printLimitMessage();
                } else if (18 == printLimitType) {
                    strPrintMessage = decodeBean.getPrintAppList();
                    printLimitMessage();
                } else if (19 == printLimitType) {
                    strPrintMessage = decodeBean.getPrinterList();
                    printLimitMessage();
                } else if (33 == printLimitType) {
                    // Screenshot flag mapping: "1" and "3" mean limit and screenshot both on, "2"
                    // means limit off with screenshot on, and any other value means both off.
                    if (decodeBean.getScreenshotFlag().equals("1")) {
                        isNotLimit = "true";
                        isPrtScr = "true";
                    } else if (decodeBean.getScreenshotFlag().equals("2")) {
                        isNotLimit = "false";
                        isPrtScr = "true";
                    } else if (decodeBean.getScreenshotFlag().equals("3")) {
                        isNotLimit = "true";
                        isPrtScr = "true";
                    } else {
                        isNotLimit = "false";
                        isPrtScr = "false";
                    }
                    strPrintMessage = decodeBean.getScreenshotAppList();
                    printLimitMessage();
                }
            } else {
                // Type 37 passes 0, so getGetAttachment takes its non-sensitive branch and adds
                // DownloadFileBean rows to mDownloadFileLists.
                getGetAttachment(0);
            }
        }
    }

    /**
     * Syncs the select-all box with the rows by counting getIsUsed values of "true": all checked
     * (including an empty list, where 0 equals 0) ticks the box, none unticks it with the flag
     * cleared, and a partial count raises bIsControlAllChoise before unticking. For example, 2 of
     * 4 rows raises the flag so the listener keeps those 2 rows.
     */
    public void ControlAllChoise(ArrayList<PrintMessageBean> mFileLists) {
        int count = 0;
        for (int i = 0; i < mFileLists.size(); i++) {
            if (mFileLists.get(i).getIsUsed().equals("true")) {
                count += 1;
            }
        }
        if (count == mFileLists.size()) {
            cbSelect.setChecked(true);
        } else if (count == 0) {
            bIsControlAllChoise = false;
            cbSelect.setChecked(false);
        } else {
            bIsControlAllChoise = true;
            cbSelect.setChecked(false);
        }
    }


    /**
     * Replaces the field with the given list, so the confirm handler and the Set methods read that
     * list from then on.
     */
    public void ControlChoise(ArrayList<PrintMessageBean> mFileLists) {
        this.mFileLists = mFileLists;
    }


    /**
     * Handles a tap on a file row. A matching finished download is opened locally; otherwise the
     * file is checked against the size cap, zero size, openable type and the waiting queue before
     * decideNetWork starts a download. The match key is the value each download method stores as
     * apply guid.
     */
    public void DownloadReq(int pos) {
        this.posRow = pos;

        int printLimitType = intent.getIntExtra("printLimitType", 0);
        if (printLimitType == 37) {
            for (ApplyFileDetail detail : PlatformApp.getInstance().getListFinishDownload()) {
                if (detail.getApplyGuid().equals(mDownloadFileLists.get(posRow).getGuid())) {
                    // Blocks a second open while one is in flight; every failure path below
                    // re-arms the flag, and onResume re-arms it after a viewer closes.
                    if (!bIsOpenfile) {
                        return;
                    }
                    bIsOpenfile = false;
                    int result = PlatformApp.getInstance().openLdFile(
                            detail.getLocalFilePath());

                    LogUtils.e("---查看文件", "result:" + result);

                    // Only success and the not-encrypted status count as opened; any other code is
                    // shown through Content.getContent.
                    if (result != Content.STAT_SUCCESS && result != Content.STAT_NOT_ENCPRYT_FILE) {
                        bIsOpenfile = true;
                        ToastUtil.show(this, -1, Content.getContent(this, result));
                        return;
                    } else {
                        // openIntent is read from the application after openLdFile; when it is
                        // null nothing is launched and the guard is simply re-armed.
                        if (PlatformApp.getInstance().openIntent != null) {
                            try {
                                PlatformApp.miFileType = 1;
                                startActivity(PlatformApp.getInstance().openIntent);
                                overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            } catch (ActivityNotFoundException anf) {
                                bIsOpenfile = true;
                                ToastUtil.show(this, -1, getString(R.string.openFail));
                                return;
                            }
                        } else {
                            bIsOpenfile = true;
                            return;
                        }
                    }
                    // Returning after a match means the download checks below only run for files
                    // that are not downloaded yet.
                    return;
                }
            }

            String fileSizeStr = mDownloadFileLists.get(posRow).getFileSize();
            long fileSize = Long.valueOf(fileSizeStr);
            if (fileSize > platformConfig.maxDownloadFileSize) {
                // The cap is cast to int before dividing, so the message shows whole megabytes;
                // for example, a cap of 104857600 bytes shows 100.
                ToastUtil.show(this, String.format(getString(R.string.file_downlaodMax), (int)platformConfig.maxDownloadFileSize / 1024/ 1024));
                return;
            }
            // Folders may report size "0", so the zero-size refusal applies only to non-folders
            // here.
            if ("0".equals(mDownloadFileLists.get(posRow).getFileSize()) && !mDownloadFileLists.get(posRow).getIsDir().equals("true")) {
                ToastUtil.show(this, 0, getString(R.string.file_size0));
                return;
            }
            if (FileBrowserCommnon.FILE_OPEN_FAIL == FileBrowserCommnon
                    .isOpenFileType(mDownloadFileLists.get(posRow).getNodeName())) {
                ToastUtil.show(this, 0, getString(R.string.file_type_notdownload));
                return;
            }
            // A file already in the waiting list is not queued again; the toast says the file is
            // missing or already downloading, depending on m_bFILE_EXISTS.
            for (ApplyFileDetail detail : PlatformApp.getInstance()
                    .getListWaitDownload()) {
                if (detail.getApplyGuid().equals(mDownloadFileLists.get(posRow).getGuid())) {
                    if (!m_bFILE_EXISTS) {
                        ToastUtil.show(this, -1, getString(R.string.nosuchFile));
                    } else {
                        ToastUtil.show(this, 0, getString(R.string.downloading_note));
                    }
                    return;
                }
            }
        } else if (printLimitType == 45) {
            for (ApplyFileDetail detail : PlatformApp.getInstance().getListFinishDownload()) {
                if (detail.getApplyGuid().equals(mSensitiveFileLists.get(posRow).getGuid())) {
                    if (!bIsOpenfile) {
                        return;
                    }
                    bIsOpenfile = false;
                    int result = PlatformApp.getInstance().openLdFile(
                            detail.getLocalFilePath());

                    LogUtils.e("---查看文件", "result:" + result);

                    if (result != Content.STAT_SUCCESS && result != Content.STAT_NOT_ENCPRYT_FILE) {
                        bIsOpenfile = true;
                        ToastUtil.show(this, -1, Content.getContent(this, result));
                        return;
                    } else {
                        if (PlatformApp.getInstance().openIntent != null) {
                            try {
                                PlatformApp.miFileType = 1;
                                startActivity(PlatformApp.getInstance().openIntent);
                                overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            } catch (ActivityNotFoundException anf) {
                                bIsOpenfile = true;
                                ToastUtil.show(this, -1, getString(R.string.openFail));
                                return;
                            }
                        } else {
                            bIsOpenfile = true;
                            return;
                        }
                    }
                    return;
                }
            }

            String fileSizeStr = mSensitiveFileLists.get(posRow).getFileSize();
            long fileSize = Long.valueOf(fileSizeStr);
            if (fileSize > platformConfig.maxDownloadFileSize) {
                ToastUtil.show(this, String.format(getString(R.string.file_downlaodMax), (int)platformConfig.maxDownloadFileSize / 1024/ 1024));
                return;
            }
            if ("0".equals(mSensitiveFileLists.get(posRow).getFileSize()) && !mSensitiveFileLists.get(posRow).getIsDir().equals("true")) {
                ToastUtil.show(this, 0, getString(R.string.file_size0));
                return;
            }
            if (FileBrowserCommnon.FILE_OPEN_FAIL == FileBrowserCommnon
                    .isOpenFileType(mSensitiveFileLists.get(posRow).getNodeName())) {
                ToastUtil.show(this, 0, getString(R.string.file_type_notdownload));
                return;
            }
            for (ApplyFileDetail detail : PlatformApp.getInstance()
                    .getListWaitDownload()) {
                if (detail.getApplyGuid().equals(mSensitiveFileLists.get(posRow).getGuid())) {
                    if (!m_bFILE_EXISTS) {
                        ToastUtil.show(this, -1, getString(R.string.nosuchFile));
                    } else {
                        ToastUtil.show(this, 0, getString(R.string.downloading_note));
                    }
                    return;
                }
            }
        } else {
            for (ApplyFileDetail detail : PlatformApp.getInstance().getListFinishDownload()) {
                // The print-file list matches finished downloads by PrintFileMD5, because
                // downloadRequest stores that MD5 as the apply guid.
                if (detail.getApplyGuid().equals(mFileLists.get(posRow).getPrintFileMD5())) {
                    if (!bIsOpenfile) {
                        return;
                    }
                    bIsOpenfile = false;
                    PlatformApp.miFileType = 1;
                    int result = PlatformApp.getInstance().openLdFile(
                            detail.getLocalFilePath());

                    LogUtils.e("---查看文件", "result:" + result);

                    if (result != Content.STAT_SUCCESS && result != Content.STAT_NOT_ENCPRYT_FILE) {
                        bIsOpenfile = true;
                        ToastUtil.show(this, -1, Content.getContent(this, result));
                        return;
                    } else {
                        if (PlatformApp.getInstance().openIntent != null) {
                            try {
                                startActivity(PlatformApp.getInstance().openIntent);
                                overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            } catch (ActivityNotFoundException anf) {
                                bIsOpenfile = true;
                                ToastUtil.show(this, -1, getString(R.string.openFail));
                                return;
                            }
                        } else {
                            bIsOpenfile = true;
                            return;
                        }
                    }
                    return;
                }
            }

            if (Long.valueOf(mFileLists.get(posRow).getPrintFileSize()) > platformConfig.maxDownloadFileSize) {
                ToastUtil.show(this, String.format(getString(R.string.file_downlaodMax), (int)platformConfig.maxDownloadFileSize / 1024/ 1024));
                return;
            }
            // This branch has no folder exception, so any row of size "0" is refused.
            if ("0".equals(mFileLists.get(posRow).getPrintFileSize())) {
                ToastUtil.show(this, 0, getString(R.string.file_size0));
                return;
            }
            if (FileBrowserCommnon.FILE_OPEN_FAIL == FileBrowserCommnon
                    .isOpenFileType(mFileLists.get(posRow).getPrintFileName())) {
                ToastUtil.show(this, 0, getString(R.string.file_type_notdownload));
                return;
            }
            for (ApplyFileDetail detail : PlatformApp.getInstance()
                    .getListWaitDownload()) {
                if (detail.getApplyGuid().equals(mFileLists.get(posRow).getPrintFileMD5())) {
                    if (!m_bFILE_EXISTS) {
                        ToastUtil.show(this, -1, getString(R.string.nosuchFile));
                    } else {
                        ToastUtil.show(this, 0, getString(R.string.downloading_note));
                    }
                    return;
                }
            }
        }
        // Reached only when no check above returned, so only new, allowed files go on to the
        // network step.
        decideNetWork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms file opening when the user comes back, for example after closing the viewer
        // started in DownloadReq.
        bIsOpenfile = true;
    }

    /**
     * 判断网络
     */
    private void decideNetWork() {
        // 从共享参数中取出下载设置
        if (SPUtils.isWIFIDownload(this, platformConfig.username)) {
            // When the per-user Wi-Fi-only setting is on, the request goes ahead at once on Wi-Fi;
            // on other networks a BaseDialog is prepared whose positive button starts the request
            // and dismisses it.
            if (NetWorkUtil.isWifiConnected(this)) {
                requestFTPInfoHttp();
            } else {
                final BaseDialog dialog = new BaseDialog(this);
                dialog.setTitle(getString(R.string.note));
                dialog.setMessage(getString(R.string.wifi_note));
                dialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFTPInfoHttp();
                        dialog.dismiss();
                    }
                });
            }
        } else {
            // With the Wi-Fi-only setting off, the FTP request starts on any network.
            requestFTPInfoHttp();
        }
    }

    /**
     * 请求获取FTP
     */
    private void requestFTPInfoHttp() {
        // The FTP id comes from the tapped row for types 37 and 45 and from decodeBean for every
        // other type.
        int printLimitType = intent.getIntExtra("printLimitType", 0);
        String ftpID="";
        if (printLimitType == 37) {
            ftpID = mDownloadFileLists.get(posRow).getFtpId();
        }else if (printLimitType == 45) {
            ftpID = mSensitiveFileLists.get(posRow).getFtpId();
        }else {
             ftpID = PlatformApp.decodeBean.getFtpID();
        }


        // Empty or non-positive ids are refused; for example "0" shows ftpid_error while "12" goes
        // on. Integer.valueOf throws on text that is not a number.
        if (TextUtils.isEmpty(ftpID) || Integer.valueOf(ftpID) <= 0) {
            ToastUtil.showError(this, getString(R.string.ftpid_error));
            return;
        }
        ToastUtil.show(this, 0, getString(R.string.start_download));
        // The request is sent before the listener is set, and the reply is routed by the type
        // captured here. The download methods read posRow when the reply arrives, not when the
        // request was sent.
        AloneProcessHttp process = new AloneProcessHttp(this);
        process.getFtpInfo(ftpID);
        process.setOnGetFTPInfoListen(new AloneProcessHttp.GetFTPInfo() {
            @Override
            public void getFTPInfoResult(boolean isOk, String str, GetFtpInfoAck getFtpInfoAck) {
                if (isOk) {
                    if (printLimitType == 45) {
                        downloadSensitiveFile(getFtpInfoAck);
                    }else if (printLimitType == 37) {
                        downloadAttachment(getFtpInfoAck);
                    } else {
                        downloadRequest(getFtpInfoAck);
                    }
                } else {
                    // On failure, the text from the FTP helper is shown as an error and nothing is
                    // queued.
                    ToastUtil.showError(PrintApproveLimit.this, str);
                }
            }
        });
    }

    /**
     * 进行下载列表文件
     *
     * @param getFtpInfoAck 获取ftp信息
     */
    private void downloadAttachment(GetFtpInfoAck getFtpInfoAck) {

        // Without the shared decodeBean nothing is queued, so a tap whose FTP info arrived still
        // does nothing.
        DecodeBean decodeBean = PlatformApp.decodeBean;
        if (decodeBean == null) {
            return;
        }

        PlatformApp instance = PlatformApp.getInstance();
        // The Guid goes in as the apply guid, the key DownloadReq later compares against the
        // finished and waiting lists.
        ApplyFileDetail detail = new ApplyFileDetail();
        detail.setDownloadState(0);
        detail.setApprovalType((byte) 6);//操作文件类型
        detail.setApplyGuid(mDownloadFileLists.get(posRow).getGuid());
        detail.setApplyUserName(decodeBean.getRunUserName());
        String fileName = mDownloadFileLists.get(posRow).getNodeName();
        // Names longer than 50 characters keep the first 20 and last 30, giving exactly 50; for
        // example, a 60-character name keeps characters 0 to 19 and 30 to 59, so the extension at
        // the end survives.
        if(fileName.length() > 50){
            fileName = mDownloadFileLists.get(posRow).getNodeName().substring(0,20) + mDownloadFileLists. get(posRow).getNodeName().substring(mDownloadFileLists. get(posRow).getNodeName().length() -30);
        }

        detail.setFileName(fileName);
        // A folder row replaces the name with decodeBean's file name plus ".zip".
        if( mDownloadFileLists. get(posRow).getIsDir()!= null && mDownloadFileLists. get(posRow).getIsDir().equals("true")) {
            detail.setFileName(decodeBean.getFileName() + ".zip");
        }
        detail.setFileSize(Long.valueOf(mDownloadFileLists.get(posRow).getFileSize()));

        long ftpId = Long.valueOf(mDownloadFileLists.get(posRow).getFtpId());
        detail.setDataServerID(ftpId);
        // The detail joins the application's waiting list here, which is what makes DownloadReq
        // refuse a repeat tap while this download runs.
        instance.getListWaitDownload().add(detail);
        // 获取FTP服务器信息

        String fileMD5 = mDownloadFileLists.get(posRow).getGuid();
        // Both the key and the remote path are the row's Guid, and an alias, when present, is put
        // in front of the path.
        String remotePath = mDownloadFileLists.get(posRow).getGuid();

        // These defaults stay in use only when the acknowledgement is null.
        String host = platformConfig.ServerIP;
        int port = 20083;
        String user = "ftpuser";
        String password = "<FTP_PASSWORD>";
        // The server IP and port are used when an IP is present; otherwise the outer IP and port
        // are used. For example, alias "vol1" and Guid "abc" give the remote path "vol1/abc".
        if (getFtpInfoAck != null) {
            String aliasName = mDownloadFileLists.get(posRow).getAliasName();
            if (!TextUtils.isEmpty(aliasName)) {
                remotePath = aliasName + "/" + remotePath;
            }

            if (!TextUtils.isEmpty(getFtpInfoAck.getFtpServerIp())) {
                host = getFtpInfoAck.getFtpServerIp();
                port = (int) getFtpInfoAck.getFtpServerPort();
            } else {
                host = getFtpInfoAck.getFtpOutIp();
                port = (int) getFtpInfoAck.getFtpOutPort();
            }
            user = getFtpInfoAck.getFtpUN();
            password = getFtpInfoAck.getFtpPword();
        }

        RespDownloadFile downloadFile = new RespDownloadFile(fileMD5,
                remotePath, host, port, user,
                password);
        // The FTP job is added to the shared downloadingFiles list before the broadcast is sent
        // and downloadFile starts, so both lists already hold their entries by then.
        PlatformApp.downloadingFiles.add(downloadFile);

        sendBroadcast(new Intent("jalbero.mobileplatform.approval.add.download.task"));
        instance.downloadFile(detail);
    }

    /**
     * 进行下载列表文件
     *
     * @param getFtpInfoAck 获取ftp信息
     */
    private void downloadRequest(GetFtpInfoAck getFtpInfoAck) {

        // Without the shared decodeBean nothing is queued for this print-file row.
        DecodeBean decodeBean = PlatformApp.decodeBean;
        if (decodeBean == null) {
            return;
        }

        PlatformApp instance = PlatformApp.getInstance();
        ApplyFileDetail detail = new ApplyFileDetail();
        detail.setDownloadState(0);
        detail.setApprovalType((byte) 6);// 操作文件类型
        // The row's MD5 is the apply guid, which is the key DownloadReq uses for print-file rows.
        detail.setApplyGuid(mFileLists.get(posRow).getPrintFileMD5());
        detail.setApplyUserName(decodeBean.getRunUserName());
        detail.setApplyDate(mFileLists.get(posRow).getPrintFileModifyTime());
        detail.setFileName(mFileLists.get(posRow).getPrintFileName());
        detail.setFileSize(Long.valueOf(mFileLists.get(posRow).getPrintFileSize()));

        // The FTP id comes from decodeBean, the same value requestFTPInfoHttp checked, and not
        // from the row.
        long ftpId = Long.valueOf(decodeBean.getFtpID());
        detail.setDataServerID(ftpId);
        instance.getListWaitDownload().add(detail);
        // 获取FTP服务器信息

        String fileMD5 = mFileLists.get(posRow).getPrintFileMD5();
        // Paths are split by the first two pairs of MD5 characters; for example, "ab12cd..."
        // becomes "ab/12/ab12cd...". The MD5 therefore needs at least four characters.
        String remotePath = fileMD5.substring(0, 2) + "/" + fileMD5.substring(2, 4)
                + "/" + fileMD5;

        String host = platformConfig.ServerIP;
        int port = 20083;
        String user = "ftpuser";
        String password = "<FTP_PASSWORD>";
        if (getFtpInfoAck != null) {
            // The alias also comes from decodeBean instead of the row.
            String aliasName = decodeBean.getAliasName();
            if (!TextUtils.isEmpty(aliasName)) {
                remotePath = aliasName + "/" + remotePath;
            }

            if (!TextUtils.isEmpty(getFtpInfoAck.getFtpServerIp())) {
                host = getFtpInfoAck.getFtpServerIp();
                port = (int) getFtpInfoAck.getFtpServerPort();
            } else {
                host = getFtpInfoAck.getFtpOutIp();
                port = (int) getFtpInfoAck.getFtpOutPort();
            }
            user = getFtpInfoAck.getFtpUN();
            password = getFtpInfoAck.getFtpPword();
        }

        RespDownloadFile downloadFile = new RespDownloadFile(fileMD5,
                remotePath, host, port, user,
                password);
        PlatformApp.downloadingFiles.add(downloadFile);


        sendBroadcast(new Intent("jalbero.mobileplatform.approval.add.download.task"));
        instance.downloadFile(detail);
    }

    /**
     * Requests the attachments of the current process instance under mNodeUuid and fills the list
     * for the type. Type 45 builds SensitiveSendBean rows with file-label data; every other type
     * builds DownloadFileBean rows.
     */
    private void getGetAttachment(final int type) {
        if (type == 45) {
            AloneProcessHttp httpRequest = new AloneProcessHttp(this);
            httpRequest.getAttachment(PlatformApp.decodeBean.getProcessInstanceId(), mNodeUuid);
            httpRequest.setOnAttachmentListen(new AloneProcessHttp.getAttachment() {
                @Override
                public void AttachmentResult(JSONObject respJson, String message) {
                    try {
                        JSONArray rows = respJson.getJSONArray("rows");

                        for (int i = 0; i < rows.length(); i++) {

                            JSONObject temp = rows.getJSONObject(i);
                            // The name and path fields are URL-decoded as UTF-8, and NodeUuid uses
                            // the single-argument decode, which relies on the platform default
                            // charset.
                            String nodeName = java.net.URLDecoder.decode(temp.getString("NodeName"), "UTF-8");
                            String destPath = java.net.URLDecoder.decode(temp.getString("DestPath"), "UTF-8");
                            String sourcePath = java.net.URLDecoder.decode(temp.getString("SourcePath"), "UTF-8");
                            String fileMD5 = temp.getString("FileMD5");
                            String isDir = temp.getString("IsDir");
                            String fileSize = temp.getString("FileSize");
                            String ftpID = temp.getString("FtpID");
                            String guid = temp.getString("Guid");
                            String extendedProperties = java.net.URLDecoder.decode(temp.getString("ExtendedProperties"), "UTF-8");
                            String nodeUuid = URLDecoder.decode(temp.getString("NodeUuid"));
                            String aliasName ;
                            // AliasName is optional for this type and becomes empty when the key
                            // is absent.
                            if(temp.has("AliasName")){
                                aliasName = temp.getString("AliasName");
                            }else {
                                aliasName = "";
                            }

                            // ExtendedProperties must itself be JSON; its FileLabel is a nested
                            // JSON string from which TagIdList and TrankId are read, and missing
                            // or null entries leave them empty.
                            JSONObject jsonObject = new JSONObject(extendedProperties);
                            String tagIdList = "";
                            String trankId = "";
                            if (!jsonObject.isNull("FileLabel")) {
                                String fileLabel = jsonObject.getString("FileLabel");

                                JSONObject jsonFileLabel = new JSONObject(fileLabel);
                                if (!jsonFileLabel.isNull("TagIdList")) {
                                    tagIdList = jsonFileLabel.getString("TagIdList");
                                }
                                if (!jsonFileLabel.isNull("TrankId")) {
                                    trankId = jsonFileLabel.getString("TrankId");
                                }
                            } else {
                                tagIdList = "";
                                trankId = "";
                            }
                            SensitiveSendBean downLoadBean = new SensitiveSendBean(nodeName, destPath, sourcePath, fileMD5,
                                    isDir, fileSize, ftpID, guid, extendedProperties, nodeUuid,aliasName,trankId,tagIdList,type);
                            mSensitiveFileLists.add(downLoadBean);
                            // The adapter is told about each new row as it is added, so the list
                            // grows while the loop runs.
                            mAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    } catch (Exception e) {
                        // A parse error stops the loop; rows already added stay, and
                        // dismissProgressDialog is skipped.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            AloneProcessHttp httpRequest = new AloneProcessHttp(this);
            // No request is sent without a process instance id, so the list then only holds rows
            // from the ApplyFileList extra.
            if (PlatformApp.decodeBean.getProcessInstanceId() != null){
                httpRequest.getAttachment(PlatformApp.decodeBean.getProcessInstanceId(), mNodeUuid);
                httpRequest.setOnAttachmentListen(new AloneProcessHttp.getAttachment() {
                    @Override
                    public void AttachmentResult(JSONObject respJson, String message) {
                        try {
                            int total = respJson.getInt("total");

                            JSONArray rows = respJson.getJSONArray("rows");

                            for (int i = 0; i < rows.length(); i++) {

                                JSONObject temp = rows.getJSONObject(i);
                                String nodeName = java.net.URLDecoder.decode(temp.getString("NodeName"), "UTF-8");
                                String destPath = java.net.URLDecoder.decode(temp.getString("DestPath"), "UTF-8");
                                String sourcePath = java.net.URLDecoder.decode(temp.getString("SourcePath"), "UTF-8");
                                String fileMD5 = temp.getString("FileMD5");
                                String isDir = temp.getString("IsDir");
                                String fileSize = temp.getString("FileSize");
                                String ftpID = temp.getString("FtpID");
                                String guid = temp.getString("Guid");
                                // Here ExtendedProperties is kept as received, not URL-decoded,
                                // and AliasName is required, so a row without it ends the loop.
                                String extendedProperties = temp.getString("ExtendedProperties");
                                String nodeUuid = URLDecoder.decode(temp.getString("NodeUuid"));
                                String aliasName = temp.getString("AliasName");

                                DownloadFileBean downLoadBean = new DownloadFileBean(nodeName, destPath, sourcePath, fileMD5,
                                        isDir, fileSize, ftpID, guid, extendedProperties, nodeUuid,aliasName);
                                mDownloadFileLists.add(downLoadBean);
                                mAdapter.notifyDataSetChanged();
                            }
                            dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 进行下载列表文件
     *
     * @param getFtpInfoAck 获取ftp信息
     */
    private void downloadSensitiveFile(GetFtpInfoAck getFtpInfoAck) {

        // This is the type 45 version of downloadAttachment. It follows the same steps, truncation
        // and path rules, but takes its row from mSensitiveFileLists.
        DecodeBean decodeBean = PlatformApp.decodeBean;
        // Without the shared decodeBean nothing is queued for this sensitive row.
        if (decodeBean == null) {
            return;
        }

        PlatformApp instance = PlatformApp.getInstance();
        ApplyFileDetail detail = new ApplyFileDetail();
        detail.setDownloadState(0);
        detail.setApprovalType((byte) 6);//操作文件类型
        detail.setApplyGuid(mSensitiveFileLists.get(posRow).getGuid());
        detail.setApplyUserName(decodeBean.getRunUserName());
        String fileName = mSensitiveFileLists.get(posRow).getNodeName();
        // The 20-plus-30 shortening applies to the sensitive row's NodeName.
        if(fileName.length() > 50){
            fileName = mSensitiveFileLists.get(posRow).getNodeName().substring(0,20) + mSensitiveFileLists. get(posRow).getNodeName().substring(mSensitiveFileLists. get(posRow).getNodeName().length() -30);
        }

        detail.setFileName(fileName);
        if( mSensitiveFileLists. get(posRow).getIsDir()!= null && mSensitiveFileLists. get(posRow).getIsDir().equals("true")) {
            detail.setFileName(decodeBean.getFileName() + ".zip");
        }
        detail.setFileSize(Long.valueOf(mSensitiveFileLists.get(posRow).getFileSize()));

        long ftpId = Long.valueOf(mSensitiveFileLists.get(posRow).getFtpId());
        detail.setDataServerID(ftpId);
        // Joining the waiting list is what makes DownloadReq's type 45 branch refuse a second tap.
        instance.getListWaitDownload().add(detail);
        // 获取FTP服务器信息

        String fileMD5 = mSensitiveFileLists.get(posRow).getGuid();
        String remotePath = mSensitiveFileLists.get(posRow).getGuid();

        String host = platformConfig.ServerIP;
        int port = 20083;
        String user = "ftpuser";
        // These values stay in use only when no acknowledgement arrives.
        String password = "<FTP_PASSWORD>";
        if (getFtpInfoAck != null) {
            String aliasName = mSensitiveFileLists.get(posRow).getAliasName();
            if (!TextUtils.isEmpty(aliasName)) {
                remotePath = aliasName + "/" + remotePath;
            }

            if (!TextUtils.isEmpty(getFtpInfoAck.getFtpServerIp())) {
                host = getFtpInfoAck.getFtpServerIp();
                port = (int) getFtpInfoAck.getFtpServerPort();
            } else {
                host = getFtpInfoAck.getFtpOutIp();
                port = (int) getFtpInfoAck.getFtpOutPort();
            }
            user = getFtpInfoAck.getFtpUN();
            password = getFtpInfoAck.getFtpPword();
        }

        RespDownloadFile downloadFile = new RespDownloadFile(fileMD5,
                remotePath, host, port, user,
                password);
        PlatformApp.downloadingFiles.add(downloadFile);

        sendBroadcast(new Intent("jalbero.mobileplatform.approval.add.download.task"));
        instance.downloadFile(detail);
    }

    /**
     * Opens a folder row in a new instance of this activity, passing the folder's NodeUuid so the
     * child requests that folder's attachments. Type 45 keeps its type and read-only flag, but its
     * title remains the SendFile string because ToolName is only used by type 37. Any other type
     * opens as type 37 with mFromAloneLogs forced true, so the child's controls are disabled.
     */
    public void OpenDirFile(int position, int intExtra) {
        if (intExtra == 45) {
            Intent intent = new Intent();
            intent.setClass(PrintApproveLimit.this, PrintApproveLimit.class);
            intent.putExtra("printLimitType", intExtra);
            intent.putExtra("mFromAloneLogs", mFromAloneLogs);
            intent.putExtra("NodeUuid", mSensitiveFileLists.get(position).getNodeUuid());
            intent.putExtra("ToolName", mSensitiveFileLists.get(position).getNodeName());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(PrintApproveLimit.this, PrintApproveLimit.class);
            intent.putExtra("printLimitType", 37);
            intent.putExtra("mFromAloneLogs", true);
            intent.putExtra("NodeUuid", mDownloadFileLists.get(position).getNodeUuid());
            intent.putExtra("ToolName", mDownloadFileLists.get(position).getNodeName());
            startActivity(intent);
        }
    }

    /**
     * 获取下载结果提示
     */
    public String FTPTip(int iParam) {
        // Maps a numeric download result to a message string; the receiver uses 8 for
        // download_complete. Codes not listed fall through to other_except with ":" and the code
        // added, so 2000 gives the other_except text followed by ":2000".
        String str;

        switch (iParam) {
            case 8:
                str = getString(R.string.download_complete);
                break;
            case 1024:
                str = getString(R.string.file_access_fail);
                break;
            case 1028:
                str = getString(R.string.connect_server_fail);
                break;
            case 1030:
                str = getString(R.string.net_info_invalid);
                break;
            case 1029:
                str = getString(R.string.server_db_fail);
                break;
            case 1031:
                str = getString(R.string.transfer_err_ftp_fail);
                break;
            case 1039:
                str = getString(R.string.not_file_download);
                break;
            case 1040:
                str = getString(R.string.local_file_open_fail);
                break;
            case 1038:
                str = getString(R.string.file_write_fail);
                break;
            case 1041:
                str = getString(R.string.server_file_incomplete);
                break;
            case 1035:
                str = getString(R.string.net_info_invalid_not_excet);
                break;
            default:
                str = getString(R.string.other_except) + ":" + iParam;
                break;
        }
        return str;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
