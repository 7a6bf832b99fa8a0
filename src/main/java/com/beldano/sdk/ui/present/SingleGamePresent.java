/*
 * Checks connectivity once per second and shows NetworkHintDialog once the app has been offline,
 * logged in and in the foreground for noNetworkLimitTime consecutive checks. The dialog is closed
 * on any check where one of those conditions fails.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.ui.dialog.NetworkHintDialog;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.TimeUnit;

public class SingleGamePresent {

    /**
     * Counts consecutive offline checks and is reset to 0 on any check that is online, logged out
     * or in the background.
     */
    public static volatile int noNetworkTime = 0;
    /**
     * Set from the config's no_network_time. While it is unset it is 0, so the dialog shows on the
     * first offline check.
     */
    public static volatile int noNetworkLimitTime;

    /**
     * Returns without scheduling if the config has not enabled the check, so it has an effect only
     * after the config is applied. Each call schedules another repeating task, and all of them
     * share noNetworkTime.
     */
    public static void handleNoNetwork() {
        if (!SDKConfigPresent.IS_NO_NETWORK) {
            return;
        }
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
            // A destroyed application skips the check and leaves the counter unchanged.
            if (ContextUtil.isDestroy(AwSDK.mApplication)) {
                return;
            }
            boolean isNetWorkConnected = Kits.isNetConnected(AwSDK.mApplication);
            // Logged in here means a non-empty stored token, not LoginPresent.isLogged.
            boolean isLogged = !Kits.Empty.check(MMKVUtils.getToken());
            if (!isNetWorkConnected && isLogged && AWActivityLifecycleCallbacks.isFront) {
                noNetworkTime++;
                // For example, with a limit of 5 the fifth straight offline check posts show, and
                // show is posted again every second after that.
                if (noNetworkTime >= noNetworkLimitTime) {
                    MainLooper.getInstance().post(NetworkHintDialog::show);
                }
            } else {
                noNetworkTime = 0;
                MainLooper.getInstance().post(NetworkHintDialog::close);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

}
