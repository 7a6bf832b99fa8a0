/*
 * Demo screen for the AwSDK. A selection panel first picks test or release endpoints, which are
 * written into the static Api fields. It also picks a game, whose id, key and channel go into
 * APP_ID, APP_KEY and ChannelManage.channelId. onNext hides that panel, registers the SDK
 * listeners, copies APP_ID and APP_KEY into AwSDKImpl and calls init, so the game must be chosen
 * first. Buttons on the test panel then call login, pay, logout, reports, data storage and the
 * update dialog. The login listener keeps the account in dataBean for startPay, and each lifecycle
 * callback is passed on to AwSDK after the super call.
 */
package cn.uc.gamesdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKImpl;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayExtData;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.List;

/**
 * Demo使用Activity（SDK启动，生命周期响应、接入各参数响应、登陆、系统初始化相关）
 */
public class AwChannelJiuyouActivity extends Activity {
    /**
     * Release and test URL pairs; the service radio group writes one pair into Api.API_SDK_CONFIG
     * and Api.PAY_URL together.
     */
    private static final String RELEASE_API = "https://user-sdk.example";//正式环境
    private static final String RELEASE_PAY_API = "https://pay-sdk.example";//正式环境

    private static final String TEST_API = "http://user-test.example";//测试环境
    private static final String TEST_PAY_API = "http://pay-test.example";//测试环境

    /**
     * Static and reassigned by handleSwitchGame; onNext copies both into AwSDKImpl just before
     * init, and the initial values match no gameList row.
     */
    private static String APP_ID = "YOUR_APP_ID";
    private static String APP_KEY = "YOUR_APP_KEY";


    /**
     * Set by onLoginSuccess and cleared by onLogout, so it is null before the first login and
     * after each logout; startPay reads its account.
     */
    private LoginResultBean.DataBean dataBean;
    private ScrollView testScrollView;
    /**
     * Start empty and are filled by DeviceCodeCallback; getDeviceCode shows whatever has arrived
     * so far, so a code not yet reported appears blank.
     */
    private String mOAId = "";
    private String mIMEI = "";
    private String mIMEI2 = "";

    /**
     * Role level sent by gameReport and post-incremented there, so successive reports send 68, 69,
     * 70 and so on.
     */
    int level = 68;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AwSDK.getInstance().onCreate(this);
        // Layout and view ids are looked up by name string through ResourceUtil, so every name
        // used in this class must exist in the layout resources.
        setContentView(ResourceUtil.getLayoutId(this, "aw_channel_jiuyou_activity_main"));

        initGameName();
        initSelectLayout();

