/*
 * Inflates the detail form once, fills it from PlatformApp.outsendfileBeanBean after the host
 * activity exists, and reads the switches, text fields and picker results back into a new bean.
 * Rows for the time and hint pickers start InputUseDateTimeActivity or InputHintContentActivity
 * for a result. onActivityResult sends each answer, by request code, back into the matching text
 * view or into openTimesValue. The start date, end date and open count are stored with sentinel
 * values ("0001-01-01 00:00:00", "9999-12-31 23:59:59", "65535"), which are shown as the noLimit
 * string and turned back into sentinels when the bean is built. getOutSendFile returns null until
 * collectFileInfo has run.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.InputHintContentActivity;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.text.SimpleDateFormat;

/**
 * Shows the settings of the file held in PlatformApp.outsendfileBeanBean and lets the user edit them.
 * collectFileInfo turns the edits into a new bean, which getOutSendFile returns.
 */
public class OutSendFileDetailFragment extends Fragment {

    private View rootView;
    /**
     * Set in onActivityCreated by casting getActivity(), so the host must be an
     * OutSendFileDetailActivity. The click listeners use it as the Context for their intents,
     * which works because clicks can only come after the activity is set.
     */
    private OutSendFileDetailActivity activity;
    private EditText uuidText;
    private EditText fileNameText;
    private EditText makeUserNameText;
    private EditText successOpenedTimesText;
    private EditText depText;
    private EditText computerCodeText;
    private EditText openPasswordText;
    private ShSwitchView useEndRemindSwitch;
    private ShSwitchView useFileStateSwitch;
    private ShSwitchView softCheckSwitch;
    private ShSwitchView machineCheckSwitch;
    private ShSwitchView computerCheckSwitch;
    private ShSwitchView allowEditSwitch;
    private ShSwitchView allowPrintSwitch;
    private ShSwitchView allowScreenshotSwitch;
    private ShSwitchView automaticDelSwitch;
    private ShSwitchView openShowDlgSwitch;
    private ShSwitchView selectOpenModeSwitch;
    private ShSwitchView selectVmOpenModeSwitch;
    private RelativeLayout hintContentLayout;
    private TextView hintContentText;
    private TextView startTimeText;
    private RelativeLayout startTimeLayout;
    private TextView endTimeText;
    private RelativeLayout endTimeLayout;
    private RelativeLayout openTimesLayout;
    private TextView openTimesText;
    /**
     * Holds the open-count value that gets saved, apart from what openTimesText shows. For
     * example, after the user picks noLimit the text shows the noLimit string while this field
     * holds "65535", so parsing it later gives 65535 and not the label text.
     */
    private  String  openTimesValue;
    private EditText openedTimesText;
    /**
     * Built only by collectFileInfo, which replaces it with a new bean on every call.
     */
    private OutSendFileBean outSendFile;
    /**
     * Becomes true only when fillData finds a bean. This stops a second onActivityCreated on the
     * same fragment from overwriting what the user has already edited.
     */
    private boolean dataFilled;

    /**
     * Attaches an empty Bundle, so getArguments() is non-null and checkArguments finds it empty.
     */
    public static OutSendFileDetailFragment newInstance() {
        OutSendFileDetailFragment fragment = new OutSendFileDetailFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the first inflated view and its listeners when the view is created again, so
        // finding the views and wiring them runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_outsendfile_basedetail, container, false);
            checkArguments();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run by this point, so the views that fillData writes to exist.
        activity = (OutSendFileDetailActivity) getActivity();
        if (!dataFilled) {
            fillData();
        }
    }

