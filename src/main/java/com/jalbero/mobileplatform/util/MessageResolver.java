/*
 * Turns a code into text: 0xFF with a non-null context gives a string resource, otherwise the host
 * of the first configured ConnectionInfo whose port equals the code, and no match gives "".
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;

import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.policy.ConnectionInfo;

public class MessageResolver {
	public static String resolveMessage(Context context, int errorCode) {
		String message = "";

		if(0xFF == errorCode && context != null) {
			message = context.getString(R.string.plaintextdoc);
		}
		else {
			if(platformConfig.connectionInfos != null) {
				for(ConnectionInfo info : platformConfig.connectionInfos) {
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
