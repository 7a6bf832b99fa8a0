/*
 * Takes the demo SDK from before agreement, through a phone one-key login fallback, to paying and
 * querying orders, and then drives the shared HTTP error handler. Results from queryGameIndent and
 * the logout callback all go into the heard field. An unknown order gives result 0, even before
 * agreement. An order that is created but unpaid gives 2, and it gives 1 once the server marks it
 * paid.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.activity.PhoneOneKeyLoginActivity;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;
import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class AwSDKOrderTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private String query(Host host, String order) {
        heard.clear();
        AwSDK.getInstance().queryGameIndent(order, r -> heard.add("result " + r));
        // The wait's result is not asserted, so a timeout shows up as [] in the caller's
        // comparison rather than here.
        host.until(5000, () -> !heard.isEmpty());
        return heard.toString();
    }

    @Test
    public void oneKeyLoginFallsBackThenOrdersAreCheckedAndQueried() {
        Host host = Flows.demoStarted();
        assertEquals("[result 0]", query(host, "none"));
        Flows.agree(host);
        AwSDK sdk = AwSDK.getInstance();
        sdk.setLoginListener(new LoginListener() {
            public void onLoginSuccess(LoginResultBean.DataBean data) {
            }

            public void onLogout(int type) {
                heard.add("logout " + type);
            }
        });

        host.launch(PhoneOneKeyLoginActivity.class, null);
        PhoneOneKeyLoginActivity.initOneKeyLogin();
        // With no auth helper after initOneKeyLogin and no account field shown, requestLoginToken
        // is expected to lead to a login screen that Flows.login can complete.
        assertNull(PhoneOneKeyLoginActivity.authHelper);
        assertNull(host.find("账号"));
        ((PhoneOneKeyLoginActivity) host.top()).requestLoginToken(5000);
        Flows.login(host, "buyer");
        Flows.closeUpdateAndNotice(host);

        sdk.indentCheck("6", () -> heard.add("allowed"));
        assertTrue(host.until(5000, () -> heard.contains("allowed")));
        PayData pay = new PayData();
        pay.amount = "6";
        pay.goodsName = "60钻石";
        pay.goodsId = "1";
        pay.amount_unit = "CNY";
        pay.notify_url = "https://api-sdk.example/index/notify";
        pay.orderNum = "game-order-1";
        pay.site_uid = MMKVUtils.getUserInfo().account;
        pay.ext = "{}";
        sdk.pay(pay);
        // pay must fill in the SDK order number before the order can be queried and found unpaid.
        assertTrue(host.until(5000, () -> !pay.getSdkOrderNum().isEmpty()));
        assertEquals("[result 2]", query(host, pay.orderNum));
        SdkServer.payOrder(pay.orderNum);
        assertEquals("[result 1]", query(host, pay.orderNum));
        assertEquals("[result 0]", query(host, "none"));

        heard.clear();
        String noNet = "网络异常，请切换网络重试";
        // Host-lookup failures and code 5 connection errors must both toast the same network
        // message, while the other two toast their own text; exactly one logout of type 2 must be
        // heard and the stored user cleared.
        new BaseHttpListener<>().onError(new UnknownHostException("event.sdk-host.example"));
        new BaseHttpListener<>().onError(new NetError("order not found", 404));
        new BaseHttpListener<>().onError(new NetError("failed to connect to pay.sdk-host.example", 5));
        new BaseHttpListener<>().onError(new NetError("token invalid or expired", 401));
        host.pass(300);
        List<String> toasts = host.toasts.subList(host.toasts.size() - 4, host.toasts.size());
        assertEquals(List.of(noNet, "order not found", noNet, "token invalid or expired"), toasts);
        assertEquals("[logout 2]", heard.toString());
        assertNull(MMKVUtils.getUserInfo());

        heard.clear();
        // With no stored user, indentCheck must not run its callback; it logs out with type 2
        // again and its last toast is 未登录.
        sdk.indentCheck("6", () -> heard.add("allowed"));
        host.pass(300);
        assertEquals("[logout 2]", heard.toString());
        assertEquals("未登录", host.toasts.get(host.toasts.size() - 1));
    }
}
