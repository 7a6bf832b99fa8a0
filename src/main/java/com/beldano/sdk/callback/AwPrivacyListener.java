/*
 * Tells the caller whether the user agreed to or rejected the privacy terms.
 */
package com.beldano.sdk.callback;

/**
 * 隐私协议回调
 */
public interface AwPrivacyListener {
    void onAgree();

    void onReject();
}
