package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.beldano.sdk.AwSDK;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Kits {

    public static class Empty {

        public static boolean check(Object obj) {
            return obj == null;
        }

        public static boolean check(String str) {
            return str == null || str.isEmpty();
        }

        public static boolean check(Collection<?> collection) {
            return collection == null || collection.isEmpty();
        }

        public static boolean check(Map<?, ?> map) {
            return map == null || map.isEmpty();
        }
    }

    public static class Package {

        /**
         * 读取 Application 的 meta-data，数字会以 Integer 返回，统一转成字符串；没有时返回 ""
         */
        public static String getAppMetaData(String key) {
            try {
                Application app = AwSDK.mApplication;
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData == null || metaData.get(key) == null) {
                    return "";
                }
                return String.valueOf(metaData.get(key));
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
                return "";
            }
        }

        public static String getProcessName(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName();
            }
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
            return context.getPackageName();
        }

        public static int getVersionCode() {
            try {
                Application app = AwSDK.mApplication;
                return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
                return 0;
            }
        }

        public static String getVersionName() {
            try {
                Application app = AwSDK.mApplication;
                return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
                return "";
            }
        }
    }

    public static class App {

        /**
         * 用系统浏览器打开链接
         */
        public static void openBrowser(Activity activity, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    /**
     * 按 key 升序排列
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        return new TreeMap<>(map);
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLandscapeScreen(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 结束应用的所有任务并杀掉进程
     */
    public static void killProcessAndTask() {
        ActivityManager am = (ActivityManager) AwSDK.mApplication.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
