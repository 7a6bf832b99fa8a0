/*
 * A single no-argument callback for the end of the payment flow.
 */
package com.beldano.sdk.callback;

/**
 * 支付流程结束回调
 */
public interface PayFinishListener {
    void onFinish();
}
