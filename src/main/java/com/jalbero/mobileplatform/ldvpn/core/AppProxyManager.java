/*
 * Stores this app's package name and excludes that package from the VPN when the builder is set
 * up. The constructor publishes itself through the static Instance field, which LocalVpnService
 * reads. Until one is constructed, no app is excluded.
 */
package com.jalbero.mobileplatform.ldvpn.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;

/**
 * 按应用选择走 VPN 的流量（Android 5.0 起才有）：本应用自己的连接（管理服务器、本地端口转发）不进 VPN。
 */
public class AppProxyManager {

	public static boolean isLollipopOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	public static AppProxyManager Instance;

	private String m_PackageName;

	public AppProxyManager(Context context) {
		m_PackageName = context.getPackageName();
		Instance = this;
	}

	public void setupBuilder(VpnService.Builder builder) throws PackageManager.NameNotFoundException {
		// addDisallowedApplication exists only from API 21, so LocalVpnService checks
		// isLollipopOrAbove before calling this.
		builder.addDisallowedApplication(m_PackageName);
	}
}
