/*
 * Edits the behavior-control settings held in the shared PlatformApp.decodeBean: a usage limit
 * that is unlimited, a minute count or a begin/end time window, plus the USB device list and the
 * USB read/write authority. init reads the bean to set the switches and row visibility, then
 * attaches listeners that write each user change straight back into the bean. Date/time,
 * device-list and read/write choices are made in other activities started for a result, and
 * onActivityResult stores what they return, keyed by request code. The minutes and time-window
 * switches are kept opposite by each listener setting the other. When FromAloneLogs is true the
 * editing controls are disabled.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.approval.InputUseTimeActivity;
import com.jalbero.mobileplatform.approval.USBDeviceMsg;
import com.jalbero.mobileplatform.util.SPUtils;

public class BehaviorControlFragment extends Fragment {
    /**
     * Host activity cast to DecodeDetailActivity, so any other host throws ClassCastException;
     * used as the Context for every Intent built here.
     */
    private DecodeDetailActivity mActivity;
    /**
     * Root view is cached, so views and listeners are created once per fragment instance even if
     * onCreateView runs again.
     */
    private View mView;
    private TextView tvBehaviorControlBeginTime, tvBehaviorControlEndTime, tvDeviceMsg, tvDeviceType, tvDeviceUse;
    private Switch swhBehaviorControlMinutes, swhBehaviorControlTimeQuantum, swhBehaviorControlLimit;
    private EditText etBehaviorControlMinutes;
    /**
     * Minutes value read from the bean at setup, defaulting to "0" when null; it selects which of
     * three modes the screen opens in.
     */
    private String strBehaviorMinutes;
    private ScrollView slvParent;
    private RelativeLayout layBehaviorControlBeginTime, layBehaviorControlEndTime, layDeviceMsg, layBehaviorControlRWAuth;
    private LinearLayout layBehaviorControlMinutes, layBehaviorControlData, layswhBehaviorControlMinutes;
    /**
     * True while minute-count mode is active; the TextWatcher copies typed minutes into the bean
     * only while this is set.
     */
    private boolean bChangeType;
    /**
     * Mirrors UsbRWAuth "1" and is sent as OpenMode 1 to the read/write picker.
     */
    private boolean mIsReadOnly;
    private boolean mFromAloneLogs;
    /**
     * Time of the last click accepted by isFastDoubleClick; 0 until the first one, so the first
     * click always passes.
     */
    private long lastClickTime;

    /**
     * ApprovalType is stored in the arguments but only FromAloneLogs is read back, in initBundle.
     */
    public static BehaviorControlFragment newInstance(String approvalType, boolean mFromAloneLogs) {
        BehaviorControlFragment f = new BehaviorControlFragment();
        Bundle data = new Bundle();
        data.putString("ApprovalType", approvalType);
        data.putBoolean("FromAloneLogs", mFromAloneLogs);
        f.setArguments(data);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (null == mView) {
            mActivity = (DecodeDetailActivity) getActivity();
            mView = inflater.inflate(R.layout.activity_behaviorcontrol, container, false);
            initBundle();
            init();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (DecodeDetailActivity) getActivity();
    }

    private void initBundle() {
        Bundle arguments = getArguments();
        // A missing or empty Bundle leaves mFromAloneLogs at false.
        if (null != arguments && !arguments.isEmpty()) {
            mFromAloneLogs = arguments.getBoolean("FromAloneLogs", false);
        }
    }

    private void init() {
        final DecodeBean decodeBean = PlatformApp.decodeBean;
        swhBehaviorControlMinutes = mView.findViewById(R.id.swh_behaviorcontrol_times);
        swhBehaviorControlTimeQuantum = mView.findViewById(R.id.swh_behaviorcontrol_time_quantum);
        swhBehaviorControlLimit = mView.findViewById(R.id.swh_behaviorcontrol_times_Limit);
        tvDeviceUse = mView.findViewById(R.id.device_use);
        layBehaviorControlMinutes = mView.findViewById(R.id.lay_behaviorcontrol_times_minutes);
        layswhBehaviorControlMinutes = mView.findViewById(R.id.swh_behaviorcontrol_times_minutes);
        layBehaviorControlData = mView.findViewById(R.id.swh_behaviorcontrol_times_data);
        layBehaviorControlBeginTime = mView.findViewById(R.id.lay_behaviorcontrol_start_time);
        layBehaviorControlEndTime = mView.findViewById(R.id.lay_behaviorcontrol_end_time);
        layDeviceMsg = mView.findViewById(R.id.lay_DeviceMsg);
        layBehaviorControlRWAuth = mView.findViewById(R.id.lay_device_use);
        tvBehaviorControlBeginTime = mView.findViewById(R.id.behaviorcontrol_start_time);
        tvBehaviorControlEndTime = mView.findViewById(R.id.behaviorcontrol_end_time);
        tvDeviceType = mView.findViewById(R.id.DeviceType);
        tvDeviceMsg = mView.findViewById(R.id.tv_title_DeviceMsg);
        etBehaviorControlMinutes = mView.findViewById(R.id.behaviorcontrol_times);
        slvParent = mView.findViewById(R.id.slv_parent);
        // A touch on the ScrollView lets ancestors intercept again, giving scrolling back to the
        // page after the minutes field had claimed it.
        slvParent.setOnTouchListener((v, ev) -> {
            etBehaviorControlMinutes.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        });
        // A touch on the minutes field asks its ancestors not to intercept, so the field keeps the
        // gesture inside the ScrollView; returning false lets normal handling go on.
        etBehaviorControlMinutes.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        strBehaviorMinutes = decodeBean.getBehaviorMinutes();
        if (strBehaviorMinutes == null)
            strBehaviorMinutes = "0";
        // Switch states are set here before any listener is attached, so this setup does not
        // trigger the listeners that clear bean values. "16777215" opens unlimited mode, "0" opens
        // time-window mode, and anything else, e.g. "30", opens minute mode with 30 in the field
        // and the time rows disabled.
        if (strBehaviorMinutes.equals("16777215")) {
            // In this branch bChangeType stays false and the minutes and time-window switches keep
            // their layout states.
            swhBehaviorControlLimit.setChecked(true); // 0XFFFFFF
            layBehaviorControlMinutes.setVisibility(View.GONE);
            layswhBehaviorControlMinutes.setVisibility(View.GONE);
            layBehaviorControlData.setVisibility(View.GONE);
            layBehaviorControlBeginTime.setVisibility(View.GONE);
            layBehaviorControlEndTime.setVisibility(View.GONE);
        } else if (strBehaviorMinutes.equals("0")) {
            bChangeType = false;
            swhBehaviorControlMinutes.setChecked(false);
            swhBehaviorControlTimeQuantum.setChecked(true);
            String strBehaviorBeginTime = decodeBean.getBehaviorBeginTime();
            String strBehaviorEndTime = decodeBean.getBehaviorEndTime();
            tvBehaviorControlBeginTime.setText(strBehaviorBeginTime);
            tvBehaviorControlEndTime.setText(strBehaviorEndTime);
            etBehaviorControlMinutes.setEnabled(false);
        } else {
            bChangeType = true;
            swhBehaviorControlMinutes.setChecked(true);
            swhBehaviorControlTimeQuantum.setChecked(false);
            etBehaviorControlMinutes.setText(strBehaviorMinutes);
            layBehaviorControlBeginTime.setEnabled(false);
            layBehaviorControlEndTime.setEnabled(false);
        }

        // Turning minutes mode on clears the time window in the view and the bean and blanks the
        // bean minutes until the user types. setChecked on the other switch fires its listener
        // only when its state actually changes, so the two listeners stop after one round.
        swhBehaviorControlMinutes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    bChangeType = true;
                    swhBehaviorControlTimeQuantum.setChecked(false);
                    etBehaviorControlMinutes.setEnabled(true);
                    layBehaviorControlBeginTime.setEnabled(false);
                    layBehaviorControlEndTime.setEnabled(false);
                    tvBehaviorControlBeginTime.setText("");
                    tvBehaviorControlEndTime.setText("");
                    decodeBean.setBehaviorBeginTime("");
                    decodeBean.setBehaviorEndTime("");
                    decodeBean.setBehaviorMinutes("");
                } else {
                    bChangeType = false;
                    swhBehaviorControlTimeQuantum.setChecked(true);
                    etBehaviorControlMinutes.setEnabled(false);
                    layBehaviorControlBeginTime.setEnabled(true);
                    layBehaviorControlEndTime.setEnabled(true);
                }
            }
        });
        // Turning unlimited on hides every limit row and stores 16777215. Turning it off shows the
        // rows and forces minute mode; that must run first because the minutes listener blanks the
        // bean minutes, which the following line then overwrites with the field text.
        swhBehaviorControlLimit.setOnCheckedChangeListener(
                (arg0, arg1) -> {
                    if (arg1) {
                        layBehaviorControlMinutes.setVisibility(View.GONE);
                        layswhBehaviorControlMinutes.setVisibility(View.GONE);
                        layBehaviorControlData.setVisibility(View.GONE);
                        layBehaviorControlBeginTime.setVisibility(View.GONE);
                        layBehaviorControlEndTime.setVisibility(View.GONE);
                        decodeBean.setBehaviorMinutes("16777215");
                    } else {
                        layBehaviorControlMinutes.setVisibility(View.VISIBLE);
                        layswhBehaviorControlMinutes.setVisibility(View.VISIBLE);
                        layBehaviorControlData.setVisibility(View.VISIBLE);
                        layBehaviorControlBeginTime.setVisibility(View.VISIBLE);
                        layBehaviorControlEndTime.setVisibility(View.VISIBLE);
                        swhBehaviorControlMinutes.setChecked(true);
                        decodeBean.setBehaviorMinutes(etBehaviorControlMinutes.getText().toString());
                    }
                });
        // Turning time-window mode on stores minutes "0" and clears the window. bChangeType is set
        // false first, so the setText("") below re-enters the TextWatcher without overwriting that
        // "0".
        swhBehaviorControlTimeQuantum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    bChangeType = false;
                    swhBehaviorControlMinutes.setChecked(false);
                    layBehaviorControlBeginTime.setEnabled(true);
                    layBehaviorControlEndTime.setEnabled(true);
                    etBehaviorControlMinutes.setEnabled(false);
                    decodeBean.setBehaviorMinutes("0");
                    decodeBean.setBehaviorBeginTime("");
                    decodeBean.setBehaviorEndTime("");
                    etBehaviorControlMinutes.setText("");
                } else {
                    bChangeType = true;
                    swhBehaviorControlMinutes.setChecked(true);
                    layBehaviorControlBeginTime.setEnabled(false);
                    layBehaviorControlEndTime.setEnabled(false);
                    etBehaviorControlMinutes.setEnabled(true);
                }
            }
        });

        // Request code 24 matches the begin-time case in onActivityResult; the current text is
        // passed so the picker can start from it.
        layBehaviorControlBeginTime.setOnClickListener(v -> {
            if (isFastDoubleClick())
                return;
            Intent intent = new Intent();
            intent.setClass(mActivity, InputUseDateTimeActivity.class);
            intent.putExtra("requestCode", 24);
            intent.putExtra("useDateTime", tvBehaviorControlBeginTime.getText().toString());
            startActivityForResult(intent, 24);
        });

        // Request code 25 is handled as the end time in onActivityResult.
        layBehaviorControlEndTime.setOnClickListener(v -> {
            if (isFastDoubleClick())
                return;
            Intent intent = new Intent();
            intent.setClass(mActivity, InputUseDateTimeActivity.class);
            intent.putExtra("requestCode", 25);
            intent.putExtra("useDateTime", tvBehaviorControlEndTime.getText().toString());
            startActivityForResult(intent, 25);
        });

        // Apply type "1" replaces the device titles with other string resources.
        if ("1".equals(decodeBean.getBehaviorApplyType())) {
            tvDeviceType.setText(getString(R.string.behaviorControl_title_19));
            tvDeviceMsg.setText(getString(R.string.behaviorControl_title_18));
        }
        // layDeviceMsg is not disabled by unableClick, so the device list still opens in log view;
        // FromAloneLogs is passed along. Request code 40 stores the returned UsbInfoList.
        layDeviceMsg.setOnClickListener(v -> {
            if (isFastDoubleClick())
                return;
            Intent intent = new Intent();
            intent.setClass(mActivity, USBDeviceMsg.class);
            intent.putExtra("deviceType", 40);
            intent.putExtra("deviceMsg", decodeBean.getBehaviorUsbInfoList());
            intent.putExtra("FromAloneLogs", mFromAloneLogs);
            startActivityForResult(intent, 40);
        });
        SPUtils.getSZVersion(mActivity);
        // Only "1" means read only; any other value, including null, shows read/write.
        if ("1".equals(decodeBean.getUsbRWAuth())) {
            mIsReadOnly = true;
            tvDeviceUse.setText(getString(R.string.onlyread));
        } else {
            mIsReadOnly = false;
            tvDeviceUse.setText(getString(R.string.readorwrite));
        }
        // Request code 42 returns an OpenMode that onActivityResult maps back to UsbRWAuth.
        layBehaviorControlRWAuth.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(mActivity, InputUseTimeActivity.class);
            intent.putExtra("OpenMode", mIsReadOnly ? 1 : 0);
            intent.putExtra("requestCode", 42);
            startActivityForResult(intent, 42);
        });
        etBehaviorControlMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strTemp = s.toString();

                // 禁止第一位输入0
                if (strTemp.length() >= 1) {
                    String firstChar = strTemp.substring(0, 1);
                    if (firstChar.equals("0")) {
                        etBehaviorControlMinutes.setText(strTemp.substring(1));
                    }
                }
                // In time-window mode typed text is not stored, leaving the bean minutes at "0".
                if (bChangeType) {
                    decodeBean.setBehaviorMinutes(etBehaviorControlMinutes.getText().toString());
                }
            }
        });
        // Runs after every listener is attached, so a log view shows the stored values without
        // letting the user change the limit controls.
        if (mFromAloneLogs) {
            unableClick();
        }
    }

    /**
     * Results other than RESULT_OK leave the view and bean unchanged; each handled request code
     * updates the bean and, for the times and read/write authority, also the visible text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final DecodeBean decodeBean = PlatformApp.decodeBean;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 24:
                    tvBehaviorControlBeginTime.setText(data.getStringExtra("useDateTime"));
                    decodeBean.setBehaviorBeginTime(data.getStringExtra("useDateTime"));
                    break;
                case 25:
                    tvBehaviorControlEndTime.setText(data.getStringExtra("useDateTime"));
                    decodeBean.setBehaviorEndTime(data.getStringExtra("useDateTime"));
                    break;
                case 40:
                    decodeBean.setBehaviorUsbInfoList(data.getStringExtra("UsbInfoList"));
                    break;
                case 42:
                    // A missing OpenMode reads as 0 and is treated as read/write, storing
                    // UsbRWAuth "0".
                    int nOpenMode = data.getIntExtra("OpenMode", 0);
                    if (nOpenMode == 1) {
                        mIsReadOnly = true;
                        tvDeviceUse.setText(getString(R.string.onlyread));
                        PlatformApp.decodeBean.setUsbRWAuth("1");
                    } else {
                        mIsReadOnly = false;
                        tvDeviceUse.setText(getString(R.string.readorwrite));
                        PlatformApp.decodeBean.setUsbRWAuth("0");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Disables every limit and read/write control but not the device-list row.
     */
    private void unableClick() {
        swhBehaviorControlLimit.setEnabled(false);
        swhBehaviorControlMinutes.setEnabled(false);
        swhBehaviorControlTimeQuantum.setEnabled(false);
        layBehaviorControlBeginTime.setEnabled(false);
        layBehaviorControlEndTime.setEnabled(false);
        etBehaviorControlMinutes.setEnabled(false);
        layBehaviorControlRWAuth.setEnabled(false);
    }

    /**
     * Rejects a click that comes less than 900 ms after the last accepted one; rejected clicks do
     * not move lastClickTime. One timestamp serves all guarded rows, so with an accepted click at
     * 1000 ms a click on another row at 1500 ms is ignored and one at 1950 ms is accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero or negative gap, as when the clock moves back, is accepted.
        if (0 < timeD && timeD < 900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
