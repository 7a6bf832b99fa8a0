/*
 * Holds one received frame as separate header and body arrays, exactly as they were read.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.util.SocketUtils;

/**
 * 读到的一帧数据：消息头与消息体
 */
public class SocketReadData {
    private final byte[] headerData;
    private final byte[] bodyBytes;

    public SocketReadData(byte[] headerData, byte[] bodyBytes) {
        this.headerData = headerData;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeaderData() {
        return headerData;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    /**
     * Passes header and body, in that order, to SocketUtils.concatBytes to get the frame's full
     * bytes back as one array.
     */
    public byte[] getOriginDataBytes() {
        return SocketUtils.concatBytes(headerData, bodyBytes);
    }
}
