/*
 * Puts activity and dialog windows into immersive full-screen mode by setting system UI visibility
 * flags on each window's decor view. Each call hands its work to MainLooper.post instead of
 * changing the window directly, and a destroyed activity or a dialog without a window is skipped
 * when that work runs.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.DialogManage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 隐藏系统虚拟按键和上下导航栏
 */

public class SystemBarUtil {

    public static void hideBottomUIMenu(Activity act) {
        MainLooper.getInstance().post(() -> {
            // Checked inside the posted task because the activity can be destroyed between posting
            // and running.
            if (ContextUtil.isDestroy(act)) {
                return;
            }
            Window window = act.getWindow();
            if (window == null) {
                return;
            }
            View decorView = window.getDecorView();
            //隐藏虚拟按键，并且全屏
            int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // Sticky immersive mode lets a swipe show the bars briefly, after which they hide
            // again by themselves.
            decorView.setSystemUiVisibility(flag);
        });

    }

    public static void hideAllBottomUIMenu(Activity act){
        // Applies the flags to the activity and then to every dialog DialogManage tracks;
        // iterating a copy-on-write list walks a snapshot, so dialogs opened or closed meanwhile
        // do not break the loop.
        hideBottomUIMenu(act);
        CopyOnWriteArrayList<BaseDialog> dialogList = DialogManage.getAllDialog();
        for(BaseDialog dialog:dialogList){
            hideBottomUIMenu(dialog);
        }
    }

    /**
     * Unlike the activity variant, this adds LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION, so the
     * dialog content is laid out as if the navigation bar were hidden and does not shift when the
     * bar reappears.
     */
    public static void hideBottomUIMenu(Dialog dialog) {
        MainLooper.getInstance().post(() -> {
            if (dialog == null) {
                return;
            }
            Window window = dialog.getWindow();
            // A dialog with no window yet is skipped without any effect.
            if (window == null) {
                return;
            }
            View decorView = window.getDecorView();
            //隐藏虚拟按键，并且全屏
            int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flag);
        });

    }
}
