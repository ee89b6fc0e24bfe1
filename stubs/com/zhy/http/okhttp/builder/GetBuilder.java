/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), not served by Maven Central:
 * builder of a GET request; addParams adds query parameters to the url (encoded by okhttp3).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public GetBuilder addParams(String key, String val) {
		params.put(key, val);
		return this;
	}

	@Override
	public RequestCall build() {
		HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
		}
		Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
		appendHeaders(builder);
		return new RequestCall(builder.build());
	}
}
