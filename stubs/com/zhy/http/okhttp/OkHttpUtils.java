/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), not served by Maven Central:
 * the entry point of the request builders used by aloneApproval/net/AloneProcessHttp and
 * PlatformApp. It hands the real work on to okhttp3 (on the class path): the builders make an
 * okhttp3.Request, RequestCall runs it asynchronously on the client given to initClient (or a
 * default OkHttpClient) and delivers the callback on the Android main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpClient sClient;

	/**
	 * 设置所有请求共用的客户端（超时、SSL、认证等由调用方配置）
	 */
	public static synchronized void initClient(OkHttpClient client) {
		sClient = client;
	}

	/**
	 * 请求使用的客户端；未调用 initClient 时使用默认客户端
	 */
	public static synchronized OkHttpClient getOkHttpClient() {
		if (sClient == null) {
			sClient = new OkHttpClient();
		}
		return sClient;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostStringBuilder postString() {
		return new PostStringBuilder();
	}

	public static OtherRequestBuilder put() {
		return new OtherRequestBuilder("PUT");
	}

	public static OtherRequestBuilder delete() {
		return new OtherRequestBuilder("DELETE");
	}
}
