/*
 * Settings for one long connection, filled in through the Builder: server address, msgId
 * extractor, frame reader and heartbeat interval. build() returns the very object the Builder
 * writes into, so setters called after build() still change it. Fields never set stay null or 0,
 * and ConnectionManagerImpl uses the address, reader and msgId factory without null checks, so all
 * three must be set before connecting.
 */
package com.beldano.sdk.socket.config;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;

/**
 * 长连接配置
 */
public class SocketOptions {
    private SocketAddress socketAddress;
    private MsgIdFactory msgIdFactory;
    private SocketMessageLengthProtocol readerProtocol;
    /**
     * ConnectionManagerImpl uses this both as the delay before the first heartbeat and as the
     * period between heartbeats, so it must be set before startHeartBeat.
     */
    private long heartbeatFreq;

    public SocketAddress getSocketAddress() {
        return socketAddress;
    }

    public MsgIdFactory getMsgIdFactory() {
        return msgIdFactory;
    }

    public SocketMessageLengthProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public long getHeartbeatFreq() {
        return heartbeatFreq;
    }

    public static class Builder {
        /**
         * One SocketOptions instance per Builder; every setter writes straight into it.
         */
        private final SocketOptions options = new SocketOptions();

        public Builder setSocketAddress(SocketAddress socketAddress) {
            options.socketAddress = socketAddress;
            return this;
        }

        public Builder setMsgIDFactory(MsgIdFactory msgIdFactory) {
            options.msgIdFactory = msgIdFactory;
            return this;
        }

        public Builder setReaderProtocol(SocketMessageLengthProtocol readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        /**
         * 心跳间隔，毫秒
         */
        public Builder setHeartbeatFreq(long heartbeatFreq) {
            options.heartbeatFreq = heartbeatFreq;
            return this;
        }

        public SocketOptions build() {
            return options;
        }
    }
}
