/*
 * Relays bytes in both directions between one accepted client channel and a new channel it
 * connects to the target host. Two threads share the work: run() finishes the connect, starts
 * ServerEvent on serverThread, and then loops on clientSelector carrying client data to the
 * server, while ServerEvent loops on serverSelector carrying server data back. Every chunk read is
 * copied, passed through writerhander, queued, and written out before the next read. The running
 * flag, the two queues and both channels are shared between the threads, and exception() or
 * stopThread() from either side closes everything so both loops end.
 */
package com.jalbero.mobileplatform.proxy;

import android.util.Log;

import com.jalbero.mobileplatform.util.CharsetUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 处理单个代理连接的数据转发
 */
public class ProxyHandle implements Runnable {
	
	// 服务端网络通道
	private SocketChannel serverChannel;
	// 服务端读取缓冲区
	private ByteBuffer serverBuffer;
	// 服务端网络选择器
	private Selector serverSelector;
	// 客户端网络通道
	private SocketChannel clientChannel;
	// 客户端读取缓冲区
	private ByteBuffer clientBuffer;
	// 客户端网络选择器
	private Selector clientSelector;
	
	/**
	 * Set in run() once both sockets exist, as the client's remote address followed by the server
	 * socket's local address; it is read only by the final disconnect log.
	 */
	private String endpointDescription;
	// 实例化一个socket监听服务器端线程
	private Thread serverThread ;
	
	/**
	 * Must be set through setHander before run(), since both read paths call handle on it for
	 * every chunk.
	 */
	WriterHander writerhander = null;
	

	/**
	 * ServerMsg holds transformed server data waiting to go to the client, and ClientMsg holds
	 * client data waiting to go to the server.
	 */
	private Queue<ByteBuffer> ServerMsg = new LinkedList<ByteBuffer>();
	private Queue<ByteBuffer> ClientMsg = new LinkedList<ByteBuffer>();
	private Queue<ByteBuffer> ReminMsg = new LinkedList<ByteBuffer>();
	
	// 线程运行标志
	public boolean running = true;

	/**
	 * The server connect is non-blocking, so it may still be pending when this returns; run()
	 * completes it. If opening the server side throws, the client selector and any opened server
	 * channel are closed before the exception propagates, but the passed-in client channel is left
	 * to the caller.
	 */
	public ProxyHandle(SocketChannel clientChannel, InetSocketAddress hostAddress) throws IOException {
		
		
		this.clientChannel = clientChannel;
		clientBuffer = CharsetUtil.getNewBuffer();
		clientSelector = Selector.open();
		
		// The flag lets the finally block detect a failure without catching and rethrowing the
		// exception.
		boolean opened = false;
		try {
			serverChannel = SocketChannel.open();
			serverChannel.configureBlocking(false);
			serverChannel.connect(hostAddress);
			serverSelector = Selector.open();
			opened = true;
		} finally {
			if (!opened) {
				try { clientSelector.close(); } catch (IOException ignored) {}
				try { if (serverChannel != null) serverChannel.close(); } catch (IOException ignored) {}
			}
		}
		// The read paths copy through array(), so this buffer must be array-backed.
		serverBuffer = CharsetUtil.getNewBuffer();
		
		serverThread = new Thread(new ServerEvent());
	}
	
	/**
	 * Wakes each selector so a thread blocked in select() returns, and then closes it. The server
	 * side is shut down first, then the client side, then serverThread is interrupted. An
	 * IOException on any close skips the steps after it.
	 */
	public void stopThread(){
		
		running = false;
		try{
			
			if(serverSelector.isOpen()){
				serverSelector.wakeup().close();
			}
			if(serverChannel.isOpen())
	            serverChannel.close();
			if(clientSelector.isOpen()){
				clientSelector.wakeup().close();
			}
			if(clientChannel.isOpen())
				clientChannel.close();
			if(serverThread.isAlive())
				serverThread.interrupt();
		}catch(IOException e){
			Log.e("EXITERROR", "= 操作异常，关闭连接出错");
			e.printStackTrace();
		}
	}
	
	
	public void setHander(WriterHander writerhander){
		this.writerhander = writerhander;
	}
	
