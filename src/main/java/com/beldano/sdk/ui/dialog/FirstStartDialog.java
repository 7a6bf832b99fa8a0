/*
 * Shows the first-launch privacy consent dialog and saves events for showing it and for the user's
 * choice. Rejecting tells the SDK notifier that privacy was refused, saves an event and exits the
 * process two seconds later. Agreeing closes the dialog and saves an agree event with the device
 * MAC. It then starts, in order, the socket helper, the OAID lookup and the SDK config request.
 * The hint text gets three clickable, underlined, theme-coloured ranges, and each opens
 * AgreementDialog on a different URL.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class FirstStartDialog {
    private BaseDialog dialog;

    public static void show(Activity activity) {
        MainLooper.getInstance().post(() -> new FirstStartDialog().exeShow(activity));
    }

    private void exeShow(Activity activity) {
        dismiss();
        // This event is saved before the dialog is built, so it is stored even if the user never
        // taps.
        MMKVUtils.saveEventData("app_show_agreement_privacy");
        dialog = new BaseDialog.Builder(activity, "aw_dialog_first_start", this.getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reject"), v -> {
                    AwSDKNotifier.notifyAwPrivacy(false);
                    LogTool.isDebug = true;
                    MMKVUtils.saveEventData("app_agreement_privacy_click_reject");
                    // System.exit runs 2000 ms later on the main looper, after the notifier call
                    // and the saved event; the dialog is left open until then.
                    MainLooper.getInstance().postDelayed(() -> System.exit(0), 2000);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), view -> {
                    dismiss();
                    saveAgreeEvent();
                    SocketHelper.init();
                    DeviceCodePresent.initOAId(activity);
                    SDKConfigPresent.getSdkConfig(false, null);
                })
                .build();
        dialog.show();
        // Consumes the back key, so the dialog cannot be closed without choosing reject or agree.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView tvHint = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
        String source = tvHint.getText().toString();
        String childPrivacyAgreement = activity.getString(ResourceUtil.getStringId(activity, "aw_child_privacy_agreement"));
        // Range offsets are fixed. The child-privacy title spans 8 characters from its first
        // occurrence, then comes one separator character and 6 characters for the user agreement,
        // then one more separator and 6 for the privacy policy. With start 10 the ranges are
        // 10-18, 19-25 and 26-32, so the hint text must keep that layout.
        int start = source.indexOf(childPrivacyAgreement);
        int end = start + 8;
        //用户协议
        int startAgreement = end + 1;
        int endAgreement = startAgreement + 6;
        //隐私政策
        int startPrivacy = endAgreement + 1;
        int endPrivacy = startPrivacy + 6;

        SpannableString spannableString = new SpannableString(source);
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.show(activity, Constants.CHILDREN_URL);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE stops a span from growing when text is inserted at its edges.
        // The click, underline and colour spans all share these same three ranges.
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.show(activity, Constants.AGREEMENT_URL);
            }
        };
        spannableString.setSpan(clickableSpan2, startAgreement, endAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.show(activity, Constants.PRIVACY_URL);
            }
        };
        spannableString.setSpan(clickableSpan3, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字的下划线属性
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan2 = new UnderlineSpan();
        spannableString.setSpan(underlineSpan2, startAgreement, endAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan3 = new UnderlineSpan();
        spannableString.setSpan(underlineSpan3, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //文字颜色
        int color = ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color"));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan2, startAgreement, endAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan3, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置该行为才能使点击事件生效
        tvHint.setMovementMethod(LinkMovementMethod.getInstance());
        // The spannable replaces the plain hint text read above and keeps the same characters.
        tvHint.setText(spannableString);
    }

    /**
     * Saves an event carrying the device MAC under the given name, then starts an HTTP report with
     * the config data.
     */
    private void reportEvent(SdkConfigBean.DataBean event, String eventStr) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventStr;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
        HttpClient.startReport(event);
    }

    /**
     * Stores the agree event locally with the device MAC. The show and reject events are saved by
     * bare name; this one uses an event bean with properties.
     */
    private void saveAgreeEvent() {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_agreement_privacy_click_agree";
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Does nothing if the dialog was never built.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
