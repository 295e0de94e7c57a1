/*
 * Launches SplashActivity against BackendServer. On first launch a consent dialog appears whose
 * text links open pages in SchemeActivity; accepting it stores consent, starts IM and runs the
 * banner countdown. Later launches skip the dialog. The countdown runs three seconds with a skip
 * button when bannerList yields a splash image, and one second without the button when it does
 * not. countdown collects the digits shown until the activity finishes.
 */
package com.cyrivex.kzj;

import static com.cyrivex.kzj.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrivex.kzj.Beans.AdsBean;
import com.cyrivex.kzj.activity.MainActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.SpUtil;
import com.cyrivex.kzj.util.TokenManger;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.rong.imkit.RongIM;

/**
 * The launcher SplashActivity in the manifest's InitApplication, the consent dialog,
 * the splash banner and its countdown, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        TestUtil.enableClicks();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstLaunchAsksConsentThenStartsImAndTheBanner() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(app instanceof InitApplication);
        // The user lookup is cleared so that the later lookup proves accepting the dialog
        // registered it.
        RongIM.setUserInfoProvider(null, true);
        new TokenManger(app).setToken("kzjtoken101000000000000000000000");
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launch).setup()) {
            SplashActivity a = c.get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("同意", ((TextView) dialog.findViewById(R.id.go)).getText().toString());
            assertEquals("拒绝", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
            // The text links open their pages while the dialog stays up.
            dialog.findViewById(R.id.content).performClick();
            assertPage(shadowOf(a).getNextStartedActivity(), "app.vendor.example/mobile/RegSecurityContext.jsp");
            dialog.findViewById(R.id.content_t).performClick();
            assertPage(shadowOf(a).getNextStartedActivity(), "app.vendor.example/mobile/PrivacyPolicyContext.jsp");
            assertTrue(dialog.isShowing());

            dialog.findViewById(R.id.go).performClick();
            assertFalse(dialog.isShowing());
            // getFirst turns false once consent is stored.
            assertFalse(SpUtil.getFirst(app));
            // initIm() registered the user lookup that MainActivity.findUserById serves (getUserBaseInfo)
            assertEquals("李先生", RongIM.findUserInfo("102").getName());
            TextView time = a.findViewById(R.id.tv_splash_time);
            // The countdown showing "3" means the banner answered with a splash image.
            waitFor("the countdown", () -> "3".equals(time.getText().toString()));
            a.findViewById(R.id.btn_jump).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks
            Intent main = shadowOf(a).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // The banner list is passed to MainActivity as a parcelable; here it holds two
            // entries.
            assertEquals(2, ((AdsBean) main.getParcelableExtra("imgsUrl")).getResult().size());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void refusingConsentFinishes() {
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            // Refusing finishes the splash without storing consent.
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
            assertTrue(c.get().isFinishing());
            assertTrue(SpUtil.getFirst(app));
        }
    }

    @Test
    public void laterLaunchShowsTheSplashImageWhoseTapOpensItsPage() {
        // Consent is already stored, so no dialog is shown.
        SpUtil.setFirst(app);
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            SplashActivity a = c.get();
            assertNull(ShadowDialog.getLatestDialog());
            // Back during the splash only shows a toast and does not finish.
            a.onBackPressed();
            assertEquals("Waitting!", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView time = a.findViewById(R.id.tv_splash_time);
            waitFor("the countdown", () -> "3".equals(time.getText().toString()));
            // Tapping the image opens that image's page and passes the banner list along.
            a.findViewById(R.id.iv_splash).performClick();
            Intent page = shadowOf(a).getNextStartedActivity();
            assertPage(page, "app.shop.example/mobile/gongDetail?itemid=2");
            AdsBean ads = page.getParcelableExtra("imgsUrl");
            assertEquals("https://img.shop.example/banner/home1.png", ads.getResult().get(0).getImage_url());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void countdownLastsThreeSecondsWithSkipButtonWhenThereIsASplashImage() {
        SpUtil.setFirst(app);
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            // With an image, the countdown shows 3, 2, 1, 0 and then MainActivity opens with the
            // banner extra.
            assertEquals(List.of("3", "2", "1", "0"), countdown(c.get()));
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.btn_jump).getVisibility());
            Intent main = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(main.hasExtra("imgsUrl"));
        }
    }

    @Test
    public void countdownLastsOneSecondWithoutSkipButtonWhenTheBannerFails() {
        SpUtil.setFirst(app);
        // the stand-in's documented stopper: bannerList fails, so there is no splash image
        ((Runnable) System.getProperties().get("backend.BackendServer.stop")).run();
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            assertEquals(List.of("1", "0"), countdown(c.get()));
            assertEquals(View.INVISIBLE, c.get().findViewById(R.id.btn_jump).getVisibility());
            Intent main = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertFalse(main.hasExtra("imgsUrl"));
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void countdownLastsOneSecondWhenTheBannerAnswersAPageThatIsNotJson() {
        SpUtil.setFirst(app);
        // Serves a page that is not JSON at the bannerList path; the splash treats it as a failed
        // banner and counts down one second.
        HttpServer server = TestUtil.servePage("/mobile/interface/bannerList");
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            assertEquals(List.of("1", "0"), countdown(c.get()));
            assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Removing the path lets later tests get the normal banner answer.
            server.removeContext("/mobile/interface/bannerList");
        }
    }

    /** The digits the countdown shows until the splash finishes. */
    private static List<String> countdown(SplashActivity a) {
        // One second is idled first so the splash can request the banner before the text is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView time = a.findViewById(R.id.tv_splash_time);
        List<String> shown = new ArrayList<>();
        waitFor("MainActivity", () -> {
            String t = time.getText().toString();
            // Polling sees each digit many times, so only non-empty text that differs from the
            // last recorded digit is kept; reads of "3", "3", "2" record "3", "2".
            if (!t.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(t))) {
                shown.add(t);
            }
            // Polling stops once the splash is finishing, which happens when MainActivity starts.
            return a.isFinishing();
        });
        return shown;
    }

    private static void assertPage(Intent intent, String url) {
        assertEquals(SchemeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getDataString());
    }
}
