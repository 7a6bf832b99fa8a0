/*
 * Wraps the SDK's server calls as static helpers. Each builds a parameter map, usually signs it,
 * sends it through one of Api's cached Retrofit services with XApi's transformer and scheduler
 * applied, and turns the result into dialogs, AwSDKNotifier callbacks or calls on a caller's
 * listener. Signing follows one pattern: sort a copy of the map by key, join it with
 * HttpUtil.getParamStr, append APP_KEY, take the MD5 and store it as sign in the unsorted map, so
 * any field added afterwards is not covered. Event upload runs apart from Retrofit, on a fixed
 * schedule that posts stored events and clears them only after a 200 reply.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.UserOnLineBean;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.callback.UserOnlineStatusListener;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.RegainVersionCheckDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SingleGamePresent;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Base64Util;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpClient {
    /**
     * Set by the first loginSuccessRequest and never cleared in this class, so later calls do
     * nothing.
     */
    public static boolean isLoginSuccessRequest;
    /**
     * Stays true until the first upload answered with 200, so the success line is logged once.
     */
    public static boolean EVENT_REPORT_FLAG = true;
    /**
     * Claimed by startReport before an upload and released when the background task ends or when
     * there is nothing to send.
     */
    private static final AtomicBoolean IS_REPORTING = new AtomicBoolean();


    public static void loginSuccessRequest() {
        if (isLoginSuccessRequest) return;
        isLoginSuccessRequest = true;

        SingleGamePresent.handleNoNetwork();
    }

    public static void reportEvent(SdkConfigBean.DataBean sdkConfig) {
        // Starts at once and then waits three seconds after each startReport returns. Because
        // startReport hands the upload to networkIO, a run can start while the previous upload is
        // still in flight, and IS_REPORTING then turns it away. Every call adds another schedule
        // with its own captured config.
        AppExecutors.getInstance().scheduledExecutor()
                .scheduleWithFixedDelay(() -> startReport(sdkConfig), 0, 3, TimeUnit.SECONDS);
    }

    private static boolean checkReportConfig(SdkConfigBean.DataBean sdkConfig) {
        // True means skip: no event URL, no config, or no dc section.
        return Kits.Empty.check(Api.EVENT_URL) || (sdkConfig == null || sdkConfig.dc == null);
    }

    public static void startReport(SdkConfigBean.DataBean sdkConfig) {
        // The argument only gates the run; the signing data is read again from storage inside the
        // task.
        if (checkReportConfig(sdkConfig)) return;
        // One upload at a time: a run that finds one still going leaves the events to a later run.
        if (!IS_REPORTING.compareAndSet(false, true)) return;
        // Read on the calling thread and captured by the task, so the list that is sent is the
        // same list that is later cleared.
        List<EventData> localEventList = MMKVUtils.getLocalEventList();
        if (Kits.Empty.check(localEventList)) {
            // No task will run to reset the flag, so it is reset here.
            IS_REPORTING.set(false);
            return;
        }

        AppExecutors.getInstance().networkIO().execute(() -> {
            try {
                boolean isHasEvent = false;
                // The upload goes ahead if at least one entry has events; entries without events
                // are still sent along with them.
                for (EventData eventData : localEventList) {
                    if (!Kits.Empty.check(eventData.events)) {
                        isHasEvent = true;
                        break;
                    }
                }
                // Returns inside try, so finally still releases the flag.
                if (!isHasEvent) return;

                String json = FastJsonUtils.toJson(localEventList);
                if (Kits.Empty.check(json)) {
                    LogTool.e("json is null!");
                    return;
                }

                SdkConfigBean.DataBean savedConfig = MMKVUtils.getSdkConfig();
                if (savedConfig == null || savedConfig.dc == null) {
                    LogTool.e("sdkConfig || sdkConfig.dc is null!");
                    return;
                }
                LogTool.v("aw_event", "开始上报数据：" + json);

                //数据加密-签名
                String aliasTime = savedConfig.dc.alias + "_" + System.currentTimeMillis() / 1000 + "_";
                // The stored dc key is XXTEA-encrypted and is decrypted here with APP_KEY.
                String key = XXTeaUtil.decryptBase64StringToString(savedConfig.dc.key, Constants.APP_KEY);
                String md5EncodeSuffix = "_" + key;
                // Example: alias a at 1000 seconds gives a_1000_, and the digest is MD5 of a_1000_
                // + json + _ + key.
                String md5Encode = MD5Util.md5Encode(aliasTime + json + md5EncodeSuffix);

                String sendUrl = Api.EVENT_URL + "/api/v1/event";
                // The value passed with the body is Base64 of a_1000_ followed by that digest.
                String code = HttpUtil.sendPost(sendUrl, Base64Util.encode(aliasTime + md5Encode), json);
                LogTool.v("aw_event", "上报请求返回code:" + code);
                // Any other code leaves the events stored for a later run.
                if (code.equals("200")) {
                    if (EVENT_REPORT_FLAG) {
                        LogTool.w("数据中心上报成功");
                        EVENT_REPORT_FLAG = false;
                    }
                    MMKVUtils.clearEventData(localEventList);
                }
            } finally {
                IS_REPORTING.set(false);
            }
        });
    }


    /**
     * Needs a stored user, else it logs out and stops. On success it shows the update dialog only
     * when the reply has an update_url and update_type 1 or 2. Every other reply, including an
     * empty one, falls through to the start notice. Example: update_type 0 with a URL shows the
     * notice.
     */
    public static void checkVersion() {
        LoginResultBean.DataBean loginResultBean = MMKVUtils.getUserInfo();
        if (loginResultBean == null) {
            LoginPresent.handleLogout();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("version_code", Kits.Package.getVersionCode() + "");

        // Only the sorted copy feeds the signature; params itself gets sign and user_id added
        // afterwards.
        Map<String, String> hashMap = Kits.sortMapByKey(params);
        String paramStr = HttpUtil.getParamStr(hashMap);
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        params.put("sign", sign);
        // Added after signing, so user_id is not covered by sign.
        params.put("user_id", loginResultBean.account);

        Api.getApiServiceGo().checkVersion(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<CheckVersionBean>() {
                    @Override
                    public void onNext(CheckVersionBean result) {
                        super.onNext(result);
                        if (result != null && result.data != null) {
                            CheckVersionBean.DataBean data = result.data;
                            if (!Kits.Empty.check(data.update_url)) {
                                if ((data.update_type == 1 || data.update_type == 2)) {
                                    VersionUpdateDialog.show(data);
                                    return;
                                }
                            }
                        }
                        NoticeDialog.sdkStartNotice();
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // Error type 401 ends here with no retry dialog; every other failure
                        // offers one.
                        if (error.getType() == 401) return;
                        new RegainVersionCheckDialog().show();
                    }
                });
    }

    /**
     * Unsigned: only the stored token is sent, and the caller's listener gets the result directly.
     */
    public static void queryUserInfo(BaseHttpListener<QueryUserInfoBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        Api.getApiService().queryUserInfo(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(listener);
    }

    /**
     * The caller's listener only sees successful replies that carry data. An empty data field and
     * any failure go instead to AwSDKNotifier.payFailListener with the game order number and pay
     * type.
     */
    public static void getPayResult(String payType, PayData payData, BaseHttpListener<PayResultBean> listener) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        //进行请求
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        // Added before signing, so the extra channel field is covered by sign.
        if (payType.equals("jiuyou")) {
            params.put("channel", "793");
        }
        // Milliseconds here, unlike the seconds used for event signing.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("amount", payData.amount);
        params.put("amount_unit", payData.amount_unit);
        params.put("ext", payData.ext);
        params.put("item_id", payData.goodsId);
        params.put("item_name", payData.goodsName);
        params.put("notify_url", payData.notify_url);
        params.put("out_trade_no", payData.orderNum);
        params.put("site_uid", payData.site_uid);
        params.put("channel_id", ChannelManage.channelId);

        //sign
        Map<String, String> hashMap = Kits.sortMapByKey(params);
        String paramStr = HttpUtil.getParamStr(hashMap);
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        params.put("sign", sign);
        Api.getPayService().getPayResult(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<PayResultBean>() {
                    @Override
                    public void onNext(PayResultBean resultBean) {
                        super.onNext(resultBean);
                        PayResultBean.DataBean data = resultBean.data;
                        if (data == null) {
                            AwSDKNotifier.payFailListener(payData.orderNum, "", payType, "支付接口返回数据为空");
                            ToastUtil.toast("支付接口返回数据为空");
                        } else {
                            listener.onNext(resultBean);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        AwSDKNotifier.payFailListener(payData.orderNum, "", payType, error.getMessage());
                    }
                });
    }

    /**
     * Signed over app_id, out_trade_no and time and sent to the pay root; the listener receives
     * the reply directly.
     */
    public static void queryGameIndent(String gameOrderNum, BaseHttpListener<IndentStatusBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("out_trade_no", gameOrderNum);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        Map<String, String> hashMap = Kits.sortMapByKey(params);
        String paramStr = HttpUtil.getParamStr(hashMap);
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        params.put("sign", sign);
        Api.getPayService().queryGameIndent(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(listener);
    }

    /**
     * Does nothing, not even a listener call, when no user is logged in. Otherwise it reports
     * is_online, or a failure message when the reply or its data is missing.
     */
    public static void getUserOnlineStatus(UserOnlineStatusListener listener) {
        if (LoginPresent.isNoLogin()) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        Api.getApiService().getUserOnlineStatus(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<UserOnLineBean>() {
                    @Override
                    public void onNext(UserOnLineBean result) {
                        super.onNext(result);
                        if (result == null || result.data == null) {
                            listener.onFail("服务端返回数据为空");
                        } else {
                            listener.onSuccess(result.data.is_online);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        listener.onFail(error.getMessage());
                    }
                });
    }

    /**
     * Without a stored user it shows a toast and logs out. The listener only hears of success:
     * failures go to the default onFail and the listener is never called.
     */
    public static void indentCheck(String amount, IndentCheckListener listener) {
        LoginResultBean.DataBean loginResultBean = MMKVUtils.getUserInfo();
        if (loginResultBean == null) {
            ToastUtil.toast("未登录");
            LoginPresent.handleLogout();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("site_uid", loginResultBean.account);
        params.put("amount", amount);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        Map<String, String> hashMap = Kits.sortMapByKey(params);
        String paramStr = HttpUtil.getParamStr(hashMap);
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        params.put("sign", sign);
        // Shown only after the login check and signing, so a logged-out call shows no progress
        // dialog.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getPayService().indentCheck(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult result) {
                        super.onNext(result);
                        listener.onSuccess();
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                    }
                });
    }

    public static void getNotice() {
        // IS_EXE is set before the login check, so one call, even a logged-out one, blocks all
        // later calls unless something else resets it.
        if (NoticeDialog.IS_EXE) return;
        NoticeDialog.IS_EXE = true;
        LoginResultBean.DataBean loginResultBean = MMKVUtils.getUserInfo();
        if (loginResultBean == null) {
            ToastUtil.toast("未登录");
            LoginPresent.handleLogout();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", loginResultBean.token);
        Api.getApiService().getNotice(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<NoticeBean>() {
                    @Override
                    public void onNext(NoticeBean noticeBean) {
                        super.onNext(noticeBean);
                        NoticeDialog.show(noticeBean.data);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                    }
                });
    }

    /**
     * Local logout with handleLogout(1) always runs right away, without waiting for the server;
     * the request is sent only when a token is stored.
     */
    public static void logout() {
        String token = MMKVUtils.getToken();
        if (!Kits.Empty.check(token)) {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            Api.getApiService().logout(params)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(new BaseHttpListener<BaseHttpResult>() {
                        @Override
                        public void onNext(BaseHttpResult baseHttpResult) {
                            super.onNext(baseHttpResult);
                        }

                        @Override
                        protected void onFail(NetError error) {
                            // Calls handleFail with false instead of the default onFail path.
                            super.handleFail(error, false);
                        }
                    });
        }
        LoginPresent.handleLogout(1);
    }

    /**
     * Same as queryGameIndent but keyed by the SDK order number under order_no.
     */
    public static void querySdkIndent(String sdkOrderNum, BaseHttpListener<IndentStatusBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("order_no", sdkOrderNum);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        Map<String, String> hashMap = Kits.sortMapByKey(params);
        String paramStr = HttpUtil.getParamStr(hashMap);
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        params.put("sign", sign);
        Api.getPayService().querySdkIndent(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(listener);
    }
}
