/*
 * Thread that accepts TCP clients on a local port and, for each, starts a ProxyConnection on its
 * own thread toward a fixed host and port, giving every connection a new XorTransformer. run sets
 * up the listening channel and selector, then loops on accept events until shutdown sets the stop
 * flag and closes them.
 */
package com.jalbero.mobileplatform.proxy;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class ProxyListener extends Thread {

	private ServerSocketChannel serverChannel = null;
	private Selector selector = null;
	private boolean stopped = false;

	private String host;
	private int targetPort;
	// 监听端口
	private int listenPort;
	// 服务器地址
	private InetSocketAddress targetAddress;

	public ProxyListener(String host, int targetPort, int listenPort) {
		// host must be non-null; when it is empty or a port is outside 0..65535, the fields keep
		// their defaults, null and 0.
		if ((host.length() != 0) && (targetPort <= 65535) && (targetPort >= 0) && (listenPort >= 0)
				&& (listenPort <= 65535)) {
			this.host = host;
			this.targetPort = targetPort;
			this.listenPort = listenPort;
		}
	}

	@Override
	public void run() {
		// Thread's own run does nothing here, since this thread has no Runnable target.
		super.run();
		try {
			// 打开并配置 ServerSocketChannel, 用来监听端口
			serverChannel = ServerSocketChannel.open();
			serverChannel.configureBlocking(false);
			targetAddress = new InetSocketAddress(host, targetPort);

			// Binding to a port-only address listens on the wildcard address, that is, every local
			// interface.
			serverChannel.socket().bind(new InetSocketAddress(listenPort));
			selector = Selector.open();
		} catch (IOException e) {
			Log.e("LISTEN_ERROR", "= SocketClientMain : 创建端口：" + listenPort + "监听出错："
					+ e.getMessage());
			// Setup failures end the thread after logging, so the accept loop below never starts.
			this.interrupt();
			return;
		}

		SocketChannel client = null;
		ProxyConnection connection;
		try {
			serverChannel.register(selector, SelectionKey.OP_ACCEPT);
			Log.d("PROXY", "= " + listenPort + "proxy server start ...");
			while (!stopped && (selector.select() > 0)) {
				for (SelectionKey key : selector.selectedKeys()) {
					selector.selectedKeys().remove(key);
					client = null;
					try {
						if (key.isAcceptable()) {
							Log.d("PROXY", "= one connection");
							ServerSocketChannel server = (ServerSocketChannel) key.channel();
							client = server.accept();
							Log.d("PROXY", "connection address:"
									+ client.socket().getRemoteSocketAddress().toString());
							client.configureBlocking(false);
							// ProxyConnection opens the outbound connection in its constructor, so
							// a connect error lands in the catch below, which closes the accepted
							// client.
							connection = new ProxyConnection(client, targetAddress);
							connection.setTransformer(new XorTransformer());
							new Thread(connection).start();
						}
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("ACCEPT_ERROR", "= 接受客户请求 SelectionKey出错：" + e.getMessage());
						if (client != null) {
							client.close();
						}
					}
				}
			}
		} catch (IOException e) {
			Log.e("PROXY_ERROR", "= 端口：" + listenPort + "代理信息出错：" + e.getMessage());
			e.printStackTrace();
			this.interrupt();
		}
	}

	/**
	 * Call only after run has opened the channel and selector, since both start as null; closing
	 * the selector also wakes a select call blocked in run.
	 */
	public void shutdown() {
		stopped = true;
		if (serverChannel.isOpen()) {
			try {
				serverChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (selector.isOpen()) {
			try {
				selector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.interrupt();
	}
}
