package com.beldano.sdk.net.frame;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求处理器用于新的请求和返回的response
 */

public interface RequestHandler {
    /**
     * 请求前动作
     */
    Request onBeforeRequest(Request request, Interceptor.Chain chain);

    /**
     * 请求后动作
     */
    Response onAfterRequest(Response response, Interceptor.Chain chain);
}