	/**
	 * Replaces the queues used by both directions; calling it before run() keeps each thread on
	 * one queue.
	 */
	public void setMsgQueue(Queue<ByteBuffer> ServerMsg,Queue<ByteBuffer> ClientMsg,
			Queue<ByteBuffer> ReminMsg){
		this.ServerMsg = ServerMsg;
		this.ClientMsg = ClientMsg;
	    this.ReminMsg = ReminMsg;
	}


	@Override
	public void run() {
		
		// finishConnect is polled every 50 ms; a failure goes through exception(), which clears
		// running and closes both sides.
		if (serverChannel.isConnectionPending()) {
			
			try {
				while (!serverChannel.finishConnect()) {
					Thread.sleep(50);
				}
			} catch (IOException e) {
				exception(new Exception("= 等待建立连接出错:" + e.getMessage()));
			} catch (InterruptedException e) {
				exception(new Exception("= 等待建立连接出错:" + e.getMessage()));
			}
		}
		try {
			
			// Started before the client channel is registered, so server-to-client relaying can
			// begin before any client data arrives.
			serverThread.start();
			
			// 向客户端选择器注册感兴趣事件 - 读事件
			endpointDescription = clientChannel.socket().getRemoteSocketAddress() + " -> " + serverChannel.socket().getLocalSocketAddress(); 
			clientChannel.register(clientSelector, 
					SelectionKey.OP_READ, 
					serverChannel);

			while(running){
				// A zero count, such as after wakeup() from stopThread or exception, ends the loop
				// and leads to the cleanup in finally.
				if (clientSelector.select() > 0)
					for (SelectionKey key : clientSelector.selectedKeys()) {
						clientSelector.selectedKeys().remove(key);
						if (key.isReadable()) {
							// A result of -1 means the client reached end of stream. The throw
							// sends control to exception() and the finally block.
							if(clientRead(key) == -1)
								throw new IOException("= 读取失败，客户端可能已经关闭...");
						}
					}
				else
					break;
			}
		} catch (Exception e) {
			exception(e);
		}finally{
			try{
				if(serverThread.isAlive()){
					serverThread.interrupt();
				}
			}catch(Exception e){
				Log.e("EXIT_ERROR", "= 服务完毕,退出连接出错...");
			}finally{
				try{
					if(clientChannel.isOpen()){
						clientChannel.close();
					}
					if(serverChannel.isOpen()){
						serverChannel.close();
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		Log.e("PROXY", "= 连接断开 "+endpointDescription);
	}
	
	
	
	// 客户端数据读取
		public int clientRead(SelectionKey key) {

			SocketChannel socketChannel = (SocketChannel) key.channel();
			
			if(!serverChannel.isConnected())
				return 0;
			
			((Buffer) clientBuffer).clear();
			int ret = 0;
			try {
				while ((ret = socketChannel.read(clientBuffer)) > 0) {
					// 将缓冲区准备为向外传输数据有二个核心属性:limit()位置,position()位置
					((Buffer) clientBuffer).flip();
					// 将读取到的数据复制到新缓冲区
					ByteBuffer buffer = CharsetUtil.getNewBuffer();
					// Copying from index 0 is valid because clear() reset the position before the
					// read.
					buffer.put(clientBuffer.array(), 0, clientBuffer.limit());
					((Buffer) buffer).flip();
					buffer = this.writerhander.handle(buffer);
					ClientMsg.offer(buffer);
					((Buffer) clientBuffer).clear();
					buffer = ClientMsg.peek();
					while(buffer!=null){
						serverChannel.write(buffer);
						// A non-blocking write may send fewer bytes than remain, even zero, so
						// writing repeats until the buffer is empty.
						while(buffer.hasRemaining()){
							serverChannel.write(buffer);
						}
						ClientMsg.poll();
						buffer = ClientMsg.peek();
					}
				}
			}catch(IOException e){
				// On a read or write error while the server is still connected, queued buffers are
				// flushed as far as possible, and any buffer whose write fails is dropped. The
				// server channel is closed once the queue is empty, and then everything is shut
				// down.
				if(!serverChannel.isConnected()){
					return 0;
				}
				ByteBuffer buffer = ClientMsg.peek();
				while(buffer!=null){
					try{
						serverChannel.write(buffer);
						while(buffer.hasRemaining()){
							serverChannel.write(buffer);
						}
					}catch(IOException e1){
						e1.printStackTrace();
					}
					ClientMsg.poll();
					buffer = ClientMsg.peek();
				}
				if(ClientMsg.isEmpty()){
					try{
						if(serverChannel.isConnected())
							serverChannel.close();
					}catch(IOException e1){
						exception(e1);
					}
				}
				exception(e);
			}
			

			return ret;
		}

		/**
		 * Runs the same shutdown as stopThread and also prints the trace; both threads call it.
		 */
		public void exception(Exception e) {
			running = false;
			e.printStackTrace();
			try{
				if(serverSelector.isOpen()){
					serverSelector.wakeup().close();
				}
				if(serverChannel.isOpen())
		            serverChannel.close();
				if(clientSelector.isOpen()){
					clientSelector.wakeup().close();
				}
				if(clientChannel.isOpen())
					clientChannel.close();
				if(serverThread.isAlive())
					serverThread.interrupt();
			}catch(IOException e1){
				Log.e("EXITERROR", "= 操作异常，关闭连接出错");
				e1.printStackTrace();
			}
		}
		
		/**
		 * Runs on serverThread and mirrors the client loop, reading from the server channel and
		 * writing to the client channel attached to the key.
		 */
		public class ServerEvent implements Runnable{

			@Override
			public void run() {
				
				try {
					if(serverChannel.isOpen() && serverSelector.isOpen()){
						serverChannel.register(serverSelector, 
								SelectionKey.OP_READ, 
								clientChannel);
					}

					while(running){
						// The selector is checked again after select() because the other thread
						// may have closed it in the meantime.
						if (serverSelector.select() > 0 && serverSelector.isOpen()){
							for (SelectionKey key : serverSelector.selectedKeys()) {
								serverSelector.selectedKeys().remove(key);
								// A key becomes invalid if the other thread closed its channel, so
								// such keys are skipped.
								if (key.isValid() && key.isReadable()) {
									if(serverRead(key) == -1)
										throw new IOException("= 读取失败，服务器可能已经关闭...");
								}
							}
						}else break;
					}
				} catch (IOException e) {
					Thread.interrupted();
					exception(e);
				}
			}
			
			// 服务端数据读取
			public int serverRead(SelectionKey key) {

				// The attachment is the client channel given at registration, and the key's own
				// channel is the server channel.
				SocketChannel targetChannel = (SocketChannel) key.attachment();
				SocketChannel sourceChannel = (SocketChannel) key.channel();
				
				if(!targetChannel.isConnected())
					return 0;
				
				((Buffer) serverBuffer).clear();
				int ret = 0;	
				try {
					while (((ret = sourceChannel.read(serverBuffer)) > 0)) {
						// 将缓冲区准备为向外传输数据有二个核心属性:limit()位置,position()位置
						((Buffer) serverBuffer).flip();
						// 将读取到的数据复制到新缓冲区
						ByteBuffer buffer = CharsetUtil.getNewBuffer();
						buffer.put(serverBuffer.array(), 0, serverBuffer.limit());
						((Buffer) buffer).flip();
						
						buffer = writerhander.handle(buffer);
						ServerMsg.offer(buffer);
						((Buffer) serverBuffer).clear();
						buffer = ServerMsg.peek();
						while(buffer!=null){
							targetChannel.write(buffer);
							while(buffer.hasRemaining()){
								targetChannel.write(buffer);
							}
							ServerMsg.poll();
							buffer = ServerMsg.peek();
						}
					}
					
				}catch(IOException e){
					if(!targetChannel.isConnected()){
						return 0;
					}
					ByteBuffer buffer = ServerMsg.peek();
					while(buffer!=null){
						try{
							targetChannel.write(buffer);
							while(buffer.hasRemaining()){
								targetChannel.write(buffer);
							}
						}catch(IOException e1){
							e1.printStackTrace();
						}
						ServerMsg.poll();
						buffer = ServerMsg.peek();
					}
					// Once every pending server buffer has been drained, the client channel is
					// closed.
					if(ServerMsg.isEmpty()){
						try{
							if(clientChannel.isConnected())
								clientChannel.close();
						}catch(IOException e1){
							e1.printStackTrace();
							exception(e1);
						}
					}
					exception(e);
				}
				
				return ret;
			}
		}
}
