/*
 * Runs the in-app update prompt and, when enabled, downloads and installs the new APK from within
 * the dialog. A version check result goes to show. The prompt may be skipped under the reminder
 * interval, and the button label reflects any finished or partial download on record. Tapping
 * update either opens the browser or asks for storage permission, then downloads with
 * DownloadManager. A once-per-second ticker turns the manager's progress into bar, size and speed
 * text, and restarts the download after five idle ticks. Dismissing the prompt cancels the
 * download and the ticker, then moves on to the SDK start notice.
 */
package com.beldano.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.beldano.sdk.util.download.DownloadManager;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VersionUpdateDialog {
    private final Activity activity = AwSDK.mActivity;

    private static final String GO_INSTALL = "去安装";
    private static final String GO_DOWNLOAD = "立即更新";
    private static final String CONTINUE_DOWNLOAD = "继续更新";

    // 是否跳转浏览器下载
    public static boolean IS_JUMP_BROWSER = true;
    /**
     * The length of a day in seconds, to match nowTime, which is epoch milliseconds divided by
     * 1000.
     */
    private static final long A_DAY_TIME = 86400;
    /**
     * Static flags shared by every instance. IS_SHOW is true while a prompt is on screen. IS_EXE
     * makes startCheckVersion send the network check only on its first call.
     */
    public static volatile boolean IS_SHOW;
    public static volatile boolean IS_EXE;

    private BaseDialog dialog;

    /**
     * On the first call this fires the version check, whose result is expected to lead to show.
     * Every later call skips the request and goes straight to the start notice.
     */
    public static void startCheckVersion() {
        LogTool.e("startCheckVersion");
        if (!IS_EXE) {
            IS_EXE = true;
            HttpClient.checkVersion();
        } else {
            NoticeDialog.sdkStartNotice();
        }
    }

    public static void show(CheckVersionBean.DataBean dataBean) {
        new VersionUpdateDialog().exeShow(dataBean);
    }

    private File file;
    private String installPath;
    private String updateUrl;
    private TextView tvUpdate;
    private LinearLayout layoutButton;
    private RelativeLayout layoutPercent;
    private TextView tvSpeed;
    private TextView tvPercent;
    private ProgressBar pbDownload;
    private ScheduledFuture<?> speedScheduledFuture;
    //======下载==========
    private DownloadManager manager;
    private ProgressBean mProgressBean;
    /**
     * Written both by the ticker thread and by main-looper posts, hence volatile. oldProgressMB
     * holds the downloaded megabytes from the previous tick, and count counts ticks in a row with
     * no progress.
     */
    private volatile double oldProgressMB;
    private volatile int count;
    /**
     * When true, the next tick skips showing speed. After exeDownLoad resets oldProgressMB to 0,
     * the first difference would count all bytes already on disk as one second's speed.
     */
    private boolean isFirstLocal;

    @SuppressLint("SetTextI18n")
    private void exeShow(CheckVersionBean.DataBean dataBean) {
        dismiss();
        updateUrl = dataBean.update_url;
        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            return;
        }
        long lastShowTime = MMKVUtils.getLastShowVersionDialogTime();
        long nowTime = System.currentTimeMillis() / 1000;
        // Reminder throttle, in days. For example, with notice_mode 3 and a last show at second
        // 1000, 1000 + 3 × 86400 = 260200. Any nowTime below that returns without showing. A
        // notice_mode of 0 or no earlier show time always shows the prompt.
        if (dataBean.notice_mode > 0 && lastShowTime > 0) {
            if (lastShowTime + dataBean.notice_mode * A_DAY_TIME > nowTime) {
                LogTool.e("更新提醒策略，不在提醒时间内");
                return;
            }
        }

        IS_SHOW = true;
        MMKVUtils.saveEventData("app_update_show");
        // The show time is saved before the dialog is built, so the throttle counts from this
        // display even if the user cancels at once.
        MMKVUtils.resetShowVersionDialogTime(nowTime);
        dialog = new BaseDialog.Builder(activity, "aw_dialog_version_update", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 400 : 340)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_update"), v -> {
                    if (ClickUtils.isFastClick()) return;
                    MMKVUtils.saveEventData("app_update_start");
                    refreshInstallPath();
                    // The browser is used only when no complete, intact APK is recorded. A
                    // recorded APK is always installed through the in-app path, even in browser
                    // mode.
                    if (Kits.Empty.check(installPath) && IS_JUMP_BROWSER) {
                        Kits.App.openBrowser(activity, dataBean.update_url);
                    } else {
                        checkPermissions();
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> {
                    MMKVUtils.saveEventData("app_update_cancel");
                    dismiss();
                })
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // This is the single cleanup point for every way out of the dialog. It stops the manager
        // and the ticker, so no later progress posts update views of a closed dialog.
        dialog.setOnDismissListener(dialog -> {
            IS_SHOW = false;
            NoticeDialog.sdkStartNotice();
            if (manager != null) {
                manager.cancel();
            }
            cancelSpeedScheduled();
        });
        TextView tvTitle = dialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        tvTitle.setText("发现新版本：v" + dataBean.version_name);
        EditText tvMsg = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvMsg.setText(dataBean.update_info);

        TextView tvCancel = dialog.findViewById(ResourceUtil.getId(activity, "tv_cancel"));
        // An update_type of 2 hides cancel. Together with the consumed back key, this leaves
        // update as the only way out.
        tvCancel.setVisibility(dataBean.update_type != 2 ? View.VISIBLE : View.GONE);

        //下载进度
        layoutButton = dialog.findViewById(ResourceUtil.getId(activity, "layout_button"));
        layoutPercent = dialog.findViewById(ResourceUtil.getId(activity, "layout_percent"));
        tvSpeed = dialog.findViewById(ResourceUtil.getId(activity, "tv_speed"));
        tvPercent = dialog.findViewById(ResourceUtil.getId(activity, "tv_percent"));
        pbDownload = dialog.findViewById(ResourceUtil.getId(activity, "pb_download"));
        tvUpdate = dialog.findViewById(ResourceUtil.getId(activity, "tv_update"));

        if (!IS_JUMP_BROWSER) {
            String[] split = updateUrl.split("/");
            String apkName = split[split.length - 1];
            file = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", apkName);
            // A file already at the target path means an earlier download stopped partway, so the
            // label offers to continue. The check below can still override this label.
            if (file.exists() || file.isFile()) {
                setUpdateText(CONTINUE_DOWNLOAD);
            }
        }

        refreshInstallPath();
        if (Kits.Empty.check(installPath)) {
            setUpdateText(GO_DOWNLOAD);
        } else {
            setUpdateText(GO_INSTALL);
        }
    }

    /**
     * An install path is set only when the download record has a non-zero size equal to its
     * progress, and the file at that path passes the APK integrity check. Otherwise it is empty,
     * which means download is needed.
     */
    private void refreshInstallPath() {
        DownloadDbHelper downloadDbHelper = new DownloadDbHelper(activity);
        ProgressBean progressBean = downloadDbHelper.findProgressByUrl(updateUrl);
        if (progressBean == null || progressBean.getSize() == 0 || progressBean.getSize() != progressBean.getProgress()) {
            installPath = "";
            return;
        }
        boolean isIntact = InstallApkUtil.apkIsIntact(activity, progressBean.getPath());
        if (isIntact) {
            installPath = progressBean.getPath();
        } else {
            installPath = "";
        }
    }

    private void checkPermissions() {
        XXPermissions.with(activity)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        VersionUpdateDialog.this.startDownload();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        ToastUtil.toast("请授权存储权限，才能下载安装");
                    }
                });
    }


    private void startDownload() {
        // Stops any ticker left from an earlier tap, so a second tap does not leave two tickers
        // driving the same views.
        cancelSpeedScheduled();
        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast("网络异常，请切换网络重试");
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.toast("没有检查到sd卡，无法下载");
            return;
        }
        //已经下载过，直接安装
        if (!Kits.Empty.check(installPath)) {
            boolean isIntact = InstallApkUtil.apkIsIntact(activity, installPath);
            if (isIntact) {
                InstallApkUtil.checkPermission(activity, installPath);
                return;
            } else {
                // A recorded APK that no longer passes the check falls back to a fresh download.
                setUpdateText(GO_DOWNLOAD);
                installPath = "";
            }
        }
        showPercent();
        manager = new DownloadManager(activity, new DownloadManager.HttpDownLoad() {

            @Override
            public void onSuccess(ProgressBean progressBean) {
                LogTool.e(FastJsonUtils.toJson(progressBean));
                hintPercent();
                boolean isIntact = InstallApkUtil.apkIsIntact(activity, progressBean.getPath());
                if (!isIntact) {
                    setUpdateText(GO_DOWNLOAD);
                    ToastUtil.toast("下载的APK已损坏，请重新下载");
                } else {
                    setUpdateText(GO_INSTALL);
                    installPath = progressBean.getPath();
                    InstallApkUtil.checkPermission(activity, installPath);
                }
            }

            @Override
            public void onError(Throwable throwable, int type) {
                LogTool.e(throwable);
                installPath = "";
                hintPercent();
                setUpdateText(CONTINUE_DOWNLOAD);
                ToastUtil.toast("下载失败，请重试");
            }

            @Override
            public void onProgress(ProgressBean progressBean) {
                installPath = "";
                mProgressBean = progressBean;
                if (mProgressBean.isFirstLocal) {
                    isFirstLocal = true;
                }
            }
        });

        // Starts one second after launch and runs every second after each run ends. Until
        // onProgress has delivered a bean, each tick counts as idle. Text updates and retries are
        // posted to the main looper.
        speedScheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
                    if (mProgressBean == null) {
                        count++;
                        LogTool.e("mProgressBean is null!!!");
                        MainLooper.getInstance().post(() -> {
                            if (tvSpeed != null) {
                                tvSpeed.setText("0M/S");
                            }
                            reDownload();
                        });
                        return;
                    }
                    long progress = mProgressBean.getProgress();
                    double size = mProgressBean.getSize();
                    // The percentage comes from a double division before the cast. For example,
                    // progress 5242880 of size 10485760 gives 0.5 × 100 = 50.
                    int percentProgress = (int) (progress / size * 100);
                    if (pbDownload != null) {
                        pbDownload.setProgress(percentProgress);
                    }
                    double progressMB = BigDecimalUtil.div(progress, 1024 * 1024, 2);
                    double sizeMB = BigDecimalUtil.div(size, 1024 * 1024, 2);
                    // Speed is the megabytes gained since the last tick, one second earlier. For
                    // example, 5.00 MB now minus 4.20 MB before shows 0.8M/S.
                    double speed = BigDecimalUtil.subDouble(progressMB, oldProgressMB);
                    MainLooper.getInstance().post(() -> updateProgressText(progressMB, sizeMB, speed));
                }
                , 1, 1, TimeUnit.SECONDS);

        exeDownLoad();
    }

    public void updateProgressText(double progressMB, double sizeMB, double speed) {
        if (tvPercent != null) {
            tvPercent.setText(progressMB + "M/" + sizeMB + "M");
        }
        LogTool.w("当前每秒下载速度：" + speed + "M/S");
        if (tvSpeed != null && !isFirstLocal) {
            tvSpeed.setText(speed + "M/S");
        }
        isFirstLocal = false;
        oldProgressMB = progressMB;
        // Any tick with zero gain adds one, and any gain resets the count to 0. On the fifth idle
        // tick in a row, reDownload calls exeDownLoad, which resets count and starts the request
        // again.
        count = speed == 0 ? count + 1 : 0;
        reDownload();
    }

    private void reDownload() {
        if (count >= 5) {
            LogTool.e("连续5秒下载进度为0，重连");
            exeDownLoad();
        }
    }

    /**
     * The request is sent only while both the ticker and the manager exist. After hintPercent has
     * cancelled the ticker, a queued retry post does nothing.
     */
    private void exeDownLoad() {
        count = 0;
        oldProgressMB = 0;
        if (speedScheduledFuture != null && manager != null) {
            manager.downloadGet(updateUrl, file, 0);
        }
    }

    public void setUpdateText(String text) {
        // Every label except GO_DOWNLOAD means local data may already exist, so the first speed
        // reading after it is suppressed.
        isFirstLocal = !text.equals(GO_DOWNLOAD);
        if (tvUpdate != null) {
            tvUpdate.setText(text);
        }
    }

    private void showPercent() {
        if (layoutButton != null) {
            layoutButton.setVisibility(View.GONE);
        }
        if (layoutPercent != null) {
            layoutPercent.setVisibility(View.VISIBLE);
        }
        resPercent();
    }

    public void hintPercent() {
        if (layoutButton != null) {
            layoutButton.setVisibility(View.VISIBLE);
        }
        if (layoutPercent != null) {
            layoutPercent.setVisibility(View.GONE);
        }
        // Stopping the ticker here keeps the finished or failed download from triggering idle-tick
        // retries.
        cancelSpeedScheduled();
        resPercent();
    }

    private void resPercent() {
        if (tvSpeed != null) {
            tvSpeed.setText("0M/S");
        }
        if (tvPercent != null) {
            tvPercent.setText("");
        }
        if (pbDownload != null) {
            pbDownload.setProgress(0);
        }
    }

    public void cancelSpeedScheduled() {
        if (speedScheduledFuture != null) {
            speedScheduledFuture.cancel(true);
            speedScheduledFuture = null;
        }
    }

    private void dismiss() {
        IS_SHOW = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
