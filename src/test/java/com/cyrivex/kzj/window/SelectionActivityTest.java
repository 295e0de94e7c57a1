/*
 * Robolectric tests of SelectionActivity. A SchemeActivity page opens it through the openSelection
 * bridge call with the PARAM JSON. The activity loads a URL built from jsonParam's url, param_in
 * and callback into its own WebView. When the inner page answers through SelectionFinished, the
 * activity finishes with RESULT_OK, and the opener loads javascript:callback('param JSON'). The
 * second test covers the noTitle extra, the cancel and back buttons, and a jsonParam that has only
 * a url.
 */
package com.cyrivex.kzj.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.MyWebView;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.activity.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


/**
 * The selection page opened from a page, its url from jsonParam, and its answer going back
 * to the opener's page callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {
    /**
     * url is a relative path, and param_in and callback become query parameters of the page the
     * selection loads.
     */
    private static final String PARAM = "{\"url\":\"mobile/selectCity\",\"param_in\":\"310100\",\"callback\":\"setCity\"}";

    private static ActivityController<SelectionActivity> open(Intent intent) {
        return Robolectric.buildActivity(SelectionActivity.class, intent).setup();
    }

    @Test
    public void pageOpensSelectionAndGetsItsAnswer() throws Exception {
        Intent data = new Intent(RuntimeEnvironment.getApplication(), SchemeActivity.class)
                .setData(Uri.parse("app.shop.example/mobile/publish"));
        try (ActivityController<SchemeActivity> scheme = Robolectric.buildActivity(SchemeActivity.class, data).setup()) {
            MyWebView page = scheme.get().findViewById(R.id.detailWebview);
            TestUtil.bridge(page, "openSelection", PARAM);
            ShadowActivity.IntentForResult open = shadowOf(scheme.get()).getNextStartedActivityForResult();
            assertEquals(SelectionActivity.class.getName(), open.intent.getComponent().getClassName());

            try (ActivityController<SelectionActivity> c = open(open.intent)) {
                SelectionActivity a = c.get();
                MyWebView list = a.findViewById(R.id.detailWebview_selection);
                // The relative url gets the selection's own fixed base, not the opener page's
                // host, followed by param_in and then callback.
                assertEquals("https://app.wellness-service.example/mobile/selectCity?param_in=310100&callback=setCity",
                        shadowOf(list).getLastLoadedUrl());
                assertEquals(View.VISIBLE, a.findViewById(R.id.scheme_titlebar_selection).getVisibility());
                // Only the param object of the answer goes back. Its callback names the opener
                // function that is called.
                TestUtil.bridge(list, "SelectionFinished", "{\"callback\":\"setCity\",\"param\":{\"city\":\"上海\"}}");
                assertTrue(a.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
                // Robolectric does not route a result between two controllers, so the finished
                // activity's result is handed to the opener by hand.
                shadowOf(scheme.get()).receiveResult(open.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            // The param object comes back as compact JSON inside single quotes, as the one
            // argument of the named callback.
            assertEquals("javascript:setCity('{\"city\":\"上海\"}')", shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void noTitleHidesTheBarAndCancelCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectionActivity.class)
                .putExtra("jsonParam", PARAM).putExtra("noTitle", 1);
        try (ActivityController<SelectionActivity> c = open(intent)) {
            assertEquals(View.GONE, c.get().findViewById(R.id.scheme_titlebar_selection).getVisibility());
            c.get().findViewById(R.id.btnSelectCancel_selection).performClick();
            assertTrue(c.get().isFinishing());
        }
        // without a usable jsonParam the page stays blank
        intent = new Intent(RuntimeEnvironment.getApplication(), SelectionActivity.class).putExtra("jsonParam", "{\"url\":\"a\"}");
        try (ActivityController<SelectionActivity> c = open(intent)) {
            // A jsonParam without param_in and callback loads no URL at all, so getLastLoadedUrl
            // stays null. The back button still closes the activity.
            assertNull(shadowOf((MyWebView) c.get().findViewById(R.id.detailWebview_selection)).getLastLoadedUrl());
            c.get().findViewById(R.id.btnBackImage_selection).performClick();
            assertTrue(c.get().isFinishing());
        }
    }
}
