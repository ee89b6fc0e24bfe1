/*
 * On each ACTION_TIME_TICK broadcast, which the system sends once a minute, this receiver fetches
 * a network timestamp and hands it to FileUtils.checkOfflineTime for the offline-time check.
 * Callers register it at runtime with the filter from getIntentFilter. The context given to the
 * constructor is held only through a SoftReference. That context, not the one passed to onReceive,
 * is what the asynchronous callbacks hand to checkOfflineTime.
 */
package com.jalbero.mobileplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;


import java.lang.ref.SoftReference;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 授权离线时间的广播接收者
 */

public class TimeTickReceiver extends BroadcastReceiver {
    private SoftReference<Context> contextRef;

    public TimeTickReceiver(Context context) {
        contextRef = new SoftReference<>(context);
    }

    /**
     * The filter matches only the minute tick, so onReceive runs at most once per minute while the
     * receiver is registered.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_TIME_TICK);
        return iFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_TIME_TICK)) {
            // 网络时间的地址: config 中的 TimeUrl，未设置时为默认地址
            String timeUrl = context.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .getString("TimeUrl", "https://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp");
            // The request runs asynchronously, so onReceive returns before either callback fires.
            // onError passes a null time, the same value onResponse passes when the reply has no
            // "t".
            OkHttpUtils.get().url(timeUrl)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            FileUtils.checkOfflineTime(contextRef.get(), null);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.debug("---beijing-time", "response: " + response);
                            try {
                                // The reply must be an object whose "data" field is itself JSON
                                // holding an optional "t", e.g. {"data":{"t":"123"}} gives t =
                                // "123". If "data" is missing or unparsable, the exception is
                                // printed and checkOfflineTime is skipped for this tick.
                                JSONObject jsonObject = new JSONObject(response);
                                String data = jsonObject.getString("data");
                                jsonObject = new JSONObject(data);
                                String t = null;
                                if (jsonObject.has("t")) {
                                    t = jsonObject.getString("t");
                                }
                                FileUtils.checkOfflineTime(contextRef.get(), t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        onTickDone();
    }

    private void onTickDone() {
    }
}
