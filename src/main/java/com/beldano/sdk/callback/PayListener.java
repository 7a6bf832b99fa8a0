/*
 * Payment outcome callbacks: success and failure carry both order ids and the pay type, while
 * cancel carries only the game's order id.
 */
package com.beldano.sdk.callback;

/**
 * 支付回调
 */
public interface PayListener {
    void onSuccess(String cpOrderId, String sdkOrderId, String payType);

    void onFail(String cpOrderId, String sdkOrderId, String payType, String errMsg);

    void onCancel(String cpOrderId);
}
