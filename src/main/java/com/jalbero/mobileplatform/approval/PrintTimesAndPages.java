/*
 * Lets the user set one numeric limit, chosen by the "printLimitType" extra (20 for print times,
 * 21 for print pages, 46 for send times), or switch that limit to no limit. onCreate runs init,
 * which reads the current value from the "printTimesOrPages" extra and sets up the switch, then
 * initToolbar, which sets the title, hint and buttons. The confirm button calls submit, which
 * writes the value into the shared PlatformApp.decodeBean and returns the display text to the
 * caller under the same "printTimesOrPages" key with RESULT_OK.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.viewer.ToastUtil;

/**
 * 描述：打印次数或打印页数
 */
public class PrintTimesAndPages extends BaseActivity {
 
    private Switch swhPrintTimesOrPages;//打印次数或者页数开关
    private LinearLayout layPrintTimesOrPages;//打印次数或者打印页数布局
    private EditText etPrintTimesOrPages;//打印次数或打印页数
    /**
     * Set from the "mFromAloneLogs" extra; when true, the switch and the text field are disabled.
     */
    private boolean mFromAloneLogs;

    private Intent intent;
    /**
     * Holds the "printLimitType" extra (0 when absent) and selects which decodeBean field submit
     * writes; any value other than 20, 21 or 46 leaves the title, the hint and every field
     * unchanged.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.print_times_pages);
        // init must run first, because initToolbar sets the hint on etPrintTimesOrPages, which
        // init looks up.
        init();
        initToolbar();
    }

    private void initToolbar() {
        intent = getIntent();
        if (intent != null) {
            requestCode = intent.getIntExtra("printLimitType", 0);
            mFromAloneLogs = intent.getBooleanExtra("mFromAloneLogs", false);
            switch (requestCode) {
                case 20: {
                    setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.print_times), null);
                    etPrintTimesOrPages.setHint(getString(R.string.set_print_times));
                }
                break;
                case 21: {
                    setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.print_pages), null);
                    etPrintTimesOrPages.setHint(getString(R.string.set_print_pages));
                }
                break;
                case 46: {
                    setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.Send_times_title), null);
                    etPrintTimesOrPages.setHint(getString(R.string.Send_times_tip));
                }
                break;
            }
        }
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        if (mFromAloneLogs) {
            unableClick();
        }
    }

    private void init() {
        findViewById(R.id.lay_title).setVisibility(View.GONE);

        swhPrintTimesOrPages = (Switch) findViewById(R.id.swh_print_times_pages);
        layPrintTimesOrPages = (LinearLayout) findViewById(R.id.lay_print_times_pages);
        etPrintTimesOrPages = (EditText) findViewById(R.id.print_times_pages);
        swhPrintTimesOrPages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning no-limit on clears the typed value and hides the input row; turning it
                // off shows the row again.
                if (isChecked) {
                    etPrintTimesOrPages.setText("");
                    layPrintTimesOrPages.setVisibility(View.GONE);
                } else {
                    layPrintTimesOrPages.setVisibility(View.VISIBLE);
                    etPrintTimesOrPages.setFocusable(true);
                }
            }
        });
        Intent intent = getIntent();
        String printTimesOrPages = intent.getStringExtra("printTimesOrPages");
        // The incoming text must be present, since equals is called on it. Text that matches the
        // localized no-limit string turns the switch on; anything else is shown as the current
        // number, with the cursor placed at its end.
        if (printTimesOrPages.equals(getString(R.string.noLimit))) {
            swhPrintTimesOrPages.setChecked(true);
            layPrintTimesOrPages.setVisibility(View.GONE);
        } else {
            swhPrintTimesOrPages.setChecked(false);
            etPrintTimesOrPages.setText(printTimesOrPages);
            etPrintTimesOrPages.setSelection(printTimesOrPages.length());
        }
    }

    private void unableClick() {
        swhPrintTimesOrPages.setEnabled(false);
        etPrintTimesOrPages.setEnabled(false);
    }

    /**
     * 提交
     */
    private void submit() {
        // Input that cannot be parsed leaves times at 0 after the caught exception, for example
        // "abc" or "99999999999", which is too large for an int.
        String printTimes = etPrintTimesOrPages.getText().toString();
        int times = 0;
        try {
            times = Integer.parseInt(printTimes);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DecodeBean decodeBean = PlatformApp.decodeBean;
        // An empty field counts the same as the no-limit switch. Print times and print pages are
        // stored as "16777215" and send times as "0", and the caller receives the localized
        // no-limit text.
        if (swhPrintTimesOrPages.isChecked() || TextUtils.isEmpty(etPrintTimesOrPages.getText().toString())) {
            String printTimesOrPages = getString(R.string.noLimit);
            switch (requestCode) {
                case 20: {
                    decodeBean.setPrintTimes("16777215");
                }
                break;
                case 21: {
                    decodeBean.setPrintPages("16777215");
                }
                break;
                case 46: {
                    decodeBean.setSendTimes("0");
                }
                break;
            }
            Intent intent = new Intent();
            intent.putExtra("printTimesOrPages", printTimesOrPages);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Only a positive number is stored and returned: "5" with type 20 sets print times to
            // "5" and returns "5". Zero, negative or unparsable input stores nothing and keeps the
            // screen open, and only type 46 shows a hint toast in that case.
            switch (requestCode) {
                case 20: {
                    if (times > 0) {
                        decodeBean.setPrintTimes(String.valueOf(times));
                    }
                }
                break;
                case 21: {
                    if (times > 0) {
                        decodeBean.setPrintPages(String.valueOf(times));
                    }
                }
                break;
                case 46: {
                    if (times > 0) {
                        decodeBean.setSendTimes(String.valueOf(times));
                    } else {
                        ToastUtil.show(this, -1, getString(R.string.Send_times_tip));
                    }
                }
                break;
            }
            if (times > 0) {
                Intent intent = new Intent();
                intent.putExtra("printTimesOrPages", String.valueOf(times));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
