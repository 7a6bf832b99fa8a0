/*
 * Asks the user whether a payment finished, then polls the server for the SDK order status and
 * reports success or failure to the SDK notifier. Both buttons record a user event and start the
 * same query; confirm also shows a progress dialog and error toasts. A non-success result or a
 * failed request is retried after 5 seconds until the per-instance counter reaches 3. One instance
 * therefore makes at most four queries before it reports failure and resets the counter. Closing
 * the dialog in any way fires the pay-finish callback.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 查询充值订单弹框
 */
public class QueryPayIndentDialog {
    private BaseDialog queryPayIndentDialog;
    private final Activity activity;
    private int jYQueryTimes;

    public QueryPayIndentDialog() {
        this.activity = AwSDK.mActivity;
        jYQueryTimes = 0;
    }

    public void show(PayData payData) {
        dismiss();
        // Without a stored token, no dialog, query or callback happens.
        if (Kits.Empty.check(MMKVUtils.getToken())) return;
        queryPayIndentDialog = new BaseDialog.Builder(activity, "aw_dialog_query_pay_indent", this.getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> queryPayIndent(payData, false))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> queryPayIndent(payData, true))
                .build();
        queryPayIndentDialog.show();
        queryPayIndentDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Runs on every dismissal, including the one queryPayIndent makes when a button is tapped.
        // Pay-finish is therefore notified before the order status is known.
        queryPayIndentDialog.setOnDismissListener(dialog -> {
            LogTool.e("AwSDK.mPayFinishListener==" + AwSDK.mPayFinishListener);
            AwSDKNotifier.payFinishListener();
        });
    }

    /**
     * 查询充值订单，未成功时最多重试3次
     */
    public void queryPayIndent(PayData payData, boolean isShowError) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = isShowError ? "app_pay_user_ok" : "app_pay_user_cancel";
        eventsBean.properties.put("goods_name", payData.goodsName);
        eventsBean.properties.put("goods", payData.goodsId);
        eventsBean.properties.put("amount", payData.getAmountDouble());
        eventsBean.properties.put("pay_type", "JIUYOU");
        // Each retry re-enters this method, so this event is saved again on every attempt.
        MMKVUtils.saveEventData(eventsBean);
        dismiss();
        if (isShowError) ProgressDialogUtil.getInstance().show(activity);
        HttpClient.querySdkIndent(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean bean) {
                super.onNext(bean);
                // Any non-zero status counts as paid. A missing data block or status 0 counts as
                // not yet paid and goes down the retry path.
                if (bean.data != null && bean.data.status != 0) {//成功
                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                    AwSDKNotifier.paySuccessListener(payData.orderNum, payData.getSdkOrderNum(), "jiuyou");
                } else {
                    // Trace: attempts 1 to 3 fail and raise the counter to 1, 2 and 3, each
                    // scheduling another query 5 seconds later. The fourth attempt sees 3 and
                    // reports failure.
                    if (jYQueryTimes < 3) {
                        jYQueryTimes++;
                        MainLooper.getInstance().postDelayed(() -> {
                            LogTool.e("校验jiuyou订单, 重试" + jYQueryTimes + "次");
                            queryPayIndent(payData, isShowError);
                        }, 5000);
                    } else {
                        jYQueryTimes = 0;
                        AwSDKNotifier.payFailListener(payData.orderNum, payData.getSdkOrderNum(), "jiuyou", "查询订单失败");
                        if (isShowError) ToastUtil.toast(ResourceUtil.getString("aw_pay_fail"));
                    }
                }
            }

            @Override
            protected void onFail(NetError e) {
                // Error feedback from the base listener is shown only on the confirm path; the
                // cancel path retries without it.
                if (isShowError) super.onFail(e);
                if (jYQueryTimes < 3) {
                    jYQueryTimes++;
                    MainLooper.getInstance().postDelayed(() -> {
                        LogTool.e("校验jiuyou订单, 重试" + jYQueryTimes + "次");
                        queryPayIndent(payData, isShowError);
                    }, 5000);
                } else {
                    jYQueryTimes = 0;
                    AwSDKNotifier.payFailListener(payData.orderNum, payData.getSdkOrderNum(), "jiuyou", "查询订单失败");
                }
            }
        });
    }

    private void dismiss() {
        if (queryPayIndentDialog != null)
            queryPayIndentDialog.dismiss();
    }
}
