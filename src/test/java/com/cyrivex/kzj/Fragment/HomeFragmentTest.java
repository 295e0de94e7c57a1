/*
 * Each test puts the TOKEN_101 token in the "SP" preferences, starts MainActivity through
 * startHome and waits until the home lists have loaded from the server. It then drives clicks and
 * scrolls and checks which page opens next or what changes on screen. startHome and home are
 * package-level helpers that PurchaseFragmentTest reuses. Started activities are read from
 * Robolectric's shadow, after nextPage drains the looper so that posted click work has run.
 */
package com.cyrivex.kzj.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrivex.kzj.Beans.AdsBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.activity.MainActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;


/**
 * The home tab in MainActivity against the backend stand-in; with the unread markers, the
 * banner reload and pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    static final String TOKEN_101 = "kzjtoken101000000000000000000000";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the app reads the token from and writes the unread markers to.
     */
    private final SharedPreferences sp = app.getSharedPreferences("SP", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        // commit rather than apply, so the token is on disk before the activity starts reading it.
        sp.edit().putString("x-auth-token", TOKEN_101).commit();
    }

    /** Starts MainActivity and waits for the supply list, the purchase list and the subscription panel. */
    static ActivityController<MainActivity> startHome(Intent intent) {
        // setup() runs create, start and resume, so the fragments exist and their first requests
        // have gone out.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity a = c.get();
        RecyclerView supply = a.findViewById(R.id.rv_main_supply);
        RecyclerView purchase = a.findViewById(R.id.rv_list_purchase);
        RecyclerView subscription = a.findViewById(R.id.rv_subscription_subscript);
        View notSubscribed = a.findViewById(R.id.rl_scription_null);
        View noResult = a.findViewById(R.id.rl_scription_no_result);
        // The subscription panel counts as loaded once it has an adapter or shows either its
        // not-subscribed view or its no-result view, since which one appears depends on the
        // account.
        TestUtil.waitFor("the home lists", () -> supply.getAdapter() != null && purchase.getAdapter() != null
                && (subscription.getAdapter() != null || notSubscribed.isShown() || noResult.isShown()));
        return c;
    }

    static HomeFragment home(MainActivity a) {
        // get() throws NoSuchElementException if MainActivity has not added a HomeFragment.
        return (HomeFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
    }

    private static String nextPage(MainActivity a) {
        // Click handlers may post work, so the main looper is drained before asking for the
        // started activity; getNextStartedActivity also consumes the intent, so each call sees
        // only the next page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), next.getComponent().getClassName());
        return next.getDataString();
    }

    @Test
    public void showsSplashAdsSupplyAndTabsAndOpensTheirPages() {
        // Ads passed through the "imgsUrl" extra feed the banner, which is expected to hold
        // exactly this one entry.
        AdsBean ads = new Gson().fromJson("{\"status\":1,\"message\":\"\",\"result\":[{\"image_url\":"
                + "\"https://img.shop.example/banner/home1.png\",\"url\":\"app.shop.example/mobile/xuDetail?needid=2\"}]}", AdsBean.class);
        try (ActivityController<MainActivity> c = startHome(new Intent(app, MainActivity.class).putExtra("imgsUrl", ads))) {
            MainActivity a = c.get();
            // The banner view's first child is the ViewPager it pages with.
            ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.cb_main)).getChildAt(0);
            assertEquals(1, banner.getAdapter().getCount());
            banner.getChildAt(0).performClick();
            assertEquals("app.shop.example/mobile/xuDetail?needid=2", nextPage(a));

            RecyclerView supply = a.findViewById(R.id.rv_main_supply);
            assertEquals(3, supply.getAdapter().getItemCount());
            supply.getChildAt(0).performClick();
            // Only the prefix up to itemid=3 is fixed; the parameters after it are not checked.
            assertTrue(nextPage(a).startsWith("app.supply-market.example/mobile/gongDetail?itemid=3&"));

            a.findViewById(R.id.llt_wlcx).performClick();
            assertEquals("app.shop.example/mobile/logistics", nextPage(a));

            assertEquals(4, ((RecyclerView) a.findViewById(R.id.rv_list_purchase)).getAdapter().getItemCount());
            ViewPager pager = a.findViewById(R.id.vp_homepage);
            ((ViewGroup) a.findViewById(R.id.pst_homepage)).getChildAt(1).performClick();
            // Tapping the second tab turns the home pager to page 1 through the tab's click
            // listener.
            assertEquals(1, pager.getCurrentItem());
        }
    }

    @Test
    public void withoutSplashAdsTheBannerLoadsBannerListType1() {
        try (ActivityController<MainActivity> c = startHome(new Intent(app, MainActivity.class))) {
            ViewPager banner = (ViewPager) ((ViewGroup) c.get().findViewById(R.id.cb_main)).getChildAt(0);
            // With no ads extra the banner loads its list from the server, and the wait ends when
            // two pages are there.
            TestUtil.waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        }
    }

    @Test
    public void unreadMarkersFollowTheFirstRowsLastSeen() throws Exception {
        try (ActivityController<MainActivity> c = startHome(new Intent(app, MainActivity.class))) {
            MainActivity a = c.get();
            View purchaseUnread = a.findViewById(R.id.tv_home_purchase_unread);
            View subscriptionUnread = a.findViewById(R.id.tv_home_subscription_unread);
            // the purchase tab is on screen, the subscription tab has not been seen yet
            assertEquals(View.GONE, purchaseUnread.getVisibility());
            assertEquals(View.VISIBLE, subscriptionUnread.getVisibility());
            // The purchase tab is shown at start, so its first row's id, 4, is stored as read.
            assertEquals("4", sp.getString("home_purchase_read_id", ""));

            ((ViewGroup) a.findViewById(R.id.pst_homepage)).getChildAt(1).performClick();
            // Drains the looper so the page change reaches the subscription marker.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, subscriptionUnread.getVisibility());

            // a new purchase request while the subscription tab is on screen
            Map<String, String> need = new HashMap<>();
            need.put("x-auth-token", "kzjtoken102000000000000000000000");
            need.put("needs_title", "求购西班牙里奥哈");
            need.put("need_num", "30");
            // A need posted with a second token becomes the newest purchase row;
            // refreshList("all") reloads, and because the purchase tab is off screen its marker
            // comes back.
            RetrofitUtil.postDataWithField("addNeed", need);
            home(a).refreshList("all");
            TestUtil.waitFor("the purchase marker", () -> purchaseUnread.getVisibility() == View.VISIBLE);
            // The subscription marker stays hidden because that tab is on screen.
            assertEquals(View.GONE, subscriptionUnread.getVisibility());
        }
        // seen rows stay seen on the next start
        try (ActivityController<MainActivity> c = startHome(new Intent(app, MainActivity.class))) {
            // The second start reads the same preferences, where the read ids were kept.
            assertEquals(View.GONE, c.get().findViewById(R.id.tv_home_subscription_unread).getVisibility());
        }
    }

    @Test
    public void pullToRefreshIsOnlyAtTheTopAndStopsWhenTheListIsBack() {
        try (ActivityController<MainActivity> c = startHome(new Intent(app, MainActivity.class))) {
            MainActivity a = c.get();
            View swipe = a.findViewById(R.id.swipe_mainWebview);
            NestedScrollView page = a.findViewById(R.id.sv_homepage);
            // Any scroll away from the top disables pull to refresh; back at 0 it is enabled
            // again.
            page.scrollTo(0, 100);
            assertFalse(swipe.isEnabled());
            page.scrollTo(0, 0);
            assertTrue(swipe.isEnabled());

            boolean[] done = new boolean[1];
            home(a).refreshList("one");
            // The success callback is set right after refreshList, and the wait relies on its
            // being called when the reloaded list arrives.
            home(a).setOnListViewRefreshSuccess(() -> done[0] = true);
            TestUtil.waitFor("the refreshed list", () -> done[0]);
        }
    }
}
