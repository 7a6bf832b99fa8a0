/*
 * A single callback that carries an int result for an order query.
 */
package com.beldano.sdk.callback;

/**
 * 游戏订单查询回调：0 失败，1 已支付，2 未支付
 */
public interface GameIndentListener {
    void onResult(int result);
}
