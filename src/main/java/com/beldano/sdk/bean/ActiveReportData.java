/*
 * Activation report payload; all fields except device_id are filled when the object is created,
 * from ChannelManage, Constants, Build and DeviceUtil.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;

public class ActiveReportData implements Serializable {
    public String channel_id = ChannelManage.channelId;
    /**
     * No default, so it stays null until the caller sets it.
     */
    public String device_id;
    public String app_id = Constants.APP_ID;
    /**
     * The version name is joined to a fixed suffix with '&', for example "1.2" becomes
     * "1.2&3.0.3".
     */
    public String app_ver = Kits.Package.getVersionName() + "&3.0.3";
    public String network_type = DeviceUtil.GetNetworkType();
    public String sim = DeviceUtil.getIccId();
    public String manufacturer = Build.MANUFACTURER;
    public String model = Build.MODEL;
    public String os = "android";
    public String os_ver = Build.VERSION.RELEASE;
    public String screen = "android";
    public String carrier = "";
    /**
     * Copied from Constants at construction, so a value set in Constants later is not seen by an
     * instance made earlier.
     */
    public String imei = Constants.IMEI;
    public String imei2 = Constants.IMEI2;
    public String oaid = Constants.OAID;
    public String android_id = DeviceUtil.getAndroidId();
    public String mac = DeviceUtil.getMac();
}
