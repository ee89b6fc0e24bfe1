/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by Maven Central and
 * not to be had: a plain stand-in. The result of a push command (e.g. "register"): command
 * name, its arguments (for register, the first one is the token), result code (0 = success)
 * and the reason of a failure.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
	private final String command;
	private final List<String> commandArguments;
	private final long resultCode;
	private final String reason;

	public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
		this.command = command;
		this.commandArguments = commandArguments;
		this.resultCode = resultCode;
		this.reason = reason;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
				+ "}, commandArguments={" + commandArguments + "}";
	}
}
