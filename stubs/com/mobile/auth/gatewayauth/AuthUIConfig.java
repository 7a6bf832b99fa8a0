// Stand-in for the phone-number sign-in service's page look: keeps each setting by name.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    public final Map<String, Object> values = new HashMap<>();

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        /**
         * This stub keeps each setting only in the values map, under the setter's name: a
         * one-argument setter stores its value, and a two-argument one stores an Object[] of both,
         * such as {name, url} for setAppPrivacyOne.
         */
        private Builder put(String key, Object... value) {
            config.values.put(key, value.length == 1 ? value[0] : value);
            return this;
        }

        public Builder setNavColor(int color) { return put("navColor", color); }
        public Builder setLogoHidden(boolean hidden) { return put("logoHidden", hidden); }
        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", name, url); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("appPrivacyTwo", name, url); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return put("appPrivacyColor", baseColor, linkColor); }
        public Builder setPrivacyOffsetY(int dp) { return put("privacyOffsetY", dp); }
        public Builder setWebNavColor(int color) { return put("webNavColor", color); }
        public Builder setSwitchAccHidden(boolean hidden) { return put("switchAccHidden", hidden); }
        public Builder setLogBtnToastHidden(boolean hidden) { return put("logBtnToastHidden", hidden); }
        public Builder setNumFieldOffsetY(int dp) { return put("numFieldOffsetY", dp); }
        public Builder setNumberSizeDp(int dp) { return put("numberSizeDp", dp); }
        public Builder setLogBtnWidth(int dp) { return put("logBtnWidth", dp); }
        public Builder setLogBtnMarginLeftAndRight(int dp) { return put("logBtnMarginLeftAndRight", dp); }
        public Builder setLogBtnHeight(int dp) { return put("logBtnHeight", dp); }
        public Builder setLogBtnTextSizeDp(int dp) { return put("logBtnTextSizeDp", dp); }
        public Builder setLogBtnBackgroundPath(String path) { return put("logBtnBackgroundPath", path); }
        public Builder setLogBtnOffsetY(int dp) { return put("logBtnOffsetY", dp); }
        public Builder setSloganOffsetY(int dp) { return put("sloganOffsetY", dp); }
        public Builder setSloganTextSizeDp(int dp) { return put("sloganTextSizeDp", dp); }
        public Builder setAuthPageActIn(String enter, String exit) { return put("authPageActIn", enter, exit); }
        public Builder setAuthPageActOut(String enter, String exit) { return put("authPageActOut", enter, exit); }
        public Builder setVendorPrivacyPrefix(String prefix) { return put("vendorPrivacyPrefix", prefix); }
        public Builder setVendorPrivacySuffix(String suffix) { return put("vendorPrivacySuffix", suffix); }
        public Builder setDialogWidth(int dp) { return put("dialogWidth", dp); }
        public Builder setDialogHeight(int dp) { return put("dialogHeight", dp); }
        public Builder setScreenOrientation(int orientation) { return put("screenOrientation", orientation); }

        public AuthUIConfig create() {
            return config;
        }
    }
}
