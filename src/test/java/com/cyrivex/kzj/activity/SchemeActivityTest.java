/*
 * Tests the activity that loads a web page from the intent's data URI, covering how the address is
 * rewritten, the share button, the page step counter and the back buttons, and how activity
 * results are passed to the page. Each test opens the activity through open(), which runs it
 * through setup, and then reads the web view's last loaded URL from its Robolectric shadow using
 * page(). The step test also reads the "SP" preferences, because the activity keeps its step count
 * there. Because each controller is closed by try-with-resources, no activity outlives its test.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;

import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.MyWebView;
import com.cyrivex.kzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * The web page screen (url from the intent, share, step-back, results to the page).
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
    /**
     * An app-scheme link carrying share fields: share_title is percent-encoded, share_image is
     * empty, and share_url holds a URL with its own query, so everything after "share_url="
     * belongs to it.
     */
    private static final String SHARE_LINK = "cyrivex://app/app.shop.example/mobile/xuDetail?needid=4"
            + "&share_title=%E6%B1%82%E8%B4%AD&share_desc=desc&share_image="
            + "&share_url=https://app.shop.example/mobile/shareXuDetail?needid=4&getShareAbliity";

    /**
     * The data string is parsed as-is, so links with a scheme and bare host/path strings both
     * reach the activity unchanged; setup() has run create, start and resume, so the page load has
     * already happened when this returns.
     */
    static ActivityController<SchemeActivity> open(String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchemeActivity.class);
        intent.setData(Uri.parse(data));
        return Robolectric.buildActivity(SchemeActivity.class, intent).setup();
    }

    /**
     * Every assertion on the page looks up the web view by the detailWebview id and reads its
     * loaded URL and settings through this view.
     */
    static MyWebView page(Activity a) {
        return (MyWebView) a.findViewById(R.id.detailWebview);
    }

    @Test
    public void shareLinkLoadsPageAndSharesItsFields() {
        try (ActivityController<SchemeActivity> c = open(SHARE_LINK)) {
            SchemeActivity a = c.get();
            assertEquals("https://app.shop.example/mobile/xuDetail?needid=4&share_title=%E6%B1%82%E8%B4%AD"
                            + "&share_desc=desc&share_image=&share_url=https://app.shop.example/mobile/shareXuDetail?needid=4&getShareAbliity",
                    shadowOf(page(a)).getLastLoadedUrl());
            View share = a.findViewById(R.id.btn_share_scheme);
            assertEquals(View.VISIBLE, share.getVisibility());
            share.performClick();
            // The share click starts a chooser, so the actual send intent is the one wrapped in
            // its EXTRA_INTENT extra.
            Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The percent-encoded share_title arrives decoded as the subject.
            assertEquals("求购", send.getStringExtra(Intent.EXTRA_SUBJECT));
            // share_url keeps everything after it; an empty share_image falls back to the thumb
            assertEquals("desc\nhttps://app.shop.example/mobile/shareXuDetail?needid=4&getShareAbliity"
                    + "\nhttps://app.shop.example/mobile/img/thumb.png", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void urlIsStrippedOfAppSchemeAndGetsHttps() {
        // Each pair is input data and the expected loaded URL: https is added only when the rest
        // after the app prefix has no scheme, an explicit http stays http, and a plain https link
        // passes through unchanged.
        String[][] cases = {
                {"cyrivex://app/app.shop.example/mobile/gongList", "https://app.shop.example/mobile/gongList"},
                {"cyrivex://app/http://app.shop.example/a", "http://app.shop.example/a"},
                {"https://app.shop.example/b", "https://app.shop.example/b"},
        };
        for (String[] c : cases) {
            try (ActivityController<SchemeActivity> controller = open(c[0])) {
                assertEquals(c[1], shadowOf(page(controller.get())).getLastLoadedUrl());
                // None of these links carry share fields, so the share button stays hidden.
                assertEquals(View.GONE, controller.get().findViewById(R.id.btn_share_scheme).getVisibility());
            }
        }
    }

    @Test
    public void outsideAddressOpensInTheSystemAndClosesThePage() {
        // A host other than the shop's is not loaded in the page; it is handed to the system as an
        // ACTION_VIEW with https added, and the activity finishes.
        try (ActivityController<SchemeActivity> c = open("cyrivex://app/www.other.org/news")) {
            SchemeActivity a = c.get();
            Intent out = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals("https://www.other.org/news", out.getDataString());
            assertNull(shadowOf(page(a)).getLastLoadedUrl());
            assertTrue(a.isFinishing());
            // The web view's settings are applied even when the page closes without loading
            // anything.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page(a).getSettings().getMixedContentMode());
        }
    }

    @Test
    public void stepsForwardFromThePageAndBackWithTheButton() throws Exception {
        // A data string with no scheme at all is still loaded, and the step counter lives in the
        // "SP" preferences under "scheme_page_step".
        try (ActivityController<SchemeActivity> c = open("app.shop.example/mobile/transaction/add")) {
            SchemeActivity a = c.get();
            SharedPreferences sp = a.getSharedPreferences("SP", Context.MODE_PRIVATE);
            TestUtil.bridge(page(a), "goNext");
            TestUtil.bridge(page(a), "goNext");
            // The counter and the views are checked only after the main looper has run what the
            // bridge calls posted; before that, visibility would still show the state before the
            // goNext calls.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, sp.getInt("scheme_page_step", 0));
            assertEquals(View.GONE, a.findViewById(R.id.btnBack).getVisibility());
            View prev = a.findViewById(R.id.btnGoPrev);
            assertEquals(View.VISIBLE, prev.getVisibility());

            prev.performClick();
            // Button clicks run on the main thread directly, so no idle is needed here: one click
            // takes the counter from 2 to 1 and tells the page to step back through
            // javascript:goPrev().
            assertEquals(1, sp.getInt("scheme_page_step", 0));
            assertEquals("javascript:goPrev()", shadowOf(page(a)).getLastLoadedUrl());
            assertEquals(View.VISIBLE, prev.getVisibility());
            a.findViewById(R.id.btnGoPrevImage).performClick();
            // The -1 default means a missing key would fail, so this proves 0 is stored; at step 0
            // the step-back button is hidden and the plain back button returns.
            assertEquals(0, sp.getInt("scheme_page_step", -1));
            assertEquals(View.GONE, prev.getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.btnBack).getVisibility());

            TestUtil.bridge(page(a), "goNext");
            TestUtil.bridge(page(a), "finishStep");
            shadowOf(Looper.getMainLooper()).idle();
            // finishStep removes the key rather than storing 0, and the image buttons switch back
            // to the back variant.
            assertFalse(sp.contains("scheme_page_step"));
            assertEquals(View.VISIBLE, a.findViewById(R.id.btnBackImage).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.btnGoPrevImage).getVisibility());
        }
    }

    @Test
    public void backGoesBackInThePageThenCloses() {
        try (ActivityController<SchemeActivity> c = open("app.shop.example/mobile/userinfo")) {
            SchemeActivity a = c.get();
            shadowOf(page(a)).setCanGoBack(true);
            a.findViewById(R.id.btnBack).performClick();
            assertEquals(1, shadowOf(page(a)).getGoBackInvocations());
            assertFalse(a.isFinishing());
            shadowOf(page(a)).setCanGoBack(false);
            a.findViewById(R.id.btnBackImage).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void resultGoesToThePageCallbackEscaped() {
        // On RESULT_OK, jsonParam's callback becomes the function name and its param object
        // becomes a single-quoted string argument, with the apostrophe in "O'Neil"
        // backslash-escaped so the quoted string stays intact. A cancelled result is ignored, so
        // the last loaded URL stays the setCity call.
        try (ActivityController<SchemeActivity> c = open("app.shop.example/mobile/userinfo")) {
            SchemeActivity a = c.get();
            Intent data = new Intent().putExtra("jsonParam", "{\"callback\":\"setCity\",\"param\":{\"name\":\"O'Neil\"}}");
            a.onActivityResult(2, Activity.RESULT_OK, data);
            assertEquals("javascript:setCity('{\"name\":\"O\\'Neil\"}')", shadowOf(page(a)).getLastLoadedUrl());
            a.onActivityResult(2, Activity.RESULT_CANCELED, new Intent().putExtra("jsonParam", "{\"callback\":\"x\",\"param\":{}}"));
            assertEquals("javascript:setCity('{\"name\":\"O\\'Neil\"}')", shadowOf(page(a)).getLastLoadedUrl());
        }
    }
}
