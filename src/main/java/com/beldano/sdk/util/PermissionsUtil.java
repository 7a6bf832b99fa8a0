/*
 * Runs the SDK startup once the runtime permission question is settled. If the user denied before,
 * it starts at once without asking; otherwise it requests phone-state and storage permissions and
 * starts after the user answers. A denial is persisted through MMKVUtils, so later launches skip
 * the prompt. startSplash sets the public ready flags, reads the device id only when every
 * permission was granted, records a startup event, sends the active report and starts login.
 */
package com.beldano.sdk.util;

import android.Manifest;
import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;
import com.koms.fert.co.mpd.Km;

import java.util.List;

public class PermissionsUtil {

    /**
     * Both flags are set true by startSplash whether or not permissions were granted, so they mark
     * that the prompt is settled, not that access was given.
     */
    public static boolean isPermissionResult = false;
    public static boolean hasPermission = false;

    public final static String[] PERMISSIONS_ALL = {
            Manifest.permission.READ_PHONE_STATE,//获取IMEI和设备硬件信息
            Manifest.permission.WRITE_EXTERNAL_STORAGE//存储空间
    };

    public static void initPermission(Activity act) {
        if (MMKVUtils.isRejectPermission()) {
            startSplash(false);
            return;
        }
        XXPermissions.with(act)
                .permission(PERMISSIONS_ALL)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // A partial grant also reports the denial, which starts without permissions.
                        if (all) startSplash(true);
                    }

                    /**
                     * 拒绝了权限
                     *
                     * @param denied 拒绝的权限列表
                     * @param never 不再动态申请权限列
                     */
                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // Startup begins before the denial is persisted, which makes
                        // initPermission skip the request on later launches.
                        startSplash(false);
                        MMKVUtils.setRejectPermission();
                    }
                });
    }

    /**
     * isGranted only decides whether the IMEI is read; every other step runs on both paths.
     */
    private static void startSplash(boolean isGranted) {
        hasPermission = true;
        AwSDKNotifier.notifyAwPrivacy(true);
        if (isGranted) {
            DeviceCodePresent.initIMEI();
        }
        isPermissionResult = true;
        startEvents();
        Km.getInstance().load(AwSDK.mApplication, "YOUR_APP_ID");
        SocketHelper.activeReport();
        LoginPresent.SDK_IS_READY = true;
        AwSDKNotifier.notifyAwPrivacy(true);
        LoginPresent.startLogin();
    }

    /**
     * Goes through the per-user grouping in MMKVUtils.saveEventData, so if no user is logged in
     * yet the event joins the group that has no user id.
     */
    private static void startEvents() {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = Constants.EventKey.SYS_STARTUP;
        MMKVUtils.saveEventData(eventsBean);
    }
}
