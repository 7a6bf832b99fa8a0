/*
 * Reads the channel identifiers from manifest metadata once, on first use of the class, and keeps
 * them in static fields; a value of "0" for the channel type or channel app id becomes an empty
 * string.
 */
package com.beldano.sdk;

import com.beldano.sdk.util.Kits;

public class ChannelManage {

    public static String channelId = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_ID);
    public static String channelType = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_TYPE);
    public static String appId = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_APP_ID); //渠道AppId
    private static final String appName = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_APP_NAME);

    static {
        if (channelType.equals("0")) {
            channelType = "";
        }
        if (appId.equals("0")) {
            appId = "";
        }
    }

}
