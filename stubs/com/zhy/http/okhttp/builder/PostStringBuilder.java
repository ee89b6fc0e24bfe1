/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), not served by Maven Central:
 * builder of a POST request whose body is a string of the given media type.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
	private MediaType mediaType;
	private String content;

	public PostStringBuilder mediaType(MediaType mediaType) {
		this.mediaType = mediaType;
		return this;
	}

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	@Override
	public RequestCall build() {
		Request.Builder builder = new Request.Builder().url(url)
				.post(RequestBody.create(mediaType, content));
		appendHeaders(builder);
		return new RequestCall(builder.build());
	}
}
