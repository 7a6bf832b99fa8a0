/*
 * Immutable host and port of the long-connection server; toString gives "host:port", which is the
 * form the connection logs print.
 */
package com.beldano.sdk.bean;

/**
 * 长连接地址
 */
public class SocketAddress {
    private final String host;
    private final int port;

    public SocketAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
