/*
 * Asks the user to confirm an account switch. Confirm logs out through HttpClient and closes the
 * prompt, while cancel only closes it. The static show posts to the main looper and builds a fresh
 * instance each time. No key listener is set here, so the back key can also close the prompt.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class SwitchAccountDialog {
    private final Activity activity = AwSDK.mActivity;

    private BaseDialog switchAccountDialog;

    public static void show() {
        MainLooper.getInstance().post(() -> new SwitchAccountDialog().exeShow());
    }

    private int count = 0;
    private long startMillis = 0;

    private void exeShow() {
        dismiss();
        switchAccountDialog = new BaseDialog.Builder(activity, "aw_dialog_switch_account", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    HttpClient.logout();
                    dismiss();
                })
                .build();
        switchAccountDialog.show();
    }

    private void dismiss() {
        if (switchAccountDialog != null) {
            switchAccountDialog.dismiss();
        }
    }
}
