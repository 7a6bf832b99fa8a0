/*
 * Converts an order-status response into a GameIndentListener code: 1 when data has a non-zero
 * status, 2 when the body, its data or the status is empty or zero, and 0 on network failure. The
 * sdk argument is not stored.
 */
package com.beldano.sdk;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.net.frame.NetError;

public class IndentQueryCallback extends BaseHttpListener<IndentStatusBean> {

    private final GameIndentListener listener;

    public IndentQueryCallback(AwSDK sdk, GameIndentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(IndentStatusBean ob) {
        super.onNext(ob);
        if (null == ob || null == ob.data || ob.data.status == 0) {
            listener.onResult(2);
            return;
        }
        listener.onResult(1);
    }

    @Override
    protected void onFail(NetError error) {
        listener.onResult(0);
    }
}
