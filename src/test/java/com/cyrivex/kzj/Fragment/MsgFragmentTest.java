/*
 * Logs in by token, starts MainActivity and switches to the message tab. It then checks the thread
 * list against the server, posts a reply through RetrofitUtil and calls the SwipeRefreshLayout
 * listener to see the list reload. The second test drives MsgFragment's fragment-stack helpers and
 * its two-decimal rounding under a default locale that writes decimals with a comma.
 */
package com.cyrivex.kzj.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.activity.MainActivity;
import com.cyrivex.kzj.activity.MsgDetailsActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;


/**
 * The message tab of the main screen for seed member 101, whose one thread is with 李先生
 * (102).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putString("x-auth-token", "kzjtoken101000000000000000000000").commit();
    }

    @Test
    public void listsThreadsRefreshesAndOpensThreadAndReport() throws Exception {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            RecyclerView list = a.findViewById(R.id.rlv_circle_list);
            // the message tab shows the fragment, which loaded its list when the screen started
            ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(2).performClick();
            // Exactly one thread row is expected for this account.
            TestUtil.waitFor("the thread list", () -> list.getChildCount() == 1);
            // getMemberId stored 101, so the row names the other party
            assertEquals("101", SpUtil.getMemberId(a));
            View row = list.getChildAt(0);
            assertEquals("李先生", text(row, R.id.name));
            assertEquals("有的,6瓶起订。", text(row, R.id.msg));
            assertEquals("2025-06-01 10:05:00", text(row, R.id.time));

            // 102 answers; a pull reloads the list
            Map<String, String> fields = new HashMap<>();
            fields.put("id", "1");
            fields.put("member_id", "102");
            fields.put("content", "明天来看货");
            // Sent as member 102 on thread 1, so it becomes that thread's latest message.
            RetrofitUtil.postDataWithField("sendMessage", fields);
            SwipeRefreshLayout refresh = a.findViewById(R.id.smart_refresh_ly);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            // The wait ends when the fragment clears the refreshing flag after its reload.
            TestUtil.waitFor("the refreshed list", () -> !refresh.isRefreshing());
            assertEquals("明天来看货", text(list.getChildAt(0), R.id.msg));

            // The row click passes the thread id and the other party's name as extras.
            list.getChildAt(0).performClick();
            Intent thread = shadowOf(a).getNextStartedActivity();
            assertEquals(MsgDetailsActivity.class.getName(), thread.getComponent().getClassName());
            assertEquals("1", thread.getStringExtra("id"));
            assertEquals("李先生", thread.getStringExtra("name"));

            // The report button opens its page through SchemeActivity.
            a.findViewById(R.id.my_tv_jb).performClick();
            Intent report = shadowOf(a).getNextStartedActivity();
            assertEquals(SchemeActivity.class.getName(), report.getComponent().getClassName());
            assertEquals("app.store.example/mobile/report", report.getDataString());
        }
    }

    @Test
    public void finishFragmentPopsWhatStartFragmentAddedAndDoubleTwoReadsAnyLocale() {
        // Saved so the finally block restores the default locale even if an assertion fails.
        Locale locale = Locale.getDefault();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MsgFragment msg = (MsgFragment) c.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof MsgFragment).findFirst().get();
            Fragment first = new Fragment();
            Fragment second = new Fragment();
            // Only the first call passes "first", the name that finishFragment("first") uses
            // below; both fragments go into the same container.
            msg.startFragment(first, R.id.rong_conversationlist, null, "first", null, false, true);
            msg.startFragment(second, R.id.rong_conversationlist, null, null, null, false, true);
            // finishFragment without a name removes only the most recently started fragment.
            msg.finishFragment();
            assertFalse(second.isAdded());
            assertTrue(first.isAdded());
            msg.finishFragment("first");
            assertFalse(first.isAdded());

            // The German locale formats decimals with a comma; doubleTwo is still expected to
            // return 3.14.
            Locale.setDefault(Locale.GERMANY);
            // A delta of 0 demands an exact match.
            assertEquals(3.14, msg.doubleTwo(3.14159), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Text of the view with the given id inside one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
