/*
 * Opens the home tab with HomeFragmentTest.startHome, then checks the purchase list's rows and the
 * page a row opens. It also checks paging by scrolling to the end: a failed page is fetched again
 * on the next scroll, and a page shorter than 10 ends paging with a toast. The last test binds
 * PurchaseAdapter rows directly under a fixed time zone and checks that rebinding a used row gives
 * the same views as binding a new one.
 */
package com.cyrivex.kzj.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.kzj.Adapters.PurchaseAdapter;
import com.cyrivex.kzj.Beans.PurchaseBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.activity.MainActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;



/**
 * The purchase list on the home tab (searchNeedList in pages of 10); with paging.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestUtil.afterConsent();
    }

    @Test
    public void listsTheNeedsAndOpensOne() {
        try (ActivityController<MainActivity> c = HomeFragmentTest.startHome(new Intent(app, MainActivity.class))) {
            MainActivity a = c.get();
            RecyclerView list = a.findViewById(R.id.rv_list_purchase);
            assertEquals(4, list.getAdapter().getItemCount());
            list.getChildAt(0).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(SchemeActivity.class.getName(), next.getComponent().getClassName());
            // The share title is URI-encoded into the query; only the part up to the following '&'
            // is fixed.
            assertTrue(next.getDataString().startsWith("app.shop.example/mobile/xuDetail?needid=4&share_title=" + Uri.encode("求购意大利普罗塞克起泡酒") + "&"));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
        // 4 seed needs and 7 more: a full first page, then a page of one
        for (int i = 0; i < 7; i++) {
            Map<String, String> need = new HashMap<>();
            need.put("x-auth-token", "kzjtoken102000000000000000000000");
            need.put("needs_title", "求购干红 " + i);
            need.put("need_num", "10");
            // Posted before MainActivity starts, so the first page request already includes them.
            RetrofitUtil.postDataWithField("addNeed", need);
        }
        try (ActivityController<MainActivity> c = HomeFragmentTest.startHome(new Intent(app, MainActivity.class))) {
            RecyclerView list = c.get().findViewById(R.id.rv_list_purchase);
            // The first page holds at most 10 rows.
            assertEquals(10, list.getAdapter().getItemCount());
            // page 2 answered by a page that is not JSON: the next scroll asks for it again
            HttpServer server = TestUtil.servePage("/mobile/interface/searchNeedList");
            try {
                // A large scroll reaches the end of the list and triggers the page 2 request.
                list.scrollBy(0, 100000);
                // Lets the failing request finish before the replacement is removed.
                TestUtil.settle();
            } finally {
                server.removeContext("/mobile/interface/searchNeedList");
            }
            // A small scroll up and then to the end again triggers a fresh load at the end.
            list.scrollBy(0, -100);
            list.scrollBy(0, 100000);
            // The loading toast shows that page 2 is being asked for again.
            assertEquals("加载更多,请稍后...", ShadowToast.getTextOfLatestToast());
            TestUtil.waitFor("page 2", () -> list.getAdapter().getItemCount() == 11);

            // Drains posted work so the new row is laid out before the final scroll.
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollBy(0, 100000);
            // Page two had one row, fewer than 10, so the next scroll to the end reports no more
            // data and the count stays 11.
            assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
            assertEquals(11, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aRecycledRowShowsWhatAFreshRowShows() {
        // a zone whose next midnight is 12:05:30 away, so the countdown slots are known
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L, left = (12 * 3600 + 5 * 60 + 30) * 1000L;
        TimeZone zone = TimeZone.getDefault();
        // An offset of -((now + left) mod day) puts local midnight exactly at now + left; e.g. if
        // that remainder were 10,000,000 ms, the offset is -10,000,000 and local time there reads
        // 00:00.
        TimeZone.setDefault(new SimpleTimeZone((int) -((now + left) % day), "test"));
        try {
            // Created after setDefault, so the formatter uses the test zone and the first end date
            // is the day whose midnight is now + left.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            // under a day with a city; ten days with a description; expired
            PurchaseBean bean = new Gson().fromJson("{\"result\":{\"results\":[{\"city\":\"上海\",\"end_time\":\""
                    + date.format(new Date(now + left)) + "\"},{\"needs_detail\":\"整箱\",\"end_time\":\""
                    + date.format(new Date(now + left + 10 * day)) + "\"},{\"end_time\":\"2000-01-01\"}]}}", PurchaseBean.class);
            // A raw Adapter lets the test bind plain ViewHolders without naming PurchaseAdapter's
            // holder type.
            RecyclerView.Adapter adapter = new PurchaseAdapter(app, bean.getResult().getResults());
            FrameLayout parent = new FrameLayout(app);
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
            // The reused row starts from row 0's state (city shown, under a day left), so anything
            // a later bind fails to reset shows up in the comparison.
            adapter.onBindViewHolder(row, 0);
            for (int i = 1; i < 3; i++) {
                RecyclerView.ViewHolder fresh = adapter.onCreateViewHolder(parent, 0);
                adapter.onBindViewHolder(fresh, i);
                // Binding item i into the used row must undo what earlier binds set; texts
                // compares the whole view tree.
                adapter.onBindViewHolder(row, i);
                assertEquals(texts(fresh.itemView), texts(row.itemView));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Each view's visibility, with a shown text view's text. */
    private static String texts(View v) {
        // Each view adds its visibility code and, if it is a visible TextView, its text, then '|',
        // so hidden views count too; a visible TextView "abc" gives "0abc|".
        String s = v.getVisibility() + (v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "") + "|";
        // Children follow depth first, so both trees are compared in the same order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }
}
