/*
 * Pairs a handler with a msgId stored as its decimal string. ConnectionManagerImpl uses that
 * string as the key to match against MsgIdFactory's result for each frame, so, for example, msgId
 * 42 waits for the key "42".
 */
package com.beldano.sdk.socket.callback;

import com.beldano.sdk.bean.SocketReadData;

/**
 * 带msgId的回调，收到同一msgId的回包时调用（在读线程上）
 */
public abstract class SimpleCallBack {
    private final String callbackId;

    public SimpleCallBack(int msgId) {
        this.callbackId = String.valueOf(msgId);
    }

    public String getCallbackId() {
        return callbackId;
    }

    public abstract void onResponse(SocketReadData socketReadData);
}
