/*
 * Shows and edits the print permissions of a decryption approval document kept in the shared
 * PlatformApp.decodeBean. onCreateView inflates the layout once, then initBundle reads the
 * alone-logs flag and initUI binds views, wires the two print-type switches and restores their
 * state from the bean's print-apply flag. The switch listeners keep at least one print type on and
 * write "0", "1" or "2" back into the bean. onActivityCreated then stores the host activity, which
 * every row click needs to build its intent, and runs initData to fill the counts, times and pages
 * from the bean. Each row opens a sub-screen for a result, and onActivityResult updates the
 * matching label from the returned extras.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.approval.PrintApproveLimit;
import com.jalbero.mobileplatform.approval.PrintTimesAndPages;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 密级文件打印管控页面
 */

public class DenseFilePrintControl extends Fragment {
    // 更新Activity传过来的值
    public static DenseFilePrintControl newInstance(String ApprovalType, boolean FromAloneLogs) {
        // Both values go into the arguments bundle, so they survive fragment recreation;
        // initBundle reads back only FromAloneLogs.
        DenseFilePrintControl fgFilePrintControl = new DenseFilePrintControl();

        Bundle bundle = new Bundle();
        bundle.putString("ApprovalType", ApprovalType);
        bundle.putBoolean("FromAloneLogs", FromAloneLogs);
        fgFilePrintControl.setArguments(bundle);
        return fgFilePrintControl;
    }

    // 此界面相对应的DecodeDetailActivity类的实例
    private DecodeDetailActivity mActivity;
    // 此界面的主视图，即fragment_fileprint_control.xml的实体类
    private View mView;

    // 打印文件限制布局
    private RelativeLayout layPrintFile;
    // 流程限制布局
    private RelativeLayout layPrintProcedure;
    // 打印机限制布局
    private RelativeLayout layPrintPrinter;
    // 打印次数布局
    private RelativeLayout layPrintTimes;
    // 打印页数布局
    private RelativeLayout layPrintPages;
    // 打印日期布局
    private RelativeLayout layPrintDate;

    // 打印次数
    private TextView tvPrintTimes;
    // 打印页数
    private TextView tvPrintPages;
    // 打印文件数量
    private TextView tvPrintFileCount;
    // 流程数量
    private TextView tvPrintProcedureCount;
    // 打印机数量
    private TextView tvPrintPrinterCount;
    // 打印次数和打印页数下面的细线
    private TextView tvPrintTimesLine;
    private TextView tvPrintPagesLine;

    // 打印类型（原文打印）
    private Switch swhPrintTypeFile;
    // 打印类型（水印打印）
    private Switch swhPrintTypeWatermark;

    // 打印文件数量
    private String fileCount;
    // 流程限制数量
    private String procedureCount;
    // 打印机数量
    private String printerCount;

    // 打印申请标志
    private String PrintApplyFlag;

    // 原文打印是否开启
    private boolean bPrintTypeFile;
    // 水印打印是否开启
    private boolean bPrintTypeWatermark;

    // 打印次数
    private String PrintTimes;
    // 打印页数
    private String PrintPages;

    // 是否是单机日志解密单据
    private boolean mFromAloneLogs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only on the first call; later calls return the cached view, so
        // listeners are not attached twice and the restored switch state is not reapplied.
        if (this.mView == null) {
            this.mView = inflater.inflate(R.layout.fragment_fileprint_control, container, false);
            initBundle();
            initUI();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is set after onCreateView, and the row click handlers use it in Intent.setClass, so
        // they depend on this having run; the cast throws if the host is any other activity type.
        this.mActivity = (DecodeDetailActivity) getActivity();
        // Labels are filled here rather than in initUI, so this runs after the views are bound.
        initData();
    }

    // 获取从Activity中传递过来的数据
    private void initBundle() {
        Bundle bundle = getArguments();
        // With no arguments, or an empty bundle, mFromAloneLogs keeps its default of false.
        if (bundle != null && !bundle.isEmpty()) {
            this.mFromAloneLogs = bundle.getBoolean("FromAloneLogs", false);
        }
    }

