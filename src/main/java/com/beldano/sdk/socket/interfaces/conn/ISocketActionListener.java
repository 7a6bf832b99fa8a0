package com.beldano.sdk.socket.interfaces.conn;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;

/**
 * socket行为监听，回调在连接的读线程上
 */
public interface ISocketActionListener {

    void onSocketConnSuccess(SocketAddress socketAddress);

    void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect);

    void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect);

    void onSocketResponse(SocketAddress socketAddress, SocketReadData socketResponsePacket);
}
