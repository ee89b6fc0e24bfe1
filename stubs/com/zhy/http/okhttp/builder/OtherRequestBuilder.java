/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), not served by Maven Central:
 * builder of a PUT or DELETE request with an optional request body (a DELETE without body
 * sends an empty one, as okhttp3 does).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
	private final String method;
	private RequestBody requestBody;

	public OtherRequestBuilder(String method) {
		this.method = method;
	}

	public OtherRequestBuilder requestBody(RequestBody requestBody) {
		this.requestBody = requestBody;
		return this;
	}

	@Override
	public RequestCall build() {
		Request.Builder builder = new Request.Builder().url(url);
		if (requestBody == null && "DELETE".equals(method)) {
			builder.delete();
		} else {
			builder.method(method, requestBody);
		}
		appendHeaders(builder);
		return new RequestCall(builder.build());
	}
}
