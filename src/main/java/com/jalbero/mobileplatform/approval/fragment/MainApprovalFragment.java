/*
 * Shows a menu of approval categories, each with a pending-count badge, and opens a detail screen
 * for the category the user taps. A boolean argument picks one of two modes. In the alone mode the
 * fragment sends eleven per-type queries through AloneProcessHttp and collects the answers in
 * getRuntimeTaskResult. It redraws the badges only after the eleventh answer, then pushes the
 * summed total to the host activity and to a local broadcast. In the other mode, counts come from
 * the application's RespApprovalCount and are drawn when the handler receives a message. The
 * lifecycle sets the call order: onCreateView reads the argument, then onActivityCreated binds
 * views, applies font sizes, creates the HTTP client and starts the first query.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.AloneApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.DecodeApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.approval.CreateVerifyCodeActivity;
import com.jalbero.mobileplatform.approval.DecryptionApprovalActivity;
import com.jalbero.mobileplatform.approval.DenseApprovalActivity;
import com.jalbero.mobileplatform.approval.OfflineApprovalActivity;
import com.jalbero.mobileplatform.approval.OutApprovalActivity;
import com.jalbero.mobileplatform.approval.PrintOutApprovalActivity;
import com.jalbero.mobileplatform.approval.entity.RespApprovalCount;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.ui.BadgeView;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;

import java.util.ArrayList;

/**
 * Implementing ProRuntimeTask lets mProcessHttp deliver each query's answer back to
 * getRuntimeTaskResult, which initHttp arranges by registering this fragment as the listener.
 */
public class MainApprovalFragment extends Fragment implements AloneProcessHttp.ProRuntimeTask {
    private LinearLayout btnBack;

    /**
     * Row containers for each category. Their visibility is decided once in initUI from the mode,
     * the server versions and the offline-auditor check, and each is wired to a click handler that
     * opens the matching detail screen.
     */
    private RelativeLayout layoutDecryption, layoutOffline, layoutPrintOut, layoutOut, layoutDense, layoutVerify;
    private RelativeLayout layoutfilePrint, layoutreadPerm, layoutcancelWatermark, layoutscreenCapture, layoutbehaviorControl, layoutsensitiveFileOutSend;
    private TextView tvDecryptionBadge, tvOfflineBadge, tvPrintOutBadge, tvOutBadge, tvDenseBadge;
    private TextView tvFilePrintBadge, tvReadPermBadge, tvCancelWatermarkBadge, tvScreenCaptureBadge, tvbehaviorControl, tvsensitiveFileOutSendBadge;
    /**
     * Badges overlaid on the badge TextViews. They are shown only for a non-zero count and hidden
     * for zero, by both setApprovalBadge and setAloneApprovalBadge.
     */
    private BadgeView decryptionBadge, offlineBadge, printOutBadge, outBadge, denseBadge;
    private BadgeView filePrintBadge, readPermBadge, cancelWatermarkBadge, screenCaptureBadge, behaviorControlBadge, sensitiveFileOutSendBadge;
    private TextView m_tv_decryption, m_tv_offline, m_tv_print_out, m_tv_out, m_tv_dense, m_tv_verify;
    private TextView m_tv_filePrint, m_tv_readPerm, m_tv_cancelWatermark, m_tv_screenCapture, m_tv_behaviorControl, m_tv_sensitiveFileOutSend;
    private TextView m_my_approval_title;
    private LinearLayout linePrint, lineReadPerm, linecancelWatermark, linescreenCapture, linebehaviorControl, linesensitiveFileOutSend;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Cached per-category counts. setApprovalBadge compares against them to skip unchanged
     * categories. getRuntimeTaskResult and updateAloneApprovalBadge overwrite them, and
     * setAloneApprovalBadge sums them into the total it reports.
     */
    private long decryptionCount = 0, offlineCount = 0, denseCount = 0, printOutCount = 0, outCount = 0;
    private long filePrintCount = 0, readPermCount = 0, cancelWaterMarkCount = 0, screenCaptureCount = 0, behaviorControlCount = 0, sensitiveFileOutSendCount = 0;

    /**
     * Created in initUI on the thread running onActivityCreated, and public so other code can post
     * messages to it. Messages with any other what value are ignored.
     */
    public Handler handler;
    private PlatformApp mApplication;
    private Activity mActivity;

    /**
     * Stays false unless the arguments carry true, because initBundle only reads it when the
     * arguments exist and are non-empty.
     */
    private boolean isAloneApproval;
    private UpdateReceiver mUpdateReceiver;
    private AloneProcessHttp mProcessHttp;
    /**
     * Reset to 0 at the start of each initData round and again when it reaches eleven. Redrawing
     * is gated on that count.
     */
    private int httpRequestedNum; //已请求过接口的次数

    /**
     * Root view that is kept for the fragment's lifetime, so the view fields bound from it in
     * initUI stay valid across view recreation.
     */
    private View inflate;

