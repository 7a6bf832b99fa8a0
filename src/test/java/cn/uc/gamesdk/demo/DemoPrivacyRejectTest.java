/*
 * Starts the demo without choosing a game and taps next. It checks that the privacy dialog appears
 * with no toast, hides while the activity is stopped, and returns after restart and regained focus
 * with the bars hidden again. Rejecting gives exit status -1 and an "onReject" toast, then a later
 * exit status 0.
 */
package cn.uc.gamesdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DemoPrivacyRejectTest {

    @Test
    public void noGameNoToastDialogsFollowTheActivityAndRejectEndsTheApp() {
        Host host = new Host(AwChannelJiuyouActivity.class);
        host.tap("btn_onNext");
        assertTrue(host.until(5000, () -> host.find("tv_reject") != null));
        assertTrue(host.toasts.isEmpty());

        View decor = host.top().getWindow().getDecorView();
        // Clearing the UI flags first makes it visible whether resuming sets them again.
        decor.setSystemUiVisibility(0);
        host.controller().pause().stop();
        host.pass(100);
        assertNull(host.find("tv_reject"));
        host.controller().restart().resume();
        host.pass(100);
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Both the hide-navigation and fullscreen bits must be set after resume.
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        // The dialog must be back once the window regains focus.
        host.controller().windowFocusChanged(true);
        host.pass(100);
        assertNotNull(host.find("tv_reject"));

        // The reject tap and 1.5 s of time must end with exit status -1.
        assertEquals(-1, Flows.exitStatus(() -> {
            host.tap("tv_reject");
            host.pass(1500);
        }));
        assertTrue(host.toasts.contains("onReject"));
        // The next second must end with exit status 0.
        assertEquals(0, Flows.exitStatus(() -> host.pass(1000)));
    }
}
