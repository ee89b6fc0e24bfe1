/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), not served by Maven Central:
 * a built request ready to run. execute(..) enqueues it on the okhttp3 client of OkHttpUtils
 * (with this call's own timeouts, if set) and delivers the result to the callback on the
 * Android main thread: onResponse with the parsed body for a 2xx answer, onError for a
 * network failure, a non-2xx answer or a body that can't be parsed.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
	// 调用方不设置请求编号，回调中的 id 均为 0
	private static final int ID = 0;

	private final Request request;
	private long connTimeOut;
	private long readTimeOut;
	private long writeTimeOut;

	public RequestCall(Request request) {
		this.request = request;
	}

	/** 连接超时（毫秒） */
	public RequestCall connTimeOut(long connTimeOut) {
		this.connTimeOut = connTimeOut;
		return this;
	}

	/** 读超时（毫秒） */
	public RequestCall readTimeOut(long readTimeOut) {
		this.readTimeOut = readTimeOut;
		return this;
	}

	/** 写超时（毫秒） */
	public RequestCall writeTimeOut(long writeTimeOut) {
		this.writeTimeOut = writeTimeOut;
		return this;
	}

	/**
	 * 异步执行请求，结果在主线程回调
	 */
	public <T> void execute(final Callback<T> callback) {
		OkHttpClient client = OkHttpUtils.getOkHttpClient();
		if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
			OkHttpClient.Builder builder = client.newBuilder();
			if (connTimeOut > 0) {
				builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
			}
			if (readTimeOut > 0) {
				builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
			}
			if (writeTimeOut > 0) {
				builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
			}
			client = builder.build();
		}
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(call, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						sendError(call, new IOException("请求失败，响应码：" + response.code()), callback);
						return;
					}
					final T result = callback.parseNetworkResponse(response, ID);
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, ID);
						}
					});
				} catch (Exception e) {
					sendError(call, e, callback);
				} finally {
					response.close();
				}
			}
		});
	}

	private static void sendError(final Call call, final Exception e, final Callback<?> callback) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, ID);
			}
		});
	}

	private static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
