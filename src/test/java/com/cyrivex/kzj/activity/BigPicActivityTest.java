/*
 * Opens the picture activity on a URL and checks saving and the tap that closes it. With the
 * storage permission granted, the test waits for the picture, saves it and compares the saved file
 * byte for byte with a fresh download of the same URL; with it denied, the pictures folder stays
 * empty. Both tests build the activity through start, which passes the URL as the "url" extra.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;
import uk.co.senab.photoview.PhotoView;

/**
 * The big picture of a seed avatar: shown, saved with the storage permission (under native
 * graphics, as the app starts), refused without it, closed by a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class BigPicActivityTest {
    static final String URL = "https://img.shop.example/avatar/101.png";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clicks are turned on before the activity exists, because an earlier test may have left
        // ButterKnife's switch off and the save click would then be ignored.
        TestUtil.enableClicks();
        BackendServer.start();
        BackendServer.reset();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsSavesAndClosesOnATap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ActivityController<BigPicActivity> c = start()) {
            BigPicActivity a = c.get();
            PhotoView photo = a.findViewById(R.id.iv_photo);
            // Picasso hands over finished pictures in 200 ms batches, so the clock has to move
            TestUtil.waitFor("the picture", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return photo.getDrawable() != null;
            });

            View save = a.findViewById(R.id.tv_save_img);
            save.performClick();
            TestUtil.waitFor("the save", () -> ShadowToast.getTextOfLatestToast() != null);
            String toast = ShadowToast.getTextOfLatestToast();
            assertTrue(toast, toast.startsWith("图片已保存至"));
            // The toast is the prefix followed by the saved file's path, so cutting the prefix off
            // leaves the path to open.
            File saved = new File(toast.substring("图片已保存至".length()));
            try (InputStream served = new URL(URL).openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
            }
            // The file lands in the app's own external pictures folder, and the save button is no
            // longer clickable once the save is done.
            assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saved.getParentFile());
            assertFalse(save.isClickable());

            // The tap listener is called directly rather than through touch events; a tap at the
            // photo's centre (0.5, 0.5) finishes the activity.
            photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void savingWithoutTheStoragePermissionIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ActivityController<BigPicActivity> c = start()) {
            BigPicActivity a = c.get();
            a.findViewById(R.id.tv_save_img).performClick();
            TestUtil.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("请开启存储权限", ShadowToast.getTextOfLatestToast());
            File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            assertNotNull(dir);
            // File.list returns null when the folder is not a directory or cannot be read, so null
            // counts as zero files.
            String[] files = dir.list();
            assertEquals(0, files == null ? 0 : files.length);
        }
    }

    private ActivityController<BigPicActivity> start() {
        // setup takes the activity through create, start, resume and visible, so its views can be
        // looked up as soon as this returns.
        return Robolectric.buildActivity(BigPicActivity.class, new Intent(app, BigPicActivity.class).putExtra("url", URL)).setup();
    }
}
