/*
 * Builds and shows the SDK's dialogs: Builder collects a content view, size, gravity, animation
 * and a class name, and build() creates the dialog with the aw_DialogAppTheme style looked up by
 * name. onCreate applies those settings to the window and dims what is behind it. show and dismiss
 * add and remove the dialog in DialogManage under className, and for full-screen dialogs wrap the
 * system call in the focus-flag steps. Both check AwSDK.mActivity: show does nothing at all when
 * it is destroyed, while dismiss still dismisses and unregisters but skips the flag steps.
 */
package com.beldano.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

/**
 * @Description Dialog基类
 */
public class BaseDialog extends Dialog {
    /**
     * Set as content in onCreate; stays null when the Builder gave up because both the given
     * context and AwSDK.mActivity were destroyed.
     */
    private final View view;
    private final boolean cancelTouchOut;
    private final int gravity;
    /**
     * Window LayoutParams values in pixels, or a constant such as WRAP_CONTENT, which the Builder
     * uses by default.
     */
    private final int height;
    private final int width;
    /**
     * Style resource for window animations; 0 keeps the theme's own animations.
     */
    private final int styleAnimations;
    private final boolean isFullScreen;//是否为全屏
    public String className;//dialog类名，用于DialogManage记录
    /**
     * When true, dismiss leaves the DialogManage entry in place; volatile so a write on one thread
     * is seen by the thread that dismisses.
     */
    public volatile boolean isRepeatDelete;//是否重复执行delete
    public boolean isHint;

    /**
     * Uses the default dialog theme; build() goes through the themed constructor below instead.
     */
    private BaseDialog(Builder builder) {
        super(builder.mContext);
        view = builder.mView;
        cancelTouchOut = builder.cancelTouchOut;
        height = builder.height;
        width = builder.width;
        styleAnimations = builder.styleAnimations;
        isFullScreen = builder.isFullScreen;
        gravity = builder.gravity;
        className = builder.className;
    }

    private BaseDialog(Builder builder, int themeResId) {
        super(builder.mContext, themeResId);
        view = builder.mView;
        cancelTouchOut = builder.cancelTouchOut;
        height = builder.height;
        width = builder.width;
        styleAnimations = builder.styleAnimations;
        isFullScreen = builder.isFullScreen;
        gravity = builder.gravity;
        className = builder.className;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so the view is attached then, not at build time.
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchOut);

        Window win = getWindow();
        if (win != null) {
            // 0 is the unset value, so no animation call is made.
            if (styleAnimations != 0) {
                win.setWindowAnimations(styleAnimations);
            }

            WindowManager.LayoutParams lp = win.getAttributes();

            // dimAmount only has an effect together with FLAG_DIM_BEHIND, which is set just below.
            lp.dimAmount = 0.3f;

            lp.gravity = gravity;
            lp.height = height;
            lp.width = width;
            win.setAttributes(lp);
            // 背景变暗
            win.setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * show前设为不可获取焦点，避免弹出系统导航栏；显示后隐藏底部虚拟键并清除该标志
     */
    @Override
    public void show() {
        // Checks AwSDK.mActivity, not this dialog's context, so a dialog built on a fallen-back or
        // other context is still skipped whenever that activity is destroyed; the dialog is then
        // neither shown nor registered.
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }
        Window window = getWindow();

        if (isFullScreen && window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (isFullScreen && window != null) {
            SystemBarUtil.hideBottomUIMenu(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Registration happens only after the guard passes and show returns, keyed by className.
        DialogManage.addDialog(this, className);
    }

    /**
     * dismiss前设为不可获取焦点，dismiss后重新隐藏底部虚拟键并清除该标志
     */
    @Override
    public void dismiss() {
        Window window = getWindow();
        // The flag steps need a live AwSDK.mActivity; the dismiss and the registry removal below
        // run either way.
        if (!ContextUtil.isDestroy(AwSDK.mActivity) && isFullScreen && window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.dismiss();
        // A caller that has already removed this entry from DialogManage sets isRepeatDelete so it
        // is not deleted a second time.
        if (!isRepeatDelete) {
            DialogManage.deleteDialog(className);
        }
        if (!ContextUtil.isDestroy(AwSDK.mActivity) && isFullScreen && window != null) {
            SystemBarUtil.hideBottomUIMenu(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static final class Builder {
        /**
         * Constant true with no setter, so every dialog from build() takes the full-screen focus
         * path in show and dismiss.
         */
        private final boolean isFullScreen = true;
        private final String className;
        private Context mContext;
        private View mView;
        private boolean cancelTouchOut = false;
        private int gravity = Gravity.CENTER;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int styleAnimations;

        /**
         * If mContext is destroyed it falls back to AwSDK.mActivity; if that is destroyed too, it
         * returns with mView null and mContext still the destroyed context.
         */
        public Builder(Context mContext, View mView, String className) {
            this.className = className;
            this.mContext = mContext;

            if (ContextUtil.isDestroy(mContext)) {
                LogTool.e("context is null/destroy!");
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                this.mContext = AwSDK.mActivity;
            }

            this.mView = mView;
        }

        /**
         * Same fallback as the view constructor, except that on return the layout is never
         * inflated and mView stays null.
         */
        public Builder(Context mContext, String layoutName, String className) {
            this.className = className;
            this.mContext = mContext;
            if (ContextUtil.isDestroy(mContext)) {
                LogTool.e("context is null/destroy!");
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                this.mContext = AwSDK.mActivity;
            }

            // Inflated with no parent, so the root layout params in the XML are dropped and the
            // window size comes only from width and height.
            this.mView = LayoutInflater.from(this.mContext).inflate(ResourceUtil.getLayoutId(this.mContext, layoutName), null);
        }

        public Builder setWindowAnimations(int styleAnimations) {
            this.styleAnimations = styleAnimations;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Takes raw pixels or a LayoutParams constant; heightDp writes the same field after dp2px,
         * so whichever is called last wins.
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder heightDp(int heightDp) {
            this.height = DensityUtil.dp2px(heightDp);
            return this;
        }

        /**
         * Converts dp to pixels through DensityUtil and overwrites any earlier width call.
         */
        public Builder widthDp(int widthDp) {
            this.width = DensityUtil.dp2px(widthDp);
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * Acts on the view at build time, so it only works after a constructor produced a view; a
         * missing id or null view is ignored silently.
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            if (mView != null) {
                View view = mView.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
            return this;
        }

        public Builder cancelTouchOut(boolean val) {
            cancelTouchOut = val;
            return this;
        }

        public BaseDialog build() {
            // The style is resolved on mContext, which may be AwSDK.mActivity after the
            // constructor's fallback.
            return new BaseDialog(this, ResourceUtil.getStyleId(this.mContext, "aw_DialogAppTheme"));
        }

    }

}
