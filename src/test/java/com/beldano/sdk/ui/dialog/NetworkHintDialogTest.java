package com.beldano.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class NetworkHintDialogTest {

    @Test
    public void offlineForTheConfiguredTimeShowsTheHintAndRetryClosesItOnceOnline() {
        Host host = Flows.demoAgreed();
        AwSDK.getInstance().startLogin();
        Flows.login(host, "player1");
        Flows.closeUpdateAndNotice(host);
        ConnectivityManager cm = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.pass(8000);
        assertNull(host.find("tv_regain"));
        assertTrue(host.until(4000, () -> host.find("tv_regain") != null));

        host.tap("tv_regain");
        assertEquals("网络异常，请切换网络重试", host.toasts.get(host.toasts.size() - 1));
        assertNotNull(host.find("tv_regain"));
        host.pass(600);
        shadowOf(cm).setActiveNetworkInfo(online);
        host.find("tv_regain").performClick();
        assertNull(host.find("tv_regain"));
    }
}
