/*
 * Builds one outgoing frame from its public fields. pack writes the 14-byte header and then the
 * body, using ByteBuffer's default big-endian order, so the layout matches what
 * SocketMessageLengthProtocol reads back.
 */
package com.beldano.sdk.bean;

import java.nio.ByteBuffer;

/**
 * Socket消息：打包为 [cmd short][uid int][msgId int][body长度 int][body]，大端。
 * 字段公开并有无参构造，MMKVUtils 用 fastjson 存取列表。
 */
public class SocketMessageProtocol {
    public short cmd;
    public int uid;
    public int msgId;
    public byte[] body;

    public SocketMessageProtocol() {
    }

    public SocketMessageProtocol(short cmd, int uid, byte[] body) {
        // msgId defaults to 0 here.
        this(cmd, uid, 0, body);
    }

    public SocketMessageProtocol(short cmd, int uid, int msgId, byte[] body) {
        this.cmd = cmd;
        this.uid = uid;
        this.msgId = msgId;
        this.body = body;
    }

    public int getMsgId() {
        return msgId;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] pack() {
        // A null body is sent as an empty one: the length field becomes 0 and the frame is exactly
        // 14 bytes. For example, a 5-byte body gives a 19-byte array.
        byte[] data = body == null ? new byte[0] : body;
        ByteBuffer buffer = ByteBuffer.allocate(14 + data.length);
        buffer.putShort(cmd).putInt(uid).putInt(msgId).putInt(data.length).put(data);
        return buffer.array();
    }
}
