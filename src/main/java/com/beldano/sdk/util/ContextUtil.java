package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {

    /**
     * Context 为空，或 Activity 已结束/销毁
     */
    public static boolean isDestroy(Context context) {
        if (context == null) return true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
