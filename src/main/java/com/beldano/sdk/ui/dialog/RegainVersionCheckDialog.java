/*
 * Offers to retry a version check. Retry closes the prompt, shows the shared progress dialog and
 * calls the version check again. Cancel closes it and goes on to the SDK start notice, which is
 * also where the update dialog's dismiss listener leads. Unlike its sibling prompts, show here
 * does not post to the main looper, so it runs on whichever thread calls it.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

public class RegainVersionCheckDialog {
    private final Activity activity = AwSDK.mActivity;

    private BaseDialog regainVersionCheckDialog;

    public void show() {
        dismiss();
        regainVersionCheckDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_version_check", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), v -> {
                    dismiss();
                    ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
                    HttpClient.checkVersion();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> {
                    dismiss();
                    NoticeDialog.sdkStartNotice();
                })
                .build();
        regainVersionCheckDialog.show();
        // The back key is consumed, so the user must pick retry or cancel and the flow always
        // moves on.
        regainVersionCheckDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void dismiss() {
        if (regainVersionCheckDialog != null) {
            regainVersionCheckDialog.dismiss();
        }
    }

}
