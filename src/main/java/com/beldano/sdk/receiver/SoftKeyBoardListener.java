package com.beldano.sdk.receiver;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 软键盘高度变化监听
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        /**
         * @param height 软键盘高度，收起时为0
         */
        void keyBoardChange(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View decorView = activity.getWindow().getDecorView();
        // [0] 无软键盘时可见区域的底部（取见过的最大值），[1] 上次通知的高度
        final int[] last = {0, 0};
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            last[0] = Math.max(last[0], rect.bottom);
            // 可见区域底部上移的距离即为软键盘高度
            int height = last[0] - rect.bottom;
            if (height != last[1]) {
                last[1] = height;
                listener.keyBoardChange(height);
            }
        });
    }
}
