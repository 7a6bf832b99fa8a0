/*
 * Passes the Application to AwSDK.initApplication when the process starts, before any activity is
 * created.
 */
package cn.uc.gamesdk.demo;

import android.app.Application;

import com.beldano.sdk.AwSDK;

public class AwChannelJiuyouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //SDK_INIT_APPLICATION
        AwSDK.getInstance().initApplication(this);
    }
}
