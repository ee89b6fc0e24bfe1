/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), not served by Maven Central:
 * a callback that hands on the response body as a string (decoded by okhttp3 with the
 * charset of the response's content type, UTF-8 by default).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
	@Override
	public String parseNetworkResponse(Response response, int id) throws Exception {
		return response.body().string();
	}
}
