/*
 * Listens on a local port and forwards each accepted connection to one fixed host. Setup failure
 * logs and ends the thread. Otherwise a select loop accepts clients and gives each one its own
 * ProxyHandle, with a new WriterHander, running on a new thread. stopThread closes the listener
 * and selector to end the loop.
 */
package com.jalbero.mobileplatform.proxy;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class SocketProxy extends Thread {
	
	private String hostIP;	//实际服务主机IP地址
	private int hostPort;	//实际服务主机端口
	private int listenPort;	//代理服务监听端口
	private InetSocketAddress hostAddress;	//实际服务主机地址
	private ServerSocketChannel serverSocketChannel = null;
	private Selector selector = null;
	
	private boolean isStop = false;
	
	/**
	 * If any check fails, the fields keep their defaults: a null host and zero ports.
	 */
	public SocketProxy(String hostIP, int hostPort, int listenPort){
		if(hostIP.length()!=0 && hostPort<=65535 && hostPort>=0 && listenPort>=0 &&
				listenPort<=65535){
			this.hostIP = hostIP;
			this.hostPort = hostPort;
			this.listenPort = listenPort;
		}
	}
	
	@Override
    public void run() {
        super.run();

        try {
            serverSocketChannel = ServerSocketChannel.open();
            serverSocketChannel.configureBlocking(false);
            // Built once and shared by every connection this listener accepts.
            hostAddress = new InetSocketAddress(hostIP, hostPort);
            // Binds on all local interfaces; a listenPort of 0 lets the system choose a free port.
            serverSocketChannel.socket().bind(new InetSocketAddress(listenPort));
            selector = Selector.open();
        } catch (IOException ex) {
            Log.e("LISTEN_ERROR", "= SocketClientMain : 创建端口："+listenPort+"监听出错：" + ex.getMessage());
            // Sets this thread's own interrupt flag, and the return ends the thread.
            this.interrupt();
            return;
        }
        try {
            serverSocketChannel.register(selector, SelectionKey.OP_ACCEPT);
            Log.d("PROXY", "= "+listenPort+"proxy server start ...");
            //select阻塞方式
            while (!isStop && selector.select() > 0) {
                for (SelectionKey selectionKey : selector.selectedKeys()) {
                    selector.selectedKeys().remove(selectionKey);                    
                    SocketChannel acceptChannel = null;
                    try {
                        if (selectionKey.isAcceptable()) {
                        	Log.d("PROXY", "= one connection");
                            acceptChannel = ((ServerSocketChannel) selectionKey.channel()).accept();
                            Log.d("PROXY", "connection address:"+acceptChannel.socket().getRemoteSocketAddress().toString());
                            // Must be non-blocking because ProxyHandle registers the channel with
                            // a selector.
                            acceptChannel.configureBlocking(false);
                            
                            ProxyHandle proxy = new ProxyHandle(acceptChannel, hostAddress);
                            proxy.setHander(new WriterHander());
                            new Thread(proxy).start();
                        }
                    } catch (IOException ex) {
                    	ex.printStackTrace();
                        Log.e("ACCEPT_ERROR", "= 接受客户请求 SelectionKey出错：" + ex.getMessage());
                        // If accept succeeded but setup threw, for example in the ProxyHandle
                        // constructor, the client socket is closed here.
                        if (acceptChannel != null) {
                            try {
                                acceptChannel.close();     //通道关闭
                            } catch (IOException closeEx) {
                                closeEx.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
        	Log.e("PROXY_ERROR", "= 端口："+listenPort+"代理信息出错："+ex.getMessage());
            ex.printStackTrace();
            this.interrupt();
        }
    }
	
	
	/**
	 * Closes the listener and the selector in separate try blocks, so a failure on one does not
	 * skip the other. Running ProxyHandle threads are not touched.
	 */
	public void stopThread(){
		isStop = true;
		try{
			if(serverSocketChannel.isOpen()){
				serverSocketChannel.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		try{
			if(selector.isOpen()){
				selector.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		interrupt();
	}
	
}
