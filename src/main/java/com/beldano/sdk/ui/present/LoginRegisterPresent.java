/*
 * Completes a channel login against the server. hardCoreLogin sends the channel session with
 * device identifiers in a signed request. On success, handleSuccess records the login through
 * LoginPresent and then starts the version check and the anti-addiction step; a failed request
 * opens RegainLoginDialog. The device fields come from whatever DeviceCodePresent and the SDK
 * config have set by the time of the call.
 */
package com.beldano.sdk.ui.present;

import android.os.Build;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.RegainLoginDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.present.channel.CoreChannelPresent;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/*注册登录逻辑处理*/
public class LoginRegisterPresent {

    /**
     * Set from switch_data.is_bind_visitor by SDKConfigPresent.handleSdkConfigSuccess and read
     * when building login parameters.
     */
    public static boolean isBindVisitor = false;

    public static void hardCoreLogin(String session_id, String loginType) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        HashMap<String, String> paramsMap = getParamsMap(session_id, loginType);
        Api.getApiService().codeChannelLogin(paramsMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<LoginResultBean>() {

                    @Override
                    public void onNext(LoginResultBean resultBean) {
                        super.onNext(resultBean);
                        // isActive is false, so this path shows no success toast.
                        LoginRegisterPresent.handleSuccess(resultBean.data, false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        new RegainLoginDialog().show("");
                    }
                });
    }


    /**
     * The sign covers every parameter put before it. The map is sorted by key and joined by
     * HttpUtil.getParamStr, APP_KEY is appended, and the MD5 of that string is added as sign. Any
     * parameter added after the sign is computed is sent unsigned.
     */
    private static HashMap<String, String> getParamsMap(String session_id, String loginType) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // bind_visitor is sent only for a non-empty loginType while the config enables visitor
        // binding.
        if (!Kits.Empty.check(loginType) && isBindVisitor) {
            paramsMap.put("bind_visitor", "1");
        }
        paramsMap.put("channel_type", ChannelManage.channelType);
        paramsMap.put("session_id", session_id);
        paramsMap.put("sdk_version", "3.0.3");
        paramsMap.put("app_version", Kits.Package.getVersionName());
        paramsMap.put("app_id", Constants.APP_ID);
        paramsMap.put("imei", Constants.IMEI);
        paramsMap.put("imei2", Constants.IMEI2);
        paramsMap.put("oaid", Constants.OAID);
        paramsMap.put("android_id", DeviceUtil.getAndroidId());
        paramsMap.put("mac", DeviceUtil.getMac());
        paramsMap.put("isp", DeviceUtil.getProvidersName());
        paramsMap.put("machine_name", Build.MODEL);
        paramsMap.put("network", DeviceUtil.GetNetworkType());
        paramsMap.put("os", "android");
        paramsMap.put("package_name", DeviceUtil.getPackageName());
        paramsMap.put("time", String.valueOf(System.currentTimeMillis()));
        // An empty channel id is sent as 0.
        paramsMap.put("channel_id", Kits.Empty.check(ChannelManage.channelId) ? "0" : ChannelManage.channelId);

        final Map<String, String> sortParamMap = Kits.sortMapByKey(paramsMap);
        final String paramsStr = HttpUtil.getParamStr(sortParamMap);
        final String sign = MD5Util.md5Encode(paramsStr + Constants.APP_KEY);

        paramsMap.put("sign", sign);
        return paramsMap;
    }


    public static void handleSuccess(LoginResultBean.DataBean dataBean, boolean isActive) {
        // Login state is saved first, so the version check and the anti-addiction step start with
        // the user already logged in.
        LoginPresent.commonLoginHandle(dataBean);
        // A new_user of 1 means a registration, and any other value counts as a login; for
        // example, 0 gives the toast 登录成功.
        boolean isLogin = dataBean.new_user != 1;
        if (isActive) {
            ToastUtil.toast((isLogin ? "登录" : "注册") + "成功");
        }
        VersionUpdateDialog.startCheckVersion();
        CoreChannelPresent.exeAntiAddiction();
    }
}