    //是否是无边审批
    public static MainApprovalFragment newInstance(boolean isAloneApproval) {
        // The flag is stored under the key "isAloneApproval", which initBundle reads back. Both
        // sides must use the same key or the fragment silently falls back to the non-alone mode.
        MainApprovalFragment fragment = new MainApprovalFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAloneApproval", isAloneApproval);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only on the first onCreateView and reused after that.
        // initBundle runs only at that point. initBroad runs on every onCreateView, matching the
        // unregister in onDestroyView.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_main_approval, container, false);
            initBundle();
        }
        initBroad();
        return inflate;
    }

    /**
     * Builds a new UpdateReceiver around this fragment on every call and registers it with the
     * local broadcast manager using the receiver's own filter. The field then points at the newest
     * receiver, which is the one onDestroyView unregisters.
     */
    private void initBroad() {
        mUpdateReceiver = new UpdateReceiver(this);
        IntentFilter intentFilter = mUpdateReceiver.getIntentFilter();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(mUpdateReceiver, intentFilter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //初始化Activity
        mActivity = getActivity();
        // The cast requires the application class to be PlatformApp; any other class throws
        // ClassCastException here.
        mApplication = (PlatformApp) mActivity.getApplication();

        // This order is required. initUI binds the TextViews that initUI_for_Size resizes, and
        // initHttp creates mProcessHttp, which initData dereferences in the alone mode.
        initUI();
        initUI_for_Size();
        initHttp();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered inside try/catch so a failure is only printed and does not
        // abort view teardown.
        if (mUpdateReceiver != null) {
            try {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
                localBroadcastManager.unregisterReceiver(mUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initBundle() {
        Bundle arguments = getArguments();
        // With missing or empty arguments isAloneApproval keeps its previous value, which is false
        // on a new instance.
        if (arguments != null && !arguments.isEmpty()) {
            isAloneApproval = arguments.getBoolean("isAloneApproval", false);
        }
    }

    private void initHttp() {
        // Registers this fragment for callbacks, so every getRuntimeTask call in initData ends in
        // getRuntimeTaskResult.
        mProcessHttp = new AloneProcessHttp(getActivity());
        mProcessHttp.setOnRuntimeTaskListen(this);
    }

    /**
     * Called from onActivityCreated and from the swipe-refresh handler. In the non-alone mode it
     * does nothing. In the alone mode it starts a new round of eleven queries whose answers are
     * counted by httpRequestedNum.
     */
    public void initData() {
        if (isAloneApproval) {
            //离线模式下开启离线审批且当前用户为审批员时，不查询审批数量
            if (PlatformApp.isOfflineModel && PlatformApp.isOfflinelApproval() && SPUtils.isAuditor(getActivity(), platformConfig.username)) {
                return;
            }

            // Resetting here makes the eleven-answer gate in getRuntimeTaskResult count this round
            // from zero, even if an earlier round was left unfinished.
            httpRequestedNum = 0;

            // The same version flag is passed to every query. It reflects whether the stored
            // server version meets IConstant.SUPVersion_240910.
            boolean meets = CustomUtil.isVersionMeet(SPUtils.getSZVersion(mActivity), IConstant.SUPVersion_240910, null);

            // Eleven queries are sent, one per process type. The literal eleven checked in
            // getRuntimeTaskResult must change if a query is added or removed here.
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_fileDecrypt, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_offlineApply, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_fileLevel, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_printOut, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_outsend, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_filePrint, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_readPerm, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_cancelWatermark, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_screenCapture, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_behaviorControl, -1, meets);
            mProcessHttp.getRuntimeTask(PlatformApp.userId, IConstant.Alone_sensitiveFileOutSend, -1, meets);

            // The dialog is dismissed at the end of setAloneApprovalBadge, which runs once all
            // eleven answers have arrived.
            if (mActivity instanceof AloneApprovalActivity) {
                ((AloneApprovalActivity) mActivity).showProgressDialog(getString(R.string.loading), false);
            }
        }
    }

    private void initUI_for_Size() {
        //设置界面字体大小
        switch (platformConfig.iFontSize) {
            case 0:  //默认
                initUI_Default_Size();
                break;
            case 1: //大
                initUI_Big_Size();
                break;
            case 2: //中
                initUI_Mid_Size();
                break;
            case 3: //小
                initUI_Small_Size();
                break;
            default:
                initUI_Default_Size();
                break;
        }
    }

    //界面字体大小设为默认尺寸
    private void initUI_Default_Size() {
        // Only the title and the six original labels are resized here. The labels of the newer
        // categories keep the size set in the layout.
        m_my_approval_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        m_tv_decryption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        m_tv_offline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        m_tv_dense.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        m_tv_print_out.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        m_tv_out.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        m_tv_verify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    //界面字体大小设为大
    private void initUI_Big_Size() {
        m_my_approval_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        m_tv_decryption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        m_tv_offline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        m_tv_dense.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        m_tv_print_out.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        m_tv_out.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        m_tv_verify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
    }

    //界面字体大小设为中
    private void initUI_Mid_Size() {
        m_my_approval_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        m_tv_decryption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        m_tv_offline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        m_tv_dense.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        m_tv_print_out.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        m_tv_out.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        m_tv_verify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    //界面字体大小设为小
    private void initUI_Small_Size() {
        m_my_approval_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        m_tv_decryption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        m_tv_offline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        m_tv_dense.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        m_tv_print_out.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        m_tv_out.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        m_tv_verify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * Binds views, decides which rows are visible, wires click handlers and builds the handler. It
     * must run before initUI_for_Size and before any badge update, since those use the fields
     * bound here.
     */
    private void initUI() {
        btnBack = (LinearLayout) inflate.findViewById(R.id.btn_back);

        layoutDecryption = (RelativeLayout) inflate.findViewById(R.id.layout_decryption);
        layoutOffline = (RelativeLayout) inflate.findViewById(R.id.layout_offline);
        layoutPrintOut = (RelativeLayout) inflate.findViewById(R.id.layout_print_out);
        layoutOut = (RelativeLayout) inflate.findViewById(R.id.layout_out);
        layoutDense = (RelativeLayout) inflate.findViewById(R.id.layout_dense);
        layoutVerify = (RelativeLayout) inflate.findViewById(R.id.layout_verify);
        layoutfilePrint = (RelativeLayout) inflate.findViewById(R.id.layout_print);
        linePrint = (LinearLayout) inflate.findViewById(R.id.line_print);
        //文件阅读授权
        layoutreadPerm = (RelativeLayout) inflate.findViewById(R.id.layout_readperm);
        lineReadPerm = (LinearLayout) inflate.findViewById(R.id.readperm_line);
        //取消水印
        layoutcancelWatermark = (RelativeLayout) inflate.findViewById(R.id.layout_cancelWatermark);
        linecancelWatermark = (LinearLayout) inflate.findViewById(R.id.cancelWatermark_line);
        //截屏审批
        layoutscreenCapture = (RelativeLayout) inflate.findViewById(R.id.layout_screenCapture);
        linescreenCapture = (LinearLayout) inflate.findViewById(R.id.screenCapture_line);
        //行为管控审批
        layoutbehaviorControl = (RelativeLayout) inflate.findViewById(R.id.layout_behaviorControl);
        linebehaviorControl = (LinearLayout) inflate.findViewById(R.id.behaviorControl_line);
        //文件外发审批
        layoutsensitiveFileOutSend = (RelativeLayout) inflate.findViewById(R.id.layout_sensitiveFileOutSend);
        linesensitiveFileOutSend = (LinearLayout) inflate.findViewById(R.id.sensitiveFileOutSend_line);
        View bline_verify = inflate.findViewById(R.id.bline_verify);
        // The verify row and its divider are shown unless the "VerfyCode" preference in "config"
        // is false. The default of true means they are shown when the key is absent.
        SharedPreferences sharedPreferences = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean isVerfyCode = sharedPreferences.getBoolean("VerfyCode", true);
        layoutVerify.setVisibility(isVerfyCode ? View.VISIBLE : View.GONE);
        bline_verify.setVisibility(isVerfyCode ? View.VISIBLE : View.GONE);
        String szLdVersion = SPUtils.getSZLdVersion(getActivity());
        String szVersion = SPUtils.getSZVersion(getActivity());
        //密集审批，sdk版本满足时才支持
        boolean isversion = CustomUtil.isVersionMeet(szLdVersion, IConstant.SUPVersion_170626, null);
        layoutDense.setVisibility(isversion ? View.VISIBLE : View.GONE);

        if (null != platformConfig.initialize) {
            platformConfig.initialize.getLogger("MainActivity").info("szServerVersion:" + szVersion + " isAloneApproval:" + isAloneApproval);
        }
        //文件打印审批，服务器版本满足时才支持
        boolean meets = CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_200414, null);
        // Each newer category needs both the alone mode and a minimum server version. The row and
        // its divider line are always toggled together.
        boolean isFilePrint = isAloneApproval && meets;
        layoutfilePrint.setVisibility(isFilePrint ? View.VISIBLE : View.GONE);
        linePrint.setVisibility(isFilePrint ? View.VISIBLE : View.GONE);
        //文件阅读授权审批，服务器版本满足时才支持
        meets = CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_200421, null);
        boolean isReadPerm = isAloneApproval && meets;
        layoutreadPerm.setVisibility(isReadPerm ? View.VISIBLE : View.GONE);
        lineReadPerm.setVisibility(isReadPerm ? View.VISIBLE : View.GONE);
        //取消水印审批，服务器版本满足时才支持
        meets = CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_201207, null);
        boolean isCancelWatermark = isAloneApproval && meets;
        layoutcancelWatermark.setVisibility(isCancelWatermark ? View.VISIBLE : View.GONE);
        linecancelWatermark.setVisibility(isCancelWatermark ? View.VISIBLE : View.GONE);
        //无边审批隐藏标题栏，否则隐藏文件打印、文件阅读授权、取消水印审批
        if (isAloneApproval) {
            // The toolbar, including the back button, is hidden in the alone mode.
            inflate.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
        } else {
            layoutfilePrint.setVisibility(View.GONE);
            linePrint.setVisibility(View.GONE);
            layoutreadPerm.setVisibility(View.GONE);
            lineReadPerm.setVisibility(View.GONE);
            layoutcancelWatermark.setVisibility(View.GONE);
            linecancelWatermark.setVisibility(View.GONE);
        }

        //截屏审批的支持版本
        meets = CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_221225, null);
        boolean isScreenCapture = meets && isAloneApproval;
        layoutscreenCapture.setVisibility(isScreenCapture ? View.VISIBLE : View.GONE);
        linescreenCapture.setVisibility(isScreenCapture ? View.VISIBLE : View.GONE);

        meets = CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_250624, null);
        boolean isBehaviorControl = meets && isAloneApproval;
        // These two rows are only ever hidden here, never set visible, so when they are supported
        // their visibility comes from the layout.
        if (!isBehaviorControl) {
            layoutbehaviorControl.setVisibility(View.GONE);
            linebehaviorControl.setVisibility(View.GONE);
        }
        meets = CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_251011, null);
        boolean isOutSend = meets && isAloneApproval;
        if (!isOutSend) {
            layoutsensitiveFileOutSend.setVisibility(View.GONE);
            linesensitiveFileOutSend.setVisibility(View.GONE);
        }

        //离线模式下开启离线审批且当前用户为审批员时，隐藏审批列表
        if (PlatformApp.isOfflineModel && PlatformApp.isOfflinelApproval() && SPUtils.isAuditor(getActivity(), platformConfig.username)) {
            layoutDecryption.setVisibility(View.GONE);
            layoutOffline.setVisibility(View.GONE);
            layoutPrintOut.setVisibility(View.GONE);
            layoutOut.setVisibility(View.GONE);
            layoutDense.setVisibility(View.GONE);
            layoutfilePrint.setVisibility(View.GONE);
            linePrint.setVisibility(View.GONE);
            layoutreadPerm.setVisibility(View.GONE);
            lineReadPerm.setVisibility(View.GONE);
            layoutcancelWatermark.setVisibility(View.GONE);
            linecancelWatermark.setVisibility(View.GONE);
            layoutscreenCapture.setVisibility(View.GONE);
            linescreenCapture.setVisibility(View.GONE);
            layoutbehaviorControl.setVisibility(View.GONE);
            linebehaviorControl.setVisibility(View.GONE);
            layoutsensitiveFileOutSend.setVisibility(View.GONE);
            linesensitiveFileOutSend.setVisibility(View.GONE);
        }


        // The label TextViews are bound here, after the visibility logic, because only
        // initUI_for_Size and the handlers below need them.
        m_my_approval_title = (TextView) inflate.findViewById(R.id.my_approval_title);
        m_tv_decryption = (TextView) inflate.findViewById(R.id.tv_decryption);
        m_tv_offline = (TextView) inflate.findViewById(R.id.tv_offline);
        m_tv_dense = (TextView) inflate.findViewById(R.id.tv_dense);
        m_tv_print_out = (TextView) inflate.findViewById(R.id.tv_print_out);
        m_tv_out = (TextView) inflate.findViewById(R.id.tv_out);
        m_tv_verify = (TextView) inflate.findViewById(R.id.tv_verify);
        m_tv_filePrint = inflate.findViewById(R.id.tv_print);
        m_tv_readPerm = inflate.findViewById(R.id.tv_readperm);
        m_tv_cancelWatermark = inflate.findViewById(R.id.tv_cancelWatermark);
        m_tv_screenCapture = inflate.findViewById(R.id.tv_screenCapture);
        m_tv_behaviorControl = inflate.findViewById(R.id.tv_behaviorControl);
        m_tv_sensitiveFileOutSend = inflate.findViewById(R.id.tv_sensitiveFileOutSend);

        tvDecryptionBadge = (TextView) inflate.findViewById(R.id.decryptionBadge);
        tvOfflineBadge = (TextView) inflate.findViewById(R.id.offlineBadge);
        tvPrintOutBadge = (TextView) inflate.findViewById(R.id.printOutBadge);
        tvOutBadge = (TextView) inflate.findViewById(R.id.outBadge);
        tvDenseBadge = (TextView) inflate.findViewById(R.id.denseBadge);
        tvFilePrintBadge = inflate.findViewById(R.id.filePrint);
        tvReadPermBadge = inflate.findViewById(R.id.readperm);
        tvCancelWatermarkBadge = inflate.findViewById(R.id.cancelWatermark);
        tvScreenCaptureBadge = inflate.findViewById(R.id.screenCapture);
        tvbehaviorControl = inflate.findViewById(R.id.behaviorControl);
        tvsensitiveFileOutSendBadge = inflate.findViewById(R.id.sensitiveFileOutSend);

        // Each BadgeView is attached to its layout TextView and uses the activity's base context.
        decryptionBadge = new BadgeView(mActivity.getBaseContext(), tvDecryptionBadge);
        offlineBadge = new BadgeView(mActivity.getBaseContext(), tvOfflineBadge);
        printOutBadge = new BadgeView(mActivity.getBaseContext(), tvPrintOutBadge);
        outBadge = new BadgeView(mActivity.getBaseContext(), tvOutBadge);
        denseBadge = new BadgeView(mActivity.getBaseContext(), tvDenseBadge);
        filePrintBadge = new BadgeView(mActivity.getBaseContext(), tvFilePrintBadge);
        readPermBadge = new BadgeView(mActivity.getBaseContext(), tvReadPermBadge);
        cancelWatermarkBadge = new BadgeView(mActivity.getBaseContext(), tvCancelWatermarkBadge);
        screenCaptureBadge = new BadgeView(mActivity.getBaseContext(), tvScreenCaptureBadge);
        behaviorControlBadge = new BadgeView(mActivity.getBaseContext(), tvbehaviorControl);
        sensitiveFileOutSendBadge = new BadgeView(mActivity.getBaseContext(), tvsensitiveFileOutSendBadge);

        decryptionBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        offlineBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        printOutBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        outBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        denseBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        filePrintBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        readPermBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        cancelWatermarkBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        screenCaptureBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        behaviorControlBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        sensitiveFileOutSendBadge.setBadgePosition(BadgeView.POSITION_CENTER);

        swipeLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipe_container);
        //设置刷新时动画的颜色
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright);
        // The spinner is stopped at once instead of waiting for results. The alone mode then
        // re-queries through initData, and the global broadcast asks for fresh counts.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                //查询各类审批数量
                initData();
                // The broadcast is sent through the activity, not LocalBroadcastManager, so
                // receivers registered only with the local manager do not see it. onActivityResult
                // sends the same action.
                Intent intent = new Intent("jalbero.mobileplatform.approval.query.approval.count");
                mActivity.sendBroadcast(intent);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // In the alone mode every row opens DecodeApprovalActivity with an approvalType extra that
        // matches a case in updateAloneApprovalBadge. For example, this row sends 1, which updates
        // decryptionCount. Request code 15 makes onActivityResult refresh the counts when the
        // screen returns RESULT_OK.
        layoutDecryption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 1);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                } else {
                    intent.setClass(mActivity.getApplicationContext(), DecryptionApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // Offline sends type 3, which updateAloneApprovalBadge maps to offlineCount along with 19.
        layoutOffline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 3);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                } else {
                    intent.setClass(mActivity.getApplicationContext(), OfflineApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // Print-out sends type 2, paired with 18 for printOutCount.
        layoutPrintOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 2);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                } else {
                    intent.setClass(mActivity.getApplicationContext(), PrintOutApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // Out-send sends type 4, paired with 20 for outCount.
        layoutOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 4);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                } else {
                    intent.setClass(mActivity.getApplicationContext(), OutApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // Dense sends type 6, paired with 22 for denseCount.
        layoutDense.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 6);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                } else {
                    intent.setClass(mActivity.getApplicationContext(), DenseApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // File print sends type 7, paired with 23 for filePrintCount.
        layoutfilePrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 7);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // Read permission sends type 8, paired with 24 for readPermCount.
        layoutreadPerm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 8);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // Cancel-watermark sends type 9, paired with 25 for cancelWaterMarkCount.
        layoutcancelWatermark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 9);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // Screen capture sends type 10, paired with 26 for screenCaptureCount.
        layoutscreenCapture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 10);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // Behavior control sends type 11, paired with 27 for behaviorControlCount.
        layoutbehaviorControl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 11);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        // Sensitive out-send sends type 12, paired with 28 for sensitiveFileOutSendCount.
        layoutsensitiveFileOutSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (isAloneApproval) {
                    intent.putExtra("approvalType", 12);
                    intent.setClass(mActivity.getApplicationContext(), DecodeApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        layoutVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.setClass(mActivity.getApplicationContext(), CreateVerifyCodeActivity.class);
                // Unlike the category rows, this uses startActivity without a request code, so
                // returning from it never triggers a count refresh.
                startActivity(intent);
            }
        });

        // The no-argument Handler binds to the looper of the thread creating it. Here that is the
        // thread running onActivityCreated, so handleMessage can touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {//处理message消息
                // Any message with this what value stops the refresh spinner. Badges are redrawn
                // only when arg1 is 1 and the application already holds a RespApprovalCount.
                if (msg.what == 0x0081) {
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    //刷新后台数据显示
                    if (msg.arg1 == 1) {
                        if (mApplication.getRespApprovalCount() != null) {
                            setApprovalBadge(mApplication.getRespApprovalCount());
                        }
                    }
                }
            }
        };
    }

    /**
     * Used by the non-alone path through the handler. A category is redrawn only when its new
     * count differs from the cached field. For example, a cached 0 and a new 5 set both texts to
     * "5" and show the badge; a later 0 hides it. Unlike setAloneApprovalBadge, the raw number is
     * shown with no "99+" cap.
     */
    public void setApprovalBadge(RespApprovalCount respApprovalCount) {
        // A null response leaves all cached counts and badges unchanged.
        if (respApprovalCount == null) {
            return;
        }

        if (decryptionCount != respApprovalCount.getDecryptionCount()) {
            decryptionCount = respApprovalCount.getDecryptionCount();
            tvDecryptionBadge.setText(String.valueOf(decryptionCount));
            decryptionBadge.setText(String.valueOf(decryptionCount));
            if (0 != decryptionCount) {
                decryptionBadge.show();
            } else {
                if (decryptionBadge.isShown()) {
                    decryptionBadge.hide();
                }
            }
        }

        if (offlineCount != respApprovalCount.getOfflineCount()) {
            offlineCount = respApprovalCount.getOfflineCount();
            tvOfflineBadge.setText(String.valueOf(offlineCount));
            offlineBadge.setText(String.valueOf(offlineCount));
            if (0 != offlineCount) {
                offlineBadge.show();
            } else {
                if (offlineBadge.isShown()) {
                    offlineBadge.hide();
                }
            }
        }

        if (printOutCount != respApprovalCount.getPrintOutCount()) {
            printOutCount = respApprovalCount.getPrintOutCount();
            tvPrintOutBadge.setText(String.valueOf(printOutCount));
            printOutBadge.setText(String.valueOf(printOutCount));
            if (0 != printOutCount) {
                printOutBadge.show();
            } else {
                if (printOutBadge.isShown()) {
                    printOutBadge.hide();
                }
            }
        }

        if (outCount != respApprovalCount.getOutCount()) {
            outCount = mApplication.getRespApprovalCount().getOutCount();
            tvOutBadge.setText(String.valueOf(outCount));
            outBadge.setText(String.valueOf(outCount));
            if (0 != outCount) {
                outBadge.show();
            } else {
                if (outBadge.isShown()) {
                    outBadge.hide();
                }
            }
        }

        if (denseCount != respApprovalCount.getDenseCount()) {
            denseCount = mApplication.getRespApprovalCount().getDenseCount();
            tvDenseBadge.setText(String.valueOf(denseCount));
            denseBadge.setText(String.valueOf(denseCount));
            if (0 != denseCount) {
                denseBadge.show();
            } else {
                if (denseBadge.isShown()) {
                    denseBadge.hide();
                }
            }
        }

        if (filePrintCount != respApprovalCount.getDenseCount()) {
            filePrintCount = mApplication.getRespApprovalCount().getDenseCount();
            tvFilePrintBadge.setText(String.valueOf(filePrintCount));
            filePrintBadge.setText(String.valueOf(filePrintCount));
            if (0 != filePrintCount) {
                filePrintBadge.show();
            } else {
                if (filePrintBadge.isShown()) {
                    filePrintBadge.hide();
                }
            }
        }
        if (readPermCount != respApprovalCount.getDenseCount()) {
            readPermCount = mApplication.getRespApprovalCount().getDenseCount();
            tvReadPermBadge.setText(String.valueOf(readPermCount));
            readPermBadge.setText(String.valueOf(readPermCount));
            if (0 != readPermCount) {
                readPermBadge.show();
            } else {
                if (readPermBadge.isShown()) {
                    readPermBadge.hide();
                }
            }
        }
        if (cancelWaterMarkCount != respApprovalCount.getDenseCount()) {
            cancelWaterMarkCount = mApplication.getRespApprovalCount().getDenseCount();
            tvCancelWatermarkBadge.setText(String.valueOf(cancelWaterMarkCount));
            cancelWatermarkBadge.setText(String.valueOf(cancelWaterMarkCount));
            if (0 != cancelWaterMarkCount) {
                cancelWatermarkBadge.show();
            } else {
                if (cancelWatermarkBadge.isShown()) {
                    cancelWatermarkBadge.hide();
                }
            }
        }
        if (behaviorControlCount != respApprovalCount.getDenseCount()) {
            behaviorControlCount = mApplication.getRespApprovalCount().getDenseCount();
            tvbehaviorControl.setText(String.valueOf(behaviorControlCount));
            behaviorControlBadge.setText(String.valueOf(behaviorControlCount));
            if (0 != behaviorControlCount) {
                behaviorControlBadge.show();
            } else {
                if (behaviorControlBadge.isShown()) {
                    behaviorControlBadge.hide();
                }
            }
        }
        if (sensitiveFileOutSendCount != respApprovalCount.getDenseCount()) {
            sensitiveFileOutSendCount = mApplication.getRespApprovalCount().getDenseCount();
            tvsensitiveFileOutSendBadge.setText(String.valueOf(sensitiveFileOutSendCount));
            sensitiveFileOutSendBadge.setText(String.valueOf(sensitiveFileOutSendCount));
            if (0 != sensitiveFileOutSendCount) {
                sensitiveFileOutSendBadge.show();
            } else {
                if (sensitiveFileOutSendBadge.isShown()) {
                    sensitiveFileOutSendBadge.hide();
                }
            }
        }
    }

    /**
     * 无边审批更新全局显示
     *
     * @param approvalType 更新类型
     * @param num          数量
     */
    public void updateAloneApprovalBadge(int approvalType, int num) {
        switch (approvalType) {
            case 1:
            case 17:
                decryptionCount = num;
                break;
            case 2:
            case 18:
                printOutCount = num;
                break;
            case 3:
            case 19:
                offlineCount = num;
                break;
            case 4:
            case 20:
                outCount = num;
                break;
            case 6:
            case 22:
                denseCount = num;
                break;
            case 7:
            case 23:
                filePrintCount = num;
                break;

            case 8:
            case 24:
                readPermCount = num;
                break;
            case 9:
            case 25:
                cancelWaterMarkCount = num;
                break;
            case 10:
            case 26:
                screenCaptureCount = num;
                break;
            case 27:
            case 11:
                behaviorControlCount = num;
                break;
            case 28:
            case 12:
                sensitiveFileOutSendCount = num;
                break;
        }
        setAloneApprovalBadge();
    }

    /**
     * Redraws all eleven alone-mode badges from the cached counts: zero hides a badge, and any
     * count above 99 shows "99+" (120 shows "99+", 7 shows "7"). Exceptions while drawing are only
     * printed, so the total below is still computed and the progress dialog is still dismissed.
     */
    private void setAloneApprovalBadge() {
        try {
            if (0 != decryptionCount) {
                String count = decryptionCount > 99 ? "99+" : String.valueOf(decryptionCount);
                decryptionBadge.setText(count);
                decryptionBadge.show();
            } else {
                if (decryptionBadge.isShown()) {
                    decryptionBadge.hide();
                }
            }
            if (0 != offlineCount) {
                String count = offlineCount > 99 ? "99+" : String.valueOf(offlineCount);
                offlineBadge.setText(count);
                offlineBadge.show();
            } else {
                if (offlineBadge.isShown()) {
                    offlineBadge.hide();
                }
            }
            if (0 != printOutCount) {
                String count = printOutCount > 99 ? "99+" : String.valueOf(printOutCount);
                printOutBadge.setText(String.valueOf(count));
                printOutBadge.show();
            } else {
                if (printOutBadge.isShown()) {
                    printOutBadge.hide();
                }
            }
            if (0 != outCount) {
                String count = outCount > 99 ? "99+" : String.valueOf(outCount);
                outBadge.setText(String.valueOf(count));
                outBadge.show();
            } else {
                if (outBadge.isShown()) {
                    outBadge.hide();
                }
            }
            if (0 != denseCount) {
                String count = denseCount > 99 ? "99+" : String.valueOf(denseCount);
                denseBadge.setText(String.valueOf(count));
                denseBadge.show();
            } else {
                if (denseBadge.isShown()) {
                    denseBadge.hide();
                }
            }
            if (0 != filePrintCount) {
                String count = filePrintCount > 99 ? "99+" : String.valueOf(filePrintCount);
                filePrintBadge.setText(String.valueOf(count));
                filePrintBadge.show();
            } else {
                if (filePrintBadge.isShown()) {
                    filePrintBadge.hide();
                }
            }
            if (0 != readPermCount) {
                String count = readPermCount > 99 ? "99+" : String.valueOf(readPermCount);
                readPermBadge.setText(String.valueOf(count));
                readPermBadge.show();
            } else {
                if (readPermBadge.isShown()) {
                    readPermBadge.hide();
                }
            }
            if (0 != cancelWaterMarkCount) {
                String count = cancelWaterMarkCount > 99 ? "99+" : String.valueOf(cancelWaterMarkCount);
                cancelWatermarkBadge.setText(String.valueOf(count));
                cancelWatermarkBadge.show();
            } else {
                if (cancelWatermarkBadge.isShown()) {
                    cancelWatermarkBadge.hide();
                }
            }
            if (0 != screenCaptureCount) {
                String count = screenCaptureCount > 99 ? "99+" : String.valueOf(screenCaptureCount);
                screenCaptureBadge.setText(String.valueOf(count));
                screenCaptureBadge.show();
            } else {
                if (screenCaptureBadge.isShown()) {
                    screenCaptureBadge.hide();
                }
            }
            if (0 != behaviorControlCount) {
                String count = behaviorControlCount > 99 ? "99+" : String.valueOf(behaviorControlCount);
                behaviorControlBadge.setText(String.valueOf(count));
                behaviorControlBadge.show();
            } else {
                if (behaviorControlBadge.isShown()) {
                    behaviorControlBadge.hide();
                }
            }
            if (0 != sensitiveFileOutSendCount) {
                String count = sensitiveFileOutSendCount > 99 ? "99+" : String.valueOf(sensitiveFileOutSendCount);
                sensitiveFileOutSendBadge.setText(String.valueOf(count));
                sensitiveFileOutSendBadge.show();
            } else {
                if (sensitiveFileOutSendBadge.isShown()) {
                    sensitiveFileOutSendBadge.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //更新审批总数并通知其他页面
        if (mActivity instanceof AloneApprovalActivity) {
            // Sums every cached count before the long-to-int cast. For example, 3 decryption plus
            // 2 out-send plus zeros gives 5. The sum uses the raw counts, not the capped "99+"
            // text.
            int approvalNum = (int) (decryptionCount + offlineCount + printOutCount + filePrintCount + outCount + readPermCount + cancelWaterMarkCount + screenCaptureCount + behaviorControlCount + denseCount + sensitiveFileOutSendCount);
            ((AloneApprovalActivity) mActivity).setApprovalBadge(approvalNum);
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent(UpdateReceiver.ACTION_ApprovalNum);
            // Listeners of ACTION_ApprovalNum read the total from the extra "remaintotalNum".
            intent.putExtra("remaintotalNum", approvalNum);
            instance.sendBroadcast(intent);

            ((AloneApprovalActivity) mActivity).dismissProgressDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 15, the code every category row uses, triggers a
        // refresh. A cancelled detail screen leaves the counts as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 15:
                    //更新我的审批数量
                    Intent intent = new Intent("jalbero.mobileplatform.approval.query.approval.count");
                    mActivity.sendBroadcast(intent);
                    break;
            }
        }
    }

    @Override
    public void getRuntimeTaskResult(ArrayList<ProcessBean.RuntimeTask> runtimeTask, String result, int num, String taskType) {
        httpRequestedNum++;
        if (runtimeTask.size() > 0) {
            String processDefinitionId = runtimeTask.get(0).getProcessDefinitionId();
            if (processDefinitionId.contains(IConstant.Alone_fileDecrypt)) {
                decryptionCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_offlineApply)) {
                offlineCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_printOut)) {
                printOutCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_outsend)) {
                outCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_fileLevel)) {
                denseCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_filePrint)) {
                filePrintCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_readPerm)) {
                readPermCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_cancelWatermark)) {
                cancelWaterMarkCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_screenCapture)) {
                screenCaptureCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_behaviorControl)) {
                behaviorControlCount = num;
            }
            if (processDefinitionId.contains(IConstant.Alone_sensitiveFileOutSend)) {
                sensitiveFileOutSendCount = num;
            }
        } else {
            if (taskType.contains(IConstant.Alone_fileDecrypt)) {
                decryptionCount = num;
            }
            if (taskType.contains(IConstant.Alone_offlineApply)) {
                offlineCount = num;
            }
            if (taskType.contains(IConstant.Alone_printOut)) {
                printOutCount = num;
            }
            if (taskType.contains(IConstant.Alone_outsend)) {
                outCount = num;
            }
            if (taskType.contains(IConstant.Alone_fileLevel)) {
                denseCount = num;
            }
            if (taskType.contains(IConstant.Alone_filePrint)) {
                filePrintCount = num;
            }
            if (taskType.contains(IConstant.Alone_readPerm)) {
                readPermCount = num;
            }
            if (taskType.contains(IConstant.Alone_cancelWatermark)) {
                cancelWaterMarkCount = num;
            }
            if (taskType.contains(IConstant.Alone_screenCapture)) {
                screenCaptureCount = num;
            }
            if (taskType.contains(IConstant.Alone_behaviorControl)) {
                behaviorControlCount = num;
            }
            if (taskType.contains(IConstant.Alone_sensitiveFileOutSend)) {
                sensitiveFileOutSendCount = num;
            }
        }

        //因为目前会请求多个接口，所以此处的结果处理先放到请求完所有接口后进行，防止UI失真（页面闪烁）
        if (httpRequestedNum == 11) {
            // Reset before redrawing, so the next round starts counting from zero.
            httpRequestedNum = 0;

            setAloneApprovalBadge();
        }
    }
}
