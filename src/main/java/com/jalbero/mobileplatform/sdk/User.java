/*
 * Looks up a user name and key for a serial number over a ServiceBinder on a background thread
 * started by the constructor. Two volatile flags publish the result: mValid is set when both
 * values were found, and mIsInit is set when the lookup has finished. Callers should call
 * waitBinder before trusting isValid or the getters. authentication repeats the lookup on the
 * calling thread.
 */
package com.jalbero.mobileplatform.sdk;

import android.content.Context;
import android.os.RemoteException;

import com.jalbero.mobileplatform.ServiceBinder;

public class User {
	private String mUserkey = null;
	private String mUserName = null;
	private String mSerialNumber = null;
	/**
	 * volatile, so threads polling isValid or waitBinder see the writes made by the lookup thread.
	 */
	private volatile Boolean mValid = false;
	private volatile Boolean mIsInit = false;
	ServiceBinder binder = null;
	Context mContext = null;

	
	public User(final Context context, String mSerialNumber) throws RemoteException, InterruptedException {
		mValid = false;
		this.mContext = context;
		binder = new ServiceBinder(context);
		this.mSerialNumber = mSerialNumber;
		// The constructor returns straight away; the lookup finishes on this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					binder.waitConnected();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (binder.isBind()) {
					try {
						mUserName = binder.getUserName(User.this.mSerialNumber);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					try {
						mUserkey = binder.getKey(User.this.mSerialNumber);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					if ((mUserName != null) && (mUserkey != null)) 
						mValid = true;
				}
				// Set even when the binder never binds or a lookup fails, so waitBinder does
				// return in those cases.
				mIsInit = true;
			}
		}).start();
	}
	
	public String getSerialNumber(){
		return mSerialNumber;
	}

	public Boolean isValid() {
		return mValid;
	}

	public String getUserKey() {
		return mUserkey;
	}

	public String getUserName() {
		return mUserName;
	}

	/**
	 * Fetches again synchronously; it can set mValid to true but never back to false, and
	 * RemoteException reaches the caller.
	 */
	public Boolean authentication() throws RemoteException {
		if (binder.isBind()) {
			mUserName = binder.getUserName(mSerialNumber);
			mUserkey = binder.getKey(mSerialNumber);
			if ((mUserName != null) && (mUserkey != null)) {
				mValid = true;
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	protected ServiceBinder getBinder() {
		return binder;
	}
	
	public void waitBinder() throws InterruptedException{
		binder.waitConnected();
		// Waits until the lookup thread has finished, with a 1 ms sleep per pass and no
		// timeout.
		while (!mIsInit) {
			Thread.sleep(1,0);
		}
	}
}
