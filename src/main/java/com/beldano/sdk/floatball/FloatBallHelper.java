/*
 * Opens SDK web pages in AgreementDialog on the current AwSDK activity and looks up page urls by
 * key in Constants.LINK_DATA_LIST. get() returns the one shared instance but refreshes RANKING_URL
 * on every call, so RANKING_URL follows the current config. webViewReLoad finds the open
 * AgreementDialogs among DialogManage's dialogs by class name and reloads their web views.
 */
package com.beldano.sdk.floatball;

import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AgreementDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

/**
 * SDK 网页弹窗：页面由 AgreementDialog 显示
 */
public class FloatBallHelper {
    private static final FloatBallHelper INSTANCE = new FloatBallHelper();

    /**
     * 排行榜页面：配置 link 中 key 为 rank 的 url，每次 get() 时按当前配置更新
     */
    public static volatile String RANKING_URL = "";

    private FloatBallHelper() {
    }

    public static FloatBallHelper get() {
        RANKING_URL = getLinkUrl(Constants.MenuType.RANK);
        return INSTANCE;
    }

    /**
     * 配置 link 中该 key 的 url，没有时为 ""
     */
    public static String getLinkUrl(String key) {
        // With an empty or null list, the method skips the loop and returns "".
        if (!Kits.Empty.check(Constants.LINK_DATA_LIST)) {
            for (SdkConfigBean.DataBean.LinkBean bean : Constants.LINK_DATA_LIST) {
                // key must not be null, since equals is called on it. When keys repeat, the first
                // matching entry wins.
                if (key.equals(bean.key)) {
                    return bean.url;
                }
            }
        }
        return "";
    }

    public void showWebDialog(String url) {
        AgreementDialog.show(AwSDK.mActivity, url);
    }

    /**
     * 重新加载网页弹窗中打开的页面（没有打开的弹窗时不处理）
     */
    public void webViewReLoad() {
        for (BaseDialog dialog : DialogManage.getAllDialog()) {
            if (AgreementDialog.class.getName().equals(dialog.className)) {
                // The web view is found by the resource name webView, so the dialog layout must
                // keep that id; if the view is missing, that dialog is skipped.
                WebView webView = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "webView"));
                if (webView != null) {
                    webView.reload();
                }
            }
        }
    }
}
