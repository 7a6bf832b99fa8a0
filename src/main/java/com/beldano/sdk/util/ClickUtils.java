package com.beldano.sdk.util;

/**
 * 防止快速重复点击
 */
public class ClickUtils {
    private static final long DEFAULT_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        if (lastClickTime > 0 && now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
