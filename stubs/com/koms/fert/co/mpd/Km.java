// Stand-in for an outside loader SDK: it only logs the load call.
package com.koms.fert.co.mpd;

import android.content.Context;
import android.util.Log;

public class Km {
    private static final Km INSTANCE = new Km();

    public static Km getInstance() {
        return INSTANCE;
    }

    public void load(Context context, String appId) {
        Log.d("Km", "load " + appId);
    }
}
