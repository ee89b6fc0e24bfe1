/*
 * A pass-through Tunnel: it counts as established at all times, and its send and receive hooks
 * leave buffers untouched. Data moves between the brother tunnels exactly as read.
 */
package com.jalbero.mobileplatform.ldvpn.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * 普通连接：数据原样转发，连上即可用。既用于本地一侧（代理服务器接受的连接），也用于直连目的地址。
 */
public class SocketConnection extends Connection {

	public SocketConnection(InetSocketAddress serverAddress, Selector selector) throws IOException {
		super(serverAddress, selector);
	}

	public SocketConnection(SocketChannel innerChannel, Selector selector) {
		super(innerChannel, selector);
	}

	@Override
	protected void onConnected(ByteBuffer buffer) throws Exception {
		onTunnelEstablished();
	}

	@Override
	protected boolean isTunnelEstablished() {
		return true;
	}

	@Override
	protected void beforeSend(ByteBuffer buffer) throws Exception {
	}

	@Override
	protected void afterReceived(ByteBuffer buffer) throws Exception {
	}

	@Override
	protected void onDispose() {
	}
}
