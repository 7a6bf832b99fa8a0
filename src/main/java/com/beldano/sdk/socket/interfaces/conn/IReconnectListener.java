package com.beldano.sdk.socket.interfaces.conn;

/**
 * 重连管理
 */
public interface IReconnectListener {

    void attach(IConnectionManager connectionManager);

    void detach();
}
