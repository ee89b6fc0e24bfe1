/*
 * Builds TLS settings that rely on the platform's default trust store and hostname check.
 * getSSLSocketFactory initializes a TLS SSLContext with the trust manager from
 * getX509TrustManager, which callers can also pass alongside the factory. getHostnameVerifier
 * returns the default HttpsURLConnection verifier. Any setup failure is rethrown unchecked as a
 * RuntimeException.
 */
package com.jalbero.mobileplatform;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 连接配置：服务器证书由系统信任的证书校验，主机名须与证书相符
 */
public class SSLSocketClient {

	/**
	 * 获取按系统信任的证书校验服务器的 SSLSocketFactory
	 */
	public static SSLSocketFactory getSSLSocketFactory() {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// A null key manager array means no client certificate is presented.
			sslContext.init(null, getTrustManager(), new SecureRandom());
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 系统默认的 TrustManager
	 */
	private static TrustManager[] getTrustManager() {
		return new TrustManager[]{getX509TrustManager()};
	}

	/**
	 * 系统默认的 X509TrustManager (OkHttp 在 JDK 9 以上需要与 SSLSocketFactory 一起给出)
	 */
	public static X509TrustManager getX509TrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates.
			factory.init((KeyStore) null);
			// Only the first trust manager the factory returns is used, cast to X509TrustManager.
			return (X509TrustManager) factory.getTrustManagers()[0];
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 系统默认的 HostnameVerifier：主机名须与证书相符
	 */
	public static HostnameVerifier getHostnameVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
}
