/*
 * Routes broadcasts carrying this class's action strings to the single screen it was built around.
 * A receiver wraps either a Fragment or an Activity, and getIntentFilter supplies the filter for
 * registering it. onReceive matches the action string and, for each one, calls a refresh or state
 * method on the host only when the host is of the expected class, reading counts or a remaining
 * offline time from the intent extras.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.MainActivity;
import com.jalbero.mobileplatform.SettingActivity;
import com.jalbero.mobileplatform.aloneApproval.DecodeApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.EntrustApprovalActivity;
import com.jalbero.mobileplatform.approval.fragment.MainApprovalFragment;
import com.jalbero.mobileplatform.util.LogUtils;

public class UpdateReceiver extends BroadcastReceiver {

    //广播标示
    public static String ACTION_UPDATE = "action_update";
    /**
     * Actions are compared with equals in onReceive, so a sender must use exactly these strings
     * for a branch to run.
     */
    public static String ACTION_UPDATE_ApprovalBadge = "action_update_ApprovalBadge";
    public static String ACTION_ONLINE = "action_online";
    public static String ACTION_OFFLINE = "action_offlineModel";
    public static String ACTION_Entrust = "action_Entrust";
    public static String ACTION_ApprovalNum = "action_ApprovalNum";
    public static String ACTION_Environment = "action_Environment";

    //私有属性
    private Fragment fragment;
    /**
     * Only one of fragment and activity is set, depending on the constructor used; the other stays
     * null, and since instanceof is false for null, branches meant for the other kind of host are
     * skipped.
     */
    private Activity activity;

    public UpdateReceiver(Fragment fragment) {
        this.fragment = fragment;
    }

    public UpdateReceiver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new filter on each call holding all seven action strings.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE);
        intentFilter.addAction(ACTION_UPDATE_ApprovalBadge);
        intentFilter.addAction(ACTION_ONLINE);
        intentFilter.addAction(ACTION_OFFLINE);
        intentFilter.addAction(ACTION_Entrust);
        intentFilter.addAction(ACTION_ApprovalNum);
        intentFilter.addAction(ACTION_Environment);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // An intent without an action cannot match any branch, and returning here avoids calling
        // equals on null.
        if (action == null) {
            return;
        }

        if (action.equals(ACTION_UPDATE)) {
            //更新界面中的数据
            if (activity instanceof DecodeApprovalActivity) {
                ((DecodeApprovalActivity) activity).initData();
                // Each receiver refreshes only the one host it wraps, so a DecodeApprovalActivity
                // and a MainApprovalFragment each need their own instance.
                LogUtils.d("---广播", "DecodeApprovalActivity_initData");
            }

            if (fragment instanceof MainApprovalFragment) {
                MainApprovalFragment aloneApprovalFragment = (MainApprovalFragment) fragment;
                //通知主页面进行数据更新
                aloneApprovalFragment.initData();
                LogUtils.d("---广播", "MainApprovalFragment_initData");
            }
        } else if (action.equals(ACTION_UPDATE_ApprovalBadge)) {
            //更新待办数量
            if (fragment instanceof MainApprovalFragment) {
                // Both extras default to 0 when missing, so a broadcast without them passes type 0
                // and count 0 to the badge update.
                int AloneProcessType = intent.getIntExtra("AloneProcessType", 0);
                int aloneProcessTotalNum = intent.getIntExtra("AloneProcessTotalNum", 0);

                MainApprovalFragment mainApprovalFrag = (MainApprovalFragment) fragment;
                mainApprovalFrag.updateAloneApprovalBadge(AloneProcessType, aloneProcessTotalNum);
                LogUtils.d("---广播", "AloneProcessType:" + AloneProcessType + ",aloneProcessTotalNum:" + aloneProcessTotalNum);
            }
        } else if (action.equals(ACTION_OFFLINE)) {
            //处于离线模式
            if (activity instanceof MainActivity) {
                // A missing extra reads as 0 and takes the else branch: for example 0 or -5 exits
                // offline mode, while 60000 stays in it with that remaining time.
                long remainTime = intent.getLongExtra("remainOfflineTime", 0);
                if (remainTime > 0) {
                    //表示处于离线模式
                    ((MainActivity) activity).dealOfflineModel(remainTime);
                } else {
                    //退出离线模式
                    ((MainActivity) activity).exitOfflineModel();
                    LogUtils.d("---广播", "MainActivity_exitOfflineModel");
                }
            }
            if (activity instanceof SettingActivity) {
                // Unlike MainActivity, SettingActivity gets the value as is, including 0, and
                // decides for itself what it means.
                long remainTime = intent.getLongExtra("remainOfflineTime", 0);
                ((SettingActivity) activity).dealOfflineModel(remainTime);
                LogUtils.d("---广播", "SettingActivity_exitOfflineModel");
            }
        } else if (action.equals(ACTION_Entrust)) {

            if (activity instanceof EntrustApprovalActivity) {
                //刷新数据
                ((EntrustApprovalActivity) activity).refreshData();
                LogUtils.d("---广播", "EntrustApprovalActivity_refreshData");
            }

        } else if (action.equals(ACTION_ApprovalNum)) {
            if (activity instanceof MainActivity) {
                // A missing extra gives 0, which is passed straight to the badge.
                int totalNum = intent.getIntExtra("remaintotalNum", 0);
                // 通知主页面进行数据更新
                ((MainActivity) activity).setApprovalBadge(totalNum);
            }
        } else if (action.equals(ACTION_Environment)) {
            // This action carries no extras; it only asks MainActivity to show its environment
            // tip.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).ShowEnvironmentTip();
            }
        }
    }

}
