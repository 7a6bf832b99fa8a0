/*
 * Follows two logins on the game activity to check what the login report carries and when a logout
 * reaches the game side. The first report uses the account name as nickname, along with the stored
 * registration time. After setNickName and a server kick-off, enterGameMain turns false, and no
 * OnLogout message appears on the stream from Flows.unity(). The next login, as another player,
 * reports the set nickname and keeps the first registration time, even though the stored one
 * changed. Only then must OnLogout(2) appear.
 */
package com.aw.shootgame.kxhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import sdkserver.SdkServer;
import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void eachLoginReportsEnteringTheServerAndALoginAfterALogoutTellsUnity() {
        ByteArrayOutputStream unity = Flows.unity();
        Host host = Flows.gameAgreed();
        MainActivity game = (MainActivity) host.top();
        assertFalse(game.enterGameMain());
        JSONObject report = Flows.gameLogin(host, "p1");
        String first = game.getAccount("");
        long regTime = MMKVUtils.getUserInfo().new_game_user_regtime;
        assertEquals(first, report.getString("nickname"));
        assertEquals(regTime, report.getLongValue("regtime"));
        assertTrue(game.enterGameMain());
        assertEquals("sdk10105013,999", game.getChannelIdAndVCode(""));

        game.setNickName("Hero");
        host.pass(1000);
        SdkServer.kickOff(first);
        assertTrue(host.until(5000, () -> !game.enterGameMain()));
        assertFalse(unity.toString().contains("OnLogout"));
        report = Flows.gameLogin(host, "p2");
        assertNotEquals(regTime, MMKVUtils.getUserInfo().new_game_user_regtime);
        assertEquals("Hero", report.getString("nickname"));
        assertEquals(regTime, report.getLongValue("regtime"));
        assertTrue(unity.toString().contains("UnitySendMessage PlatformProxy.OnLogout(2)"));
    }
}
