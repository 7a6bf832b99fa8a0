/*
 * Shows a small panel, inflated from layout aw_view_docking, near the top-right corner of
 * AwSDK.parentLayout. The constructor measures the screen width and then places the inflated view
 * 30 dp from the top and right edges. show adds that inflated view to the parent at a fixed size,
 * and hint hides and removes it; the close button also calls hint. The DockingView frame itself
 * holds no children; only the inflated view is added to the parent.
 */
package com.beldano.sdk.ui.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.ResourceUtil;

public class DockingView extends FrameLayout {
    /**
     * Used both as the layout width and in the X offset, so the panel's right edge sits one margin
     * from the screen edge.
     */
    private final int widthPx = DensityUtil.dip2px(125);
    private final int heightPx = DensityUtil.dip2px(30);
    private View dockingView;
    public int mScreenWidth;

    public DockingView(Activity activity) {
        super(activity);
        computeScreenSize(activity);
        initView(activity);
    }

    public void computeScreenSize(Activity activity) {
        Application mApplication;
        if (AwSDK.mApplication != null) {
            mApplication = AwSDK.mApplication;
        } else {
            mApplication = activity.getApplication();
        }
        // On this early return mScreenWidth stays 0, and initView then sets a negative X.
        if (ContextUtil.isDestroy(mApplication)) return;
        WindowManager windowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // The navigation bar height is added to the width in landscape and to the height in
        // portrait; only the width is kept.
        final int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        if (Constants.IS_LANDSCAPE) {
            point.x += navigationBarHeight;
        } else {
            point.y += navigationBarHeight;
        }
        mScreenWidth = point.x;
    }

    public void initView(Activity activity) {
        int layoutId = ResourceUtil.getLayoutId(activity, "aw_view_docking");
        dockingView = View.inflate(activity, layoutId, null);
        // 边距
        final int margin = DensityUtil.dp2px(30);
        // Example: with mScreenWidth 1080, widthPx 375 and a margin of 90, X = 1080 - 375 - 90 =
        // 615.
        dockingView.setX((mScreenWidth - widthPx) - margin);
        // 右上角位置
        dockingView.setY(margin);
        dockingView.findViewById(ResourceUtil.getId(activity, "iv_close")).setOnClickListener(view -> hint());
    }

    public void show() {
        if (AwSDK.parentLayout != null && dockingView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthPx, heightPx);
            // Each call adds the view again, so show must not be called a second time before hint
            // removes it.
            AwSDK.parentLayout.addView(dockingView, params);
            dockingView.setVisibility(View.VISIBLE);
        }
    }

    public void hint() {
        if (AwSDK.parentLayout != null && dockingView != null) {
            dockingView.setVisibility(View.GONE);
            // Removing the view, not only hiding it, lets the next show add it again.
            AwSDK.parentLayout.removeView(dockingView);
        }
    }
}
