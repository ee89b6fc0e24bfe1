/*
 * Parses an absolute web address with java.net.URI and keeps its raw path in a field that callers
 * can replace. toString then rebuilds the address from the stored scheme, authority, port and
 * query plus the current path, so only the path changes.
 */
package com.jalbero.mobileplatform.browser;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 网址解析: 拆出协议、主机、端口和路径，路径可替换后重新组成网址
 */
public class WebAddress {
	private final URI uri;
	private String path;

	public WebAddress(String address) throws URISyntaxException {
		uri = new URI(address.trim());
		// Relative addresses are rejected, and so is anything else with no scheme or no
		// server-based host, such as "mailto:x".
		if (uri.getScheme() == null || uri.getHost() == null) {
			throw new URISyntaxException(address, "不是有效的网址");
		}
		path = uri.getRawPath() == null ? "" : uri.getRawPath();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		String port = uri.getPort() == -1 ? "" : ":" + uri.getPort();
		String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
		return uri.getScheme() + "://" + uri.getRawAuthority().replaceFirst(":\\d+$", "") + port + path + query;
	}
}
