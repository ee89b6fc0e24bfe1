/*
 * Lets the user edit either the print or the screenshot time restriction stored in the shared
 * PlatformApp.decodeBean, and writes the edited value back. The intent extra printLimitType picks
 * which group of decodeBean fields is used: 34 selects the screenshot fields, anything else
 * selects the print fields. The minutes field also records the mode. "16777215" means the limit
 * switch is on, "0" means a begin/end range, and any other value is a count of minutes. init reads
 * this back into the switches, and submit writes it. Begin and end times are picked in
 * InputUseDateTimeActivity and come back through onActivityResult.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.PlatformUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintDate extends BaseActivity {
    /**
     * Parses the begin and end texts and the current time in submit, so picked times must match
     * this pattern or parsing throws.
     */
    private SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Switch swhPrintMinutes,
            swhPrintTimeQuantum,swhPrintLimit;
    private LinearLayout  layPrintData,
            layPrintMinutes, layswhPrintMinutes;
    private RelativeLayout layPrintBeginTime, layPrintEndTime;
    private TextView tvBeginTimeTil,tvbEndTimeTil;
    private EditText etPrintMinutes;
    private TextView etPrintBeginTime, etPrintEndTime;
    /**
     * bChangeType is true in minutes mode and false in range mode, bLimit follows the limit
     * switch, and mFromAloneLogs makes the screen read-only. submit branches on the first two.
     */
    private boolean bChangeType, bLimit, mFromAloneLogs;

    /**
     * Filled from the intent in initToolbar; the default 0 selects the print fields.
     */
    int printLimitType;
    private String strPrintMinutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.print_date);
        // Must stay before init(): it fills printLimitType and mFromAloneLogs, which init branches
        // on.
        initToolbar();
        init();
    }

    /**
     * Listeners are registered before the stored state is applied, so the setChecked calls further
     * down fire them and set bLimit and bChangeType as a side effect.
     */
    private void init() {
        swhPrintMinutes = (Switch) findViewById(R.id.swh_print_times);
        swhPrintTimeQuantum = (Switch) findViewById(R.id.swh_print_time_quantum);
        swhPrintLimit = (Switch) findViewById(R.id.swh_print_times_Limit);

        layPrintMinutes = (LinearLayout) findViewById(R.id.lay_print_times_minutes);
        layswhPrintMinutes = (LinearLayout) findViewById(R.id.swh_print_times_minutes);
        layPrintData = (LinearLayout) findViewById(R.id.swh_print_times_data);
        layPrintBeginTime = (RelativeLayout) findViewById(R.id.lay_print_start_time);
        layPrintEndTime = (RelativeLayout) findViewById(R.id.lay_print_end_time);

        etPrintMinutes = (EditText) findViewById(R.id.print_times);
        etPrintBeginTime = (TextView) findViewById(R.id.print_start_time);
        etPrintEndTime = (TextView) findViewById(R.id.print_end_time);

        tvBeginTimeTil=(TextView) findViewById(R.id.tv_title_print_start_time);
        tvbEndTimeTil=(TextView) findViewById(R.id.tv_title_print_end_time);

        DecodeBean decodeBean = PlatformApp.decodeBean;
        String strPrintBeginTime = null, strPrintEndTime= null;
        // Screenshot mode reads the screenshot fields and relabels the shared widgets; the
        // layout's own texts serve print mode.
        if(34==printLimitType){
            strPrintMinutes = decodeBean.getScreenshotMinutes();
            strPrintBeginTime = decodeBean.getScreenshotBeginTime();
            strPrintEndTime = decodeBean.getScreenshotEndTime();
            swhPrintMinutes.setText(getString(R.string.screencapture_minuties));
            tvBeginTimeTil.setText(getString(R.string.screencapture_begintime));
            tvbEndTimeTil.setText(getString(R.string.screencapture_endtime));
        }else {
            strPrintMinutes = decodeBean.getPrintMinutes();
            strPrintBeginTime = decodeBean.getPrintBeginTime();
            strPrintEndTime = decodeBean.getPrintEndTime();
        }

        // This listener and the one on swhPrintTimeQuantum keep the two switches opposite.
        // Checking one unchecks the other, whose listener then sets this one to the value it
        // already has, so the chain stops there.
        swhPrintMinutes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bChangeType = true;
                    swhPrintTimeQuantum.setChecked(false);
                    etPrintMinutes.setEnabled(true);
                    layPrintBeginTime.setClickable(false);
                    layPrintEndTime.setClickable(false);

                } else {
                    bChangeType = false;
                    swhPrintTimeQuantum.setChecked(true);
                    etPrintMinutes.setEnabled(false);
                    layPrintBeginTime.setClickable(true);
                    layPrintEndTime.setClickable(true);
                }
            }
        });
        // With the limit on, every input panel is hidden, and submit ignores minutes and range
        // input because it checks bLimit first.
        swhPrintLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bLimit = true;
                    layPrintMinutes.setVisibility(View.GONE);
                    layswhPrintMinutes.setVisibility(View.GONE);
                    layPrintData.setVisibility(View.GONE);
                    layPrintBeginTime.setVisibility(View.GONE);
                    layPrintEndTime.setVisibility(View.GONE);
                    //启用后，不能设置打印起止时间和访问次数，不能限制次数
                } else {
                    bLimit = false;
                    layPrintMinutes.setVisibility(View.VISIBLE);
                    layswhPrintMinutes.setVisibility(View.VISIBLE);
                    layPrintData.setVisibility(View.VISIBLE);
                    layPrintBeginTime.setVisibility(View.VISIBLE);
                    layPrintEndTime.setVisibility(View.VISIBLE);
                }
            }
        });
        // Passes the current text so the picker can start from it. Request code 22 is the one
        // onActivityResult maps back to the begin field.
        layPrintBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PrintDate.this, InputUseDateTimeActivity.class);
                intent.putExtra("requestCode", 22);
                intent.putExtra("useDateTime", etPrintBeginTime.getText().toString());
                startActivityForResult(intent, 22);
            }
        });
        // Same as the begin picker, but request code 23 routes the result to the end field.
        layPrintEndTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PrintDate.this, InputUseDateTimeActivity.class);
                intent.putExtra("requestCode", 23);
                intent.putExtra("useDateTime", etPrintEndTime.getText().toString());
                startActivityForResult(intent, 23);
            }
        });
        // Mirror of the minutes switch listener; false here means minutes mode.
        swhPrintTimeQuantum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bChangeType = false;
                    swhPrintMinutes.setChecked(false);
                    layPrintBeginTime.setClickable(true);
                    layPrintEndTime.setClickable(true);
                    etPrintMinutes.setEnabled(false);
                } else {
                    bChangeType = true;
                    swhPrintMinutes.setChecked(true);
                    layPrintBeginTime.setClickable(false);
                    layPrintEndTime.setClickable(false);
                    etPrintMinutes.setEnabled(true);
                }
            }
        });
        // Restores the mode from the stored minutes value. Checking swhPrintLimit fires its
        // listener, which sets bLimit to true, so a later submit keeps the limit state. "16777215"
        // is also the value submit writes when the limit is on.
        if (strPrintMinutes.equals("16777215")) {
            swhPrintLimit.setChecked(true);
            swhPrintMinutes.setChecked(true);
            layPrintMinutes.setVisibility(View.GONE);
            layswhPrintMinutes.setVisibility(View.GONE);
            layPrintData.setVisibility(View.GONE);
            layPrintBeginTime.setVisibility(View.GONE);
            layPrintEndTime.setVisibility(View.GONE);
        } else if(strPrintMinutes.equals("0")){
            bChangeType = false;
            swhPrintMinutes.setChecked(false);
            swhPrintTimeQuantum.setChecked(true);
            etPrintBeginTime.setText(strPrintBeginTime);
            etPrintEndTime.setText(strPrintEndTime);
            etPrintMinutes.setEnabled(false);
        }else {
            bChangeType = true;
            swhPrintMinutes.setChecked(true);
            swhPrintTimeQuantum.setChecked(false);
            etPrintMinutes.setText(strPrintMinutes);
            layPrintBeginTime.setClickable(false);
            layPrintEndTime.setClickable(false);
        }
        // Runs after the state above so that its disabling overrides the setClickable(true) calls
        // made by the listeners.
        if (mFromAloneLogs) {
            unableClick();
        }
    }

    /**
     * Disables every input for read-only viewing. The toolbar confirm button is left as is.
     */
    private void unableClick() {
        swhPrintLimit.setEnabled(false);
        swhPrintMinutes.setEnabled(false);
        swhPrintTimeQuantum.setEnabled(false);
        layPrintBeginTime.setClickable(false);
        layPrintEndTime.setClickable(false);
        etPrintMinutes.setEnabled(false);
    }

    //初始化toolbar
    private void initToolbar(){
        // Without an intent, mFromAloneLogs stays false and printLimitType stays 0, which means
        // editable print mode.
        Intent intent=getIntent();
        if(intent!=null){
            mFromAloneLogs = intent.getBooleanExtra("mFromAloneLogs",false);
            printLimitType=intent.getIntExtra("printLimitType",0);
        }
        if(34==printLimitType){
            setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.screencapture_time),
                    null);
        }else {
            setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.print_dates),
                    null);
        }
        // 设置工具栏取消按钮
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置工具栏确定按钮
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
    }


    /**
     * Validates the chosen mode and writes only the selected field group. It finishes only on
     * success; otherwise it shows a message and leaves the screen open.
     */
    private void submit() {
        int minutes = 0;
        DecodeBean decodeBean = PlatformApp.decodeBean;
        // Limit mode stores the sentinel and blanks both times, ignoring any visible input.
        if (bLimit) {
            if(34==printLimitType){
                decodeBean.setScreenshotMinutes("16777215");
                decodeBean.setScreenshotBeginTime("");
                decodeBean.setScreenshotEndTime("");
            }else {
                decodeBean.setPrintMinutes("16777215");
                decodeBean.setPrintBeginTime("");
                decodeBean.setPrintEndTime("");
            }
            finish();
        } else {
            if (bChangeType) {
                try {
                    // Non-numeric or empty text leaves minutes at 0. For example, "abc" reaches
                    // the invalid-value alert below, while "30" stores "30".
                    minutes = Integer.parseInt(etPrintMinutes.getText()
                            .toString());

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Checked before minutes <= 0, so empty input gets its own prompt rather than the
                // invalid-value message.
                if (etPrintMinutes.getText().toString().equals("")) {
                    PlatformUtils.showAlert(PrintDate.this,
                            getString(R.string.print_munites));
                } else if (minutes <= 0) {
                    PlatformUtils.showAlert(
                            PrintDate.this,
                            "策略激活后可生效时间数值不合法，请重新输入");
                } else {
                    // A positive count clears the begin and end times, so init reopens in minutes
                    // mode.
                    if (34==printLimitType) {
                        decodeBean.setScreenshotMinutes(String.valueOf(minutes));
                        decodeBean.setScreenshotBeginTime("");
                        decodeBean.setScreenshotEndTime("");
                    }else {
                        decodeBean.setPrintMinutes(String.valueOf(minutes));
                        decodeBean.setPrintBeginTime("");
                        decodeBean.setPrintEndTime("");
                    }
                    finish();
                }
            } else {
                // Both the begin and the end time must be set before any date comparison.
                if(!etPrintBeginTime.getText().toString().equals("") && !etPrintEndTime.getText().toString().equals("")){
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        // Formatting and then parsing the current time drops milliseconds, so
                        // "now" compares at whole-second precision with the parsed inputs.
                        Date curSDate = sDateFormat.parse(simpleDateFormat.format(curDate));
                        Date startDate=sDateFormat.parse(etPrintBeginTime.getText().toString());
                        Date endDate=sDateFormat.parse(etPrintEndTime.getText().toString());
                        //保证输入的时间大于当前时间
                        long daysBetween =(curSDate.getTime()-endDate.getTime())/(24*60*60*1000);
                        // An end time earlier than now is rejected, and an end equal to now
                        // passes. For example, with now at 10:00:00, an end of 09:59:59 shows the
                        // print_time toast.
                        if(endDate.getTime()<curSDate.getTime()){
                            Toast.makeText(PrintDate.this, getString(R.string.print_time), Toast.LENGTH_SHORT).show();
                            return;
                        }else if(startDate.getTime()>=endDate.getTime()){
                            Toast.makeText(PrintDate.this, getString(R.string.dataEndError), Toast.LENGTH_SHORT).show();
                            return;
                        }if(34==printLimitType){
                            decodeBean.setScreenshotMinutes("0");
                            decodeBean.setScreenshotBeginTime(etPrintBeginTime.getText().toString());
                            decodeBean.setScreenshotEndTime(etPrintEndTime.getText().toString());
                        }else {
                            decodeBean.setPrintMinutes("0");
                            decodeBean.setPrintBeginTime(etPrintBeginTime.getText().toString());
                            decodeBean.setPrintEndTime(etPrintEndTime.getText().toString());
                        }
                        finish();
                    } catch (ParseException e) {
                        e.printStackTrace();

                    }

                }else {
                    PlatformUtils.showAlert(
                            PrintDate.this,
                            getString(R.string.change_print_date));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and any request code other than 22 or 23, leave the fields
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22:
                    etPrintBeginTime.setText(data.getStringExtra("useDateTime"));
                    break;
                case 23:
                    etPrintEndTime.setText(data.getStringExtra("useDateTime"));

                    break;
            }
        }
    }


}
