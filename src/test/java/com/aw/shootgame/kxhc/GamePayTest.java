/*
 * Checks the game activity's payment bridge. startPay takes a JSON order, pays through the SDK and
 * sends a custom report, and ckp then gives the order's state once a ckps lookup finishes. Codes
 * seen here: 3 for paying before login, 2 for an unpaid order, 1 once the server marks it paid,
 * and 0 for an unknown order.
 */
package com.aw.shootgame.kxhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import sdkserver.SdkServer;
import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    /**
     * The order and goods id are spliced into the JSON text as they are, so they must not contain
     * quotes or backslashes; amount, currency, server and role are fixed.
     */
    private static String pay(String order, String goodsId) {
        return "{\"goodsId\":\"" + goodsId + "\",\"goodsName\":\"\",\"amount\":\"6\",\"amount_unit\":\"CNY\",\"notify_url\":\"http://n\","
                + "\"orderNum\":\"" + order + "\",\"server_id\":\"1\",\"role_id\":\"r1\",\"extras_params\":\"\"}";
    }

    private static int checked(Host host, MainActivity game, String order) {
        game.ckps(order);
        // Right after ckps the result must still be -1, so the lookup finishes later and -1 means
        // pending; the helper then polls until it changes.
        assertEquals(-1, game.ckp(""));
        assertTrue(host.until(5000, () -> game.ckp("") != -1));
        return game.ckp("");
    }

    private static JSONObject startPay(Host host, MainActivity game, String order, String goodsId) {
        JSONObject report = Flows.nextReport(host, () -> game.startPay(pay(order, goodsId)));
        assertEquals("custom", report.getString("eventtype"));
        // The report's ext field is itself JSON, and its event_properties are returned with the
        // report's level added, so both level and game_level can be checked on one object.
        return JSON.parseObject(report.getString("ext")).getJSONObject("event_properties").fluentPut("level", report.get("level"));
    }

    @Test
    public void startPayPaysThroughTheSdkReportsTheGoodsAndCkpFollowsTheOrder() {
        ByteArrayOutputStream unity = Flows.unity();
        Host host = new Host(MainActivity.class);
        MainActivity game = (MainActivity) host.top();
        // Before any login, ckps on o1 leaves ckp at 0; a startPay without login must then show
        // the 未登录 toast and set it to 3.
        game.ckps("o1");
        assertEquals(0, game.ckp(""));
        game.startPay(pay("o1", "iap1"));
        assertTrue(host.until(1000, () -> host.toasts.contains("未登录")));
        assertEquals(3, game.ckp(""));

        Flows.tapAgree(host);
        Flows.gameLogin(host, "p1");
        game.setLevel(7);
        JSONObject bought = startPay(host, game, "o1", "iap1");
        assertEquals("200钻石", bought.getString("goods_name"));
        assertEquals(7, bought.getIntValue("level"));
        assertEquals(7, bought.getIntValue("game_level"));
        assertEquals("o1", bought.getString("order_id"));
        assertTrue(host.until(8000, () -> host.find("tv_confirm") != null));
        host.tap("tv_cancel");
        assertTrue(host.until(1000, () -> unity.toString().contains("UnitySendMessage PlatformProxy.onFinish()")));

        assertEquals(2, checked(host, game, "o1"));
        SdkServer.payOrder("o1");
        assertEquals(1, checked(host, game, "o1"));
        assertEquals(0, checked(host, game, "o404"));
        // An unknown goods id still produces a report, but with an empty goods_name.
        assertEquals("", startPay(host, game, "o2", "iap404").getString("goods_name"));
    }
}
