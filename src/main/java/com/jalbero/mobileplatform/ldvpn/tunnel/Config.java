/*
 * Abstract base type holding the server address a tunnel configuration targets.
 */
package com.jalbero.mobileplatform.ldvpn.tunnel;

import java.net.InetSocketAddress;

public abstract class Config {
	public InetSocketAddress ServerAddress;
}
