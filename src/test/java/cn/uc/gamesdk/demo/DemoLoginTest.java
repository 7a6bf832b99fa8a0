/*
 * Logs in through the channel from the demo. It checks that the activity's dataBean carries the
 * account stored in MMKV and that a version update dialog follows. It then checks that a login
 * asked for straight after restarting channel init reaches the login listener exactly once.
 */
package cn.uc.gamesdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.ui.present.channel.JiuyouPresent;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DemoLoginTest {

    @Test
    public void startLoginHandsTheChannelAccountToTheLoginListener() {
        Host host = Flows.demoAgreed();
        host.tap("btn_startLogin");
        Flows.login(host, "player1");
        // dataBean is a private field of the top activity, so it is read by reflection.
        LoginResultBean.DataBean dataBean = org.robolectric.util.ReflectionHelpers.getField(host.top(), "dataBean");
        assertEquals(MMKVUtils.getUserInfo().account, dataBean.account);
        // the version check follows: the stand-in has a newer version
        assertTrue(host.until(5000, () -> host.find("tv_update") != null));

        // a login asked for before the channel's init has answered is handled once
        Flows.closeUpdateAndNotice(host);
        // A one-element array lets the anonymous listener change the count.
        int[] logins = {0};
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            public void onLoginSuccess(LoginResultBean.DataBean result) {
                logins[0]++;
            }

            public void onLogout(int logoutType) {
            }
        });
        // Resetting isInit makes init run again, so startLogin arrives while that init is still
        // pending.
        JiuyouPresent.isInit = false;
        JiuyouPresent.init(host.top());
        JiuyouPresent.startLogin();
        Flows.login(host, "player2");
        // The extra 3000 ms leaves room for a duplicate callback to arrive before the count is
        // checked.
        host.pass(3000);
        assertEquals(1, logins[0]);
    }
}
