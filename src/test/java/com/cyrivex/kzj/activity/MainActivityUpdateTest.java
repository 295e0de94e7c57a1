/*
 * Sets the backend's version text, launches MainActivity and follows its update flow. The launch
 * check compares that text with the installed version and shows a dialog. Accepting downloads the
 * APK behind a progress dialog and then starts the installer through the app's FileProvider;
 * declining leaves the app running. The comparison and force rules are also called directly by
 * reflection, with a hand-built UpdateInfo placed in the activity's info field.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.util.UpdateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import backend.BackendServer;

/**
 * The version check against the update text, the update dialog, the APK download and the
 * installer; with the version comparison and the forced-update flag.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {
    /**
     * The file name at the end of this URL becomes the cached file name and the last segment of
     * the content URI.
     */
    private static final String APK = "https://updates.example/download/kzj_android.apk";

    @Before
    public void setUp() {
        TestUtil.afterConsent();
    }

    @Test
    public void newerVersionDownloadsTheApkAndStartsTheInstaller() {
        // Fields are separated by &: a leading name, the version shown in the title, the notes
        // shown as the message, the APK URL, and the force flag, where "0" means not forced.
        BackendServer.setVersionText("kzj&1.0.1&修复已知问题&" + APK + "&0");
        // The download writes under the external cache dir, so external storage is reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            TestUtil.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("请升级APP至版本1.0.1", shadowOf(dialog).getTitle().toString());
            assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the main-looper work posted by the click, which shows the progress
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("正在下载", shadowOf(progress).getTitle().toString());

            // The download finishes asynchronously; peek waits without consuming the intent, so
            // getNextStartedActivity can still read it.
            TestUtil.waitFor("the installer", () -> shadowOf(a).peekNextStartedActivity() != null);
            assertFalse(progress.isShowing());
            Intent installer = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The file is saved as app/kzj_android.apk under the external cache dir and shared by
            // content URI from the fileprovider authority, with read permission granted to the
            // installer.
            assertEquals("content://com.cyrivex.kzj.fileprovider/app/kzj_android.apk", installer.getDataString());
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File apk = new File(a.getExternalCacheDir(), "app/kzj_android.apk");
            assertEquals(22, apk.length()); // the stand-in serves an empty zip archive
            // Once the download completes, progress ends at its maximum.
            assertEquals(progress.getMax(), progress.getProgress());
        }
    }

    @Test
    public void aFailedDownloadClosesTheProgressDialog() {
        BackendServer.setVersionText("kzj&1.0.1&修复已知问题&" + APK + "&0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            TestUtil.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // After this change the URL points at a missing file, so the download fails; the
            // progress dialog must close and no installer may start.
            BackendServer.setVersionText("kzj&1.0.1&修复已知问题&https://updates.example/download/gone.apk&0"); // the APK is gone
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
            TestUtil.waitFor("the progress dialog closed", () -> !progress.isShowing());
            assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
        }
    }

    @Test
    public void anOptionalUpdateCanBeDeclined() {
        BackendServer.setVersionText("kzj&1.1.0&新版本&" + APK + "&0");
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            TestUtil.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Declining dismisses the dialog and starts nothing, and the activity stays open
            // because this update is not forced.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertFalse(c.get().isFinishing());
            assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
        }
    }

    @Test
    public void comparesVersionsPartByPartAndReadsTheForceFlag() {
        // The installed versionName is set through the shadow's mutable package info before
        // launch, so the activity reads 1.2.3.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.2.3";
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            // Waiting until the launch check has filled info keeps it from overwriting the values
            // placed by check.
            TestUtil.waitFor("the launch check", () -> ReflectionHelpers.getField(a, "info") != null);
            // Parts compare numerically: 1.2.10 is newer than 1.2.3 although it sorts lower as
            // text; equal and older versions need no update.
            String[][] cases = {{"1.2.3", "false"}, {"1.2.4", "true"}, {"1.2.10", "true"}, {"1.3.0", "true"},
                    {"2.0.0", "true"}, {"1.2.2", "false"}, {"1.1.9", "false"}, {"0.9.9", "false"}};
            for (String[] v : cases) {
                assertEquals(v[0], Boolean.parseBoolean(v[1]), check(a, v[0], "0", "isNeedUpdate"));
            }
            // Only the value forceUpdate sets the forced rule; "0" leaves it false.
            assertTrue(check(a, "1.2.4", "forceUpdate", "isNeedForceUpdate"));
            assertFalse(check(a, "1.2.4", "0", "isNeedForceUpdate"));
            // before consent the app's own version is unknown
            RuntimeEnvironment.getApplication().getSharedPreferences("FirstBottom", 0).edit().putBoolean("FirstBottom", true).commit();
            // With the FirstBottom flag set, even the newer 1.2.4 reports no update.
            assertFalse(check(a, "1.2.4", "0", "isNeedUpdate"));
        }
    }

    /**
     * Replaces info and invokes the named private rule method, returning its boolean result.
     */
    private static boolean check(MainActivity a, String version, String force, String rule) {
        UpdateInfo info = new UpdateInfo();
        info.setVersion(version);
        info.setFoceUpdate(force);
        ReflectionHelpers.setField(a, "info", info);
        return ReflectionHelpers.callInstanceMethod(a, rule);
    }
}
