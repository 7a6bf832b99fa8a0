/*
 * In the game activity, checks how trackEvent turns event JSON into reports with the right
 * eventtype and level. It covers the ext fields built for pay notices, money changes and other
 * events, and that sys.level adds no role report. It also checks that saved game data comes back
 * through getServerData and isNeedRevert, first as "1" and then as the uploaded JSON.
 */
package com.aw.shootgame.kxhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class GameEventsAndDataTest {
    /**
     * Set at the start of the test; track and revert read it.
     */
    private Host host;
    private MainActivity game;

    /**
     * Flows.nextReport captures the report that the trackEvent call produces; the parsed ext is
     * returned and is null when the report has none.
     */
    private JSONObject track(String json, String eventtype, int level) {
        JSONObject report = Flows.nextReport(host, () -> game.trackEvent(json));
        assertEquals(eventtype, report.getString("eventtype"));
        assertEquals(level, report.getIntValue("level"));
        JSONObject ext = JSON.parseObject(report.getString("ext"));
        // game_ver and country are checked only on ext objects that carry user_action.
        if (ext != null && ext.containsKey("user_action")) {
            assertEquals("999&3.0.0", ext.getString("game_ver"));
            assertTrue(ext.containsKey("country"));
        }
        return ext;
    }

    /**
     * getServerData must return true; isNeedRevert("") is empty right away and returns the saved
     * data once it arrives.
     */
    private String revert() {
        assertTrue(game.getServerData());
        assertEquals("", game.isNeedRevert(""));
        assertTrue(host.until(5000, () -> !game.isNeedRevert("").isEmpty()));
        return game.isNeedRevert("");
    }

    @Test
    public void trackEventReportsEachKindAndSavedDataComesBack() {
        host = Flows.gameAgreed();
        Flows.gameLogin(host, "p1");
        game = (MainActivity) host.top();

        // A levelup event reports its level with no ext.
        assertEquals(null, track("{\"type\":\"levelup\",\"level\":3}", "levelup", 3));
        JSONObject props = track("{\"type\":\"customAnalysis\",\"level\":4,\"event_name\":\"e1\",\"event_properties\":{\"a\":1}}", "custom", 4)
                .getJSONObject("event_properties");
        assertEquals(1, props.getIntValue("a"));
        // customAnalysis properties also gain game_ver and country.
        assertEquals("999&3.0.0", props.getString("game_ver"));
        assertTrue(props.containsKey("country"));
        JSONObject ext = track("{\"type\":\"g\",\"mType\":\"sys.pay_notice\",\"level\":5,\"order_id\":\"o9\",\"goods_id\":\"iap2\",\"amount\":\"6.5\","
                + "\"origin_money\":1,\"termin_money\":2}", "custom", 5);
        // The pay notice resolves goods_id "iap2" to a goods name, and amount "6.5" becomes the
        // number 6.5.
        assertEquals("支付通知", ext.getString("user_action"));
        assertEquals("500钻石+200金币", ext.getString("goods_name"));
        assertEquals(6.5, ext.getDoubleValue("amount"), 0);
        ext = track("{\"type\":\"g\",\"mType\":\"sys.money\",\"level\":6,\"change_type\":2,\"reason\":\"r\",\"amount\":3,"
                + "\"termin_amount\":4,\"origin_amount\":1}", "custom", 6);
        // A money change with change_type 2 is named "钻石" and keeps termin_amount as 4.
        assertEquals("钻石", ext.getString("name"));
        assertEquals(4, ext.getIntValue("termin_amount"));
        ext = track("{\"type\":\"g\",\"mType\":\"guide_1\",\"level\":7}", "custom", 7);
        // Any other mType becomes a "埋点事件" action named after the mType.
        assertEquals("埋点事件", ext.getString("user_action"));
        assertEquals("guide_1", ext.getString("name"));
        int n = Flows.roleReports().size();
        game.trackEvent("{\"type\":\"g\",\"mType\":\"sys.level\",\"level\":9}");
        host.pass(1500);
        // A sys.level event must add no role report within 1.5 s.
        assertEquals(n, Flows.roleReports().size());

        // Before any upload, the saved data reads "1".
        assertEquals("1", revert());
        game.uploadData("{\"coins\":5}");
        host.pass(500);
        // After uploadData, the same JSON text comes back.
        assertEquals("{\"coins\":5}", revert());
    }
}
