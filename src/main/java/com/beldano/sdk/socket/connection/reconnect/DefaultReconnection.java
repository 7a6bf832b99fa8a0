package com.beldano.sdk.socket.connection.reconnect;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.LogTool;

import java.util.concurrent.TimeUnit;

/**
 * 连接失败或断开（非主动断开）后，隔一段时间重连，直到连上或被 detach
 */
public class DefaultReconnection extends AbsReconnection {

    private static final long RECONNECT_DELAY = 5 * 1000L;

    private volatile boolean isReconnecting;

    @Override
    public boolean isReconnecting() {
        return isReconnecting;
    }

    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
        isReconnecting = false;
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect) {
        reconnect(isNeedReconnect);
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect) {
        reconnect(isNeedReconnect);
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, SocketReadData socketResponsePacket) {
    }

    private void reconnect(boolean isNeedReconnect) {
        if (!isNeedReconnect || isDetach) {
            return;
        }
        isReconnecting = true;
        LogTool.w("aw_socket", RECONNECT_DELAY + "ms后重连");
        AppExecutors.getInstance().scheduledExecutor().schedule(() -> {
            synchronized (this) {
                if (!isDetach) {
                    connectionManager.connect();
                }
            }
        }, RECONNECT_DELAY, TimeUnit.MILLISECONDS);
    }
}
