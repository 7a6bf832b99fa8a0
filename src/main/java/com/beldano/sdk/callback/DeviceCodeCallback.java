/*
 * Delivers device identifiers: the OAID in one call, two IMEI values in another.
 */
package com.beldano.sdk.callback;

/**
 * 设备码回调
 */
public interface DeviceCodeCallback {
    void onResultOAId(String OAId);

    void onResultIMEI(String imei, String imei2);
}
