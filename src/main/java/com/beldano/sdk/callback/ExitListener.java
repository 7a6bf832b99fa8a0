/*
 * Reports whether the user confirmed leaving or cancelled the exit.
 */
package com.beldano.sdk.callback;

/**
 * 退出回调
 */
public interface ExitListener {
    void onSuccess();

    void onCancel();
}
