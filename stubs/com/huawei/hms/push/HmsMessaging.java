package com.huawei.hms.push;

import android.content.Context;

/**
 * Stand-in for Huawei HMS's HmsMessaging (com.huawei.hms.push, no registry serves it): keeps the
 * auto-init switch the app sets.
 */
public class HmsMessaging {

    private static final HmsMessaging sInstance = new HmsMessaging();

    private boolean autoInitEnabled;

    public static HmsMessaging getInstance(Context context) {
        return sInstance;
    }

    /**
     * Only stores the flag; HMS's call also starts fetching a token.
     */
    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
