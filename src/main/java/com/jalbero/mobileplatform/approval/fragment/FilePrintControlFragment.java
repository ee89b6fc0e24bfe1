/*
 * Shows the print limits held in the shared ApprovalConfig at PlatformApp.aloneApprovalCache and
 * lets the user change them. onCreateView inflates the layout once, wires the rows and sets the
 * file and watermark switches from the stored print-apply flag. onActivityCreated then fills the
 * limit texts from the config's JSON lists and its copies and pages values. Each row opens
 * PrintApproveLimit, PrintTimesAndPages or PrintDate for a result, and onActivityResult writes the
 * returned extras back onto the text picked by the request code. The two switch listeners keep
 * fileEnabled and watermarkEnabled in step and rewrite the flag as "0" (file), "1" (watermark) or
 * "2" (both).
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.approval.PrintApproveLimit;
import com.jalbero.mobileplatform.approval.PrintTimesAndPages;

import org.json.JSONObject;

/**
 * 打印控制界面
 */
public class FilePrintControlFragment extends Fragment {

    /**
     * Inflated once and kept, so a second onCreateView call returns the same view without binding
     * listeners again.
     */
    private View rootView;
    /**
     * 打印文件审批计数
     */
    private String fileLimitCount;
    /**
     * 打印申请计数
     */
    private String procedureLimitCount;
    /**
     * 打印设备计数
     */
    private String printerLimitCount;
    /**
     * Copies limit as read from the config in loadPrintLimits; the value "16777215" is shown as
     * the no-limit text instead of the number.
     */
    private String printTimesLimit;
    /**
     * Pages limit read the same way as printTimesLimit, with the same "16777215" rule.
     */
    private String printPagesLimit;
    private RelativeLayout printFileLayout;// 打印文件审批布局
    private RelativeLayout printProcedureLayout;// 打印申请布局
    private RelativeLayout printerLayout;// 打印设备布局
    private RelativeLayout printTimesLayout;// 打印份数布局
    private RelativeLayout printPagesLayout;// 打印页数布局
    private RelativeLayout printDateLayout;// 可打印时间布局
    private TextView printTimesText;// 打印份数文本
    private TextView printPagesText;// 打印页数文本
    private TextView printFileText;// 打印文件文本
    private TextView printProcedureText;// 打印申请文本
    private TextView printerText;// 打印设备文本
    private Switch fileSwitch;// 文件打印开关
    private Switch watermarkSwitch;// 打印水印开关
    private TextView printTimesLine;// 打印份数下划线
    private TextView printPagesLine;// 打印页数下划线
    /**
     * Assigned in onActivityCreated; the row click listeners use it as the Intent context, so they
     * depend on that step having run before any click.
     */
    private DecodeDetailActivity activity;

    /**
     * 按钮是否选中 0:文件 1:水印 2:文件和水印
     */
    private String printType;

    /**
     * 是否来自单机日志
     */
    private boolean fromAloneLogs;

