/*
 * Holds the timeout state shared by concrete app locks, which receive Activity lifecycle
 * callbacks. Subclasses supply registration, enabling and password handling.
 */
package com.jalbero.mobileplatform.lockapp;

import android.app.Application;

/**
 * 应用锁的基类: 跟踪各个 Activity 的生命周期, 离开超过超时时间后要求输入锁屏密码
 */
public abstract class AbstractAppLock implements Application.ActivityLifecycleCallbacks {
	/** 超时时间(秒), 用过一次 lockTimeOut 后回到这个值 */
	protected int defaultTimeout = 60;
	/** 本次判断用的超时时间(秒) */
	protected int lockTimeOut = defaultTimeout;
	/** 不加锁的 Activity 类名 */
	protected String[] appLockDisabledActivities;
	/** 下次回到前台时立即加锁 */
	protected boolean immediatelyLock = false;

	/**
	 * Both fields are set, so the next check uses the new timeout at once and keeps it after
	 * lockTimeOut falls back to the default.
	 */
	public void setTimeout(int timeout) {
		defaultTimeout = timeout;
		lockTimeOut = timeout;
	}

	public abstract void register();

	public abstract void unRegister();

	public abstract void enable();

	public abstract void disable();

	public abstract void forcePasswordLock();

	public abstract boolean verifyPassword(String password);

	public abstract boolean setPassword(String password);

	public abstract boolean isPasswordLocked();
}
