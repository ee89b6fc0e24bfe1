/*
 * Carries only the gateway proxy address that ConfigResolver builds from the proxy URL.
 * ProxyConnection uses it as its server address.
 */
package com.jalbero.mobileplatform.ldvpn.connection.proxy;

import com.jalbero.mobileplatform.ldvpn.connection.ConnectionConfig;

import java.net.InetSocketAddress;

/**
 * HTTP 代理配置：ServerAddress 为网关代理地址（LocalVpnService.ProxyUrl 中的主机和端口）。
 */
public class ProxyConfig extends ConnectionConfig {

	public ProxyConfig(InetSocketAddress serverAddress) {
		ServerAddress = serverAddress;
	}
}
