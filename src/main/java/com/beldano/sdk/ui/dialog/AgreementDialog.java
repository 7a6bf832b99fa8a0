/*
 * Shows a web page, such as an agreement or policy, inside a sized dialog with a WebView and a
 * single agree button that closes it. show posts the work to the main looper on a new instance.
 * exeShow then builds the dialog only if the activity and the SDK application are both alive and
 * the URL is non-empty; an empty URL shows a toast instead.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

public class AgreementDialog {
    private BaseDialog agreementDialog;

    public static void show(Activity activity, String url) {
        MainLooper.getInstance().post(() -> new AgreementDialog().exeShow(activity, url));
    }

    private void exeShow(Activity activity, String url) {
        dismiss();
        if (ContextUtil.isDestroy(activity)) return;
        Application application = AwSDK.mApplication;
        if (ContextUtil.isDestroy(application)) return;
        if (Kits.Empty.check(url)) {
            ToastUtil.toast(ResourceUtil.getString("aw_url_empty"));
            return;
        }
        // Reads the full display size from the application's window manager. In landscape the
        // dialog is two thirds of the width and the height less 40dp; in portrait it is 320dp wide
        // and two thirds of the height. A 1920x1080 landscape screen therefore gives a dialog
        // 1280px wide.
        WindowManager windowsManage = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowsManage.getDefaultDisplay().getSize(point);
        int dialogWidth;
        if (Constants.IS_LANDSCAPE)
            dialogWidth = point.x * 2 / 3;
        else
            dialogWidth = DensityUtil.dp2px(320);
        int dialogHeight;
        if (Constants.IS_LANDSCAPE)
            dialogHeight = point.y - DensityUtil.dp2px(40);
        else
            dialogHeight = point.y * 2 / 3;
        agreementDialog = new BaseDialog.Builder(activity, "aw_dialog_agreement", this.getClass().getName())
                .width(dialogWidth)
                .height(dialogHeight)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), view -> dismiss())
                .build();
        agreementDialog.show();
        // The WebView is looked up only after show, once the layout exists, and is configured
        // before the URL is loaded.
        WebView webView = agreementDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.loadUrl(url);
        LogTool.e("url:" + url);
    }

    private void dismiss() {
        if (agreementDialog != null)
            agreementDialog.dismiss();
    }
}
