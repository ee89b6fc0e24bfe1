package com.jalbero.mobileplatform.aloneApproval.others;

/**
 * HTTP 请求结果回调
 */
public interface HttpRequestI {

	interface RequestTypeResult {
		/**
		 * @param type   请求类型
		 * @param isSuc  请求是否成功
		 * @param result 返回内容
		 */
		void onHttpRequestResult(String type, boolean isSuc, String result);
	}
}
