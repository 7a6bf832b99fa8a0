/*
 * Keeps all of its state in private static fields and declares only native methods, so none of its
 * behavior is written in Java here. Code outside the class cannot use the private constructor, and
 * the only declared method that returns b_2 is the static native a(Context).
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

// The methods of this class are implemented in the native library.
public class b_2 {

    private static Context a;

    private static boolean b;

    private static b_2 c;

    private static a_2 d;

    private static c_2 e;

    private static c_2 f;

    private static c_2 g;

    private static HandlerThread i;

    private static Handler j;

    private static String k;

    private static String l;

    private static String m;

    private static String n;

    /**
     * The only field given a value in Java; every other field starts as null or false.
     */
    private static Object h = new Object();

    private b_2() {

    }

    public static native b_2 a(Context context);

    public static native String a(String key, String defaultValue);

    private static native void a(Context context, int code, String reason);

    private native void b(int code, String reason);

    static native a_2 access$11300();

    static native String access$11400(String key);

    static native Object access$11500();

    public static native void e();

    private static native void f();

    public native String a();

    public native String a(String key);

    public native void a(int code, String info);

    public native String b(String key);

    public native boolean b();
}
