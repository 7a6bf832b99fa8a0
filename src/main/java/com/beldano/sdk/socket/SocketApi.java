/*
 * Single entry point for the SDK's long connection. options() builds a new ConnectionManagerImpl
 * from the settings, createConnection attaches a DefaultReconnection and starts connecting, and
 * destroyConnection detaches the reconnection, disconnects and drops the manager. options() must
 * come before createConnection and startHeartBeat, which use the manager without a null check;
 * upBytes is the only call that checks for a missing manager, and it drops the bytes in that case.
 */
package com.beldano.sdk.socket;

import android.content.Context;

import com.beldano.sdk.socket.config.SocketOptions;
import com.beldano.sdk.socket.connection.ConnectionManagerImpl;
import com.beldano.sdk.socket.connection.reconnect.AbsReconnection;
import com.beldano.sdk.socket.connection.reconnect.DefaultReconnection;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;

/**
 * 长连接入口：options 建立连接管理，createConnection 开始连接并带上断线重连
 */
public class SocketApi {

    // Api.init 切换域名时替换其中的 sdk-host.example
    public static String SOCKET_HOST = "socket.sdk-host.example";

    private static final SocketApi instance = new SocketApi();

    /**
     * Volatile and read into a local before use in upBytes and destroyConnection, so a concurrent
     * destroy cannot set it to null between the check and the call.
     */
    private volatile IConnectionManager connectionManager;
    private AbsReconnection reconnection;

    public static SocketApi getInstance() {
        return instance;
    }

    public SocketApi options(SocketOptions options) {
        connectionManager = new ConnectionManagerImpl(options);
        return this;
    }

    public void createConnection(Context context) {
        // The reconnection is attached before connect() is called, so it is in place before the
        // reader thread can report any connect result.
        reconnection = new DefaultReconnection();
        reconnection.attach(connectionManager);
        connectionManager.connect();
    }

    public void startHeartBeat(byte[] heartBeatBytes, IConnectionManager.HeartBeatChecker checker) {
        connectionManager.startHeartBeat(heartBeatBytes, checker);
    }

    public IConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public void upBytes(byte[] bytes) {
        IConnectionManager manager = connectionManager;
        if (manager != null) {
            manager.upBytes(bytes);
        }
    }

    public void destroyConnection() {
        // The reconnection is detached first. disconnect() then sets isDisconnect, so any listener
        // still subscribed receives false as the reconnect flag.
        if (reconnection != null) {
            reconnection.detach();
            reconnection = null;
        }
        IConnectionManager manager = connectionManager;
        if (manager != null) {
            manager.disconnect();
        }
        connectionManager = null;
    }
}
