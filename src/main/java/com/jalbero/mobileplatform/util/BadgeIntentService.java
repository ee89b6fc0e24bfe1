/*
 * Background service that sets the launcher icon badge to the count carried in the "badgeCount"
 * extra; as an IntentService it handles each intent on a worker thread, one at a time. It tries
 * the ShortcutBadger library first and, only when that reports failure, falls back by device
 * manufacturer: a broadcast on VIVO, a chain of three attempts on Xiaomi and a launcher
 * content-provider call on HUAWEI, with no fallback for other makers. The Xiaomi and HUAWEI paths
 * name the launcher activity through getLauncherClassName.
 */
package com.jalbero.mobileplatform.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.jalbero.mobileplatform.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeIntentService extends IntentService {
	private NotificationManager mNotificationManager;
	private int notificationId = 0;
	private Context mContext;

	public BadgeIntentService() {
		super("BadgeIntentService");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// A missing extra defaults to 0.
			int badgeCount = intent.getIntExtra("badgeCount", 0);
			boolean success=ShortcutBadger.applyCount(this, badgeCount);
			LogUtils.e("---ShortcutBadger", "设置角标：" + success);
			//如果失败
			if(!success){
				// Manufacturer names are compared ignoring case, so "vivo" and "VIVO" both take
				// this path.
				if (Build.MANUFACTURER.equalsIgnoreCase("VIVO")) {
					Intent vIntent = new Intent(
							"launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
					vIntent.putExtra(
							"packageName",
							this.getPackageName());
					// The class name is taken from the component of the package's launch intent.
					vIntent.putExtra(
							"className",
							this.getPackageManager()
									.getLaunchIntentForPackage(
											this.getPackageName())
									.getComponent().getClassName());
					vIntent.putExtra("notificationNum", badgeCount);
					this.sendBroadcast(vIntent);
				} else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
					setBadgeOfXiaomi(badgeCount);
				}else if(Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")){
					setBadgeNum(badgeCount);
				}
			}
		}
	}

		/**
		 * Three attempts, each run only when the one before throws: reflection on the built
		 * notification's extraNotification object, then reflection on a MiuiNotification instance,
		 * then a broadcast naming this package and launcher class. The outcome is only logged;
		 * nothing is returned to onHandleIntent.
		 */
		private void setBadgeOfXiaomi(int badgeCount) {
			try {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this,(String) null);
				builder.setContentTitle("")
						.setContentText("")
						.setSmallIcon(R.drawable.ic_launcher);

				Notification notification =builder.build();

				// Where Notification has no such field, getDeclaredField throws and control moves
				// to the second attempt.
				Field field = notification.getClass().getDeclaredField("extraNotification");
				Object extraNotification = field.get(notification);
				Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount",int.class);
				method.invoke(extraNotification,badgeCount);
				LogUtils.d("Xiaomi set badge success by way 1");
			}catch (Exception e){
				LogUtils.w("Xiaomi set badge failed, will try way 2", e.toString());
				try{
					Object miuiNotification = Class.forName("android.app.MiuiNotification").newInstance();
					Field field = miuiNotification.getClass().getDeclaredField("messageCount");
					field.setAccessible(true);
					// A count of 0 is sent as empty text and any other count as its decimal
					// string, e.g. 7 becomes "7"; the third attempt formats it the same way.
					field.set(miuiNotification, badgeCount == 0 ? "" : String.valueOf(badgeCount));
					LogUtils.d("Xiaomi set badge success by way 2");
				}catch (Exception e1){
					LogUtils.w("Xiaomi set badge failed, will try way 3", e1.toString());
					try {
						Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
						// The component is written as package name, a slash, then the launcher
						// activity class.
						intent.putExtra("android.intent.extra.update_application_component_name", getPackageName() + "/" + getLauncherClassName());
						intent.putExtra("android.intent.extra.update_application_message_text", badgeCount == 0 ? "" : String.valueOf(badgeCount));
						sendBroadcast(intent);
						LogUtils.d("Xiaomi set badge success by way 3");
					} catch (Exception e2) {
						LogUtils.w("Xiaomi set badge failed", e2.toString());
					}
				}
			}
		}

		
		
		/**
		 * Sends package, launcher class and count in a bundle to the launcher provider's
		 * change_badge method; any exception is shown to the user as a long toast with its message
		 * rather than logged.
		 */
		public void setBadgeNum(int badgeCount) {
		    try {
		        Bundle localBundle = new Bundle();
		        localBundle.putString("package", getPackageName());
		        localBundle.putString("class", getLauncherClassName());
		        localBundle.putInt("badgenumber", badgeCount);
		        this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);
		    } catch (Exception e) {
		    	 Toast.makeText(this, e.getMessage(),Toast.LENGTH_LONG).show();
		    }
		}
		
		
		/**
		 * Resolves the app's MAIN/LAUNCHER activity, first restricted to default-category matches
		 * and, if that finds none, again with no flags.
		 */
		private String getLauncherClassName(){
			PackageManager pm = getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setPackage(getPackageName());
			intent.addCategory("android.intent.category.LAUNCHER");
			ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (info == null) {
				info = pm.resolveActivity(intent, 0);
			}
			return info.activityInfo.name;
		}

		
}
