/*
 * Startup event record; channel_id, event_name and event_properties start null, while post_time is
 * the creation time in seconds.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;

public class FirstStartData {
    public String channel_id;
    public String app_id = Constants.APP_ID;
    public String app_ver = Kits.Package.getVersionName() + "&3.0.3";
    public String event_name;
    public String event_properties;
    public long post_time = System.currentTimeMillis() / 1000;
}
