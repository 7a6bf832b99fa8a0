/*
 * Batch event upload: one header of app, channel and device fields carrying a list of EventsBean,
 * each with an event name, a seconds timestamp and free-form properties.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventData implements Serializable {
    public String app_id = Constants.APP_ID;
    public String unique_id = "";
    public String channel_id = "0";
    public String device_id;
    public String network_type = DeviceUtil.GetNetworkType();
    public String app_ver = Kits.Package.getVersionName() + "&3.0.3";
    public String timezone = TimeZone.getDefault().getID();
    /**
     * No default, so it is null until a list is assigned.
     */
    public List<EventsBean> events;

    public static class EventsBean implements Serializable {
        public String event = "";
        /**
         * Seconds taken when the bean is created, not when it is sent; for example 1700000000123
         * ms becomes 1700000000.
         */
        public long timestamp = System.currentTimeMillis() / 1000;
        public Map<String, Object> properties = new HashMap<>();
    }
}
