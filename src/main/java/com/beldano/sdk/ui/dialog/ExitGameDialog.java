/*
 * Shows a confirmation dialog for leaving the game. Cancel closes it and calls the listener's
 * onCancel; confirm closes it, calls onSuccess and then ends the process and its task.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

public class ExitGameDialog {
    private BaseDialog exitGameDialog;

    public void show(Activity activity, ExitListener listener) {
        // A repeated tap inside the fast-click window returns at once, so no second dialog is
        // built.
        if (ClickUtils.isFastClick()) return;
        dismiss();
        exitGameDialog = new BaseDialog.Builder(activity, "aw_dialog_exit_game", this.getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view -> {
                    dismiss();
                    listener.onCancel();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> {
                    dismiss();
                    // onSuccess runs before the process is killed, so the caller can clean up.
                    listener.onSuccess();
                    Kits.killProcessAndTask();
                })
                .build();
        exitGameDialog.show();
        // Returning true for the back key consumes it, so the player must pick one of the two
        // buttons.
        exitGameDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void dismiss() {
        if (exitGameDialog != null)
            exitGameDialog.dismiss();
    }
}
