/*
 * Binds to the platform's remote service by explicit intent in the constructor, stores the service
 * proxy once onServiceConnected fires, and forwards string calls through it. The bound flag and
 * proxy are guarded by lock: onServiceConnected sets both and calls notifyAll, which releases a
 * thread blocked in waitForBind. Callers construct the client, call waitForBind, check isBound,
 * then use the invoke methods.
 */
package com.jalbero.mobileplatform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class MPServiceClient {
	
	private static final String BIND_ACTION ="com.jalbero.mobileplatform.MPService.BIND_ACTION";

	/**
	 * Null until onServiceConnected assigns the proxy; the invoke methods dereference it, so they
	 * need a completed bind first.
	 */
	RemoteMPService service = null;
	/**
	 * Volatile so isBound sees the value written on the connection callbacks without taking lock.
	 */
	volatile boolean bound=false;
	Intent bindIntent = new Intent();
	Context context;
	private Object lock = new Object();
	boolean autoBind = true;
	
	private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("MainActivity", "onServiceDisconnected....");
			synchronized (lock) {
				bound=false;
			}
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("MainActivity", "onServiceConnected....");
			synchronized (lock) {
				MPServiceClient.this.service = RemoteMPService.Stub.asInterface(service);
				bound=true;
				// 唤醒等待绑定完成的线程
				lock.notifyAll();
			}
		}
	};

	/**
	 * BIND_AUTO_CREATE starts the service if it is not running; a false return from bindService
	 * means no connection callback will follow.
	 */
	public MPServiceClient(Context context) throws InterruptedException {
		this.context = context.getApplicationContext();
		bindIntent.setAction(BIND_ACTION);
		// 绑定服务须为显式 Intent (Android 5.0 起)：指明平台应用的包名
		bindIntent.setPackage("com.jalbero.mobileplatform");
			if(bindIntent!=null&&connection!=null)
				if (!this.context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)) {
					synchronized (lock) {
						lock.notifyAll();
					}
				}
		
	}

	/**
	 * 用户调用方法
	 */
	public String invokeLookup(String action) throws RemoteException {

		if (null != action) {
			return service.submit(action);
		}
		return null;
	}

	public String invokeQuery(String action) throws RemoteException {

		if (null != action) {
			return service.query(action);
		}
		return null;
	}

	public String invokeWithArgs(String param, String key, String value) throws RemoteException {

		if (key != null && value != null && param != null) {
			return service.queryWithArgs(param, key, value);
		}

		return null;
	}

	public String invokeWithArgsAlt(String param, String key, String value) throws RemoteException {

		if (key != null && value != null && param != null) {
			return service.submitWithArgs(param, key, value);
		}

		return null;
	}

	public Boolean isBound() {
		return bound;
	}
	
	/**
	 * Waits at most 6000 ms, and only once: it returns on notifyAll or on timeout without
	 * rechecking bound, so callers should test isBound afterwards.
	 */
	public void waitForBind() throws InterruptedException {
		synchronized (lock) {
			if (!bound) {
				lock.wait(6000L);
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	
}
