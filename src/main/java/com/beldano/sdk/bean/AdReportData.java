/*
 * Carries one ad event for reporting: public fields describe the ad, its slot and the click or
 * show action, while the token is reached only through its getter and setter.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 广告数据上报
 */
public class AdReportData implements Serializable {
    public String ad_id; // 广告代码位ID
    public String ad_type; // 广告类型
    public String ad_platform; // 广告平台标识
    public int ad_time; // 广告时长（s）
    public String action_type; // 行为类型：click show
    public int status; // 状态
    public String ad_place; // 广告位置
    public String ad_data; // 广告透传数据

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
