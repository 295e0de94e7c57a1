package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi MiPush's MiPushClient (com.xiaomi.mipush.sdk, no registry serves it; the
 * push service is not reachable here): registerPush records the app id and key, and logs the
 * registration to the logger kept by Logger when there is one.
 */
public class MiPushClient {

    static String sAppId;
    static String sAppKey;

    public static void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
        // Nothing is sent back, unlike MiPush, which reports the registration result to a
        // receiver.
        if (Logger.sLogger != null) {
            Logger.sLogger.log("registerPush " + appId);
        }
    }
}
