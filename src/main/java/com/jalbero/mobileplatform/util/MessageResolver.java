package com.jalbero.mobileplatform.util;

import android.content.Context;

import com.jalbero.mobileplatform.PlatformConfig;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.policy.ConnectionInfo;

public class MessageResolver {
	public static String resolveMessage(Context context, int errorCode) {
		String message = "";

		if(0xFF == errorCode && context != null) {
			message = context.getString(R.string.plaintextdoc);
		}
		else {
			if(PlatformConfig.connectionInfos != null) {
				for(ConnectionInfo info : PlatformConfig.connectionInfos) {
					if(info.getPort() == errorCode) {
						message = info.getHost();
						break;
					}
				}
			}
		}
		return message;
	}
}
