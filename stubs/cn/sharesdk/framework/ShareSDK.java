package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework, no registry serves it): initSDK records
 * the app key; called without one it keeps the key recorded before.
 */
public class ShareSDK {

    static String sAppKey;

    /**
     * Does nothing in this stub, whereas ShareSDK's initSDK sets the SDK up from its configured
     * app key.
     */
    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
        sAppKey = appKey;
    }
}
