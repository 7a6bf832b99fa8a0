// Stand-in for the phone-number sign-in service: no carrier network here, so every token request answers failure.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.util.Log;

public class PhoneNumberAuthHelper {
    // Failure answer: the carrier network is not available.
    private static final String NO_CARRIER = "{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}";

    private final TokenResultListener listener;
    private final Reporter reporter = new Reporter();

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public Reporter getReporter() {
        return reporter;
    }

    // No login page is ever shown, so its key and page settings are not kept.
    public void setAuthSDKInfo(String info) {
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
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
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
