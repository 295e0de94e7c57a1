/*
 * Builds the merchant home page for the member id passed as the "id" extra and checks what it
 * shows, depending on who is logged in. login writes the token and member id into shared
 * preferences before an activity is built, and the page loads the merchant from the backend, which
 * setUp reseeds so each test starts from the same members, friends and products. Assertions follow
 * the order of started activities, because getNextStartedActivity removes the intent it returns.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;


/**
 * The merchant home page of seed members 102 (no V, not trading, no products) and 103 (V,
 * trading, one product), seen by 101 or by 102 itself.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestUtil.afterConsent();
    }

    @Test
    public void showsTheMerchantAndSendsAMessage() {
        login("kzjtoken101000000000000000000000", "101");
        try (ActivityController<BusinessActivity> c = start("102")) {
            BusinessActivity a = c.get();
            // The name is filled only once the backend has answered, so the fields below are read
            // after it appears.
            TestUtil.waitFor("the merchant", () -> text(a, R.id.tv_business_home_name).equals("李先生"));
            assertEquals("商家主页", text(a, R.id.tv_head_title));
            assertEquals("上海品酒汇贸易商行", text(a, R.id.tv_business_home_info));
            assertEquals("1", text(a, R.id.tv_business_home_offer_count));
            assertEquals("2", text(a, R.id.tv_business_home_purchase_count));
            assertEquals("0", text(a, R.id.tv_business_home_need_count));
            // The "no product" image shows because 102 has no items in the seed.
            assertEquals(View.VISIBLE, a.findViewById(R.id.iv_business_home_no_product).getVisibility());
            // 102 is 101's friend: the friend button shows and deletes the friend
            View friend = a.findViewById(R.id.btn_head_save);
            assertEquals(View.VISIBLE, friend.getVisibility());
            // Deleting the friend goes through the backend, so the toast is awaited instead of
            // checked at once.
            friend.performClick();
            TestUtil.waitFor("the toast", () -> "删除好友成功!".equals(ShadowToast.getTextOfLatestToast()));

            a.findViewById(R.id.btn_business_home_more).performClick();
            // The more button opens a list URL carrying the member id as userid; the intent is
            // consumed here so the avatar check reads its own intent next.
            assertEquals("app.shop.example/mobile/sellerList?userid=102", shadowOf(a).getNextStartedActivity().getDataString());
            a.findViewById(R.id.iv_business_home_acount).performClick();
            // Tapping the avatar opens BigPicActivity with the avatar URL in "url", the same extra
            // BigPicActivityTest passes.
            Intent big = shadowOf(a).getNextStartedActivity();
            assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
            assertEquals("https://img.shop.example/avatar/102.png", big.getStringExtra("url"));

            TextView send = a.findViewById(R.id.tv_business_home_sendmessage);
            assertEquals("发消息", send.getText().toString());
            send.performClick();
            // Opening the thread waits for a backend answer; peek leaves the intent in place for
            // the get on the next line.
            TestUtil.waitFor("the thread", () -> shadowOf(a).peekNextStartedActivity() != null);
            Intent thread = shadowOf(a).getNextStartedActivity();
            assertEquals(MsgDetailsActivity.class.getName(), thread.getComponent().getClassName());
            assertEquals("1", thread.getStringExtra("id"));
            assertEquals("李先生", thread.getStringExtra("name"));
        }
    }

    @Test
    public void withoutATokenAsksToLogIn() {
        // Nothing is logged in here, so the preferences hold no token: the page asks to log in,
        // leaves the name empty and hides the message button.
        try (ActivityController<BusinessActivity> c = start("102")) {
            BusinessActivity a = c.get();
            TestUtil.waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(a, R.id.tv_business_home_name));
            assertEquals(View.GONE, a.findViewById(R.id.tv_business_home_sendmessage).getVisibility());
        }
    }

    @Test
    public void vBadgeTradeNoticeAndMessageButtonFollowWhoIsShown() throws Exception {
        // 103: V, trading, two products; another member, so the message button shows
        Map<String, String> item = new HashMap<>();
        // The item is added with 103's own token through the same RetrofitUtil call the app uses,
        // before the page opens, so it is among the tiles.
        item.put("x-auth-token", "kzjtoken103000000000000000000000");
        item.put("item_name", "酩悦 Moët & Chandon 香槟");
        RetrofitUtil.postDataWithField("addItem", item);
        login("kzjtoken101000000000000000000000", "101");
        try (ActivityController<BusinessActivity> c = start("103")) {
            BusinessActivity a = c.get();
            TestUtil.waitFor("the merchant", () -> text(a, R.id.tv_business_home_name).equals("张女士"));
            assertEquals(View.VISIBLE, a.findViewById(R.id.iv_business_home_v).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.tv_business_home_notice).getVisibility());
            assertTrue(a.findViewById(R.id.tv_business_home_purchase_ok).isEnabled());
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_business_home_sendmessage).getVisibility());
            ViewGroup items = a.findViewById(R.id.ll_business_home_items);
            // The seed product plus the one added above gives two tiles.
            assertEquals(2, items.getChildCount());
            assertEquals(View.GONE, a.findViewById(R.id.iv_business_home_no_product).getVisibility());
            // The first tile is the added item, as its share title shows; Uri.getQueryParameter
            // decodes the query, so the title compares equal to the name with its spaces and
            // ampersand.
            items.getChildAt(0).performClick();
            Uri tile = shadowOf(a).getNextStartedActivity().getData();
            assertTrue(tile.toString().startsWith("app.shop.example/mobile/gongDetail?itemid=4&"));
            assertEquals("酩悦 Moët & Chandon 香槟", tile.getQueryParameter("share_title"));
            assertEquals("app.shop.example/mobile/shareGongDetail?itemid=4", tile.getQueryParameter("share_url"));
        }
        // 102 on its own page: no V, not trading, the notice for oneself, no message button
        login("kzjtoken102000000000000000000000", "102");
        try (ActivityController<BusinessActivity> c = start("102")) {
            BusinessActivity a = c.get();
            TestUtil.waitFor("the merchant", () -> text(a, R.id.tv_business_home_name).equals("李先生"));
            // Without V the badge is INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_business_home_v).getVisibility());
            assertEquals("您尚未开通担保交易功能，不支持在线交易。开通热线：021-00000000", text(a, R.id.tv_business_home_notice));
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_business_home_notice).getVisibility());
            // On one's own page the buy button is disabled and the message button is hidden, while
            // the notice is worded for the owner.
            assertFalse(a.findViewById(R.id.tv_business_home_purchase_ok).isEnabled());
            assertEquals(View.GONE, a.findViewById(R.id.tv_business_home_sendmessage).getVisibility());
        }
        // 101 looking at 102: the notice for another merchant
        login("kzjtoken101000000000000000000000", "101");
        try (ActivityController<BusinessActivity> c = start("102")) {
            BusinessActivity a = c.get();
            TestUtil.waitFor("the merchant", () -> text(a, R.id.tv_business_home_name).equals("李先生"));
            // The same non-trading merchant seen by another member gets the notice worded for a
            // buyer.
            assertEquals("该商家尚未开通担保交易，不支持在线下单", text(a, R.id.tv_business_home_notice));
        }
    }

    private void login(String token, String memberId) {
        // commit writes synchronously, so the token is stored before the activity is built and
        // reads it.
        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("x-auth-token", token).commit();
        SpUtil.setMemberId(app, memberId);
    }

    private ActivityController<BusinessActivity> start(String id) {
        return Robolectric.buildActivity(BusinessActivity.class, new Intent(app, BusinessActivity.class).putExtra("id", id)).setup();
    }

    private static String text(BusinessActivity a, int id) {
        // The cast means the id has to name a TextView or a subclass of it.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
