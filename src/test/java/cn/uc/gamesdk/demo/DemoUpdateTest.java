/*
 * Covers the update flow. It checks the dialog text and cancel, the limit of one reminder per
 * notice_mode days, and the browser jump. With installs from unknown sources not allowed, the
 * settings screen opens first; once allowed, the installer intent follows and the button reads
 * "去安装". A pre-sized leftover file and a deleted APK are both downloaded in full.
 */
package cn.uc.gamesdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import start.Flows;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DemoUpdateTest {
    /**
     * Files at this URL are served from the local file named by the sdkserver.apk property, which
     * the length checks compare against.
     */
    private static final String APK = "https://download.example/com.iflytek.iflyapp.apk";

    @Test
    public void testUpdateShowsTheVersionAndUpdatesThroughBrowserOrDownload() throws Exception {
        Host host = Flows.demoAgreed();
        host.tap("btn_testUpdate");
        assertEquals("发现新版本：v9.9.9", ((TextView) host.find("tv_title")).getText().toString());
        assertTrue(((TextView) host.find("tv_msg")).getText().toString().startsWith("提醒策略：\n0-每次都提醒；"));
        host.tap("tv_cancel");
        // Cancel removes the dialog, leaving no update button.
        assertNull(host.find("tv_update"));

        // at most one reminder per notice_mode days: the dialog above was the one for today
        CheckVersionBean.DataBean daily = new CheckVersionBean.DataBean();
        daily.update_url = APK;
        daily.notice_mode = 1;
        VersionUpdateDialog.show(daily);
        host.pass(100);
        // A second dialog on the same day stays hidden.
        assertNull(host.find("tv_update"));
        // Moving the last-shown time back 86460 s, a day and a minute in seconds, lets the one-day
        // limit pass.
        MMKVUtils.resetShowVersionDialogTime(System.currentTimeMillis() / 1000 - 86400 - 60);
        VersionUpdateDialog.show(daily);
        host.pass(100);
        assertNotNull(host.find("tv_update"));
        host.tap("tv_cancel");

        Application app = RuntimeEnvironment.getApplication();
        // With IS_JUMP_BROWSER set, the update button opens the APK URL in a VIEW intent instead
        // of downloading.
        VersionUpdateDialog.IS_JUMP_BROWSER = true;
        host.tap("btn_testUpdate");
        host.find("tv_update").performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + APK, browser.getAction() + " " + browser.getData());
        host.tap("tv_cancel");

        // install from unknown sources not allowed yet: the settings come first
        VersionUpdateDialog.IS_JUMP_BROWSER = false;
        // The shadow package manager reports that this app may not install packages yet.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        File apk = new File(Environment.getExternalStorageDirectory(), "awsdk/download/com.iflytek.iflyapp.apk");
        // a file left pre-sized by a download that broke off is downloaded, not taken for the APK
        apk.getParentFile().mkdirs();
        try (RandomAccessFile left = new RandomAccessFile(apk, "rw")) {
            // The leftover file has the full served length but holds only zeros, so its size alone
            // cannot show a finished download.
            left.setLength(new File(System.getProperty("sdkserver.apk")).length());
        }
        host.pass(500);
        host.tap("btn_testUpdate");
        host.find("tv_update").performClick();
        // The progress layout shows that a download started.
        assertNotNull(host.find("layout_percent"));
        Intent settings = null;
        // Up to 50 rounds of a real 100 ms sleep plus a 100 ms looper idle give the background
        // download about 5 s to reach the settings intent.
        for (int i = 0; i < 50 && settings == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settings = shadowOf(app).getNextStartedActivity();
        }
        // The file must still have the served length once the download is done.
        assertEquals(new File(System.getProperty("sdkserver.apk")).length(), apk.length());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Returning RESULT_OK from settings, with installs now allowed, must start the installer.
        shadowOf(host.top()).receiveResult(settings, Activity.RESULT_OK, null);
        // The next started activity carries the APK MIME type, which is the install intent.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        assertEquals("去安装", ((TextView) host.find("tv_update")).getText().toString());

        // the APK deleted after its download is downloaded again
        assertTrue(apk.delete());
        ProgressBean[] done = {null};
        // A fresh DownloadManager is given the same URL and target file, and its success callback
        // stores the finished ProgressBean.
        new DownloadManager(app, new DownloadManager.HttpDownLoad() {
            public void onProgress(ProgressBean progressBean) {
            }

            public void onSuccess(ProgressBean progressBean) {
                done[0] = progressBean;
            }
        }).downloadGet(APK, apk, 0);
        assertTrue(host.until(5000, () -> done[0] != null));
        // The deleted file must be written again to the full served length.
        assertEquals(new File(System.getProperty("sdkserver.apk")).length(), apk.length());
    }
}
