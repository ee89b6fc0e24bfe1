/*
 * Base for both ends of a forwarded connection, all driven by the TcpProxyServer selector thread.
 * A remote tunnel registers for connect, onConnectable calls the subclass's onConnected handshake,
 * and onTunnelEstablished starts reads on both brothers. onReadable passes data through
 * afterReceived, then the brother's beforeSend and write. If the brother cannot take it all,
 * reading pauses until the brother's onWritable drains the rest and resumes both. Disposing either
 * side closes the pair.
 */
package com.jalbero.mobileplatform.ldvpn.tunnel;

import com.jalbero.mobileplatform.ldvpn.core.LocalVpnService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * 隧道：一个 SocketChannel 的一端，与另一端（兄弟隧道）成对，在同一个 Selector 上互相转发数据。
 * 本地一侧由代理服务器接受的连接构造（m_ServerEP 为 null），远端一侧由服务器地址构造，
 * 子类在 beforeSend/afterReceived 中变换数据，在 onConnected 中完成握手后调用 onTunnelEstablished。
 */
public abstract class Tunnel {

	// 所有隧道在同一个代理服务器线程里读数据，共用一个读缓冲区（不超过 RawTunnel 的 20000 字节缓冲区）
	private static final ByteBuffer RECV_BUFFER = ByteBuffer.allocate(20000);

	protected InetSocketAddress m_ServerEP;		//远端服务器地址
	protected InetSocketAddress m_DestAddress;	//真实目的地址

	private SocketChannel m_InnerChannel;
	private Selector m_Selector;
	private Tunnel m_BrotherTunnel;
	private ByteBuffer m_SendRemainBuffer;		//未写完的数据，等可写事件再写
	private boolean m_Disposed;

	/**
	 * Opens a non-blocking channel that connect later registers. The accepted-channel constructor
	 * leaves m_ServerEP null.
	 */
	public Tunnel(InetSocketAddress serverAddress, Selector selector) throws IOException {
		SocketChannel innerChannel = SocketChannel.open();
		innerChannel.configureBlocking(false);
		this.m_InnerChannel = innerChannel;
		this.m_Selector = selector;
		this.m_ServerEP = serverAddress;
	}

	public Tunnel(SocketChannel innerChannel, Selector selector) {
		this.m_InnerChannel = innerChannel;
		this.m_Selector = selector;
	}

	protected abstract void onConnected(ByteBuffer buffer) throws Exception;

	protected abstract boolean isTunnelEstablished();

	protected abstract void beforeSend(ByteBuffer buffer) throws Exception;

	protected abstract void afterReceived(ByteBuffer buffer) throws Exception;

	protected abstract void onDispose();

	public void setBrotherTunnel(Tunnel brotherTunnel) {
		m_BrotherTunnel = brotherTunnel;
	}

	/**
	 * 连接远端服务器。socket 先经 VpnService.protect 保护，不再进入 VPN，否则会绕回本地形成回环。
	 */
	public void connect(InetSocketAddress destAddress) throws Exception {
		m_DestAddress = destAddress;
		LocalVpnService service = LocalVpnService.Instance;
		// The socket must be protected before connecting. A stopped service (null Instance) fails
		// the same way.
		if (service == null || !service.protect(m_InnerChannel.socket())) {
			throw new Exception("VPN protect socket failed.");
		}
		// The tunnel is registered as the attachment so the selector thread can dispatch events to
		// it.
		m_InnerChannel.register(m_Selector, SelectionKey.OP_CONNECT, this);
		m_InnerChannel.connect(m_ServerEP);
	}

	protected void beginReceive() throws Exception {
		// A channel from ServerSocketChannel.accept starts in blocking mode, and register rejects
		// blocking channels, so it is switched here.
		if (m_InnerChannel.isBlocking()) {
			m_InnerChannel.configureBlocking(false);
		}
		// Registering again replaces the interest set with read only, which also drops a pending
		// write interest.
		m_InnerChannel.register(m_Selector, SelectionKey.OP_READ, this);
	}

