/*
 * After a channel login, tapping log out must bring back the account screen and clear the
 * activity's dataBean and the stored user info. It must also log "onLogout" and an AwSDK-tagged
 * "1". The server must then answer the old token with code 401.
 */
package cn.uc.gamesdk.demo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;

import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DemoLogoutTest {

    @Test
    public void logOutEndsTheTokenTellsTheGameAndOpensTheChannelLoginAgain() throws Exception {
        Host host = Flows.demoAgreed();
        host.tap("btn_startLogin");
        Flows.login(host, "leaver");
        // The token is read before logout so it can be checked against the server afterwards.
        String token = MMKVUtils.getToken();
        host.tap("btn_logOut");
        assertTrue(host.until(5000, () -> host.find("账号") != null));
        assertNull(ReflectionHelpers.getField(host.top(), "dataBean"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("onLogout")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("AwSDK") && l.msg.equals("1")));
        assertNull(MMKVUtils.getUserInfo());
        // The pause lets the logout request reach the server before the token is queried.
        host.pass(500);
        // The token goes straight to the info endpoint in a plain HTTP GET; the answer text is
        // shown on failure.
        try (InputStream in = new URL("https://api.sdk-host.example/my/info?token=" + token).openStream()) {
            String answer = new String(in.readAllBytes(), "UTF-8");
            assertTrue(answer, answer.contains("\"code\":401"));
        }
    }
}
