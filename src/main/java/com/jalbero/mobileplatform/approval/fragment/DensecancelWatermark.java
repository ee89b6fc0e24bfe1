/*
 * Presents four mutually exclusive ways to set the CancelWM values of the shared
 * PlatformApp.decodeBean: a minutes count, a time span, a limit, and a once-only mode. init reads
 * the bean's stored values to choose which switch starts on. It then registers listeners that
 * write each user change straight back into the same bean, so other screens see the edits without
 * an explicit save. Date rows open InputUseDateTimeActivity, whose results come back through
 * onActivityResult. The SZVersion check against SUPVersion_250522 decides which rows and titles
 * are shown, and the FromAloneLogs argument greys the controls out.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.approval.WaterMakerApprovalLimit;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.ShSwitchView;

public class DensecancelWatermark
        extends Fragment {

    /**
     * Assigned only in onActivityCreated, and used as the Context for the intents built in the row
     * click handlers.
     */
    private DecodeDetailActivity            mActivity;
    /**
     * Cached so that the inflate and the whole init wiring run once; later onCreateView calls
     * return this same view.
     */
    private View                            mView;
    private ShSwitchView                    swhCancelWatermarkMinutes;
    private ShSwitchView                    swhCancelWatermarkTimeQuantum;
    private ShSwitchView                    swhCancelWatermarkLimit;
    private LinearLayout                    layCancelWatermarkMinutes;
    private LinearLayout                    layswhCancelWatermarkMinutes;
    private RelativeLayout                  layCancelWatermarkBeginTime;
    private RelativeLayout                  layCancelWatermarkEndTime;
    private EditText                        etCancelWatermarkMinutes;
    private RelativeLayout                  layCancelWatermarkLimit;
    private TextView                        tvCancelWatermarkBeginTime;
    private TextView                        tvCancelWatermarkEndTime;
    private boolean                         bLimit;
    /**
     * Time in milliseconds of the last accepted click. It is shared by all three row click
     * handlers through isFastDoubleClick, so a fast tap on one row also blocks another.
     */
    private long                            lastClickTime;
    /**
     * True while the minutes mode is active. The text watcher copies the edit text into
     * decodeBean.setCancelWMMinutes only while this is true.
     */
    private boolean                         bChangeType;
    /**
     * Stored minutes value read at init. "16777215" selects the limit state, "0" selects the
     * time-span state, and any other value selects the minutes state.
     */
    private String                          strCancelWMMinutes;
    /** 在线审批解码降密是否仅一次标识符. */
    private String                          strEffectiveOnce;
    /** 在线审批解码降密仅一次开关 */
    private ShSwitchView                    swhCancelWatermarkOnce;
    private LinearLayout                    layCancelWatermarkData;
    private LinearLayout                    layCancelWatermarkOnce;
    /** 计量时间文本. */
    private TextView                        tvCancelWatermarkTimeQuantumTitle;
    /** 截止时间. */
    private TextView                        tvCancelWatermarkEndTimeTitle;
    /**
     * Set at init when the once-only state is chosen. It keeps the final else branch from
     * switching the screen into minutes mode.
     */
    private boolean                         bIsOnce                   = false;
    /**
     * Read from the "FromAloneLogs" argument. When true, init ends by disabling the controls, and
     * the limit row forwards the flag to WaterMakerApprovalLimit.
     */
    private boolean                         mFromAloneLogs            = false;

    /**
     * newInstance构造方法.
     */
    public static DensecancelWatermark newInstance(String type,
            boolean iFromAloneLogs) {
        // Arguments go into a Bundle rather than a constructor so they survive fragment
        // recreation; initBundle reads them back.
        DensecancelWatermark fragment = new DensecancelWatermark();
        Bundle bundle = new Bundle();
        bundle.putString("ApprovalType", type);
        bundle.putBoolean("FromAloneLogs", iFromAloneLogs);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating and wiring only when no view is cached keeps listeners from being attached
        // twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_cancelwatermark,
                    container, false);
            initBundle();
            init();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires this fragment to be hosted by DecodeDetailActivity.
        mActivity = (DecodeDetailActivity) getActivity();
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        // With missing or empty arguments, mFromAloneLogs keeps its default of false and the
        // screen stays editable.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        mFromAloneLogs = bundle.getBoolean("FromAloneLogs", false);
    }

    private void init() {
        // Captured by every listener below, so all edits land on this one shared object rather
        // than a copy.
        final DecodeBean decodeBean = PlatformApp.decodeBean;

        swhCancelWatermarkMinutes = (ShSwitchView) mView
                .findViewById(R.id.swh_cancelWatermark_times);
        swhCancelWatermarkTimeQuantum = (ShSwitchView) mView
                .findViewById(R.id.swh_cancelWatermark_time_quantum);
        swhCancelWatermarkLimit = (ShSwitchView) mView
                .findViewById(R.id.swh_cancelWatermark_times_Limit);
        swhCancelWatermarkOnce = (ShSwitchView) mView
                .findViewById(R.id.swh_cancelWatermark_Once);
        layCancelWatermarkMinutes = (LinearLayout) mView
                .findViewById(R.id.lay_cancelWatermark_times_minutes);
        layswhCancelWatermarkMinutes = (LinearLayout) mView
                .findViewById(R.id.swh_cancelWatermark_times_minutes);
        layCancelWatermarkData = (LinearLayout) mView
                .findViewById(R.id.swh_cancelWatermark_times_data);
        layCancelWatermarkBeginTime = (RelativeLayout) mView
                .findViewById(R.id.lay_cancelWatermark_start_time);
        layCancelWatermarkEndTime = (RelativeLayout) mView
                .findViewById(R.id.lay_cancelWatermark_end_time);
        layCancelWatermarkOnce = (LinearLayout) mView
                .findViewById(R.id.lay_cancelWatermark_once);
        etCancelWatermarkMinutes = (EditText) mView
                .findViewById(R.id.cancelWatermark_times);
        tvCancelWatermarkBeginTime = (TextView) mView
                .findViewById(R.id.cancelWatermark_start_time);
        tvCancelWatermarkEndTime = (TextView) mView
                .findViewById(R.id.cancelWatermark_end_time);
        tvCancelWatermarkEndTimeTitle = (TextView) mView
                .findViewById(R.id.tv_title_cancelWatermark_end_time);
        tvCancelWatermarkTimeQuantumTitle = (TextView) mView
                .findViewById(R.id.text_cancelWatermark_times);
        layCancelWatermarkLimit = (RelativeLayout) mView
                .findViewById(R.id.lay_cancelWatermark_limit);

        strCancelWMMinutes = decodeBean.getCancelWMMinutes();
        strEffectiveOnce = decodeBean.getEffectiveOnce();
        String beginTime = decodeBean.getCancelWMBeginTime();
        String endTime = decodeBean.getCancelWMEndTime();
        String szVersion = SPUtils.getSZVersion(getActivity());

        // The limit and once rows are hidden if the stored version does not meet
        // SUPVersion_250522, or if OWMEvent is empty or null.
        if (!CustomUtil.isVersionMeet(szVersion,
                IConstant.SUPVersion_250522, null)
                || "".equals(decodeBean.getOWMEvent())
                || decodeBean.getOWMEvent() == null) {
            layCancelWatermarkLimit.setVisibility(View.GONE);
            layCancelWatermarkOnce.setVisibility(View.GONE);
        }

        // On versions that meet SUPVersion_250522, the begin-time row is hidden and the titles
        // switch to expiration wording. For the same reason, the listeners below clear the begin
        // time only on older versions.
        if (CustomUtil.isVersionMeet(szVersion,
                IConstant.SUPVersion_250522, null)) {
            layCancelWatermarkBeginTime.setVisibility(View.GONE);
            tvCancelWatermarkTimeQuantumTitle.setText(getString(R.string.strategy_expiration_time));
            tvCancelWatermarkEndTimeTitle.setText(getString(R.string.expiration_time));
        }

        // Turning null into "0" keeps the equals calls below from throwing, and makes the
        // time-span state the default.
        if (strCancelWMMinutes == null) {
            strCancelWMMinutes = "0";
        }

        // A non-null value other than "1" leaves the switches untouched here, so the minutes chain
        // below decides the state alone.
        if (strEffectiveOnce != null) {
            if ("1".equals(strEffectiveOnce)) {
                // 仅一次为打开时，时间和次数输入不可点击
                bIsOnce = true;
                swhCancelWatermarkOnce.setOn(true);
                swhCancelWatermarkOnce.setEnabled(false);
                swhCancelWatermarkLimit.setOn(false);
                swhCancelWatermarkLimit.setEnabled(true);
                swhCancelWatermarkTimeQuantum.setOn(false);
                swhCancelWatermarkTimeQuantum.setEnabled(true);
                swhCancelWatermarkMinutes.setOn(false);
                swhCancelWatermarkMinutes.setEnabled(true);
                layCancelWatermarkBeginTime.setEnabled(false);
                layCancelWatermarkEndTime.setEnabled(false);
                etCancelWatermarkMinutes.setEnabled(false);
                layCancelWatermarkLimit.setEnabled(false);
            }
        } else {
            // 仅一次为空且无策略信息场景，默认保持唯一为打开
            if ("".equals(strCancelWMMinutes) && "".equals(beginTime)
                    && "".equals(endTime)) {
                bIsOnce = true;
                swhCancelWatermarkOnce.setOn(true);
                swhCancelWatermarkOnce.setEnabled(false);
                swhCancelWatermarkLimit.setOn(false);
                swhCancelWatermarkLimit.setEnabled(true);
                swhCancelWatermarkTimeQuantum.setOn(false);
                swhCancelWatermarkTimeQuantum.setEnabled(true);
                swhCancelWatermarkMinutes.setOn(false);
                swhCancelWatermarkMinutes.setEnabled(true);
                layCancelWatermarkBeginTime.setEnabled(false);
                layCancelWatermarkEndTime.setEnabled(false);
                etCancelWatermarkMinutes.setEnabled(false);
                layCancelWatermarkLimit.setEnabled(false);
            }
        }

        // This chain runs after the once check, so the first two branches still apply when bIsOnce
        // is true. Example: effectiveOnce "1" with minutes "0" turns the once switch on above,
        // then turns it off here and selects the time span.
        if (strCancelWMMinutes.equals("16777215")) {
            swhCancelWatermarkLimit.setOn(true);;
            swhCancelWatermarkLimit.setEnabled(false);
            swhCancelWatermarkOnce.setOn(false);
            swhCancelWatermarkOnce.setEnabled(true);
            swhCancelWatermarkTimeQuantum.setOn(false);
            swhCancelWatermarkTimeQuantum.setEnabled(true);
            swhCancelWatermarkMinutes.setOn(false);
            swhCancelWatermarkMinutes.setEnabled(true);
            layCancelWatermarkBeginTime.setEnabled(false);
            layCancelWatermarkEndTime.setEnabled(false);
            etCancelWatermarkMinutes.setEnabled(false);
            layCancelWatermarkLimit.setEnabled(true);
        } else if (strCancelWMMinutes.equals("0")) {
            bChangeType = false;
            // The bean's stored begin and end times are shown as the current span.
            String startTime = decodeBean.getCancelWMBeginTime();
            String stopTime = decodeBean.getCancelWMEndTime();
            tvCancelWatermarkBeginTime.setText(startTime);
            tvCancelWatermarkEndTime.setText(stopTime);

            etCancelWatermarkMinutes.setEnabled(false);
            layCancelWatermarkBeginTime.setEnabled(true);
            layCancelWatermarkEndTime.setEnabled(true);
            swhCancelWatermarkLimit.setOn(false);
            swhCancelWatermarkLimit.setEnabled(true);
            swhCancelWatermarkOnce.setOn(false);
            swhCancelWatermarkOnce.setEnabled(true);
            swhCancelWatermarkTimeQuantum.setOn(true);
            swhCancelWatermarkTimeQuantum.setEnabled(false);
            swhCancelWatermarkMinutes.setOn(false);
            swhCancelWatermarkMinutes.setEnabled(true);
            layCancelWatermarkLimit.setEnabled(true);
        } else {
            // 在仅一次开关处于未打开状态且解码降密计量次数的值不为0、也不为16777215即可认为打开了计量时间
            if (bIsOnce == false) {
                bChangeType = true;
                etCancelWatermarkMinutes.setText(strCancelWMMinutes);
                layCancelWatermarkBeginTime.setEnabled(false);
                layCancelWatermarkEndTime.setEnabled(false);
                etCancelWatermarkMinutes.setEnabled(true);
                swhCancelWatermarkLimit.setOn(false);
                swhCancelWatermarkLimit.setEnabled(true);
                swhCancelWatermarkOnce.setOn(false);
                swhCancelWatermarkOnce.setEnabled(true);
                swhCancelWatermarkTimeQuantum.setOn(false);
                swhCancelWatermarkTimeQuantum.setEnabled(true);
                swhCancelWatermarkMinutes.setOn(true);
                swhCancelWatermarkMinutes.setEnabled(false);
                layCancelWatermarkLimit.setEnabled(true);
            }
        }

        // Every mode listener follows the same pattern and acts only on isOn. It turns its own
        // switch on and disables it, and turns the other three off and enables them. A mode can
        // therefore only be left by choosing another one.
        swhCancelWatermarkMinutes.setOnSwitchStateChangeListener(
                new ShSwitchView.OnSwitchStateChangeListener() {

                    @Override
                    public void onSwitchStateChange(boolean isOn) {
                        if (isOn) {
                            bChangeType = true;
                            layCancelWatermarkBeginTime.setEnabled(false);
                            layCancelWatermarkEndTime.setEnabled(false);
                            etCancelWatermarkMinutes.setEnabled(true);
                            layCancelWatermarkLimit.setEnabled(true);
                            swhCancelWatermarkLimit.setOn(false);
                            swhCancelWatermarkLimit.setEnabled(true);
                            swhCancelWatermarkOnce.setOn(false);
                            swhCancelWatermarkOnce.setEnabled(true);
                            swhCancelWatermarkTimeQuantum.setOn(false);
                            swhCancelWatermarkTimeQuantum.setEnabled(true);
                            swhCancelWatermarkMinutes.setOn(true);
                            swhCancelWatermarkMinutes.setEnabled(false);
                            tvCancelWatermarkBeginTime.setText("");
                            tvCancelWatermarkEndTime.setText("");
                            // The begin time is cleared only on older versions, matching the
                            // hidden begin row on newer ones.
                            if (!CustomUtil.isVersionMeet(szVersion,
                                    IConstant.SUPVersion_250522, null)) {
                                decodeBean.setCancelWMBeginTime("");
                            }
                            decodeBean.setCancelWMEndTime("");
                            // Taken from the field here; the text watcher keeps it updated as the
                            // user types, since bChangeType is now true.
                            decodeBean.setCancelWMMinutes(
                                    etCancelWatermarkMinutes.getText().toString());
                            // 设置在打开该开关时仅一次为关闭
                            decodeBean.setEffectiveOnce("0");
                        }
                    }
                });

        // The limit mode is recorded only as the minutes value "16777215", which init later reads
        // back to restore this state.
        swhCancelWatermarkLimit.setOnSwitchStateChangeListener(
                new ShSwitchView.OnSwitchStateChangeListener() {

                    @Override
                    public void onSwitchStateChange(boolean isOn) {
                        if (isOn) {
                            bLimit = true;
                            swhCancelWatermarkLimit.setOn(true);
                            swhCancelWatermarkLimit.setEnabled(false);

                            swhCancelWatermarkOnce.setOn(false);
                            swhCancelWatermarkOnce.setEnabled(true);

                            layCancelWatermarkLimit.setEnabled(true);

                            swhCancelWatermarkTimeQuantum.setOn(false);
                            swhCancelWatermarkTimeQuantum.setEnabled(true);

                            swhCancelWatermarkMinutes.setOn(false);
                            swhCancelWatermarkMinutes.setEnabled(true);

                            decodeBean.setCancelWMMinutes("16777215");

                            // 设置在打开该开关时仅一次为关闭
                            decodeBean.setEffectiveOnce("0");

                            layCancelWatermarkBeginTime.setEnabled(false);
                            layCancelWatermarkEndTime.setEnabled(false);
                            etCancelWatermarkMinutes.setEnabled(false);
                        }
                    }
                });

        // The time-span mode stores minutes as "0" and clears both dates, which the user then
        // picks through the date rows.
        swhCancelWatermarkTimeQuantum.setOnSwitchStateChangeListener(
                new ShSwitchView.OnSwitchStateChangeListener() {

                    @Override
                    public void onSwitchStateChange(boolean isOn) {
                        if (isOn) {
                            // bChangeType must be cleared before the setText("") below. That call
                            // fires the text watcher, and with the flag still true it would
                            // overwrite the "0" with an empty string.
                            bChangeType = false;
                            etCancelWatermarkMinutes.setEnabled(false);
                            swhCancelWatermarkLimit.setOn(false);
                            swhCancelWatermarkLimit.setEnabled(true);
                            swhCancelWatermarkOnce.setOn(false);
                            swhCancelWatermarkOnce.setEnabled(true);
                            swhCancelWatermarkTimeQuantum.setOn(true);
                            swhCancelWatermarkTimeQuantum.setEnabled(false);
                            swhCancelWatermarkMinutes.setOn(false);
                            swhCancelWatermarkMinutes.setEnabled(true);
                            decodeBean.setCancelWMMinutes("0");
                            if (!CustomUtil.isVersionMeet(szVersion,
                                    IConstant.SUPVersion_250522, null)) {
                                decodeBean.setCancelWMBeginTime("");
                            }
                            decodeBean.setCancelWMEndTime("");
                            etCancelWatermarkMinutes.setText("");
                            // 设置在打开该开关时仅一次为关闭
                            decodeBean.setEffectiveOnce("0");

                            layCancelWatermarkBeginTime.setEnabled(true);
                            layCancelWatermarkEndTime.setEnabled(true);

                            layCancelWatermarkLimit.setEnabled(true);
                            layCancelWatermarkBeginTime.setClickable(true);
                            layCancelWatermarkEndTime.setClickable(true);
                        }
                    }
                });

        // The once-only mode stores effectiveOnce "1" and empty minutes and end time. It also
        // disables the limit row and the inputs.
        swhCancelWatermarkOnce.setOnSwitchStateChangeListener(
                new ShSwitchView.OnSwitchStateChangeListener() {

                    @Override
                    public void onSwitchStateChange(boolean isOn) {
                        if (isOn) {
                            layCancelWatermarkBeginTime.setEnabled(false);
                            layCancelWatermarkEndTime.setEnabled(false);
                            etCancelWatermarkMinutes.setEnabled(false);
                            layCancelWatermarkLimit.setEnabled(false);
                            swhCancelWatermarkLimit.setOn(false);
                            swhCancelWatermarkLimit.setEnabled(true);
                            swhCancelWatermarkOnce.setOn(true);
                            swhCancelWatermarkOnce.setEnabled(false);
                            swhCancelWatermarkTimeQuantum.setOn(false);
                            swhCancelWatermarkTimeQuantum.setEnabled(true);
                            swhCancelWatermarkMinutes.setOn(false);
                            swhCancelWatermarkMinutes.setEnabled(true);
                            tvCancelWatermarkBeginTime.setText("");
                            tvCancelWatermarkEndTime.setText("");
                            decodeBean.setEffectiveOnce("1");
                            if (!CustomUtil.isVersionMeet(szVersion,
                                    IConstant.SUPVersion_250522, null)) {
                                decodeBean.setCancelWMBeginTime("");
                            }
                            decodeBean.setCancelWMEndTime("");
                            decodeBean.setCancelWMMinutes("");
                        }
                    }
                });


        // Opens the date picker with the current text and request code 24. The picked value
        // returns through onActivityResult.
        layCancelWatermarkBeginTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, InputUseDateTimeActivity.class);
                intent.putExtra("requestCode", 24);
                intent.putExtra("useDateTime",
                        tvCancelWatermarkBeginTime.getText().toString());
                startActivityForResult(intent, 24);
            }
        });

        // Same flow as the begin row, but with request code 25, which onActivityResult routes to
        // the end time.
        layCancelWatermarkEndTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, InputUseDateTimeActivity.class);
                intent.putExtra("requestCode", 25);
                intent.putExtra("useDateTime",
                        tvCancelWatermarkEndTime.getText().toString());
                startActivityForResult(intent, 25);
            }
        });

        // Sends the bean's OWMEvent and the read-only flag under request code 39. onActivityResult
        // sends that code to its default branch.
        layCancelWatermarkLimit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("OWMEvent", decodeBean.getOWMEvent());
                intent.putExtra("mFromAloneLogs", mFromAloneLogs);
                intent.setClass(mActivity, WaterMakerApprovalLimit.class);
                startActivityForResult(intent, 39);
            }
        });

        etCancelWatermarkMinutes.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() >= 1 && str.substring(0, 1).equals("0")) {
                    etCancelWatermarkMinutes.setText(str.substring(1));
                }
                // The current field text is read instead of s because the setText above may
                // already have changed it.
                if (bChangeType) {
                    decodeBean.setCancelWMMinutes(
                            etCancelWatermarkMinutes.getText().toString());
                }
            }
        });

        // Runs last so it overrides every enabled state set above. The limit row keeps its state
        // here, and its click handler passes the same flag on.
        if (mFromAloneLogs) {
            unableClick();
        }
    }

    /**
     * 画面置灰不可点击.
     */
    private void unableClick() {
        swhCancelWatermarkLimit.setEnabled(false);
        swhCancelWatermarkMinutes.setEnabled(false);
        swhCancelWatermarkTimeQuantum.setEnabled(false);
        layCancelWatermarkBeginTime.setEnabled(false);
        layCancelWatermarkEndTime.setEnabled(false);
        etCancelWatermarkMinutes.setEnabled(false);
        swhCancelWatermarkOnce.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DecodeBean decodeBean = PlatformApp.decodeBean;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 24:
                tvCancelWatermarkBeginTime
                        .setText(data.getStringExtra("useDateTime"));
                decodeBean.setCancelWMBeginTime(
                        data.getStringExtra("useDateTime"));
                break;
            case 25:
                tvCancelWatermarkEndTime
                        .setText(data.getStringExtra("useDateTime"));
                decodeBean.setCancelWMEndTime(
                        data.getStringExtra("useDateTime"));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Rejects a click 1 to 899 ms after the last accepted one and leaves lastClickTime unchanged.
     * Example: accepted at 1000, then a click at 1500 is rejected (500), and one at 2000 is
     * accepted (1000) and stored. The first click is accepted because lastClickTime starts at 0,
     * and a zero or negative gap is also accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
