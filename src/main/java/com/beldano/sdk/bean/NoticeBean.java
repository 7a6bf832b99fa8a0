/*
 * Notice reply: the BaseHttpResult envelope plus a data block whose text, frequency and timing
 * values all arrive as strings.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class NoticeBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String content;
        public String title;
        public String type;
        public String freq;
        public String after_reg_time;
        public String button_text;
        public String button_jump;
    }
}
