/*
 * Parses a login reply: the base result plus account, token, display name and password fields, the
 * verified flag as the string "0" or "1", and new-user details.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class LoginResultBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String account;
        public String token;
        public String show_account;
        public String pwd;
        public String new_user_pwd;
        public String is_cert; // 是否实名 "0"/"1"
        public int new_user; // 1 新注册用户
        public long new_game_user_regtime; // 游戏注册时间（s）
    }
}
