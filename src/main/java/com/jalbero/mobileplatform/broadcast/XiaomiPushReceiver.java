/*
 * Receives callbacks from the push SDK's PushMessageReceiver. Pass-through messages, notification
 * arrivals and notification clicks are only logged. Command results are logged, with a success or
 * failure line for registration. A successful registration result takes the token from the first
 * command argument and sends it, with platformConfig.username, to BusinessUtil.updateDeviceToken.
 */
package com.jalbero.mobileplatform.broadcast;

import android.content.Context;
import android.util.Log;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // 此处可以解析自定义的内容
        Log.e("---小米推送广播", "onReceivePassThroughMessage is called. " + message.toString());
    }

    /**
     * 点击消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 此处可以解析自定义的内容
        Log.e("---小米推送广播", "onNotificationMessageClicked is called. " + message.toString());
    }

    /**
     * 到达消息通知
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // 此处可以解析自定义的内容
        Log.e("---小米推送广播", "onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.e("---小米推送广播", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // For register commands, log stays empty and the outcome is printed instead. For any other
        // command, log holds the SDK's reason text, which the final line prints.
        String log = "";
        if ("register".equals(command)) {
            // A result code of 0 is treated as success, and any other value as failure.
            if (message.getResultCode() == 0L) {
                System.out.println("---小米推送注册成功");
            } else {
                System.out.println("---小米推送注册失败");
            }
        }
        else{
            log = message.getReason();
        }
        Log.e("---小米推送广播", "onCommandResult log :" + log);
    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        Log.e("---小米推送广播", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                List<String> arguments = message.getCommandArguments();
                // After a successful register command, the first argument is taken as the device
                // token.
                String token = arguments.get(0);
                Logger.debug("---小米推送token：" + token);
                BusinessUtil.getInstance(context).updateDeviceToken(platformConfig.username, token);
            } else {
                System.out.println("onReceiveRegisterResult失败");
            }
        }

    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        // The permissions the SDK asks for are written as one space-separated string.
        Log.e("---小米推送广播", "onRequirePermissions is called. " + "need permission" + arrayToString(permissions));
    }

    /**
     * Each entry is followed by one space after a leading space. For example, {"a","b"} gives " a
     * b ", and an empty array gives " ".
     */
    public String arrayToString(String[] list) {
        String str = " ";
        for (String s : list) {
            str += s + " ";
        }
        return str;
    }
}
