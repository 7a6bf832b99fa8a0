/*
 * Parses an order-status reply that wraps a single int status in its data block.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class IndentStatusBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean implements Serializable {
        public int status; // 0 未支付
    }
}
