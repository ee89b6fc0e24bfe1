/*
 * Relays one accepted client connection to a remote address, passing every chunk through the
 * XorTransformer in both directions. Each direction has its own selector, buffer and queue: run
 * loops on client reads and writes to the server channel, while ServerReader, started from run on
 * a second thread, loops on server reads and writes to the client. Both threads share the running
 * flag and the channels, and closeOnError stops both loops. setTransformer must be called before
 * run, because every read calls transformer.xor.
 */
package com.jalbero.mobileplatform.proxy;

import android.util.Log;

import com.jalbero.mobileplatform.util.NetConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.Queue;

public class ProxyConnection implements Runnable {

	private SocketChannel clientChannel;
	private Selector clientSelector;
	private ByteBuffer clientBuffer;

	private SocketChannel serverChannel;
	private Selector serverSelector;
	private ByteBuffer serverBuffer;
	private Thread serverThread;

	XorTransformer transformer = null;
	public boolean running = true;

	private Queue<ByteBuffer> toClientQueue = new LinkedList<ByteBuffer>();
	private Queue<ByteBuffer> toServerQueue = new LinkedList<ByteBuffer>();
	private Queue<ByteBuffer> pending = new LinkedList<ByteBuffer>();

	private String endpointDescription;

	public ProxyConnection(SocketChannel clientChannel, InetSocketAddress remote)
			throws IOException {
		this.clientChannel = clientChannel;
		clientBuffer = NetConfig.allocateBuffer();
		clientSelector = Selector.open();

		// If opening or connecting fails, the finally block closes the selector and channel opened
		// so far and the exception reaches the caller; the client channel itself is left for the
		// caller to close.
		boolean opened = false;
		try {
			serverChannel = SocketChannel.open();
			serverChannel.configureBlocking(false);
			serverChannel.connect(remote);
			serverSelector = Selector.open();
			opened = true;
		} finally {
			if (!opened) {
				try { clientSelector.close(); } catch (IOException ignored) {}
				try { if (serverChannel != null) serverChannel.close(); } catch (IOException ignored) {}
			}
		}
		serverBuffer = NetConfig.allocateBuffer();
		// The reader thread is only created here; run starts it once the connection to the remote
		// has finished.
		serverThread = new Thread(new ServerReader());
	}

	public void setTransformer(XorTransformer transformer) {
		this.transformer = transformer;
	}

