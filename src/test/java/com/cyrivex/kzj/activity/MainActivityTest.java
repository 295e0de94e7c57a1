/*
 * Drives MainActivity's four bottom tabs, the publish menu and its login gate, the light hints
 * that advance across launches, the offline error frame and reload, the double-back exit, and the
 * reload flags and results that reach the pages. Tabs are the children of the indicator group.
 * Each click swaps the visible containers and loads a URL into that tab's MyWebView, which is read
 * back through Robolectric's WebView shadow. State carried between steps lives in the SP
 * preferences file (login token, IM token, reload flags), so tests write it before or during a
 * launch to steer the activity.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivex.kzj.MyWebView;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.util.TokenManger;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/**
 * The main screen's tabs, publish menu and hints, offline frame and reload,
 * back to exit and results to pages; with the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The login token the backend links to user 101; MainActivityConnectTest expects
     * rong-token-101 to be issued for it.
     */
    static final String TOKEN_101 = "kzjtoken101000000000000000000000";
    /**
     * Compared with getDataString, so it must match the started intent's data exactly, with no
     * scheme prefix.
     */
    static final String LOGIN = "app.liquor-trade.example/mobile/login?closeAfterFinished=1";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("SP", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void tabsSwitchPagesTitlesAndBars() {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            // Registration happens during setup, and unregistration on destroy is checked at the
            // end of this test.
            assertTrue(EventBus.getDefault().isRegistered(a));
            ViewGroup indicator = a.findViewById(R.id.indicator);
            TextView title = a.findViewById(R.id.act_title);
            MyWebView gong = a.findViewById(R.id.gongWebview);
            MyWebView user = a.findViewById(R.id.userWebview);

            // Tab 1 shows the supply page: its swipe container appears, the home container goes
            // INVISIBLE, the list URL loads, and the status bar switches to topbarwhite with the
            // top line shown.
            indicator.getChildAt(1).performClick();
            assertEquals("货 源", title.getText().toString());
            assertEquals(View.VISIBLE, a.findViewById(R.id.swipe_gongWebview).getVisibility());
            assertEquals(View.INVISIBLE, a.findViewById(R.id.fragment_main_container).getVisibility());
            assertEquals("https://app.liquor-trade.example/mobile/gongList", shadowOf(gong).getLastLoadedUrl());
            assertEquals(a.getResources().getColor(R.color.topbarwhite), a.getWindow().getStatusBarColor());
            assertEquals(View.VISIBLE, a.findViewById(R.id.main_top_line).getVisibility());
            assertTrue(indicator.getChildAt(1).isSelected());

            // Tab 2 shows the message list, and the tab 1 swipe container becomes GONE rather than
            // INVISIBLE.
            indicator.getChildAt(2).performClick();
            assertEquals("消 息", title.getText().toString());
            assertEquals(View.VISIBLE, a.findViewById(R.id.swipe_xuWebview).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.rong_conversationlist).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.swipe_gongWebview).getVisibility());

            indicator.getChildAt(3).performClick();
            assertEquals("我的中心", title.getText().toString());
            assertEquals("https://app.liquor-trade.example/mobile/userinfo", shadowOf(user).getLastLoadedUrl());
            assertEquals(View.INVISIBLE, a.findViewById(R.id.rong_conversationlist).getVisibility());
            // pull to refresh reloads the tab's page and stops the spinner after 2 seconds
            user.loadUrl("https://app.liquor-trade.example/mobile/myNeeds");
            // Loading another page first makes the refresh observable: onRefresh must load the
            // tab's own root URL, not reload whatever page is current.
            SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_userWebview);
            // SwipeRefreshLayout exposes no getter for its listener, so the private mListener
            // field is read and invoked directly, as a pull gesture would.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            assertEquals("https://app.liquor-trade.example/mobile/userinfo", shadowOf(user).getLastLoadedUrl());
            // The spinner is stopped by a delayed main-looper task; idling two seconds of looper
            // time runs it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(swipe.isRefreshing());

            // Tab 0 restores home: an empty title, the logo shown, and maincolor on both the
            // status bar and the top bar; selection moves so tab 3 is no longer selected.
            indicator.getChildAt(0).performClick();
            assertEquals("", title.getText().toString());
            assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_main_container).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.ico_appname).getVisibility());
            int main = a.getResources().getColor(R.color.maincolor);
            assertEquals(main, a.getWindow().getStatusBarColor());
            assertEquals(main, ((ColorDrawable) a.findViewById(R.id.main_act_topbar).getBackground()).getColor());
            assertTrue(indicator.getChildAt(0).isSelected() && !indicator.getChildAt(3).isSelected());

            // Destroy is called explicitly so unregistration can be asserted while the activity is
            // still in hand.
            c.destroy();
            assertFalse(EventBus.getDefault().isRegistered(a));
        }
    }

    @Test
    public void publishMenuOpensLoginWithoutATokenAndTheFormsWithOne() {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            // no login token: 求购, the supply hint's go button and later 供应 all open the login page
            assertEquals(LOGIN, publish(a, R.id.btn_pub_purchase).getDataString());
            // Without a login token, purchase goes straight to login, while supply starts nothing
            // and shows a hint dialog instead.
            assertNull(publish(a, R.id.btn_pub_supply));
            Dialog hint = ShadowDialog.getLatestDialog();
            // The hint's go button opens login but leaves the hint showing; only cancel dismisses
            // it.
            hint.findViewById(R.id.btn_go).performClick();
            assertEquals(LOGIN, shadowOf(a).getNextStartedActivity().getDataString());
            assertTrue(hint.isShowing());
            hint.findViewById(R.id.btn_cancel).performClick();
            assertFalse(hint.isShowing());
            // Once the hint has been dismissed, supply opens login directly.
            assertEquals(LOGIN, publish(a, R.id.btn_pub_supply).getDataString());

            // The token is read at click time, so writing it mid-test switches both entries to
            // their forms without a relaunch.
            sp.edit().putString("x-auth-token", TOKEN_101).commit();
            assertEquals(PublishPurchaseActivity.class.getName(), publish(a, R.id.btn_pub_purchase).getComponent().getClassName());
            assertEquals(PublishSupplyActivity.class.getName(), publish(a, R.id.btn_pub_supply).getComponent().getClassName());
            // Cancel closes the menu and starts nothing.
            assertNull(publish(a, R.id.btn_menu_cancel));
        }
    }

    @Test
    public void theLightShowsTheFirstHintThenTheSecondOnTheNextLaunch() {
        sp.edit().putString("x-auth-token", TOKEN_101).commit();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            View light = a.findViewById(R.id.iv_main_light);
            // Tapping the light hides it and opens the first hint, whose go button dismisses the
            // hint and opens the purchase form.
            light.performClick();
            assertEquals(View.GONE, light.getVisibility());
            Dialog first = ShadowDialog.getLatestDialog();
            first.findViewById(R.id.btn_go).performClick();
            assertFalse(first.isShowing());
            assertEquals(PublishPurchaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            View light = a.findViewById(R.id.iv_main_light);
            // On the next launch the light shows again, now with the second hint, which leads to
            // SubscritionActivity; the hint stage therefore persists across launches.
            assertEquals(View.VISIBLE, light.getVisibility());
            light.performClick();
            assertEquals(View.GONE, light.getVisibility());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
            assertEquals(SubscritionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // the launch after: a tap only hides the light
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            // The latest dialog is captured before the tap, so equality afterwards proves the tap
            // opened no new hint.
            Dialog second = ShadowDialog.getLatestDialog();
            View light = c.get().findViewById(R.id.iv_main_light);
            light.performClick();
            assertEquals(View.GONE, light.getVisibility());
            assertEquals(second, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void offlineShowsTheErrorFrameAndReloadReconnects() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept to restore later; a null active network makes the device
        // look offline at launch.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A stored IM token lets the activity connect once the network returns.
        sp.edit().putString("x-auth-token", TOKEN_101).putString("rong-token", "rong-token-101").commit();
        List<ConnectionStatus> im = new ArrayList<>();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            // The listener is set after setup, so only a connection made by the reload is
            // recorded.
            RongIM.setConnectionStatusListener(im::add);
            View error = a.findViewById(R.id.frame_error);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
            RecyclerView supply = a.findViewById(R.id.rv_main_supply);
            RecyclerView purchase = a.findViewById(R.id.rv_list_purchase);
            RecyclerView subscription = a.findViewById(R.id.rv_subscription_subscript);
            // The home lists get adapters even while offline, asynchronously; the first supply
            // adapter is kept so a reload can be detected by reference.
            TestUtil.waitFor("the home lists", () -> supply.getAdapter() != null && purchase.getAdapter() != null
                    && subscription.getAdapter() != null);
            RecyclerView.Adapter<?> before = supply.getAdapter();

            // still offline: the frame stays
            a.findViewById(R.id.btn_reload_page).performClick();
            // While still offline, reload keeps the frame visible and the home container
            // INVISIBLE.
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(View.INVISIBLE, a.findViewById(R.id.fragment_main_container).getVisibility());

            shadowOf(cm).setActiveNetworkInfo(online);
            // Back online, reload hides the frame with GONE, shows home, reconnects IM and
            // replaces the supply adapter.
            a.findViewById(R.id.btn_reload_page).performClick();
            assertEquals(View.GONE, error.getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_main_container).getVisibility());
            TestUtil.waitFor("IM connected and the list reloaded",
                    () -> im.contains(ConnectionStatus.CONNECTED) && supply.getAdapter() != before);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            // The first press consumes the key, shows the prompt and opens the exit window.
            assertTrue(back(a));
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            // The 2100 ms sleep outlasts the two-second window, so the next press counts as a
            // first press again.
            Thread.sleep(2100); // MainActivity reads the wall clock
            // Clearing toasts ensures the next assertion cannot be satisfied by the earlier
            // prompt.
            ShadowToast.reset();
            back(a);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            // A press inside the window finishes the activity.
            back(a);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void reloadFlagsAndResultsReachTheCurrentPage() {
        new TokenManger(app).setToken(TOKEN_101); // a login marks every page for reloading
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            ViewGroup indicator = a.findViewById(R.id.indicator);
            MyWebView gong = a.findViewById(R.id.gongWebview);
            indicator.getChildAt(1).performClick();
            assertEquals("https://app.liquor-trade.example/mobile/gongList", shadowOf(gong).getLastLoadedUrl());
            // the flag is read once the tab has a page: switching back reloads the list once
            String detail = "https://app.liquor-trade.example/mobile/xuDetail?id=1";
            // The detail page stands in front of the list, so loading the list again proves the
            // flag was honoured.
            gong.loadUrl(detail);
            switchTo(indicator, 1);
            assertEquals("https://app.liquor-trade.example/mobile/gongList", shadowOf(gong).getLastLoadedUrl());
            // Switching clears only this page's flag; the user page's flag stays "1" until that
            // tab is shown.
            assertNull(sp.getString("gongWebview_need_reload", null));
            assertEquals("1", sp.getString("userWebview_need_reload", null));
            gong.loadUrl(detail);
            switchTo(indicator, 1);
            // With the flag consumed, returning to the tab keeps the current page.
            assertEquals(detail, shadowOf(gong).getLastLoadedUrl());
            // The WebView's own flag also forces a reload, and that reload sends the login token
            // as an x-auth-token header.
            gong.setNeedReload(true);
            switchTo(indicator, 1);
            assertEquals("https://app.liquor-trade.example/mobile/gongList", shadowOf(gong).getLastLoadedUrl());
            assertEquals(TOKEN_101, shadowOf(gong).getLastAdditionalHttpHeaders().get("x-auth-token"));
            // needReload reads and clears the flag: true the first time for mainWebview, false
            // straight after.
            assertTrue(a.needReload("mainWebview"));
            assertFalse(a.needReload("mainWebview"));

            // back from another screen: the page reloads once when parent_need_reload is "1"
            c.pause().stop().restart().start().resume();
            // A full pause-to-resume cycle models returning from another screen; without the
            // parent flag, nothing is cleared.
            assertFalse(shadowOf(gong).wasClearViewCalled());
            sp.edit().putString("parent_need_reload", "1").commit();
            // With parent_need_reload set to "1", resume clears the view and removes the flag, so
            // the following return will not clear it again.
            c.pause().stop().restart().start().resume();
            assertTrue(shadowOf(gong).wasClearViewCalled());
            assertNull(sp.getString("parent_need_reload", null));

            // a selection result goes to the page's JavaScript callback
            Intent data = new Intent().putExtra("jsonParam", "{\"callback\":\"onSelected\",\"param\":{\"id\":\"7\"}}");
            // A cancelled result with request code 2 is ignored, and the page keeps its URL.
            a.onActivityResult(2, Activity.RESULT_CANCELED, data);
            assertEquals("https://app.liquor-trade.example/mobile/gongList", shadowOf(gong).getLastLoadedUrl());
            // An OK result calls the named callback with param serialised as JSON in single
            // quotes: onSelected with {"id":"7"} becomes javascript:onSelected('{"id":"7"}').
            a.onActivityResult(2, Activity.RESULT_OK, data);
            assertEquals("javascript:onSelected('{\"id\":\"7\"}')", shadowOf(gong).getLastLoadedUrl());
        }
    }

    /** Taps the publish button and the menu entry; returns the screen started, if any. */
    private static Intent publish(MainActivity a, int entry) {
        // Each call reopens the menu from btn_pub, so the latest dialog is always a fresh menu,
        // and that menu must close after any entry.
        a.findViewById(R.id.btn_pub).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(entry).performClick();
        assertFalse(menu.isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    private static void switchTo(ViewGroup indicator, int tab) {
        // Going through tab 0 makes every call a genuine switch into the tab, which is when its
        // reload checks run.
        indicator.getChildAt(0).performClick();
        indicator.getChildAt(tab).performClick();
    }

    private static boolean back(MainActivity a) {
        // Calls onKeyDown directly and returns whether the activity consumed the key.
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
