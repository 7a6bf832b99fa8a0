// Stand-in for the device-id service: this machine has no OAID provider, so it answers as a device without one.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    // Returned code: the device offers no OAID.
    private static final int DEVICE_NOT_SUPPORTED = 1;

    public static int InitSdk(Context context, boolean isAgreed, IdListener listener) {
        listener.onResult(false, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        });
        return DEVICE_NOT_SUPPORTED;
    }
}
