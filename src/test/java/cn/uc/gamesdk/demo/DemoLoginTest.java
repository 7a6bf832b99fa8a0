package cn.uc.gamesdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        Object dataBean = org.robolectric.util.ReflectionHelpers.getField(host.top(), "dataBean");
        assertEquals(MMKVUtils.getUserInfo().account, ((com.beldano.sdk.bean.LoginResultBean.DataBean) dataBean).account);
        // the version check follows: the stand-in has a newer version
        assertTrue(host.until(5000, () -> host.find("tv_update") != null));
    }
}
