/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), not served by Maven Central:
 * the part every request builder shares (url and headers). T is the concrete builder, so that
 * url(..) and headers(..) keep the builder's own type in a call chain.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
	protected String url;
	protected Map<String, String> headers;

	@SuppressWarnings("unchecked")
	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T headers(Map<String, String> headers) {
		this.headers = headers;
		return (T) this;
	}

	/**
	 * 生成 okhttp3 请求；地址无效时抛出 IllegalArgumentException（与 okhttp3 相同）
	 */
	public abstract RequestCall build();

	/**
	 * 把设置的请求头加入 okhttp3 请求
	 */
	protected void appendHeaders(Request.Builder builder) {
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			builder.header(entry.getKey(), entry.getValue());
		}
	}
}
