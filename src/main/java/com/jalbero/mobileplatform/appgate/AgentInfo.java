/*
 * Remote agent host and port plus its assigned local port.
 */
package com.jalbero.mobileplatform.appgate;

public class AgentInfo
{
	public String host;
	public int port;
	public int localPort;
}
