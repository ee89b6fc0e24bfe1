/*
 * Runs a periodic background check of approval-task counts and delegation messages for the
 * logged-in user. Each start command spawns a worker thread that chooses a request by the server
 * version stored in SPUtils: newer servers return one array of typed entries that update the app
 * badge, show delegation notices and set the delegation menu state in PlatformApp, while older
 * ones only fetch a delegation count for approval auditors. The same call then schedules a
 * one-shot alarm six seconds ahead that broadcasts to AlarmReceiver. Bound clients reach the
 * running instance through ServiceBinder.
 */
package com.jalbero.mobileplatform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.util.BadgeIntentService;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LongRunningService extends Service {

    // 定义一个Action
    public static final String BROADCAST_ACTION = "com.jalbero.mobileplatform.broadcast.action.serviceevent";

    // 定义一个广播Intent
    protected final Intent intent = new Intent(LongRunningService.BROADCAST_ACTION);

    /**
     * Set from the worker thread on each start and used there only to reach the application
     * context.
     */
    private PlatformApp mApplication;
    public int notificationId =0;

    @Override
    public IBinder onBind(Intent intent) {

        return new ServiceBinder();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // On Android 8 and later the service enters the foreground with notification id 1212 and
        // leaves it at once with stopForeground(true), which also removes the notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(),"jalbero_id");
            PendingIntent pi ;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }else{
                pi = PendingIntent.getActivity(this, 0, intent, 0);
            }
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.foregroundNoteEx))
                    .setAutoCancel(false)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi);
            startForeground(1212, builder.build());
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Network work runs on a new thread so onStartCommand returns at once; one thread is
        // started per start command.
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("定时器" );
                //判断版本相关内容赋值
                mApplication = (PlatformApp) getApplication();
                final String szVersion = SPUtils.getSZVersion(mApplication.getApplicationContext());//版本信息

                // When CustomUtil.isVersionMeet accepts the stored version for SUPVersion_200630,
                // a single runtime-total request returns an array of entries, each tagged by
                // responseType.
                if (CustomUtil.isVersionMeet(szVersion,IConstant.SUPVersion_200630, null)){
                    //任务统计
                    AloneProcessHttp hh = new AloneProcessHttp(LongRunningService.this);
                    hh.getRuntimeTotal(PlatformApp.userId);
                    hh.setOnTaskCountListen(new AloneProcessHttp.getRuntimeTotalCount() {
                        @Override
                        public void taskCountResult(JSONArray resultArray) {
                            try {
                                // Each entry is parsed in its own try block, so a malformed entry
                                // is skipped without stopping the rest; the responseType checks
                                // are separate ifs and at most one matches a given entry.
                                for (int i = 0; i < resultArray.length(); i++) {
                                    try {
                                    JSONObject job = resultArray.getJSONObject(i);
                                    JSONObject responseBody = new JSONObject();
                                    //获取responseType:hasAuditTask/trusteeMsg/viewTrustMenuType
                                    String responseType = job.getString("responseType");
                                    if (responseType.equals("hasAuditTask")) {
                                        responseBody = job.getJSONObject("responseBody");
                                        //taskCount 待审批任务数量
                                        int taskCount = Integer.parseInt(responseBody.getString("taskCount"));
                                        startService(new Intent(LongRunningService.this, BadgeIntentService.class).putExtra("badgeCount", taskCount));
                                    }
                                    if (responseType.equals("trusteeMsg")) {
                                        responseBody = job.getJSONObject("responseBody");
                                        //count 委托信息的数量
                                        int count = Integer.parseInt(responseBody.getString("count"));
                                        // A notice is shown only for a positive count, formatted
                                        // with the hasEntrusted string.
                                        if (count > 0) {
                                            PlatformApp.showEntrustMsg(String.format(getString(R.string.hasEntrusted), count));
                                        }
                                    }
                                    // The menu entry is evaluated only when the version also
                                    // satisfies SUPVersion_210114.
                                    if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_210114, null)) {
                                        if (responseType.equals("viewTrustMenuType")) {
                                            //viewTrustMenuType 是否显示委托（上下线切换）
                                            //0-不显示，1-显示
                                            String viewTrustMenuType = job.getString("responseBody");
                                            // responseBody is read as a string here: the text
                                            // false sets iEntrustMune to 1 and any other text sets
                                            // it to 0.
                                            if (viewTrustMenuType.equals("false")) {
                                                PlatformApp.iEntrustMune = 1;//显示
                                            } else {
                                                PlatformApp.iEntrustMune = 0;//不显示
                                            }
                                            // When iEntrustMuneTmp differs from iEntrustSwitch it
                                            // is updated to match and ACTION_OFFLINE is broadcast
                                            // locally, so the broadcast fires once per change
                                            // rather than on every poll.
                                            if (PlatformApp.iEntrustMuneTmp != PlatformApp.iEntrustSwitch) {
                                                PlatformApp.iEntrustMuneTmp = PlatformApp.iEntrustSwitch;
                                                LocalBroadcastManager.getInstance(LongRunningService.this).sendBroadcast(new Intent(UpdateReceiver.ACTION_OFFLINE));
                                            }
                                        }
                                    }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    // On older servers non-auditors get no request at all; this return ends only
                    // the worker thread, and the alarm below is still set.
                    if (!PlatformApp.isApprovalAuditor) {
                        System.out.println("---!PlatformApp.isApprovalAuditor");
                        return;
                    }
                    if (PlatformApp.isAloneApproval) {
                        //得到委托信息的数量
                        AloneProcessHttp ah = new AloneProcessHttp(LongRunningService.this);
                        ah.entrustMsgCount(PlatformApp.userId);
                        ah.setOnEntrustMsgCountListen(new AloneProcessHttp.entrustMsgCount() {
                            @Override
                            public void entrustMsgCountResult(int trustCount) {
                                // The older count arrives as an int and, as above, a notice is
                                // shown only when it is above zero.
                                if (trustCount > 0) {
                                    PlatformApp.showEntrustMsg(String.format(getString(R.string.hasEntrusted), trustCount));
                                }
                            }
                        });
                    }
                }
            }
        }).start();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        //定时6s钟
        int delayMs = 6 * 1000;
        long triggerAtTime = SystemClock.elapsedRealtime() +delayMs;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,new Intent(this, AlarmReceiver.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE : 0);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        return super.onStartCommand(intent, flags, startId);
    }

    // 创建一个自定义类Binder对象，作为Activity和Service通信的桥梁
    public class ServiceBinder extends Binder {
        /**
         * Returns the service instance itself, so a bound activity can call its public members
         * directly.
         */
        public LongRunningService getService() {
            // 获取Service对象
            return LongRunningService.this;
        }
    }
}
