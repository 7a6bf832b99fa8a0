/*
 * Fetches and shows an announcement dialog once the SDK reports ready and the game reaches its
 * main screen, in either order. Each entry point sets its own flag, and startNotice requests the
 * notice only when both are set. show keeps the last notice data in a static field, so a null
 * argument re-shows it; only TEXT and CLOSESERVER types are displayed. A text notice can be hidden
 * for the rest of the day. The time is recorded on dismissal when the frequency is ONCE_PER_DAY,
 * or when the user ticks the checkbox shown for EVERY_TIME notices.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeDialog {
    public static volatile boolean SDK_IS_READY, IS_EXE;
    private boolean isShowCheckbox;
    private ImageView ivSelect;
    private static NoticeBean.DataBean mDataBean;
    private BaseDialog noticeDialog;
    private final Activity activity;

    public NoticeDialog() {
        activity = AwSDK.mActivity;
    }

    public static void sdkStartNotice() {
        SDK_IS_READY = true;
        startNotice();
    }

    public static void gameStartNotice() {
        Constants.IS_ENTER_GAME_MAIN = true;
        startNotice();
    }

    private static void startNotice() {
        if (!SDK_IS_READY) return;
        if (!Constants.IS_ENTER_GAME_MAIN) return;
        HttpClient.getNotice();
    }

    public static void show(NoticeBean.DataBean dataBean) {
        if (dataBean != null) mDataBean = dataBean;
        if (mDataBean == null) return;
        String type = mDataBean.type;
        if (!type.equals("TEXT") && !type.equals("CLOSESERVER")) return;
        new NoticeDialog().exeShow();
    }

    private void exeShow() {
        dismiss();
        if (ContextUtil.isDestroy(activity)) return;
        String type = mDataBean.type;
        boolean isTextNotice = (!Kits.Empty.check(type)) && type.equals("TEXT");
        String freq = mDataBean.freq;
        // isShowCheckbox stays false when freq is empty; it is true only for a TEXT notice whose
        // frequency is EVERY_TIME.
        if (!Kits.Empty.check(freq))
            isShowCheckbox = isTextNotice && freq.equals("EVERY_TIME");
        /** 每天显示一次公告 */
        long lastShowTime = MMKVUtils.getLastCheckedTime();
        // A stored time of 0 means none was recorded. Close-server notices are not text notices,
        // so they skip this daily check and are always shown.
        if (lastShowTime > 0 && isTextNotice && isToday(new Date(lastShowTime))) {
            return;
        }

        noticeDialog = new BaseDialog.Builder(activity, "aw_dialog_notice", this.getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_exit"), view -> {
                    dismiss();
                    /** 确认弹框点击事件 */
                    if (type.equals("CLOSESERVER")) {
                        System.exit(0);
                    } else {
                        // ivSelect is assigned below, after show, and before any tap can reach
                        // this handler.
                        if ("ONCE_PER_DAY".equals(freq) || (isShowCheckbox && ivSelect.isSelected())) {
                            MMKVUtils.setLastCheckedTime(System.currentTimeMillis());
                        }
                    }

                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), view -> {
                    /** 勾选 */
                    ivSelect.setSelected(!ivSelect.isSelected());
                })
                .build();
        noticeDialog.show();
        noticeDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView tvTitle = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        EditText etMsg = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        TextView tvExit = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_exit"));
        LinearLayout layoutNotShow = noticeDialog.findViewById(ResourceUtil.getId(activity, "layout_not_show"));
        // The not-show-again row is hidden unless the checkbox applies, so its selected state
        // matters only when isShowCheckbox is true.
        layoutNotShow.setVisibility(isShowCheckbox ? View.VISIBLE : View.GONE);
        ivSelect = noticeDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

        tvTitle.setText(mDataBean.title);
        etMsg.setText(mDataBean.content);
        tvExit.setText(mDataBean.button_text);
        if (Kits.Empty.check(mDataBean.button_text)) {
            /** 按钮文案没设置 默认文案 */
            if (isTextNotice) {
                tvExit.setText("知道了");
            } else if (!Kits.Empty.check(type) && type.equals("CLOSESERVER")) {
                tvExit.setText("退出游戏");
            }
        }
    }

    /**
     * Compares calendar days by formatting both dates as yyyy-MM-dd in the default time zone. A
     * time of 23:59 yesterday and now at 00:01 give different strings, so it returns false.
     */
    public static boolean isToday(Date date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String day = fmt.format(date);
        String today = fmt.format(new Date());
        return day.equals(today);
    }

    private void dismiss() {
        if (noticeDialog != null)
            noticeDialog.dismiss();
    }
}
