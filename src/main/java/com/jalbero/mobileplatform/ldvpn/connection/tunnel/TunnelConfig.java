/*
 * One is built per gateway agent by ConfigResolver.load. Its address is both the key that
 * destinations are matched against and the server that TunnelConnection connects to.
 */
package com.jalbero.mobileplatform.ldvpn.connection.tunnel;

import com.jalbero.mobileplatform.ldvpn.connection.ConnectionConfig;

import java.net.InetSocketAddress;

/**
 * 网关隧道配置：ServerAddress 为网关代理地址，发往它的连接直接经隧道转发。
 */
public class TunnelConfig extends ConnectionConfig {

	public TunnelConfig(InetSocketAddress serverAddress) {
		ServerAddress = serverAddress;
	}
}
