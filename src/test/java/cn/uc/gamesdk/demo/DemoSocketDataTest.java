/*
 * After login, checks traffic over the SDK socket. A stored game report leaves the MMKV socket
 * list once answered. Game and ad reports are counted on the server under "202" and "203", and
 * turning off IS_CLIENT_AD_REPORT stops further ad reports. Saved user data and game config come
 * back and are logged under the "aw_socket" tag.
 */
package cn.uc.gamesdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DemoSocketDataTest {

    @Test
    public void reportsAndSavedDataGoOverTheSocket() {
        Host host = Flows.demoAgreed();
        host.tap("btn_startLogin");
        Flows.login(host, "reporter");

        int msgId;
        // the store's lock keeps the answer, read on the socket's thread, from clearing it before we look
        synchronized (MMKVUtils.class) {
            ((AwChannelJiuyouActivity) host.top()).gameReport(null);
            List<SocketMessageProtocol> stored = MMKVUtils.getSocketDataList();
            // The newest stored message is the one gameReport just queued.
            msgId = stored.get(stored.size() - 1).getMsgId();
        }
        // That message must leave the stored list within 3 s.
        assertTrue(host.until(3000, () -> MMKVUtils.getSocketDataList().stream().noneMatch(m -> m.getMsgId() == msgId)));
        host.tap("btn_gameReport");
        // The patterns carry backslash-escaped quotes, matching report JSON that arrives inside a
        // string; levels 69 and 68 must each appear exactly once.
        assertTrue(host.until(3000, () -> Flows.reports("202", "\\\"level\\\":69") == 1));
        assertEquals(1, Flows.reports("202", "\\\"level\\\":68"));

        host.tap("btn_adReport");
        assertTrue(host.until(3000, () -> Flows.reports("203", "\\\"ad_id\\\":\\\"adc\\\"") == 1));
        SDKConfigPresent.IS_CLIENT_AD_REPORT = false;
        host.tap("btn_adReport");
        host.pass(1000);
        // With ad reports off, the second tap adds nothing: the "203" count with an empty pattern
        // stays at 1.
        assertEquals(1, Flows.reports("203", ""));

        host.tap("btn_saveUserGameData");
        host.tap("btn_getUserGameData");
        String data = "{\"empty\":false,\"params\":{\"role_name\":\"263163\",\"third_order_id\":\"119_1611051338_263163_sdk_sdk00106001_Hb\",\"amount\":\"600\",\"sign\":\"8AD0872CC89BA6CDE539394E1DAD9E04\",\"callback\":\"http://game-pay.example/sdk_pay.php\",\"method_version\":\"v2\",\"area_id\":\"119\",\"title\":\"60钻石\"}}";
        // The exact saved JSON must be logged once getUserGameData has an answer.
        assertTrue(host.until(3000, () -> logged(data)));
        host.tap("btn_saveGameConfigData");
        host.tap("btn_getGameConfigData");
        assertTrue(host.until(3000, () -> logged("abc_value")));
    }

    private static boolean logged(String msg) {
        // The message must match exactly, under the "aw_socket" tag only.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("aw_socket") && l.msg.equals(msg));
    }
}
