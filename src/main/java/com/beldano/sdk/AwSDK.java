/*
 * Gives the game one shared entry object: nearly every public method logs through LogTool and then
 * forwards to a single private AwSDKImpl, to HttpClient, to a dialog class or to FloatBallHelper.
 * Listeners that callers register sit in public static volatile fields, so other code can read
 * them without an AwSDK reference. Initialization, payment and float ball show and hide are posted
 * through MainLooper and so run after the call returns. Logout, exit, lifecycle hooks and reports
 * run on the caller's thread. Login and order queries depend on static readiness flags held by
 * LoginPresent.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.RefreshTokenFailListener;
import com.beldano.sdk.callback.ShowAuthNameListener;
import com.beldano.sdk.callback.ShowIndulgeHintListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.SwitchAccountDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.util.ArrayList;

public class AwSDK {

    /**
     * Written by init(Activity, AwPrivacyListener) before the impl init is posted, so it is
     * already in place when that init runs.
     */
    public static volatile AwPrivacyListener awPrivacyListener;
    public static Application mApplication;
    public static Activity mActivity;
    public static volatile LoginListener mLoginListener;
    public static volatile RefreshTokenFailListener refreshTokenFailListener;
    public static volatile ShowAuthNameListener showAuthNameListener;
    public static ViewGroup parentLayout;
    /**
     * Created once when the class loads and never replaced; most public methods forward to this
     * one object.
     */
    private final static AwSDKImpl awSdkImpl = new AwSDKImpl();
    /**
     * Volatile, so a listener set on one thread is visible to callbacks that read it on another
     * thread.
     */
    public static volatile PayFinishListener mPayFinishListener;
    public static volatile PayListener mPayListener;
    public static volatile DeviceCodeCallback deviceCodeCallback;
    public static volatile GameUserDataCallback gameUserDataCallback;
    public static volatile GameConfigDataCallback gameConfigDataCallback;
    public static volatile BindWeChatListener bindWeChatListener;
    public static volatile UserAuthListener userAuthListener;
    public static volatile ShowIndulgeHintListener showIndulgeHintListener;
    public static volatile AwAdListener awAdListener;
    /**
     * Eager singleton built at class initialization; because the constructor is private,
     * getInstance always returns this same object.
     */
    private final static AwSDK M_AW_SDK = new AwSDK();

    private AwSDK() {

    }

    public static AwSDK getInstance() {
        return M_AW_SDK;
    }

    /**
     * Unlike the setters further down, which write the static fields directly, this setter and
     * setPayListener go through the impl.
     */
    public void setLoginListener(LoginListener loginListener) {
        LogTool.w("aw_method");
        awSdkImpl.setLoginListener(loginListener);
    }

    public void setPayListener(PayListener payListener) {
        LogTool.w("aw_method");
        awSdkImpl.setPayListener(payListener);
    }

    /**
     * 在application中初始化SDK
     */
    public void initApplication(Application application) {
        LogTool.w("aw_method");
        awSdkImpl.initApplication(application);
    }

    /**
     * 隐私协议处理
     *
     * @param privacyListener 隐私状态监听
     */
    public void init(Activity activity, AwPrivacyListener privacyListener) {
        // privacyListener.toString() and activity.getClass() throw NullPointerException on null
        // arguments, and that happens before the listener is stored.
        LogTool.w("aw_method" + privacyListener.toString() + "  " + activity.getClass().getName());
        awPrivacyListener = privacyListener;
        // The post defers the impl init, so this method returns before initialization has run; the
        // listener is assigned first.
        MainLooper.getInstance().post(() -> awSdkImpl.init(activity));
    }

    /**
     * 渠道初始化
     */
    public void init(Activity activity) {
        LogTool.w("aw_method" + activity.getClass().getName());
        // Leaves awPrivacyListener as it was, so a listener set by an earlier call stays in
        // effect.
        MainLooper.getInstance().post(() -> awSdkImpl.init(activity));
    }

    /**
     * 开始登陆
     */
    public void startLogin() {
        LogTool.w("aw_method");
        // The flag is set before the delegation, so it is already true when awSdkImpl.startLogin
        // runs.
        LoginPresent.GAME_IS_READY_LOGIN = true;
        awSdkImpl.startLogin();
    }

    /**
     * 游戏设为登陆完成，可以进入游戏
     */
    public void enterGameMain() {
        LogTool.w("aw_method");
        NoticeDialog.gameStartNotice();
    }

    /**
     * 支付
     *
     * @param data 支付所需数据
     */
    public void pay(PayData data) {
        LogTool.w("aw_method");
        // A pay call that isFastClick(1000) flags as too soon after the previous one is dropped
        // with only a log line, and no pay listener is told.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.w("支付防爆点击");
            return;
        }
        // The lambda captures data, and the impl's pay runs later when the posted task executes.
        MainLooper.getInstance().post(() -> awSdkImpl.pay(data));
    }

    /**
     * 登出
     */
    public void logout() {
        LogTool.w("aw_method");
        // Not posted, so the impl's logout runs on whatever thread calls this.
        awSdkImpl.logout();
    }

    /**
     * 登出准备切换账号
     */
    public void showSwitchAccountDialog() {
        LogTool.w("aw_method");
        SwitchAccountDialog.show();
    }

    /**
     * 退出游戏
     */
    public void exit(Activity activity, ExitListener exitListener) {
        LogTool.w("aw_method");
        awSdkImpl.exit(activity, exitListener);
    }


    public void shareText(Activity activity, String title, String text) {
    }

    public void weChatSharePicture(Activity activity, Bitmap picture, String title, int shareType) {
    }

    public void weChatShareUrl(Activity activity, String webUrl, String title,
                               String content, int shareType) {
    }

    /**
     * Lifecycle hooks forward unchanged to the impl on the caller's thread, one call for each
     * matching Activity callback.
     */
    public void onCreate(Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onCreate(activity);
    }

    public void onStart(Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onStart(activity);
    }

    public void onRestart(Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onRestart(activity);
    }

    public void onResume(Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onResume(activity);
    }

    public void onPause(Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onPause(activity);
    }

    public void onStop(Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onDestroy(activity);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Logs the focus value under the aw_dialog tag instead of aw_method.
        LogTool.w("aw_dialog", "hasFocus:" + hasFocus);
        awSdkImpl.onWindowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        // The only lifecycle-style forward that writes no log line.
        awSdkImpl.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.w("aw_method");
        if (awSdkImpl != null) {
            awSdkImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isEmulator(Activity activity) {
        LogTool.w("aw_method");
        return awSdkImpl.isEmulator(activity);
    }

    /**
     * 获取基站渠道id
     */
    public String getChannelId() {
        LogTool.w("aw_method");
        // Always returns the constant sdkaw, whatever ChannelManage holds; getRealChannelId is the
        // one that reads the configured channel.
        return "sdkaw";
    }

    /**
     * 获取真实渠道id
     */
    public String getRealChannelId() {
        LogTool.w("aw_method");
        // Returns whatever value ChannelManage.channelId holds at the moment of the call.
        return ChannelManage.channelId;
    }

    /**
     * 获取渠道类型
     */
    public String getChannelType() {
        LogTool.w("aw_method");
        return ChannelManage.channelType;
    }


    public void setDeviceCodeCallback(DeviceCodeCallback deviceCodeCallback) {
        // Writes the static field directly without logging; a later call overwrites it, and null
        // clears it.
        AwSDK.deviceCodeCallback = deviceCodeCallback;
    }

    /**
     * 广告数据上报
     */
    public void adReport(AdReportData reportData) {
        LogTool.w("aw_method");
        awSdkImpl.adReport(reportData);
    }

    /**
     * 渠道游戏数据上报
     */
    public void gameReport(GameReportData reportData) {
        LogTool.w("aw_method");
        awSdkImpl.gameReport(reportData);
    }

    /**
     * 保存游戏用户数据
     */
    public void saveUserGameData(String userGameData) {
        LogTool.w("aw_method");
        awSdkImpl.saveUserGameData(userGameData);
    }

    /**
     * 获取游戏用户数据
     */
    public void getUserGameData(GameUserDataCallback callback) {
        LogTool.w("aw_method");
        awSdkImpl.getUserGameData(callback);
    }

    /**
     * 保存游戏配置数据
     */
    public void saveGameConfigData(String key, String value) {
        LogTool.w("aw_method");
        awSdkImpl.saveGameConfigData(key, value);
    }

    /**
     * 获取游戏配置数据
     */
    public void getGameConfigData(String key, GameConfigDataCallback gameConfigDataCallback) {
        LogTool.w("aw_method");
        awSdkImpl.getGameConfigData(key, gameConfigDataCallback);
    }


    public void showFloatBall() {
        LogTool.w("aw_method");
        // The method reference is posted, so the float ball appears after this call returns.
        MainLooper.getInstance().post(awSdkImpl::showFloatBall);
    }


    public void hintFloatBall() {
        // Posted like showFloatBall, so a show followed by a hide runs in the same order the calls
        // were made.
        LogTool.w("aw_method");
        MainLooper.getInstance().post(awSdkImpl::hintFloatBall);
    }

    public void setUserAuthListener(UserAuthListener userAuthListener) {
        LogTool.w("aw_method");
        // A direct static assignment like the other plain setters, so only the most recent
        // listener is kept.
        AwSDK.userAuthListener = userAuthListener;
    }


    public void showAuthNameDialog() {
        LogTool.w("aw_method");
    }


    public void setShowAuthNameListener(ShowAuthNameListener showAuthNameListener) {
        LogTool.w("aw_method");
        AwSDK.showAuthNameListener = showAuthNameListener;
    }

    public void setShowIndulgeHintListener(ShowIndulgeHintListener showIndulgeHintListener) {
        LogTool.w("aw_method");
    }

    public void indentCheck(String orderId, IndentCheckListener indentCheckListener) {
        LogTool.w("aw_method");
        // Goes straight to HttpClient with no SDK_IS_READY check, unlike queryGameIndent.
        HttpClient.indentCheck(orderId, indentCheckListener);
    }

    public void setRefreshTokenFailListener(RefreshTokenFailListener refreshTokenFailListener) {
        LogTool.w("aw_method");
        AwSDK.refreshTokenFailListener = refreshTokenFailListener;
    }

    public void queryGameIndent(String indentId, GameIndentListener listener) {
        LogTool.w("aw_method");
        // Before the SDK is ready, the listener synchronously gets 0, the same code a network
        // failure produces, and no request is sent.
        if (!LoginPresent.SDK_IS_READY) {
            listener.onResult(0);
            return;
        }
        // Maps the order status to codes in the same way as IndentQueryCallback: status 3 gives 1,
        // while status 0, a null body or null data gives 2.
        HttpClient.queryGameIndent(indentId, new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean ob) {
                super.onNext(ob);
                if (null == ob || null == ob.data || ob.data.status == 0) {
                    listener.onResult(2);
                    return;
                }
                listener.onResult(1);
            }

            @Override
            protected void onFail(NetError error) {
                // Any network error reports 0, so callers cannot tell a failure from the not-ready
                // case.
                listener.onResult(0);
            }
        });
    }

    public void applyAuthName(Activity activity, String realName, String IdCard) {
        LogTool.w("aw_method");
    }

    public void bindWeChat(BindWeChatListener bindWeChatListener) {
        LogTool.w("aw_method");
    }

    public void shareDY(ArrayList<String> shareFiles, int ratio) {
        LogTool.w("aw_method");
    }


    public void setAwAdListener(AwAdListener awAdListener) {
        LogTool.w("aw_method");
        AwSDK.awAdListener = awAdListener;
    }

    public void loadAd(Activity activity, String adId) {
        LogTool.w("aw_method", adId);
    }

    public void showAd(Activity activity, String adId) {
        LogTool.w("aw_method", adId);
    }

    public void setPayFinishListener(PayFinishListener payFinishListener) {
        LogTool.w("aw_method");
        // Replaces any previously set pay finish listener; other code reads the static field.
        AwSDK.mPayFinishListener = payFinishListener;
    }

    public void showAgreementDialog(String agreementType) {
        LogTool.w("aw_method");
        awSdkImpl.showAgreementDialog(agreementType);
    }

    /**
     * 打开菜单项（Constants.MenuType）对应的网页，url 取自配置的 link
     */
    public void showWebViewDialog(String menuType) {
        // Runs on the caller's thread; unlike showFloatBall, nothing is posted to MainLooper.
        LogTool.w("aw_method");
        // 没有配置该 link 时 url 为空，弹窗只提示 aw_url_empty
        FloatBallHelper.get().showWebDialog(FloatBallHelper.getLinkUrl(menuType));
    }
}
