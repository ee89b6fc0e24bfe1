/*
 * Fragment that shows an approval's read permissions (online check, machine code check, single
 * computer, read count, start and end time, days and open password) as read-only views.
 * newInstance stores an optional ApprovalType argument, and onCreateView inflates the layout once
 * and reads that argument. onActivityCreated then calls init, which needs both the activity and
 * the inflated view. With no ApprovalType, values come from the application's approval detail.
 * Otherwise they are decoded from PlatformApp.decodeBean, and the open password view is not
 * filled.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.viewer.ShSwitchView;

public class PrintOutPermissionFragment extends Fragment {
    private View mView;
    private PlatformApp mApplication;
    private Activity mActivity; //fragment都是在activity中加载的
    private ShSwitchView swhOnlineCheck, swhMachineCodeCheck, swhOnlyOneComputer;
    private TextView tvReadTimes, tvReadStartTime, tvReadEndTime, tvReadDays, tvOpenPassword;
    /**
     * Cached so that a later onCreateView returns the same view instead of inflating and reading
     * the arguments again.
     */
    private View inflate;
    private String mApprovalType;

    /**
     * 1、静态方法，外部可以直接调用
     * 2、为了返回实例对框进行传参
     */
    public static PrintOutPermissionFragment newInstance(String detail) {
        // Stores the type as a fragment argument, so it is still available when the fragment is
        // recreated.
        PrintOutPermissionFragment fragment = new PrintOutPermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ApprovalType", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_print_out_permission, container, false);
            initBundle();
        }
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onCreateView because it needs getActivity() and getView(),
        // and getView() only returns the inflated view after onCreateView has returned.
        init();
    }

    //判断初始化的类型
    private void initBundle() {
        Bundle extra = getArguments();
        // Missing or empty arguments leave mApprovalType null, which selects the approval-detail
        // branch in init.
        if (extra != null && !extra.isEmpty()) {
            mApprovalType = extra.getString("ApprovalType");
        }
    }

    private void init() {
        mActivity = getActivity();
        mApplication = (PlatformApp) mActivity.getApplication();
        mView = getView();

        swhOnlineCheck = (ShSwitchView) mView.findViewById(R.id.online_check);
        // Each switch is disabled right after lookup, so the user can only view the state.
        swhOnlineCheck.setEnabled(false);
        swhMachineCodeCheck = (ShSwitchView) mView.findViewById(R.id.machine_code_check);
        swhMachineCodeCheck.setEnabled(false);
        swhOnlyOneComputer = (ShSwitchView) mView.findViewById(R.id.only_one_computer);
        swhOnlyOneComputer.setEnabled(false);

        tvReadTimes = (TextView) mView.findViewById(R.id.read_times);
        tvReadStartTime = (TextView) mView.findViewById(R.id.read_time_start);
        tvReadEndTime = (TextView) mView.findViewById(R.id.read_time_end);
        tvReadDays = (TextView) mView.findViewById(R.id.read_day);
        tvOpenPassword = (TextView) mView.findViewById(R.id.open_password);

        //无授权内容展示
        if (TextUtils.isEmpty(mApprovalType)) {
            // A flag counts as on only when the stored value is exactly 1.
            swhOnlineCheck.setOn(mApplication.getApprovalInfoDetail().getOnlineCheck() == 1);
            swhMachineCodeCheck.setOn(mApplication.getApprovalInfoDetail().getMachineCodeCheck() == 1);
            swhOnlyOneComputer.setOn(mApplication.getApprovalInfoDetail().getOnlyOneComputer() == 1);
            long useTimes = mApplication.getApprovalInfoDetail().getUseTimes();
            // A use count of 65535 is displayed as the no-limit text rather than the number.
            if (65535 == useTimes) {
                tvReadTimes.setText(getString(R.string.noLimit));
            } else {
                tvReadTimes.setText(String.valueOf(useTimes));
            }
            tvReadStartTime.setText(mApplication.getApprovalInfoDetail().getUseStartTime());
            tvReadEndTime.setText(mApplication.getApprovalInfoDetail().getUseEndTime());
            tvReadDays.setText(String.valueOf(mApplication.getApprovalInfoDetail().getUseDays()));
            tvOpenPassword.setText(mApplication.getApprovalInfoDetail().getOpenPassword());
        }
        //审批返回内容显示
        else {
            DecodeBean decodeBean = PlatformApp.decodeBean;
            String ctrlCode = decodeBean.getCtrlCode();
            // An empty control code becomes 0, which turns all three switches off.
            int ctrlFlags = Integer.valueOf(TextUtils.isEmpty(ctrlCode) ? "0" : ctrlCode);
            // A switch is on only when every bit of its constant is set in ctrlFlags.
            swhOnlineCheck.setOn((IConstant.Ctrl_NeedValidate & ctrlFlags) == IConstant.Ctrl_NeedValidate);
            swhOnlyOneComputer.setOn((IConstant.Ctrl_OnlyOnce & ctrlFlags) == IConstant.Ctrl_OnlyOnce);
            swhMachineCodeCheck.setOn((IConstant.Ctrl_NeedMCode & ctrlFlags) == IConstant.Ctrl_NeedMCode);
            String readBeginTime = decodeBean.getReadBeginTime();
            String readEndTime = decodeBean.getReadEndTime();
            String readTimes = decodeBean.getReadTimes();
            // The read times fall back to the general start and end times when the read-specific
            // values are empty.
            if(TextUtils.isEmpty(readBeginTime)){
                readBeginTime = decodeBean.getStartTime();
            }
            if(TextUtils.isEmpty(readEndTime)) {
                readEndTime = decodeBean.getEndTime();
            }
            // If a time is still empty after the fallback, its text view keeps its layout default.
            if (!TextUtils.isEmpty(readBeginTime)) {
                String beginText = "0001-01-01 00:00:00".equals(readBeginTime) ? getString(R.string.noLimit) : readBeginTime;
                tvReadStartTime.setText(beginText);
            }
            if (!TextUtils.isEmpty(readEndTime)) {
                String endText = "9999-12-31 23:59:59".equals(readEndTime) ? getString(R.string.noLimit) : readEndTime;
                tvReadEndTime.setText(endText);
            }
            if (!TextUtils.isEmpty(readTimes)) {
                // As in the other branch, "65535" is shown as the no-limit text; an empty value
                // leaves the view unchanged.
                String timesText = "65535".equals(readTimes) ? getString(R.string.noLimit) : readTimes;
                tvReadTimes.setText(timesText);
            }
            // The day count is computed from the resolved strings, including the fallback values
            // and the raw boundary strings rather than the no-limit text.
            tvReadDays.setText(String.valueOf(CustomUtil.getDaysSpace(readBeginTime,readEndTime)));
        }
    }
}
