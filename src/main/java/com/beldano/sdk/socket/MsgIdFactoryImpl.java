/*
 * Serves as SocketOptions' message-id factory in SocketImpl and derives an id string for a read
 * frame from its header.
 */
package com.beldano.sdk.socket;

import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.config.MsgIdFactory;
import com.beldano.sdk.util.SocketUtils;

/**
 * 根据消息头生成msgId
 */
public class MsgIdFactoryImpl extends MsgIdFactory {

    @Override
    public String getMsgId(SocketReadData originReadData) {

        byte[] mHeaderData = originReadData.getHeaderData();
        String msgId = "";
        // Only a 14-byte header yields an id: bytes 6 to 9 become an int, written in decimal. Any
        // other length, or a null header, gives an empty string.
        if (mHeaderData != null && mHeaderData.length == 14) {
            byte[] msgIdBytes = new byte[4];
            System.arraycopy(mHeaderData, 6, msgIdBytes, 0, msgIdBytes.length);
            msgId = msgId + SocketUtils.byteArrayToInt(msgIdBytes);
        }
        return msgId;
    }
}
