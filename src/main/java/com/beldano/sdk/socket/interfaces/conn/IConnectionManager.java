package com.beldano.sdk.socket.interfaces.conn;

import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.callback.SimpleCallBack;

/**
 * 一条长连接
 */
public interface IConnectionManager {

    void connect();

    /**
     * 主动断开，不再重连
     */
    void disconnect();

    /**
     * 未连接时丢弃
     */
    void upBytes(byte[] bytes);

    /**
     * 发送消息，回调在收到同一msgId的回包时调用
     */
    CallBackSender upCallbackMessage(SocketMessageProtocol protocol);

    void startHeartBeat(byte[] heartBeatBytes, HeartBeatChecker checker);

    void subscribeSocketAction(ISocketActionListener listener);

    void unSubscribeSocketAction(ISocketActionListener listener);

    interface CallBackSender {
        void onCallBack(SimpleCallBack callBack);
    }

    interface HeartBeatChecker {
        /**
         * 是否心跳回包
         */
        boolean isHeartBeat(SocketReadData originReadData);
    }
}
