/*
 * Checks the full-screen splash activity and the docking bar. The splash is launched with an image
 * address in normal_tag. Left alone, the skip label counts down from 5, the image is decoded from
 * a stream, and the activity finishes within five seconds. Tapping tv_skip ends it at once without
 * opening a page. Tapping the image ends it and opens the ranking page in a WebView, which
 * tv_agree closes. A new DockingView must show its close button and remove it when tapped.
 */
package com.beldano.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.ui.view.DockingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {

    private static void open(Host host) {
        host.launch(FullScreenActivity.class, new Intent(host.top(), FullScreenActivity.class)
                .putExtra("normal_tag", "https://cdn.sdk-host.example/splash.png"));
    }

    @Test
    public void splashCountsDownSkipsOrOpensTheRankingAndTheDockingBarCloses() {
        Host host = Flows.demoAgreed();
        open(host);
        assertEquals("跳过 5", ((TextView) host.find("tv_skip")).getText().toString());
        // After 1500 ms have passed the label has dropped from 5 to 4, while the image has been
        // loaded.
        host.pass(1500);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) host.find("iv_splash")).getDrawable();
        assertNotNull(shadowOf(image.getBitmap()).getCreatedFromStream());
        assertEquals("跳过 4", ((TextView) host.find("tv_skip")).getText().toString());
        assertTrue(host.until(5000, () -> !(host.top() instanceof FullScreenActivity)));

        open(host);
        host.tap("tv_skip");
        assertFalse(host.top() instanceof FullScreenActivity);
        assertNull(host.find("webView"));

        open(host);
        host.find("iv_splash").performClick();
        assertTrue(host.until(1000, () -> host.find("webView") != null));
        assertFalse(host.top() instanceof FullScreenActivity);
        assertEquals("https://cdn.sdk-host.example/rank.html", shadowOf((WebView) host.find("webView")).getLastLoadedUrl());
        host.tap("tv_agree");

        new DockingView(host.top()).show();
        assertNotNull(host.find("iv_close"));
        host.tap("iv_close");
        assertNull(host.find("iv_close"));
    }
}
