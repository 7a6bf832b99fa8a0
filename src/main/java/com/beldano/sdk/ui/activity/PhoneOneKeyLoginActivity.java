/*
 * Phone-number one-key login built on the gateway-auth PhoneNumberAuthHelper. initOneKeyLogin
 * creates the shared static helper only when a server login list contains LOGIN_ONEKEY, and its
 * token listener drives the rest: a success code passes the token to TokenLoginHelper, while
 * failures clear tokenAvailable or fall back to the ordinary LoginLauncher. requestLoginToken
 * builds the custom auth page and asks for a token, or falls back when there is no helper or no
 * usable token. The static fields authHelper, tokenAvailable and isChecking hold the state these
 * methods share, so initOneKeyLogin must run before prefetchLoginPage.
 */
package com.beldano.sdk.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.R;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import v1.LoginLauncher;

import w1.TokenLoginHelper;

public class PhoneOneKeyLoginActivity extends BaseActivity {
    /**
     * Created by initOneKeyLogin and null until then, which closeLoginPage, hideLoginLoading and
     * requestLoginToken check for.
     */
    public static PhoneNumberAuthHelper authHelper;
    /**
     * Starts true; any token or prefetch failure sets it false and a token success sets it true
     * again, and while it is false requestLoginToken shows the ordinary login.
     */
    public static boolean tokenAvailable = true;
    /**
     * Set true just before the helper is created; while it is true, initOneKeyLogin returns at
     * once, so the helper is not built a second time.
     */
    public static volatile boolean isChecking = false;

    /**
     * Returns the value it stores, so the call can be used inline in a condition.
     */
    public static boolean setTokenAvailable(boolean tokenAvailable) {
        PhoneOneKeyLoginActivity.tokenAvailable = tokenAvailable;
        return tokenAvailable;
    }

    /**
     * 手机号一键登录预取号
     *
     * @param timeout 超时时间：毫秒
     */
    public static void retryPrefetch(int timeout) {
        prefetchLoginPage(timeout);
    }

