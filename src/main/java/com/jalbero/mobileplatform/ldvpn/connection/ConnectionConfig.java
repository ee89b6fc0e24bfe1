package com.jalbero.mobileplatform.ldvpn.connection;

import com.jalbero.mobileplatform.ldvpn.tunnel.Config;

/**
 * 连接配置，ServerAddress 为要连接的网关代理地址。
 */
public abstract class ConnectionConfig extends Config {
}
