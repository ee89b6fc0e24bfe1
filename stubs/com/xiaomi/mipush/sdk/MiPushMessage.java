/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by Maven Central and
 * not to be had: a plain stand-in. A push message; the app only logs it (toString), so it
 * carries its id and content.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
	private final String messageId;
	private final String content;

	public MiPushMessage(String messageId, String content) {
		this.messageId = messageId;
		this.content = content;
	}

	@Override
	public String toString() {
		return "messageId={" + messageId + "}, content={" + content + "}";
	}
}