    private void checkArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
        }
    }

    private void initViews() {
        // 基本信息
        uuidText = (EditText) rootView.findViewById(R.id.txtuuid);
        fileNameText = (EditText) rootView.findViewById(R.id.txtfilename);
        makeUserNameText = (EditText)rootView.findViewById(R.id.edit_makeusername);
        depText = (EditText)rootView.findViewById(R.id.edit_dep);
        openedTimesText = (EditText)rootView.findViewById(R.id.edit_openedTimes);
        successOpenedTimesText = (EditText)rootView.findViewById(R.id.edit_successOpenedTimes);
        computerCodeText = (EditText) rootView.findViewById(R.id.txtcomputercode);
        openPasswordText = (EditText)rootView.findViewById(R.id.txtOpenPsw);
        useEndRemindSwitch = (ShSwitchView) rootView.findViewById(R.id.use_end_time_remind);
        // Each switch listener sets its own switch to the state it just reported, so isOn()
        // matches what the user sees when collectFileInfo reads it.
        useEndRemindSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                useEndRemindSwitch.setOn(isOn);
            }
        });
        useFileStateSwitch = (ShSwitchView) rootView.findViewById(R.id.use_file_state);
        useFileStateSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                useFileStateSwitch.setOn(isOn);
            }
        });
        softCheckSwitch = (ShSwitchView) rootView.findViewById(R.id.use_soft_check);
        softCheckSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                softCheckSwitch.setOn(isOn);
            }
        });
        machineCheckSwitch = (ShSwitchView) rootView.findViewById(R.id.use_machine_check);
        machineCheckSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                machineCheckSwitch.setOn(isOn);
            }
        });
        computerCheckSwitch = (ShSwitchView) rootView.findViewById(R.id.use_computer_check);
        computerCheckSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                computerCheckSwitch.setOn(isOn);
            }
        });
        //文件权限
        allowEditSwitch = (ShSwitchView)rootView.findViewById(R.id.use_allow_edit);
        allowEditSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                allowEditSwitch.setOn(isOn);
            }
        });
        allowPrintSwitch = (ShSwitchView)rootView.findViewById(R.id.use_allow_print);
        allowPrintSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                allowPrintSwitch.setOn(isOn);
            }
        });
        allowScreenshotSwitch = (ShSwitchView)rootView.findViewById(R.id.use_allow_Screenshot);
        allowScreenshotSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                allowScreenshotSwitch.setOn(isOn);
            }
        });
        automaticDelSwitch = (ShSwitchView)rootView.findViewById(R.id.use_automaticDel);
        automaticDelSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                automaticDelSwitch.setOn(isOn);
            }
        });
        openShowDlgSwitch = (ShSwitchView)rootView.findViewById(R.id.use_openShowDlg);
        openShowDlgSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                openShowDlgSwitch.setOn(isOn);
            }
        });
        selectOpenModeSwitch = (ShSwitchView)rootView.findViewById(R.id.use_selectOpenMode);
        selectOpenModeSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                selectOpenModeSwitch.setOn(isOn);
            }
        });
        selectVmOpenModeSwitch = (ShSwitchView)rootView.findViewById(R.id.use_selectVmOpenMode);
        selectVmOpenModeSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                selectVmOpenModeSwitch.setOn(isOn);
            }
        });
        // 时间设置
        startTimeText = (TextView) rootView.findViewById(R.id.use_start_time);
        startTimeLayout = (RelativeLayout) rootView.findViewById(R.id.lay_use_start_time);
        endTimeText = (TextView) rootView.findViewById(R.id.use_end_time);
        endTimeLayout = (RelativeLayout) rootView.findViewById(R.id.lay_use_end_time);
        openTimesLayout = (RelativeLayout)rootView.findViewById(R.id.lay_txtopentimes);
        openTimesText = (TextView)rootView.findViewById(R.id.use_txtopentimes);
        // The current text goes along as "useDateTime" so the picker can open on it. The same
        // code, 2, is sent both as an extra and as the request code that onActivityResult matches.
        startTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 设置显示Activity
                intent.setClass(activity, InputUseDateTimeActivity.class);
                // 设置requestCode
                intent.putExtra("requestCode", 2);
                intent.putExtra("useDateTime", startTimeText.getText().toString());
                startActivityForResult(intent, 2);
            }
        });
        // Code 3 marks the end time. onActivityResult checks it against the current start text
        // before accepting it.
        endTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 设置显示Activity
                intent.setClass(activity, InputUseDateTimeActivity.class);
                // 设置requestCode
                intent.putExtra("requestCode", 3);
                intent.putExtra("useDateTime", endTimeText.getText().toString());
                startActivityForResult(intent, 3);
            }
        });
        // The open count reuses the date-time picker under code 28. The result comes back in the
        // same "useDateTime" extra and goes to both openTimesText and openTimesValue.
        openTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, InputUseDateTimeActivity.class);
                intent.putExtra("requestCode", 28);
                intent.putExtra("useDateTime", openTimesText.getText().toString());
                startActivityForResult(intent, 28);
            }
        });
        // 提示内容
        hintContentText = (TextView) rootView.findViewById(R.id.hint_content);
        hintContentLayout = (RelativeLayout) rootView.findViewById(R.id.lay_hint_content);
        // Code 14 goes to the hint editor. Its "hintContent" result replaces hintContentText
        // unchanged.
        hintContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 设置显示Activity
                intent.setClass(activity, InputHintContentActivity.class);
                // 设置requestCode
                intent.putExtra("requestCode", 14);
                intent.putExtra("hintContent", hintContentText.getText().toString());
                startActivityForResult(intent, 14);
            }
        });
    }

    public OutSendFileBean getOutSendFile() {
        return outSendFile;
    }

    /**
     * Returns false only when the computer check is on and the computer code is blank after
     * trimming. For example, "   " with the switch on gives false, and any code with the switch
     * off gives true.
     */
    public boolean isInputValid() {
        if (computerCheckSwitch.isOn() && computerCodeText.getText().toString().trim().equals("")) {
            return false;
        }
        return true;
    }
    /**
     * An empty openTimesValue counts as 0, so "" gives 0 and "65535" (noLimit) gives 65535.
     * Integer.parseInt throws NumberFormatException for text that is not a whole number.
     */
    public int getOpenTimes() {
        String openTimesStr = openTimesValue;
        if (openTimesValue.isEmpty()) {
            openTimesStr = "0";
        }
        return Integer.parseInt(openTimesStr);
    }

    /**
     * Builds a fresh bean. Edited fields come from the views, and every other field is copied from
     * PlatformApp.outsendfileBeanBean, which must not be null here. The switches are encoded as 1 when
     * on and 0 when off.
     */
    public void collectFileInfo() {
        // Each flag below starts at 0 and becomes 1 only when its switch is on.
        int checkComputer = 0;
        if (computerCheckSwitch.isOn()) {
            checkComputer = 1;
        }
        int statusActive = 0;
        if (useFileStateSwitch.isOn()) {
            statusActive = 1;
        }
        int checkMachineCode = 0;
        if (machineCheckSwitch.isOn()) {
            checkMachineCode = 1;
        }
        int checkTrustSoft = 0;
        if (softCheckSwitch.isOn()) {
            checkTrustSoft = 1;
        }
        int checkEndWarnEnabled = 0;
        if (useEndRemindSwitch.isOn()) {
            checkEndWarnEnabled = 1;
        }
        // Blank or whitespace-only text becomes "0", so "  " is stored as an open count of 0 and
        // not passed to parseInt.
        String openTimesStr = openTimesValue;
        if (openTimesValue.trim().isEmpty()) {
            openTimesStr = "0";
        }
        
        // The two null arguments and every value read from PlatformApp.outsendfileBeanBean are
        // kept from the loaded file. Only the dates, open count, check flags, computer code,
        // password, hint text and the reminder and state flags come from the form. A date showing
        // the noLimit label becomes its sentinel, for example noLimit as the start date gives
        // "0001-01-01 00:00:00".
        outSendFile = new OutSendFileBean(PlatformApp.outsendfileBeanBean.getId(),
                PlatformApp.outsendfileBeanBean.getUuid(),
                PlatformApp.outsendfileBeanBean.getFileName(),
                PlatformApp.outsendfileBeanBean.getOperator(),
                PlatformApp.outsendfileBeanBean.getDepName(),
                null,
                PlatformApp.outsendfileBeanBean.getCreateDate(),
                startTimeText.getText().toString().equals(getString(R.string.noLimit)) ? "0001-01-01 00:00:00" : startTimeText.getText().toString(),
                endTimeText.getText().toString().equals(getString(R.string.noLimit)) ? "9999-12-31 23:59:59" : endTimeText.getText().toString(),
                Integer.parseInt(openTimesStr),
                checkComputer,
                computerCodeText.getText().toString(),
                PlatformApp.outsendfileBeanBean.getOpenedTimes_i(),
                PlatformApp.outsendfileBeanBean.getSuccessOpenedTimes_i(),
                statusActive,
                PlatformApp.outsendfileBeanBean.getRemark(),
                PlatformApp.outsendfileBeanBean.getCreateTime(),
                PlatformApp.outsendfileBeanBean.getUpdateTime(),
                PlatformApp.outsendfileBeanBean.getCompanyId(),
                PlatformApp.outsendfileBeanBean.getCompanyCode(),
                null,
                checkMachineCode,
                checkTrustSoft,
                openPasswordText.getText().toString(),
                PlatformApp.outsendfileBeanBean.getBackPassword(),
                hintContentText.getText().toString(),
                checkEndWarnEnabled,
                PlatformApp.outsendfileBeanBean.getStaffAccount(),
                PlatformApp.outsendfileBeanBean.getiFiltType()
                );
        //文件权限
        outSendFile.SetOutsendaccess(1, allowEditSwitch.isOn());
        // Each permission switch pairs with one value: 1 edit, 2 print, 4 screenshot, 8 automatic
        // delete, 16 open dialog, 32 open mode, 64 VM open mode. fillData passes the same values
        // to getOutsendaccess, so the two lists must stay matched or a switch would show one
        // setting and save another.
        outSendFile.SetOutsendaccess(2, allowPrintSwitch.isOn());
        outSendFile.SetOutsendaccess(4, allowScreenshotSwitch.isOn());
        outSendFile.SetOutsendaccess(8, automaticDelSwitch.isOn());
        outSendFile.SetOutsendaccess(16, openShowDlgSwitch.isOn());
        outSendFile.SetOutsendaccess(32, selectOpenModeSwitch.isOn());
        outSendFile.SetOutsendaccess(64, selectVmOpenModeSwitch.isOn());
    }
        
    /**
     * Does nothing when PlatformApp.outsendfileBeanBean is null, which leaves openTimesValue null.
     */
    private void fillData() {
        // Reads the shared bean directly, so the form shows whatever was stored there last before
        // this fragment's activity was created.
        OutSendFileBean outsendFile = PlatformApp.outsendfileBeanBean;
        if (outsendFile != null) {
            dataFilled = true;
            uuidText.setText(outsendFile.getUuid());
            fileNameText.setText(outsendFile.getFileName());
            makeUserNameText.setText(outsendFile.getOperator());
            depText.setText(outsendFile.getDepName());

            // Stores the raw count before the display is swapped. For "65535" the text shows
            // noLimit while the field keeps "65535", so saving without reopening the picker gives
            // 65535 again.
            openTimesValue = outsendFile.getOpenTimes();
            if (outsendFile.getOpenTimes().equals("65535")) {
                openTimesText.setText(getString(R.string.noLimit));
            } else {
                openTimesText.setText(outsendFile.getOpenTimes());
            }

            openedTimesText.setText(outsendFile.getOpenedTimes());
            successOpenedTimesText.setText(outsendFile.getSuccessOpenedTimes());
            computerCodeText.setText(outsendFile.getComputerCode());
            openPasswordText.setText(outsendFile.getSzPassword());
            // The loaded bean's getters set each switch directly, and collectFileInfo turns the
            // switches back into 1 or 0.
            useEndRemindSwitch.setOn(outsendFile.getCheckEndWarn());
            useFileStateSwitch.setOn(outsendFile.getStatusn());
            softCheckSwitch.setOn(outsendFile.getCheckTrustSoft());
            machineCheckSwitch.setOn(outsendFile.getCheckMachineCode());
            computerCheckSwitch.setOn(outsendFile.getCheckCc());
            
            //文件权限
            allowEditSwitch.setOn(outsendFile.getOutsendaccess(1));
            allowPrintSwitch.setOn(outsendFile.getOutsendaccess(2));
            allowScreenshotSwitch.setOn(outsendFile.getOutsendaccess(4));
            automaticDelSwitch.setOn(outsendFile.getOutsendaccess(8));
            openShowDlgSwitch.setOn(outsendFile.getOutsendaccess(16));
            selectOpenModeSwitch.setOn(outsendFile.getOutsendaccess(32));
            selectVmOpenModeSwitch.setOn(outsendFile.getOutsendaccess(64));
            hintContentText.setText(outsendFile.getSignMsg());
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
            String startDate = outsendFile.getBeginDate();
            String endDate = outsendFile.getEndDate();
            // A null or empty begin date leaves the start text as the layout set it. Only the
            // exact sentinel string is shown as noLimit.
            if (!TextUtils.isEmpty(startDate)) {
                if ("0001-01-01 00:00:00".equals(startDate)) {
                    startDate = getString(R.string.noLimit);
                }
                startTimeText.setText(startDate);
            }

            // The end date works the same way as the start date, with "9999-12-31 23:59:59" as the
            // sentinel that is shown as noLimit.
            if (!TextUtils.isEmpty(endDate)) {
                if ("9999-12-31 23:59:59".equals(endDate)) {
                    endDate = getString(R.string.noLimit);
                }
                endTimeText.setText(endDate);
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, so backing out of a picker keeps the
        // previous value.
        switch (resultCode) {
        case Activity.RESULT_OK:
            switch (requestCode) {
            // When FileUtils.isFirstDateAfter reports the new start as after the current end text,
            // an error toast is shown and the old start stays. Otherwise the start text is
            // replaced.
            case 2:
                String fromTime = data.getStringExtra("useDateTime");
                if (FileUtils.isFirstDateAfter(fromTime, endTimeText.getText().toString())) {
                    ToastUtil.showError(getActivity(), getString(R.string.data_error));
                } else {
                    startTimeText.setText(fromTime);
                }
                break;
            // Checks the stored start against the new end, the mirror of case 2, so a rejected end
            // leaves endTimeText unchanged.
            case 3:
                String toTime = data.getStringExtra("useDateTime");
                if (FileUtils.isFirstDateAfter(startTimeText.getText().toString(), toTime)) {
                    ToastUtil.showError(getActivity(), getString(R.string.data_error));
                } else {
                    endTimeText.setText(toTime);
                    if (getString(R.string.noLimit).equals(toTime)) {}
                }
                break;
            // A noLimit answer is saved as "65535", the same sentinel fillData looks for. Any
            // other answer is saved as returned, and collectFileInfo later parses it.
            case 28:
                openTimesText.setText(data.getStringExtra("useDateTime"));
                if (getString(R.string.noLimit).equals(data.getStringExtra("useDateTime"))) {
                    openTimesValue = "65535";
                } else {
                    openTimesValue = data.getStringExtra("useDateTime");
                }
                break;
            // The hint text comes back under "hintContent", the same key used to send it out.
            case 14:
                hintContentText.setText(data.getStringExtra("hintContent"));
                break;
            }
            break;
        }
    }
}
