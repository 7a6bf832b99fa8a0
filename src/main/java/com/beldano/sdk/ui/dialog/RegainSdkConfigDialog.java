/*
 * Shows a blocking prompt that lets the user retry loading the SDK configuration. The static show
 * posts the work to the main looper, so any thread may call it. Each call builds a new instance.
 * The only control is the retry button, which requests the config again and closes the prompt once
 * a result reaches onNext.
 */
package com.beldano.sdk.ui.dialog;

import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class RegainSdkConfigDialog {
    private BaseDialog regainSdkConfigDialog;

    public static void show() {
        MainLooper.getInstance().post(() -> new RegainSdkConfigDialog().exeShow());
    }

    private void exeShow() {
        dismiss();
        regainSdkConfigDialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_dialog_regain_sdk_config", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_regain"), v -> regainRequest())
                .build();

        regainSdkConfigDialog.show();
        // Returning true for the back key consumes it, so the prompt stays open until the retry
        // request delivers a config.
        regainSdkConfigDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void regainRequest() {
        SDKConfigPresent.getSdkConfig(true, new BaseHttpListener<SdkConfigBean>() {
            @Override
            public void onNext(SdkConfigBean sdkConfigBean) {
                dismiss();
            }
        });
    }

    private void dismiss() {
        if (regainSdkConfigDialog != null) {
            regainSdkConfigDialog.dismiss();
        }
    }

}
