/*
 * Holds the endpoint roots and the Retrofit services the SDK calls through. init can swap the
 * shared host in the config, agreement and socket addresses. It then derives the three agreement
 * page links into Constants from the agreement root, reading the app id, channel id and package
 * name at call time. The PHP, Go and pay services are built from their base URL fields on first
 * access and then cached, so those fields must be set before the first getter call. The config
 * service is built anew on every call.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.socket.SocketApi;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;

public class Api {

    /**
     * 获取配置地址
     */
    public static String API_SDK_CONFIG = "https://config.sdk-host.example";
    public static String API_AGREEMENT_URL = "https://agreement.game-host.example";


    /**
     * 基础地址 所有使用baseURL的都从下面的地址去拿
     */
    public static String API_BASE_URL_PHP;

    /**
     * The base URL fields are read only when their getter first builds a service; changing one
     * afterwards does not affect the cached instance.
     */
    public static String API_BASE_URL_GO;

    // 数据中心地址
    public static String EVENT_URL;

    // 支付地址
    public static String PAY_URL;

    public static String CHANNEL_REPORT;

    public static final String EVENT_URL_CPL_KEY = "YOUR_EVENT_URL_CPL_KEY";

    public static ApiService apiService;
    public static ApiService apiServiceGo;

    public static ApiService payService;

    public static void init() {
        String isSwitchIp = Constants.IS_SWITCH_IP;
        LogTool.e("SWITCH_IP:" + isSwitchIp);

        // 切换域名：替换配置、协议及长连接地址中的主域名
        if (!Kits.Empty.check(isSwitchIp) && !isSwitchIp.equals("0")) {
            // An empty switch value or "0" leaves every host unchanged; any other value replaces
            // every occurrence of the shared host part.
            API_SDK_CONFIG = API_SDK_CONFIG.replace("sdk-host.example", isSwitchIp);
            API_AGREEMENT_URL = API_AGREEMENT_URL.replace("sdk-host.example", isSwitchIp);
            SocketApi.SOCKET_HOST = SocketApi.SOCKET_HOST.replace("sdk-host.example", isSwitchIp);
        }
        // Example: with agreement root R the base link is R/v19/agreement_url?app_id=…, and the
        // three page links differ only in that path segment, which becomes Agreement, Privacy or
        // Children.
        String agreementUrlWrokWebSite = API_AGREEMENT_URL + "/v19/agreement_url?app_id=" + Constants.APP_ID + "&channel_id=" + ChannelManage.channelId + "&package_name=" + DeviceUtil.getPackageName();
        Constants.AGREEMENT_URL = agreementUrlWrokWebSite.replace("agreement_url", "Agreement");
        Constants.PRIVACY_URL = agreementUrlWrokWebSite.replace("agreement_url", "Privacy");
        Constants.CHILDREN_URL = agreementUrlWrokWebSite.replace("agreement_url", "Children");
    }

    //请求初始化sdk配置（配置地址可切换，不与php服务共用apiService）
    public static ApiService getSDKConfigService() {
        // Not cached, so a host switched by init is used on every call.
        return XApi.getInstance().getRetrofit(API_SDK_CONFIG, true).create(ApiService.class);
    }

    //php服务
    public static ApiService getApiService() {
        if (apiService == null) {
            synchronized (Api.class) {
                if (apiService == null) {
                    apiService = XApi.getInstance().getRetrofit(API_BASE_URL_PHP, true).create(ApiService.class);
                }
            }
        }
        return apiService;
    }

    //go服务
    public static ApiService getApiServiceGo() {
        if (apiServiceGo == null) {
            synchronized (Api.class) {
                if (apiServiceGo == null) {
                    apiServiceGo = XApi.getInstance().getRetrofit(API_BASE_URL_GO, true).create(ApiService.class);
                }
            }
        }
        return apiServiceGo;
    }


    public static ApiService getPayService() {
        if (payService == null) {
            synchronized (Api.class) {
                if (payService == null) {
                    payService = XApi.getInstance().getRetrofit(PAY_URL, true).create(ApiService.class);
                }
            }
        }
        return payService;
    }


}