    /**
     * 判断当前环境是否支持手机号一键登录
     */
    public static void initOneKeyLogin() {
        if (isChecking) {
            return;
        }
        // With both lists empty there is nothing to check; otherwise LOGIN_ONEKEY in either list
        // is enough, e.g. LIST1 empty and LIST2 holding LOGIN_ONEKEY makes hasFlag true.
        if (Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Kits.Empty.check(Constants.LOGIN_TYPE_LIST2)) {
            return;
        }

        boolean hasFlag = false;
        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1)) {
            if (Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")) {
                hasFlag = true;
            }
        }

        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST2)) {
            if (Constants.LOGIN_TYPE_LIST2.contains("LOGIN_ONEKEY")) {
                hasFlag = true;
            }
        }

        if (!hasFlag) {
            LogTool.e("服务端接口未配置手机一键登录");
            return;
        }

        isChecking = true;

        // The listener stays bound to this helper; each callback parses the JSON into a TokenRet
        // and acts only on the codes tested below, ignoring any others.
        authHelper = PhoneNumberAuthHelper.getInstance(AwSDK.mActivity, new TokenResultListener() {

            @Override
            public void onTokenSuccess(String json) {
                try {
                    TokenRet ret = TokenRet.fromJson(json);
                    // Code 600024 starts a prefetch with a 5000 ms timeout to speed up the auth
                    // page.
                    if ("600024".equals(ret.getCode())) {
                        LogTool.e("\u672c\u673a\u7ec8\u7aef\u2f79\u7edc\u73af\u5883\u2f40\u6301\u2f00\u952e\u767b\u5f55" + json);
                        retryPrefetch(5000);
                    }

                    if ("600001".equals(ret.getCode())) {
                        LogTool.e("唤起授权页成功：" + json);
                    }

                    if ("600000".equals(ret.getCode())) {
                        LogTool.e("获取token成功：" + ret.getCode());
                        setTokenAvailable(true);
                        // tokenAvailable is already true here, so a fast repeated click only skips
                        // the login call.
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }

                        // Loading on the auth page is hidden before the token goes to
                        // TokenLoginHelper, with null for the first three arguments and
                        // LOGIN_ONEKEY as the login type.
                        hideLoginLoading();
                        TokenLoginHelper.login(null, null, null, ret.getToken(), "LOGIN_ONEKEY");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String json) {
                LogTool.e("获取token失败：" + json);
                // Every failure clears tokenAvailable before its code is checked, so the next
                // requestLoginToken goes straight to the ordinary login.
                setTokenAvailable(false);

                try {
                    TokenRet ret = TokenRet.fromJson(json);
                    // 600002 closes the auth page and switches to the ordinary login; 600011 shows
                    // the returned message and leaves the page open with its loading hidden.
                    if ("600002".equals(ret.getCode())) {
                        closeLoginPage();
                        new LoginLauncher().show(AwSDK.mActivity);
                    }

                    if ("600011".equals(ret.getCode())) {
                        ToastUtil.toast(ret.getMsg());
                        hideLoginLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        authHelper.getReporter().setLoggerEnable(true);
        // The helper gets Constants.PHONE_ONE_KEY_SECRET before checkEnvAvailable runs.
        authHelper.setAuthSDKInfo(Constants.PHONE_ONE_KEY_SECRET);
        authHelper.checkEnvAvailable(2);
    }

    /**
     * 预取号，加速授权页弹出
     */
    public static void prefetchLoginPage(int timeout) {
        // Needs authHelper from initOneKeyLogin; a failed prefetch clears tokenAvailable, while a
        // success only logs the vendor.
        authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenFailed(String vendor, String ret) {
                LogTool.e("预取号失败：, " + ret);
                setTokenAvailable(false);
            }

            @Override
            public void onTokenSuccess(String vendor) {
                LogTool.e("预取号成功: " + vendor);
            }
        });
    }

    /**
     * 请求用户信息  服务器后台定制登录方式及信息
     */
    public void requestLoginToken(int timeout) {
        // Falls back to LoginLauncher when initOneKeyLogin never built the helper or an earlier
        // failure cleared tokenAvailable.
        if (authHelper == null || !tokenAvailable) {
            new LoginLauncher().show(AwSDK.mActivity);
            return;
        }
        // The page is configured before getLoginToken, so the custom layout, switch link and UI
        // options apply to the page the request opens.
        configAuthPage();
        authHelper.getLoginToken(AwSDK.mActivity, timeout);
    }

    //自定义授权界面
    public final void configAuthPage() {
        // Earlier registrations are removed first, so repeated calls do not stack duplicate
        // layouts or switch views.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        // Orientation follows Constants.IS_LANDSCAPE and is passed to setScreenOrientation in the
        // UI config below.
        int orientation = Constants.IS_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        WindowManager wm = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.aw_custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        //返回按钮点击事件
                        findViewById(R.id.iv_back).setOnClickListener(view1 -> closeLoginPage());
                    }
                })
                .build());

        //弹窗的点切换账号布局
        authHelper.addAuthRegistViewConfig("aw_switch_mobile", new AuthRegisterViewConfig.Builder()
                .setView(createSwitchMobileView(154))
                .setRootViewId(0)
                .setCustomInterface(mContext -> {
                    // Tapping the switch-mobile link closes the auth page and opens the ordinary
                    // login, the same path as failure code 600002.
                    closeLoginPage();
                    new LoginLauncher().show(AwSDK.mActivity);
                })
                .build());

        // Navigation bar, privacy link and web page share the colour #ff7A0f, which
        // createSwitchMobileView also uses for its text.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavColor(Color.parseColor("#ff7A0f"))
                .setLogoHidden(false)
                .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), Constants.AGREEMENT_URL)
                .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), Constants.PRIVACY_URL)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#ff7A0f"))
                .setPrivacyOffsetY(182)

                .setWebNavColor(Color.parseColor("#ff7A0f"))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(false)
                .setNumFieldOffsetY(14)
                .setNumberSizeDp(20)
                .setLogBtnWidth(280)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnHeight(42)
                .setLogBtnTextSizeDp(16)
                .setLogBtnBackgroundPath("login_btn_bg")
                .setLogBtnOffsetY(84)
                .setSloganOffsetY(42)
                .setSloganTextSizeDp(12)
                .setAuthPageActIn("aw_in_activity", "aw_out_activity")
                .setAuthPageActOut("aw_in_activity", "aw_out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(320)
                .setDialogHeight(280)
                .setScreenOrientation(orientation)
                .create());
    }

    //关闭授权登录界面
    public static void closeLoginPage() {
        // Null-safe: loading is hidden before the page is quit.
        if (authHelper != null) {
            authHelper.hideLoginLoading();
            authHelper.quitLoginPage();
        }
    }

    public static void hideLoginLoading() {
        if (authHelper != null) {
            authHelper.hideLoginLoading();
        }
    }

    public View createSwitchMobileView(int y) {
        TextView switchAccountTv = new TextView(AwSDK.mActivity);
        // Height is fixed at 50 dp and the top margin is y dp, so
        // y = 154 places the horizontally centred text 154 dp from the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(50));
        params.setMargins(0, DensityUtil.dp2px(y), 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        switchAccountTv.setText(R.string.aw_switch_mobile);
        switchAccountTv.setTextColor(Color.parseColor("#ff7A0f"));
        // The size is set in sp, so the link text scales with the user's font setting while its 50
        // dp height stays fixed.
        switchAccountTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchAccountTv.setLayoutParams(params);
        return switchAccountTv;
    }
}
