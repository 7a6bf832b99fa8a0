/*
 * Holds the shared login state flags and the steps run on login and logout. startLogin hands off
 * to the channel login only when both SDK_IS_READY and GAME_IS_READY_LOGIN are true.
 * commonLoginHandle records a successful login, and handleLogout clears it, notifies listeners,
 * then dismisses dialogs and logs out of the channel on the main thread. isNoLogin treats an empty
 * stored token as logged out and runs the logout path.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.present.channel.CoreChannelPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ToastUtil;

public class LoginPresent {

    //配置开关：是否快速登录
    public static volatile boolean isFastLogin = false;
    //配置开关：是否显示登录
    public static volatile boolean isShowLogin = false;
    //是否已登录
    public static volatile boolean isLogged = false;
    //SDK是否已初始化完毕
    public static volatile boolean SDK_IS_READY = false;
    //游戏是否已准备好登录
    public static volatile boolean GAME_IS_READY_LOGIN = false;

    public static final int DOWNTIME_ALREADY_LOGIN_HINT = 1500;
    public static volatile long USER_LOGIN_TIME = 0;

    /**
     * If either flag is still false the call is dropped, and nothing here retries it.
     */
    public static void startLogin() {//SDK与游戏都就绪时才发起渠道登录
        if (SDK_IS_READY) {
            if (GAME_IS_READY_LOGIN) {
                CoreChannelPresent.startLogin();
                return;
            }
        }
    }

    /**
     * 未登录授权状态拦截
     *
     * @return true-未登录
     */
    public static boolean isNoLogin() {
        String userToken = MMKVUtils.getToken();
        if (Kits.Empty.check(userToken)) {
            ToastUtil.toast("未登录");
            // Uses logout type 2 through the no-argument overload.
            handleLogout();
            return true;
        }
        return false;
    }

    /*退出登录*/
    public static void handleLogout() {
        handleLogout(2);
    }

    /**
     * Ignored entirely until SDK_IS_READY is true. State is cleared and listeners receive a null
     * user with logoutType right away. Dialog dismissal and channel logout are posted to the main
     * looper, so they run on the UI thread whatever thread calls this.
     */
    public static void handleLogout(int logoutType) {
        if (!LoginPresent.SDK_IS_READY) {
            return;
        }
        VersionUpdateDialog.IS_EXE = false;
        NoticeDialog.IS_EXE = false;
        isLogged = false;
        MMKVUtils.logOut();
        AwSDKNotifier.notifyUserInfo(null, logoutType);
        MainLooper.getInstance().post(() -> {
            DialogManage.dismissAllDialog();
            CoreChannelPresent.logout();
        });
    }

    /*普通登录处理*/
    public static void commonLoginHandle(LoginResultBean.DataBean dataBean) {
        // Stored in whole seconds; for example, 5,250 ms becomes 5.
        USER_LOGIN_TIME = System.currentTimeMillis() / 1000L;
        // User info is persisted and isLogged is set before the success request and the socket
        // report are sent.
        MMKVUtils.saveUserInfo(dataBean, Constants.NotifyUserInfoType.LOGIN_SUCCESS);
        LoginPresent.isLogged = true;
        HttpClient.loginSuccessRequest();
        SocketHelper.loginSuccessReport();
        AwSDKNotifier.notifyAuth(1, 0, 18, "");
    }
}
