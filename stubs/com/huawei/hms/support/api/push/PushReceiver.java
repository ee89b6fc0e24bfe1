/*
 * Stand-in for the Huawei push SDK (com.huawei.hms.support.api.push), not served by Maven
 * Central and not to be had: a plain stand-in. The receiver base the app's HuaweiPushRevicer
 * extends, with the callbacks it overrides (all empty here) and the nested Event type. Without
 * the SDK's push service no push broadcast is ever sent, so onReceive has nothing to hand on.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

	/** 推送事件 */
	public enum Event {
		NOTIFICATION_OPENED,
		NOTIFICATION_CLICK_BTN
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/** 收到推送令牌 */
	public void onToken(Context context, String token) {
	}

	/** 收到推送令牌（带附加信息） */
	public void onToken(Context context, String token, Bundle extras) {
	}

	/** 收到透传消息 */
	public void onPushMsg(Context context, byte[] msg, String token) {
	}

	/** 收到透传消息（带附加信息）；返回是否已处理 */
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	/** 推送连接状态 */
	public void onPushState(Context context, boolean pushState) {
	}

	/** 通知事件 */
	public void onEvent(Context context, Event event, Bundle extras) {
	}
}
