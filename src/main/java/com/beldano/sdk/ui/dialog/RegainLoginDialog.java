/*
 * Shows a blocking dialog asking the user to log in again, with an optional message. Its single
 * button closes it and starts the channel login flow.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.channel.CoreChannelPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

public class RegainLoginDialog {
    private BaseDialog regainLoginDialog;
    private final Activity activity;

    public RegainLoginDialog() {
        // The activity is read once here, so the dialog is built on whichever activity the SDK
        // held at construction.
        this.activity = AwSDK.mActivity;
    }

    public void show(String msg) {
        dismiss();
        regainLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_login", this.getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), view -> {
                    dismiss();
                    CoreChannelPresent.startLogin();
                })
                .build();
        regainLoginDialog.show();
        EditText etMsg = regainLoginDialog.findViewById(ResourceUtil.getId(activity, "et_msg"));
        // An empty message leaves the layout's default text in place.
        if (!Kits.Empty.check(msg)) {
            etMsg.setText(msg);
        }
        // The back key is consumed, so the button is the only way out of this dialog.
        regainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void dismiss() {
        if (regainLoginDialog != null)
            regainLoginDialog.dismiss();
    }
}
