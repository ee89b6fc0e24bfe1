/*
 * Edits the outbound-decryption settings held in the shared PlatformApp.decodeBean: the
 * auto-decrypt switch, the allowed send count and the begin and end times, with rows that open
 * screens for sendable files and loss handling. onCreateView inflates once, reads FromAloneLogs,
 * and init fills every label from the bean before attaching listeners. The switch writes to the
 * bean as soon as it is toggled. The other rows launch activities, and onActivityResult writes
 * each returned value into both its label and the bean. mActivity, used as the Context for those
 * launches, is set in onActivityCreated. When FromAloneLogs is true, init ends by disabling some
 * of the controls.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.approval.DecryptSendFileList;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.approval.PrintApproveLimit;
import com.jalbero.mobileplatform.approval.PrintTimesAndPages;

/**
 * 用途 外发解密
 */
public class SensitiveFileOutSendFragment extends Fragment {
    /**
     * Cached root view: after the first inflate, onCreateView returns it unchanged and skips
     * initBundle and init.
     */
    private View mView;
    private RelativeLayout layCheckRuleType, layLossType, laySendTimes, laySendFile, layStartTime, layEndTime;

    private Switch switchAutoDecrypt;
    private TextView tvCheckRuleType, tvLossType, tvSendTimes, tvSendFile, tvStartTime, tvEndTime;

    /**
     * Set in onActivityCreated; listeners read it at click time as the Context for their intents.
     */
    private DecodeDetailActivity mActivity;
    private boolean mFromAloneLogs;

    /**
     * 获取SensitiveFileOutSendFragment的实例
     *
     * @return SensitiveFileOutSendFragment的实例
     */

