/*
 * Keeps one process-wide manager that owns the current app lock. register must run first; the
 * other methods do nothing while no lock exists.
 */
package com.jalbero.mobileplatform.lockapp;

import android.app.Application;
import android.content.Context;

/**
 * 应用锁管理: 持有当前的应用锁 (DefaultAppLock)
 */
public class AppLockManager {
	private static AppLockManager instance;
	private AbstractAppLock currentAppLocker;

	/**
	 * Created lazily; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized AppLockManager getInstance() {
		if (instance == null) {
			instance = new AppLockManager();
		}
		return instance;
	}

	/** 在应用启动时注册应用锁 */
	public void register(Context context) {
		// A repeated register call first unregisters the previous lock, then replaces it with a
		// new one built on the application context.
		if (currentAppLocker != null) {
			currentAppLocker.unRegister();
		}
		currentAppLocker = new DefaultAppLock((Application) context.getApplicationContext());
		currentAppLocker.register();
	}

	public void enableAppLock() {
		if (currentAppLocker != null) {
			currentAppLocker.enable();
		}
	}

	public void disableAppLock() {
		if (currentAppLocker != null) {
			currentAppLocker.disable();
		}
	}

	public void setTimeout(int timeout) {
		if (currentAppLocker != null) {
			currentAppLocker.setTimeout(timeout);
		}
	}

	public AbstractAppLock getCurrentAppLock() {
		return currentAppLocker;
	}
}
