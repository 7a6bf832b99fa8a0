/*
 * Runs two payments through the JiuyouPresent path. The first order is never paid, so confirming
 * leads to three logged verification retries and both failure toasts. The second is marked paid on
 * the test server before cancel, giving the success toasts. The pay-finish listener fires once per
 * payment dialog.
 */
package cn.uc.gamesdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.present.channel.JiuyouPresent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import sdkserver.SdkServer;
import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DemoPayTest {

    @Test
    public void anUnpaidOrderFailsAfterThreeRetriesAndAPaidOneSucceeds() {
        Host host = Flows.demoAgreed();
        host.tap("btn_startLogin");
        Flows.login(host, "payer");
        int[] finished = {0};
        // Counts pay-finish callbacks: 1 after the first dialog closes, 2 after the second.
        AwSDK.getInstance().setPayFinishListener(() -> finished[0]++);

        String order = pay(host);
        host.tap("tv_confirm");
        assertEquals(1, finished[0]);
        // At most 8 passes, each moving the host 1 s and the main looper 5 s, let the retry delays
        // run out; the loop stops early once the order's failure toast appears.
        for (int i = 0; i < 8 && !host.toasts.contains("支付失败" + order); i++) {
            host.pass(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        host.pass(500);
        // Exactly three retry lines must be logged, no more and no fewer.
        assertEquals(3, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("校验jiuyou订单, 重试")).count());
        assertTrue(host.toasts.contains("支付失败" + order));
        assertTrue(host.toasts.contains("支付失败"));

        String paid = pay(host);
        // The order is marked paid before the dialog closes, so even the cancel path ends in
        // verification success.
        SdkServer.payOrder(paid);
        host.tap("tv_cancel");
        assertTrue(host.until(3000, () -> host.toasts.contains("支付成功" + paid)));
        assertTrue(host.toasts.contains("支付成功"));
        assertEquals(2, finished[0]);
    }

    /** Taps startPay, waits for the order-query dialog and returns the SDK's order number. */
    private static String pay(Host host) {
        host.tap("btn_startPay");
        assertTrue(host.until(8000, () -> host.find("tv_confirm") != null));
        // The SDK order number comes from JiuyouPresent's static localPaydata, read by reflection.
        return ReflectionHelpers.<PayData>getStaticField(JiuyouPresent.class, "localPaydata").getSdkOrderNum();
    }
}
