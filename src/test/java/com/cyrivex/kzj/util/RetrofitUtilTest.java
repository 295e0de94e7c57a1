package com.cyrivex.kzj.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyrivex.kzj.Beans.PurchaseBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/**
 * The app's own Retrofit helpers against the backend stand-in (seed: 4 needs, member 102 follows no label).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitUtilTest {
    private static final String TOKEN_102 = "kzjtoken102000000000000000000000";

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    @Test
    public void purchaseListParsesIntoPurchaseBean() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("page_size", "10");
        map.put("page_no", "1");
        map.put("api_token", TokenCode.getCode());
        PurchaseBean bean = new Gson().fromJson(RetrofitUtil.postDataWithField("searchNeedList", map), PurchaseBean.class);

        assertEquals(4, bean.getResult().getTotal());
        PurchaseBean.ResultBean.ResultsBean first = bean.getResult().getResults().get(0);
        assertEquals(4, first.getId());
        assertEquals("求购意大利普罗塞克起泡酒", first.getNeeds_title());
        assertEquals("2099-12-31 23:59:59", first.getEnd_time());
    }

    @Test
    public void followedLabelFillsTheSubscriptionFeedOfThatMemberOnly() throws Exception {
        Map<String, String> follow = new HashMap<>();
        follow.put("word", "意大利");
        follow.put("type", "origin");
        follow.put("x-auth-token", TOKEN_102);
        assertEquals(1, new Gson().fromJson(RetrofitUtil.postDataWithField("need", "addFollowLabel", follow), PurchaseBean.class).getStatus());

        Map<String, String> feed = new HashMap<>();
        feed.put("page_size", "10");
        feed.put("page_no", "1");
        feed.put("x-auth-token", TOKEN_102);
        PurchaseBean mine = new Gson().fromJson(RetrofitUtil.postDataWithField("need", "searchSubscribeNeedList", feed), PurchaseBean.class);
        assertEquals("1", mine.getIs_subscribe());
        assertEquals(1, mine.getResult().getTotal());
        assertEquals(4, mine.getResult().getResults().get(0).getId());

        feed.put("x-auth-token", "");
        PurchaseBean nobody = new Gson().fromJson(RetrofitUtil.postDataWithField("need", "searchSubscribeNeedList", feed), PurchaseBean.class);
        assertEquals(0, nobody.getStatus());
        assertEquals("0", nobody.getIs_subscribe());
    }
}
