/*
 * Builds the Connection for either an already-open SocketChannel or a new outbound destination,
 * and hands each one the caller's Selector. Destinations still unresolved are looked up through
 * ConfigResolver and become a proxy or tunnel connection. Resolved addresses get a direct socket
 * connection.
 */
package com.jalbero.mobileplatform.ldvpn.core;

import com.jalbero.mobileplatform.ldvpn.connection.Connection;
import com.jalbero.mobileplatform.ldvpn.connection.ConnectionConfig;
import com.jalbero.mobileplatform.ldvpn.connection.SocketConnection;
import com.jalbero.mobileplatform.ldvpn.connection.proxy.ProxyConfig;
import com.jalbero.mobileplatform.ldvpn.connection.proxy.ProxyConnection;
import com.jalbero.mobileplatform.ldvpn.connection.tunnel.TunnelConfig;
import com.jalbero.mobileplatform.ldvpn.connection.tunnel.TunnelConnection;

import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class ConnectionFactory {

	public static Connection createChannel(SocketChannel channel,
			Selector selector) {
		return new SocketConnection(channel, selector);
	}

	public static Connection createConnection(InetSocketAddress destAddress,
			Selector selector) throws Exception {
		// An unresolved hostname picks a config by lookup. A config that is neither ProxyConfig
		// nor TunnelConfig, including null, falls through to the exception.
		if (destAddress.isUnresolved()) {
			ConnectionConfig config = ConfigResolver.instance.findConfig(destAddress);
			if (config instanceof ProxyConfig) {
				return new ProxyConnection((ProxyConfig) config, selector);
			} else if (config instanceof TunnelConfig) {
				return new TunnelConnection((TunnelConfig) config, selector);
			}
			throw new Exception("The config is unknow.");
		} else {
			return new SocketConnection(destAddress, selector);
		}
	}
}
