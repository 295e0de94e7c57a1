/*
 * Starts the backend server, resolves the launcher intent through the package manager and launches
 * that activity with Robolectric. It then advances the main looper for 5 seconds. Afterwards it
 * walks the view tree to print its texts, draws the decor view and any showing dialog into one
 * bitmap, and writes that bitmap as a PNG.
 */
package com.cyrivex.kzj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test (its name does not end in Test, so `mvn test` skips it): starts the app as Android
 * does, the manifest's launcher activity in the manifest's Application, against the backend
 * stand-in, lets it run for 5 seconds, then prints the screen's visible texts (an open dialog's
 * too) and saves it as app-start.png in the build directory.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        backend.BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity is read from the manifest, so the run follows whatever activity
        // the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // 50 rounds of 100ms: each advances the looper clock and then sleeps the same real time,
        // so delayed posts and background threads both get 5 seconds.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("On screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap takes the decor view's laid-out size.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // a dialog window is dimmed behind and centred, as the window manager shows it
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            printTexts(window);
            // Alpha 0x99 is about 60% black over the screen already drawn.
            canvas.drawColor(0x99000000);
            // Centres the dialog, e.g. a decor 1080 wide and a dialog 800 wide shift it right by
            // 140.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // Written one level above java.io.tmpdir.
        File png = new File(new File(System.getProperty("java.io.tmpdir")).getParentFile(), "app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Prints only shown TextViews with non-empty text, so hidden views and empty labels add no
        // lines; the order is depth first, in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
