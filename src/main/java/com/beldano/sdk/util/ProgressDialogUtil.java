package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 全局唯一的加载框，show/close 都在主线程执行
 */
public class ProgressDialogUtil {
    private static final ProgressDialogUtil instance = new ProgressDialogUtil();

    private ProgressDialog progressDialog;

    public static ProgressDialogUtil getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, String msg) {
        MainLooper.getInstance().runOnMain(() -> {
            exeClose();
            if (ContextUtil.isDestroy(activity)) return;
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        });
    }

    public void close() {
        MainLooper.getInstance().runOnMain(this::exeClose);
    }

    private void exeClose() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在 Activity 已销毁，窗口已随之移除
                LogTool.e(e);
            }
        }
        progressDialog = null;
    }
}
