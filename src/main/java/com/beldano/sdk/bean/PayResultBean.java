/*
 * Payment reply: the envelope plus one flat data block that holds lowercase fields and uppercase
 * fields side by side, all read from the same object.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class PayResultBean extends BaseHttpResult {
    public DataBean data;
    public static class DataBean implements Serializable {
        public String response;
        public String notifyUrl;
        public String accountId;
        public String package_str;
        public String amount;
        public String noncestr;
        public String appid;
        public String signType;
        public String timestamp;
        public String partnerid;
        public String prepayid;

        /**
         * UID and RET are ints and AMOUNT_USD a double, so they read as 0 unless set, while the
         * string fields read as null.
         */
        public int UID;
        public String ORDER_NO;
        public String CHANNEL;
        public String NOTIFY_URL;
        public String APP_ID;
        public String ITEM_ID;
        public String ITEM_NAME;
        public String AMOUNT;
        public String AMOUNT_UNIT;
        public  String MSG;
        public double AMOUNT_USD;
        public String AMOUNT_RATE;
        public String SITE_UID;
        /**
         * RET is an int code separate from the envelope's code, which isSuccess checks.
         */
        public int RET;
        public String cpOrderId;
        public String sign;
    }
}
