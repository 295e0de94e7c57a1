/*
 * Launches the splash with consent already given and checks through BackendServer.recorded that
 * uploadAppInstallInfo is sent once per app version. AppVersionUploaded in the "SP" preferences
 * holds the last version reported, so the report is skipped when it already matches.
 * READ_PHONE_STATE has to be granted, either before launch or through onRequestPermissionsResult.
 * launch waits for the banner and then skips, so every launch finishes.
 */
package com.cyrivex.kzj;

import static com.cyrivex.kzj.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.cyrivex.kzj.util.TokenManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;

/**
 * After consent the splash reports the install (uploadAppInstallInfo) once per app version,
 * once READ_PHONE_STATE is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashInstallReportTest {
    private Application app;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    @Test
    public void launchWithPhonePermissionReportsTheInstall() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        // The upload runs off the main thread, so the test waits for the stored version before
        // reading the record.
        waitFor("the version recorded", () -> "1.0.0".equals(sp.getString("AppVersionUploaded", null)));
        assertEquals(1, BackendServer.recorded("uploadAppInstallInfo").size());
        Map<String, String> sent = BackendServer.recorded("uploadAppInstallInfo").get(0);
        assertEquals("android", sent.get("os"));
        assertEquals("1.0.0", sent.get("app_version"));
        // The sn sent is the one TokenManger holds.
        assertEquals(new TokenManger(app).getSn(), sent.get("sn"));
    }

    @Test
    public void eachVersionIsReportedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The stored version matches, so the launch sends nothing.
        sp.edit().putString("AppVersionUploaded", "1.0.0").commit();
        launch();
        assertEquals(0, BackendServer.recorded("uploadAppInstallInfo").size());

        // An older stored version triggers a new report; one upload in total, because the first
        // launch sent none.
        sp.edit().putString("AppVersionUploaded", "0.9.0").commit();
        launch();
        waitFor("the new version recorded", () -> "1.0.0".equals(sp.getString("AppVersionUploaded", null)));
        assertEquals(1, BackendServer.recorded("uploadAppInstallInfo").size());
    }

    @Test
    public void theReportWaitsForThePhonePermission() {
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Without the permission, the splash asks for READ_PHONE_STATE alone.
            ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
            waitForBanner(c.get());
            // Even after the banner, nothing is sent while the permission is missing.
            assertEquals(0, BackendServer.recorded("uploadAppInstallInfo").size());

            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // The grant is delivered with the request's own code and permissions, as the system
            // would answer.
            c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            waitFor("the version recorded", () -> "1.0.0".equals(sp.getString("AppVersionUploaded", null)));
            assertEquals(1, BackendServer.recorded("uploadAppInstallInfo").size());
            skip(c.get());
        }
    }

    /** A later launch until the banner shows, then the skip button. */
    private void launch() {
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitForBanner(c.get());
            skip(c.get());
        }
    }

    /** The skip button; idling runs ButterKnife's re-enabling of clicks, which later tests need. */
    private static void skip(SplashActivity a) {
        a.findViewById(R.id.btn_jump).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    private static void waitForBanner(SplashActivity a) {
        TextView time = a.findViewById(R.id.tv_splash_time);
        // "3" shows the banner answered, so the countdown and the skip button are in place.
        waitFor("the banner", () -> "3".equals(time.getText().toString()));
    }
}
