package com.cyrivex.kzj.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.activity.MainActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.RetrofitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;


/**
 * Job 12: the purchase list on the home tab (searchNeedList in pages of 10); with paging.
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
            assertTrue(next.getDataString().startsWith("app.shop.example/mobile/xuDetail?needid=4&share_title=求购意大利普罗塞克起泡酒&"));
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
            RetrofitUtil.postDataWithField("addNeed", need);
        }
        try (ActivityController<MainActivity> c = HomeFragmentTest.startHome(new Intent(app, MainActivity.class))) {
            RecyclerView list = c.get().findViewById(R.id.rv_list_purchase);
            assertEquals(10, list.getAdapter().getItemCount());
            list.scrollBy(0, 100000);
            assertEquals("加载更多,请稍后...", ShadowToast.getTextOfLatestToast());
            TestUtil.waitFor("page 2", () -> list.getAdapter().getItemCount() == 11);

            shadowOf(Looper.getMainLooper()).idle();
            list.scrollBy(0, 100000);
            assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
            assertEquals(11, list.getAdapter().getItemCount());
        }
    }
}
