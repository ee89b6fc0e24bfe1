/*
 * Shows a menu of approval-log categories and opens a log list for whichever row is tapped,
 * passing an integer "approvalType" code. A boolean taken from the fragment arguments selects the
 * mode: in alone-approval mode taps open AloneLogsActivity and the toolbar is hidden, otherwise
 * taps open AllLogActivity and several rows are forced hidden. Two version strings read through
 * SPUtils decide which rows appear. onCreateView inflates and caches the layout and reads the
 * flag, then onActivityCreated binds views, visibility and listeners in initUI before applying the
 * global font-size setting.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.AloneLogsActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.approval.AllLogActivity;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;

public class ApprovalLogFragment extends Fragment {
    /**
     * Root view inflated once and kept for the fragment's lifetime; every findViewById call in
     * initUI searches inside it, so it must be set before onActivityCreated runs.
     */
    private View inflate;
    /**
     * Each RelativeLayout is one tappable menu row; clicking it starts a log activity with the
     * row's approvalType code.
     */
    RelativeLayout layoutAllLog;
    RelativeLayout layoutDecryptionLog;
    RelativeLayout layoutOfflineLog;
    RelativeLayout layoutPrintOutLog;
    RelativeLayout layoutOutLog;
    RelativeLayout layoutDenseLog;
    RelativeLayout layoutPrintLog;
    RelativeLayout layoutReadPermLog;
    RelativeLayout layoutCancelWatermarkLog;
    RelativeLayout layoutScreenCaptureLog;
    RelativeLayout layoutbehaviorControlLog;
    RelativeLayout layoutsensitiveFileOutSendLog;
    /**
     * Back button; clicking it finishes the host activity rather than popping a fragment back
     * stack.
     */
    private LinearLayout btnBack;
    /**
     * Host activity captured in onActivityCreated; the click listeners use it for finish() and for
     * the application context of their intents, so no click can be handled correctly before that
     * callback.
     */
    private Activity mActivity;
    /**
     * Row labels; only the title and the first six labels are resized by the font-size methods,
     * and the rest keep the sizes from the layout.
     */
    private TextView m_tv_dense_log;
    private TextView m_tv_out_log;
    private TextView m_tv_offline_log;
    private TextView m_tv_print_out_log;
    private TextView m_tv_decryption_log;
    private TextView m_tv_all_log;
    private TextView m_tv_approval_log_title;
    private TextView m_tv_print_log;
    private TextView m_tv_readperm_log;
    private TextView m_tv_cancelWatermark_log;
    private TextView m_tv_ScreenCapture_log;
    private TextView m_tv_behaviorControl_log;
    private TextView m_tv_sensitiveFileOutSend_log;

    private PlatformApp mApplication;
    /**
     * Mode flag, false unless the arguments say otherwise; it controls toolbar visibility, which
     * rows may show and which activity each row opens.
     */
    private boolean isAloneApproval;
    /**
     * Separator lines shown or hidden together with the row of the same feature, so a hidden row
     * leaves no stray divider.
     */
    LinearLayout linePrintLog;
    LinearLayout lineReadPerm;
    LinearLayout lineCancelWatermark;
    LinearLayout lineScreenCapture;
    LinearLayout linebehaviorControl;
    LinearLayout lineSensitiveFileOutSend;

    /**
     * Stores the mode in the arguments Bundle instead of a field, so the value is still available
     * when the system recreates the fragment with its saved arguments.
     */
    public static ApprovalLogFragment newInstance(boolean isAloneApproval) {
        ApprovalLogFragment fragment = new ApprovalLogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAloneApproval", isAloneApproval);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view means a second onCreateView call (for example after returning
        // from the back stack) neither re-inflates nor re-reads the arguments.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_approval_log, container, false);
            // Must run before onActivityCreated, because initUI branches on isAloneApproval to set
            // visibility and listeners.
            initBundle();
        }
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity exists from this callback on; the listeners set below depend on this field.
        mActivity = getActivity();
        mApplication = (PlatformApp) mActivity.getApplication();
        // Order matters: initUI assigns the TextView fields that the font-size methods call
        // setTextSize on, so swapping these two calls would throw a NullPointerException.
        initUI();
        initUI_for_Size();

    }

    /**
     * Reads the mode once from the arguments; a null or empty Bundle leaves isAloneApproval at its
     * default false, and a missing key also yields false.
     */
    private void initBundle() {
        Bundle arguments = getArguments();
        if (arguments != null && !arguments.isEmpty()) {
            isAloneApproval = arguments.getBoolean("isAloneApproval",false);
        }
    }

    /**
     * Maps the global font-size index to a size set: 0 is default (title 18sp, rows 16sp), 1 is
     * big (25/23), 2 is mid (22/20) and 3 is small (15/13); any other value falls back to default.
     */
    private void initUI_for_Size(){
        switch (platformConfig.iFontSize) {
            case 0:
                initUI_Default_Size();
                break;
            case 1:
                initUI_Big_Size();
                break;
            case 2:
                initUI_Mid_Size();
                break;
            case 3:
                initUI_Small_Size();
                break;
            default:
                initUI_Default_Size();
                break;
        }

    }

    /**
     * In every size set the title is 2sp larger than the row labels.
     */
    private void initUI_Default_Size(){
        int size = 18;
        m_tv_approval_log_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        size = 16;
        m_tv_all_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_decryption_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_offline_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_dense_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_print_out_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_out_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);

    }

    /**
     * Index 1 is the largest set even though it sits between 0 and 2; for example iFontSize 1
     * gives a 25sp title and 23sp labels.
     */
    private void initUI_Big_Size(){
        int size = 25;
        m_tv_approval_log_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        size = 23;
        m_tv_all_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_decryption_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_offline_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_dense_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_print_out_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_out_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }

    /**
     * Index 2 gives a 22sp title and 20sp labels, between big and default.
     */
    private void initUI_Mid_Size(){
        int size = 22;
        m_tv_approval_log_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        size = 20;
        m_tv_all_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_decryption_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_offline_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_dense_log.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        m_tv_print_out_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_out_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }

    /**
     * Index 3 gives a 15sp title and 13sp labels, the smallest set.
     */
    private void initUI_Small_Size(){
        int size = 15;
        m_tv_approval_log_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        size = 13;
        m_tv_all_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_decryption_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_offline_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_dense_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_print_out_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        m_tv_out_log.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }

    /**
     * Runs on each onActivityCreated call, so views are looked up again and listeners are replaced
     * on the same cached view.
     */
    private void initUI() {
        // The feature rows bound first here are later shown or hidden as a row plus its separator
        // line.
        layoutPrintLog = (RelativeLayout) inflate.findViewById(R.id.layout_print_log);
        m_tv_print_log = (TextView) inflate.findViewById(R.id.tv_print_log);
        linePrintLog = inflate.findViewById(R.id.line_print_log);

        layoutReadPermLog = (RelativeLayout) inflate.findViewById(R.id.layout_readperm_log);
        m_tv_readperm_log = (TextView) inflate.findViewById(R.id.tv_readperm_log);
        lineReadPerm = inflate.findViewById(R.id.line_readperm_log);

        layoutCancelWatermarkLog = (RelativeLayout) inflate.findViewById(R.id.layout_cancelWatermark_log);
        m_tv_cancelWatermark_log = (TextView) inflate.findViewById(R.id.tv_cancelWatermark);
        lineCancelWatermark = inflate.findViewById(R.id.line_cancelWatermark_log);

        layoutScreenCaptureLog = (RelativeLayout) inflate.findViewById(R.id.layout_screenCaptrue_log);
        m_tv_ScreenCapture_log = (TextView) inflate.findViewById(R.id.tv_screenCaptrue_log);
        lineScreenCapture = inflate.findViewById(R.id.line_screenCaptrue_log);

        layoutbehaviorControlLog = (RelativeLayout) inflate.findViewById(R.id.layout_behaviorControl_log);
        m_tv_behaviorControl_log = (TextView) inflate.findViewById(R.id.tv_behaviorControl);
        linebehaviorControl = inflate.findViewById(R.id.line_behaviorControl_log);

        layoutsensitiveFileOutSendLog = (RelativeLayout) inflate.findViewById(R.id.layout_sensitiveFileOutSend_log);
        m_tv_sensitiveFileOutSend_log = (TextView) inflate.findViewById(R.id.tv_sensitiveFileOutSend);
        lineSensitiveFileOutSend = inflate.findViewById(R.id.line_sensitiveFileOutSend_log);

        // Back button handler; it relies on mActivity being set before any click.
        btnBack = (LinearLayout)inflate.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // The six base rows have their listeners set below; of these, only the dense-log row also
        // has its visibility changed here.
        layoutAllLog = (RelativeLayout) inflate.findViewById(R.id.layout_all_log);
        layoutDecryptionLog = (RelativeLayout) inflate.findViewById(R.id.layout_decryption_log);
        layoutOfflineLog = (RelativeLayout) inflate.findViewById(R.id.layout_offline_log);
        layoutPrintOutLog = (RelativeLayout) inflate.findViewById(R.id.layout_print_out_log);
        layoutOutLog = (RelativeLayout) inflate.findViewById(R.id.layout_out_log);
        layoutDenseLog = (RelativeLayout) inflate.findViewById(R.id.layout_dense_log);

        m_tv_approval_log_title = (TextView) inflate.findViewById(R.id.tv_approval_log_title);
        m_tv_all_log = (TextView) inflate.findViewById(R.id.tv_all_log);
        m_tv_decryption_log = (TextView) inflate.findViewById(R.id.tv_decryption_log);
        m_tv_offline_log = (TextView) inflate.findViewById(R.id.tv_offline_log);
        m_tv_dense_log = (TextView) inflate.findViewById(R.id.tv_dense_log);
        m_tv_print_out_log = (TextView) inflate.findViewById(R.id.tv_print_out_log);
        m_tv_out_log = (TextView) inflate.findViewById(R.id.tv_out_log);

        // Two separate stored version strings: the dense-log row is gated on the first, and every
        // other gated row on the second.
        String szLdVersion = SPUtils.getSZLdVersion(getActivity());
        String szVersion = SPUtils.getSZVersion(getActivity());
        // The dense-log row depends only on the version check and ignores the mode flag, so it can
        // show in either mode.
        if (CustomUtil.isVersionMeet(szLdVersion, IConstant.SUPVersion_170626,null)) {
            layoutDenseLog.setVisibility(RelativeLayout.VISIBLE);
        } else {
            layoutDenseLog.setVisibility(RelativeLayout.GONE);
        }
        // Print, read-permission and cancel-watermark rows are first set from their version
        // checks; the mode block below may override them.
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_200414,null)){
            layoutPrintLog.setVisibility(RelativeLayout.VISIBLE);
            linePrintLog.setVisibility(View.VISIBLE);
        }else {
            layoutPrintLog.setVisibility(RelativeLayout.GONE);
            linePrintLog.setVisibility(View.GONE);
        }
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_200421,null)){
            layoutReadPermLog.setVisibility(RelativeLayout.VISIBLE);
            lineReadPerm.setVisibility(View.VISIBLE);
        }else {
            layoutReadPermLog.setVisibility(RelativeLayout.GONE);
            lineReadPerm.setVisibility(View.GONE);
        }

        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_201207,null)){
            layoutCancelWatermarkLog.setVisibility(RelativeLayout.VISIBLE);
            lineCancelWatermark.setVisibility(View.VISIBLE);
        }else {
            layoutCancelWatermarkLog.setVisibility(RelativeLayout.GONE);
            lineCancelWatermark.setVisibility(View.GONE);
        }

        // This block must follow the version checks: outside alone mode it forces the three rows
        // to GONE even when their version check passed. For example, with isAloneApproval false
        // and a version meeting the print check, the print row is first made VISIBLE and then
        // hidden here.
        if(isAloneApproval){
            // In alone mode the toolbar, looked up directly from the cached view, is removed from
            // layout.
            inflate.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
        }else{
            layoutPrintLog.setVisibility(RelativeLayout.GONE);
            linePrintLog.setVisibility(View.GONE);
            layoutReadPermLog.setVisibility(RelativeLayout.GONE);
            lineReadPerm.setVisibility(View.GONE);
            layoutCancelWatermarkLog.setVisibility(RelativeLayout.GONE);
            lineCancelWatermark.setVisibility(View.GONE);
        }


        //防截屏录屏版本
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_221225,null)&&isAloneApproval){
            // This check and the two after it combine the version test with the mode flag in one
            // condition, so outside alone mode these rows stay GONE whatever the version is.
            layoutScreenCaptureLog.setVisibility(RelativeLayout.VISIBLE);
            lineScreenCapture.setVisibility(View.VISIBLE);
        }else {
            layoutScreenCaptureLog.setVisibility(RelativeLayout.GONE);
            lineScreenCapture.setVisibility(View.GONE);
        }
        //行为管控版本
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_250624,null)&&isAloneApproval){
            layoutbehaviorControlLog.setVisibility(RelativeLayout.VISIBLE);
            linebehaviorControl.setVisibility(View.VISIBLE);
        }else {
            layoutbehaviorControlLog.setVisibility(RelativeLayout.GONE);
            linebehaviorControl.setVisibility(View.GONE);
        }

        //敏感文件外发版本
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_251011,null)&&isAloneApproval){
            layoutsensitiveFileOutSendLog.setVisibility(RelativeLayout.VISIBLE);
            lineSensitiveFileOutSend.setVisibility(View.VISIBLE);
        }else {
            layoutsensitiveFileOutSendLog.setVisibility(RelativeLayout.GONE);
            lineSensitiveFileOutSend.setVisibility(View.GONE);
        }


        // The six base-row listeners pick the target activity by mode: AloneLogsActivity in alone
        // mode, AllLogActivity otherwise. The codes are all 0, decryption 1, print-out 2, offline
        // 3, out 4 and dense 6.
        layoutAllLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The code is read by the started activity from the extra named "approvalType".
                intent.putExtra("approvalType", 0);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }else{
                    intent.setClass(mActivity.getApplicationContext(), AllLogActivity.class);
                }
                // Started from the fragment, so the intent launches through the host activity; the
                // target class comes from the application context set above.
                startActivity(intent);
            }
        });

        layoutDecryptionLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 1);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }else{
                    intent.setClass(mActivity.getApplicationContext(), AllLogActivity.class);
                }
                startActivity(intent);
            }
        });

        layoutOfflineLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 3);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }else{
                    intent.setClass(mActivity.getApplicationContext(), AllLogActivity.class);
                }
                startActivity(intent);
            }
        });

        layoutPrintOutLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 2);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }else{
                    intent.setClass(mActivity.getApplicationContext(), AllLogActivity.class);
                }
                startActivity(intent);
            }
        });

        layoutOutLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 4);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }else{
                    intent.setClass(mActivity.getApplicationContext(), AllLogActivity.class);
                }
                startActivity(intent);
            }
        });

        layoutDenseLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 6);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }else{
                    intent.setClass(mActivity.getApplicationContext(), AllLogActivity.class);
                }
                startActivity(intent);
            }
        });

        // The print, read-permission, cancel-watermark and screen-capture listeners set a class
        // only in alone mode; their rows are GONE outside that mode, so clicks on them only happen
        // in alone mode.
        layoutPrintLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Codes for the gated rows continue from 7: print 7, read permission 8, cancel
                // watermark 9, screen capture 10, behavior control 11 and sensitive-file send 12.
                intent.putExtra("approvalType", 7);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }
                startActivity(intent);
            }
        });

        layoutReadPermLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 8);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }
                startActivity(intent);
            }
        });

        layoutCancelWatermarkLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 9);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }
                startActivity(intent);
            }
        });

        layoutScreenCaptureLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 10);
                if (isAloneApproval){
                    intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                }
                startActivity(intent);
            }
        });

        // The last two listeners target AloneLogsActivity without testing the mode, because their
        // rows are visible only when isAloneApproval is true.
        layoutbehaviorControlLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 11);
                intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                startActivity(intent);
            }
        });

        // Row code 12 opens the sensitive-file send log list in AloneLogsActivity.
        layoutsensitiveFileOutSendLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", 12);
                intent.setClass(mActivity.getApplicationContext(), AloneLogsActivity.class);
                startActivity(intent);
            }
        });

    }
}
