package com.beldano.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.present.channel.JiuyouPresent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;
import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class QueryPayIndentDialogTest {

    private static long retries() {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("校验jiuyou订单, 重试")).count();
    }

    private static String payAndWaitForQuery(Host host) {
        host.tap("btn_startPay");
        assertTrue(host.until(10000, () -> host.find("tv_confirm") != null));
        return ((PayData) ReflectionHelpers.getStaticField(JiuyouPresent.class, "localPaydata")).getSdkOrderNum();
    }

    @Test
    public void unpaidOrderIsRetriedThreeTimesFiveSecondsApartThenFails() {
        Host host = Flows.demoAgreed();
        host.tap("btn_startLogin");
        Flows.login(host, "payer1");

        String unpaid = payAndWaitForQuery(host);
        host.tap("tv_confirm");
        host.pass(14000);
        assertEquals(2, retries());
        assertFalse(host.toasts.contains("支付失败"));
        assertTrue(host.until(4000, () -> host.toasts.contains("支付失败" + unpaid)));
        assertTrue(host.toasts.contains("支付失败"));
        assertEquals(3, retries());

        String paid = payAndWaitForQuery(host);
        SdkServer.payOrder(paid);
        host.tap("tv_confirm");
        assertTrue(host.until(4000, () -> host.toasts.contains("支付成功" + paid)));
        assertTrue(host.toasts.contains("支付成功"));
        host.pass(6000);
        assertEquals(3, retries());
    }
}
