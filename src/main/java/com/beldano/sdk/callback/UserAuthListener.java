/*
 * Receives the adult flag, sex, age and birth date once verification is done.
 */
package com.beldano.sdk.callback;

/**
 * 实名制回调
 */
public interface UserAuthListener {
    void isAuth(int isAdult, int sex, int age, String birthDate);
}
