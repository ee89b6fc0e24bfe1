/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by Maven Central and
 * not to be had: a plain stand-in. The receiver base the app's XiaomiPushReceiver extends, with
 * the callbacks it overrides (all empty here). Without the SDK's push service no push broadcast
 * is ever sent, so onReceive has nothing to hand on.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/** 透传消息到达 */
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	/** 通知消息被点击 */
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	/** 通知消息到达 */
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	/** 命令执行结果 */
	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	/** 注册结果 */
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}

	/** 推送需要的权限未授予 */
	public void onRequirePermissions(Context context, String[] permissions) {
	}
}
