/*
 * Hosts a Unity game on Android and bridges it to a platform SDK for login, payment, rewarded ads,
 * event reporting and cloud saves. onCreate registers the SDK's login, pay, pay-finish and ad
 * listeners, then initialises the SDK and starts login, and each lifecycle override forwards its
 * event to the SDK after the superclass call. SDK callbacks either push messages to the Unity
 * object "PlatformProxy" or store results in fields (adSt, PInfo, revertStr) that the game reads
 * back through small getters such as cAdp, ckp and isNeedRevert. Login state lives in dataBean,
 * which gates payment, the cloud-data fetch and entering the main game.
 */
package com.aw.shootgame.kxhc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.aw.shootgame.kxhc.gromore.AdRewardManager;
import com.aw.shootgame.kxhc.util.TToast;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayExtData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate; instance() returns null before that and afterwards returns the most
     * recently created activity, which loadAd's UI-thread task dispatches through.
     */
    static MainActivity _INSTANCE;
    /**
     * Set by showAd to the scene string it was given.
     */
    public static String adScene = "";
    public static String TAG = "SHOOT";
    /**
     * Goods id of the latest startPay, sent as goods_id in the analytics event; inside startPay a
     * local variable of the same name shadows it.
     */
    private String goodsId = "";

    public static MainActivity instance() {
        return _INSTANCE;
    }

    /**
     * Written by the ad listener callbacks, loadRewardAd, loadAd and resetAd, and returned
     * unchanged by cAdp.
     */
    private String adSt = "-1";

    /**
     * Order state read by ckp: -1 after a payment starts or while a query is pending, 3 when
     * startPay is refused because nobody is logged in, otherwise the value delivered by
     * queryGameIndent's callback.
     */
    private int PInfo = -1;
    /**
     * Preferences file "MData" holds regTime and nickName, which are used by the login report and
     * by trackEvent.
     */
    private SharedPreferences msharedPreferences;
    private String Account = "";
    private String CustomerQQ = "";
    private String Orderid = "";

    /**
     * Cloud-save answer read by isNeedRevert: getServerData clears it to empty, then the SDK
     * callback sets it to the saved data, or to "1" when there is none. An empty value therefore
     * means that no answer has arrived yet.
     */
    private String revertStr = "";
    private String gameConfig = "";

    /**
     * Logout type from the SDK's onLogout, -1 until a logout happens; it is kept after that, and
     * each later successful login forwards it to Unity.
     */
    private int logoutType = -1;

    /**
     * Non-null only between a successful login and the next logout. startPay, getServerData and
     * enterGameMain refuse to act while it is null.
     */
    private LoginResultBean.DataBean dataBean;

    /**
     * Updated by setLevel and by each trackEvent call that reaches its end, and sent as the level
     * in the pay analytics event.
     */
    private int lastlevel = 1;//记录最新等级


    /***-------------------------------------------- 广告部分 --------------------------------------------***/
    private String mAdUnitHorizontalId = "YOUR_AD_UNIT_ID";
    /**
     * Becomes true on the SDK's initSuccess; until then preloadAd only records a request that
     * initSuccess replays.
     */
    private Boolean isInitAd = false;
    /**
     * 0 means no preload was requested, 1 means a preload was issued, and 2 means a preload is
     * waiting for ad initialisation.
     */
    private int needPreloadState = 0;
    /**
     * True while a loaded ad is waiting to be shown; loadRewardAd and preloadAd skip a new load
     * while it is set, and showAd clears it.
     */
    private boolean mLoadSuccess;
    /**
     * Set true by loadRewardAd and false by preloadAd, marking which path started the pending
     * load.
     */
    private boolean mIsLoadedAndShow;
    private AdRewardManager mAdRewardManager;
    private boolean mHasShowDownloadActive = false;
    private boolean mIsExpress = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the login listener is registered, because onLoginSuccess reads and writes
        // these preferences.
        msharedPreferences = getSharedPreferences("MData", MODE_PRIVATE);
        _INSTANCE = this;
        // The ad unit id is read from the manifest meta-data key GAME_GROMO_AD_ID, replacing the
        // field's initial value.
        mAdUnitHorizontalId  = Kits.Package.getAppMetaData("GAME_GROMO_AD_ID");;
        AwSDK.getInstance().onCreate(this);

        AwSDK.mActivity = this;

        // Registered ahead of init and the startLogin call at the end of onCreate, so this
        // listener is in place when login begins.
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean bean) {
                dataBean = bean;

                Account = bean.account;
                // The registration time is stored only once: 0 marks "not stored", so the first
                // login's new_game_user_regtime is kept and later logins leave it alone.
                if (msharedPreferences.getLong("regTime", 0) == 0) {
                    SharedPreferences.Editor editor = msharedPreferences.edit();
                    editor.putLong("regTime", bean.new_game_user_regtime);
                    editor.apply();
                }

                // Reports an "entersvr" event at level 1, using the saved nickname (or the account
                // name if setNickName was never called) and the time in whole seconds, e.g.
                // 1700000000123 ms becomes 1700000000.
                GameReportData gameReportData = new GameReportData();
                gameReportData.reportType = "entersvr";
                gameReportData.nickName = msharedPreferences.getString("nickName", bean.account);
                gameReportData.regTime = msharedPreferences.getLong("regTime", 0);
                gameReportData.level = 1;
                gameReportData.time = (System.currentTimeMillis() / 1000);
                gameReportData.ext = "";
                AwSDK.getInstance().gameReport(gameReportData);

                // A logout seen earlier is passed to Unity only once the next login has succeeded.
                if (logoutType != -1) {
                    logout(logoutType);
                }
            }

            @Override
            public void onLogout(int loggedOutType) {
                logoutType = loggedOutType;
                dataBean = null;
            }
        });

        // Success and failure are not acted on here; only a cancel reaches Unity, and completion
        // arrives separately through the pay-finish listener.
        AwSDK.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String cpOrderId, String sdkOrderId, String payType) {
            }

            @Override
            public void onCancel(String cpOrderId) {
                UnityPlayer.UnitySendMessage("PlatformProxy", "onCancel", "");
            }

            @Override
            public void onFail(String cpOrderId, String sdkOrderId, String payType, String errMsg) {
            }
        });
        AwSDK.getInstance().setPayFinishListener(new PayFinishListener() {
            @Override
            public void onFinish() {
                LogTool.e( "uu-onFinish");
                UnityPlayer.UnitySendMessage("PlatformProxy", "onFinish", "");
            }
        });

        // Each ad event updates adSt, which is the state Unity polls through cAdp.
        AwSDK.getInstance().setAwAdListener(new AwAdListener() {
            @Override
            public void initSuccess() {
                Log.d(TAG, "initSuccess");
                TToast.show(MainActivity.this, "initSuccess！");
                isInitAd = true;
                // Replays a preload that preloadAd deferred because ads were not yet initialised.
                if (needPreloadState == 2) {
                    preloadAd();
                }
            }

            @Override
            public void initFailed(String msg) {
                Log.d(TAG, "initFailed");
                TToast.show(MainActivity.this, "initFailed！");
            }

            @Override
            public void loadSuccess() {
                Log.d(TAG, "loadSuccess");
                TToast.show(MainActivity.this, "loadSuccess");
                mLoadSuccess = true;
                adSt = "0";
            }

            @Override
            public void loadFailed(String msg) {
                Log.d(TAG, "loadFailed");
                TToast.show(MainActivity.this, "loadFailed");
                mLoadSuccess = false;
                adSt = "1";
            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart");
                TToast.show(MainActivity.this, "onVideoStart！");
            }

            @Override
            public void onVideoError(String msg) {
                Log.d(TAG, "onVideoError");
                TToast.show(MainActivity.this, "onVideoError");
                adSt = "2";
            }

            @Override
            public void onRewardVerify() {
                Log.d(TAG, "onRewardVerify");
                TToast.show(MainActivity.this, "onRewardVerify");
                adSt = "3";
            }

            @Override
            public void onVideoClosed() {
                Log.d(TAG, "onVideoClosed");
                TToast.show(MainActivity.this, "onVideoClosed");
                // Closing keeps a granted reward (3) and otherwise reports 2, so closing before
                // the reward looks the same as a playback error.
                if (!adSt.equals("3")) {
                    adSt = "2";
                }
            }
        });

        // Both privacy callbacks are empty, and startLogin runs right after init whichever choice
        // the user makes.
        AwSDK.getInstance().init(this, new AwPrivacyListener() {
            @Override
            public void onAgree() {
                //这里是同意隐私协议回调
            }


            @Override
            public void onReject() {
                //这里是拒绝隐私协议回调
            }
        });
        AwSDK.getInstance().startLogin();
    }

    /**
     * codeId is not passed on; the "default" placement is loaded. If an ad is already loaded,
     * state 0 is reported at once instead of loading again; otherwise the result arrives through
     * loadSuccess or loadFailed.
     */
    private void loadRewardAd(final String codeId) {
        if (mLoadSuccess) {
            adSt = "0";
            return;
        }

        mLoadSuccess = false;
        mIsLoadedAndShow = true;
        AwSDK.getInstance().loadAd(MainActivity.this, "default");
    }


    /**
     * Each lifecycle override calls super first and then forwards the same event to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AwSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AwSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The type goes to Unity as a string, e.g. 2 becomes "2".
     */
    private void logout(int type) {
        UnityPlayer.UnitySendMessage("PlatformProxy", "OnLogout", "" + type);
    }

    public void showToast(String text) {
        ToastUtil.toast(text);
    }

    /**
     * Expects a JSON object of string fields: goodsId, goodsName, amount, amount_unit, notify_url,
     * orderNum, server_id, role_id and extras_params. It stops with a toast and PInfo = 3 when
     * nobody is logged in; otherwise it starts the SDK payment and then reports an
     * analysis_startpay event through trackEvent.
     */
    public void startPay(String json) {
        if (dataBean == null) {
            ToastUtil.toast("未登录");
            PInfo = 3;
            return;
        }
        // Clears the order state so a ckp poll does not see an earlier result.
        PInfo = -1;
        Map<String, String> map = FastJsonUtils.toMap(json);
        goodsId = map.get("goodsId");
        String goodsId = map.get("goodsId");
        String goodsName = map.get("goodsName");
        // An empty name is filled from the built-in table, and an id that is not in the table
        // gives an empty name.
        if (goodsName.equals("")) {
            goodsName = getGoodsName(goodsId);
        }
        PayData payData = new PayData();
        payData.amount = map.get("amount");
        payData.goodsName = goodsName;
        payData.goodsId = goodsId; //cp自己的商品ID
        payData.amount_unit = map.get("amount_unit");
        payData.notify_url = map.get("notify_url");
        payData.orderNum = map.get("orderNum");   //cp自己的订单ID
        // The payer is the logged-in account, not a value from the JSON.
        payData.site_uid = dataBean.account;
        PayExtData payExtData = new PayExtData();
        payExtData.server_id = map.get("server_id");
        payExtData.role_id = map.get("role_id");
        // The server and role ids travel inside ext as a nested JSON string.
        payData.ext = FastJsonUtils.toJson(payExtData);
        payData.extras_params = map.get("extras_params");
        AwSDK.getInstance().pay(payData);
        // type "customAnalysis" sends trackEvent down its customAnalysis branch, and the top-level
        // "level" is what trackEvent reads at its end.
        Map<String, Object> customEvent = new HashMap<>();
        customEvent.put("type", "customAnalysis");
        customEvent.put("level", lastlevel);
        Map<String, Object> custom = new HashMap<>();
        custom.put("order_id", map.get("orderNum"));//订单号
        custom.put("goods_id", this.goodsId);//上报的是我的商品id
        custom.put("goods_name", goodsName);
        // "amount" is reported as the number it reads, such as 6 or 6.5.
        custom.put("amount", new BigDecimal(map.get("amount")));
        custom.put("payment", "gp");
        // The order time is in milliseconds, unlike the report time, which is in seconds.
        custom.put("order_time", System.currentTimeMillis());
        custom.put("game_level", lastlevel);

        customEvent.put("event_name", "analysis_startpay");
        customEvent.put("event_properties", custom);
        trackEvent(FastJsonUtils.toJson(customEvent));
    }

    /**
     * Maps a goods id to its display name. Several ids share one name (for example iap9, iap11,
     * iap18 and iap19), and any id that is not listed returns an empty string.
     */
    private String getGoodsName(String goodsId) {
        String goodsName = "";
        switch (goodsId) {
            case "iap100":
            case "iap101":
                goodsName = "等级礼包";
                break;
            case "iap1":
                goodsName = "200钻石";
                break;
            case "iap2":
                goodsName = "500钻石+200金币";
                break;
            case "iap3":
                goodsName = "1025钻石+450金币";
                break;
            case "iap4":
                goodsName = "2100钻石+900金币";
                break;
            case "iap5":
                goodsName = "5400钻石+2200金币";
                break;
            case "iap6":
                goodsName = "11000钻石+4500金币";
                break;
            case "iap9":
            case "iap11":
            case "iap18":
            case "iap19":
                goodsName = "新手礼包";
                break;
            case "iap10":
                goodsName = "活动岛屿内购";
                break;
            case "iap13":
                goodsName = "主岛获得新岛屿1";
                break;
            case "iap14":
                goodsName = "主岛获得新岛屿2";
                break;
            case "iap15":
                goodsName = "额外一个工人7折";
                break;
            case "iap16":
                goodsName = "额外一个工人8.5折";
                break;
            case "iap17":
                goodsName = "额外一个工人原价";
                break;
            case "iap20":
                goodsName = "黄金计时器道具";
                break;
            case "iap21":
                goodsName = "认证地精！";
                break;
            case "iap22":
                goodsName = "寻宝活动道具";
                break;
            case "iap23":
                goodsName = "地精竞赛道具";
                break;
            case "iap24":
                goodsName = "快速耕种道具";
                break;
            case "iap25":
                goodsName = "超强地精道具";
                break;
            case "iap26":
            case "iap27":
                goodsName = "能量大礼包！";
                break;
            case "iap28":
                goodsName = "英雄道具促销";
                break;
            case "iap29":
            case "iap30":
            case "iap31":
                goodsName = "解锁一位英雄！";
                break;
            case "iap32":
                goodsName = "宠物岛获得新岛屿1";
                break;
            case "iap33":
                goodsName = "宠物岛获得新岛屿3";
                break;
            case "iap34":
                goodsName = "神兽升级2";
                break;
            case "iap35":
                goodsName = "珍稀升级2";
                break;
            case "iap36":
                goodsName = "传奇升级2";
                break;
            case "iap37":
                goodsName = "普通神兽道具";
                break;
            case "iap38":
                goodsName = "珍稀神兽道具";
                break;
            case "iap39":
                goodsName = "传奇神兽道具";
                break;
            case "iap43":
                goodsName = "节日岛屿内购";
                break;
            case "iap48":
                goodsName = "黑色星期五内购1";
                break;
            case "iap49":
                goodsName = "黑色星期五内购2";
                break;
            case "iap51":
                goodsName = "圣诞节内购1";
                break;
            case "iap52":
                goodsName = "圣诞节内购2";
                break;
            case "iap53":
                goodsName = "周年庆内购1";
                break;
            case "iap54":
                goodsName = "饥饿精灵道具";
                break;
            case "iap55":
                goodsName = "神兽升级1";
                break;
            case "iap56":
                goodsName = "珍稀升级1";
                break;
            case "iap57":
                goodsName = "传奇升级1";
                break;
            case "iap58":
                goodsName = "活力市场道具";
                break;
            case "iap59":
                goodsName = "合并竞赛道具";
                break;
            case "iap60":
                goodsName = "主岛2获得新岛屿1";
                break;
            case "iap61":
                goodsName = "主岛2获得新岛屿2";
                break;
            case "iap62":
                goodsName = "主岛2获得新岛屿3";
                break;
            case "iap99":
                goodsName = "获得1名新工人";
                break;
        }
        return goodsName;
    }

    /**
     * Returns the MD5 of the first signing certificate as 32 hex characters, or an empty string if
     * the package info or digest cannot be obtained.
     */
    public String logTest() {
        String encryptedString = "";
        String LOCAL_PACKAGE_NAME = getPackageName();
        try {
            // 64 = PackageManager.GET_SIGNATURES
            Signature[] signatures = getPackageManager().getPackageInfo(LOCAL_PACKAGE_NAME, 64).signatures;
            byte[] ss = signatures[0].toByteArray();
            MessageDigest digestMD5 = MessageDigest.getInstance("MD5");
            if (digestMD5 != null) {
                byte[] digest = digestMD5.digest(ss);
                StringBuilder builder = new StringBuilder();
                // Example: byte 0x0A becomes 0x10A, whose hex "10a" is cut to characters 1–3,
                // "0a", so each byte always gives two digits.
                for (byte b : digest) {
                    //获得的byte是带符号的，需要和0xFF相与成为原始值，再与0x100相或成为16进制数（符号位是1）
                    builder.append(Integer.toHexString((b & 0xFF) | 0x100), 1, 3);
                }
                encryptedString = builder.toString();
            }
        } catch (Exception e) {
        }
        return encryptedString.toLowerCase();
    }

    /**
     * Parses a JSON event and reports it through the SDK in one of three shapes: levelup with no
     * ext, customAnalysis where the whole map becomes ext, or an in-game event whose mType chooses
     * the fields placed in ext. Every path except sys.level ends by reading the top-level level as
     * an int, storing it in lastlevel and sending it with the time in seconds and the stored
     * regTime.
     */
    public void trackEvent(String json) {
        Map<String, Object> map = FastJsonUtils.toMap(json);
        String type = (String) map.get("type");
        GameReportData gameReportData = new GameReportData();
        if (type.equals("levelup")) {
            gameReportData.reportType = "levelup";
        } else if (type.equals("customAnalysis")) {
            gameReportData.reportType = "custom";
            ((Map<String, Object>) map.get("event_properties")).put("game_ver", getVersionCode(MainActivity.this) + "&3.0.0");
            ((Map<String, Object>) map.get("event_properties")).put("country", getResources().getConfiguration().locale.getCountry());
            gameReportData.ext = FastJsonUtils.toJson(map);
            Log.d("TD", "ext=" + gameReportData.ext);
        } else {//游戏内事件
            gameReportData.reportType = "custom";
            String reportType = (String) map.get("mType");
            Map<String, Object> customEvent = new HashMap<>();
            // Here amount arrives as a string and is parsed as a float, while level and the money
            // fields must arrive as JSON integers.
            if (reportType.equals("sys.pay_notice")) {
                customEvent.put("user_action", "支付通知");
                customEvent.put("order_id", (String) map.get("order_id"));
                customEvent.put("goods_id", (String) map.get("goods_id"));
                customEvent.put("goods_name", getGoodsName((String) map.get("goods_id")));
                customEvent.put("amount", Float.parseFloat((String) map.get("amount")));
                customEvent.put("level", (Integer) map.get("level"));
                customEvent.put("origin_money", ((Integer) map.get("origin_money")).intValue());
                customEvent.put("termin_money", ((Integer) map.get("termin_money")).intValue());
            } else if (reportType.equals("sys.money")) {
                customEvent.put("user_action", "经济变动");
                // Codes 1–7 name the resource that changed; any other code leaves name out of the
                // event.
                switch ((int) map.get("change_type")) {
                    case 1:
                        customEvent.put("name", "金币");
                        break;
                    case 2:
                        customEvent.put("name", "钻石");
                        break;
                    case 3:
                        customEvent.put("name", "魔法棒");
                        break;
                    case 4:
                        customEvent.put("name", "工人");
                        break;
                    case 5:
                        customEvent.put("name", "经验");
                        break;
                    case 6:
                        customEvent.put("name", "体力");
                        break;
                    case 7:
                        customEvent.put("name", "等级");
                        break;
                }
                customEvent.put("reason", (String) map.get("reason"));
                customEvent.put("level", ((Integer) map.get("level")).intValue());
                customEvent.put("amount", ((Integer) map.get("amount")).intValue());
                customEvent.put("termin_amount", ((Integer) map.get("termin_amount")).intValue());
                customEvent.put("origin_amount", ((Integer) map.get("origin_amount")).intValue());
            } else if (reportType.equals("sys.level")) {
                customEvent.put("user_action", "关卡通知");
                // level notices are not reported
                return;
            } else if (reportType.startsWith("guide_")) {
                customEvent.put("user_action", "埋点事件");
                customEvent.put("name", reportType);
                customEvent.put("level", (Integer) map.get("level"));
            }
            customEvent.put("game_ver", getVersionCode(MainActivity.this) + "&3.0.0");
            customEvent.put("country", getResources().getConfiguration().locale.getCountry());
            gameReportData.ext = FastJsonUtils.toJson(customEvent);
        }
        // Read after every branch, so each event that gets this far must carry an integer "level".
        lastlevel = (int) map.get("level");
        gameReportData.level = (int) map.get("level");
        gameReportData.time = (System.currentTimeMillis() / 1000);
        gameReportData.regTime = msharedPreferences.getLong("regTime", 0);
        AwSDK.getInstance().gameReport(gameReportData);
    }

    /**
     * This getter and those like it return the stored field whatever string is passed in.
     */
    public String getAccount(String c) {
        return Account;
    }

    public String getCustomerQQ(String c) {
        return CustomerQQ;
    }

    /**
     * The saved nickname is used as nickName in the next login's entersvr report.
     */
    public void setNickName(String nickName) {
        SharedPreferences.Editor editor = msharedPreferences.edit();
        editor.putString("nickName", nickName);
        editor.apply();
    }

    public String isNeedRevert(String c) {
        return revertStr;
    }

    public void uploadData(String c) {
        AwSDK.getInstance().saveUserGameData(c);
    }

    public String getGameConfig(String c) {
        return gameConfig;
    }

    /**
     * Returns "channel,versionCode", e.g. channel "101" with version 42 gives "101,42"; the result
     * is empty when the channel is null or the version code could not be read (0).
     */
    public String getChannelIdAndVCode(String c) {
        String channelId = AwSDK.getInstance().getRealChannelId();
        int versionCode = getVersionCode(MainActivity.this);
        if (channelId != null && versionCode != 0) {
            return channelId + "," + versionCode;
        } else {
            return "";
        }
    }

    /**
     * Opens the SDK's "services" web dialog and always returns an empty string.
     */
    public String showWebViewDialog(String s) {
        AwSDK.getInstance().showWebViewDialog("services");
        return "";
    }

    public String getPackageName(String c) {
        return getPackageName();
    }

    public void reprotAdEcpmInfo(String c) {
    }

    public void setLevel(int level) {
        lastlevel = level;
    }

    /**
     * 1 opens the user agreement, 2 the children's agreement and 3 the privacy policy; any other
     * value opens nothing, and the result is always 0.
     */
    public int showAgreementDialog(int tp) {
        if (tp == 1) {
            AwSDK.getInstance().showAgreementDialog("AGREEMENT");
        } else if (tp == 2) {
            AwSDK.getInstance().showAgreementDialog("CHILDREN");
        } else if (tp == 3) {
            AwSDK.getInstance().showAgreementDialog("PRIVACY");
        }
        return 0;
    }

    /**
     * Returns 0 when the package info cannot be read; getChannelIdAndVCode treats 0 as
     * unavailable.
     */
    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns false without asking when nobody is logged in. Otherwise it returns true at once,
     * and the answer arrives later in revertStr for isNeedRevert to poll.
     */
    public boolean getServerData() {
        revertStr = "";
        if (dataBean == null) return false;

        AwSDK.getInstance().getUserGameData(new GameUserDataCallback() {
            @Override
            public void onSuccessResult(String data) {
                if (data == null || data.equals("")) {
                    revertStr = "1";
                } else {
                    revertStr = data;
                }
            }
        });
        return true;
    }


    /**
     * Gives the boot moment in epoch seconds: wall-clock time minus time since boot. E.g.
     * 1700000500000 ms now with 500000000000 ns elapsed (500000 ms) gives 1700000000000 ms, which
     * is 1700000000 s.
     */
    public long getBootTime() {
        return (System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000) / 1000;
    }

    public boolean enterGameMain() {
        if (dataBean == null) return false;
        AwSDK.getInstance().enterGameMain();
        return true;
    }

    public void resetAd() {
        adSt = "-1";
    }

    //加载广告
    public void loadAd(final String codeId) {
        adSt = "-1";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.instance().doLoadAd(codeId);
            }
        });
    }

    /**
     * Before ad initialisation this only marks the request as deferred; after it, an already
     * loaded ad is kept instead of being loaded again.
     */
    public void preloadAd() {
        if (isInitAd) {
            needPreloadState = 1;
            if (mLoadSuccess) {
                return;
            }
            mLoadSuccess = false;
            mIsLoadedAndShow = false;
            AwSDK.getInstance().loadAd(MainActivity.this, "default");
        } else {
            needPreloadState = 2;
        }
    }

    // Ad state: -1 none, 0 loaded, 1 load failed, 2 error/closed without reward, 3 rewarded
    public String cAdp(String s) {
        return adSt;
    }


    private void doLoadAd(String codeId) {
        loadRewardAd(codeId);
    }

    //展示广告
    public void showAd(String scene) {//配置参数
        adScene = scene;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AwSDK.getInstance().showAd(MainActivity.this, "default");
                mLoadSuccess = false;
            }
        });
    }


    /**
     * Resets PInfo to -1 and asks the SDK about the order; ckp returns -1 until the callback
     * stores the result.
     */
    public void ckps(String orderId) {
        PInfo = -1;
        AwSDK.getInstance().queryGameIndent(orderId, new GameIndentListener() {
            @Override
            public void onResult(int result) {
                PInfo = result;
            }
        });
    }

    public int ckp(String c) {
        return PInfo;
    }

    //处理返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AwSDK.getInstance().exit(this, new ExitListener() {
                @Override
                public void onSuccess() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            });
            return true;
        }
        return false;
    }


    public String getChannelType(String c) {
        return "other";
    }
}
