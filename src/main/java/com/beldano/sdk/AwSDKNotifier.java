/*
 * Sends SDK results to the game's callbacks, which are held in static fields on AwSDK. Each method
 * posts a task through MainLooper and reads the callback field only when that task runs, so the
 * listener in place at delivery time is the one used. When a callback is missing, the event is
 * dropped without a word, except for login results, which log an error.
 */
package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

public class AwSDKNotifier {
    public static void notifyAwPrivacy(boolean isAgree) {
        LogTool.e(isAgree + "");
        // The isAgree flag chooses between onAgree and onReject; nothing is delivered without a
        // privacy listener.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.awPrivacyListener != null) {
                if (isAgree) {
                    AwSDK.awPrivacyListener.onAgree();
                } else {
                    AwSDK.awPrivacyListener.onReject();
                }
            }
        });
    }

    /**
     * A non-null bean means login success, and logoutType is then ignored. A null bean means
     * logout: for example, notifyUserInfo(null, LogoutType.SWITCH_ACCOUNT) calls onLogout(1).
     */
    public static void notifyUserInfo(LoginResultBean.DataBean resultBean, int logoutType) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mLoginListener != null) {
                if (resultBean != null) {
                    Log.d(LogTool.TAG_PUBLIC, "onLoginSuccess");
                    AwSDK.mLoginListener.onLoginSuccess(resultBean);
                } else {
                    Log.d(LogTool.TAG_PUBLIC, "onLogout");
                    AwSDK.mLoginListener.onLogout(logoutType);
                }
            } else {
                LogTool.e("LoginCallback is null !!!");
            }
        });
    }

    public static void notifyIMEI() {
        // The IMEI values are read from Constants when the task runs, not at call time, and may
        // still be the empty-string defaults.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                String imei = Constants.IMEI;
                String imei2 = Constants.IMEI2;
                AwSDK.deviceCodeCallback.onResultIMEI(imei, imei2);
                Log.d(LogTool.TAG_PUBLIC, "notifyIMEI：" + imei + "，imei2：" + imei2);
            }
        });
    }

    public static void notifyOAId() {
        // As with the IMEI values, the OAID is read when the task runs and may still be empty.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                String OAId = Constants.OAID;
                AwSDK.deviceCodeCallback.onResultOAId(OAId);
                Log.d(LogTool.TAG_PUBLIC, "notifyOAId：" + OAId);
            }
        });
    }

    public static void notifyGameUserInfo(String data) {
        // The data string is passed on unchanged. The callback stays stored afterwards, so a later
        // reply goes to it again.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameUserDataCallback != null) {
                AwSDK.gameUserDataCallback.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameUseInfo：" + data);
            }
        });
    }

    public static void notifyGameConfigInfo(String data) {
        // Works like notifyGameUserInfo, using the separate game config callback field.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameConfigDataCallback != null) {
                AwSDK.gameConfigDataCallback.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameConfigInfo：" + data);
            }
        });
    }

    public static void notifyAuth(int isAdult, int sex, int age, String birthDate) {
        // All four auth values are logged before any check that a listener exists.
        LogTool.e("isAdult:" + isAdult + ",sex:" + sex + ",age:" + age + ",birthDate:" + birthDate);
        MainLooper.getInstance().post(() -> {
            if (AwSDK.userAuthListener != null) {
                AwSDK.userAuthListener.isAuth(isAdult, sex, age, birthDate);
            }
        });
    }

    public static void notifyRefreshTokenFailListener() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.refreshTokenFailListener != null) {
                AwSDK.refreshTokenFailListener.onFail();
            }
        });
    }

    public static void paySuccessListener(String cpOrderId, String sdkOrderId, String payType) {
        Log.d(LogTool.TAG_PUBLIC, "paySuccessListener");
        MainLooper.getInstance().post(() -> {
            // Copied into a local so that the null check and the call use the same reference, even
            // if the field changes in between.
            PayListener p = AwSDK.mPayListener;
            if (p != null) {
                p.onSuccess(cpOrderId, sdkOrderId, payType);
            }
        });
    }

    public static void payFailListener(String cpOrderId, String sdkOrderId, String payType, String errMsg) {
        Log.d(LogTool.TAG_PUBLIC, "payFailListener");
        MainLooper.getInstance().post(() -> {
            PayListener p = AwSDK.mPayListener;
            if (p != null) {
                p.onFail(cpOrderId, sdkOrderId, payType, errMsg);
            }
        });
    }

    public static void payCancelListener(String cpOrderId) {
        MainLooper.getInstance().post(() -> {
            PayListener p = AwSDK.mPayListener;
            if (p != null) {
                p.onCancel(cpOrderId);
            }
        });
    }

    public static void payFinishListener() {
        Log.d(LogTool.TAG_PUBLIC, "payFinishListener");
        MainLooper.getInstance().post(() -> {
            // Uses the separate mPayFinishListener, so it fires independently of the success, fail
            // and cancel callbacks on PayListener.
            PayFinishListener p = AwSDK.mPayFinishListener;
            if (p != null) {
                p.onFinish();
            }
        });
    }


}
