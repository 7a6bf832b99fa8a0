/*
 * Builds, sends and routes the SDK's socket messages. init starts the connection and heartbeat
 * once. Report and data methods wrap JSON payloads in SocketMessageEnums messages and either fire
 * them through sendMsg or send them through upCallbackMessage, whose callback acts on the reply
 * according to msgId. Game and ad reports are also saved with MMKVUtils before sending;
 * checkLocalReport resends every saved message on connect, and a reply's default branch passes its
 * msgId to clearSocketData. Server pushes arrive at handleServerPush, where a kick command logs
 * the user out.
 */
package com.beldano.sdk.socket;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ActiveReportData;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.FirstStartData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.bean.SocketReportData;
import com.beldano.sdk.socket.callback.SimpleCallBack;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SocketUtils;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SocketHelper {

    /**
     * Latches true on the first init call. Nothing in this class resets it, so destroyConnection
     * does not let init run again.
     */
    public static volatile boolean isInitialized = false;

    /**
     * firstStartReport and the delayed activation task both check this flag; while it is false,
     * neither sends anything.
     */
    public static volatile boolean isConnected = false;

    public static void init() {

        if (isInitialized) {
            return;
        }

        // Set before the connection work starts, so a repeated call made while that work runs also
        // returns early.
        isInitialized = true;

        SocketImpl.init(AwSDK.mApplication);
        // Runs after SocketImpl.init, which installs the options and creates the connection.
        SocketImpl.startHeartbeat();
    }

    /**
     * Rebuilds the frame from the header and body, so null read data is ignored. Only
     * KICK_USER_OFF is acted on; any other command is decoded and then dropped.
     */
    public static void handleServerPush(SocketReadData socketReadData) {
        SocketMessageProtocol socketResponseBean = parseResultData(socketReadData);
        if (socketResponseBean == null) {
            return;
        }

        short cmd = socketResponseBean.cmd;
        final String msgData = getBodyString(socketResponseBean);

        //服务端推送
        if (cmd == Constants.CmdType.KICK_USER_OFF) {
            LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + msgData);
            ToastUtil.toastLong("您的账号因为违规操作，已被管理员强制下线");
            LoginPresent.handleLogout();
            return;
        }
    }

    /**
     * A null message or a missing connection manager drops the send silently. A game or ad report
     * stays saved locally in that case, so the next checkLocalReport sends it again.
     */
    public static void upCallbackMessage(SocketMessageProtocol baseMessageProtocol) {
        if (baseMessageProtocol == null) {
            return;
        }

        int msgId = baseMessageProtocol.getMsgId();

        LogTool.v("aw_socket", "上报msgId：" + msgId);

        IConnectionManager connectionManager = SocketApi.getInstance().getConnectionManager();

        if (connectionManager == null) {
            return;
        }

        // The switch below branches on the msgId captured from the request, not on one read from
        // the reply.
        connectionManager.upCallbackMessage(baseMessageProtocol).onCallBack(new SimpleCallBack(msgId) {

            @Override
            public void onResponse(SocketReadData socketReadData) {

                // A null reply or an empty body gives an empty string here. In the user-data
                // branch, that empty string is passed on as is, without any decompression.
                SocketMessageProtocol socketResponseBean = parseResultData(socketReadData);
                final String msgData = getBodyString(socketResponseBean);

                switch (msgId) {
                    case Constants.MsgId.GET_USER_GAME_DATA: {

                        if (Kits.Empty.check(msgData)) {
                            AwSDKNotifier.notifyGameUserInfo(msgData);
                            return;
                        }

                        LogTool.v("aw_socket", "解压前长度：" + msgData.length());

                        //兼容《开心合成》
                        if (Constants.APP_ID.equals("YOUR_APP_ID")) {
                            if (msgData.startsWith("{")) {
                                AwSDKNotifier.notifyGameUserInfo(msgData);
                                LogTool.v("aw_socket", "兼容《开心合成》，不解压。" + msgData.length());
                            } else {
                                String uncompressOne = StringZipUtil.uncompress(msgData);
                                if (uncompressOne.startsWith("{")) {
                                    AwSDKNotifier.notifyGameUserInfo(uncompressOne);
                                    LogTool.v("aw_socket", "兼容《开心合成》，只解压一次。" + uncompressOne.length());
                                } else {
                                    String uncompressTwo = StringZipUtil.uncompress(uncompressOne);
                                    AwSDKNotifier.notifyGameUserInfo(uncompressTwo);
                                    LogTool.v("aw_socket", "兼容《开心合成》，解压二次。" + uncompressTwo.length());
                                }
                            }
                        } else {
                            AwSDKNotifier.notifyGameUserInfo(msgData);
                        }

                    }
                    break;

                    case Constants.MsgId.GET_GAME_CONFIG_DATA: {
                        AwSDKNotifier.notifyGameConfigInfo(msgData);
                    }
                    break;

                    // A reply marks activation as done, so activeReport sends nothing on later
                    // calls.
                    case Constants.MsgId.ACTIVE_REPORT: {
                        MMKVUtils.setNotNeedActiveReport();
                    }
                    break;
                    // A reply clears the first-start flag. Without a reply, the flag stays set and
                    // the next successful connection tries again.
                    case Constants.MsgId.FIRST_START_REPORT: {
                        MMKVUtils.setNoFirstStartReport();
                    }
                    break;
                    // Every other msgId, including the random ids of game and ad reports, clears
                    // the matching saved copy. Saved messages therefore persist until their reply
                    // arrives.
                    default: {
                        MMKVUtils.clearSocketData(msgId);
                    }
                    break;
                }

            }
        });
    }

    /**
     * Called on each successful connection. Each saved message is sent again through
     * upCallbackMessage without being saved again, and an empty list sends nothing.
     */
    public static void checkLocalReport() {

        ArrayList<SocketMessageProtocol> socketDataList = MMKVUtils.getSocketDataList();
        if (Kits.Empty.check(socketDataList)) {
            return;
        }

        for (int i = 0; i < socketDataList.size(); i++) {

            SocketMessageProtocol protocol = socketDataList.get(i);
            upCallbackMessage(protocol);
        }
    }

    /**
     * Needs a live connection and the stored first-start flag. The message is not saved locally,
     * so it is retried only by a later connect callback.
     */
    public static void firstStartReport() {

        if (!isConnected) {
            return;
        }

        if (!MMKVUtils.isNeedFirstStartReport()) {
            return;
        }

        FirstStartData firstStartData = new FirstStartData();

        firstStartData.event_name = Constants.EventKey.SYS_STARTUP_FIRST;

        String awChannelId = ChannelManage.channelId;
        // An empty channel id is sent as "0".
        firstStartData.channel_id = Kits.Empty.check(awChannelId) ? "0" : awChannelId;

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("packet_name", DeviceUtil.getPackageName());
        hashMap.put("mac", DeviceUtil.getMac());

        // The properties map is serialized to a JSON string and then embedded inside the outer
        // JSON as a string field.
        firstStartData.event_properties = FastJsonUtils.toJson(hashMap);

        String firstStartDataJson = FastJsonUtils.toJson(firstStartData);

        //打包
        SocketMessageEnums.FirstStartReportMsg firstStartReportMsg = new SocketMessageEnums.FirstStartReportMsg(getHeader(), firstStartDataJson);

        upCallbackMessage(firstStartReportMsg);
    }

    /**
     * Sends the token check first. Then, only if role reporting is enabled, it sends an
     * enter-server report whose time and regTime are both the current epoch seconds; for example,
     * 123456789 ms becomes 123456 s.
     */
    public static void loginSuccessReport() {
        verifyToken();
        if (SDKConfigPresent.IS_ROLE_REPORT) {
            GameReportData gameReportData = new GameReportData();
            gameReportData.reportType = "entersvr";
            gameReportData.time = System.currentTimeMillis() / 1000L;
            gameReportData.regTime = System.currentTimeMillis() / 1000L;
            gameReport(gameReportData);
        }
    }

    /**
     * Requires only a stored user. The LoginMsg carries an empty SocketReportData and goes through
     * sendMsg, so any reply is not handled here.
     */
    public static void verifyToken() {

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }

        SocketMessageEnums.LoginMsg socketMessageProtocol = new SocketMessageEnums.LoginMsg(
                getHeader(),
                FastJsonUtils.toJson(new SocketReportData())
        );

        sendMsg(socketMessageProtocol);
    }

    public static void activeReport() {

        // The first check avoids posting the task at all. The second check, run inside the task
        // after 2000 ms, catches a reply that arrived in the meantime.
        if (MMKVUtils.isNotNeedActiveReport()) {
            //不需要上报激活
            return;
        }

        MainLooper.getInstance().postDelayed(() -> {

            // If the connection, the permission or the flag check fails when the task runs, the
            // report is dropped; nothing here schedules a retry.
            if (!isConnected) {
                return;
            }

            if (!PermissionsUtil.hasPermission) {
                return;
            }

            if (MMKVUtils.isNotNeedActiveReport()) {
                //不需要上报激活
                return;
            }

            ActiveReportData activeReportData = new ActiveReportData();

            if (Kits.Empty.check(activeReportData.channel_id)) {
                activeReportData.channel_id = "0";
            }
            // Uses IMEI when it is non-empty and falls back to OAID otherwise.
            activeReportData.device_id = !Kits.Empty.check(Constants.IMEI) ? Constants.IMEI : Constants.OAID;

            String providersName = DeviceUtil.getProvidersName();
            if (!providersName.equals("unknow")) {
                activeReportData.carrier = providersName;
            }

            // Reads the display through AwSDK.mActivity, so an activity must be set when the
            // delayed task runs.
            WindowManager manager = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            // Produces text such as "1080*1920", width first.
            activeReportData.screen = dm.widthPixels + "*" + dm.heightPixels;

            String activeReportDataJson = FastJsonUtils.toJson(activeReportData);

            //打包
            SocketMessageEnums.ActiveReportMsg activeReportProtocol = new SocketMessageEnums.ActiveReportMsg(getHeader(), activeReportDataJson);
            upCallbackMessage(activeReportProtocol);

        }, 2000);

    }

    public static void gameReport(GameReportData data) {

        // Without a stored user, the report is dropped and the SDK logs out.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            LoginPresent.handleLogout();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("appid", Constants.APP_ID);
        map.put("channelid", ChannelManage.channelId);
        map.put("imei", Constants.IMEI);
        map.put("imei2", Constants.IMEI2);
        map.put("oaid", Constants.OAID);
        map.put("openid", userInfo.account);
        map.put("eventtype", data.reportType);
        map.put("nickname", data.nickName);
        map.put("serverid", data.serverId);
        map.put("roleid", data.roleId);
        map.put("posttime", data.time);
        map.put("regtime", data.regTime);
        map.put("level", data.level);
        map.put("ext", data.ext);

        // The sign is an MD5 of app id, channel id, level, account and time concatenated in this
        // order with a fixed key string. Changing the order or any field changes the sign.
        String signStr = Constants.APP_ID + ChannelManage.channelId + data.level + userInfo.account + data.time + "YOUR_APP_KEY";
        String sign = MD5Util.md5Encode(signStr);
        map.put("sign", sign);

        SocketReportData socketReportData = new SocketReportData(FastJsonUtils.toJson(map));
        String reportDataJson = FastJsonUtils.toJson(socketReportData);

        // The id is a random non-negative int from 0 to Integer.MAX_VALUE - 1. It names both the
        // saved copy and the reply that clears it.
        int msgId = new Random().nextInt(Integer.MAX_VALUE);

        //打包
        SocketMessageEnums.GameReportMsg gameReportMsg = new SocketMessageEnums.GameReportMsg(getHeader(), msgId, reportDataJson);

        //保存msgID到本地，游戏数据上报有重发机制
        MMKVUtils.saveSocketData(gameReportMsg);

        upCallbackMessage(gameReportMsg);
    }

    public static void adReport(AdReportData adReportData) {

        // Writes the stored token into the caller's object. An empty token logs out and drops the
        // report.
        adReportData.setToken(MMKVUtils.getToken());
        if (Kits.Empty.check(adReportData.getToken())) {
            LoginPresent.handleLogout();
            return;
        }

        SocketReportData socketReportData = new SocketReportData(FastJsonUtils.toJson(adReportData));
        String socketReportDataJson = FastJsonUtils.toJson(socketReportData);

        int msgId = new Random().nextInt(Integer.MAX_VALUE);

        //打包
        SocketMessageEnums.AdReportMsg adMessageProtocol = new SocketMessageEnums.AdReportMsg(getHeader(), msgId, socketReportDataJson);

        //保存msgID到本地，广告数据上报有重发机制
        MMKVUtils.saveSocketData(adMessageProtocol);

        upCallbackMessage(adMessageProtocol);
    }

    /**
     * 保存用户数据
     */
    public static void saveUserGameData(String gameUserInfo) {

        // The caller's string is wrapped unchanged. sendMsg fires it without reply handling or
        // local saving.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            LoginPresent.handleLogout();
            return;
        }

        SocketReportData socketReportData = new SocketReportData(gameUserInfo);
        String socketReportDataJson = FastJsonUtils.toJson(socketReportData);

        //打包
        SocketMessageEnums.SaveUserInfoMsg saveUserInfoMsg = new SocketMessageEnums.SaveUserInfoMsg(getHeader(), socketReportDataJson);

        sendMsg(saveUserInfoMsg);
    }

    public static void getUserGameData() {

        // Requires a token; the data arrives later through the upCallbackMessage callback.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            LoginPresent.handleLogout();
            return;
        }

        SocketReportData socketReportData = new SocketReportData();
        String socketReportDataJson = FastJsonUtils.toJson(socketReportData);

        //打包
        SocketMessageEnums.GetUserGameMsg getUserGameMsg = new SocketMessageEnums.GetUserGameMsg(getHeader(), socketReportDataJson);

        upCallbackMessage(getUserGameMsg);
    }

    public static void saveGameConfigData(String key, String value) {

        // Unlike the user-data methods, this does not check for a token.
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("value", value);

        SocketReportData socketReportData = new SocketReportData(FastJsonUtils.toJson(map));
        String socketReportDataJson = FastJsonUtils.toJson(socketReportData);

        //打包
        SocketMessageEnums.SaveGameConfigMsg saveGameConfigMsg = new SocketMessageEnums.SaveGameConfigMsg(getHeader(), socketReportDataJson);
        sendMsg(saveGameConfigMsg);
    }

    public static void getGameConfigData(String key) {

        Map<String, String> map = new HashMap<>();
        map.put("key", key);

        SocketReportData socketReportData = new SocketReportData(FastJsonUtils.toJson(map));
        String socketReportDataJson = FastJsonUtils.toJson(socketReportData);

        //打包
        SocketMessageEnums.GetGameConfigMsg getGameConfigMsg = new SocketMessageEnums.GetGameConfigMsg(getHeader(), socketReportDataJson);
        // Goes through upCallbackMessage, so its reply is dispatched by that callback's switch.
        upCallbackMessage(getGameConfigMsg);
    }

    /**
     * Synchronized on the class, so packing and writing through this method never interleave
     * across threads. Messages sent with upCallbackMessage are not covered by this lock.
     */
    public synchronized static void sendMsg(SocketMessageProtocol baseMessageProtocol) {
        SocketApi.getInstance().upBytes(baseMessageProtocol.pack());
    }

    public static void destroyConnection() {
        SocketApi.getInstance().destroyConnection();
    }

    /**
     * Only the last of the four bytes is set, to 18, and SocketUtils.byteArrayToInt turns the
     * array into the header value shared by every message built here.
     */
    private static int getHeader() {
        byte[] header = new byte[4];
        header[3] = 18;
        return SocketUtils.byteArrayToInt(header);
    }

    private static SocketMessageProtocol parseResultData(SocketReadData baseReadData) {
        if (baseReadData == null) {
            return null;
        }

        // Header and body are joined back into one frame because parseMsgProtocol takes the whole
        // byte array.
        byte[] socketResultData = SocketUtils.concatBytes(baseReadData.getHeaderData(), baseReadData.getBodyBytes());

        return SocketUtils.parseMsgProtocol(socketResultData);
    }

    private static String getBodyString(SocketMessageProtocol responseBean) {

        // A null response or a null or empty body returns an empty string; any other body is
        // decoded as UTF-8.
        String msgData = "";
        if (responseBean == null) {
            return msgData;
        }

        byte[] originData = responseBean.getBody();

        if (originData == null || originData.length <= 0) {
            return msgData;
        }

        return new String(originData, StandardCharsets.UTF_8);
    }

}
