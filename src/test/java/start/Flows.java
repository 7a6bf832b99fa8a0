package start;

import static org.junit.Assert.assertTrue;

import com.aw.shootgame.kxhc.MainActivity;

import cn.uc.gamesdk.demo.AwChannelJiuyouActivity;

/** The steps the tests share: a first start up to the privacy agree, and a channel login. */
public class Flows {

    /** The demo, first start: release servers, the first game, onNext, privacy agreed. */
    public static Host demoAgreed() {
        Host host = new Host(AwChannelJiuyouActivity.class);
        host.tap("rb_release");
        host.tap("rb_game_0");
        host.tap("btn_onNext");
        agree(host);
        return host;
    }

    /** The game's activity, first start, privacy agreed: its login opens by itself. */
    public static Host gameAgreed() {
        Host host = new Host(MainActivity.class);
        agree(host);
        return host;
    }

    public static void agree(Host host) {
        assertTrue("privacy dialog", host.until(10000, () -> host.find("tv_agree") != null));
        host.tap("tv_agree");
        assertTrue("onAgree", host.until(10000, () -> host.toasts.contains("onAgree")));
    }

    /** Answers the channel's login dialog with that account and waits for the SDK's login. */
    public static void login(Host host, String account) {
        assertTrue("channel login dialog", host.until(10000, () -> host.find("账号") != null));
        host.type("账号", account);
        host.tap("登录");
        assertTrue("logged in", host.until(10000, () -> com.beldano.sdk.util.MMKVUtils.getUserInfo() != null));
        host.pass(500);
    }

    /** Closes what opens after a login on the stand-in, as a user would: the update dialog, then the notice. */
    public static void closeUpdateAndNotice(Host host) {
        assertTrue("update dialog", host.until(5000, () -> host.find("tv_update") != null));
        host.tap("tv_cancel");
        assertTrue("notice", host.until(5000, () -> host.find("tv_exit") != null));
        host.tap("tv_exit");
    }
}
