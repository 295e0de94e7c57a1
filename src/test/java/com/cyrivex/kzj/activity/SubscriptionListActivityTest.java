/*
 * Tests the list of needs for one label against seed data, using Robolectric and the app's network
 * helper. The tests cover paging, opening a row's detail, and following or unfollowing the label
 * from the header button. start() builds the activity with name, type and subscribe extras, and
 * login() stores a token in the "SP" preferences, which must happen before start() so the activity
 * sees it. Each test instance registers itself on the default EventBus in setUp and collects every
 * MessageEvent's message, so the tests can count the events that follow and unfollow actions post.
 * tearDown unregisters it so it stops collecting after its test.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.kzj.Adapters.SubscriptionAdapter;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.util.MessageEvent;
import com.cyrivex.kzj.util.RetrofitUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The needs of one label, paged by 10, with the follow button (seed member 101 follows the
 * label "干红", which two seed needs carry in their titles).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionListActivityTest {
    /**
     * The auth token of seed member 101, which SubscritionActivityTest also uses through login().
     */
    static final String TOKEN_101 = "kzjtoken101000000000000000000000";
    /**
     * Collects the message of every MessageEvent posted while this instance is registered; JUnit
     * makes a new instance per test, so it starts empty each time.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        // EventBus.getDefault() is process-wide, so without the unregister in tearDown, instances
        // from earlier tests would still receive and record events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Test
    public void listsTheLabelsNeedsAndARowOpensItsDetail() {
        login(TOKEN_101);
        try (ActivityController<SubscriptionListActivity> c = start("0")) {
            SubscriptionListActivity a = c.get();
            RecyclerView list = a.findViewById(R.id.rv_scription_list);
            // The wait ends once the adapter is set and both seed needs whose titles carry the
            // label have been laid out as rows.
            TestUtil.waitFor("the label's needs", () -> list.getAdapter() != null && list.getChildCount() == 2);
            assertEquals("干红", ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString());
            // the server says 101 follows the label, whatever the extra said
            assertEquals(R.drawable.btn_subscription_attention_cancel_black, background(a));
            assertEquals("采购智利干红 整箱", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_subscription_title)).getText().toString());

            list.getChildAt(0).performClick();
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals(SchemeActivity.class.getName(), detail.getComponent().getClassName());
            // A row opens SchemeActivity with a scheme-less detail address whose share_title is
            // the need's URI-encoded title; only the start of the data is checked.
            assertTrue(detail.getDataString().startsWith("app.market-portal.example/mobile/xuDetail?needid=3&share_title=" + Uri.encode("采购智利干红 整箱") + "&"));
        }
    }

    @Test
    public void followWithoutATokenOpensLoginAndSendsNothing() {
        // No login here, so the preferences hold no token.
        try (ActivityController<SubscriptionListActivity> c = start("0")) {
            SubscriptionListActivity a = c.get();
            TestUtil.waitFor("the label's needs", () -> ((RecyclerView) a.findViewById(R.id.rv_scription_list)).getAdapter() != null);
            a.findViewById(R.id.btn_head_save).performClick();
            Intent login = shadowOf(a).getNextStartedActivity();
            assertEquals(SchemeActivity.class.getName(), login.getComponent().getClassName());
            // Without a token, the follow button opens the login page in SchemeActivity and sends
            // no request.
            assertEquals("app.example/mobile/login?closeAfterFinished=1", login.getDataString());
            // The condition is already true, so the wait returns at once; afterwards the button
            // must still show the follow drawable and no event may have been posted.
            TestUtil.waitFor("nothing", () -> true);
            assertEquals(R.drawable.btn_subscription_attention_add_black, background(a));
            assertEquals(new ArrayList<Integer>(), events);
        }
    }

    @Test
    public void unfollowThenFollowFlipTheButtonAndPostMessageEvent1() {
        login(TOKEN_101);
        // The extra says "1" and member 101 does follow the label, so the first click unfollows
        // and the second follows again; each reply flips the button, shows a toast and posts one
        // MessageEvent.
        try (ActivityController<SubscriptionListActivity> c = start("1")) {
            SubscriptionListActivity a = c.get();
            TestUtil.waitFor("the label's needs", () -> ((RecyclerView) a.findViewById(R.id.rv_scription_list)).getAdapter() != null);

            a.findViewById(R.id.btn_head_save).performClick();
            TestUtil.waitFor("the unfollow", () -> events.size() == 1);
            assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.btn_subscription_attention_add_black, background(a));

            a.findViewById(R.id.btn_head_save).performClick();
            TestUtil.waitFor("the follow", () -> events.size() == 2);
            assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.btn_subscription_attention_cancel_black, background(a));
            // Only the second event's message is checked: the follow posts 1.
            assertEquals(1, (int) events.get(1));
        }
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheTotalIsReached() throws Exception {
        login(TOKEN_101);
        for (int i = 0; i < 10; i++) {
            Map<String, String> need = new HashMap<>();
            need.put("x-auth-token", TOKEN_101);
            need.put("needs_title", "收购干红 " + i);
            need.put("need_num", "6");
            RetrofitUtil.postDataWithField("addNeed", need);
        }
        try (ActivityController<SubscriptionListActivity> c = start("1")) {
            RecyclerView list = c.get().findViewById(R.id.rv_scription_list);
            TestUtil.waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

            list.scrollBy(0, 100000);
            TestUtil.waitFor("page 2", () -> list.getAdapter().getItemCount() == 12);

            // Clearing the toasts makes the next check see only the toast from this scroll.
            ShadowToast.reset();
            // The list is already at its end, so it moves away first to make the next scroll to
            // the bottom actually scroll; once the total is reached that scroll only toasts
            // "无更多数据" and loads nothing more.
            list.scrollBy(0, -100);
            list.scrollBy(0, 100000);
            assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
            assertEquals(12, list.getAdapter().getItemCount());

            // a row that showed need 3 (广州) and is bound again to a need without a city shows none
            SubscriptionAdapter adapter = (SubscriptionAdapter) list.getAdapter();
            SubscriptionAdapter.VH row = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(row, 10);
            adapter.onBindViewHolder(row, 0);
            // The city text must be reset to empty rather than keep the text from the earlier
            // binding.
            assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_item_subscription_city)).getText().toString());
        }
    }

    /**
     * commit() writes synchronously, so the token is stored before the activity or a request reads
     * the "SP" preferences.
     */
    static void login(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putString("x-auth-token", token).commit();
    }

    /**
     * The subscribe extra is a string, "0" or "1", used as the activity's starting follow state;
     * the server's answer can override it, as the first test shows.
     */
    private static ActivityController<SubscriptionListActivity> start(String subscribe) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SubscriptionListActivity.class)
                .putExtra("name", "干红").putExtra("type", "label").putExtra("subscribe", subscribe);
        return Robolectric.buildActivity(SubscriptionListActivity.class, intent).setup();
    }

    /**
     * Reads the resource id that the header button's current background was inflated from, which
     * is how the tests tell the "add" drawable from the "cancel" one.
     */
    private static int background(SubscriptionListActivity a) {
        return shadowOf(((Button) a.findViewById(R.id.btn_head_save)).getBackground()).getCreatedFromResId();
    }
}
