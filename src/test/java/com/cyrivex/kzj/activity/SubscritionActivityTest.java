/*
 * Tests the subscription centre for seed member 101, who is logged in before each activity is
 * built. The tests cover its lists of followed labels, hot origins and hot tags, normal mode where
 * a tap opens a label's list, and edit mode where a label can be deleted and a hot tag is followed
 * instead of opened. The recursive label() helper finds a cell by its text, and background() tells
 * the marked drawable from the unmarked one. Follow and unfollow actions are counted through
 * MessageEvents collected from the default EventBus while the test instance is registered.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/**
 * The subscription centre of seed member 101, who follows the origin "法国" and the tag "干红"
 * (hot origins 法国 意大利 智利 西班牙, hot tags 干红 起泡酒 拉菲 整箱).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscritionActivityTest {
    /**
     * Collects the messages of MessageEvents posted during one test; a fresh instance per test
     * keeps it empty at the start.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        // The token must be stored before each test builds the activity, because the lists are
        // fetched for the logged-in member.
        SubscriptionListActivityTest.login(SubscriptionListActivityTest.TOKEN_101);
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
    public void showsTheLabelsAndATapOpensTheLabelList() {
        try (ActivityController<SubscritionActivity> c = Robolectric.buildActivity(SubscritionActivity.class).setup()) {
            SubscritionActivity a = c.get();
            RecyclerView mine = a.findViewById(R.id.rv_scription_mine);
            RecyclerView origins = a.findViewById(R.id.rv_scription_hotorigin);
            RecyclerView tags = a.findViewById(R.id.rv_scription_hottag);
            // Member 101 follows two labels, and each hot list has four entries; the wait ends
            // when all of these are laid out, and the list for adding labels then shows a single
            // cell.
            TestUtil.waitFor("the three lists", () -> mine.getChildCount() == 2 && origins.getChildCount() == 4 && tags.getChildCount() == 4);
            assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_scription_addtag)).getChildCount());
            // followed hot labels are marked
            assertEquals(R.drawable.bg_tv_subscription_red, background(label(origins, "法国")));
            assertEquals(R.drawable.bg_tv_subscription_white, background(label(origins, "智利")));

            label(origins, "智利").performClick();
            // 智利 is not followed, so its list opens with type "origin" and subscribe "0"; the
            // followed 干红 from the member's own list opens as a "label" with "1".
            assertList(shadowOf(a).getNextStartedActivity(), "智利", "origin", "0");
            label(mine, "干红").performClick();
            assertList(shadowOf(a).getNextStartedActivity(), "干红", "label", "1");
        }
    }

    @Test
    public void editModeDeletesALabelAndTapsFollowHotOnes() {
        try (ActivityController<SubscritionActivity> c = Robolectric.buildActivity(SubscritionActivity.class).setup()) {
            SubscritionActivity a = c.get();
            RecyclerView mine = a.findViewById(R.id.rv_scription_mine);
            RecyclerView tags = a.findViewById(R.id.rv_scription_hottag);
            TestUtil.waitFor("my labels", () -> mine.getChildCount() == 2 && tags.getChildCount() == 4);

            // Tapping the edit toggle switches its text to "完成" and shows a delete badge on each
            // of the member's labels.
            a.findViewById(R.id.tv_subscription_edit).performClick();
            assertEquals("完成", ((TextView) a.findViewById(R.id.tv_subscription_edit)).getText().toString());
            TestUtil.waitFor("the delete badges", () -> mine.getChildCount() == 2);
            // The delete badge is found in the same cell as the label, through the label's parent
            // view.
            View delete = ((View) label(mine, "法国").getParent()).findViewById(R.id.btn_item_subscription_delete);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            TestUtil.waitFor("the deleted label gone", () -> mine.getChildCount() == 1);
            assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());
            // Deleting a label unfollows it: one row fewer, a toast, and a MessageEvent whose
            // message is 1.
            assertEquals(1, (int) events.get(0));
            assertEquals(null, label(mine, "法国"));

            // in edit mode a hot tag is followed, not opened
            label(tags, "起泡酒").performClick();
            TestUtil.waitFor("the followed tag", () -> mine.getChildCount() == 2 && label(mine, "起泡酒") != null);
            // No activity is started in edit mode, and the follow adds a second event, which makes
            // two in total.
            assertEquals(null, shadowOf(a).getNextStartedActivity());
            assertEquals(2, events.size());
        }
    }

    /**
     * Checks that the intent opens SubscriptionListActivity with the given name, type and
     * subscribe string extras.
     */
    private static void assertList(Intent intent, String name, String type, String subscribe) {
        assertEquals(SubscriptionListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("name"));
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(subscribe, intent.getStringExtra("subscribe"));
    }

    /**
     * Returns the resource id that the view's current background was created from, read through
     * its Robolectric shadow.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The tag cell's label showing the text, or null. */
    private static TextView label(View root, String text) {
        // Searches depth first: the root itself is checked first, then its children in order, and
        // the first TextView whose text matches wins; contentEquals compares the text by content.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = label(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
