/*
 * Wraps the channel game SDK held in ucGameSdk. init builds the game parameters, registers one
 * event receiver and starts the SDK, and the receiver turns the SDK's asynchronous events into app
 * steps: login with the session id, retry dialogs, a config fetch, exit callbacks and an order
 * query after the pay page closes. startLogin and pay call init first, and init returns at once
 * once isInit is set. logout, onDestroy and onExit use ucGameSdk directly, so init must have run
 * at least once before them. State shared between calls and the receiver lives in static fields:
 * isInit, the pending PayData and the exit listener.
 */
package com.beldano.sdk.ui.present.channel;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RegainLoginDialog;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ToastUtil;

public class JiuyouPresent {
    /**
     * Written only by the receiver's init events and read by init to skip repeated setup; volatile
     * so a write is seen by every thread that reads it.
     */
    public static volatile boolean isInit = false;
    private static SDKEventReceiver receiver;
    private static UCGameSdk ucGameSdk;
    /**
     * The last PayData given to pay, read when the pay page closes; each new pay overwrites it.
     */
    private static PayData localPaydata;
    /**
     * Set by onExit and read by the exit events; null until onExit runs.
     */
    private static ExitListener localExitListener;
    /**
     * Counts init failures in a row; a success resets it to zero.
     */
    private static int initFailures;

