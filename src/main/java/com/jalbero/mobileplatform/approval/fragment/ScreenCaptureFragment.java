/*
 * Shows the screen-capture approval settings held in the shared PlatformApp.decodeBean and opens
 * sub-screens for the capture program list and the capture date. newInstance stores the arguments,
 * onCreateView inflates the layout once, reads FromAloneLogs and wires the two row listeners.
 * onActivityCreated then stores the host as a DecodeDetailActivity and fills the used-program
 * count through initData. initData runs again only when the program-list screen returns RESULT_OK
 * with request code 33.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.approval.PrintApproveLimit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用途 屏幕抓拍
 */
public class ScreenCaptureFragment extends Fragment {

    /**
     * Assigned in onActivityCreated, after the listeners are wired, so each listener reads it only
     * when clicked, not when it is attached.
     */
    private DecodeDetailActivity mActivity;
    /**
     * Cached root view: once it is non-null, later onCreateView calls return it without inflating
     * again or re-reading arguments.
     */
    private View mView;
    private RelativeLayout layScreenProcedure, layScreenDate;
    private TextView tvScreenProcedureCount;
    /**
     * Stays false unless the arguments carry true, and is forwarded to both sub-screens as the
     * "mFromAloneLogs" extra.
     */
    private boolean mFromAloneLogs;

    /**
     * 获取ScreenCaptureFragment的实例
     *
     * @param approvalType 审批类型
     * @return ScreenCaptureFragment的实例
     */
    public static ScreenCaptureFragment newInstance(String approvalType, boolean FromAloneLogs) {
        // Arguments go into a Bundle so the framework can restore them if it re-creates the
        // fragment; initBundle reads only FromAloneLogs, not ApprovalType.
        ScreenCaptureFragment fg = new ScreenCaptureFragment();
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
            mView = inflater.inflate(R.layout.fragment_screencapture, container, false);
            // 继承Activity传过来的参数
            initBundle();
            // 初始化View
            initUI();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (DecodeDetailActivity) getActivity();

        // 初始化数据
        initData();
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        // Missing or empty arguments leave mFromAloneLogs at false.
        if (bundle != null && !bundle.isEmpty()) {
            mFromAloneLogs = bundle.getBoolean("FromAloneLogs", false);
        }
    }

    /**
     * 初始化view
     */
    private void initUI() {
        layScreenProcedure = mView.findViewById(R.id.lay_screen_procedure);
        layScreenDate = mView.findViewById(R.id.lay_screen_date);
        tvScreenProcedureCount = mView.findViewById(R.id.use_screen_procedure);


        layScreenProcedure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PrintApproveLimit.class);
                // 33 is sent both as printLimitType and as the request code, and onActivityResult
                // matches on 33 to recount.
                intent.putExtra("printLimitType", 33);
                intent.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(intent, 33);
            }
        });
        layScreenDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Request code 34 has no branch in onActivityResult, so returning from the date
                // screen changes nothing here.
                intent.setClass(mActivity, PrintDate.class);
                intent.putExtra("printLimitType", 34);
                intent.putExtra("mFromAloneLogs", mFromAloneLogs);
                startActivityForResult(intent, 34);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // PlatformApp.decodeBean, its flag and, unless the flag is "3", its app list must be
        // non-null by the time the activity is created.
        DecodeBean decodeBean = PlatformApp.decodeBean;
        String screenshotAppList = decodeBean.getScreenshotAppList();
        String screenshotFlag = decodeBean.getScreenshotFlag();
        // Flag "3" shows the no-limit text and skips parsing the list entirely.
        if (screenshotFlag.equals("3")) {
            tvScreenProcedureCount.setText(getString(R.string.noLimit));
        } else {
            try {
                // Counts entries whose IsUsed string is "true", e.g.
                // [{"IsUsed":"true"},{"IsUsed":"false"},{"IsUsed":"true"}] shows 2; malformed JSON
                // or an entry without IsUsed is caught below and the label keeps its previous
                // text.
                JSONArray array = new JSONArray(screenshotAppList);
                if (!TextUtils.isEmpty(Integer.toString(array.length()))) {
                    int usedCount = 0;
                    for (int j = 0; j < array.length(); j++) {
                        if (array.getJSONObject(j).getString("IsUsed").equals("true")) {
                            usedCount++;
                        }
                    }
                    tvScreenProcedureCount.setText(String.valueOf(usedCount));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 33) {
                initData();
            }
        }
    }
}
