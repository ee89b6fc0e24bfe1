/*
 * Holds a host name and port pair as a plain mutable value with a getter and setter for each;
 * nothing here checks the port range.
 */
package com.jalbero.mobileplatform.policy;

public class ConnectionInfo {

    private int port;
    private String host;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
