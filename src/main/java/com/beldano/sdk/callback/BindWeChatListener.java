package com.beldano.sdk.callback;

/**
 * 绑定微信回调
 */
public interface BindWeChatListener {
}
