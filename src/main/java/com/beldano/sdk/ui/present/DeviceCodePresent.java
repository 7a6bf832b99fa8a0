/*
 * Collects the device identifiers the SDK reports into shared fields on Constants and announces
 * each change through AwSDKNotifier. initIMEI reads both IMEI slots. initOAId asks MdidSdkHelper
 * for an OAID, which arrives later in a callback. createRandomOAId fills Constants.OAID only when
 * no IMEI is known: it prefers an ADID-based value and otherwise uses a random value kept through
 * MMKVUtils. OAID_IS_RANDOM_CREATE is true only while Constants.OAID holds that random fallback,
 * and createRandomOAId reads it to decide whether an existing OAID may be replaced.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.UUID;

public class DeviceCodePresent {

    /**
     * Set true by the MdidSdkHelper callback once the device reports OAID support, even if the
     * OAID it returns is then rejected. While it is false, every initOAId call starts the helper
     * again.
     */
    public static volatile boolean isInitializedOAID = false;
    public static final long DELAYED_TIME = 2500L; //OAID获取延迟时间 2.5秒
    public static long GET_OAID_TIME = 0L;

    /**
     * Does nothing once both IMEI slots are filled. Otherwise it reads both slots again and
     * overwrites a slot only with a non-empty value, so a failed read never clears a stored IMEI.
     * Listeners are notified if at least one slot is set afterwards, even if nothing new was read.
     */
    public static void initIMEI() {
        if (Kits.Empty.check(Constants.IMEI) || Kits.Empty.check(Constants.IMEI2)) {
            String IMEI = DeviceUtil.getIMEI();
            if (!Kits.Empty.check(IMEI)) {
                Constants.IMEI = IMEI;
                Constants.OAID_IS_RANDOM_CREATE = false;
                Log.d(LogTool.TAG_PUBLIC, "获取到IMEI：" + IMEI);
            }
            String IMEI_2 = DeviceUtil.getIMEI_2();
            if (!Kits.Empty.check(IMEI_2)) {
                Constants.IMEI2 = IMEI_2;
                Constants.OAID_IS_RANDOM_CREATE = false;
                Log.d(LogTool.TAG_PUBLIC, "获取到IMEI2：" + IMEI_2);
            }
            if (!Kits.Empty.check(Constants.IMEI) || !Kits.Empty.check(Constants.IMEI2)) {
                AwSDKNotifier.notifyIMEI();
            }
        }
    }

    /**
     * Each call made before isInitializedOAID turns true starts the helper again and pushes the
     * deadline forward. A null supplier or an unsupported device leaves the flag false, so a later
     * call retries.
     */
    public static void initOAId(Activity activity) {
        if (!isInitializedOAID) {
            // Deadline 2.5 s after the latest call. For example, a call at t ms stores t + 2500.
            GET_OAID_TIME = System.currentTimeMillis() + DELAYED_TIME;
            //accept=true:同意隐私政策 false:不同意隐私政策
            MdidSdkHelper.InitSdk(activity, true, (issSuc, idSupplier) -> {
                if (idSupplier == null) {
                    LogTool.e("idSupplier is null");
                    return;
                }
                boolean isSupport = idSupplier.isSupported();
                if (isSupport) {
                    isInitializedOAID = true;
                    final String OAId = idSupplier.getOAID();
                    // An empty value or one with eight leading zeros is discarded, leaving any
                    // earlier Constants.OAID, such as the random fallback, in place.
                    if (Kits.Empty.check(OAId) || OAId.startsWith("00000000")) {
                        return;
                    }
                    Constants.OAID = OAId;
                    Constants.OAID_IS_RANDOM_CREATE = false;
                    Log.d(LogTool.TAG_PUBLIC, "获取OAId:" + OAId);
                    AwSDKNotifier.notifyOAId();
                }
            });
        }
    }


    /**
     * 设备码为空时 随机生成一个 并持久化
     */
    public static void createRandomOAId() {
        // A known IMEI makes the fallback unnecessary, and an OAID not flagged as random, whether
        // from the helper or from an ADID, is kept.
        if (!Kits.Empty.check(Constants.IMEI)) {
            return;
        }
        //设备码为空的情况下 才生成random
        if (!Kits.Empty.check(Constants.OAID)) {
            if (!Constants.OAID_IS_RANDOM_CREATE) {
                return;
            }
        }

        // An ADID wins over the random value and even replaces a random one set earlier: ADID x
        // gives the OAID adid-x.
        if (!Kits.Empty.check(Constants.ADID)) {
            Constants.OAID = "adid-" + Constants.ADID;
            Constants.OAID_IS_RANDOM_CREATE = false;
            AwSDKNotifier.notifyOAId();
            return;
        }

        // Reaching here with a non-empty OAID means it is the random fallback, which is kept.
        if (!Kits.Empty.check(Constants.OAID)) {
            return;
        }
        Constants.OAID_IS_RANDOM_CREATE = true;

        // The persisted value is reused so the fallback stays the same across launches. A fresh
        // one replaces the first eight characters of a 36-character UUID with awsdksdk, so
        // 123e4567-e89b-... becomes awsdksdk-e89b-..., still 36 characters.
        String randomOaId = MMKVUtils.getRandomOaId();
        if (Kits.Empty.check(randomOaId)) {
            final String uuid = UUID.randomUUID().toString();
            if (uuid.length() > 8) {
                randomOaId = "awsdksdk" + uuid.substring(8);
            } else {
                randomOaId = uuid;
            }
        }
        MMKVUtils.setRandomOaId(randomOaId);
        Constants.OAID = randomOaId;
        AwSDKNotifier.notifyOAId();

        LogTool.e("设备码为空：随机生成：" + randomOaId);
    }
}
