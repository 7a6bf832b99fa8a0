/*
 * Fetches the SDK's remote configuration and applies it to shared static settings. getSdkConfig
 * signs and sends the request. A valid response is passed to the optional listener, applied by
 * handleSdkConfigSuccess and cached in MMKV, followed by socket setup, the OAID lookup and
 * permission setup. If the request fails, a 405 error ends the app after three seconds; other
 * failures apply the cached copy, or show RegainSdkConfigDialog when there is none.
 * handleSdkConfigSuccess copies switches, agreement links, API domains and report flags into
 * LoginPresent, LoginRegisterPresent, SingleGamePresent, Api and Constants, and sets
 * sdkConfigResult last.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.Map;

public class SDKConfigPresent {

    /**
     * Becomes true once handleSdkConfigSuccess has applied a config that has a name-auth strategy.
     */
    public static volatile boolean sdkConfigResult = false;
    /**
     * This flag and the three below are each true only when the matching config field equals 1.
     * IS_NO_NETWORK gates SingleGamePresent.handleNoNetwork.
     */
    public static volatile boolean IS_ROLE_REPORT = false;
    public static volatile boolean IS_CLIENT_AD_REPORT = false;
    public static volatile boolean IS_NO_NETWORK = false;
    public static volatile boolean IS_CRASH_LOG = false;//崩溃日志开关 默认false


    /**
     * Does nothing if the current activity is already destroyed. isShow controls the progress
     * dialog and the success toast, and it is passed to the failure handler.
     */
    public static void getSdkConfig(final boolean isShow, final BaseHttpListener<SdkConfigBean> listener) {
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // Runs before the request so an identifier exists until initOAId delivers a real OAID.
        DeviceCodePresent.createRandomOAId();
        HashMap<String, String> paramsMap = new HashMap<>();
        final String time = String.valueOf(System.currentTimeMillis());
        paramsMap.put("app_id", Constants.APP_ID);
        // Unlike the login request, an empty channel id is sent as it is, not replaced by 0.
        paramsMap.put("channel_id", ChannelManage.channelId);
        paramsMap.put("time", time);
        final boolean isEmulator = EmulatorDetectUtil.isEmulator(activity);
        paramsMap.put("is_simulator", isEmulator + "");
        paramsMap.put("os", "android");
        paramsMap.put("sdk_version", "3.0.3");
        paramsMap.put("package_name", DeviceUtil.getPackageName());
        Log.d(LogTool.TAG_PUBLIC, isEmulator ? "是模拟器" : "不是模拟器");
        // Uses the same signing scheme as the login request: key-sorted parameters are joined,
        // APP_KEY is appended, the MD5 is taken, and sign is added last.
        final Map<String, String> sortParamMap = Kits.sortMapByKey(paramsMap);
        final String paramsStr = HttpUtil.getParamStr(sortParamMap);
        final String sign = MD5Util.md5Encode(paramsStr + Constants.APP_KEY);
        paramsMap.put("sign", sign);
        if (isShow) {
            ProgressDialogUtil.getInstance().show(activity, ResourceUtil.getString("aw_get_game_config"));
        }

        Api.getSDKConfigService().getSdkConfig(paramsMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<SdkConfigBean>() {
                    @Override
                    public void onNext(SdkConfigBean resultBean) {
                        super.onNext(resultBean);

                        SdkConfigBean.DataBean dataBean = resultBean.data;
                        // The three checks share one outcome: a missing data block, name_auth or
                        // name_auth_strategy shows the empty-config hint and the retry dialog, and
                        // neither the listener nor any setting is touched.
                        if (dataBean == null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
                            RegainSdkConfigDialog.show();
                            return;
                        }

                        if (Kits.Empty.check(dataBean.name_auth)) {
                            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
                            RegainSdkConfigDialog.show();
                            return;
                        }

                        if (Kits.Empty.check(dataBean.name_auth.name_auth_strategy)) {
                            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
                            RegainSdkConfigDialog.show();
                            return;
                        }
                        // The listener sees the response before the settings are applied.
                        if(listener!=null){
                            listener.onNext(resultBean);
                        }
                        if (isShow) {
                            ToastUtil.toast(ResourceUtil.getString("aw_game_config_success"));
                        }
                        // Settings and domains are applied before the socket starts and before the
                        // config is cached, so the cache holds only a config that passed the
                        // checks above.
                        SDKConfigPresent.handleSdkConfigSuccess(dataBean);
                        SocketHelper.init();
                        DeviceCodePresent.initOAId(activity);
                        MMKVUtils.saveSdkConfig(dataBean);
                        PermissionsUtil.initPermission(activity);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Type 405 shows the server message in a long toast and ends the process
                        // three seconds later with System.exit(0), skipping the cache fallback.
                        if (error.getType() == 405) {
                            ToastUtil.toast(error.getMessage(), Toast.LENGTH_LONG);
                            MainLooper.getInstance().postDelayed(() -> System.exit(0), 3000);
                            return;
                        }
                        super.handleFail(error, isShow);
                        // Falls back to the last cached config. This path applies it and sets up
                        // permissions but does not start the socket or the OAID lookup.
                        SdkConfigBean.DataBean dataBean = MMKVUtils.getSdkConfig();
                        if (dataBean == null) {
                            RegainSdkConfigDialog.show();
                            return;
                        }
                        SDKConfigPresent.handleSdkConfigSuccess(dataBean);
                        PermissionsUtil.initPermission(activity);
                    }
                });
    }


    /**
     * The privacy-modal flag, set when is_privacy_modal is 1, is assigned before the checks, so it
     * takes effect even when the method returns early because name_auth or its strategy is empty.
     */
    public static void handleSdkConfigSuccess(final SdkConfigBean.DataBean dataBean) {
        Constants.IS_SHOW_FIRST_START_DIALOG = dataBean.is_privacy_modal == 1;
        if (dataBean == null) {
            return;
        }
        if (Kits.Empty.check(dataBean.name_auth)) {
            return;
        }
        if (Kits.Empty.check(dataBean.name_auth.name_auth_strategy)) {
            return;
        }
        // The login switches change only when switch_data is present; otherwise the earlier values
        // stay.
        if (dataBean.switch_data != null) {
            LoginPresent.isFastLogin = dataBean.switch_data.is_fast_login == 1;
            LoginPresent.isShowLogin = dataBean.switch_data.is_show_login == 1;
            LoginRegisterPresent.isBindVisitor = dataBean.switch_data.is_bind_visitor == 1;
        }
        Constants.LINK_DATA_LIST = dataBean.link;
        if (!Kits.Empty.check(Constants.LINK_DATA_LIST)) {
            //用于取得每个链接的url
            for (SdkConfigBean.DataBean.LinkBean bean : Constants.LINK_DATA_LIST) {
                String key = bean.key;
                String url = bean.url;
                if (Kits.Empty.check(key)) {
                    continue;
                }
                // Links with no key or no url are skipped, and keys other than the three below are ignored.
                if (Kits.Empty.check(url)) {
                    continue;
                }
                switch (key) {
                    case "Agreement":
                        Constants.AGREEMENT_URL = url;
                        break;
                    case "Privacy":
                        Constants.PRIVACY_URL = url;
                        break;
                    case "Children":
                        Constants.CHILDREN_URL = url;
                        break;
                    default:
                        break;
                }
            }
        }
        // no_network_time becomes the number of one-second checks SingleGamePresent waits before
        // it shows its offline dialog.
        if (dataBean.arder != null) {
            SingleGamePresent.noNetworkLimitTime = dataBean.arder.no_network_time;
        }
        // Domain fields are copied as given, null ones included, and only when the domain block
        // exists; Api.init runs after they are set.
        if (dataBean.domain != null) {
            Api.API_BASE_URL_PHP = dataBean.domain.API_BASE_URL_PHP;
            Api.PAY_URL = dataBean.domain.PAY_URL;
            Api.API_BASE_URL_GO = dataBean.domain.API_BASE_URL_GO;
            Api.CHANNEL_REPORT = dataBean.domain.CHANNEL_REPORT;
            Api.EVENT_URL = dataBean.domain.EVENT_URL;
        }
        Constants.CONFIG_AD_IDS = dataBean.channel_ad;
        IS_ROLE_REPORT = dataBean.is_role_report == 1;
        IS_CLIENT_AD_REPORT = dataBean.is_client_ad_report == 1;
        IS_NO_NETWORK = (dataBean.is_no_network == 1);
        IS_CRASH_LOG = (dataBean.is_crash_log == 1);
        // An update_type of 0 sets IS_JUMP_BROWSER, and any other value clears it.
        VersionUpdateDialog.IS_JUMP_BROWSER = (dataBean.update_type == 0);
        Api.init();
        HttpClient.reportEvent(dataBean);
        // Set last, so it turns true only after every setting above has been applied.
        sdkConfigResult = true;
    }

}
