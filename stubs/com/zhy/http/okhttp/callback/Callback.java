/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), not served by Maven Central:
 * the result callback of RequestCall.execute. parseNetworkResponse runs on the okhttp3 worker
 * thread; onError and onResponse run on the Android main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
	/** 把 2xx 响应转换为结果（在网络线程执行） */
	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	/** 请求失败（主线程） */
	public abstract void onError(Call call, Exception e, int id);

	/** 请求成功（主线程） */
	public abstract void onResponse(T response, int id);
}
