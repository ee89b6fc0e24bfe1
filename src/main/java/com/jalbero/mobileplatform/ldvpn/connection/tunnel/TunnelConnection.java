/*
 * Connects straight to a gateway agent and counts as established as soon as TCP connects, so there
 * is no handshake. Every outgoing buffer passes through WriterHander just before it is written,
 * and every incoming buffer right after it is read.
 */
package com.jalbero.mobileplatform.ldvpn.connection.tunnel;

import com.jalbero.mobileplatform.ldvpn.connection.Connection;
import com.jalbero.mobileplatform.ldvpn.tunnel.shadowsocks.WriterHander;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;

/**
 * 网关隧道连接：直接连到网关代理，收发的数据都经 WriterHander 异或 0x99。
 */
public class TunnelConnection extends Connection {

	private WriterHander m_WriterHander = new WriterHander();

	public TunnelConnection(TunnelConfig config, Selector selector) throws IOException {
		super(config.ServerAddress, selector);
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
		m_WriterHander.handle(buffer);
	}

	@Override
	protected void afterReceived(ByteBuffer buffer) throws Exception {
		m_WriterHander.handle(buffer);
	}

	@Override
	protected void onDispose() {
	}
}
