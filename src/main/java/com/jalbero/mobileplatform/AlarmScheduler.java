/*
 * Schedules and cancels a repeating alarm that starts a given service with a given intent action.
 * Both methods build the same intent and request code 0. That lets cancelService find the
 * PendingIntent the alarm holds, so the two must stay in step.
 */
package com.jalbero.mobileplatform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler {
	public static void startRepeatingService(Context context, int interval, Class<?> serviceCls, String action) {
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, serviceCls);
		alarmIntent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// interval is in seconds, and the first trigger is the current time on the
		// elapsed-realtime clock, a clock type that does not wake the device.
		alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval * 1000, pendingIntent);
	}
	
	public static void cancelService(Context context, Class<?> serviceCls, String action) {
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, serviceCls);
		alarmIntent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);
	}	
}
