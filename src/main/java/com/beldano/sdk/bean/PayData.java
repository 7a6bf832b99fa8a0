/*
 * Payment request holding public order fields plus private state reached through accessors: a
 * numeric amount, a query counter, the pay type and the payment and SDK order numbers.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

public class PayData implements Serializable {
    public int goodsNum;
    /**
     * Kept as a string; amountDouble is a separate field and nothing here keeps the two in step.
     */
    public String amount;
    public String goodsName;
    public String site_uid;
    public String extras_params;
    public String orderNum;
    public String goodsId;
    public String goodsType;
    public String notify_url;
    public String ext;
    public String amount_unit;

    private double amountDouble;
    /**
     * Starts at 0 and only changes through setQueryNum.
     */
    private int queryNum;

    private String payType;

    private String payOrderNum;

    public double getAmountDouble() {
        return amountDouble;
    }

    public void setAmountDouble(double amountDouble) {
        this.amountDouble = amountDouble;
    }

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayOrderNum() {
        return payOrderNum;
    }

    public void setPayOrderNum(String payOrderNum) {
        this.payOrderNum = payOrderNum;
    }

    /**
     * Starts as an empty string while payType and payOrderNum start null, so a check for "not yet
     * set" must handle both forms.
     */
    private String sdkOrderNum = "";

    public String getSdkOrderNum() {
        return sdkOrderNum;
    }

    public void setSdkOrderNum(String sdkOrderNum) {
        this.sdkOrderNum = sdkOrderNum;
    }

}
