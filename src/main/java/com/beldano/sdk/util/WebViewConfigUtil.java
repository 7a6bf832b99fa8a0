/*
 * Configures a WebView so scripts and DOM storage work, pages fit the screen width, and links open
 * inside the same view.
 */
package com.beldano.sdk.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewConfigUtil {

    /**
     * 网页所需的基本设置，页面内的跳转留在当前 WebView 中打开
     */
    public static void setWebViewConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }
}
