/*
 * Shared start-up and login sequences built on Host, plus readers over the report log kept by
 * SdkServer. Each flow builds a Host, taps views by id name or visible text and waits with
 * Host.until, failing the calling test through assertTrue when a step does not appear in time.
 * Each report is a cmd, a space and a JSON body whose data field is itself JSON text. The
 * role-report readers and gameLogin pick out cmd 202 entries. unity and exitStatus swap
 * process-wide System state.
 */
package start;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aw.shootgame.kxhc.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

import cn.uc.gamesdk.demo.AwChannelJiuyouActivity;

/** The steps the tests share: a first start up to the privacy agree, and a channel login. */
public class Flows {

    /** The demo, first start: release servers, the first game, onNext. */
    public static Host demoStarted() {
        Host host = new Host(AwChannelJiuyouActivity.class);
        host.tap("rb_release");
        host.tap("rb_game_0");
        host.tap("btn_onNext");
        return host;
    }

    /** The demo, first start, privacy agreed. */
    public static Host demoAgreed() {
        Host host = demoStarted();
        agree(host);
        return host;
    }

    /** The game's activity, first start, privacy agreed (its listener shows nothing): its login opens by itself. */
    public static Host gameAgreed() {
        Host host = new Host(MainActivity.class);
        tapAgree(host);
        return host;
    }

    public static void tapAgree(Host host) {
        assertTrue("privacy dialog", host.until(10000, () -> host.find("tv_agree") != null));
        host.tap("tv_agree");
    }

    public static void agree(Host host) {
        tapAgree(host);
        assertTrue("onAgree", host.until(10000, () -> host.toasts.contains("onAgree")));
    }

    /** Answers the channel's login dialog with that account and waits for the SDK's login. */
    public static void login(Host host, String account) {
        // The keys are the visible hint and button texts of the channel dialog, since Host.find
        // also matches text and hints.
        assertTrue("channel login dialog", host.until(10000, () -> host.find("账号") != null));
        host.type("账号", account);
        host.tap("登录");
        // A user stored in MMKVUtils marks the SDK login as finished; the half second after lets
        // the main looper run what follows it.
        assertTrue("logged in", host.until(10000, () -> com.beldano.sdk.util.MMKVUtils.getUserInfo() != null));
        host.pass(500);
    }

    /** The game's login: answers the channel dialog, returns the game's own entersvr report (level 1; the SDK's comes first). */
    public static JSONObject gameLogin(Host host, String account) {
        login(host, account);
        String openid = com.beldano.sdk.util.MMKVUtils.getUserInfo().account;
        // A one-element array lets the lambda set the result; the openid check ties the report to
        // the account just logged in, and the last match wins.
        JSONObject[] found = {null};
        assertTrue("entersvr", host.until(5000, () -> {
            for (JSONObject r : roleReports()) {
                if ("entersvr".equals(r.getString("eventtype")) && r.getIntValue("level") == 1 && openid.equals(r.getString("openid"))) found[0] = r;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** How many reports of that cmd holding that text the server got so far. */
    public static long reports(String cmd, String part) {
        // The cmd must be followed by a space, so asking for 20 does not count 202 reports; the
        // text may appear anywhere.
        return SdkServer.REPORTS.stream().filter(r -> r.startsWith(cmd + " ") && r.contains(part)).count();
    }

    /** The role reports (cmd 202) the server got so far: the data of each. */
    public static List<JSONObject> roleReports() {
        List<JSONObject> list = new ArrayList<>();
        for (String r : SdkServer.REPORTS) {
            // substring(4) skips the three-digit cmd and its space; data holds JSON text, hence
            // the second parse.
            if (r.startsWith("202 ")) list.add(JSON.parseObject(JSON.parseObject(r.substring(4)).getString("data")));
        }
        return list;
    }

    /** Runs the call and returns the first role report the server gets after it. */
    public static JSONObject nextReport(Host host, Runnable call) {
        // The count taken before the call is the index of the first report that arrives after it.
        int n = roleReports().size();
        call.run();
        assertTrue("role report", host.until(5000, () -> roleReports().size() > n));
        return roleReports().get(n);
    }

    /** From now on also keeps what is printed to System.out, where Unity's stand-in prints its messages. */
    public static ByteArrayOutputStream unity() {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Every byte goes both to the previous System.out and to the copy; autoflush and UTF-8
        // keep multi-byte text readable in the copy.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                copy.write(b);
            }
        }, true, java.nio.charset.StandardCharsets.UTF_8));
        return copy;
    }

    /** Runs the action and returns the status the app ended its process with, or -1 when it did not. */
    public static int exitStatus(Runnable action) {
        int[] exit = {-1};
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything so that only System.exit is intercepted; checkExit
        // records the status and throws so the process keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // An exception with no recorded exit is a real failure and is rethrown; otherwise it
            // is taken as the intercepted exit and swallowed.
            if (exit[0] == -1) throw e;
        } finally {
            // The previous manager is restored even on failure, so the interception lasts only for
            // the action.
            System.setSecurityManager(old);
        }
        return exit[0];
    }

    /** Closes what opens after a login on the stand-in, as a user would: the update dialog, then the notice. */
    public static void closeUpdateAndNotice(Host host) {
        assertTrue("update dialog", host.until(5000, () -> host.find("tv_update") != null));
        host.tap("tv_cancel");
        assertTrue("notice", host.until(5000, () -> host.find("tv_exit") != null));
        host.tap("tv_exit");
    }
}
