/*
 * Receives callbacks from the push SDK's PushReceiver. Events, messages and push-state changes are
 * only logged and then passed to the superclass. Token deliveries, through either overload, go on
 * to BusinessUtil.updateDeviceToken together with platformConfig.username.
 */
package com.jalbero.mobileplatform.broadcast;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.Logger;

public class HuaweiPushRevicer extends PushReceiver {

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        super.onEvent(context, event, bundle);
        Logger.debug("---HuaweiPushR", "onEvent" + event + " Bundle " + bundle);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        // The payload is decoded with the platform's default charset only for the log line. The
        // untouched byte array goes to the superclass, and its return value is passed back to the
        // SDK.
        Logger.debug("---HuaweiPushR",new String(msg) + " Bundle " + bundle);
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        //此处将msg以byte数据类型接收，转换为String类型输出
        Logger.debug("---HuaweiPushR",new String(msg) + " arg2 " + token);
        super.onPushMsg(context, msg, token);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Logger.debug("---HuaweiPushR",pushState+"");
        super.onPushState(context, pushState);
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        super.onToken(context, token, bundle);
        // Both onToken overloads pass the token on, so it reaches the server either way.
        BusinessUtil.getInstance(context).updateDeviceToken(platformConfig.username, token);
    }

    @Override
    public void onToken(Context context, String token) {
        // This is the same forwarding as the Bundle overload, for SDK paths that deliver the token
        // without a Bundle.
        super.onToken(context, token);
        BusinessUtil.getInstance(context).updateDeviceToken(platformConfig.username, token);
    }

}
