/*
 * Shows a menu of approval categories, each row with a badge for its pending count, and opens the
 * matching approval screen when a row is tapped. onCreateView inflates the layout once and
 * registers a local broadcast receiver. onActivityCreated then binds views, sets text sizes,
 * creates the ApprovalApi and, in alone mode, sends eight count queries whose replies arrive in
 * onResult. Eight long fields hold the counts; setCount, onResult and updateCounts write them, and
 * refreshBadges turns them into badge text capped at "99+". The aloneMode flag, read from the
 * arguments, decides which activity each row opens, whether the toolbar shows, and whether three
 * extra rows may appear.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.AloneApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.DecodeApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.approval.CreateVerifyCodeActivity;
import com.jalbero.mobileplatform.approval.DecryptionApprovalActivity;
import com.jalbero.mobileplatform.approval.DenseApprovalActivity;
import com.jalbero.mobileplatform.approval.OfflineApprovalActivity;
import com.jalbero.mobileplatform.approval.OutApprovalActivity;
import com.jalbero.mobileplatform.approval.PrintOutApprovalActivity;
import com.jalbero.mobileplatform.approval.entity.RespApprovalCount;
import com.jalbero.mobileplatform.ui.BadgeView;
import com.jalbero.mobileplatform.util.AppPrefs;
import com.jalbero.mobileplatform.util.FileUtils;

import java.util.ArrayList;

/**
 * Implements TaskListCallback so that replies to the queries made through approvalCounter come
 * back to onResult on this same instance.
 */
