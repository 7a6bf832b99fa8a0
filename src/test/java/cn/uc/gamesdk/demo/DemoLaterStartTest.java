/*
 * With an SDK config already saved, the demo start reaches the "onAgree" toast with no dialog open
 * and ends with a refreshed config. Destroying the activity then gives exit status 0.
 */
package cn.uc.gamesdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DemoLaterStartTest {

    @Test
    public void aStoredConfigSkipsThePrivacyDialogAndDestroyEndsTheApp() {
        // The saved config holds only an empty domain, so a non-null name_auth afterwards shows a
        // newer config replaced it.
        MMKVUtils.saveSdkConfig(FastJsonUtils.toObj("{\"domain\":{}}", SdkConfigBean.DataBean.class));
        Host host = Flows.demoStarted();
        assertTrue(host.until(8000, () -> host.toasts.contains("onAgree")));
        assertTrue(host.dialogs().isEmpty());
        assertNotNull(MMKVUtils.getSdkConfig().name_auth);

        assertEquals(0, Flows.exitStatus(() -> host.controller().pause().stop().destroy()));
    }
}
