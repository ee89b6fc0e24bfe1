/*
 * Starts LongRunningService each time this broadcast arrives; starting a service that is already
 * running sends it another start command and does not create a second instance.
 */
package com.jalbero.mobileplatform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时器广播：LongRunningService 设置的闹钟到时后，重新启动轮询服务
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, LongRunningService.class);
        context.startService(i);
    }
}
