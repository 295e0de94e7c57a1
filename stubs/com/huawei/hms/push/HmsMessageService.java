package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Huawei HMS's HmsMessageService (com.huawei.hms.push, no registry serves it): a
 * Service that hands a new push token, started with the extra "token"
 * (action com.huawei.push.action.MESSAGING_EVENT), to onNewToken.
 */
public class HmsMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"), intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