    //初始化
    public static void init(Activity activity) {
        // isInit becomes true only on the success event, so a call made while init is still
        // pending builds and registers a new receiver, which replaces the old one.
        if (isInit) return;
        ParamInfo gameParamInfo = new ParamInfo();
        String gameId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");
        // The meta-data value must be a decimal integer, or parseInt throws NumberFormatException
        // and init stops before the SDK is touched.
        gameParamInfo.setGameId(Integer.parseInt(gameId));
        gameParamInfo.setOrientation(Constants.IS_LANDSCAPE ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("game_had_request_permission", true);
        ucGameSdk = UCGameSdk.defaultSdk();
        // The receiver of an earlier call is removed, so each event is handled once.
        if (receiver != null) ucGameSdk.unregisterSDKEventReceiver(receiver);

        //注册SDK事件监听器
        receiver = new SDKEventReceiver() {
            //初始化成功
            @Subscribe(event = 1)
            private void onInitSucc() {
                isInit = true;
                initFailures = 0;
                LogTool.e("ucsdk初始化成功");
                // No stored SDK config shows FirstStartDialog; with a stored config, the config is
                // fetched again after a delay of 2500 ms.
                if (MMKVUtils.getSdkConfig() == null) {
                    // activity is the one passed to the init call that created this receiver.
                    FirstStartDialog.show(activity);
                } else {
                    //延迟获取SDK配置
                    MainLooper.getInstance().postDelayed(() -> SDKConfigPresent.getSdkConfig(false, null), 2500);
                }
            }

            //初始化失败
            @Subscribe(event = 2)
            private void onInitFailed(String data) {
                // The flag is cleared first, so the nested init call below does not return early.
                isInit = false;
                // A failed init clears the flag and runs init again with the current activity, at
                // most three times in a row; after that, the next login or pay runs it again.
                if (++initFailures <= 3) init(AwSDK.mActivity);
                LogTool.e("ucsdk初始化失败");
            }

            //登录成功
            @Subscribe(event = 4)
            private void onLoginSucc(String sid) {
                LogTool.e("ucsdk登录成功，sid:" + sid);
                // Hands the channel session id to LoginRegisterPresent.hardCoreLogin, with the
                // second argument left empty.
                LoginRegisterPresent.hardCoreLogin(sid,"");
            }

            //登录失败
            @Subscribe(event = 5)
            private void onLoginFailed(String desc) {
                LogTool.e("ucsdk登录失败，desc:" + desc);
                new RegainLoginDialog().show("");
            }

            //注销成功
            @Subscribe(event = 13)
            private void onLogoutSucc() {
                // A successful logout is always followed by a new login call, which also reruns
                // init if needed.
                startLogin();
            }

            //注销失败
            @Subscribe(event = 14)
            private void onLogoutFailed() {

            }

            //退出成功
            @Subscribe(event = 15)
            private void onExit(String desc) {
                // onSuccess runs before the process and task are killed, so the listener's work
                // must finish inside this call.
                if (localExitListener != null) localExitListener.onSuccess();
                Kits.killProcessAndTask();
            }

            //退出已取消
            @Subscribe(event = 16)
            private void onExitCanceled(String desc) {
                if (localExitListener != null) localExitListener.onCancel();
            }

            //创建订单成功
            @Subscribe(event = 7)
            private void onCreateOrderSucc(OrderInfo orderInfo) {
                if (orderInfo != null) {
                    // The order details are only logged here; nothing else happens on this event.
                    String txt = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay();
                    LogTool.d("jiuyou创建订单成功 ---->" + txt);
                }
            }

            //购买页面关闭
            @Subscribe(event = 8)
            private void onPayUserExit(OrderInfo orderInfo) {
                if (orderInfo != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                    sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                    sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                    sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                    sb.append(String.format("'describeContents':'%s'", orderInfo.describeContents()));
                    LogTool.d("jiuyou购买页面关闭 ---->" + sb);
                    // 3000 ms after the pay page closes, QueryPayIndentDialog opens for the last
                    // PayData given to pay; nothing is posted when orderInfo is null.
                    MainLooper.getInstance().postDelayed(() -> new QueryPayIndentDialog().show(localPaydata), 3000);
                }
            }
        };
        //注册监听器
        ucGameSdk.registerSDKEventReceiver(receiver);
        //调用初始化接口
        try {
            // AliLackActivityException is only printed; isInit stays false, so the next startLogin
            // or pay runs init again.
            ucGameSdk.initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    //登录
    public static void startLogin() {
        init(AwSDK.mActivity);
        try {
            // AliNotInitException shows RegainLoginDialog so the user can retry.
            ucGameSdk.login(AwSDK.mActivity, null);
        } catch (AliLackActivityException e) {
            ToastUtil.toast("九游sdk未初始化");
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            new RegainLoginDialog().show("");
        }
    }

    //支付
    public static void pay(PayData payData, PayResultBean.DataBean dataBean) {
        init(AwSDK.mActivity);
        // Stored before the pay call so that the pay-page-closed event can find it.
        localPaydata = payData;
        SDKParams paramMap = new SDKParams();
        paramMap.put("amount", dataBean.amount);
        paramMap.put("notifyUrl", dataBean.notifyUrl); //九游异步通知 cp方
        paramMap.put("cpOrderId", dataBean.ORDER_NO); //cp订单号
        paramMap.put("accountId", dataBean.accountId);
        paramMap.put("signType", dataBean.signType); //签名类型
        paramMap.put("sign", dataBean.sign); //签名
        // The server order number is written into PayData before paying, so the later query dialog
        // and any failure report refer to the same order.
        payData.setSdkOrderNum(dataBean.ORDER_NO);
        try {
            ucGameSdk.pay(AwSDK.mActivity, paramMap);
        } catch (IllegalArgumentException | AliLackActivityException | AliNotInitException e) {
            LogTool.e(e.getMessage());
            // The failure is reported with the app order number, the server ORDER_NO and the
            // channel name "jiuyou".
            AwSDKNotifier.payFailListener(payData.orderNum, dataBean.ORDER_NO, "jiuyou", e.getMessage());
        }
    }

    //注销
    public static void logout() {
        try {
            // ucGameSdk is set only in init, so init must have run before this. The logout-success
            // event then starts a new login.
            ucGameSdk.logout(AwSDK.mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(Activity activity){
        //取消注册SDK事件监听器
        ucGameSdk.unregisterSDKEventReceiver(receiver);
    }

    public static void onExit(Activity activity,ExitListener exitListener){
        try {
            // The listener is stored before exit is called so that the exit events can reach it.
            // Any exception is only printed, and the listener is not called here.
            localExitListener = exitListener;
            //调用退出接口
            ucGameSdk.exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
