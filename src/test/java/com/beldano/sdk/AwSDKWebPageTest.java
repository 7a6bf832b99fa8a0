/*
 * Covers the SDK's agreement dialog, the auth result callback and how the dialogs follow the
 * activity lifecycle. A successful auth result must reach the auth listener, store the left play
 * time, reload the open page once and toast once. Pausing hides the WebView, resuming with focus
 * brings back the same one, and onDestroy must close the socket and the dialog.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.socket.SocketHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import auth.AuthInfoStore;
import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class AwSDKWebPageTest {

    /**
     * Returns the URL last loaded into the dialog's WebView, or null when no WebView appears
     * within 200 ms.
     */
    private static String page(Host host, String type) {
        AwSDK.getInstance().showAgreementDialog(type);
        host.pass(200);
        WebView web = (WebView) host.find("webView");
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void agreementPagesAuthResultReloadAndLifecycleOfTheDialogs() {
        Host host = Flows.demoAgreed();
        String base = "https://agreement.game-host.example/v19/";
        // The three known types each load their own page under the same base; only the last one is
        // dismissed with tv_agree.
        assertTrue(page(host, "CHILDREN").startsWith(base + "Children"));
        assertTrue(page(host, "PRIVACY").startsWith(base + "Privacy"));
        assertTrue(page(host, "AGREEMENT").startsWith(base + "Agreement"));
        host.tap("tv_agree");
        // Unknown and empty types open no page, so the helper returns null.
        assertNull(page(host, "OTHER"));
        assertNull(page(host, ""));
        AwSDK.getInstance().showWebViewDialog("none");
        host.pass(200);
        assertEquals("链接地址为空", host.toasts.get(host.toasts.size() - 1));

        page(host, "PRIVACY");
        WebView web = (WebView) host.find("webView");
        List<String> heard = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().setUserAuthListener((adult, sex, age, birth) -> heard.add(adult + " " + sex + " " + age + " " + birth));
        int toasts = host.toasts.size();
        // A bean with null data comes first; the later checks show it adds no listener call, no
        // toast and no reload.
        new AuthNameCallback(AwSDK.getInstance()).onNext(new AuthNameBean());
        AuthNameBean bean = new AuthNameBean();
        bean.data = new AuthNameBean.DataBean();
        bean.data.sex = 1;
        bean.data.age = 15;
        bean.data.birth_date = "2010-05-01";
        bean.data.left_play_time = 90;
        new AuthNameCallback(AwSDK.getInstance()).onNext(bean);
        host.pass(200);
        // Adult is reported as 0 for this age-15 result, followed by sex, age and birth as set on
        // the bean.
        assertEquals(List.of("0 1 15 2010-05-01"), heard);
        assertEquals(90, AuthInfoStore.leftPlayTime);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(List.of("实名认证成功"), host.toasts.subList(toasts, host.toasts.size()));

        host.controller().pause();
        host.pass(100);
        assertNull(host.find("webView"));
        host.controller().resume().windowFocusChanged(true);
        host.pass(100);
        assertEquals(web, host.find("webView"));
        assertTrue(SocketHelper.isConnected);
        AwSDK.getInstance().onDestroy(host.top());
        assertTrue(host.until(2000, () -> !SocketHelper.isConnected && host.find("webView") == null));
    }
}
