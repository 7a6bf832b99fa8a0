/*
 * Full-screen image screen: it loads the URL passed in the intent under extraTagKey into the
 * splash image with Glide, closes when skip is tapped, and on an image tap closes and opens the
 * ranking web dialog through FloatBallHelper. The skip TextView is handed to FullScreenTimingUtil
 * through a static field before send(this) is called.
 */
package com.beldano.sdk.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.bumptech.glide.Glide;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.FullScreenTimingUtil;
import com.beldano.sdk.util.ResourceUtil;

public class FullScreenActivity extends BaseActivity {
    public static String extraTagKey = "normal_tag";

    public void initData() {
        String advertUrl = getIntent().getStringExtra(extraTagKey);

        ImageView ivSplash = findViewById(ResourceUtil.getId(this, "iv_splash"));
        Glide.with(this).load(advertUrl).into(ivSplash);
        ivSplash.setOnClickListener(this::onSplashClick);

        TextView tvSkip = findViewById(ResourceUtil.getId(this, "tv_skip"));
        tvSkip.setOnClickListener(this::onSkipClick);

        FullScreenTimingUtil.tvSkip = tvSkip;
        FullScreenTimingUtil.send(this);
    }

    private void onSplashClick(View view) {
        finish();
        FloatBallHelper.get().showWebDialog(FloatBallHelper.RANKING_URL);
    }

    private void onSkipClick(View v) {
        finish();
    }
    @Override
    public String getLayoutName() {
        return "aw_dialog_splash";
    }
}
