/*
 * Runs one selector thread that accepts the connections LocalVpnService redirects here and drives
 * every tunnel registered on the same selector. The VPN thread writes the session map on each
 * outgoing packet, and this thread reads it on accept. The key is the app's source port, which
 * after rewriting is the accepted socket's remote port. Each accepted channel gets a local tunnel
 * and a remote connection, linked as brothers before the connect starts.
 */
package com.jalbero.mobileplatform.ldvpn.core;

import com.jalbero.mobileplatform.ldvpn.tunnel.Tunnel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地 TCP 代理服务器：LocalVpnService 把应用发出的 TCP 包改写后转到这里，
 * 按应用的源端口查出真实目的地址，再由 ConnectionFactory 建立到网关代理的连接并互相转发。
 */
public class TcpProxyServer implements Runnable {

	public boolean Stopped;
	public int Port;

	private Selector m_Selector;
	private ServerSocketChannel m_ServerSocketChannel;
	private Thread m_ServerThread;

	// 源端口 -> 真实目的地址（IP 和端口）
	private final ConcurrentHashMap<Integer, int[]> m_Sessions = new ConcurrentHashMap<Integer, int[]>();

	public TcpProxyServer(int port) throws IOException {
		m_Selector = Selector.open();
		m_ServerSocketChannel = ServerSocketChannel.open();
		m_ServerSocketChannel.configureBlocking(false);
		// Port 0 lets the system pick a free port, and the port actually bound is read back into
		// Port.
		m_ServerSocketChannel.socket().bind(new InetSocketAddress(port));
		m_ServerSocketChannel.register(m_Selector, SelectionKey.OP_ACCEPT);
		Port = m_ServerSocketChannel.socket().getLocalPort();
	}

	public void start() {
		m_ServerThread = new Thread(this);
		m_ServerThread.setName("TcpProxyServerThread");
		m_ServerThread.start();
	}

	public void stop() {
		Stopped = true;
		try {
			// Closing the selector makes the run loop's select or key handling fail. Because
			// Stopped is already true, that failure is not logged.
			m_Selector.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			m_ServerSocketChannel.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addSession(int localPort, int remoteIP, int remotePort) {
		int[] session = m_Sessions.get(localPort);
		// The entry is replaced only when the destination changed, so repeated packets of one
		// connection do not allocate a new array.
		if (session == null || session[0] != remoteIP || session[1] != remotePort) {
			m_Sessions.put(localPort, new int[] { remoteIP, remotePort });
		}
	}

	public int[] getSession(int localPort) {
		return m_Sessions.get(localPort);
	}

	@Override
	public void run() {
		try {
			while (!Stopped) {
				m_Selector.select();
				Iterator<SelectionKey> keys = m_Selector.selectedKeys().iterator();
				while (keys.hasNext()) {
					SelectionKey key = keys.next();
					// The key must be removed from the selected set, or it would be handled again
					// after the next select.
					keys.remove();
					if (!key.isValid()) {
						continue;
					}
					if (key.isAcceptable()) {
						onAccepted();
					} else {
						// Every key except the server's was registered by a Tunnel with itself as
						// the attachment.
						Tunnel tunnel = (Tunnel) key.attachment();
						// Each key is handled for one event per pass, checked in the order
						// connect, read, write.
						if (key.isConnectable()) {
							tunnel.onConnectable();
						} else if (key.isReadable()) {
							tunnel.onReadable(key);
						} else if (key.isWritable()) {
							tunnel.onWritable(key);
						}
					}
				}
			}
		} catch (Exception e) {
			if (!Stopped) {
				LocalVpnService.writeLog("TCP 代理服务器出错: %s", e);
			}
		} finally {
			stop();
		}
	}

	private void onAccepted() {
		Tunnel localTunnel = null;
		try {
			SocketChannel localChannel = m_ServerSocketChannel.accept();
			if (localChannel == null) {
				return;
			}
			// The local tunnel is created before the session lookup so it can be disposed if
			// anything below fails.
			localTunnel = ConnectionFactory.createChannel(localChannel, m_Selector);

			// After rewriting, the accepted socket's remote port is the app's original source
			// port, for example 40000, which is the session key.
			int[] session = m_Sessions.get(localChannel.socket().getPort());
			if (session == null) {
				throw new Exception("找不到连接的目的地址");
			}
			// 交给 ConfigResolver 按地址选择网关代理，故用未解析的地址
			InetSocketAddress destAddress = InetSocketAddress.createUnresolved(
					LocalVpnService.ipToString(session[0]), session[1]);
			Tunnel remoteTunnel = ConnectionFactory.createConnection(destAddress, m_Selector);
			// Brothers are linked both ways before connect, because a finished connect calls
			// onTunnelEstablished, which starts reading on both.
			remoteTunnel.setBrotherTunnel(localTunnel);
			localTunnel.setBrotherTunnel(remoteTunnel);
			remoteTunnel.connect(destAddress);
		} catch (Exception e) {
			LocalVpnService.writeLog("建立转发连接出错: %s", e);
			if (localTunnel != null) {
				// Disposing the local tunnel also disposes its brother if one was linked.
				localTunnel.dispose();
			}
		}
	}
}
