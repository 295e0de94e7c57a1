package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

/**
 * Stand-in for Huawei HMS's HmsInstanceId (com.huawei.hms.aaid, no registry serves it; HMS is not
 * reachable here): getToken answers one push token for this device, made once per run.
 */
public class HmsInstanceId {

    private static String sToken;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * Random per process; HMS's real getToken asks the HMS service and may throw.
     */
    public String getToken(String appId, String scope) throws ApiException {
        synchronized (HmsInstanceId.class) {
            if (sToken == null) {
                sToken = UUID.randomUUID().toString().replace("-", "");
            }
            return sToken;
        }
    }
}
