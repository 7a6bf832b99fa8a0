/*
 * Shows a blocking network-error dialog whose retry button closes it only once the device is
 * online again. The dialog reference is static and shared between instances. show does nothing
 * while the current dialog is still showing, and close or dismiss hide it from anywhere.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class NetworkHintDialog {
    private static volatile BaseDialog dialog;
    private final Activity activity;

    public static void show() {
        // A new instance each time, so the hint is built on the current AwSDK.mActivity.
        new NetworkHintDialog().checkShow();
    }

    public static void close() {
        dismiss();
    }

    public NetworkHintDialog() {
        activity = AwSDK.mActivity;
    }

    private void checkShow() {
        if (dialog != null && dialog.isShowing()) return;
        dialog = new BaseDialog.Builder(activity, "aw_dialog_network_hint", this.getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), v -> {
                    // A fast second tap is ignored. Otherwise the connection is checked at tap
                    // time; while still offline a toast is shown and the dialog stays open.
                    if (ClickUtils.isFastClick()) return;
                    if (!Kits.isNetConnected(activity)) ToastUtil.toast("网络异常，请切换网络重试");
                    else dismiss();
                })
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    public static void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
