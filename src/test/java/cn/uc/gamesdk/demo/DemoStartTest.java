/*
 * Walks a first start. It checks the game choice labels and that the release and test buttons
 * switch the API hosts. Choosing the second game and tapping next shows a toast and hides the
 * chooser. Each of the three privacy links opens its page in a WebView, and agreeing applies the
 * game's id, key and channel and loads the config from the test host. Device codes, paying before
 * login and a config with a keyless link are checked last.
 */
package cn.uc.gamesdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {

    @Test
    public void theChosenGameAndServersInitWithPrivacyLinksAndAgree() {
        Host host = new Host(AwChannelJiuyouActivity.class);
        assertEquals("开心合成", ((TextView) host.find("rb_game_0")).getText().toString());
        assertEquals("远航斗地主", ((TextView) host.find("rb_game_1")).getText().toString());
        // The environment buttons reassign API_SDK_CONFIG and PAY_URL; test is tapped last, so
        // later requests go to the test hosts.
        host.tap("rb_release");
        assertEquals("https://user-sdk.example https://pay-sdk.example", Api.API_SDK_CONFIG + " " + Api.PAY_URL);
        host.tap("rb_test");
        assertEquals("http://user-test.example http://pay-test.example", Api.API_SDK_CONFIG + " " + Api.PAY_URL);
        host.tap("rb_game_1");
        host.tap("btn_onNext");
        // The first toast names the chosen game.
        assertEquals("当前选择游戏：远航斗地主", host.toasts.get(0));
        assertNull(host.find("select_layout"));
        assertTrue(host.until(5000, () -> host.find("tv_hint") != null));
        TextView hint = (TextView) host.find("tv_hint");
        Spanned text = (Spanned) hint.getText();
        // Each pair is a link's visible text and the path segment its page URL must contain.
        String[][] pages = {{"《儿童隐私协议》", "Children"}, {"《用户协议》", "Agreement"}, {"《隐私政策》", "Privacy"}};
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        for (int i = 0; i < 3; i++) {
            // Spans must appear in this order, each covering exactly its bracketed title.
            assertEquals(pages[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(hint);
            host.pass(200);
            assertTrue(((WebView) host.find("webView")).getUrl().contains("/v19/" + pages[i][1] + "?"));
            // Tapping agree on each page comes before the next link is clicked.
            host.tap("tv_agree");
        }
        Flows.agree(host);
        // App id, app key and channel id must come from the second game's settings.
        assertEquals("YOUR_GAME_2_APP_ID YOUR_GAME_2_APP_KEY sdk03104", Constants.APP_ID + " " + Constants.APP_KEY + " " + ChannelManage.channelId);
        // A logged line starting with "200 " and the test host's config path confirms the config
        // request.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("200 http://user-test.example/App/v34/config?")));

        host.tap("btn_getDeviceCode");
        // The last toast lists OAID, IMEI and IMEI2 on three lines.
        assertEquals("OAID:" + Constants.OAID + "\nIMEI:" + Constants.IMEI + "\nIMEI2:" + Constants.IMEI2, host.toasts.get(host.toasts.size() - 1));
        assertTrue(Constants.OAID.startsWith("awsdksdk-"));
        host.tap("btn_startPay");
        // Paying before any login must show the "未登录" toast.
        assertTrue(host.until(2000, () -> host.toasts.contains("未登录")));

        // a link with no key is skipped, and the rest of the config still applies
        SdkConfigBean.DataBean config = MMKVUtils.getSdkConfig();
        // The empty LinkBean goes first, so it is handled before the valid links.
        config.link.add(0, new SdkConfigBean.DataBean.LinkBean());
        // Resetting the flag means only this handleSdkConfigSuccess call can set it true again.
        SDKConfigPresent.sdkConfigResult = false;
        SDKConfigPresent.handleSdkConfigSuccess(config);
        assertTrue(SDKConfigPresent.sdkConfigResult);
    }
}
