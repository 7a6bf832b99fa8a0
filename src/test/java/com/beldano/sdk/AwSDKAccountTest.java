/*
 * Walks the SDK account lifecycle on the demo host, collecting every callback as a string in one
 * list. Login must fire both the login and the auth callbacks; the online-status and user-info
 * requests must then answer online 1 and code 200. Cancelling the switch-account dialog keeps the
 * stored user. Confirming it logs out with type 1 and clears the user. A second login followed by
 * a server kick-off must log out with type 2, toast the forced-offline text and clear the stored
 * user again.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.UserOnlineStatusListener;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;
import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class AwSDKAccountTest {

    @Test
    public void loginAuthOnlineSwitchAccountAndForcedLogout() {
        Host host = Flows.demoAgreed();
        // A copy-on-write list lets callbacks add entries while the test's polling conditions read
        // it, without locking.
        List<String> heard = new CopyOnWriteArrayList<>();
        AwSDK sdk = AwSDK.getInstance();
        sdk.setLoginListener(new LoginListener() {
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                heard.add("login");
            }

            public void onLogout(int type) {
                heard.add("logout " + type);
            }
        });
        sdk.setUserAuthListener((adult, sex, age, birth) -> heard.add("auth " + adult + sex + age + birth));
        sdk.startLogin();
        Flows.login(host, "player1");
        // The auth entry joins adult, sex, age and birth with no separator, so auth 1018 is the
        // whole concatenation expected for this login.
        assertTrue(host.until(3000, () -> heard.contains("login") && heard.contains("auth 1018")));

        HttpClient.getUserOnlineStatus(new UserOnlineStatusListener() {
            public void onSuccess(int isOnline) {
                heard.add("online " + isOnline);
            }

            public void onFail(String msg) {
                heard.add(msg);
            }
        });
        HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
            public void onNext(QueryUserInfoBean bean) {
                heard.add("info " + bean.code);
            }
        });
        assertTrue(host.until(5000, () -> heard.contains("online 1") && heard.contains("info 200")));

        // Prompts left over from login are closed first so the following taps reach the
        // switch-account dialog.
        Flows.closeUpdateAndNotice(host);
        sdk.showSwitchAccountDialog();
        host.pass(200);
        assertTrue(host.tap("tv_cancel"));
        assertNull(host.find("tv_confirm"));
        assertNotNull(MMKVUtils.getUserInfo());
        sdk.showSwitchAccountDialog();
        host.pass(200);
        assertTrue(host.tap("tv_confirm"));
        assertTrue(host.until(3000, () -> heard.contains("logout 1")));
        assertNull(MMKVUtils.getUserInfo());
        assertFalse(heard.contains("logout 2"));

        Flows.login(host, "player2");
        host.pass(1000);
        // kickOff must report 1 for the current account before the type 2 logout is expected.
        assertEquals(1, SdkServer.kickOff(MMKVUtils.getUserInfo().account));
        assertTrue(host.until(3000, () -> heard.contains("logout 2")));
        assertTrue(host.toasts.contains("您的账号因为违规操作，已被管理员强制下线"));
        assertNull(MMKVUtils.getUserInfo());
    }
}
