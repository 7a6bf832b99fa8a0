package com.beldano.sdk.callback;

/**
 * 实名认证弹窗回调
 */
public interface ShowAuthNameListener {
}
