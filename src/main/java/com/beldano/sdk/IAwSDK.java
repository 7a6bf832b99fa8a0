/*
 * Declares the full contract the game calls into: Activity lifecycle forwarding, Application and
 * Activity setup, login and payment with their listeners, game and ad reporting, stored user and
 * config data, the float ball, sharing and agreement dialogs. Reads of stored data come back
 * through callbacks, not return values, while the setters and reports return nothing.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;

import java.util.ArrayList;

public interface IAwSDK {
    void adReport(AdReportData adReportData);

    void exit(Activity activity, ExitListener listener);

    void gameReport(GameReportData reportData);

    /**
     * The value for key arrives later through callback; nothing is returned directly.
     */
    void getGameConfigData(String key, GameConfigDataCallback callback);

    void getUserGameData(GameUserDataCallback callback);

    void hintFloatBall();

    /**
     * SDK初始化
     */
    void init(Activity activity);

    /**
     * Application初始化
     */
    void initApplication(Application application);

    // 检查模拟器
    boolean isEmulator(Activity activity);

    void logout();

    /**
     * Same parameters as Activity.onActivityResult, so the host can pass its own call straight
     * through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onWindowFocusChanged(boolean hasFocus);

    void pay(PayData payData);

    /**
     * Pairs with getGameConfigData by key; saveUserGameData instead takes one JSON string with no
     * key.
     */
    void saveGameConfigData(String key, String value);

    void saveUserGameData(String jsonData);

    void setLoginListener(LoginListener listener);

    void setPayListener(PayListener listener);

    public void shareDY(ArrayList<String> pictruePaths, int shareTo);

    void showAgreementDialog(String agreementType);

    void showFloatBall();

    void startLogin();
}
