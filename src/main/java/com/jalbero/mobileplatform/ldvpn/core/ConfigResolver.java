/*
 * Maps a destination address to a connection config. load rebuilds the agent tunnel configs and
 * the single proxy config under the same lock that findConfig takes, so a lookup never sees a
 * half-loaded set.
 */
package com.jalbero.mobileplatform.ldvpn.core;

import com.jalbero.mobileplatform.appgate.AgentInfo;
import com.jalbero.mobileplatform.ldvpn.connection.ConnectionConfig;
import com.jalbero.mobileplatform.ldvpn.connection.proxy.ProxyConfig;
import com.jalbero.mobileplatform.ldvpn.connection.tunnel.TunnelConfig;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 按目的地址选择连接配置：目的地址就是某个网关代理时经隧道直连它，其余经 ProxyUrl 指定的网关代理。
 */
public class ConfigResolver {

	public static final ConfigResolver instance = new ConfigResolver();

	private final List<TunnelConfig> m_TunnelConfigs = new ArrayList<TunnelConfig>();
	private ProxyConfig m_ProxyConfig;

	/**
	 * 由 LocalVpnService 启动时载入，proxyUrl 形如 http://host:port。
	 */
	public synchronized void load(String proxyUrl, List<AgentInfo> agentList) throws Exception {
		// Previous state is dropped first, so a reload keeps no stale agents. With a null
		// proxyUrl, findConfig returns null for every destination that is not an agent.
		m_TunnelConfigs.clear();
		m_ProxyConfig = null;
		if (agentList != null) {
			for (AgentInfo agent : agentList) {
				// new InetSocketAddress(host, port) resolves the host here, so each agent's IP is
				// fixed at load time.
				m_TunnelConfigs.add(new TunnelConfig(new InetSocketAddress(agent.host, agent.port)));
			}
		}
		if (proxyUrl != null) {
			URI uri = new URI(proxyUrl);
			// A URL without an explicit port gives getPort() -1, which InetSocketAddress rejects,
			// so load throws.
			m_ProxyConfig = new ProxyConfig(new InetSocketAddress(uri.getHost(), uri.getPort()));
		}
	}

	public synchronized ConnectionConfig findConfig(InetSocketAddress destAddress) {
		for (TunnelConfig config : m_TunnelConfigs) {
			InetSocketAddress agent = config.ServerAddress;
			// Compares the agent's resolved IP text with the destination's host string, which
			// holds because TcpProxyServer passes unresolved dotted-IP addresses. An agent whose
			// name did not resolve has a null address and is skipped.
			if (agent.getPort() == destAddress.getPort() && agent.getAddress() != null
					&& agent.getAddress().getHostAddress().equals(destAddress.getHostString())) {
				return config;
			}
		}
		return m_ProxyConfig;
	}
}
