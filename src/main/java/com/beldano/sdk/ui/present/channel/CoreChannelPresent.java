/*
 * Routes login, logout, pay and exit calls to the channel presenter picked by
 * ChannelManage.channelType, which must be non-null because equals is called on it. Only the
 * "jiuyou" value is routed; any other value makes these calls do nothing. Pay takes an extra step:
 * it first asks the server through HttpClient.getPayResult and then passes the reply together with
 * the original PayData to JiuyouPresent.pay.
 */
package com.beldano.sdk.ui.present.channel;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

public class CoreChannelPresent {

    public static void initApplication() {
        // Only logs the channel type; no channel work happens at application start.
        LogTool.e("硬核渠道类型：" + ChannelManage.channelType);
    }

    public static void init() {
        //九游渠道初始化
        if (ChannelManage.channelType.equals("jiuyou")) {
            // AwSDK.mActivity must already be set. JiuyouPresent.init returns at once after a
            // successful init, so calling it again costs little.
            JiuyouPresent.init(AwSDK.mActivity);
        }
    }

    public static void startLogin() {
        if (ChannelManage.channelType.equals("jiuyou")) {
            JiuyouPresent.startLogin();
        }
    }

    public static void logout() { //注销
        if (ChannelManage.channelType.equals("jiuyou")) {
            JiuyouPresent.logout();
        }
    }

    public static void pay(PayData payData) {
        // Only onNext is overridden here, so the channel payment starts only once the server
        // answers with a result.
        HttpClient.getPayResult(ChannelManage.channelType, payData, new BaseHttpListener<PayResultBean>() {
            @Override
            public void onNext(PayResultBean resultBean) {
                // resultBean.data carries the amount, order number and signature fields that
                // JiuyouPresent.pay copies into the channel's pay parameters.
                PayResultBean.DataBean dataBean = resultBean.data;
                if (ChannelManage.channelType.equals("jiuyou")) {
                    JiuyouPresent.pay(payData, dataBean);
                }
            }
        });
    }

    public static void exeAntiAddiction() { //反沉迷
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // Returns early when no user info is stored.
        if (userInfo == null) return;
        if (ChannelManage.channelType.equals("jiuyou")) {

        }
    }

    public static void exit(Activity activity, ExitListener exitListener) {
        if (ChannelManage.channelType.equals("jiuyou")) {
            // JiuyouPresent keeps the listener and calls it from its exit events, not from this
            // call.
            JiuyouPresent.onExit(activity, exitListener);
        }
    }

    public static void onDestroy(Activity activity) {

    }

    public static void onResume(Activity activity){

    }

    public static void onPause(Activity activity){

    }

    public static void onStop(Activity activity){

    }
}
