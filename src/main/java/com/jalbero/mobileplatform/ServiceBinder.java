/*
 * Binds to the platform service by action and package name and passes calls through to its
 * IMPservice interface. The constructor starts the bind. onServiceConnected stores the binder and
 * wakes any thread waiting on lock. Callers should call waitConnected and then check isBind before
 * using the pass-through methods, because these call mBinder, which stays null until the
 * connection arrives. Each pass-through method returns false or null without calling the service
 * when an argument is null.
 */
package com.jalbero.mobileplatform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class ServiceBinder {

	IMPservice mBinder = null;
	/**
	 * Written from the connection callbacks and read by isBind without the lock, so volatile keeps
	 * the latest value visible to the waiting thread.
	 */
	volatile boolean mIsBind = false;
	Intent intent = new Intent();
	Context mContext;
	private Object lock = new Object();
	boolean signl = true;
	public ServiceBinder(Context mcontext) throws InterruptedException {
		// Binds with the application context so the binding does not depend on the lifetime of the
		// caller's activity.
		mContext = mcontext.getApplicationContext();
		intent.setAction("com.jalbero.mobileplatform.MPService.BIND_ACTION");
		// 绑定服务须为显式 Intent (Android 5.0 起)：指明平台应用的包名
		intent.setPackage("com.jalbero.mobileplatform");
		if (intent != null && mConn != null) {
			if (!mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE)) {
				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}
	}

	private ServiceConnection mConn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			mIsBind = false;
			Log.i("MainActivity", "onServiceDisconnected....");
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = IMPservice.Stub.asInterface(service);
			Log.i("MainActivity", "onServiceConnected....");
			synchronized (lock) {
				mIsBind = true;
				lock.notifyAll();
			}
		}
	};

	public boolean login(String userName) throws RemoteException {
		if (null != userName) {
			return mBinder.login(userName);
		} else {
			return false;
		}
	}

	public String getUserName(String taskId) throws RemoteException {
		if (null != taskId) {
			return mBinder.getUserName(taskId);
		} else {
			return null;
		}
	}

	public String getKey(String taskId) throws RemoteException {
		if (null != taskId) {
			return mBinder.getKey(taskId);
		} else {
			return null;
		}
	}

	public String getFsKey(String taskId, String serverFile, String serverPath)
			throws RemoteException {
		if (null != serverFile && null != serverPath && null != taskId) {
			return mBinder.getFsKey(taskId, serverFile, serverPath);
		} else {
			return null;
		}
	}

	public String getFsPath(String taskId, String serverFile, String serverPath)
			throws RemoteException {
		if (null != serverFile && null != serverPath && null != taskId) {
			return mBinder.getFsPath(taskId, serverFile, serverPath);
		} else {
			return null;
		}
	}

	public Boolean isBind() {
		return mIsBind;
	}

	/**
	 * Sets mConn to null after unbinding, so a second call does nothing and this instance cannot
	 * bind again.
	 */
	public void unbind() {
		if (mConn != null) {
			mContext.unbindService(mConn);
			mConn = null;
			mIsBind = false;
		}
	}

	/**
	 * Returns at once if already bound. Otherwise it waits at most 6000 ms and returns without an
	 * error on timeout, so callers must check isBind afterwards.
	 */
	public void waitConnected() throws InterruptedException {
		synchronized (lock) {
			if (!mIsBind)
				lock.wait(6000);
		}

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
