/*
 * Template base for the SDK's full-screen activities: onCreate makes the window title-less and
 * full screen, sets the layout the subclass names, then calls setEvent and then initData. onResume
 * hides the bottom navigation again and onDestroy closes the shared progress dialog.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

public class BaseActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Used as both flag and mask.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The default empty name means setContentView is skipped whenever
        // Kits.Empty.check(layoutName) is true, leaving the content unset.
        String layoutName = getLayoutName();
        if (!Kits.Empty.check(layoutName)) {
            this.setContentView(ResourceUtil.getLayoutId(this, layoutName));
        }

        // Both hooks run after the content view is set, so findViewById works in either; setEvent
        // always runs first.
        this.setEvent();
        this.initData();
    }

    public String getLayoutName() {
        return "";
    }

    public void setEvent() {
    }

    public void initData() {
    }

    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the bars are hidden again each time the
        // activity comes back to the foreground.
        SystemBarUtil.hideBottomUIMenu(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ProgressDialogUtil is a shared instance, so a progress dialog still open from this
        // screen is closed with it.
        ProgressDialogUtil.getInstance().close();
    }
}
