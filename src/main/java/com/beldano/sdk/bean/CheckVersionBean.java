/*
 * Parses a version-check reply: the base result plus the newest version name, its download link,
 * update type, notes and a reminder interval in days.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class CheckVersionBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String version_name;
        public String update_url;
        public int update_type; // 1、2 弹出更新
        public String update_info;
        public int notice_mode; // 提醒间隔（天）
    }
}
