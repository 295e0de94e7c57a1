/*
 * Drives the home tab's subscription list inside MainActivity, started through
 * HomeFragmentTest.startHome after an auth token has been written to the "SP" preferences so that
 * the fragment loads as that member. The tests post MessageEvent 1 (reload) and MessageEvent 2
 * (logged out) on the default EventBus. They then read the RecyclerView's adapter count and the
 * visibility of the list, the not-subscribed panel and the no-result panel. Answers come back from
 * BackendServer on other threads, so results are awaited with TestUtil.waitFor or TestUtil.settle;
 * idling the main looper alone is not enough. One test stops and restarts the server to make loads
 * fail.
 */
package com.cyrivex.kzj.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.activity.MainActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.activity.SubscritionActivity;
import com.cyrivex.kzj.util.MessageEvent;
import com.cyrivex.kzj.util.RetrofitUtil;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


/**
 * 我的订阅 on the home tab (need/searchSubscribeNeedList); with its three panels, the go
 * button and MessageEvent 1 and 2.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {
    /**
     * Member 102's token: it is the logged-in token in the panels test, and it posts the extra
     * needs in the load-more test.
     */
    private static final String TOKEN_102 = "kzjtoken102000000000000000000000";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file that each test writes x-auth-token into before the home screen
     * starts.
     */
    private final SharedPreferences sp = app.getSharedPreferences("SP", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestUtil.afterConsent();
    }

    @Test
    public void listsTheFollowedNeedsClearsOnLogoutAndReloadsOnLogin() {
        // member 103 follows 意大利, which need 4 matches
        sp.edit().putString("x-auth-token", "kzjtoken103000000000000000000000").commit();
        // commit() writes synchronously, so the token is already stored when the fragment makes
        // its first load.
        try (ActivityController<MainActivity> c = HomeFragmentTest.startHome(new Intent(app, MainActivity.class))) {
            MainActivity a = c.get();
            RecyclerView list = a.findViewById(R.id.rv_subscription_subscript);
            View notSubscribed = a.findViewById(R.id.rl_scription_null);
            assertEquals(View.VISIBLE, list.getVisibility());
            // One followed label that matches one need gives exactly one row.
            assertEquals(1, list.getAdapter().getItemCount());

            // a reload empties the rows it shows and tells the list so
            EventBus.getDefault().post(new MessageEvent(1));
            // The row count drops to zero inside post() itself, before any answer; the
            // pending-update check shows the adapter was notified of the emptying.
            assertEquals(0, list.getAdapter().getItemCount());
            assertTrue(list.hasPendingAdapterUpdates());
            // The reload's answer arrives off the main thread, so the count is polled until the
            // single row is back.
            TestUtil.waitFor("the reload", () -> list.getAdapter().getItemCount() == 1);

            EventBus.getDefault().post(new MessageEvent(2));
            // Idling runs any UI work that event 2 queued before the panels are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, notSubscribed.getVisibility());
            assertEquals(0, list.getAdapter().getItemCount());

            EventBus.getDefault().post(new MessageEvent(1));
            // The list becomes visible only once the reload answers, so visibility is what is
            // awaited.
            TestUtil.waitFor("the reload", () -> list.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, notSubscribed.getVisibility());
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aReloadStartsNoLoadMoreAndTwoInARowShowPageOneOnce() throws Exception {
        // member 103 follows 意大利, which need 4 matches: one short page
        sp.edit().putString("x-auth-token", "kzjtoken103000000000000000000000").commit();
        try (ActivityController<MainActivity> c = HomeFragmentTest.startHome(new Intent(app, MainActivity.class))) {
            RecyclerView list = c.get().findViewById(R.id.rv_subscription_subscript);
            assertEquals(1, list.getAdapter().getItemCount());
            // a follow's answer reloads; its request waits until the emptied list is laid out
            ShadowToast.reset();
            // AsyncTask.execute uses the serial executor, so this held task keeps the reload's
            // request queued behind it until laidOut is counted down.
            CountDownLatch laidOut = new CountDownLatch(1);
            AsyncTask.execute(TestUtil.holdUntil(laidOut, new CountDownLatch(1)));
            EventBus.getDefault().post(new MessageEvent(1));
            // The emptied list is laid out while the request is still held; if an empty layout
            // started a load-more, its toast would show here.
            shadowOf(Looper.getMainLooper()).idle();
            laidOut.countDown();
            TestUtil.settle();
            assertEquals(1, list.getAdapter().getItemCount());
            // The load-more toast is absent, so the reload alone brought the row back.
            assertFalse(ShadowToast.showedToast("加载更多,请稍后..."));

            // two answers close together: the second follow's task queues behind the reload
            CountDownLatch laidOutAgain = new CountDownLatch(1);
            CountDownLatch reloadAsked = new CountDownLatch(1);
            // reloadAsked tells the test that the second held task has started, which means the
            // reload's request has left the queue; secondAnswer keeps that task blocked.
            CountDownLatch secondAnswer = new CountDownLatch(1);
            AsyncTask.execute(TestUtil.holdUntil(laidOutAgain, new CountDownLatch(1)));
            EventBus.getDefault().post(new MessageEvent(1));
            AsyncTask.execute(TestUtil.holdUntil(secondAnswer, reloadAsked));
            shadowOf(Looper.getMainLooper()).idle();
            laidOutAgain.countDown();
            // The 15-second bound turns a hang into a failure instead of a stuck test.
            assertTrue(reloadAsked.await(15, TimeUnit.SECONDS));
            // This second reload is posted while the first reload's request is out and the
            // follow's task is still held.
            EventBus.getDefault().post(new MessageEvent(1));
            secondAnswer.countDown();
            TestUtil.settle();
            // Two settles, one for each reload's answer.
            TestUtil.settle();
            // Still one row: page one was shown once and not appended twice.
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aFailedLoadMoreOrRefreshKeepsTheRowsShown() throws Exception {
        // ten more needs from 意大利, which member 103 follows: pages of 10 and 1
        sp.edit().putString("x-auth-token", "kzjtoken103000000000000000000000").commit();
        // Member 102 posts ten needs from the followed origin; with the need that already matched,
        // that makes 11 needs, which arrive as pages of 10 and 1.
        Map<String, String> need = new HashMap<>();
        need.put("x-auth-token", TOKEN_102);
        need.put("item_origin", "意大利");
        for (int i = 0; i < 10; i++) {
            need.put("needs_title", "求购意大利红酒 " + i);
            RetrofitUtil.postDataWithField("addNeed", need);
        }
        // BackendServer leaves a stopper in the system properties; running it makes every later
        // request fail until start() is called again.
        Runnable stop = (Runnable) System.getProperties().get("backend.BackendServer.stop");
        try (ActivityController<MainActivity> c = HomeFragmentTest.startHome(new Intent(app, MainActivity.class))) {
            RecyclerView list = c.get().findViewById(R.id.rv_subscription_subscript);
            SubscriptionFragment f = (SubscriptionFragment) HomeFragmentTest.home(c.get()).getChildFragmentManager()
                    .getFragments().stream().filter(x -> x instanceof SubscriptionFragment).findFirst().get();
            assertEquals(10, list.getAdapter().getItemCount());
            stop.run();
            // With the server stopped, the load-more fails and the ten rows stay.
            f.loadMoreData();
            TestUtil.settle();
            assertEquals(10, list.getAdapter().getItemCount());
            // the next scroll asks page 2 again
            BackendServer.start();
            // After a restart the same call returns the single row of page 2, so the failed
            // attempt did not advance the page.
            f.loadMoreData();
            TestUtil.settle();
            assertEquals(11, list.getAdapter().getItemCount());

            stop.run();
            // A failed refresh keeps the 11 rows rather than clearing them.
            f.refreshList();
            TestUtil.settle();
            assertEquals(11, list.getAdapter().getItemCount());
        } finally {
            // Restarting in finally leaves the server running for later tests even when an
            // assertion fails.
            BackendServer.start();
        }
    }

    @Test
    public void panelsAndTheGoButtonFollowLoginAndFollows() throws Exception {
        // No token has been written yet, so the fragment starts logged out.
        try (ActivityController<MainActivity> c = HomeFragmentTest.startHome(new Intent(app, MainActivity.class))) {
            MainActivity a = c.get();
            View notSubscribed = a.findViewById(R.id.rl_scription_null);
            View noResult = a.findViewById(R.id.rl_scription_no_result);
            View go = a.findViewById(R.id.btn_subsription_go);
            // not logged in: not subscribed, and the button opens the login page
            assertEquals(View.VISIBLE, notSubscribed.getVisibility());
            go.performClick();
            // getNextStartedActivity removes the intent it returns, so a later check sees only the
            // next start.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(SchemeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("app.company.example/mobile/login?closeAfterFinished=1", next.getDataString());

            // logged in, following a label no need matches
            sp.edit().putString("x-auth-token", TOKEN_102).commit();
            Map<String, String> follow = new HashMap<>();
            follow.put("x-auth-token", TOKEN_102);
            follow.put("word", "西班牙");
            follow.put("type", "origin");
            // The follow is added through need/addFollowLabel before the reload, so the reload
            // finds a label that no need matches.
            RetrofitUtil.postDataWithField("need", "addFollowLabel", follow);
            EventBus.getDefault().post(new MessageEvent(1));
            TestUtil.waitFor("the no-result panel", () -> noResult.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, notSubscribed.getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.rv_subscription_subscript).getVisibility());

            go.performClick();
            // Logged in, the same button opens the subscription screen instead of the login page.
            assertEquals(SubscritionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
