/*
 * Keeps small app values in SharedPreferences, each in its own file named after its key and
 * written with commit(), which is synchronous. The first-run flag reads true until setFirst stores
 * false. NotificationReceiver and TokenManger skip process and task lookups while it is true. The
 * push token and member id default to "".
 */
package com.cyrivex.kzj.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static SharedPreferences sp;

    public static void initSp(Context context) {
        // Only this method uses the "config_user" file; the other accessors open per-key files of
        // their own.
        sp = context.getSharedPreferences("config_user", Context.MODE_PRIVATE);
    }

    /**
     * Reads true on a fresh install and false for good once setFirst has run.
     */
    public static boolean getFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("FirstBottom", Context.MODE_PRIVATE);
        return sp.getBoolean("FirstBottom", true);
    }

    public static void setFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("FirstBottom", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FirstBottom", false);
        // commit() blocks until the write is on disk; its success result is not checked.
        editor.commit();
    }

    public static String getPushToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pushToken", Context.MODE_PRIVATE);
        // An empty string means no token has been stored yet.
        return sp.getString("pushToken", "");
    }

    public static void setPushToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences("pushToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pushToken", token);
        editor.commit();
    }

    public static String getMemberId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("memberId", Context.MODE_PRIVATE);
        // An empty string means no member id has been stored yet.
        return sp.getString("memberId", "");
    }

    public static void setMemberId(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences("memberId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("memberId", id);
        editor.commit();
    }
}
