/*
 * Builds and caches Retrofit instances for the SDK's HTTP calls. getRetrofit normalises the base
 * url, reuses a cached Retrofit when one exists, and otherwise builds one on the single shared
 * OkHttpClient. That client is created once, using the NetProvider registered through
 * registerProvider. Two static transformers let callers turn failed reply models into NetError and
 * move work to the io pool with delivery on the main thread. The provider must be registered
 * before the first getRetrofit, or the client keeps OkHttp defaults for good.
 */
package com.beldano.sdk.net.frame;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.util.LogTool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit / OkHttp 管理：每个 baseUrl 一个 Retrofit，共用一个按 NetProvider 配置的 OkHttpClient
 */

public class XApi {
    private static volatile NetProvider sProvider;
    private static volatile XApi instance;

    /**
     * Keyed by the url after a trailing slash is added, so "a" and "a/" share one Retrofit; only
     * touched inside the synchronized getRetrofit.
     */
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();
    /**
     * Built lazily on first use and then reused by every Retrofit; guarded by getRetrofit's lock
     * because getClient is only called from there.
     */
    private OkHttpClient client;

    private XApi() {
    }

    public static XApi getInstance() {
        if (instance == null) {
            synchronized (XApi.class) {
                if (instance == null) {
                    instance = new XApi();
                }
            }
        }
        return instance;
    }

    /**
     * 注册全局网络配置，须在第一次 getRetrofit 之前调用
     */
    public static void registerProvider(NetProvider provider) {
        sProvider = provider;
    }

    public static NetProvider getCommonProvider() {
        return sProvider;
    }

    /**
     * The cache lookup ignores useRx, so the first call for a url decides whether the Rx call
     * adapter is present. For example, calling with false and then true returns the instance that
     * has no adapter.
     */
    public synchronized Retrofit getRetrofit(String baseUrl, boolean useRx) {
        // Retrofit 要求 baseUrl 以 / 结尾
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if (retrofit != null) {
            return retrofit;
        }
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(new Retrofit2ConverterFactory());
        if (useRx) {
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        retrofit = builder.build();
        retrofitMap.put(baseUrl, retrofit);
        return retrofit;
    }

    private OkHttpClient getClient() {
        if (client != null) {
            return client;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        NetProvider provider = sProvider;
        // With no provider registered, the builder keeps OkHttp's default timeouts and adds no
        // interceptors.
        if (provider != null) {
            builder.connectTimeout(provider.configConnectTimeoutMills(), TimeUnit.MILLISECONDS);
            builder.readTimeout(provider.configReadTimeoutMills(), TimeUnit.MILLISECONDS);

            CookieJar cookieJar = provider.configCookie();
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }
            provider.configHttps(builder);

            RequestHandler handler = provider.configHandler();
            if (handler != null) {
                // onBeforeRequest can replace the outgoing request and onAfterRequest can replace
                // the response. This interceptor is added first, so it sees the request before the
                // provider's interceptors do.
                builder.addInterceptor(chain -> {
                    Request request = handler.onBeforeRequest(chain.request(), chain);
                    return handler.onAfterRequest(chain.proceed(request), chain);
                });
            }

            Interceptor[] interceptors = provider.configInterceptors();
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }

            // Added last, this logging interceptor sees the request after every earlier
            // interceptor has changed it.
            if (provider.configLogEnable()) {
                builder.addInterceptor(chain -> {
                    Request request = chain.request();
                    LogTool.d(Constants.LogTag.TAG_OK_HTTP, request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    LogTool.d(Constants.LogTag.TAG_OK_HTTP, response.code() + " " + request.url()
                            + "\n" + response.peekBody(1024 * 1024).string());
                    return response;
                });
            }
        }
        client = builder.build();
        return client;
    }

    /**
     * 成功的数据原样下发；失败的数据转为 NetError（type 为返回的 code，message 为返回的 msg）
     */
    public static <T extends IModel> FlowableTransformer<T, T> getApiTransformer() {
        return upstream -> upstream
                .flatMap(model -> {
                    if (model.isSuccess()) {
                        return Flowable.just(model);
                    }
                    int code = model instanceof BaseHttpResult ? ((BaseHttpResult) model).code : 5;
                    return Flowable.error(new NetError(model.getErrorMsg(), code));
                });
    }

    /**
     * io 线程请求，主线程回调
     */
    public static <T> FlowableTransformer<T, T> getScheduler() {
        // Runs the subscription, and with it the request, on RxJava's io pool, and delivers items
        // and errors on the Android main thread.
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
