/*
 * Checks the SDK's channel identity on the demo host and its exit dialog. The real channel id must
 * equal index 3 of the first demo game row, and the host must be seen as an emulator. The listener
 * counts calls in single-element arrays, which the anonymous class can change. Tapping 取消 must
 * count one cancel and close the dialog. Tapping 退出 on a second dialog must end with status 0 and
 * one success, leaving the cancel count unchanged.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.callback.ExitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import cn.uc.gamesdk.demo.AwChannelJiuyouDemoConstants;
import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class AwSDKExitTest {

    @Test
    public void exitCancelTellsTheGameAndConfirmEndsTheApp() {
        Host host = Flows.demoAgreed();
        AwSDK sdk = AwSDK.getInstance();
        assertEquals("sdkaw", sdk.getChannelId());
        assertEquals(AwChannelJiuyouDemoConstants.gameList.get(0).get(3), sdk.getRealChannelId());
        assertEquals("jiuyou", sdk.getChannelType());
        assertTrue(sdk.isEmulator(host.top()));
        int[] cancels = {0};
        int[] successes = {0};
        ExitListener listener = new ExitListener() {
            public void onSuccess() {
                successes[0]++;
            }

            public void onCancel() {
                cancels[0]++;
            }
        };
        sdk.exit(host.top(), listener);
        assertTrue(host.until(2000, () -> host.find("取消") != null));
        host.tap("取消");
        assertEquals(1, cancels[0]);
        assertNull(host.find("退出"));

        sdk.exit(host.top(), listener);
        assertTrue(host.until(2000, () -> host.find("退出") != null));
        assertEquals(0, Flows.exitStatus(() -> host.tap("退出")));
        assertEquals(1, cancels[0]);
        assertEquals(1, successes[0]);
    }
}
