package com.beldano.sdk.net.frame;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络配置
 */

public interface NetProvider {

    /**
     * 配置Cookie
     */
    CookieJar configCookie();

    /**
     * 配置拦截器
     */
    Interceptor[] configInterceptors();

    /**
     * 配置Http请求处理器
     */
    RequestHandler configHandler();

    /**
     * 配置日志开启
     *
     * @return boolean
     */
    boolean configLogEnable();

    /**
     * 配置连接超时时间
     *
     * @return long
     */
    long configConnectTimeoutMills();

    /**
     * 配置读取数据超时时间
     *
     * @return long
     */
    long configReadTimeoutMills();

    /**
     * 配置Https请求
     *
     * @param builder
     */
    void configHttps(OkHttpClient.Builder builder);

    boolean dispatchProgressEnable();

    /**
     * 全局错误处理-返回true，拦截[onFail]回调; 返回false,触发[onFail]回调
     * @param e
     * @return true:拦截[onFail]回调 false:触发[onFail]回调
     */
    boolean handleError(NetError e);
}
