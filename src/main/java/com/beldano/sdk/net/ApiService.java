/*
 * Declares the Retrofit GET endpoints the SDK uses, each taking its whole query string as a map
 * and returning a Flowable of the parsed body type. Paths are relative, so the interface resolves
 * against whichever base URL Api built it with. HttpClient sends version checks to the Go root,
 * and user info, online status, notice and logout calls to the PHP root. Order creation, order
 * checks and order queries go to the pay root.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.UserOnLineBean;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Signing, where used, is done by the caller before the map is passed; each map entry becomes one
 * query parameter.
 */
public interface ApiService {


    /**
     * 登出
     */
    @GET("User/logout")
    Flowable<BaseHttpResult> logout(@QueryMap Map<String, String> map);

    /**
     * 登录
     */
    @GET("loginext/unified")
    Flowable<LoginResultBean> codeChannelLogin(@QueryMap Map<String, String> map);


    /**
     * 获取SDK中心配置
     */
    @GET("App/v34/config")
    Flowable<SdkConfigBean> getSdkConfig(@QueryMap Map<String, String> map);

    /**
     * 获取公告数据
     */
    @GET("notice/v2/info")
    Flowable<NoticeBean> getNotice(@QueryMap Map<String, String> map);

    /**
     * 版本更新
     */
    @GET("game_version")
    Flowable<CheckVersionBean> checkVersion(@QueryMap Map<String, String> map);

    /**
     * 获取玩家在线状态
     */
    @GET("online/check")
    Flowable<UserOnLineBean> getUserOnlineStatus(@QueryMap Map<String, String> map);

    /**
     * 获取玩家信息
     */
    @GET("my/info")
    Flowable<QueryUserInfoBean> queryUserInfo(@QueryMap Map<String, String> map);


    /**
     * 创建订单
     */
    @GET("Payext/unifiedOrder")
    Flowable<PayResultBean> getPayResult(@QueryMap Map<String, String> map);

    /**
     * 支付订单检测
     */
    @GET("CanPay/unifiedOrder")
    Flowable<BaseHttpResult> indentCheck(@QueryMap Map<String, String> map);

    /**
     * 查询游戏订单状态
     */
    @GET("order/game")
    Flowable<IndentStatusBean> queryGameIndent(@QueryMap Map<String, String> map);

    /**
     * 查询SDK订单状态
     */
    @GET("order/query")
    Flowable<IndentStatusBean> querySdkIndent(@QueryMap Map<String, String> map);

}
