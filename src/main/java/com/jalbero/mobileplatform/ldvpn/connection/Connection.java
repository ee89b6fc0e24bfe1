/*
 * Base for both the outbound connections and the local-side tunnels. It adds no behaviour and only
 * exposes Tunnel's two constructors: one opens a new channel to a server address, the other wraps
 * an already accepted channel.
 */
package com.jalbero.mobileplatform.ldvpn.connection;

import com.jalbero.mobileplatform.ldvpn.tunnel.Tunnel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * ConnectionFactory 创建的连接：直连、经 HTTP 代理或经网关隧道，转发由 Tunnel 完成。
 */
public abstract class Connection extends Tunnel {

	public Connection(InetSocketAddress serverAddress, Selector selector) throws IOException {
		super(serverAddress, selector);
	}

	public Connection(SocketChannel innerChannel, Selector selector) {
		super(innerChannel, selector);
	}
}