    private void initUI() {
        layPrintFile = (RelativeLayout) mView.findViewById(R.id.lay_print_file);
        layPrintProcedure = (RelativeLayout) mView.findViewById(R.id.lay_print_procedure);
        layPrintPrinter = (RelativeLayout) mView.findViewById(R.id.lay_print_printer);
        layPrintTimes = (RelativeLayout) mView.findViewById(R.id.lay_print_times);
        layPrintPages = (RelativeLayout) mView.findViewById(R.id.lay_print_pages);
        layPrintDate = (RelativeLayout) mView.findViewById(R.id.lay_print_date);
        tvPrintTimes = (TextView) mView.findViewById(R.id.use_print_times);
        tvPrintPages = (TextView) mView.findViewById(R.id.use_print_pages);
        tvPrintFileCount = (TextView) mView.findViewById(R.id.use_print_file);
        tvPrintProcedureCount = (TextView) mView.findViewById(R.id.use_print_procedure);
        tvPrintPrinterCount = (TextView) mView.findViewById(R.id.use_print_printer);
        swhPrintTypeFile = (Switch) mView.findViewById(R.id.swh_print_type_file);
        swhPrintTypeWatermark = (Switch) mView.findViewById(R.id.swh_print_type_watermark);

        tvPrintTimesLine = (TextView) mView.findViewById(R.id.img_print_times_line);
        tvPrintPagesLine = (TextView) mView.findViewById(R.id.img_print_pages_line);

        // This bean is read once, to restore the saved flag further down; each listener re-reads
        // PlatformApp.decodeBean when it fires, so it writes to whichever bean is current at that
        // moment.
        DecodeBean decodeBean = PlatformApp.decodeBean;
        //原文打印--打印类型
        swhPrintTypeFile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DecodeBean decodeBean = PlatformApp.decodeBean;
                // Turning original printing on shows the times and pages rows, and the flag
                // becomes "2" when watermark printing is also on, or "0" when it is off.
                if (isChecked) {
                    layPrintTimes.setVisibility(View.VISIBLE);
                    layPrintPages.setVisibility(View.VISIBLE);
                    tvPrintTimesLine.setVisibility(View.VISIBLE);
                    tvPrintPagesLine.setVisibility(View.VISIBLE);
                    bPrintTypeFile = true;
                    if (bPrintTypeWatermark) {// 两个都是开的情况
                        decodeBean.setPrintApplyFlag("2");
                    } else {// 原文打印为开，水印打印为关的情况
                        decodeBean.setPrintApplyFlag("0");
                    }
                } else {
                    layPrintTimes.setVisibility(View.GONE);
                    layPrintPages.setVisibility(View.GONE);
                    tvPrintTimesLine.setVisibility(View.GONE);
                    tvPrintPagesLine.setVisibility(View.GONE);
                    // The field is cleared before the watermark switch is forced on below, so the
                    // watermark listener sees original printing as off and writes "1".
                    bPrintTypeFile = false;
                    if (bPrintTypeWatermark) {// 水印打印为开的情况
                        decodeBean.setPrintApplyFlag("1");
                    } else {// 两个都为关的情况
                        // Both types off is never left in place. setChecked fires the watermark
                        // listener, which sets bPrintTypeWatermark and writes "1", so switching
                        // original off with watermark off ends with watermark on and flag "1".
                        swhPrintTypeWatermark.setChecked(true);// 水印打印默认为开
                        decodeBean.setPrintApplyFlag("1");
                    }
                }
            }
        });
        // 水印打印--打印类型
        swhPrintTypeWatermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DecodeBean decodeBean = PlatformApp.decodeBean;
                if (isChecked) {
                    bPrintTypeWatermark = true;
                    if (bPrintTypeFile) {// 两个都是开的情况
                        decodeBean.setPrintApplyFlag("2");
                    } else {// 原文打印为关，水印打印为开
                        decodeBean.setPrintApplyFlag("1");
                    }
                } else {
                    // Cleared first so that, when the original switch is forced on below, its
                    // listener sees watermark off and writes "0".
                    bPrintTypeWatermark = false;
                    if (bPrintTypeFile) {// 原文打印为开
                        decodeBean.setPrintApplyFlag("0");
                    } else {// 两个都为关的情况
                        // This fires the original-print listener, which already shows the rows and
                        // writes "0"; the lines after it repeat that state. So turning watermark
                        // off with original off ends with original on and flag "0".
                        swhPrintTypeFile.setChecked(true);// 原文打印默认为开
                        layPrintTimes.setVisibility(View.VISIBLE);
                        layPrintPages.setVisibility(View.VISIBLE);
                        tvPrintTimesLine.setVisibility(View.VISIBLE);
                        tvPrintPagesLine.setVisibility(View.VISIBLE);
                        decodeBean.setPrintApplyFlag("0");
                    }
                }
            }
        });

        // 打开详情单据时，显示之前设置的打印类型
        PrintApplyFlag = decodeBean.getPrintApplyFlag();
        // The boolean fields are set before each setChecked call because setChecked fires the
        // listeners when the state changes; the listeners then see the target state and write back
        // the same flag. Any value other than "0", "1" or "2" leaves the switches and rows as the
        // layout defines them.
        if (PrintApplyFlag.equals("0")) {
            bPrintTypeFile = true;
            bPrintTypeWatermark = false;
            swhPrintTypeFile.setChecked(true);
            swhPrintTypeWatermark.setChecked(false);
            layPrintTimes.setVisibility(View.VISIBLE);
            layPrintPages.setVisibility(View.VISIBLE);
            tvPrintTimesLine.setVisibility(View.VISIBLE);
            tvPrintPagesLine.setVisibility(View.VISIBLE);
        } else if (PrintApplyFlag.equals("1")) {
            bPrintTypeFile = false;
            bPrintTypeWatermark = true;
            swhPrintTypeFile.setChecked(false);
            swhPrintTypeWatermark.setChecked(true);
            layPrintTimes.setVisibility(View.GONE);
            layPrintPages.setVisibility(View.GONE);
            tvPrintTimesLine.setVisibility(View.GONE);
            tvPrintPagesLine.setVisibility(View.GONE);
        } else if (PrintApplyFlag.equals("2")) {
            bPrintTypeFile = true;
            bPrintTypeWatermark = true;
            swhPrintTypeFile.setChecked(true);
            swhPrintTypeWatermark.setChecked(true);
            layPrintTimes.setVisibility(View.VISIBLE);
            layPrintPages.setVisibility(View.VISIBLE);
            tvPrintTimesLine.setVisibility(View.VISIBLE);
            tvPrintPagesLine.setVisibility(View.VISIBLE);
        }

        // 打印文件限制
        layPrintFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent printFileLimit = new Intent();
                printFileLimit.setClass(mActivity, PrintApproveLimit.class);
                // The request code equals printLimitType, so onActivityResult can tell which of
                // the three limit rows returned.
                printFileLimit.putExtra("printLimitType", 17);
                // The alone-logs flag is passed on, so the sub-screen can adapt to documents
                // opened from the logs.
                printFileLimit.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(printFileLimit, 17);
            }
        });
        // 流程限制
        layPrintProcedure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent printProcedureLimit = new Intent();
                printProcedureLimit.setClass(mActivity, PrintApproveLimit.class);
                printProcedureLimit.putExtra("printLimitType", 18);
                printProcedureLimit.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(printProcedureLimit, 18);
            }
        });
        // 打印机限制
        layPrintPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent printPrinterLimit = new Intent();
                printPrinterLimit.setClass(mActivity, PrintApproveLimit.class);
                printPrinterLimit.putExtra("printLimitType", 19);
                printPrinterLimit.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(printPrinterLimit, 19);
            }
        });
        // 打印次数
        layPrintTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent printTimes = new Intent();
                printTimes.setClass(mActivity, PrintTimesAndPages.class);
                printTimes.putExtra("printLimitType", 20);
                // The label's current text, which may be the no-limit string, is sent so the
                // editor starts from the displayed value.
                printTimes.putExtra("printTimesOrPages", tvPrintTimes.getText().toString());
                printTimes.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(printTimes, 20);
            }
        });
        // 打印页数
        layPrintPages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent printPages = new Intent();
                printPages.setClass(mActivity, PrintTimesAndPages.class);
                printPages.putExtra("printLimitType", 21);
                // Same as the times row, but with type and request code 21, and the pages label
                // text is sent as the starting value.
                printPages.putExtra("printTimesOrPages", tvPrintPages.getText().toString());
                printPages.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(printPages, 21);
            }
        });
        // 打印日期
        layPrintDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent printDate = new Intent();
                printDate.setClass(mActivity, PrintDate.class);
                printDate.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(printDate, 21);
            }
        });

        // 如果是单机版在日志里面打开的，那么打印类型开关不可用
        if (mFromAloneLogs) {
            // Only the two type switches are disabled; the limit, times, pages and date rows stay
            // clickable.
            unableClick();
        }
    }

    private void unableClick() {
        swhPrintTypeWatermark.setEnabled(false);
        swhPrintTypeFile.setEnabled(false);
    }

    private void initData() {
        // Each of the three limit strings is parsed as a JSON object holding an "isNotLimit"
        // string and a "data" array.
        DecodeBean decodeBean = PlatformApp.decodeBean;
        // 打印文件更新
        String PrintFile = decodeBean.getPrintFileMD5List();
        // 流程更新
        String PrintProcedure = decodeBean.getPrintAppList();
        // 打印机限制
        String PrintPrinter = decodeBean.getPrinterList();
        // 打印申请类型控制
        PrintApplyFlag = decodeBean.getPrintApplyFlag();

        // 初始化打印文件和流程及打印机数据
        try {
            // 打印文件
            JSONObject printFileLimit = new JSONObject(PrintFile);

            // getString would also accept a non-string value here, but only the exact text "true"
            // counts as unlimited below. For example, {"isNotLimit":"false","data":[a,b,c]} shows
            // "3", while "true" shows the no-limit text whatever the array holds.
            String isFileLimit = printFileLimit.getString("isNotLimit");
            JSONArray jaFileLimit = printFileLimit.getJSONArray("data");
            // The count is cached as a decimal string, so onActivityResult can show it again when
            // a limit is switched back on.
            fileCount = Integer.toString(jaFileLimit.length());

            if (isFileLimit.equals("true")) {
                tvPrintFileCount.setText(getString(R.string.noLimit));
            } else {
                if (!TextUtils.isEmpty(fileCount)) {
                    tvPrintFileCount.setText(fileCount);
                }
            }

            // 流程限制
            JSONObject printProcedureLimit = new JSONObject(PrintProcedure);
            String isProcedureLimit = printProcedureLimit.getString("isNotLimit");
            JSONArray jaProcedureLimit = printProcedureLimit.getJSONArray("data");
            // This uses the same object shape and rule as the file limit: the procedure count is
            // the length of "data", cached for onActivityResult.
            procedureCount = Integer.toString(jaProcedureLimit.length());

            if (isProcedureLimit.equals("true")) {
                tvPrintProcedureCount.setText(getString(R.string.noLimit));
            } else {
                if (!TextUtils.isEmpty(procedureCount)) {
                    tvPrintProcedureCount.setText(procedureCount);
                }
            }
            // 打印机限制
            JSONObject printPrinterLimit = new JSONObject(PrintPrinter);
            String isPrinterLimit = printPrinterLimit.getString("isNotLimit");
            JSONArray jaPrinterLimit = printPrinterLimit.getJSONArray("data");
            // This uses the same object shape and rule as the file limit: the printer count is the
            // length of "data", cached for onActivityResult.
            printerCount = Integer.toString(jaPrinterLimit.length());

            if (isPrinterLimit.equals("true")) {
                tvPrintPrinterCount.setText(getString(R.string.noLimit));
            } else {
                if (!TextUtils.isEmpty(printerCount)) {
                    tvPrintPrinterCount.setText(printerCount);
                }
            }

        } catch (Exception e) {
            // All three blocks share this one try. If one string fails to parse, the blocks after
            // it are skipped, and their labels and cached counts stay as they were.
            e.printStackTrace();
        }

        //打印次数和打印页数是从DecodeBean里直接get出来的
        PrintTimes = decodeBean.getPrintTimes();
        // Unlike the limits, times and pages are plain strings taken from the bean with no JSON
        // parsing.
        PrintPages = decodeBean.getPrintPages();

        // A null or empty value leaves the label as the layout defines it.
        if (!TextUtils.isEmpty(PrintTimes)) {
            String stNoLimit = getString(R.string.noLimit);
            String stPrintTimes = PrintTimes;
            // This exact value is shown as the no-limit text, and any other value is shown
            // verbatim; for example, "5" shows "5", while "16777215" shows the no-limit string.
            if ("16777215".equals(stPrintTimes)) {
                stPrintTimes = stNoLimit;
            }
            tvPrintTimes.setText(stPrintTimes);
        }
        if (!TextUtils.isEmpty(PrintPages)) {
            String stNoLimit = getString(R.string.noLimit);
            String stPrintPages = PrintPages;
            // This uses the same mapping as for print times.
            if ("16777215".equals(stPrintPages)) {
                stPrintPages = stNoLimit;
            }
            tvPrintPages.setText(stPrintPages);
        }
    }

    /**
     * 获取所设置的打印权限值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing. On OK, data must carry the expected extras, since
        // "printLimit" is compared without a null check.
        if (resultCode == Activity.RESULT_OK) {
            String stPrintLimit;
            // Each request code matches the printLimitType sent by the row that opened the screen.
            switch (requestCode) {
                case 17:// 打印文件限制
                    // The limit screens return "printLimit" as a string; "true" means unlimited.
                    stPrintLimit = data.getStringExtra("printLimit");
                    if (stPrintLimit.equals("true")) {
                        if (!TextUtils.isEmpty(stPrintLimit)) {
                            tvPrintFileCount.setText(getString(R.string.noLimit));
                        }
                    } else {
                        // A limit that is not unlimited shows the count cached by initData, so the
                        // label reflects the bean's data as it was when the fragment started, not
                        // anything chosen in the sub-screen.
                        if (!TextUtils.isEmpty(fileCount)) {
                            tvPrintFileCount.setText(fileCount);
                        }
                    }
                    break;
                case 18:// 流程限制
                    stPrintLimit = data.getStringExtra("printLimit");
                    if (stPrintLimit.equals("true")) {
                        if (!TextUtils.isEmpty(stPrintLimit)) {
                            tvPrintProcedureCount.setText(getString(R.string.noLimit));
                        }
                    } else {
                        if (!TextUtils.isEmpty(procedureCount)) {
                            tvPrintProcedureCount.setText(procedureCount);
                        }
                    }
                    break;
                case 19:// 打印机限制
                    stPrintLimit = data.getStringExtra("printLimit");
                    if (stPrintLimit.equals("true")) {
                        if (!TextUtils.isEmpty(stPrintLimit)) {
                            tvPrintPrinterCount.setText(getString(R.string.noLimit));
                        }
                    } else {
                        if (!TextUtils.isEmpty(printerCount)) {
                            tvPrintPrinterCount.setText(printerCount);
                        }
                    }
                    break;
                case 20:// 打印次数
                    // The times and pages editors return the chosen value under
                    // "printTimesOrPages"; a null or empty result leaves the label unchanged.
                    stPrintLimit = data.getStringExtra("printTimesOrPages");
                    if (!TextUtils.isEmpty(stPrintLimit)) {
                        if (getString(R.string.noLimit).equals(stPrintLimit)) {
                            stPrintLimit = getString(R.string.noLimit);
                        }
                        // The returned text is shown as given, including the no-limit string,
                        // which initUI later sends back to the editor on the next click.
                        tvPrintTimes.setText(stPrintLimit);
                    }
                    break;
                case 21:// 打印页数
                    stPrintLimit = data.getStringExtra("printTimesOrPages");
                    if (!TextUtils.isEmpty(stPrintLimit)) {
                        if (getString(R.string.noLimit).equals(stPrintLimit)) {
                            stPrintLimit = getString(R.string.noLimit);
                        }
                        // This mirrors the print-times case for the pages label.
                        tvPrintPages.setText(stPrintLimit);
                    }
                    break;
            }
        }
    }
}
