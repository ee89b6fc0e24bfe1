/*
 * Opens a tunnel through an HTTP proxy. After the TCP connect, onConnected sends a CONNECT request
 * for the real destination. afterReceived then checks the first reply and sets
 * m_TunnelEstablished, after which traffic only passes through the two hooks. Until the flag is
 * set, Tunnel.onReadable forwards nothing to the local side.
 */
package com.jalbero.mobileplatform.ldvpn.connection.proxy;

import com.jalbero.mobileplatform.ldvpn.connection.Connection;
import com.jalbero.mobileplatform.ldvpn.tunnel.shadowsocks.WriterHander;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.charset.StandardCharsets;

/**
 * 经网关代理的 HTTP 代理连接：连上后发送 CONNECT 请求，收到 200 应答才开始转发。
 * 代理是网关代理，收发的数据（含握手）都经 WriterHander 异或 0x99。
 */
public class ProxyConnection extends Connection {

	private WriterHander m_WriterHander = new WriterHander();
	private boolean m_TunnelEstablished;

	public ProxyConnection(ProxyConfig config, Selector selector) throws IOException {
		super(config.ServerAddress, selector);
	}

	@Override
	protected void onConnected(ByteBuffer buffer) throws Exception {
		String host = m_DestAddress.getHostString() + ":" + m_DestAddress.getPort();
		String request = "CONNECT " + host + " HTTP/1.1\r\nHost: " + host + "\r\n\r\n";
		buffer.clear();
		buffer.put(request.getBytes(StandardCharsets.US_ASCII));
		buffer.flip();
		// The request goes through the same transform as all later traffic before it is written.
		beforeSend(buffer);
		// If write returns false, the rest is queued, and Tunnel.onWritable starts receiving once
		// it drains.
		if (write(buffer, true)) {
			// 请求已发出，等待代理应答
			beginReceive();
		}
	}

	@Override
	protected boolean isTunnelEstablished() {
		return m_TunnelEstablished;
	}

	@Override
	protected void beforeSend(ByteBuffer buffer) throws Exception {
		m_WriterHander.handle(buffer);
	}

	@Override
	protected void afterReceived(ByteBuffer buffer) throws Exception {
		m_WriterHander.handle(buffer);
		if (m_TunnelEstablished) {
			return;
		}
		// 代理应答：状态行为 HTTP/1.x 200 才算建立，应答头之后的数据照常转发
		String response = new String(buffer.array(), buffer.position(), buffer.remaining(), StandardCharsets.US_ASCII);
		// The status line and the full header must arrive in this single read. A reply split
		// across reads reaches the incomplete-reply exception, and a non-200 status reports only
		// its first line.
		if (!response.matches("^HTTP/1\\.[01] 200(?s).*")) {
			throw new Exception("代理连接失败: " + response.split("\r\n", 2)[0]);
		}
		int headerEnd = response.indexOf("\r\n\r\n");
		if (headerEnd < 0) {
			throw new Exception("代理应答不完整");
		}
		// Skipping past "\r\n\r\n" leaves only the bytes after the header. onReadable forwards
		// them because the tunnel now counts as established.
		buffer.position(buffer.position() + headerEnd + 4);
		m_TunnelEstablished = true;
		onTunnelEstablished();
	}

	@Override
	protected void onDispose() {
	}
}