    /**
     * Both values go into the arguments bundle, but readArguments only reads fromAloneLogs back.
     */
    public static FilePrintControlFragment newInstance(String approvalType, boolean fromAloneLogs) {
        final FilePrintControlFragment fragment = new FilePrintControlFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_APPROVAL_TYPE, approvalType);
        args.putBoolean(ARG_FROM_ALONE_LOGS, fromAloneLogs);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The layout, arguments and listeners are set up here, and the limit texts are filled later in
     * onActivityCreated, so the text views already exist when they are written.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This guard is why readArguments and bindViews run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fileprint_control, container, false);
            this.readArguments();
            this.bindViews();
        }
        return rootView;
    }

    /**
     * Runs after onCreateView, so the views that loadPrintLimits writes to are already bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a DecodeDetailActivity, or this cast throws ClassCastException.
        activity = (DecodeDetailActivity) getActivity();
        loadPrintLimits();
    }

    /**
     * If the bundle is missing or empty, fromAloneLogs keeps its default of false.
     */
    private void readArguments() {
        final Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            fromAloneLogs = args.getBoolean(ARG_FROM_ALONE_LOGS, false);
        }
    }

    /**
     * initialize views
     */
    private void bindViews() {
        printFileLayout = (RelativeLayout) rootView.findViewById(R.id.lay_print_file);
        printProcedureLayout = (RelativeLayout) rootView.findViewById(R.id.lay_print_procedure);
        printerLayout = (RelativeLayout) rootView.findViewById(R.id.lay_print_printer);
        printTimesLayout = (RelativeLayout) rootView.findViewById(R.id.lay_print_times);
        printPagesLayout = (RelativeLayout) rootView.findViewById(R.id.lay_print_pages);
        printDateLayout = (RelativeLayout) rootView.findViewById(R.id.lay_print_date);
        printTimesText = (TextView) rootView.findViewById(R.id.use_print_times);
        printPagesText = (TextView) rootView.findViewById(R.id.use_print_pages);
        printFileText = (TextView) rootView.findViewById(R.id.use_print_file);
        printProcedureText = (TextView) rootView.findViewById(R.id.use_print_procedure);
        printerText = (TextView) rootView.findViewById(R.id.use_print_printer);
        fileSwitch = (Switch) rootView.findViewById(R.id.swh_print_type_file);
        watermarkSwitch = (Switch) rootView.findViewById(R.id.swh_print_type_watermark);
        printTimesLine = (TextView) rootView.findViewById(R.id.img_print_times_line);
        printPagesLine = (TextView) rootView.findViewById(R.id.img_print_pages_line);

        // This local is used only to read the starting flag below; each listener reads the cache
        // again when it fires.
        final ApprovalConfig approvalConfig = PlatformApp.aloneApprovalCache;
        // Turning file printing on shows the copies and pages rows and sets the flag to "2" or "0"
        // depending on the watermark state. Turning it off hides those rows and sets "1".
        fileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final ApprovalConfig approvalConfig = PlatformApp.aloneApprovalCache;
                if (isChecked) {
                    printTimesLayout.setVisibility(View.VISIBLE);
                    printPagesLayout.setVisibility(View.VISIBLE);
                    printTimesLine.setVisibility(View.VISIBLE);
                    printPagesLine.setVisibility(View.VISIBLE);
                    fileEnabled = true;
                    if (watermarkEnabled) {
                        approvalConfig.setPrintApplyFlag("2");
                    } else {
                        approvalConfig.setPrintApplyFlag("0");
                    }
                } else {
                    printTimesLayout.setVisibility(View.GONE);
                    printPagesLayout.setVisibility(View.GONE);
                    printTimesLine.setVisibility(View.GONE);
                    printPagesLine.setVisibility(View.GONE);
                    fileEnabled = false;
                    if (watermarkEnabled) {
                        approvalConfig.setPrintApplyFlag("1");
                    } else {
                        // Turning file printing off while the watermark is also off would leave
                        // nothing selected. setChecked(true) fires the watermark listener, which
                        // sets watermarkEnabled and writes "1" (fileEnabled is already false), and
                        // this branch then writes "1" again.
                        watermarkSwitch.setChecked(true);
                        approvalConfig.setPrintApplyFlag("1");
                    }
                }
            }
        });
        // Mirrors the file listener. Checking the watermark writes "2" or "1" depending on
        // fileEnabled, and unchecking it writes "0" when file printing is on.
        watermarkSwitch
            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final ApprovalConfig approvalConfig = PlatformApp.aloneApprovalCache;
                    if (isChecked) {
                        watermarkEnabled = true;
                        if (fileEnabled) {
                            approvalConfig.setPrintApplyFlag("2");
                        } else {
                            approvalConfig.setPrintApplyFlag("1");
                        }
                    } else {
                        watermarkEnabled = false;
                        if (fileEnabled) {
                            approvalConfig.setPrintApplyFlag("0");
                        } else {
                            // Same guard in the other direction. setChecked(true) fires the file
                            // listener, which shows the rows, sets fileEnabled and writes "0"
                            // because watermarkEnabled is now false. The rows are shown and "0" is
                            // written here as well.
                            fileSwitch.setChecked(true);
                            printTimesLayout.setVisibility(View.VISIBLE);
                            printPagesLayout
                                .setVisibility(View.VISIBLE);
                            printTimesLine.setVisibility(View.VISIBLE);
                            printPagesLine
                                .setVisibility(View.VISIBLE);
                            approvalConfig.setPrintApplyFlag("0");
                        }
                    }
                }
            });

        // Restores the switches from the stored flag. A value other than "0", "1" or "2" leaves
        // both switches and the rows as the layout defines them.
        printType = approvalConfig.getPrintApplyFlag();
        if (printType.equals("0")) {
            // The two booleans are set before setChecked. Any listener callback that setChecked
            // triggers therefore sees the target state and writes the same flag that is already
            // stored.
            fileEnabled = true;
            watermarkEnabled = false;
            fileSwitch.setChecked(true);
            watermarkSwitch.setChecked(false);
            printTimesLayout.setVisibility(View.VISIBLE);
            printPagesLayout.setVisibility(View.VISIBLE);
            printTimesLine.setVisibility(View.VISIBLE);
            printPagesLine.setVisibility(View.VISIBLE);
        } else if (printType.equals("1")) {
            fileEnabled = false;
            watermarkEnabled = true;
            fileSwitch.setChecked(false);
            watermarkSwitch.setChecked(true);
            printTimesLayout.setVisibility(View.GONE);
            printPagesLayout.setVisibility(View.GONE);
            printTimesLine.setVisibility(View.GONE);
            printPagesLine.setVisibility(View.GONE);
        } else if (printType.equals("2")) {
            fileEnabled = true;
            watermarkEnabled = true;
            fileSwitch.setChecked(true);
            watermarkSwitch.setChecked(true);
            printTimesLayout.setVisibility(View.VISIBLE);
            printPagesLayout.setVisibility(View.VISIBLE);
            printTimesLine.setVisibility(View.VISIBLE);
            printPagesLine.setVisibility(View.VISIBLE);
        }

        // 跳转到打印文件限制部门界面
        printFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent printFileIntent = new Intent();
                printFileIntent.setClass(activity,
                    PrintApproveLimit.class);
                // The request code is also sent as printLimitType, so the one PrintApproveLimit
                // screen knows which of the three lists to edit.
                printFileIntent.putExtra("printLimitType",
                    PRINT_FILE_REQUEST);
                // The alone-logs flag is passed on to every screen this fragment opens, under the
                // extra name "mFromAloneLogs".
                printFileIntent.putExtra("mFromAloneLogs", fromAloneLogs);
                startActivityForResult(printFileIntent, PRINT_FILE_REQUEST);
            }
        });
        // 跳转到打印申请限制部门界面
        printProcedureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent procedureIntent = new Intent();
                procedureIntent.setClass(activity,
                    PrintApproveLimit.class);
                procedureIntent.putExtra("printLimitType",
                    PRINT_PROCEDURE_REQUEST);
                procedureIntent.putExtra("mFromAloneLogs", fromAloneLogs);
                startActivityForResult(procedureIntent, PRINT_PROCEDURE_REQUEST);
            }
        });
        // 跳转到打印设备限制部门界面
        printerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent printerIntent = new Intent();
                printerIntent.setClass(activity,
                    PrintApproveLimit.class);
                printerIntent.putExtra("printLimitType",
                    PRINT_PRINTER_REQUEST);
                printerIntent.putExtra("mFromAloneLogs", fromAloneLogs);
                startActivityForResult(printerIntent, PRINT_PRINTER_REQUEST);
            }
        });
        // 跳转到可打印份数界面
        printTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent printTimesIntent = new Intent();
                printTimesIntent.setClass(activity,
                    PrintTimesAndPages.class);
                printTimesIntent.putExtra("printLimitType",
                    PRINT_TIMES_REQUEST);
                // Sends the currently shown text, which may be the localized no-limit string
                // rather than a number.
                printTimesIntent.putExtra("printTimesOrPages",
                    printTimesText.getText().toString());
                printTimesIntent.putExtra("mFromAloneLogs", fromAloneLogs);
                startActivityForResult(printTimesIntent, PRINT_TIMES_REQUEST);
            }
        });
        // 跳转到可打印页数界面
        printPagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent printPagesIntent = new Intent();
                printPagesIntent.setClass(activity,
                    PrintTimesAndPages.class);
                printPagesIntent.putExtra("printLimitType",
                    PRINT_PAGES_REQUEST);
                printPagesIntent.putExtra("printTimesOrPages",
                    printPagesText.getText().toString());
                printPagesIntent.putExtra("mFromAloneLogs", fromAloneLogs);
                startActivityForResult(printPagesIntent, PRINT_PAGES_REQUEST);
            }
        });
        // 跳转到可打印时间界面
        printDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent printDateIntent = new Intent();
                printDateIntent.setClass(activity,
                    PrintDate.class);
                printDateIntent.putExtra("mFromAloneLogs", fromAloneLogs);
                // This row reuses PRINT_PAGES_REQUEST. A RESULT_OK from PrintDate is handled by
                // the pages branch, which changes printPagesText only if a non-empty
                // "printTimesOrPages" extra comes back.
                startActivityForResult(printDateIntent, PRINT_PAGES_REQUEST);
            }
        });
        // When opened from the alone logs, the file and watermark switches cannot be toggled. The
        // limit rows stay clickable and pass the flag on instead.
        if (fromAloneLogs) {
            disableSwitches();
        }
    }

    private void disableSwitches() {
        watermarkSwitch.setEnabled(false);
        fileSwitch.setEnabled(false);
    }

    /**
     * 设置获取打印权限
     */
    private void loadPrintLimits() {

        // Each of the three JSON strings is expected to hold an "isNotLimit" value and a "data"
        // array. "true" shows the no-limit text; otherwise the text shows the array length.
        final ApprovalConfig approvalConfig = PlatformApp.aloneApprovalCache;
        String fileJson = approvalConfig.getPrintFileMd5List();
        String procedureJson = approvalConfig.getPrintAppList();
        String printerJson = approvalConfig.getPrinterList();
        // Only stored here; the switches were already set from the flag in bindViews.
        printType = approvalConfig.getPrintApplyFlag();

        try {
            // All three lists are parsed inside one try, so a parse failure in an earlier list
            // skips the later ones and leaves their texts as they are.
            JSONObject fileJsonObject = new JSONObject(fileJson);
            String fileState = fileJsonObject.getString("isNotLimit");
            // Example: a data array with 3 entries gives "3". Integer.toString never returns an
            // empty string, so the isEmpty test below passes whenever isNotLimit is not "true".
            // The count is kept so onActivityResult can show it again.
            fileLimitCount = Integer.toString(fileJsonObject
                .getJSONArray("data").length());
            if (fileState.equals("true")) {
                // 无限制时显示“无限制”
                printFileText.setText(getString(R.string.noLimit));
            } else if (!TextUtils.isEmpty(fileLimitCount)) {
                printFileText.setText(fileLimitCount);
            }

            JSONObject procedureJsonObject = new JSONObject(procedureJson);
            // org.json getString also returns the text form of a boolean, so both true and "true"
            // in the JSON match the equals("true") test.
            String procedureState = procedureJsonObject.getString("isNotLimit");
            procedureLimitCount = Integer.toString(procedureJsonObject
                .getJSONArray("data").length());
            if (procedureState.equals("true")) {
                printProcedureText.setText(getString(R.string.noLimit));
            } else if (!TextUtils.isEmpty(procedureLimitCount)) {
                printProcedureText.setText(procedureLimitCount);
            }

            JSONObject printerJsonObject = new JSONObject(printerJson);
            String printerState = printerJsonObject.getString("isNotLimit");
            printerLimitCount = Integer.toString(printerJsonObject
                .getJSONArray("data").length());
            if (printerState.equals("true")) {
                printerText.setText(getString(R.string.noLimit));
            } else if (!TextUtils.isEmpty(printerLimitCount)) {
                printerText.setText(printerLimitCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        printTimesLimit = approvalConfig.getPrintTimes();
        printPagesLimit = approvalConfig.getPrintPages();
        // 16777215 表示无限制
        if (!TextUtils.isEmpty(printTimesLimit)) {
            // Example: "16777215" shows the no-limit string, while "5" shows 5.
            String timesText = "16777215".equals(printTimesLimit) ? getString(R.string.noLimit) : printTimesLimit;
            printTimesText.setText(timesText);
        }
        if (!TextUtils.isEmpty(printPagesLimit)) {
            String pagesText = "16777215".equals(printPagesLimit) ? getString(R.string.noLimit) : printPagesLimit;
            printPagesText.setText(pagesText);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK changes anything; a cancelled screen leaves every text as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case PRINT_FILE_REQUEST:// 接收打印文件审批返回的数据
                    {
                        // getStringExtra returns null when the extra is absent, and the equals
                        // call that follows is made on that result.
                        String printFileLimit = data
                            .getStringExtra("printLimit");
                        if (printFileLimit.equals("true")) {
                            if (!TextUtils.isEmpty(printFileLimit)) {
                                printFileText.setText(getString(R.string.noLimit));
                            }
                        } else {
                            // Shows the count saved by loadPrintLimits rather than a count from
                            // the returned Intent, so a change made in PrintApproveLimit shows up
                            // here only as a switch between no-limit and that saved count.
                            if (!TextUtils.isEmpty(fileLimitCount)) {
                                printFileText.setText(fileLimitCount);
                            }
                        }
                        break;
                    }
                    case PRINT_PROCEDURE_REQUEST:// 接收打印申请返回的数据
                    {
                        String printProcedureLimit = data
                            .getStringExtra("printLimit");
                        if (printProcedureLimit.equals("true")) {
                            if (!TextUtils.isEmpty(printProcedureLimit)) {
                                printProcedureText.setText(getString(R.string.noLimit));
                            }
                        } else {
                            if (!TextUtils.isEmpty(procedureLimitCount)) {
                                printProcedureText
                                    .setText(procedureLimitCount);
                            }
                        }
                        break;
                    }
                    case PRINT_PRINTER_REQUEST:// 接收打印设备返回的数据
                    {
                        String printPrinterLimit = data
                            .getStringExtra("printLimit");
                        if (printPrinterLimit.equals("true")) {
                            if (!TextUtils.isEmpty(printPrinterLimit)) {
                                printerText.setText(getString(R.string.noLimit));
                            }
                        } else {
                            if (!TextUtils.isEmpty(printerLimitCount)) {
                                printerText.setText(printerLimitCount);
                            }
                        }
                        break;
                    }
                    case PRINT_TIMES_REQUEST:// 接收打印份数返回的数据
                    {
                        // PrintTimesAndPages returns the chosen value under the same key it
                        // received, "printTimesOrPages". A non-empty value, including the no-limit
                        // string, is shown as it is.
                        String printTimesLimit = data
                            .getStringExtra("printTimesOrPages");
                        if (!TextUtils.isEmpty(printTimesLimit)) {
                            if (getString(R.string.noLimit).equals(
                                printTimesLimit)) {
                                printTimesLimit = getString(R.string.noLimit);
                            }
                            printTimesText.setText(printTimesLimit);
                        }
                        break;
                    }
                    case PRINT_PAGES_REQUEST:// 接收打印页数返回的数据
                    {
                        // Also receives the PrintDate result, because that row uses this same
                        // request code.
                        String printPagesLimit = data
                            .getStringExtra("printTimesOrPages");
                        if (!TextUtils.isEmpty(printPagesLimit)) {
                            if (getString(R.string.noLimit).equals(
                                printPagesLimit)) {
                                printPagesLimit = getString(R.string.noLimit);
                            }
                            printPagesText.setText(printPagesLimit);
                        }
                        break;
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    /**
     * 审批类型
     */
    private static final String ARG_APPROVAL_TYPE = "ApprovalType";
    /**
     * 是否来自单机日志
     */
    private static final String ARG_FROM_ALONE_LOGS = "FromAloneLogs";
    // 权限限制请求码
    private static final int PRINT_FILE_REQUEST = 17;
    /**
     * The five request codes, 17 to 21, also travel as the printLimitType extra, and
     * onActivityResult uses them to pick which text to update.
     */
    private static final int PRINT_PROCEDURE_REQUEST = 18;
    private static final int PRINT_PRINTER_REQUEST = 19;
    private static final int PRINT_TIMES_REQUEST = 20;
    private static final int PRINT_PAGES_REQUEST = 21;
    /**
     * Mirrors fileSwitch and is kept in step by both listeners. The watermark listener reads it to
     * decide between flags "2", "1" and "0".
     */
    private boolean fileEnabled;// 文件打印
    /**
     * Mirrors watermarkSwitch. The file listener reads it to choose "2" or "0" when file printing
     * is turned on, and to decide whether turning file printing off must check the watermark
     * switch.
     */
    private boolean watermarkEnabled;// 加水印打印
}
