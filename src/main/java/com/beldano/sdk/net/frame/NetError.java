/*
 * An exception that carries an int type next to its message; the Throwable constructor copies the
 * cause's message and keeps the cause. exception must not be null there.
 */
package com.beldano.sdk.net.frame;

/**
 * 网络错误：type 1 无连接，0 解析错误，5 其他错误；服务端返回失败时 type 为返回的 code
 */

public class NetError extends Exception {
    private final int type;

    public NetError(Throwable exception, int type) {
        super(exception.getMessage(), exception);
        this.type = type;
    }

    public NetError(String detailMessage, int type) {
        super(detailMessage);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