	@Override
	public void run() {
		int bytesRead = 0;
		// The non-blocking connect begun in the constructor is completed by polling every 50 ms;
		// on failure closeOnError shuts both sides down.
		if (serverChannel.isConnectionPending()) {
			try {
				while (!serverChannel.finishConnect()) {
					Thread.sleep(50);
				}
			} catch (IOException e) {
				closeOnError(new Exception("= 等待建立连接出错:" + e.getMessage()));
			} catch (InterruptedException e) {
				closeOnError(new Exception("= 等待建立连接出错:" + e.getMessage()));
			}
		}
		try {
			serverThread.start();
			endpointDescription = clientChannel.socket().getRemoteSocketAddress() + " -> "
					+ serverChannel.socket().getLocalSocketAddress();
			// The attachment is not read by readFromClient, which writes to the serverChannel
			// field directly.
			clientChannel.register(clientSelector, SelectionKey.OP_READ, serverChannel);
			while (running && (clientSelector.select() > 0)) {
				for (SelectionKey key : clientSelector.selectedKeys()) {
					clientSelector.selectedKeys().remove(key);
					if (key.isReadable()) {
						bytesRead = readFromClient(key);
						// -1 means the client closed its side; throwing sends control to
						// closeOnError, which tears down both directions.
						if (bytesRead == -1) {
							throw new IOException("= 读取失败，客户端可能已经关闭...");
						}
					}
				}
			}
		} catch (Exception e) {
			closeOnError(e);
		} finally {
			// Runs on every exit, including a normal one, so the reader thread is interrupted and
			// both channels are closed.
			try {
				if (serverThread.isAlive()) {
					serverThread.interrupt();
				}
			} catch (Exception e) {
				Log.e("EXIT_ERROR", "= 服务完毕,退出连接出错...");
			} finally {
				try {
					if (clientChannel.isOpen()) {
						clientChannel.close();
					}
					if (serverChannel.isOpen()) {
						serverChannel.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("PROXY", "= 连接断开 " + endpointDescription);
	}

	public class ServerReader implements Runnable {
		@Override
		public void run() {
			int bytesRead = 0;
			try {
				if (serverChannel.isOpen() && serverSelector.isOpen()) {
					serverChannel.register(serverSelector, SelectionKey.OP_READ, clientChannel);
				}
				while (running && (serverSelector.select() > 0) && serverSelector.isOpen()) {
					for (SelectionKey key : serverSelector.selectedKeys()) {
						serverSelector.selectedKeys().remove(key);
						if (key.isValid() && key.isReadable()) {
							bytesRead = readFromServer(key);
							if (bytesRead == -1) {
								throw new IOException("= 读取失败，服务器可能已经关闭...");
							}
						}
					}
				}
			} catch (IOException e) {
				// Clears this thread's interrupt status before closeOnError, which in turn
				// interrupts serverThread, the thread running this code.
				java.lang.Thread.interrupted();
				closeOnError(e);
			}
		}

		public int readFromServer(SelectionKey key) {
			SocketChannel targetChannel = (SocketChannel) key.attachment();
			SocketChannel sourceChannel = (SocketChannel) key.channel();
			int bytesRead = 0;
			if (!targetChannel.isConnected()) {
				return bytesRead;
			}

			serverBuffer.clear();
			try {
				// Reads until the channel has no more data (0) or has ended (-1); that last value
				// is returned, and -1 makes the caller throw.
				for (;;) {
					bytesRead = sourceChannel.read(serverBuffer);
					if (bytesRead > 0) {
						serverBuffer.flip();

						// Each chunk is copied into a fresh buffer before the transform, e.g. a
						// 100-byte read gives limit 100, so the XOR touches the whole backing
						// array but only bytes 0..99 are written.
						ByteBuffer clientTmp = NetConfig.allocateBuffer();
						clientTmp.put(serverBuffer.array(), 0, serverBuffer.limit());
						clientTmp.flip();
						ByteBuffer transformed = transformer.xor(clientTmp);
						toClientQueue.offer(transformed);
						serverBuffer.clear();
						ByteBuffer top = toClientQueue.peek();
						// The channel is non-blocking, so a write may send only part of a buffer;
						// the inner loop repeats until the buffer is empty before it leaves the
						// queue.
						while (top != null) {
							targetChannel.write(top);
							while (top.hasRemaining()) {
								targetChannel.write(top);
							}
							toClientQueue.poll();
							top = toClientQueue.peek();
						}
					} else {
						break;
					}
				}
			} catch (IOException e) {
				if (!targetChannel.isConnected()) {
					return 0;
				} else {
					// After a read error the queued data is still sent where possible, a buffer
					// that fails to write is dropped, and the client channel is closed before both
					// sides are shut down.
					ByteBuffer top = toClientQueue.peek();
					while (top != null) {
						try {
							targetChannel.write(top);
							while (top.hasRemaining()) {
								targetChannel.write(top);
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}

						toClientQueue.poll();
						top = toClientQueue.peek();
					}

					if (toClientQueue.isEmpty()) {
						try {
							if (clientChannel.isConnected()) {
								clientChannel.close();
							}
						} catch (IOException e1) {
							e1.printStackTrace();
							closeOnError(e1);
						}
					}

					closeOnError(e);
				}
			}
			return bytesRead;
		}
	}

	/**
	 * Mirror of readFromServer for the client-to-server direction, run on the thread that runs
	 * this object and using clientBuffer and toServerQueue.
	 */
	public int readFromClient(SelectionKey key) {
		SocketChannel sourceChannel = (SocketChannel) key.channel();
		int bytesRead = 0;
		if (!serverChannel.isConnected()) {
			return bytesRead;
		}

		clientBuffer.clear();
		try {
			for (;;) {
				bytesRead = sourceChannel.read(clientBuffer);
				if (bytesRead > 0) {
					clientBuffer.flip();
					ByteBuffer clientTmp = NetConfig.allocateBuffer();
					clientTmp.put(clientBuffer.array(), 0, clientBuffer.limit());
					clientTmp.flip();
					ByteBuffer transformed = transformer.xor(clientTmp);
					toServerQueue.offer(transformed);
					clientBuffer.clear();
					ByteBuffer top = toServerQueue.peek();
					while (top != null) {
						serverChannel.write(top);
						while (top.hasRemaining()) {
							serverChannel.write(top);
						}
						toServerQueue.poll();
						top = toServerQueue.peek();
					}
				} else {
					break;
				}
			}
		} catch (IOException e) {
			if (!serverChannel.isConnected()) {
				return 0;
			} else {
				ByteBuffer top = toServerQueue.peek();
				while (top != null) {
					try {
						serverChannel.write(top);
						while (top.hasRemaining()) {
							serverChannel.write(top);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					toServerQueue.poll();
					top = toServerQueue.peek();
				}
				if (toServerQueue.isEmpty()) {
					try {
						if (serverChannel.isConnected()) {
							serverChannel.close();
						}
					} catch (IOException e1) {
						closeOnError(e1);
					}
				}
				closeOnError(e);
			}
		}
		return bytesRead;
	}

	/**
	 * Clearing running ends both loops, wakeup releases any thread blocked in select before its
	 * selector closes, and the isOpen checks let repeated calls from either thread skip what is
	 * already closed.
	 */
	public void closeOnError(Exception e) {
		running = false;
		e.printStackTrace();
		try {
			if (serverSelector.isOpen()) {
				serverSelector.wakeup().close();
			}
			if (serverChannel.isOpen()) {
				serverChannel.close();
			}
			if (clientSelector.isOpen()) {
				clientSelector.wakeup().close();
			}
			if (clientChannel.isOpen()) {
				clientChannel.close();
			}
			if (serverThread.isAlive()) {
				serverThread.interrupt();
			}
		} catch (IOException e1) {
			Log.e("EXITERROR", "= 操作异常，关闭连接出错");
			e1.printStackTrace();
		}
	}
}
