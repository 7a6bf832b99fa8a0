/*
 * Tests how DeviceCodePresent fills Constants.OAID when the device supplies none. Under
 * Robolectric, initOAId leaves the id empty and uninitialised. createRandomOAId then makes a
 * prefixed random id, stores it through MMKVUtils and reuses it afterwards. The helper that resets
 * the statics between steps imitates a new process while MMKV keeps the stored id.
 */
package com.beldano.sdk.ui.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.MMKVUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceCodePresentTest {

    /**
     * Clears every static identifier the calls read; nothing stored in MMKV is touched.
     */
    private static void restart() {
        Constants.IMEI = "";
        Constants.OAID = "";
        Constants.ADID = "";
        Constants.OAID_IS_RANDOM_CREATE = false;
        DeviceCodePresent.isInitializedOAID = false;
    }

    @Test
    public void withoutDeviceOaidARandomIdIsMadeOnceAndReused() {
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        MMKV.initialize(AwSDK.mApplication);
        restart();
        DeviceCodePresent.initOAId(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("", Constants.OAID);
        assertFalse(DeviceCodePresent.isInitializedOAID);

        DeviceCodePresent.createRandomOAId();
        String made = Constants.OAID;
        // The made id is awsdksdk- followed by hex groups of 4, 4, 4 and 12 characters, flagged as
        // random and saved; a second call keeps it.
        assertTrue(made, made.matches("awsdksdk-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertTrue(Constants.OAID_IS_RANDOM_CREATE);
        assertEquals(made, MMKVUtils.getRandomOaId());
        DeviceCodePresent.createRandomOAId();
        assertEquals(made, Constants.OAID);

        restart();
        // After the reset the saved id is read back instead of a new one being made.
        DeviceCodePresent.createRandomOAId();
        assertEquals(made, Constants.OAID);

        // A known ADID wins: OAID becomes adid- plus the ADID, e.g. ad-1 gives adid-ad-1, and the
        // random flag is cleared.
        Constants.ADID = "ad-1";
        DeviceCodePresent.createRandomOAId();
        assertEquals("adid-ad-1", Constants.OAID);
        assertFalse(Constants.OAID_IS_RANDOM_CREATE);

        restart();
        // With an IMEI present no id is made and OAID stays empty.
        Constants.IMEI = "860000000000001";
        DeviceCodePresent.createRandomOAId();
        assertEquals("", Constants.OAID);

        // Emptying the saved id forces a new random id on the next call.
        MMKVUtils.setRandomOaId("");
        restart();
        DeviceCodePresent.createRandomOAId();
        assertNotEquals(made, Constants.OAID);
        assertTrue(Constants.OAID.startsWith("awsdksdk-"));
    }
}
