/*
 * Runs real SDK request code against a local HTTP server to check how requests are signed. The
 * server records each request's path and raw query, its sign header and its body. It then waits on
 * the hold latch and answers with the next queued code, or 500 when none is queued. assertSigned
 * recomputes the expected signature: the sorted parameters, less sign and any excluded names, are
 * joined as k=v with &. The app key is appended, and the result is hashed as lower-case hex MD5.
 * The second test checks the event upload header and that saved events are removed only after a
 * 200.
 */
package com.beldano.sdk.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.MMKVUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RequestSignTest {
    /**
     * Filled by server threads and drained by the test; each entry holds the path with query, the
     * sign header and the body, in that order.
     */
    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    /**
     * Status codes for the server to answer with, one taken per request.
     */
    private final BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
    private HttpServer server;
    /**
     * A count of zero lets requests be answered at once; a test swaps in a count of 1 to keep an
     * upload waiting. It is volatile because server threads read it.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);
    private String url;

    @Before
    public void setUp() throws Exception {
        // The SDK gets the Robolectric application and a started plain activity, and MMKV is
        // initialised, before any request code runs.
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        MMKV.initialize(AwSDK.mApplication);
        AwSDK.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the system pick a free port, which is read back into url after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            requests.add(new String[]{ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("sign"), new String(body, UTF_8)});
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            Integer code = answers.poll();
            // A length of -1 sends the headers with no response body.
            ex.sendResponseHeaders(code == null ? 500 : code, -1);
            ex.close();
        });
        // A cached pool lets a request held on the latch sit there while later requests are still
        // accepted.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String md5(String s) throws Exception {
        // %032x pads the hash to 32 hex digits so leading zero bytes are kept.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }

    private Map<String, String> request(String path) throws Exception {
        String[] r = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(path, r);
        assertTrue(r[0], r[0].startsWith("/" + path + "?"));
        Map<String, String> q = new HashMap<>();
        // The substring skips the leading slash, the path and the ?; every pair must contain =,
        // since kv[1] is read.
        for (String pair : r[0].substring(path.length() + 2).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return q;
    }

    private static void assertSigned(Map<String, String> q, String... unsigned) throws Exception {
        TreeMap<String, String> signed = new TreeMap<>(q);
        signed.remove("sign");
        // Names passed in unsigned are left out of the string, as user_id is for the version
        // check.
        for (String k : unsigned) signed.remove(k);
        StringBuilder s = new StringBuilder();
        signed.forEach((k, v) -> s.append(s.length() == 0 ? "" : "&").append(k).append('=').append(v));
        // The signed string is the assertion message, so a mismatch shows what was hashed.
        assertEquals(s.toString(), md5(s + Constants.APP_KEY), q.get("sign"));
    }

    private static void login() {
        LoginResultBean.DataBean user = new LoginResultBean.DataBean();
        user.account = "acc1";
        user.token = "t1";
        MMKVUtils.saveUserInfo(user);
        // Stores a user with account acc1 and sets LoginPresent.isLogged, so requests that need a
        // logged-in user can be made.
        LoginPresent.isLogged = true;
    }

    private static int events() {
        int n = 0;
        // Counts individual events across all saved groups, not the groups themselves.
        for (EventData group : MMKVUtils.getLocalEventList()) n += group.events.size();
        return n;
    }

    @Test
    public void requestsSignTheirSortedParametersWithTheAppKey() throws Exception {
        // The id and key contain a space, & and =; signing is checked against the decoded query
        // values, with the key appended as it is.
        Constants.APP_ID = "app 1";
        Constants.APP_KEY = "key&=1";
        ChannelManage.channelId = "";
        // the config host is its own: the PHP requests after it go to their base URL
        Api.API_SDK_CONFIG = url + "/config-host/";
        Api.API_BASE_URL_PHP = Api.API_BASE_URL_GO = url;
        // Clearing the cached services keeps services built with earlier bases from being reused.
        Api.apiService = Api.apiServiceGo = null;

        SDKConfigPresent.getSdkConfig(false, null);
        Map<String, String> q = request("config-host/App/v34/config");
        assertEquals("", q.get("channel_id"));
        assertSigned(q);

        LoginRegisterPresent.isBindVisitor = true;
        LoginRegisterPresent.hardCoreLogin("sid/九游 1", "jiuyou");
        q = request("loginext/unified");
        // hardCoreLogin sends channel_id 0, while the config request sent the empty channel id as
        // it is.
        assertEquals("0", q.get("channel_id"));
        assertEquals("1", q.get("bind_visitor"));
        assertEquals("sid/九游 1", q.get("session_id"));
        assertSigned(q);

        login();
        HttpClient.checkVersion();
        q = request("game_version");
        assertEquals("acc1", q.get("user_id"));
        // user_id is in the query but must not be part of the signed string.
        assertSigned(q, "user_id");
    }

    @Test
    public void eventReportIsSignedWithTheDecryptedDcKeyAndClearedOnlyOn200() throws Exception {
        Constants.APP_KEY = "YOUR_GAME_1_APP_KEY";
        SdkConfigBean.DataBean config = new SdkConfigBean.DataBean();
        config.domain = new SdkConfigBean.DataBean.DomainBean();
        config.dc = new SdkConfigBean.DataBean.DCBean();
        config.dc.alias = "sdk_dc";
        // The dc key is stored encrypted with the app key, and the upload header must be signed
        // with its decrypted value.
        config.dc.key = SdkServer.xxteaEncrypt("dc-key-0123456789", Constants.APP_KEY);
        MMKVUtils.saveSdkConfig(config);
        Api.EVENT_URL = url;
        login();
        MMKVUtils.saveEventData("app_start");

        answers.add(500);
        HttpClient.startReport(config);
        String[] r = requests.poll(10, TimeUnit.SECONDS);
        // Event uploads use a fixed path with no query, so getRawQuery gives null and the recorded
        // string ends in ?null.
        assertEquals("/api/v1/event?null", r[0]);
        String header = new String(Base64.getDecoder().decode(r[1]), UTF_8);
        // The decoded header is alias, time and hash joined by _, so the prefix is everything up
        // to the last _; for sdk_dc_T_ the split gives T at index 2, in seconds, within 10 of now.
        String prefix = header.substring(0, header.lastIndexOf('_') + 1);
        long time = Long.parseLong(prefix.split("_")[2]);
        assertTrue(prefix, prefix.startsWith("sdk_dc_") && Math.abs(System.currentTimeMillis() / 1000 - time) < 10);
        // The hash covers the prefix, the raw body, then _ and the decrypted key.
        assertEquals(prefix + md5(prefix + r[2] + "_dc-key-0123456789"), header);
        assertTrue(r[2].contains("\"app_start\""));
        // After the 500 answer the one saved event must still be there; the sleep gives the failed
        // upload time to finish.
        Thread.sleep(1000);
        assertEquals(1, events());

        answers.add(200);
        HttpClient.startReport(config);
        assertNotNull(requests.poll(10, TimeUnit.SECONDS));
        // Polls for up to 5 seconds for the 200 answer to clear the list.
        for (int i = 0; i < 50 && events() > 0; i++) Thread.sleep(100);
        assertEquals(0, events());

        // while an upload waits for its answer, another run sends nothing
        hold = new CountDownLatch(1);
        MMKVUtils.saveEventData("app_resume");
        HttpClient.startReport(config);
        assertNotNull(requests.poll(10, TimeUnit.SECONDS));
        HttpClient.startReport(config);
        // The second run starts while the first is held, and it must send nothing for 2 seconds;
        // releasing the latch with a 200 queued then clears the events.
        assertNull(requests.poll(2, TimeUnit.SECONDS));
        answers.add(200);
        hold.countDown();
        for (int i = 0; i < 50 && events() > 0; i++) Thread.sleep(100);
        assertEquals(0, events());
    }
}
