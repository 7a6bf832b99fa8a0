/*
 * Default subscriber for HTTP results: every success or failure first closes the shared progress
 * dialog. Failures may toast a message, and an error of type 401 triggers
 * LoginPresent.handleLogout.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.net.frame.ApiSubscriber;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

public class BaseHttpListener<T extends BaseHttpResult> extends ApiSubscriber<T> {

    @Override
    protected void onFail(NetError error) {
        // onFail always toasts; calling handleFail with false keeps the dialog close and the 401
        // logout without any toast.
        handleFail(error, true);
    }

    /**
     * 统一错误提示、失败处理
     */
    protected void handleFail(NetError error, boolean isToastError) {
        ProgressDialogUtil.getInstance().close();

        // The dialog is closed before this check, so even a null error clears it.
        if (error == null) {
            return;
        }

        String errorMsg = error.getMessage();
        if (isToastError) {
            String noNetError = "网络异常，请切换网络重试";
            // Type 1 always shows the fixed network message and ignores the error text.
            if (error.getType() == 1) { // 请求出错
                ToastUtil.toast(noNetError);
            } else {
                if (!Kits.Empty.check(errorMsg)) {
                    // Connection-failure text is swapped for the same fixed network message; an
                    // empty message shows no toast at all.
                    if (errorMsg.contains("failed to connect to")) {
                        errorMsg = noNetError;
                    }
                    ToastUtil.toast(errorMsg); // 其余错误提示返回内容
                }
            }
        }

        // Runs whether or not a toast was shown.
        if (error.getType() == 401) {
            LoginPresent.handleLogout();
        }
    }

    @Override
    public void onNext(T t) {
        ProgressDialogUtil.getInstance().close();
    }
}
