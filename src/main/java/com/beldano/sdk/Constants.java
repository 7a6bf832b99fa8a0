/*
 * Holds process-wide SDK state and the fixed codes shared across the SDK. Volatile fields carry
 * values filled in while the SDK runs, such as the app id and key set by init and ADID set by
 * initApplication, so writes on one thread are seen on others. The nested interfaces hold only
 * constants: socket command numbers, message ids, manifest metadata keys, and string tags for pay,
 * login, share, agreement, menu, notice, log and event types.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constants {
    /**
     * Empty until init reads the manifest metadata, which the DOME values on AwSDKImpl may then
     * override.
     */
    public static volatile String APP_ID = "";
    public static volatile String APP_KEY = "";
    /**
     * Null until init runs; it holds the raw metadata string and is never turned into a boolean
     * here.
     */
    public static volatile String IS_SWITCH_IP; // 是否切换IP
    public static volatile String IMEI = "";//imei
    public static volatile String IMEI2 = "";//imei2
    public static volatile String OAID = "";//oaid
    /**
     * Filled in by a background job started in initApplication, and empty until that job finishes.
     */
    public static volatile String ADID = "";//adid
    /**
     * Starts as null, unlike most of the string fields, which start as empty strings.
     */
    public static volatile HashMap<String, String> CONFIG_AD_IDS;
    /**
     * The list starts empty rather than null, so it can be iterated before any config arrives;
     * volatile covers only the reference, not the list's contents.
     */
    public static volatile List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();

    public static String LOGO_RES;
    public static volatile boolean OAID_IS_RANDOM_CREATE; // oaid是否是随机生成
    public static volatile boolean IS_SHOW_FIRST_START_DIALOG = false;
    public static volatile String AGREEMENT_URL = "";
    public static volatile String PRIVACY_URL = "";
    public static volatile String CHILDREN_URL = "";
    /**
     * Set to true by AwSDKImpl.onWindowFocusChanged on any focus change.
     */
    public static volatile boolean IS_WINDOW_FOCUS_CHANGED = false;
    /**
     * Defaults to landscape until init overwrites it with Kits.isLandscapeScreen.
     */
    public static volatile boolean IS_LANDSCAPE = true;
    public static volatile boolean IS_ENTER_GAME_MAIN = false;
    /**
     * Both lists start empty, so they are safe to iterate before they are filled; volatile covers
     * only the references.
     */
    public static volatile List<String> LOGIN_TYPE_LIST1 = new ArrayList<>();//登录方式（同SdkConfigBean.login_type）
    public static volatile List<String> LOGIN_TYPE_LIST2 = new ArrayList<>();//登录方式（同SdkConfigBean.login_type）
    public static final String PHONE_ONE_KEY_SECRET = "YOUR_PHONE_ONE_KEY_SECRET";//手机号一键登录密钥

    public static final boolean IS_HARDCORE_CHANNEL = true;


    /**
     * Socket commands use the 2xx range, with 210 and 211 unassigned; the heartbeat alone uses
     * 100.
     */
    public interface CmdType {
        int VERIFY_TOKEN = 201; //认证AppKey/token
        int GAME_REPORT = 202;  //游戏数据上报
        int AD_REPORT = 203;    //广告渠道数据上报
        int SAVE_USER_INFO = 204;   //存储用户信息
        int GET_USER_INFO = 205;    //获取用户信息
        int SAVE_GAME_CONFIG = 206; //存储游戏数据
        int GET_GAME_CONFIG = 207;  //获取游戏配置
        int ACTIVE_REPORT = 208;    //激活量数据上报
        int FIRST_START_REPORT = 209; //容器第一次启动上报
        int KICK_USER_OFF = 212;     //踢人下线
        int HEART_BEAT = 100; //心跳
    }

    /**
     * Message ids run from 10086 to 10089, a range apart from the CmdType numbers.
     */
    public interface MsgId {
        int GET_USER_GAME_DATA = 10086;// 获取游戏数据回调
        int GET_GAME_CONFIG_DATA = 10087;// 获取游戏配置回调
        int ACTIVE_REPORT = 10088;// 游戏激活上报回调
        int FIRST_START_REPORT = 10089;// 游戏第一次启动上报回调
    }

    //SDK版本号
    public interface SDKVersionName {
        //渠道服版本
        String VERSION_NAME = "3.0.3";
    }


    //渠道类型（字符串表示）
    public interface ChannelType {
        /**
         * String form of the channel type; CoreChannelPayType holds the integer form.
         */
        String _JIUYOU = "jiuyou"; //酒游
    }

    //渠道类型（整数表示）
    public interface CoreChannelPayType {
        //酒游
        int _JIUYOU = 793;
    }

    //获取渠道设置的AppId、AppKey、渠道号的Key
    public interface AppMetaDataType {
        /**
         * These values are metadata key names passed to Kits.Package.getAppMetaData by
         * AwSDKImpl.init and ChannelManage.
         */
        String AW_APP_ID = "AW_APP_ID"; //游戏的AppId
        String AW_APP_KEY = "AW_APP_KEY"; //游戏的AppKey
        /**
         * The key text differs from the field name: this field reads the key AW_SDK_CHANNEL_TYPE.
         */
        String AW_CHANNEL_TYPE = "AW_SDK_CHANNEL_TYPE"; //渠道类型（字符串形式）
        String AW_CHANNEL_ID = "AW_CHANNEL_ID"; //渠道号
        /**
         * The field name and the key text differ here as well, so any lookup uses the key string
         * on the right.
         */
        String AW_CHANNEL_APP_NAME = "AW_USER_ACTION_SET_ID";//第三方渠道后台应用名
        String AW_CHANNEL_APP_ID = "AW_CHANNEL_APP_ID"; //第三方渠道App（注册应用）的Id
        String AW_CHANNEL_AD_APP_ID = "AW_CHANNEL_AD_APP_ID"; //第三方渠道广告Id
        String AW_SWITCH_IP = "AW_SWITCH_IP"; //是否切换IP
    }

    //字符串的支付方式
    public interface PayType {
        String PAY_ALIPAY = "PAY_ALIPAY";//支付宝
        String PAY_WEIXIN = "PAY_WEIXIN";//微信
        String PAY_PC = "PAY_PC";//PC支付
    }

    //字符串的登录方式
    public interface LoginType {
        String LOGIN_VISITOR = "LOGIN_VISITOR";//游客登录
        String LOGIN_PHONE = "LOGIN_PHONE";//手机号登录
        String LOGIN_PHONE_PWD = "LOGIN_PHONE_PWD";//手机号与密码登录
        String LOGIN_WEIXIN = "LOGIN_WEIXIN";//微信登录
        String LOGIN_TOKEN = "LOGIN_TOKEN";//缓存token登录
        String LOGIN_USER = "LOGIN_USER";//用户登录
        String LOGIN_ONEKEY = "LOGIN_ONEKEY";//一键登录
    }

    //分享平台种类
    public interface ShareType {
        String WEIXIN = "weixin";
        String QQ = "qq";
        String WEIBO = "weibo";
    }

    //协议类型
    public interface AgreementType {
        /**
         * AwSDKImpl.showAgreementDialog matches these values exactly and maps each one to its URL
         * field.
         */
        String AGREEMENT = "AGREEMENT";
        String CHILDREN = "CHILDREN";
        String PRIVACY = "PRIVACY";
    }

    //退出登录类型（SDK只通知这些类型）
    public interface LogoutType {
        /**
         * 切换账号
         */
        int SWITCH_ACCOUNT = 1;
        /**
         * 需要重新登录
         */
        int NEED_RELOGIN = 2;
        /**
         * 屏蔽时间
         */
        int SCREEN_TIME = 3;

    }

    //通知用户信息类型
    public interface NotifyUserInfoType {
        /**
         * startLogin passes NO_NOTIFY when it sends a cached user again.
         */
        int NO_NOTIFY = 0;
        int LOGIN_SUCCESS = 1;
    }

    //客服菜单
    public interface MenuType {
        //"community":"社区","share":"分享","activity":"活动","gift":"礼包"
        //"services":"客服","acmy":"账号绑定","rank":"排行榜","my":"个人中心"
        //"more":"更多"
        String COMMUNITY = "community";//社区
        String SHARE = "share"; //分享
        String ACTIVITY = "activity"; //活动
        String GIFT = "gift"; //礼包
        String SERVICES = "services";//客服
        String ACMY = "acmy";//账号绑定
        String RANK = "rank";//排行榜
        String MY = "my";//个人中心
        String MORE = "more";//更多
        String REDPACKET = "redpacket";//红包
    }

    //公告类型
    public interface NoticeType {
        String TEXT = "TEXT";//文本消息，默认
        String CLOSESERVER = "CLOSESERVER";//强制更新跳转
    }

    //公告频率
    public interface NoticeFreq {
        String ONCE_PER_DAY = "ONCE_PER_DAY";//每天一次
        String EVERY_TIME = "EVERY_TIME";//每次启动
    }

    //日志TAG
    public interface LogTag {
        String TAG_SDK_EVENT = "aw_event";// 实时数据埋点
        String TAG_SDK_EVENT_GAME = "aw_event_game";// 游戏事件埋点
        String TAG_SDK_DIALOG = "aw_dialog";// 全局Dialog
        String TAG_SDK_SOCKET = "aw_socket";// socket埋点
        String TAG_SDK_METHOD = "aw_method";// 方法调用
        String TAG_OK_HTTP = "aw_okHttp";// 网路请求
        String TAG_H5_JS = "aw_h5js";// H5原生交互
    }

    /**
     * The keys use two naming styles: dotted sys.* names and underscored app_* names.
     */
    public interface EventKey {
        // 系统启动
        String SYS_STARTUP = "sys.startup";
        // 系统启动（首次）
        String SYS_STARTUP_FIRST = "sys.startup.first";
        // 系统异常
        String SYS_EXCEPTION = "sys.exception";

        //APP应用开启界面
        String APP_REAL_NAME_AUTHENTICATION = "sys.idcard"; //真实名 防沉迷
        String APP_SHOW_AGREEMENT_PRIVACY = "app_show_agreement_privacy"; //打开协议隐私政策
        String APP_AGREEMENT_PRIVACY_CLICK_AGREE = "app_agreement_privacy_click_agree"; //打开协议隐私政策 点击同意
        String APP_AGREEMENT_PRIVACY_CLICK_REJECT = "app_agreement_privacy_click_reject"; //打开协议隐私政策 点击拒绝

        //应用内充值成功
        String APP_PAY_USER_OK = "app_pay_user_ok";
        //应用内支付取消
        String APP_PAY_USER_CANCEL = "app_pay_user_cancel";

        //APP_更新界面显示
        String APP_UPDATE_SHOW = "app_update_show";
        //APP_更新取消
        String APP_UPDATE_CANCEL = "app_update_cancel";
        //APP_更新开始
        String APP_UPDATE_START = "app_update_start";
    }
}
