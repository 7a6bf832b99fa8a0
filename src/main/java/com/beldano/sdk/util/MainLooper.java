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
}
