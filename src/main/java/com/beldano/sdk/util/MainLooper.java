package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class MainLooper extends Handler {
    private static final MainLooper instance = new MainLooper(Looper.getMainLooper());

    private MainLooper(Looper looper) {
        super(looper);
    }

    public static MainLooper getInstance() {
        return instance;
    }

    /**
     * 在主线程时直接执行，否则投递到主线程
     */
    public void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
