/*
 * Robolectric tests of taking a picture for a web page. A SchemeActivity page calls takePicture on
 * its "appport" JavaScript interface, which starts SelectPictureWindow for a result. A picture
 * chosen from the album is saved as a path under upload_file_path in the "SP" preferences. When
 * the page screen resumes it clears that key, shows its progress bar, uploads the file to
 * BackendServer, and on the reply hides the bar and loads a javascript: fileUploaded call with the
 * answer's JSON. The second test covers the camera permission and the cancel button.
 */
package com.cyrivex.kzj.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.cyrivex.kzj.MyWebView;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.activity.SchemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * A page takes a picture through TakePicture and SelectPictureWindow; back on the web page
 * screen FileUploader uploads it and calls the page back.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPictureWindowTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        TestUtil.enableClicks();
    }

    @Test
    public void albumPictureIsUploadedAndHandedToThePage() throws Exception {
        Intent data = new Intent(RuntimeEnvironment.getApplication(), SchemeActivity.class)
                .setData(Uri.parse("app.shop.example/mobile/userinfo"));
        try (ActivityController<SchemeActivity> scheme = Robolectric.buildActivity(SchemeActivity.class, data).setup()) {
            MyWebView page = scheme.get().findViewById(R.id.detailWebview);
            Object js = shadowOf(page).getJavascriptInterface("appport");
            // The method is called through reflection, as the page would call it through the
            // bridge. setAccessible lets the call through even where the interface object's class
            // is not public.
            Method takePicture = js.getClass().getMethod("takePicture");
            takePicture.setAccessible(true);
            takePicture.invoke(js);
            ShadowActivity.IntentForResult open = shadowOf(scheme.get()).getNextStartedActivityForResult();
            assertEquals(SelectPictureWindow.class.getName(), open.intent.getComponent().getClassName());
            // Pausing the page screen here is what lets the later resume() start the upload.
            scheme.pause();

            // The storage permission is granted before the window opens, so the album path is
            // taken without a refusal.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            try (ActivityController<SelectPictureWindow> c = Robolectric.buildActivity(SelectPictureWindow.class, open.intent).setup()) {
                SelectPictureWindow w = c.get();
                w.findViewById(R.id.btn_open_album).performClick();
                ShadowActivity.IntentForResult album = shadowOf(w).getNextStartedActivityForResult();
                assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
                File photo = new File(w.getCacheDir(), "album.jpg");
                // A real 40x30 JPEG is written to the window's cache dir, so the saved path exists
                // and the upload has image bytes to send.
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
                // The picker's answer is handed back as a file Uri, and the window ends as soon as
                // it has stored the path.
                shadowOf(w).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
                assertTrue(w.isFinishing());
            }
            SharedPreferences sp = scheme.get().getSharedPreferences("SP", Context.MODE_PRIVATE);
            // Only the path is stored at this point. Nothing is uploaded while the page screen
            // stays paused.
            assertTrue(new File(sp.getString("upload_file_path", "")).exists());

            scheme.resume();
            View progress = scheme.get().findViewById(R.id.ajaxProgressBar);
            assertEquals(View.VISIBLE, progress.getVisibility());
            // The key is removed as the upload starts, so a second resume would not upload the
            // same picture again.
            assertFalse(sp.contains("upload_file_path"));
            TestUtil.waitFor("the page callback", () -> progress.getVisibility() != View.VISIBLE);
            // the address as the page reads it back out of the JSON ("\/" for "/" inside the quoted string)
            String call = shadowOf(page).getLastLoadedUrl();
            assertTrue(call, call.startsWith("javascript:fileUploaded('{\"url\":\"https:\\\\/\\\\/img.shop.example\\\\/"));
            assertTrue(call, call.endsWith(".jpg\"}')"));
        }
    }

    @Test
    public void cameraNeedsPermissionAndCancelClosesWithoutPicture() {
        // The window is built without an Intent from a page, so no caller waits for its result.
        try (ActivityController<SelectPictureWindow> c = Robolectric.buildActivity(SelectPictureWindow.class).setup()) {
            SelectPictureWindow w = c.get();
            w.findViewById(R.id.btn_take_photo).performClick();
            assertEquals("请开启相机权限", ShadowToast.getTextOfLatestToast());
            // Without the camera permission the window only shows a toast and starts nothing.
            assertNull(shadowOf(w).getNextStartedActivity());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            w.findViewById(R.id.btn_take_photo).performClick();
            // With both permissions granted, the same button starts the system camera capture
            // action.
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(w).getNextStartedActivity().getAction());
            w.findViewById(R.id.btn_menu_upload_picture_cancel).performClick();
            assertTrue(w.isFinishing());
            // Cancel closes the window without saving a path, so a page resuming afterwards has
            // nothing to upload.
            assertFalse(w.getSharedPreferences("SP", Context.MODE_PRIVATE).contains("upload_file_path"));
        }
    }
}
