/*
 * Shows toasts with the SDK's application context: both shorthands pick a duration and call
 * toast(msg, duration), which hands the show call to MainLooper.runOnMain.
 */
package com.beldano.sdk.util;

import android.widget.Toast;

import com.beldano.sdk.AwSDK;

public class ToastUtil {

    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 在主线程用 Application 弹出
     */
    public static void toast(String msg, int duration) {
        MainLooper.getInstance().runOnMain(() -> Toast.makeText(AwSDK.mApplication, msg, duration).show());
    }
}
