package com.beldano.sdk.util;

import android.app.Activity;
import android.widget.TextView;

/**
 * 全屏页倒计时，每秒刷新 tvSkip，到 0 关闭页面
 */
public class FullScreenTimingUtil {
    public static TextView tvSkip;
    private static final int COUNT_DOWN_SECONDS = 5;

    public static void send(Activity activity) {
        countDown(activity, tvSkip, COUNT_DOWN_SECONDS);
    }

    private static void countDown(Activity activity, TextView skipView, int seconds) {
        // 页面已关闭（如点了跳过）则停止
        if (ContextUtil.isDestroy(activity)) return;
        if (seconds <= 0) {
            activity.finish();
            return;
        }
        if (skipView != null) {
            skipView.setText("跳过 " + seconds);
        }
        MainLooper.getInstance().postDelayed(() -> countDown(activity, skipView, seconds - 1), 1000);
    }
}
