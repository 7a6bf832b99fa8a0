/*
 * Callbacks for one ad's life: init and load results, then video start, error, reward verified and
 * close.
 */
package com.beldano.sdk.callback;

/**
 * 广告回调
 */
public interface AwAdListener {
    void initSuccess();

    void initFailed(String msg);

    void loadSuccess();

    void loadFailed(String msg);

    void onVideoStart();

    void onVideoError(String msg);

    void onRewardVerify();

    void onVideoClosed();
}