public class ApprovalFragment extends Fragment implements
        ApprovalApi.TaskListCallback {
    /**
     * Inflated once and reused on later onCreateView calls; initViews reads every child view from
     * it.
     */
    private View rootView;
    /**
     * Set in onActivityCreated, so it is null before then; the click handlers, the broadcasts and
     * the AloneApprovalActivity checks all go through it.
     */
    private Activity activity;
    /**
     * True only when the "isAloneApproval" argument is true; readArguments sets it and it stays
     * false when there are no arguments.
     */
    private boolean aloneMode;
    /**
     * Supplies the cached RespApprovalCount that the message handler passes to updateCounts.
     */
    private PlatformApp app;
    private SwipeRefreshLayout swipeRefresh;
    private UpdateReceiver updateReceiver;
    private ApprovalApi approvalCounter;
    /**
     * Counts the onResult calls received in the current query batch; queryApprovalCounts resets it
     * to 0, and so does onResult once it reaches 8.
     */
    private int pendingResponseCount;

    /**
     * Public so other code can post message 129 to it; initViews creates it, so it stays null
     * until onActivityCreated has run.
     */
    public Handler messageHandler;
    private TextView titleText;
    private TextView decryptionLabel;
    private TextView offlineLabel;
    private TextView denseLabel;
    private TextView printOutLabel;
    private TextView outLabel;
    private TextView verifyLabel;
    private TextView printLabel;
    private TextView readpermLabel;
    private TextView cancelWatermarkLabel;

    private BadgeView decryptionBadge;
    private BadgeView offlineBadge;
    private BadgeView printOutBadge;
    private BadgeView outBadge;
    private BadgeView denseBadge;
    private BadgeView filePrintBadge;
    private BadgeView readpermBadge;
    private BadgeView cancelWatermarkBadge;

    /**
     * Last known pending count for each category; 0 means that badge is hidden. updateCounts
     * compares these fields with incoming values so that unchanged categories are skipped.
     */
    private long decryptionCount = 0;
    private long offlineCount = 0;
    private long denseCount = 0;
    private long printOutCount = 0;
    private long outCount = 0;
    private long filePrintCount = 0;
    private long readpermCount = 0;
    private long cancelWatermarkCount = 0;

    /**
     * Each of these text views backs one BadgeView built in initViews, and updateCounts also
     * writes the raw count into it.
     */
    private TextView decryptionBadgeText;
    private TextView offlineBadgeText;
    private TextView printOutBadgeText;
    private TextView outBadgeText;
    private TextView denseBadgeText;
    private TextView filePrintText;
    private TextView readpermText;
    private TextView cancelWatermarkText;
    private LinearLayout backButton;

    private RelativeLayout decryptionLayout;
    private RelativeLayout offlineLayout;
    private RelativeLayout printOutLayout;
    private RelativeLayout outLayout;
    private RelativeLayout denseLayout;
    private RelativeLayout verifyLayout;
    private RelativeLayout printLayout;
    private RelativeLayout readpermLayout;
    private RelativeLayout cancelWatermarkLayout;
    private LinearLayout printLine;
    private LinearLayout readpermLine;
    private LinearLayout cancelWatermarkLine;

    /**
     * Stores the mode in the argument Bundle under "isAloneApproval", where readArguments reads
     * it, instead of in a field, so the value is still there when the framework recreates the
     * fragment.
     */
    public static ApprovalFragment newInstance(boolean aloneMode) {
        ApprovalFragment fragment = new ApprovalFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAloneApproval", aloneMode);
        fragment.setArguments(args);
        return fragment;
    }

    // Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, argument reading and receiver registration run only on the first call; later
        // calls return the same view, so the receiver is registered once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_approval,
                    container, false);
            // Must run before onActivityCreated calls initViews, because initViews and the click
            // handlers branch on aloneMode.
            readArguments();
            registerUpdateReceiver();
        }
        return rootView;
    }

    private void registerUpdateReceiver() {
        // The receiver is given this fragment and supplies its own IntentFilter; registering it
        // with LocalBroadcastManager limits it to broadcasts sent inside the app through that
        // manager.
        updateReceiver = new UpdateReceiver(this);
        IntentFilter filter = updateReceiver.getIntentFilter();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initViews must find the label views before applyTextSizeForMode sizes
        // them, and createApprovalCounter must create approvalCounter before queryApprovalCounts
        // uses it.
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        app = (PlatformApp) activity.getApplication();
        initViews();
        applyTextSizeForMode();
        createApprovalCounter();
        queryApprovalCounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registration happened in onCreateView; any exception is printed and
        // swallowed so onDestroy still completes.
        if (updateReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        // When the arguments are null or empty, aloneMode keeps its default of false.
        if (args != null && !args.isEmpty()) {
            aloneMode = args.getBoolean("isAloneApproval", false);
        }
    }

    // ApprovalApi
    private void createApprovalCounter() {
        // The counter is built with the host activity and reports back through
        // setTaskListListener(this), so each loadRuntimeTasks call ends in onResult.
        approvalCounter = new ApprovalApi(getActivity());
        approvalCounter.setTaskListListener(this);
    }

    /**
     * Does nothing outside alone mode. In alone mode it sends one loadRuntimeTasks request for
     * each of the eight category keys, and it is public so the swipe-refresh listener and other
     * code can start a new batch.
     */
    public void queryApprovalCounts() {
        if (aloneMode) {
            // Reset before the eight requests go out, so that onResult counts this batch's replies
            // from zero and refreshes the badges after the eighth.
            pendingResponseCount = 0;
            approvalCounter.loadRuntimeTasks(PlatformApp.userId,
                    ApprovalConstants.DECRYPTION_KEY, -1);
            approvalCounter.loadRuntimeTasks(PlatformApp.userId,
                    ApprovalConstants.OFFLINE_KEY, -1);
            approvalCounter.loadRuntimeTasks(PlatformApp.userId,
                    ApprovalConstants.DENSE_KEY, -1);
            approvalCounter.loadRuntimeTasks(PlatformApp.userId,
                    ApprovalConstants.PRINT_OUT_KEY, -1);
            approvalCounter.loadRuntimeTasks(PlatformApp.userId,
                    ApprovalConstants.OUT_KEY, -1);
            approvalCounter.loadRuntimeTasks(PlatformApp.userId,
                    ApprovalConstants.FILE_PRINT_KEY, -1);
            approvalCounter.loadRuntimeTasks(PlatformApp.userId,
                    ApprovalConstants.READPERM_KEY, -1);
            approvalCounter.loadRuntimeTasks(PlatformApp.userId,
                    ApprovalConstants.CANCEL_WATERMARK_KEY, -1);

            // The progress dialog opened here is closed by refreshBadges, which runs only after
            // all eight replies have arrived.
            if (activity instanceof AloneApprovalActivity) {
                ((AloneApprovalActivity) activity).showProgressDialog(
                        getString(R.string.loading), false);
            }
        }
    }

    private void applyTextSizeForMode() {
        // platformConfig.iFontSize selects the text size. 0 gives 18/16 sp, 1 gives 25/23, 2
        // gives 22/20 and 3 gives 15/13, as title/labels. Any other value falls back to 18/16. The
        // print, readperm and cancel-watermark labels keep their layout size.
        switch (platformConfig.iFontSize) {
            case 0:
                applyDefaultTextSize();
                break;
            case 1:
                applyLargeTextSize();
                break;
            case 2:
                applyMediumTextSize();
                break;
            case 3:
                applyCompactTextSize();
                break;
            default:
                applyDefaultTextSize();
                break;
        }
    }

    private void applyDefaultTextSize() {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        decryptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        offlineLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        denseLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        printOutLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        outLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        verifyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    private void applyLargeTextSize() {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        decryptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        offlineLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        denseLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        printOutLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        outLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        verifyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
    }

    private void applyMediumTextSize() {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        decryptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        offlineLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        denseLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        printOutLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        outLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        verifyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    private void applyCompactTextSize() {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        decryptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        offlineLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        denseLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        printOutLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        outLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        verifyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * Binds every view, sets row visibility from preferences, versions and mode, builds the
     * badges, and wires all listeners and the message handler. It needs rootView to be inflated
     * and activity to be set, since it calls activity.getBaseContext().
     */
    private void initViews() {

        backButton = (LinearLayout) rootView.findViewById(R.id.btn_back);
        decryptionLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_decryption);
        offlineLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_offline);
        printOutLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_print_out);
        outLayout = (RelativeLayout) rootView.findViewById(R.id.layout_out);
        denseLayout = (RelativeLayout) rootView.findViewById(R.id.layout_dense);
        verifyLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_verify);
        printLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_print);
        printLine = (LinearLayout) rootView
                .findViewById(R.id.line_print);
        readpermLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_readperm);
        readpermLine = (LinearLayout) rootView
                .findViewById(R.id.readperm_line);

        cancelWatermarkLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_cancelWatermark);
        cancelWatermarkLine = (LinearLayout) rootView
                .findViewById(R.id.cancelWatermark_line);

        View bline_verify = rootView
                .findViewById(R.id.bline_verify);
        // Reads "VerfyCode" from the private "config" preferences with a default of true, so the
        // verify row and its divider show unless that flag is stored as false.
        boolean isVerifyCode = PlatformApp.getAppContext()
                .getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("VerfyCode", true);
        verifyLayout.setVisibility(isVerifyCode ? View.VISIBLE : View.GONE);
        bline_verify.setVisibility(isVerifyCode ? View.VISIBLE : View.GONE);


        // The server version decides whether the dense row shows, and the device version decides
        // the print, readperm and cancel-watermark rows. Each check passes a minimum from
        // ApprovalConstants and null as the third argument.
        String serverVersion  = AppPrefs.getServerVersion(getActivity());
        String deviceVersion = AppPrefs.getSzVersion(getActivity());
        if(FileUtils.isVersionInRange(serverVersion,ApprovalConstants.DENSE_MIN_VERSION,null)){
            denseLayout.setVisibility(View.VISIBLE);
        }else{
            denseLayout.setVisibility(View.GONE);
        }
        if(FileUtils.isVersionInRange(deviceVersion,ApprovalConstants.PRINT_MIN_VERSION,null)){
            printLayout.setVisibility(View.VISIBLE);
            printLine.setVisibility(View.VISIBLE);
        }else{
            printLayout.setVisibility(View.GONE);
            printLine.setVisibility(View.GONE);
        }
        if(FileUtils.isVersionInRange(deviceVersion,ApprovalConstants.READPERM_MIN_VERSION,null)){
            readpermLayout.setVisibility(View.VISIBLE);
            readpermLine.setVisibility(View.VISIBLE);
        }else{
            readpermLayout.setVisibility(View.GONE);
            readpermLine.setVisibility(View.GONE);
        }
        if(FileUtils.isVersionInRange(deviceVersion,ApprovalConstants.CANCEL_WATERMARK_MIN_VERSION,null)){
            cancelWatermarkLayout.setVisibility(View.VISIBLE);
            cancelWatermarkLine.setVisibility(View.VISIBLE);
        }else{
            cancelWatermarkLayout.setVisibility(View.GONE);
            cancelWatermarkLine.setVisibility(View.GONE);
        }
        // Runs after the version checks so it can override them. Outside alone mode the print,
        // readperm and cancel-watermark rows and their lines are always hidden, so those rows
        // appear only in alone mode and only when the device version passes.
        if (aloneMode) {
            rootView.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);

        } else {
            printLayout.setVisibility(View.GONE);
            printLine.setVisibility(View.GONE);
            readpermLayout.setVisibility(View.GONE);
            readpermLine.setVisibility(View.GONE);
            cancelWatermarkLayout.setVisibility(View.GONE);
            cancelWatermarkLine.setVisibility(View.GONE);
        }

        // Labels are looked up here, before applyTextSizeForMode runs, because that method
        // dereferences them.
        titleText = (TextView) rootView
                .findViewById(R.id.my_approval_title);
        decryptionLabel = (TextView) rootView.findViewById(R.id.tv_decryption);
        offlineLabel = (TextView) rootView.findViewById(R.id.tv_offline);
        denseLabel = (TextView) rootView.findViewById(R.id.tv_dense);
        printOutLabel = (TextView) rootView.findViewById(R.id.tv_print_out);
        outLabel = (TextView) rootView.findViewById(R.id.tv_out);
        verifyLabel = (TextView) rootView.findViewById(R.id.tv_verify);
        printLabel = (TextView) rootView.findViewById(R.id.tv_print);
        readpermLabel = (TextView) rootView.findViewById(R.id.tv_readperm);

        cancelWatermarkLabel = (TextView) rootView.findViewById(R.id.tv_cancelWatermark);


        decryptionBadgeText = (TextView) rootView
                .findViewById(R.id.decryptionBadge);
        offlineBadgeText = (TextView) rootView.findViewById(R.id.offlineBadge);
        printOutBadgeText = (TextView) rootView.findViewById(R.id.printOutBadge);
        outBadgeText = (TextView) rootView.findViewById(R.id.outBadge);
        denseBadgeText = (TextView) rootView.findViewById(R.id.denseBadge);
        filePrintText = (TextView) rootView.findViewById(R.id.filePrint);

        readpermText = (TextView) rootView.findViewById(R.id.readperm);


        cancelWatermarkText = (TextView) rootView.findViewById(R.id.cancelWatermark);


        // Each badge wraps the matching text view and uses the activity's base context; all eight
        // must exist before refreshBadges or updateCounts runs.
        decryptionBadge = new BadgeView(activity.getBaseContext(),
                decryptionBadgeText);
        offlineBadge = new BadgeView(activity.getBaseContext(), offlineBadgeText);
        printOutBadge = new BadgeView(activity.getBaseContext(),
                printOutBadgeText);
        outBadge = new BadgeView(activity.getBaseContext(), outBadgeText);
        denseBadge = new BadgeView(activity.getBaseContext(), denseBadgeText);
        filePrintBadge = new BadgeView(activity.getBaseContext(), filePrintText);

        readpermBadge = new BadgeView(activity.getBaseContext(), readpermText);

        cancelWatermarkBadge = new BadgeView(activity.getBaseContext(), cancelWatermarkText);

        // All eight badges use the same position, POSITION_CENTER.
        decryptionBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        offlineBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        printOutBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        outBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        denseBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        filePrintBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        readpermBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        cancelWatermarkBadge.setBadgePosition(BadgeView.POSITION_CENTER);

        swipeRefresh = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once rather than waiting for results; message 129 in the
                // handler also clears it if it is still spinning.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // Re-queries only in alone mode, since queryApprovalCounts returns early
                // otherwise. The broadcast below is sent in both modes.
                queryApprovalCounts();

                Intent broadcastIntent = new Intent(
                        "jalbero.mobileplatform.approval.query.approval.count");
                // Sent with the activity's Context.sendBroadcast, which is a system broadcast and
                // not one through LocalBroadcastManager.
                activity.sendBroadcast(broadcastIntent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not only this fragment.
                activity.finish();
            }
        });

        decryptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In alone mode every category row opens DecodeApprovalActivity with an
                // approvalType extra (decryption 1, print-out 2, offline 3, out 4, dense 6, print
                // 7, readperm 8, cancel watermark 9), the same codes setCount accepts. Outside
                // alone mode each row opens its own activity.
                Intent intent = new Intent();
                if (aloneMode) {
                    intent.putExtra("approvalType", 1);
                    intent.setClass(activity.getApplicationContext(),
                            DecodeApprovalActivity.class);
                } else {
                    intent.setClass(activity.getApplicationContext(),
                            DecryptionApprovalActivity.class);
                }
                // Request code 15 is the only one onActivityResult acts on; a RESULT_OK return
                // triggers the count broadcast.
                startActivityForResult(intent, 15);
            }
        });

        offlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (aloneMode) {
                    intent.putExtra("approvalType", 3);
                    intent.setClass(activity.getApplicationContext(),
                            DecodeApprovalActivity.class);
                } else {
                    intent.setClass(activity.getApplicationContext(),
                            OfflineApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        printOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (aloneMode) {
                    intent.putExtra("approvalType", 2);
                    intent.setClass(activity.getApplicationContext(),
                            DecodeApprovalActivity.class);
                } else {
                    intent.setClass(activity.getApplicationContext(),
                            PrintOutApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (aloneMode) {
                    intent.putExtra("approvalType", 4);
                    intent.setClass(activity.getApplicationContext(),
                            DecodeApprovalActivity.class);
                } else {
                    intent.setClass(activity.getApplicationContext(),
                            OutApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        denseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (aloneMode) {
                    intent.putExtra("approvalType", 6);
                    intent.setClass(activity.getApplicationContext(),
                            DecodeApprovalActivity.class);
                } else {
                    intent.setClass(activity.getApplicationContext(),
                            DenseApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        printLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The print, readperm and cancel-watermark rows set a target class only in alone
                // mode, and initViews hides these rows outside alone mode.
                if (aloneMode) {
                    intent.putExtra("approvalType", 7);
                    intent.setClass(activity.getApplicationContext(),
                            DecodeApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        readpermLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (aloneMode) {
                    intent.putExtra("approvalType", 8);
                    intent.setClass(activity.getApplicationContext(),
                            DecodeApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        cancelWatermarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (aloneMode) {
                    intent.putExtra("approvalType", 9);
                    intent.setClass(activity.getApplicationContext(),
                            DecodeApprovalActivity.class);
                }
                startActivityForResult(intent, 15);
            }
        });

        verifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(),
                        CreateVerifyCodeActivity.class);
                // Started without a request code, so returning from the verify-code screen does
                // not trigger a count broadcast.
                startActivity(intent);
            }
        });

        // Created without an explicit Looper, so it binds to the thread running initViews, which
        // is the thread that runs onActivityCreated. Only message 129 is handled: it stops the
        // refresh spinner and, when arg1 is 1 and the app holds a RespApprovalCount, applies it
        // through updateCounts.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 129:
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (msg.arg1 == 1) {
                            if (app.getRespApprovalCount() != null) {
                                updateCounts(app.getRespApprovalCount());
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Does nothing for a null response. For each category it writes to the views only when the
     * incoming count differs from the stored one. It puts the raw number into the text view and
     * the badge without the "99+" cap that refreshBadges applies. Example: stored 0 and incoming 5
     * sets the field to 5, shows "5" and displays the badge; a later call with 5 leaves it
     * untouched.
     */
    public void updateCounts(RespApprovalCount respApprovalCount) {
        if (respApprovalCount != null) {
            if (decryptionCount != respApprovalCount.getDecryptionCount()) {
                decryptionCount = respApprovalCount.getDecryptionCount();
                decryptionBadgeText.setText(String.valueOf(decryptionCount));
                decryptionBadge.setText(String.valueOf(decryptionCount));
                // A zero count hides the badge, but only if it is currently shown.
                if (0 != decryptionCount) {
                    decryptionBadge.show();
                } else if (decryptionBadge.isShown()) {
                    decryptionBadge.hide();
                }
            }

            if (offlineCount != respApprovalCount.getOfflineCount()) {
                offlineCount = respApprovalCount.getOfflineCount();
                offlineBadgeText.setText(String.valueOf(offlineCount));
                offlineBadge.setText(String.valueOf(offlineCount));
                if (0 != offlineCount) {
                    offlineBadge.show();
                } else if (offlineBadge.isShown()) {
                    offlineBadge.hide();
                }
            }

            if (printOutCount != respApprovalCount.getPrintOutCount()) {
                printOutCount = respApprovalCount.getPrintOutCount();
                printOutBadgeText.setText(String.valueOf(printOutCount));
                printOutBadge.setText(String.valueOf(printOutCount));
                if (0 != printOutCount) {
                    printOutBadge.show();
                } else if (printOutBadge.isShown()) {
                    printOutBadge.hide();
                }
            }

            if (outCount != respApprovalCount.getOutCount()) {
                outCount = app.getRespApprovalCount().getOutCount();
                outBadgeText.setText(String.valueOf(outCount));
                outBadge.setText(String.valueOf(outCount));
                if (0 != outCount) {
                    outBadge.show();
                } else if (outBadge.isShown()) {
                    outBadge.hide();
                }
            }
            if (denseCount != respApprovalCount.getDenseCount()) {
                denseCount = app.getRespApprovalCount().getDenseCount();
                denseBadgeText.setText(String.valueOf(denseCount));
                denseBadge.setText(String.valueOf(denseCount));
                if (0 != denseCount) {
                    denseBadge.show();
                } else if (denseBadge.isShown()) {
                    denseBadge.hide();
                }
            }
            if (filePrintCount != respApprovalCount.getDenseCount()) {
                filePrintCount = app.getRespApprovalCount().getDenseCount();
                filePrintText.setText(String.valueOf(filePrintCount));
                filePrintBadge.setText(String.valueOf(filePrintCount));
                if (0 != filePrintCount) {
                    filePrintBadge.show();
                } else if (filePrintBadge.isShown()) {
                    filePrintBadge.hide();
                }
            }

            if (readpermCount != respApprovalCount.getDenseCount()) {
                readpermCount = app.getRespApprovalCount().getDenseCount();
                readpermText.setText(String.valueOf(readpermCount));
                readpermBadge.setText(String.valueOf(readpermCount));
                if (0 != readpermCount) {
                    readpermBadge.show();
                } else if (readpermBadge.isShown()) {
                    readpermBadge.hide();
                }
            }

            if (cancelWatermarkCount != respApprovalCount.getDenseCount()) {
                cancelWatermarkCount = app.getRespApprovalCount().getDenseCount();
                cancelWatermarkText.setText(String.valueOf(cancelWatermarkCount));
                cancelWatermarkBadge.setText(String.valueOf(cancelWatermarkCount));
                if (0 != cancelWatermarkCount) {
                    cancelWatermarkBadge.show();
                } else if (cancelWatermarkBadge.isShown()) {
                    cancelWatermarkBadge.hide();
                }
            }
        }
    }

    /**
     * Each category accepts two codes, the second 16 higher than the first (1/17, 2/18, 3/19,
     * 4/20, 6/22, 7/23, 8/24, 9/25). An unknown code changes no count but still redraws every
     * badge, because refreshBadges runs after the switch.
     */
    public void setCount(int approvalType, int count) {
        switch (approvalType) {
            case 1:
            case 17:
                decryptionCount = count;
                break;
            case 2:
            case 18:
                printOutCount = count;
                break;
            case 3:
            case 19:
                offlineCount = count;
                break;
            case 4:
            case 20:
                outCount = count;
                break;
            case 6:
            case 22:
                denseCount = count;
                break;
            case 7:
            case 23:
                filePrintCount = count;
                break;
            case 8:
            case 24:
                readpermCount = count;
                break;
            case 9:
            case 25:
                cancelWatermarkCount = count;
                break;

        }

        refreshBadges();
    }

    /**
     * Redraws all eight badges from the count fields. A count above 99 is shown as "99+" and zero
     * hides the badge; for example, 150 shows "99+" and 42 shows "42". An exception thrown by any
     * badge call is printed and skips the badges after it in the try, but the total and dialog
     * step below still runs.
     */
    private void refreshBadges() {
        try {
            if (0 != decryptionCount) {
                String badgeText = decryptionCount > 99 ? "99+" : String
                        .valueOf(decryptionCount);
                decryptionBadge.setText(badgeText);
                decryptionBadge.show();
            } else if (decryptionBadge.isShown()) {
                decryptionBadge.hide();
            }

            if (0 != offlineCount) {
                String badgeText = offlineCount > 99 ? "99+" : String
                        .valueOf(offlineCount);
                offlineBadge.setText(badgeText);
                offlineBadge.show();
            } else if (offlineBadge.isShown()) {
                offlineBadge.hide();
            }

            if (0 != printOutCount) {
                String badgeText = printOutCount > 99 ? "99+" : String
                        .valueOf(printOutCount);
                printOutBadge.setText(String.valueOf(badgeText));
                printOutBadge.show();
            } else if (printOutBadge.isShown()) {
                printOutBadge.hide();
            }

            if (0 != outCount) {
                String badgeText = outCount > 99 ? "99+" : String
                        .valueOf(outCount);
                outBadge.setText(String.valueOf(badgeText));
                outBadge.show();
            } else if (outBadge.isShown()) {
                outBadge.hide();
            }

            if (0 != denseCount) {
                String badgeText = denseCount > 99 ? "99+" : String
                        .valueOf(denseCount);
                denseBadge.setText(String.valueOf(badgeText));
                denseBadge.show();
            } else if (denseBadge.isShown()) {
                denseBadge.hide();
            }

            if (0 != filePrintCount) {
                String badgeText = filePrintCount > 99 ? "99+" : String
                        .valueOf(filePrintCount);
                filePrintBadge.setText(String.valueOf(badgeText));
                filePrintBadge.show();
            } else if (filePrintBadge.isShown()) {
                filePrintBadge.hide();
            }

            if (0 != readpermCount) {
                String badgeText = readpermCount > 99 ? "99+" : String
                        .valueOf(readpermCount);
                readpermBadge.setText(String.valueOf(badgeText));
                readpermBadge.show();
            } else if (readpermBadge.isShown()) {
                readpermBadge.hide();
            }

            if (0 != cancelWatermarkCount) {
                String badgeText = cancelWatermarkCount > 99 ? "99+" : String
                        .valueOf(cancelWatermarkCount);
                cancelWatermarkBadge.setText(String.valueOf(badgeText));
                cancelWatermarkBadge.show();
            } else if (cancelWatermarkBadge.isShown()) {
                cancelWatermarkBadge.hide();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity instanceof AloneApprovalActivity) {
            // The total adds the uncapped counts and is cast to int; for example, counts of 150
            // and 3 send 153 even though the first badge reads "99+". The progress dialog shown by
            // queryApprovalCounts is dismissed here.
            int tcount = (int) (decryptionCount + offlineCount + printOutCount + outCount + denseCount + filePrintCount + readpermCount+ cancelWatermarkCount);
            ((AloneApprovalActivity) activity).updateBadge(tcount);
            ((AloneApprovalActivity) activity).dismissProgressDialog();
        }
    }

    // Fragment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request 15 sends the count broadcast; cancelled results and
        // other request codes are ignored, and no direct re-query is made from here.
        Intent broadcastIntent;

        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 15:
                        broadcastIntent = new Intent(
                                "jalbero.mobileplatform.approval.query.approval.count");
                        activity.sendBroadcast(broadcastIntent);
                        break;
                }
                break;
        }
    }

    // ApprovalApi.TaskListCallback
    @Override
    public void onResult(ArrayList<ApprovalModels.ApprovalRecord> runtimeTasks,
                         String errorMsg, int repetitionCount, String orderStr) {
        // Every reply is counted, including ones that carry an errorMsg, which is not read. The
        // count stored for a category is repetitionCount, not the size of the runtimeTasks list.
        pendingResponseCount += 1;
        if (runtimeTasks.size() > 0) {
            // runtimeTasks must be non-null. The category is taken from the first record's process
            // key only, and each later check still runs, so a key that contains several category
            // key strings sets every matching count.
            String key = runtimeTasks.get(0).getProcessKey();
            if (key.contains(ApprovalConstants.DECRYPTION_KEY)) {
                decryptionCount = repetitionCount;
            }
            if (key.contains(ApprovalConstants.OFFLINE_KEY)) {
                offlineCount = repetitionCount;
            }
            if (key.contains(ApprovalConstants.PRINT_OUT_KEY)) {
                printOutCount = repetitionCount;
            }
            if (key.contains(ApprovalConstants.OUT_KEY)) {
                outCount = repetitionCount;
            }
            if (key.contains(ApprovalConstants.DENSE_KEY)) {
                denseCount = repetitionCount;
            }
            if (key.contains(ApprovalConstants.FILE_PRINT_KEY)) {
                filePrintCount = repetitionCount;
            }
            if (key.contains(ApprovalConstants.READPERM_KEY)) {
                readpermCount = repetitionCount;
            }
            if (key.contains(ApprovalConstants.CANCEL_WATERMARK_KEY)) {
                cancelWatermarkCount = repetitionCount;
            }
        } else {
            // For an empty list, orderStr must be non-null; it is matched against the same keys in
            // the same way as the process key above.
            if (orderStr.contains(ApprovalConstants.DECRYPTION_KEY)) {
                decryptionCount = repetitionCount;
            }
            if (orderStr.contains(ApprovalConstants.OFFLINE_KEY)) {
                offlineCount = repetitionCount;
            }
            if (orderStr.contains(ApprovalConstants.PRINT_OUT_KEY)) {
                printOutCount = repetitionCount;
            }
            if (orderStr.contains(ApprovalConstants.OUT_KEY)) {
                outCount = repetitionCount;
            }
            if (orderStr.contains(ApprovalConstants.DENSE_KEY)) {
                denseCount = repetitionCount;
            }
            if (orderStr.contains(ApprovalConstants.FILE_PRINT_KEY)) {
                filePrintCount = repetitionCount;
            }
            if (orderStr.contains(ApprovalConstants.READPERM_KEY)) {
                readpermCount = repetitionCount;
            }
            if (orderStr.contains(ApprovalConstants.CANCEL_WATERMARK_KEY)) {
                cancelWatermarkCount = repetitionCount;
            }
        }
        // Badges are refreshed once all eight count queries have answered
        if (pendingResponseCount == 8) {
            // Replies one to seven only change the fields, so their counts stay unseen until the
            // eighth reply arrives. If fewer than eight replies come back, the badges and the
            // progress dialog stay as they were.
            pendingResponseCount = 0;
            refreshBadges();
        }
    }
}
