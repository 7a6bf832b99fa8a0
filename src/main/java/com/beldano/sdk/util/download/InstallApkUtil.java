/*
 * Hands a downloaded APK to the system installer and checks downloaded archives. On Android 8.0
 * and later, checkPermission first checks the unknown-sources install permission; when it is
 * missing, it opens the settings screen for a result instead of installing. The path is kept in
 * APK_FILE_PATH, so the install can be retried after that screen returns with
 * CODE_APPLY_INSTALL_UNKNOWN_APP. apkIsIntact treats an archive that PackageManager cannot parse
 * as damaged and deletes it together with every saved download record.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ToastUtil;

import java.io.File;

public class InstallApkUtil {
    /**
     * 申请安装未知来源应用权限的请求码
     */
    public static int CODE_APPLY_INSTALL_UNKNOWN_APP = 1086;
    /**
     * Holds the path from the last checkPermission call, including calls where the install waits
     * for the permission.
     */
    public static String APK_FILE_PATH;

    public static void checkPermission(Context context, String filePath) {
        if (ContextUtil.isDestroy(context)) {
            return;
        }
        LogTool.e("安装APK：" + filePath);
        APK_FILE_PATH = filePath;
        File file = new File(filePath);
        //Android 8.0及以上需要安装未知来源应用权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();

            if (haveInstallPermission) {
                installApk(context, file);
            } else {
                ToastUtil.toast("需要打开安装未知来源应用权限");
                Uri packageURI = Uri.parse("package:" + DeviceUtil.getPackageName());
                //注意这个是8.0新API
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // The settings screen starts from AwSDK.mActivity rather than the given context,
                // so the result with this request code returns to that activity.
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                AwSDK.mActivity.startActivityForResult(intent, CODE_APPLY_INSTALL_UNKNOWN_APP);
            }
        } else {
            installApk(context, file);
        }
    }

    public static void installApk(Context context, File file) {
        if (ContextUtil.isDestroy(context)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3  共享的文件
            uri = FileProvider.getUriForFile(context, DeviceUtil.getPackageName() + ".fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            //7.0以下直接使用文件Uri
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 检查APK是否损坏，损坏时删除APK和数据库缓存
     */
    public static boolean apkIsIntact(Context context, String apkFilePath) {
        if (ContextUtil.isDestroy(context)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            File file = new File(apkFilePath);
            if (file.exists()) {
                file.delete();
            }
            DownloadDbHelper dbHelper = new DownloadDbHelper(context);
            // clearAll removes every download record, not just this file's, so every other partial
            // download also restarts from zero.
            dbHelper.clearAll(dbHelper.getWritableDatabase());
            LogTool.e("APK已损坏，删除APK和数据库缓存");
            return false;
        }
        LogTool.e("APK未损坏");
        return true;
    }
}
