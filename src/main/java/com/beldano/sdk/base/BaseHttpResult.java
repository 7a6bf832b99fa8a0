/*
 * Common envelope for server replies: code is mapped to five checks, 200 success, 401 login
 * failure, 405 emulator ban, 406 phone binding and 407 authentication, while msg and wx pass
 * straight through.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.net.frame.IModel;

import java.io.Serializable;

public class BaseHttpResult implements IModel, Serializable {
    /**
     * Any other code makes all five checks false, so for example 500 is neither success nor one of
     * the named failures.
     */
    public int code;
    public String msg;
    public String wx;

    @Override
    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public boolean isLoginFail() {
        return code == 401;
    }

    @Override
    public boolean isBanEmulator() {
        return code == 405;
    }

    @Override
    public boolean isNeedAuth() {
        return code == 407;
    }

    @Override
    public boolean isNeedBindPhone() {
        return code == 406;
    }

    @Override
    public String getErrorMsg() {
        return msg;
    }

    @Override
    public String getWX() {
        return wx;
    }

}
