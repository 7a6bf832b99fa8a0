/*
 * Receives the user's game data as one string when fetching succeeds.
 */
package com.beldano.sdk.callback;

/**
 * 获取用户游戏数据回调
 */
public interface GameUserDataCallback {
    void onSuccessResult(String data);
}
