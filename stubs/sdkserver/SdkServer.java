// Stands in for the SDK's servers: the HTTP(S) API (config, login, version, notice, orders, events, pages, update APK) and the TCP data socket on port 8041.
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {
    /** Names of the events received by POST /api/v1/event, in order. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    /** "cmd body" of every 202/203/208/209 frame received. */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    private static byte[] apkBytes = new byte[32 * 1024];
    private static String configJson, page;
    private static boolean started;
    private static long orderSeq;
    // All state below is guarded by SdkServer.class.
    private static final Map<String, String[]> SESSIONS = new HashMap<>(); // token -> {account, app_id}
    private static final Map<String, Long> REG_TIMES = new HashMap<>(); // app_id/account -> first login (s)
    private static final Map<String, JSONObject> BY_SDK = new HashMap<>(), BY_GAME = new HashMap<>();
    private static final Map<String, String> USER_DATA = new HashMap<>(), CONFIG_DATA = new HashMap<>();
    private static final Map<DataOutputStream, String> CONNS = new HashMap<>(); // connection -> token of its 201

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (started) return;
        Exception[] failure = new Exception[1];
        Thread t = new Thread(() -> {
            try {
                configJson = resource("sdk_config.json");
                page = resource("page.html");
                // the update: the build's own resource APK where it is named, so that it installs; else plain bytes
                String apk = System.getProperty("sdkserver.apk");
                if (apk != null && new File(apk).isFile()) apkBytes = java.nio.file.Files.readAllBytes(new File(apk).toPath());
                else for (int i = 0; i < apkBytes.length; i++) apkBytes[i] = (byte) (i * 31 + i / 256);
                char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), pw), pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("sdkserver.https.port", 443)), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "sdkserver-http")));
                https.createContext("/", SdkServer::http);
                https.start(); // its dispatcher thread inherits this thread's daemon flag
                // the demo's test servers are plain HTTP
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("sdkserver.http.port", 80)), 0);
                http.setExecutor(https.getExecutor());
                http.createContext("/", SdkServer::http);
                http.start();
                // Every listener binds the loopback address, so unlike the real servers only
                // programs on this machine can reach them.
                ServerSocket tcp = new ServerSocket(8041, 50, InetAddress.getLoopbackAddress());
                daemon(() -> {
                    while (true) {
                        try {
                            Socket s = tcp.accept();
                            daemon(() -> socket(s), "sdkserver-tcp-conn").start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }, "sdkserver-tcp").start();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) throw new IllegalStateException("sdkserver failed to start", failure[0]);
        started = true;
    }

    /** Marks an order paid, by the SDK's or the game's order number. */
    public static synchronized void payOrder(String orderNo) {
        // Unlike a real billing server, nothing else here ever marks an order paid; an order keeps
        // status 0 until this is called.
        JSONObject o = BY_SDK.containsKey(orderNo) ? BY_SDK.get(orderNo) : BY_GAME.get(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        o.put("status", 1);
    }

    /** Pushes a 212 frame to every connection logged in as this account and ends its sessions; returns how many connections. */
    public static int kickOff(String account) {
        List<DataOutputStream> outs = new ArrayList<>();
        synchronized (SdkServer.class) {
            CONNS.forEach((out, token) -> {
                String[] user = SESSIONS.get(token);
                if (user != null && user[0].equals(account)) outs.add(out);
            });
            SESSIONS.values().removeIf(user -> user[0].equals(account));
        }
        for (DataOutputStream out : outs) {
            try {
                write(out, (short) 212, 0, 0, "{\"msg\":\"kicked off\"}".getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
        return outs.size();
    }

    // ---------------- HTTP(S) ----------------

    private static void http(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            if (path.equals("/api/v1/event")) {
                JSONObject answer = event(ex, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(ex, answer.getIntValue("code"), "application/json;charset=utf-8", answer.toJSONString());
            } else if (path.endsWith(".apk")) {
                apk(ex);
            } else if (host.startsWith("agreement.") || host.startsWith("cdn.")) {
                String safe = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                send(ex, 200, "text/html;charset=utf-8", page.replace("${path}", safe));
            } else {
                JSONObject answer = api(path.substring(1), query(ex.getRequestURI().getRawQuery()));
                send(ex, answer == null ? 404 : 200, "application/json;charset=utf-8",
                        answer == null ? result(404, "no such api", null).toJSONString() : answer.toJSONString());
            }
        } finally {
            ex.close();
        }
    }

    private static synchronized JSONObject api(String path, Map<String, String> q) {
        String app = q.get("app_id");
        JSONObject data = data();
        String appKey = data.getJSONObject("apps").getString(app);
        String[] user = SESSIONS.get(q.get("token"));
        switch (path) {
            case "App/v34/config": case "loginext/unified": case "game_version": case "Payext/unifiedOrder":
            case "CanPay/unifiedOrder": case "order/game": case "order/query":
                if (appKey == null) return result(400, "unknown app_id", null);
                if (!signOk(q, appKey)) return result(400, "sign error", null);
                break;
            case "User/logout": case "online/check": case "my/info": case "notice/v2/info":
                if (user == null) return result(401, "token invalid or expired", null);
                break;
            default:
                return null;
        }
        long now = System.currentTimeMillis() / 1000;
        switch (path) {
            case "App/v34/config": {
                JSONObject config = data.getJSONObject("config");
                JSONObject dc = config.getJSONObject("dc");
                dc.put("key", xxteaEncrypt(dc.getString("key"), appKey));
                return result(200, "success", config);
            }
            case "loginext/unified": {
                String sid = q.get("session_id");
                if (sid == null || sid.isEmpty()) return result(400, "session_id is empty", null);
                // The account comes from channel_type and session_id alone, with no check of the
                // session against the channel as a real login server makes. The same pair always
                // yields the same account, so its second login gets new_user 0.
                String account = md5(q.get("channel_type") + ":" + sid).substring(0, 16);
                Long regTime = REG_TIMES.putIfAbsent(app + "/" + account, now);
                String token = UUID.randomUUID().toString().replace("-", "");
                SESSIONS.put(token, new String[]{account, app});
                JSONObject d = new JSONObject();
                d.put("account", account);
                d.put("show_account", account);
                d.put("token", token);
                d.put("pwd", "");
                d.put("new_user_pwd", "");
                d.put("is_cert", "1");
                d.put("new_user", regTime == null ? 1 : 0);
                d.put("new_game_user_regtime", regTime == null ? now : regTime);
                return result(200, "success", d);
            }
            case "User/logout":
                SESSIONS.remove(q.get("token"));
                return result(200, "success", null);
            case "game_version": {
                JSONObject update = data.getJSONObject("update");
                if (update.getLongValue("version_code") <= Long.parseLong(q.get("version_code")))
                    return result(200, "already the latest version", null);
                return result(200, "success", update);
            }
            case "notice/v2/info":
                return result(200, "success", data.getJSONObject("notice"));
            case "online/check": {
                JSONObject d = new JSONObject();
                d.put("is_online", 1);
                return result(200, "success", d);
            }
            case "my/info": {
                JSONObject d = new JSONObject();
                d.put("account", user[0]);
                d.put("show_account", user[0]);
                d.put("app_id", user[1]);
                d.put("new_game_user_regtime", REG_TIMES.get(user[1] + "/" + user[0]));
                return result(200, "success", d);
            }
            case "Payext/unifiedOrder": {
                String gameNo = q.get("out_trade_no");
                JSONObject o = BY_GAME.get(gameNo);
                if (o == null || !app.equals(o.getString("APP_ID"))) {
                    o = new JSONObject();
                    String sdkNo = "AW" + System.currentTimeMillis() + (++orderSeq);
                    o.put("ORDER_NO", sdkNo);
                    o.put("cpOrderId", gameNo);
                    o.put("APP_ID", app);
                    o.put("CHANNEL", q.get("channel"));
                    o.put("ITEM_ID", q.get("item_id"));
                    o.put("ITEM_NAME", q.get("item_name"));
                    o.put("AMOUNT", q.get("amount"));
                    o.put("AMOUNT_UNIT", q.get("amount_unit"));
                    o.put("SITE_UID", q.get("site_uid"));
                    o.put("NOTIFY_URL", q.get("notify_url"));
                    o.put("amount", q.get("amount"));
                    o.put("accountId", q.get("site_uid"));
                    o.put("notifyUrl", q.get("notify_url"));
                    o.put("signType", "MD5");
                    // the channel's pay parameters signed like the SDK's own requests
                    o.put("sign", md5("accountId=" + q.get("site_uid") + "&amount=" + q.get("amount") + "&cpOrderId=" + sdkNo
                            + "&notifyUrl=" + q.get("notify_url") + appKey));
                    o.put("status", 0);
                    BY_GAME.put(gameNo, o);
                    BY_SDK.put(sdkNo, o);
                }
                return result(200, "success", o);
            }
            case "CanPay/unifiedOrder":
                return result(200, "success", null);
            default: { // order/game, order/query
                JSONObject o = path.equals("order/game") ? BY_GAME.get(q.get("out_trade_no")) : BY_SDK.get(q.get("order_no"));
                if (o == null || !app.equals(o.getString("APP_ID"))) return result(404, "order not found", null);
                return result(200, "success", o);
            }
        }
    }

    private static synchronized JSONObject event(HttpExchange ex, String body) {
        JSONArray list;
        try {
            list = JSON.parseArray(body);
        } catch (RuntimeException e) {
            list = null;
        }
        if (list == null) return result(400, "body is not a JSON list", null);
        // sign header: Base64(alias_time_ + md5(alias_time_ + body + "_" + dc key)), whatever its name
        JSONObject dc = data().getJSONObject("config").getJSONObject("dc");
        boolean signed = ex.getRequestHeaders().values().stream().flatMap(List::stream).anyMatch(v -> {
            String s;
            try {
                s = new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return false;
            }
            int i = s.lastIndexOf('_');
            return s.startsWith(dc.getString("alias") + "_") && s.substring(i + 1).equals(md5(s.substring(0, i + 1) + body + "_" + dc.getString("key")));
        });
        if (!signed) return result(400, "sign error", null);
        for (int i = 0; i < list.size(); i++) {
            JSONArray events = list.getJSONObject(i).getJSONArray("events");
            for (int j = 0; events != null && j < events.size(); j++) EVENTS.add(events.getJSONObject(j).getString("event"));
        }
        return result(200, "success", null);
    }

    private static void apk(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0, to = apkBytes.length - 1, status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            from = Integer.parseInt(r[0].trim());
            if (!r[1].trim().isEmpty()) to = (int) Math.min(to, Long.parseLong(r[1].trim()));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + apkBytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apkBytes.length);
        }
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
        ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
        if (!head) ex.getResponseBody().write(apkBytes, from, to - from + 1);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---------------- TCP ----------------

    private static void socket(Socket s) {
        DataOutputStream out = null;
        try (Socket c = s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(c.getOutputStream()));
            synchronized (SdkServer.class) {
                CONNS.put(out, "");
            }
            while (true) {
                short cmd = in.readShort();
                int uid = in.readInt();
                int msgId = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                byte[] answer = frame(out, cmd, new String(body, StandardCharsets.UTF_8));
                if (answer != null) write(out, cmd, uid, msgId, answer);
            }
        } catch (Exception ignored) {
            // connection closed or a bad frame: drop the connection
        } finally {
            synchronized (SdkServer.class) {
                CONNS.remove(out);
            }
        }
    }

    /** The answer body for one frame, or null for none. Bodies are the client's SocketReportData JSON {token, app_id, data}. */
    private static synchronized byte[] frame(DataOutputStream out, short cmd, String body) {
        JSONObject b = body.isEmpty() ? null : JSON.parseObject(body);
        String bodyToken = b == null ? null : b.getString("token");
        String[] user = SESSIONS.get(SESSIONS.containsKey(bodyToken) ? bodyToken : CONNS.get(out));
        String userKey = user == null ? null : user[1] + "/" + user[0];
        String answer;
        switch (cmd) {
            case 100:
                answer = "";
                break;
            case 201:
                if (!SESSIONS.containsKey(bodyToken)) {
                    answer = result(401, "token invalid or expired", null).toJSONString();
                    break;
                }
                CONNS.put(out, bodyToken);
                answer = result(200, "success", null).toJSONString();
                break;
            case 202: case 203: case 208: case 209:
                REPORTS.add(cmd + " " + body);
                answer = result(200, "success", null).toJSONString();
                break;
            case 204: case 206:
                if (user == null) {
                    answer = result(401, "token invalid or expired", null).toJSONString();
                } else {
                    if (cmd == 204) {
                        USER_DATA.put(userKey, b.getString("data"));
                    } else {
                        JSONObject kv = JSON.parseObject(b.getString("data"));
                        CONFIG_DATA.put(userKey + "/" + kv.getString("key"), kv.getString("value"));
                    }
                    answer = result(200, "success", null).toJSONString();
                }
                break;
            case 205: // the saved data as it was sent, "" when none
                answer = user == null ? "" : USER_DATA.getOrDefault(userKey, "");
                break;
            case 207:
                answer = user == null ? "" : CONFIG_DATA.getOrDefault(userKey + "/" + JSON.parseObject(b.getString("data")).getString("key"), "");
                break;
            default:
                return null;
        }
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    private static void write(DataOutputStream out, short cmd, int uid, int msgId, byte[] body) throws IOException {
        synchronized (out) {
            out.writeShort(cmd);
            out.writeInt(uid);
            out.writeInt(msgId);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }
    }

    // ---------------- helpers ----------------

    private static JSONObject data() {
        return JSON.parseObject(configJson);
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** md5 of the key-sorted "k=v&k=v" of every parameter but sign (and user_id, which game_version adds after signing) plus the app key. */
    private static boolean signOk(Map<String, String> q, String appKey) {
        StringBuilder s = new StringBuilder();
        new TreeMap<>(q).forEach((k, v) -> {
            if (k.equals("sign") || k.equals("user_id")) return;
            s.append(s.length() == 0 ? "" : "&").append(k).append('=').append(v);
        });
        return md5(s + appKey).equals(q.get("sign"));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** XXTEA with the length appended as the last little-endian word, then Base64 (the format XXTeaUtil decrypts). */
    public static String xxteaEncrypt(String plain, String key) {
        int[] k = new int[4];
        byte[] kb = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < 16 && i < kb.length; i++) k[i >>> 2] |= (kb[i] & 0xff) << ((i & 3) << 3);
        byte[] d = plain.getBytes(StandardCharsets.UTF_8);
        int n = (d.length + 3) / 4 + 1;
        int[] v = new int[n];
        for (int i = 0; i < d.length; i++) v[i >>> 2] |= (d[i] & 0xff) << ((i & 3) << 3);
        v[n - 1] = d.length;
        int z = v[n - 1], y, sum = 0;
        for (int q = 6 + 52 / n; q > 0; q--) {
            sum += 0x9E3779B9;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                y = v[(p + 1) % n];
                z = v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
            }
        }
        ByteBuffer buf = ByteBuffer.allocate(n * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int w : v) buf.putInt(w);
        return Base64.getEncoder().encodeToString(buf.array());
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = SdkServer.class.getResourceAsStream("/sdkserver/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
