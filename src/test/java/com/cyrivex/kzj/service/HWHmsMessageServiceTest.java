/*
 * Sends HWHmsMessageService an HMS token event and counts the "sending token to server" lines
 * logged under tag "777". A real token must be passed on once, and an empty one not at all.
 */
package com.cyrivex.kzj.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A new HMS push token reaches HWHmsMessageService, which hands it on (to the log).
 */
@RunWith(RobolectricTestRunner.class)
public class HWHmsMessageServiceTest {

    /**
     * Clears the log first, so the count covers only this one create, startCommand and destroy run
     * of the service.
     */
    private static long sent(String token) {
        ShadowLog.clear();
        Intent intent = new Intent("com.huawei.push.action.MESSAGING_EVENT")
                .setClass(RuntimeEnvironment.getApplication(), HWHmsMessageService.class).putExtra("token", token);
        Robolectric.buildService(HWHmsMessageService.class, intent).create().startCommand(0, 1).destroy();
        return ShadowLog.getLogsForTag("777").stream().filter(l -> l.msg.startsWith("sending token to server")).count();
    }

    @Test
    public void newTokenIsSentOnAndAnEmptyOneIsNot() {
        assertEquals(1, sent("hms-token-1"));
        assertEquals(0, sent(""));
    }
}
