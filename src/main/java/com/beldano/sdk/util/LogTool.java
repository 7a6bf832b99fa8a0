package com.beldano.sdk.util;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出（调试构建默认输出）
 */
public class LogTool {
    public static boolean isDebug = com.beldano.sdk.BuildConfig.DEBUG;
    public static final String TAG_PUBLIC = "AwSDK";

    public static void d(String msg) {
        d(TAG_PUBLIC, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        v(TAG_PUBLIC, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG_PUBLIC, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG_PUBLIC, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        if (isDebug) Log.e(TAG_PUBLIC, String.valueOf(throwable), throwable);
    }
}
