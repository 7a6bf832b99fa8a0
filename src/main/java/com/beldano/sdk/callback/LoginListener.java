/*
 * Receives the login data block on success and an int logout type on logout.
 */
package com.beldano.sdk.callback;

import com.beldano.sdk.bean.LoginResultBean;

/**
 * 登录回调
 */
public interface LoginListener {
    void onLoginSuccess(LoginResultBean.DataBean result);

    void onLogout(int logoutType);
}