    public static SensitiveFileOutSendFragment newInstance(String approvalType, boolean FromAloneLogs) {
        // Both values go into the arguments Bundle so they survive re-creation; only FromAloneLogs
        // is read back.
        SensitiveFileOutSendFragment fg = new SensitiveFileOutSendFragment();
        Bundle args = new Bundle();
        args.putString("ApprovalType", approvalType);
        args.putBoolean("FromAloneLogs", FromAloneLogs);
        fg.setArguments(args);
        return fg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 防止每次切回Fragment重新走一遍生命周期
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_sensitivefileoutsend, container, false);
            // 继承Activity传过来的参数
            initBundle();
            init();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host is not a DecodeDetailActivity.
        mActivity = (DecodeDetailActivity) getActivity();
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        // With no arguments, or an empty Bundle, mFromAloneLogs stays false.
        if (bundle != null && !bundle.isEmpty()) {
            mFromAloneLogs = bundle.getBoolean("FromAloneLogs", false);
        }
    }

    private void init() {

        layCheckRuleType = mView.findViewById(R.id.lay_CheckRuleType);
        layLossType = mView.findViewById(R.id.lay_LossType);
        layStartTime = mView.findViewById(R.id.lay_send_start_time);
        layEndTime = mView.findViewById(R.id.lay_send_end_time);
        laySendTimes = mView.findViewById(R.id.lay_sendtimes);
        laySendFile = mView.findViewById(R.id.lay_sendfile);

        switchAutoDecrypt = mView.findViewById(R.id.swh_AutoDecrypt);

        tvCheckRuleType = mView.findViewById(R.id.CheckRuleType);
        tvLossType = mView.findViewById(R.id.tv_title_LossType);
        tvStartTime = mView.findViewById(R.id.send_start_time);
        tvEndTime = mView.findViewById(R.id.send_end_time);
        tvSendTimes = mView.findViewById(R.id.use_sendtimes);
        tvSendFile = mView.findViewById(R.id.use_sendfile);

        // The row is hidden, but its label is still filled from CheckRuleType further down.
        layCheckRuleType.setVisibility(View.GONE);//检查策略类型不显示

        final DecodeBean finalDecodeBean = PlatformApp.decodeBean;
        // "1" checks the switch and any other value clears it; the value must be non-null, or
        // equals throws.
        if (finalDecodeBean.getAutoDecrypt().equals("1")) {
            switchAutoDecrypt.setChecked(true);
        } else {
            switchAutoDecrypt.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so loading the state does not
        // write back to the bean; each later toggle stores "1" or "0" at once, with no result
        // step.
        switchAutoDecrypt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    finalDecodeBean.setAutoDecrypt("1");
                } else {
                    finalDecodeBean.setAutoDecrypt("0");
                }
            }
        });

        // 监测策略
        String CheckRuleType = finalDecodeBean.getCheckRuleType();
        // Values other than "0" and "1" leave the label at its layout text.
        if (CheckRuleType.equals("0")) {
            tvCheckRuleType.setText("路径规则");
        } else if (CheckRuleType.equals("1")) {
            tvCheckRuleType.setText("文件指纹");
        }

        // 可发送文件
        laySendFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PrintApproveLimit.class);
                // 45 is both printLimitType and the request code; onActivityResult has no case 45,
                // so nothing here is refreshed on return.
                intent.putExtra("printLimitType", 45);
                intent.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(intent, 45);
            }
        });

        // 遗失处理方式
        layLossType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                finalDecodeBean.getLossType();
                // The bean's LossType goes out under the key "LossTypeType", and this row also
                // uses request code 45, so its result is handled the same way, by the default
                // branch.
                intent.putExtra("LossTypeType", finalDecodeBean.getLossType());
                intent.putExtra("mFromAloneLogs", mFromAloneLogs);
                intent.setClass(mActivity, DecryptSendFileList.class);
                startActivityForResult(intent, 45);
            }
        });

        // 可发送次数
        String SendTimes = finalDecodeBean.getSendTimes();
        // The bean stores unlimited as "0" and the label shows the no-limit string; any other
        // value, e.g. "5", is shown as is.
        if (SendTimes.equals("0")) {
            tvSendTimes.setText(getString(R.string.noLimit));
        } else {
            tvSendTimes.setText(finalDecodeBean.getSendTimes());
        }
        laySendTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PrintTimesAndPages.class);
                intent.putExtra("printLimitType", 46);
                // The current label text is sent, so the child receives the no-limit string, not
                // "0", when sending is unlimited.
                intent.putExtra("printTimesOrPages", tvSendTimes.getText().toString());
                intent.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(intent, 46);
            }
        });

        // 使用时间（开始）
        tvStartTime.setText(finalDecodeBean.getSendBeginTime());
        layStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, InputUseDateTimeActivity.class);
                // The request code is also passed as an extra, and case 43 in onActivityResult
                // stores the returned begin time.
                intent.putExtra("requestCode", 43);
                intent.putExtra("useDateTime", tvStartTime.getText().toString());
                startActivityForResult(intent, 43);
            }
        });
        // 使用时间（截止）
        tvEndTime.setText(finalDecodeBean.getSendEndTime());
        layEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, InputUseDateTimeActivity.class);
                intent.putExtra("requestCode", 44);
                intent.putExtra("useDateTime", tvEndTime.getText().toString());
                startActivityForResult(intent, 44);
            }
        });
        // Controls are locked only when the fragment was created from the alone logs.
        if (mFromAloneLogs) {
            unableClick();
        }
    }

    /**
     * 禁用所有点击事件
     */
    private void unableClick() {
        // The switch and the two time rows are disabled. The send-times row is made non-clickable
        // here, which holds because setOnClickListener has already marked it clickable and this
        // call comes afterwards.
        switchAutoDecrypt.setEnabled(false);
        layStartTime.setEnabled(false);
        layEndTime.setEnabled(false);
        laySendTimes.setClickable(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; for codes 43, 44 and 46 the returned Intent must be non-null,
        // or getStringExtra throws.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 43:
                    // An empty or missing value keeps the old begin time in both the label and the
                    // bean.
                    String starttime = data.getStringExtra("useDateTime");
                    if (!TextUtils.isEmpty(starttime)) {
                        tvStartTime.setText(starttime);
                        PlatformApp.decodeBean.setSendBeginTime(starttime);
                    }
                    break;
                case 44:
                    String endtime = data.getStringExtra("useDateTime");
                    if (!TextUtils.isEmpty(endtime)) {
                        tvEndTime.setText(endtime);
                        PlatformApp.decodeBean.setSendEndTime(endtime);
                    }
                    break;
                case 46:
                    // This reverses the mapping done in init: a returned "10" is shown and stored
                    // as "10", while the no-limit string is shown as itself and stored as "0".
                    String printtimes = data.getStringExtra("printTimesOrPages");
                    if (!TextUtils.isEmpty(printtimes)) {
                        String noLimitText = getString(R.string.noLimit);
                        String displayText = printtimes;
                        if (noLimitText.equals(printtimes)) {
                            displayText = getString(R.string.noLimit);//显示
                            printtimes = "0";
                        }
                        tvSendTimes.setText(displayText);
                        PlatformApp.decodeBean.setSendTimes(printtimes);//存bean
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
