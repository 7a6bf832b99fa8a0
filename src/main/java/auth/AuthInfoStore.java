/*
 * Keeps the latest real-name verification result in static volatile fields, so every thread sees
 * each field's newest value, then passes part of that result on to the game.
 */
package auth;

import com.beldano.sdk.AwSDKNotifier;

/**
 * 实名认证结果：保存后通知游戏
 */
public class AuthInfoStore {
    public static volatile int isAdult;
    public static volatile int sex;
    public static volatile int age;
    public static volatile String birthDate;
    public static volatile int leftPlayTime;
    public static volatile String msg;

    /**
     * All six fields are written before AwSDKNotifier.notifyAuth runs, so anything that calls back
     * into these fields during notification already sees the new values; leftPlayTime and msg are
     * stored here but are not passed on.
     */
    public static void save(int isAdult, int sex, int age, String birthDate, int leftPlayTime, String msg) {
        AuthInfoStore.isAdult = isAdult;
        AuthInfoStore.sex = sex;
        AuthInfoStore.age = age;
        AuthInfoStore.birthDate = birthDate;
        AuthInfoStore.leftPlayTime = leftPlayTime;
        AuthInfoStore.msg = msg;
        AwSDKNotifier.notifyAuth(isAdult, sex, age, birthDate);
    }
}
