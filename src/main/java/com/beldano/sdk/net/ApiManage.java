/*
 * Registers the SDK's one global network setup with XApi: 15-second connect and read timeouts,
 * request logging only when LogTool.isDebug is set, and no cookie jar, extra interceptors, request
 * handler or HTTPS changes. It must run before the first XApi.getRetrofit call, because XApi
 * builds its shared client only once, from whatever provider is registered at that moment.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.NetProvider;
import com.beldano.sdk.net.frame.RequestHandler;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.util.LogTool;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 注册SDK的网络配置
 */
public class ApiManage {

    private static final long TIMEOUT_MILLS = 15 * 1000;

    public static void registerProvider() {
        XApi.registerProvider(new NetProvider() {
            @Override
            public CookieJar configCookie() {
                return null;
            }

            @Override
            public Interceptor[] configInterceptors() {
                return null;
            }

            @Override
            public RequestHandler configHandler() {
                return null;
            }

            @Override
            public boolean configLogEnable() {
                // Read only when the client is built, so changing isDebug later does not affect a
                // client that already exists.
                return LogTool.isDebug;
            }

            @Override
            public long configConnectTimeoutMills() {
                return TIMEOUT_MILLS;
            }

            @Override
            public long configReadTimeoutMills() {
                return TIMEOUT_MILLS;
            }

            @Override
            public void configHttps(OkHttpClient.Builder builder) {
            }

            @Override
            public boolean dispatchProgressEnable() {
                return false;
            }

            @Override
            public boolean handleError(NetError e) {
                // 不拦截，交给各请求的 onFail 处理
                return false;
            }
        });
    }
}
