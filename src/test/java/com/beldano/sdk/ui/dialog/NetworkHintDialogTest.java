/*
 * Drives the game's activity through the privacy agree, a login and dismissing the update dialog,
 * then makes Robolectric's ConnectivityManager report no active network. It checks four things in
 * turn: the network hint waits for the offline time, retry keeps it open while still offline,
 * retry closes it once the saved network returns, and it reappears after the activity is
 * recreated.
 */
package com.beldano.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldano.sdk.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class NetworkHintDialogTest {

    @Test
    public void offlineForTheConfiguredTimeShowsTheHintAndRetryClosesItOnceOnline() {
        Host host = Flows.gameAgreed();
        Flows.gameLogin(host, "player1");
        assertTrue(host.until(5000, () -> host.find("tv_update") != null));
        host.tap("tv_cancel");
        ConnectivityManager cm = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline; the info captured just before is
        // put back later to go online again.
        shadowOf(cm).setActiveNetworkInfo(null);
        // After 8 s offline the hint must still be absent and must show within the next 4 s, so
        // the threshold falls between 8 and 12 s.
        host.pass(8000);
        assertNull(host.find("tv_regain"));
        assertTrue(host.until(4000, () -> host.find("tv_regain") != null));

        host.tap("tv_regain");
        assertEquals("网络异常，请切换网络重试", host.toasts.get(host.toasts.size() - 1));
        assertNotNull(host.find("tv_regain"));
        host.pass(600);
        shadowOf(cm).setActiveNetworkInfo(online);
        // performClick is called directly instead of Host.tap, so no time passes before checking
        // that the hint has gone.
        host.find("tv_regain").performClick();
        assertNull(host.find("tv_regain"));

        // the game's activity recreated: offline again, the hint shows again
        host.controller().recreate();
        host.pass(1500);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The 15 s allowance covers the whole offline threshold again on the recreated activity.
        assertTrue(host.until(15000, () -> host.find("tv_regain") != null));
        // a builder handed no context builds on the SDK's activity
        assertNotNull(new BaseDialog.Builder(null, "aw_dialog_network_hint", NetworkHintDialog.class.getName()).build());
    }
}
