/*
 * Default socket listener for subclasses to extend: the success, failure and disconnect callbacks
 * keep the global SocketHelper.isConnected flag current, and each response is logged. A subclass
 * that overrides a callback must call super to keep that flag updated.
 */
package com.beldano.sdk.socket.interfaces.conn;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.SocketUtils;

/**
 * <p>
 * 描述：socket行为监听简单实现
 * 重写这个类，可以不同时实现ISocketActionListener中的所有方法
 * 可以只实现自己需要的回调方法
 * </p>
 */

public class SocketActionListener implements ISocketActionListener {

    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
        SocketHelper.isConnected = true;
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect) {
        // Failure and disconnect both clear the flag whatever isNeedReconnect says, so reconnect
        // handling cannot rely on it staying true.
        SocketHelper.isConnected = false;
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect) {
        SocketHelper.isConnected = false;
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, SocketReadData socketResponsePacket) {
        LogTool.v("aw_socket", "收到数据-->" + SocketUtils.protocolByteToLog(socketResponsePacket.getOriginDataBytes()));
    }
}
