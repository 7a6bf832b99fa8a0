/*
 * Base RxJava subscriber for API calls. onError turns any throwable into a NetError with a numeric
 * type. It offers that error to the global provider's handleError before the subclass's onFail.
 * onComplete does nothing.
 */
package com.beldano.sdk.net.frame;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * Api订阅接口
 */

public abstract class ApiSubscriber<T extends IModel> extends ResourceSubscriber<T> {

    @Override
    public void onError(Throwable t) {
        if (t != null) {
            NetError error;
            // An existing NetError passes through unchanged and keeps its own type.
            if (t instanceof NetError) {
                error = (NetError) t;
            } else {
                // 错误类型：1 无连接，0 解析错误，5 其他错误
                if (t instanceof UnknownHostException || t instanceof TimeoutException
                        || t instanceof ConnectException || t instanceof SocketTimeoutException) {
                    error = new NetError(t, 1);
                } else if (t instanceof JSONException) {
                    error = new NetError(t, 0);
                } else {
                    error = new NetError(t, 5);
                }
            }
            // onFail runs in three cases: a subclass has overridden useCommonErrorHandler to
            // return false, XApi has no common provider, or the provider's handleError returns
            // false. A null throwable reaches neither the provider nor onFail.
            if (!useCommonErrorHandler() || XApi.getCommonProvider() == null
                    || !XApi.getCommonProvider().handleError(error)) {
                onFail(error);
            }
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * 是否使用通用异常处理器
     *
     * @return boolean
     */
    protected boolean useCommonErrorHandler() {
        return true;
    }

    protected abstract void onFail(NetError error);
}
