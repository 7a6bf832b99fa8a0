// Stand-in for the phone-number sign-in service: no carrier network here, so every token request answers failure.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    // Failure answer: the carrier network is not available.
    private static final String NO_CARRIER = "{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}";

    private final TokenResultListener listener;
    private final Reporter reporter = new Reporter();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new HashMap<>();
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig;
    private String sdkInfo;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void checkEnvAvailable(int type) {
        listener.onTokenFailed(NO_CARRIER);
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preListener) {
        preListener.onTokenFailed("", NO_CARRIER);
    }

    public void getLoginToken(Context context, int timeout) {
        listener.onTokenFailed(NO_CARRIER);
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        viewConfigs.put(id, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    // No login page is ever shown, so there is nothing to hide or close.
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
            Log.d("PhoneNumberAuthHelper", "logger enabled: " + enable);
        }
    }
}
