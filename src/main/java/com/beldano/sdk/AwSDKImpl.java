/*
 * Implements the SDK's public interface by copying the game's listeners, activity and application
 * into static fields on AwSDK and handing the work to other classes. Login, pay, exit and activity
 * lifecycle events go to CoreChannelPresent, game data storage and reporting go to SocketHelper,
 * and dialogs go through DialogManage. init must be called first with the game's activity: it
 * reads the app id and key from manifest metadata, sets up networking, crash capture and the
 * channel, and calls initApplication. onCreate points the shared activity references at the newest
 * activity, and onDestroy tears down the channel, socket, dialogs and lifecycle callbacks.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bun.miitmdid.core.JLibrary;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.ApiManage;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.receiver.SoftKeyBoardListener;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AgreementDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.ui.present.channel.CoreChannelPresent;
import com.beldano.sdk.util.AdvertisingIdUtil;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;

public class AwSDKImpl implements IAwSDK {
    /**
     * When DOME_APP_ID is non-empty at init time, it replaces the manifest app id, and
     * DOME_APP_KEY replaces the key whatever its own value; only the id is tested.
     */
    public static String DOME_APP_KEY;
    public static String DOME_APP_ID;

    /**
     * Set before any setup work, so a second init call returns at once, even if an earlier call
     * failed partway through.
     */
    private static volatile boolean isInitialized; //是否已经初始化
    /**
     * A separate flag is needed because the host Application may call initApplication itself, and
     * init then calls it a second time.
     */
    private static volatile boolean isInitializedApplication; //是否已经初始化Application
    /**
     * A single instance is kept so that onCreate and onDestroy can unregister and register the
     * same object; a new instance on each call could not be removed later.
     */
    private final AWActivityLifecycleCallbacks awActivityLifecycleCallbacks = new AWActivityLifecycleCallbacks();


    @Override
    public void setLoginListener(LoginListener loginListener) {
       // AwSDKNotifier reads this field only when its posted task runs, so a listener set after a
       // notify call but before that task runs still receives the result.
       AwSDK.mLoginListener = loginListener;
    }



    @Override
    public void setPayListener(PayListener listener) {
        // Read inside the tasks that AwSDKNotifier posts for pay results, so the listener present
        // at delivery time is the one called.
        AwSDK.mPayListener = listener;
    }

    @Override
    public void init(Activity activity) {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        AwSDK.mActivity = activity;
        // Kept as AwSDK.parentLayout next to the activity; onCreate replaces both once the
        // permission step is done and a config is cached.
        AwSDK.parentLayout = (ViewGroup) activity.getWindow().getDecorView();
        // initApplication returns early after its first run, so calling it here adds nothing when
        // the host already called it.
        initApplication(activity.getApplication());
        /* 获取横竖屏样式 */
        Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(activity);
        /* 游戏App信息 */
        Constants.APP_ID = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_APP_ID);
        Constants.APP_KEY = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_APP_KEY);
        Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_SWITCH_IP);
        if (!TextUtils.isEmpty(DOME_APP_ID)) {
            Constants.APP_ID = DOME_APP_ID;
            Constants.APP_KEY = DOME_APP_KEY;
        }
        // Reading ChannelManage.channelId here triggers ChannelManage's static initialisation if
        // nothing has used that class yet.
        LogTool.e("APP_ID:" + Constants.APP_ID + "，APP_KEY:" + Constants.APP_KEY +
                "，CHANNEL_ID:" + ChannelManage.channelId + "，是否切换IP:" + Constants.IS_SWITCH_IP);
        //注册网络请求
        Api.init();
        //初始化崩溃捕捉服务
        CrashHandler.getInstance().init();
        //注册Api数据
        ApiManage.registerProvider();
        //设置软键盘监听
        setSoftKeyBoardListener(activity);
        //初始化渠道
        CoreChannelPresent.init();
    }

    /**
     * 初始化Application
     *
     * @param app Application
     */
    @Override
    public void initApplication(Application app) {

        // The WebView suffix step runs before the guard on every call, on API 28 and later, and
        // only in a secondary process whose name differs from the package name; Android needs a
        // separate WebView data directory per process and rejects the suffix once a WebView has
        // been used in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取当前进程名
            String processName = Kits.Package.getProcessName(app);
            // 设置允许多进程使用同一数据的文件夹
            if (!app.getPackageName().equals(processName)) {
                // For example, a process named with a ":remote" suffix gets its own WebView data
                // folder, kept apart from the main process.
                WebView.setDataDirectorySuffix(processName);
            }
        }
        if (isInitializedApplication) {
            return;
        }
        isInitializedApplication = true;
        // Stored before the background job below starts, because that job reads AwSDK.mApplication
        // rather than the parameter.
        AwSDK.mApplication = app;

        // Any exception from the JLibrary entry point is printed and ignored, so setup continues.
        try {
            JLibrary.InitEntry(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MMKV must be initialised before MMKVUtils reads the cached config or user info, as
        // startLogin, pay and onCreate do.
        MMKV.initialize(app);

        // The advertising id lookup runs on the network executor; until it finishes,
        // Constants.ADID keeps its empty-string default.
        AppExecutors.getInstance().networkIO().execute(() -> {
            Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwSDK.mApplication);
        });

        // Registered here once per process, because of the guard above; onCreate registers them
        // again after onDestroy removed them.
        app.registerActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
    }

    @Override
    public void startLogin() {
        // When already logged in with a cached user, that user is sent to the login listener again
        // instead of starting a new login; NO_NOTIFY is ignored by notifyUserInfo because the bean
        // is non-null. A missing cache falls through to a full login.
        if (LoginPresent.isLogged) {
            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
            if (userInfo != null) {
                AwSDKNotifier.notifyUserInfo(userInfo, Constants.NotifyUserInfoType.NO_NOTIFY);
                return;
            }
        }
        //重新登录
        MainLooper.getInstance().post(LoginPresent::startLogin);
    }


    @Override
    public void pay(PayData payData) {
        try {
            // The amount string becomes a double, for example "6.00" gives 6.0; a null or
            // unparsable amount throws, is caught, and leaves amountDouble unchanged.
            payData.setAmountDouble(Double.parseDouble(payData.amount));
        } catch (Exception ignored) {
        }
        // 没有SDK配置时先获取配置
        if (MMKVUtils.getSdkConfig() == null) {
            // Without a cached SDK config, the config is fetched first and the pay dialog opens
            // only from onNext.
            SDKConfigPresent.getSdkConfig(true, new BaseHttpListener<SdkConfigBean>() {
                @Override
                public void onNext(SdkConfigBean sdkConfigBean) {
                    showPayDialog(payData);
                }
            });
            return;
        }
        showPayDialog(payData);
    }

    private void showPayDialog(PayData payData) {
        //没有登录，直接不处理（按道理是不会存在这种情况）
        if (LoginPresent.isNoLogin()) {
            return;
        }
        CoreChannelPresent.pay(payData);
    }

    @Override
    public void exit(Activity activity, ExitListener callback) {
        // Posted through MainLooper, so the channel's exit handling does not run on the caller's
        // thread.
        MainLooper.getInstance().post(() -> CoreChannelPresent.exit(activity, callback));
    }


    @Override
    public void logout() {
        HttpClient.logout();
    }

    @Override
    public void onCreate(Activity activity) {
        // onDestroy removed the lifecycle callbacks, so an activity created after it registers them
        // again; removing them first keeps a single registration.
        Application application = AwSDK.mApplication;
        // Null when initApplication has never run; the callbacks then stay unregistered.
        if (null != application) {
            // Unregistering first matters: Application keeps duplicate registrations, so
            // registering the same instance twice would deliver every lifecycle event twice.
            // Unregistering an instance that is not registered does nothing.
            application.unregisterActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
        }
        SdkConfigBean.DataBean dataBean = MMKVUtils.getSdkConfig();
        // Skipped until the permission step has finished and an SDK config is cached. In that case the
        // activity references below keep their earlier values.
        if (!PermissionsUtil.hasPermission || dataBean == null) {
            LogTool.e("");
            return;
        }
        AwSDK.mActivity = activity;
        AwSDK.parentLayout = (ViewGroup) activity.getWindow().getDecorView();
        // Rebinds the soft keyboard listener to the new activity's window.
        setSoftKeyBoardListener(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // The system bars are hidden again on each resume, because leaving the activity and coming
        // back can bring them back.
        SystemBarUtil.hideAllBottomUIMenu(activity);
        CoreChannelPresent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        CoreChannelPresent.onPause(activity);
        // Dialogs are hidden here, not dismissed, so onWindowFocusChanged can show them again;
        // onDestroy dismisses them instead.
        DialogManage.hintAllDialog();
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Teardown order is channel, socket connection, dialogs, then lifecycle callbacks; an
        // exception while unregistering is only logged.
        CoreChannelPresent.onDestroy(activity);
        SocketHelper.destroyConnection();
        DialogManage.dismissAllDialog();
        try {
            Application application = AwSDK.mApplication;
            if (null != application) application.unregisterActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of the install-unknown-apps request is handled. The activity comes from
        // AwSDK.mActivity rather than a parameter, and the APK path is the static value held by
        // InstallApkUtil.
        if (requestCode == InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP) {
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                LogTool.e("activity is null!!!");
                return;
            }
            String apkFilePath = InstallApkUtil.APK_FILE_PATH;
            if (Kits.Empty.check(apkFilePath)) {
                LogTool.e("apk_file_path is null!!!");
                return;
            }
            // An incomplete APK file stops the install here.
            boolean isIntact = InstallApkUtil.apkIsIntact(activity, apkFilePath);
            if (!isIntact) {
                return;
            }
            File file = new File(apkFilePath);
            // On API 26 and later, the install goes ahead only if canRequestPackageInstalls shows
            // that the user granted the permission; older versions install directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 判断是否获取了未知来源应用权限
                boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                if (haveInstallPermission) {
                    InstallApkUtil.installApk(activity, file);
                }
                LogTool.e("没有安装未知来源应用权限");
            } else {
                InstallApkUtil.installApk(activity, file);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Set to true on every focus change, whether focus is gained or lost, and not reset here.
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) {
            // Dialogs hidden in onPause reappear when focus returns.
            DialogManage.showAllDialog();
            SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        }
    }

    @Override
    public boolean isEmulator(Activity activity) {
        return EmulatorDetectUtil.isEmulator(activity);
    }

    @Override
    public void adReport(AdReportData data) {
        // The report is sent only when the server config flag in SDKConfigPresent allows
        // client-side ad reporting; otherwise it is dropped.
        if (SDKConfigPresent.IS_CLIENT_AD_REPORT) {
            SocketHelper.adReport(data);
        }
    }

    @Override
    public void gameReport(GameReportData data) {
        // When IS_ROLE_REPORT is set, the server and role ids are blanked on the caller's own
        // object before sending; the report is sent in both cases.
        if (SDKConfigPresent.IS_ROLE_REPORT) {
            data.serverId = "";
            data.roleId = "";
        }
        SocketHelper.gameReport(data);

    }

    @Override
    public void showFloatBall() {
    }

    @Override
    public void hintFloatBall() {
    }

    @Override
    public void shareDY(ArrayList<String> pathList, int resType) {

    }

    @Override
    public void saveUserGameData(String data) {
        SocketHelper.saveUserGameData(data);
    }

    @Override
    public void getUserGameData(GameUserDataCallback callback) {
        // Stored before the request so AwSDKNotifier.notifyGameUserInfo can find it. Only one
        // callback is kept, so a second call before the reply replaces the first.
        AwSDK.gameUserDataCallback = callback;
        SocketHelper.getUserGameData();
    }

    @Override
    public void saveGameConfigData(String key, String data) {
        SocketHelper.saveGameConfigData(key, data);
    }

    @Override
    public void getGameConfigData(String key, GameConfigDataCallback callback) {
        // Only one callback is stored whatever the key, so results for two keys requested at once
        // both reach the latest callback.
        AwSDK.gameConfigDataCallback = callback;
        SocketHelper.getGameConfigData(key);
    }

    @Override
    public void showAgreementDialog(String type) {
        // A null or empty type returns early, which also keeps the String switch from throwing on
        // null; an unknown type matches no case and shows nothing.
        if (Kits.Empty.check(type)) {
            return;
        }
        switch (type) {
            case Constants.AgreementType.CHILDREN:
                // The URL constants start as empty strings in Constants, so the dialog gets
                // whatever value has been stored by then.
                AgreementDialog.show(AwSDK.mActivity, Constants.CHILDREN_URL);
                break;
            case Constants.AgreementType.PRIVACY:
                AgreementDialog.show(AwSDK.mActivity, Constants.PRIVACY_URL);
                break;
            case Constants.AgreementType.AGREEMENT:
                AgreementDialog.show(AwSDK.mActivity, Constants.AGREEMENT_URL);
                break;
        }
    }

    /**
     * Each call binds the listener to the given activity; any keyboard height change hides the
     * system bars again.
     */
    private void setSoftKeyBoardListener(Activity activity) {
        //初始化软键盘监听
        SoftKeyBoardListener.setListener(activity, height -> SystemBarUtil.hideAllBottomUIMenu(activity));
    }
}
