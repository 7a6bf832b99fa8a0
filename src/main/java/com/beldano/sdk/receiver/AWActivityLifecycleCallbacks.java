package com.beldano.sdk.receiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台：有 Activity 处于 resumed 时 isFront 为 true
 */
public class AWActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static volatile boolean isFront = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isFront = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isFront = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
