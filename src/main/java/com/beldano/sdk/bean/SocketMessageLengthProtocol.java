/*
 * Splits frames for the reader: first read a fixed 14-byte header, then take the body length from
 * the int in its last four bytes.
 */
package com.beldano.sdk.bean;

import java.nio.ByteBuffer;

/**
 * 读取协议：14字节消息头 [cmd short][uid int][msgId int][body长度 int]，大端
 */
public class SocketMessageLengthProtocol {

    public int getHeaderLength() {
        return 14;
    }

    public int getBodyLength(byte[] header) {
        return ByteBuffer.wrap(header, 10, 4).getInt();
    }
}
