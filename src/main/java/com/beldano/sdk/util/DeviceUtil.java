package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.beldano.sdk.AwSDK;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备信息，设备不给（无权限、无电话功能等）时返回 ""
 */
public class DeviceUtil {

    public static String getIMEI() {
        return getImeiBySlot(0);
    }

    public static String getIMEI_2() {
        return getImeiBySlot(1);
    }

    private static String getImeiBySlot(int slot) {
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) return "";
        try {
            String imei;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei(slot);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imei = tm.getDeviceId(slot);
            } else {
                // 6.0 以下只能取默认卡槽
                imei = slot == 0 ? tm.getDeviceId() : null;
            }
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            LogTool.e(e);
            return "";
        }
    }

    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(AwSDK.mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * wlan0 的硬件地址，Android 11 起普通应用拿不到时返回 ""
     */
    public static String getMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) continue;
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            LogTool.e(e);
        }
        return "";
    }

    /**
     * 运营商名称，没有时返回 "unknow"
     */
    public static String getProvidersName() {
        TelephonyManager tm = getTelephonyManager();
        String name = tm == null ? null : tm.getSimOperatorName();
        return Kits.Empty.check(name) ? "unknow" : name;
    }

    public static String GetNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AwSDK.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) return "";
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) return networkInfo.getTypeName();
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return networkInfo.getSubtypeName();
        }
    }

    public static String getPackageName() {
        return AwSDK.mApplication.getPackageName();
    }

    /**
     * SIM 卡序列号
     */
    public static String getIccId() {
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) return "";
        try {
            String iccId = tm.getSimSerialNumber();
            return iccId == null ? "" : iccId;
        } catch (SecurityException e) {
            LogTool.e(e);
            return "";
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId == 0 ? 0 : resources.getDimensionPixelSize(resourceId);
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) AwSDK.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
