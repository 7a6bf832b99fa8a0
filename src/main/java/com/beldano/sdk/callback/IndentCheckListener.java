/*
 * Called only when order verification succeeds; this interface has no failure callback.
 */
package com.beldano.sdk.callback;

/**
 * 订单校验回调
 */
public interface IndentCheckListener {
    void onSuccess();
}
