/*
 * Turns numeric status codes and network exception text into localized strings from the app's
 * string resources. getErrorMessage maps each known code to one resource by exact match.
 * translateError rewrites raw exception messages by matching substrings. Both read resources
 * through the passed Context and return their fallback when it is null.
 */
package com.jalbero.mobileplatform;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ErrorMessages {
	/**
	 * 请求/接受包错误状态码
	 */
	public static String getErrorMessage(Context context,int errCode){
		// Fallback for a null context and for any code without a case; for example 0, 11, 12, 13
		// and 216 all return this text.
		String strMsg ="Undefined State";
		// A null context gives a reference whose get() is null, so the whole switch is skipped.
		WeakReference<Object> contextRef = new WeakReference<Object>(context);
		if(contextRef.get()!=null)
		switch(errCode)
		{
			// Positive request and reply states run 1 to 10 and 14 to 21; codes 11 to 13 have no
			// case.
			case 1:
				strMsg = ((Context)contextRef.get()).getString(R.string.successful);
				break;
			case 2:
				strMsg = ((Context)contextRef.get()).getString(R.string.actionExecuFail);
				break;
			case 3:
				strMsg = ((Context)contextRef.get()).getString(R.string.deviceDisabled);
				break;
			case 4:
				strMsg = ((Context)contextRef.get()).getString(R.string.waitingReview);
				break;
			case 5:
				strMsg = ((Context)contextRef.get()).getString(R.string.requestMsgError);
				break;
			case 6:
				strMsg = ((Context)contextRef.get()).getString(R.string.userNameError);
				break;
			case 7:
				strMsg = ((Context)contextRef.get()).getString(R.string.pswError);
				break;
			case 8:
				strMsg = ((Context)contextRef.get()).getString(R.string.equitpmentNotReg);
				break;
			case 9:
				strMsg = ((Context)contextRef.get()).getString(R.string.ApprovalBackout);
				break;
			case 10:
				strMsg = ((Context)contextRef.get()).getString(R.string.areadyApprovaled);
				break;
			case 14:
				strMsg = ((Context)contextRef.get()).getString(R.string.notMobileManage);
				break;
			case 15:
				strMsg = ((Context)contextRef.get()).getString(R.string.notSafeProduct);
				break;
			case 16:
				strMsg = ((Context)contextRef.get()).getString(R.string.useOverTime);
				break;
			case 17:
				strMsg = ((Context)contextRef.get()).getString(R.string.deviceAccountBind);
				break;
			// Negative codes -1 to -5 map to network, receive-timeout, packet and receive
			// messages.
			case -1:
				strMsg = ((Context)contextRef.get()).getString(R.string.netWorkError);
				break;
			case -2:
				strMsg = ((Context)contextRef.get()).getString(R.string.recTimeout);
				break;
			case -3:
				strMsg = ((Context)contextRef.get()).getString(R.string.packetError);
				break;
			case -4:
				strMsg = ((Context)contextRef.get()).getString(R.string.netWorkError2);
				break;
			case -5:
				strMsg = ((Context)contextRef.get()).getString(R.string.recError);
				break;
			case 18:
				strMsg = ((Context)contextRef.get()).getString(R.string.codeLengthError);
				break;
			case 19:
				strMsg = ((Context)contextRef.get()).getString(R.string.codeFormatError);
				break;
			case 20:
				strMsg = ((Context)contextRef.get()).getString(R.string.codeFlowError);
				break;
			case 21:
				strMsg = ((Context)contextRef.get()).getString(R.string.err_password_null);
				break;

			// cloud error
			case 201:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_201);
				break;
			case 202:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_202);
				break;
			case 203:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_203);
				break;
			case 204:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_204);
				break;
			case 205:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_205);
				break;
			case 206:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_206);
				break;
			case 207:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_207);
				break;
			case 208:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_208);
				break;
			case 209:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_209);
				break;
			case 210:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_210);
				break;
			case 211:
				// Code 211 reads data_error rather than a cloud_error_ resource, unlike its
				// neighbours 201 to 215.
				strMsg = ((Context)contextRef.get()).getString(R.string.data_error);
				
				break;
			case 212:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_212);
				break;
			case 213:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_213);
				break;
			case 214:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_214);
				break;
			case 215:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_215);
				break;

			// Five-digit codes are matched exactly, so a nearby value such as 40101 falls to the
			// default.
			case 40100:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_40100);
				break;
			case 40104:
				strMsg = ((Context)contextRef.get()).getString(R.string.cloud_error_40104);
				break;
			default:
				break;
		}
		return strMsg;
	}
	/**
	 * 将网络异常信息转换为可读提示
	 */
	public static String translateError(Context context,String errorMessage){
		// Branches are tried in order and only the first match applies. A null context returns
		// errorMessage unchanged, and errorMessage must be non-null because contains is called on
		// it.
		WeakReference<Object> contextRef = new WeakReference<Object>(context);
		if(contextRef.get()!=null){
			// Only this branch keeps the rest of the original text. For example,
			// "java.net.ConnectException: Failed to connect to host" becomes a space, then the
			// localized failedToConnect text, then " host", after the exception prefix is removed.
			if(errorMessage.contains("Failed to connect to")){
				errorMessage = errorMessage.replace("Failed to connect to",
						((Context)contextRef.get()).getString(R.string.failedToConnect))
						.replace("java.net.ConnectException:", "")
						.replace("java.net.SocketTimeoutException:", "");				
			}
			else if(errorMessage.contains("SocketTimeoutException")){
				// Checked after the "Failed to connect to" branch, so a timeout message that also
				// names the target is handled there instead.
				errorMessage = ((Context)contextRef.get()).getString(R.string.socketTimeoutException);
			}
			else if(errorMessage.contains("ConnectException")){
				errorMessage = ((Context)contextRef.get()).getString(R.string.connectFail);
			}
			else if(errorMessage.contains("Too many follow-up requests")){
				errorMessage = ((Context)contextRef.get()).getString(R.string.failedVerifyUPsw);
			}
			else if(errorMessage.contains("UnknownHostException")||errorMessage.contains("No route to host")){
				// Unknown-host and no-route messages reuse the timeout text rather than a resource
				// of their own.
				errorMessage = ((Context)contextRef.get()).getString(R.string.socketTimeoutException);
			}
		}
		// A message that matches no branch is returned as given.
		return errorMessage;
	}
}
