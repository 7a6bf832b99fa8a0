/*
 * Contract for response models. ApiSubscriber bounds its type parameter by it, so every payload
 * reports success, error text and account-state flags.
 */
package com.beldano.sdk.net.frame;

/**
 * api数据接口
 */

public interface IModel {
    /*是否成功*/
    boolean isSuccess();

    /*获取错误信息*/
    String getErrorMsg();

    /*判断第三方是否需要认证*/
    boolean isNeedAuth();

    /*判断第三方是否需要绑定手机号*/
    boolean isNeedBindPhone();

    /*判断是否禁止模拟器登录*/
    boolean isBanEmulator();

    String getWX();

    boolean isLoginFail();
}
