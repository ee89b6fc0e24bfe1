package com.jalbero.mobileplatform;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 连接配置：服务器按 IP 访问、使用自签名证书，客户端信任所有证书和主机名
 */
public class SSLSocketClient {

	/**
	 * 获取信任所有证书的 SSLSocketFactory
	 */
	public static SSLSocketFactory getSSLSocketFactory() {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, getTrustManager(), new SecureRandom());
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 不校验证书的 TrustManager
	 */
	private static TrustManager[] getTrustManager() {
		return new TrustManager[]{getX509TrustManager()};
	}

	/**
	 * 不校验证书的 X509TrustManager (OkHttp 在 JDK 9 以上需要与 SSLSocketFactory 一起给出)
	 */
	public static X509TrustManager getX509TrustManager() {
		return new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[]{};
			}
		};
	}

	/**
	 * 不校验主机名的 HostnameVerifier
	 */
	public static HostnameVerifier getHostnameVerifier() {
		return new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		};
	}
}
