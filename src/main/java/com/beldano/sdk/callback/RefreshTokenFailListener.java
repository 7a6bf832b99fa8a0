/*
 * A single no-argument callback invoked when refreshing the token fails.
 */
package com.beldano.sdk.callback;

/**
 * 刷新token失败回调
 */
public interface RefreshTokenFailListener {
    void onFail();
}
