/*
 * Subclasses must return the id in the same decimal-string form that SimpleCallBack uses, or no
 * callback will ever match.
 */
package com.beldano.sdk.socket.config;

import com.beldano.sdk.bean.SocketReadData;

/**
 * 从收到的数据中取出msgId，用于匹配回调
 */
public abstract class MsgIdFactory {

    public abstract String getMsgId(SocketReadData originReadData);
}
