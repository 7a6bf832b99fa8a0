/*
 * Drives the game activity through its agreement and web pages and its back-key exit prompt. After
 * login the update prompt is dismissed. Types 1 to 3 and the empty web-view argument must each
 * open a fixed page, and type 0 must open nothing. The back key asks twice: cancelling keeps the
 * activity, and confirming ends the process with status 0.
 */
package com.aw.shootgame.kxhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class GamePagesAndExitTest {

    private static String page(Host host, Runnable open) {
        open.run();
        assertTrue(host.until(2000, () -> host.find("webView") != null));
        // Splitting at the first ? keeps only the page address, so query parameters the dialog
        // appends do not affect the comparison; tapping tv_agree afterwards closes the page so the
        // next call starts with none open.
        String url = ((WebView) host.find("webView")).getUrl().split("\\?")[0];
        host.tap("tv_agree");
        return url;
    }

    @Test
    public void pagesOpenByTypeAndTheBackKeyAsksBeforeEndingTheApp() {
        Host host = Flows.gameAgreed();
        Flows.gameLogin(host, "p1");
        MainActivity game = (MainActivity) host.top();
        assertTrue(host.until(3000, () -> host.find("tv_update") != null));
        host.tap("tv_cancel");
        String base = "https://agreement.game-host.example/v19/";
        assertEquals(base + "Agreement", page(host, () -> game.showAgreementDialog(1)));
        assertEquals(base + "Children", page(host, () -> game.showAgreementDialog(2)));
        assertEquals(base + "Privacy", page(host, () -> game.showAgreementDialog(3)));
        assertEquals("https://cdn.sdk-host.example/services.html", page(host, () -> game.showWebViewDialog("")));
        // Type 0 maps to no page, so once 500 ms have passed no dialog of any kind may be showing.
        game.showAgreementDialog(0);
        host.pass(500);
        assertTrue(host.dialogs().isEmpty());

        host.back();
        assertTrue(host.until(2000, () -> host.find("退出") != null));
        host.tap("取消");
        assertNull(host.find("退出"));
        assertFalse(game.isFinishing());
        host.back();
        assertTrue(host.until(2000, () -> host.find("退出") != null));
        // The click runs the dialog's handler, and idling the main looper runs the work it queued
        // inside exitStatus, whose captured status must be 0.
        assertEquals(0, Flows.exitStatus(() -> {
            host.find("退出").performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }
}