	/**
	 * 写出数据；写不完时把剩余部分暂存（copyRemainData），改为等待可写事件，返回 false。
	 */
	protected boolean write(ByteBuffer buffer, boolean copyRemainData) throws Exception {
		while (buffer.hasRemaining()) {
			// A zero-byte write means the socket's send buffer is full, so the loop stops rather
			// than spinning.
			if (m_InnerChannel.write(buffer) == 0) {
				break;
			}
		}
		if (buffer.hasRemaining()) {
			if (copyRemainData) {
				// The copy matters because the source is usually the shared RECV_BUFFER, which the
				// next read clears. From onWritable the flag is false and the stored buffer itself
				// keeps its position.
				m_SendRemainBuffer = ByteBuffer.allocate(buffer.remaining());
				m_SendRemainBuffer.put(buffer);
				m_SendRemainBuffer.flip();
			}
			// Interest becomes write only, so this tunnel stops reading until the remainder
			// drains.
			m_InnerChannel.register(m_Selector, SelectionKey.OP_WRITE, this);
			return false;
		}
		return true;
	}

	/**
	 * 握手完成：两端开始读数据并互相转发。
	 */
	protected void onTunnelEstablished() throws Exception {
		this.beginReceive();
		// m_BrotherTunnel must already be set, as TcpProxyServer.onAccepted does before connect.
		m_BrotherTunnel.beginReceive();
	}

	public void onConnectable() {
		try {
			// If the connect has not finished, the pair is disposed instead of waiting.
			if (m_InnerChannel.finishConnect()) {
				// The shared buffer is cleared and given to onConnected as scratch space;
				// ProxyConnection builds its CONNECT request in it.
				RECV_BUFFER.clear();
				onConnected(RECV_BUFFER);
			} else {
				dispose();
			}
		} catch (Exception e) {
			LocalVpnService.writeLog("连接 %s 失败: %s", m_ServerEP, e);
			dispose();
		}
	}

	public void onReadable(SelectionKey key) {
		try {
			ByteBuffer buffer = RECV_BUFFER;
			buffer.clear();
			int bytesRead = m_InnerChannel.read(buffer);
			// A read of 0 does nothing. A read of -1 means the peer closed, and the pair is
			// disposed.
			if (bytesRead > 0) {
				buffer.flip();
				afterReceived(buffer);
				// Before establishment, such as while ProxyConnection waits for the proxy's reply,
				// data left after afterReceived is not forwarded.
				if (isTunnelEstablished() && buffer.hasRemaining()) {
					m_BrotherTunnel.beforeSend(buffer);
					// When the brother cannot write everything, this key's interest is set to
					// none. The brother's onWritable calls beginReceive on this tunnel again once
					// it drains.
					if (!m_BrotherTunnel.write(buffer, true)) {
						// 对端写不完，暂停读取，等对端写完再继续
						key.interestOps(0);
					}
				}
			} else if (bytesRead < 0) {
				dispose();
			}
		} catch (Exception e) {
			dispose();
		}
	}

	public void onWritable(SelectionKey key) {
		try {
			// If the remainder still does not fit, it stays stored and write interest stays
			// registered.
			if (write(m_SendRemainBuffer, false)) {
				m_SendRemainBuffer = null;
				this.beginReceive();
				// Before establishment only this side resumes. For example, after
				// ProxyConnection's request drains, it reads the proxy's reply while the local
				// side stays paused.
				if (isTunnelEstablished()) {
					m_BrotherTunnel.beginReceive();
				}
			}
		} catch (Exception e) {
			dispose();
		}
	}

	public void dispose() {
		// The flag stops the recursion when the brother's dispose calls back into this tunnel.
		if (m_Disposed) {
			return;
		}
		m_Disposed = true;
		try {
			// Closing the channel also cancels its selection key, so the selector stops
			// dispatching to this tunnel.
			m_InnerChannel.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		onDispose();
		if (m_BrotherTunnel != null) {
			m_BrotherTunnel.dispose();
		}
	}
}
