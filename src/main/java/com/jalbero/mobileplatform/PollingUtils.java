/*
 * Schedules and cancels a repeating AlarmManager alarm that starts a given Service with a given
 * action. Both methods build the same PendingIntent (same class, action, request code 0 and
 * version-dependent flags), so stopPollingService matches and cancels what startPollingService
 * registered only if the caller passes the same cls and action to both.
 */
package com.jalbero.mobileplatform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * 创建轮询
 *
 */
public class PollingUtils {

    /**
     * 开始轮询服务
     */
    public static void startPollingService(Context ctx, int seconds, Class<?> cls,
                                           String action) {
        // 获取AlarmManager系统服务
        AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // 包装需要启动的Service的Intent
        Intent intent = new Intent(ctx, cls);
        intent.setAction(action);
        // From Android R onward FLAG_IMMUTABLE is used, earlier no flags. The first firing is at
        // the current elapsed time, so immediately, then every seconds * 1000 ms, for example 60
        // gives 60000. ELAPSED_REALTIME does not wake a sleeping device.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ?
                PendingIntent.getService(ctx, 0, intent, 0) :
                PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // 触发的起始时间
        long triggerAtTime = SystemClock.elapsedRealtime();

        // 使用AlarmManger的setRepeating方法设置定期执行的时间间隔（seconds秒）和需要启动的Service
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
                seconds * 1000, pendingIntent);
    }

    /**
     * 停止轮询服务
     */
    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Must mirror the start method's request code and flags, otherwise cancel would find no
        // matching alarm.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ?
                PendingIntent.getService(context, 0, intent, 0) :
                PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // 取消定时任务
        manager.cancel(pendingIntent);
    }
}
