package com.beldano.sdk.callback;

/**
 * 防沉迷提示回调
 */
public interface ShowIndulgeHintListener {
}
