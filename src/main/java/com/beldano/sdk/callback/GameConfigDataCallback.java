/*
 * Receives the game's configuration data as one string when fetching succeeds.
 */
package com.beldano.sdk.callback;

/**
 * 获取游戏配置数据回调
 */
public interface GameConfigDataCallback {
    void onSuccessResult(String data);
}
