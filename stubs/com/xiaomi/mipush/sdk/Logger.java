package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Stand-in for Xiaomi MiPush's Logger (com.xiaomi.mipush.sdk, no registry serves it): keeps the
 * app's logger; MiPushClient writes to it.
 */
public class Logger {

    static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }
}