        //进入游戏主界面
        AwSDK.getInstance().enterGameMain();
    }

    /**
     * Labels button rb_game_i with the name at index 0 of row i; the layout needs one such button
     * per gameList row, or findViewById yields null.
     */
    private void initGameName() {
        for (int i = 0; i < AwChannelJiuyouDemoConstants.gameList.size(); i++) {
            RadioButton gameRb = findViewById(ResourceUtil.getId(this, "rb_game_" + i));
            gameRb.setText(AwChannelJiuyouDemoConstants.gameList.get(i).get(0));
        }
    }

    private void initSelectLayout() {
        RadioGroup rgService = findViewById(ResourceUtil.getId(this, "rg_service"));
        RadioGroup rgGame = findViewById(ResourceUtil.getId(this, "rg_game"));
        // Only the rb_test and rb_release ids change the endpoints, and both fields always switch
        // together; until one is checked, Api keeps whatever values it already had.
        rgService.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == ResourceUtil.getId(this, "rb_test")) {
                Api.API_SDK_CONFIG = TEST_API;
                Api.PAY_URL = TEST_PAY_API;
            } else if (checkedId == ResourceUtil.getId(this, "rb_release")) {
                Api.API_SDK_CONFIG = RELEASE_API;
                Api.PAY_URL = RELEASE_PAY_API;
            }
        });

        rgGame.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked id is compared with each rb_game_i id; for example, checking
                // rb_game_1 calls handleSwitchGame(1), which loads the second row, GAME_2.
                for (int i = 0; i < AwChannelJiuyouDemoConstants.gameList.size(); i++) {
                    if (checkedId == ResourceUtil.getId(AwChannelJiuyouActivity.this, "rb_game_" + i)) {
                        handleSwitchGame(i);
                    }
                }
            }
        });
    }

    /**
     * Relies on the row layout of AwChannelJiuyouDemoConstants: index 1 is the app id, 2 the app
     * key and 3 the channel id, while index 0, the name, is only used for labels and the toast.
     */
    private void handleSwitchGame(int position) {
        List<String> game = AwChannelJiuyouDemoConstants.gameList.get(position);
        APP_ID = game.get(1);
        APP_KEY = game.get(2);
        ChannelManage.channelId = game.get(3);
    }

    public void onNext(View v) {
        // Finds the chosen game by its app id to toast its name; if no game was picked, nothing
        // matches and no toast appears.
        for (List<String> game : AwChannelJiuyouDemoConstants.gameList) {
            if (APP_ID.equals(game.get(1))) {
                ToastUtil.toast("当前选择游戏：" + game.get(0));
                break;
            }
        }
        // Swaps the selection panel for the test panel, so the endpoint and game choices can no
        // longer change once init has run.
        RelativeLayout selectLayout = findViewById(ResourceUtil.getId(this, "select_layout"));
        testScrollView = findViewById(ResourceUtil.getId(this, "testScrollView"));
        selectLayout.setVisibility(View.GONE);
        testScrollView.setVisibility(View.VISIBLE);

        //设备码监听
        AwSDK.getInstance().setDeviceCodeCallback(new DeviceCodeCallback() {
            @Override
            public void onResultOAId(String OAId) {
                mOAId = OAId;
            }

            @Override
            public void onResultIMEI(String imei, String imei2) {
                mIMEI = imei;
                mIMEI2 = imei2;
            }
        });

        //登录回调
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean result) {
                //此处获取dataBean数据
                dataBean = result;
            }

            @Override
            public void onLogout(int logoutType) {
                //登出回调
                dataBean = null;
                LogTool.e("" + logoutType);
            }
        });

        //充值回调
        AwSDK.getInstance().setPayListener(new PayListener() {
            // Each pay result is only toasted: success and failure show the SDK order id, while
            // cancel shows the game's own order id.
            @Override
            public void onSuccess(String cpOrderId, String sdkOrderId, String payType) {
                ToastUtil.toast("支付成功" + sdkOrderId);
            }

            @Override
            public void onFail(String cpOrderId, String sdkOrderId, String payType, String errMsg) {
                ToastUtil.toast("支付失败" + sdkOrderId);
            }

            @Override
            public void onCancel(String cpOrderId) {
                ToastUtil.toast("支付取消" + cpOrderId);
            }
        });

        //实名制回调
        AwSDK.getInstance().setUserAuthListener(new UserAuthListener() {
            @Override
            public void isAuth(int isAdult, int sex, int age, String birthDate) {
                LogTool.e("isAdult:" + isAdult);
            }
        });

        // The credentials are read only here, at the moment of init, so the game checked on the
        // now-hidden panel is what the SDK receives.
        AwSDKImpl.DOME_APP_ID = APP_ID;
        AwSDKImpl.DOME_APP_KEY = APP_KEY;
        //SDK_Init
        AwSDK.getInstance().init(this, new AwPrivacyListener() {
            @Override
            public void onAgree() {
                ToastUtil.toast("onAgree");
            }

            @Override
            public void onReject() {
                ToastUtil.toast("onReject");
            }
        });
    }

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
        // Ends the whole process after the SDK's onDestroy, so static state such as APP_ID, the
        // Api URLs and ChannelManage.channelId starts fresh on the next launch.
        System.exit(0);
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

    //************************** SDK接入相关 **************************//

    public void startLogin(View view) {
        //SDK_START_LOGIN
        AwSDK.getInstance().startLogin();
    }

    public void startPay(View view) {
        LogTool.isDebug = true;
        PayData payData = new PayData();
        payData.amount = "0.1";
        payData.goodsName = "0.1金币";
        payData.goodsId = "1";
        payData.amount_unit = "CNY";
        payData.notify_url = "https://api-sdk.example/index/notify";
        // The order number is the current time in milliseconds as a decimal string, so each tap
        // produces a new number.
        payData.orderNum = String.valueOf(System.currentTimeMillis());
        // dataBean is null before onLoginSuccess and after onLogout: the SDK then refuses the pay
        // with its own 未登录 message.
        payData.site_uid = dataBean == null ? "" : dataBean.account;
        //透传的额外支付信息
        PayExtData payExtData = new PayExtData();
        payExtData.server_id = "1001";
        payExtData.role_id = "abc";
        // ext carries server_id and role_id as a JSON string built from PayExtData by
        // FastJsonUtils.
        payData.ext = FastJsonUtils.toJson(payExtData);
        payData.extras_params = "abc";

        //SDK_PAY
        AwSDK.getInstance().pay(payData);
    }

    public void logOut(View view) {
        //SDK_LOGOUT
        AwSDK.getInstance().logout();
    }

    public void getDeviceCode(View view) {
        ToastUtil.toast("OAID:" + mOAId + "\nIMEI:" + mIMEI + "\nIMEI2:" + mIMEI2);
    }

    public void gameReport(View view) {
        //SDK_GAME_REPORT
        GameReportData data = new GameReportData();
        data.reportType = "entersvr";//上报类型
        data.nickName = "李元芳";//角色昵称
        data.level = level++;//角色等级
        // Integer division drops the milliseconds; time and regTime are read within the same call,
        // so they normally hold the same second.
        data.time = System.currentTimeMillis() / 1000;//时间戳（s）
        data.regTime = System.currentTimeMillis() / 1000;//注册时间（s）
        // A JSON object literal with escaped quotes, so server_name and power reach the SDK as a
        // JSON string.
        data.ext = "{\"server_name\":\"刀剑1区\",\"power\":999999}";//扩展字段
        AwSDK.getInstance().gameReport(data);
    }

    public void adReport(View view) {
        //SDK_AD_REPORT
        AdReportData data = new AdReportData();
        data.ad_id = "adc";//广告代码位ID
        data.ad_type = "1";//广告类型
        data.ad_platform = "GDT";//广告平台标识
        data.ad_time = 30;//广告时长，单位s
        data.action_type = "show";//行为类型：click show
        data.status = 0;//状态
        data.ad_place = "top";//广告位置
        data.ad_data = "";//广告透传数据
        AwSDK.getInstance().adReport(data);
    }

    /**
     * Saves a fixed JSON string as the user's game data; getUserGameData returns data through a
     * callback that only logs it under the tag aw_socket.
     */
    public void saveUserGameData(View view) {
        //SDK_GAME_GAME_DATA
        AwSDK.getInstance().saveUserGameData("{\"empty\":false,\"params\":{\"role_name\":\"263163\",\"third_order_id\":\"119_1611051338_263163_sdk_sdk00106001_Hb\",\"amount\":\"600\",\"sign\":\"8AD0872CC89BA6CDE539394E1DAD9E04\",\"callback\":\"http://game-pay.example/sdk_pay.php\",\"method_version\":\"v2\",\"area_id\":\"119\",\"title\":\"60钻石\"}}");
    }

    public void getUserGameData(View view) {
        //SDK_GET_USER_GAME_DATA
        AwSDK.getInstance().getUserGameData(json -> LogTool.e("aw_socket", json));
    }

    /**
     * Uses the same key, abc_key, as getGameConfigData, so the pair can be read back by the get
     * button, which logs the result under aw_socket.
     */
    public void saveGameConfigData(View view) {
        //SDK_GAME_CONFIG_DATA
        AwSDK.getInstance().saveGameConfigData("abc_key", "abc_value");
    }

    public void getGameConfigData(View view) {
        //SDK_GET_GAME_CONFIG_DATA
        AwSDK.getInstance().getGameConfigData("abc_key", json -> LogTool.e("aw_socket", json));
    }

    /**
     * Builds an update description locally, in a local dataBean that hides the login field, and
     * hands it straight to VersionUpdateDialog.show with fixed version and update_type values.
     */
    public void testUpdate(View view) {
        //SDK_CHECK_UPDATE
        CheckVersionBean.DataBean dataBean = new CheckVersionBean.DataBean();
        dataBean.version_name = "9.9.9";
        dataBean.update_url = "https://download.example/com.iflytek.iflyapp.apk";
        dataBean.update_type = 1;
        dataBean.update_info = "提醒策略：\n" +
                "0-每次都提醒；\n" +
                "1-一天提醒一次；\n" +
                "2-二天提醒一次.\n" +
                "提醒策略2：\n" +
                "0-每次都提醒；\n" +
                "1-一天提醒一次；\n" +
                "2-二天提醒一次..\n" +
                "提醒策略3：\n" +
                "0-每次都提醒；\n" +
                "1-一天提醒一次；\n" +
                "2-二天提醒一次...\n" +
                "提醒策略4：\n" +
                "0-每次都提醒；\n" +
                "1-一天提醒一次；\n" +
                "2-二天提醒一次....";
        VersionUpdateDialog.show(dataBean);
    }
}
