/*
 * Parses a real-name verification reply: the base result plus a data block whose fields match the
 * arguments that AuthInfoStore.save takes.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class AuthNameBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;
        public String msg;
    }
}
