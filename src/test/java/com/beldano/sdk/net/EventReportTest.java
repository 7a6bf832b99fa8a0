/*
 * Checks that saved events and an uncaught crash reach the event server, and that the startup
 * reports go out once. The default uncaught handler is swapped for one that records the throwable;
 * the finally block restores the old one so later tests keep it. After the crash, sys.exception
 * must arrive and the local event list must be empty. Report types 208 and 209 must each be sent
 * once, and calling firstStartReport and activeReport again must not add more.
 */
package com.beldano.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;
import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    @Test
    public void savedEventsAndACrashArePostedSignedAndStartReportsGoOnce() throws Exception {
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            Host host = Flows.demoAgreed();
            assertTrue(host.until(8000, () -> SdkServer.EVENTS.contains("sys.startup")));
            assertTrue(SdkServer.EVENTS.contains("app_agreement_privacy_click_agree"));
            Thread game = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            game.start();
            // join waits for the throwing thread to end, so the handler has run before handedOn is
            // read.
            game.join();
            assertEquals("boom", handedOn.get(0).getMessage());
            assertTrue(host.until(5000, () -> SdkServer.EVENTS.contains("sys.exception")));
            host.pass(500);
            assertTrue(MMKVUtils.getLocalEventList().isEmpty());

            assertTrue(host.until(3000, () -> Flows.reports("208", "") == 1 && Flows.reports("209", "") == 1));
            assertTrue(Flows.reports("209", "sys.startup.first") > 0);
            SocketHelper.firstStartReport();
            SocketHelper.activeReport();
            host.pass(3000);
            assertEquals(1, Flows.reports("208", ""));
            assertEquals(1, Flows.reports("209", ""));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
