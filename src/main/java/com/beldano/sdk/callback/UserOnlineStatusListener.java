/*
 * Receives the online state as an int, or an error message on failure.
 */
package com.beldano.sdk.callback;

/**
 * 用户在线状态回调
 */
public interface UserOnlineStatusListener {
    void onSuccess(int isOnline);

    void onFail(String msg);
}
