/*
 * Bundles a pay type, its PayData and the listener that receives the PayResultBean reply, so the
 * three are passed around together.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpListener;

import java.io.Serializable;

public class PayHandData implements Serializable {
    public String payType;
    public PayData payData;
    public BaseHttpListener<PayResultBean> listener;

    public PayHandData(String payType, PayData payData, BaseHttpListener<PayResultBean> listener) {
        this.payType = payType;
        this.payData = payData;
        this.listener = listener;
    }
}
