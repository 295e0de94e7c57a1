/*
 * Robolectric tests of the app's HTTP helpers, RetrofitUtil.postDataWithField, MyHttpClient and
 * LoadDataUtil, run against the in-process BackendServer, with replies parsed by Gson into
 * PurchaseBean. The class runs under a plain Application, so no app start-up code runs first.
 * Every test begins with start() followed by reset(), so each one sees the seed data, whatever an
 * earlier test followed or published.
 */
package com.cyrivex.kzj.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrivex.kzj.Beans.PurchaseBean;
import com.cyrivex.kzj.TestUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The app's own Retrofit helpers against the backend stand-in (seed: 4 needs, member 102 follows no label).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitUtilTest {
    /**
     * The x-auth-token of seed member 102, used by the last test to follow a label and read that
     * member's feed.
     */
    private static final String TOKEN_102 = "kzjtoken102000000000000000000000";

    @Before
    public void setUp() {
        BackendServer.start();
        // Re-seeding matters for the last test: a follow added by an earlier run would otherwise
        // change the total of 1 it expects.
        BackendServer.reset();
    }

    @Test
    public void purchaseListParsesIntoPurchaseBean() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("page_size", "10");
        map.put("page_no", "1");
        // searchNeedList is not one of the server's member calls, so api_token selects no member
        // and the list is the same for everyone.
        map.put("api_token", TokenCode.getCode());
        PurchaseBean bean = new Gson().fromJson(RetrofitUtil.postDataWithField("searchNeedList", map), PurchaseBean.class);

        assertEquals(4, bean.getResult().getTotal());
        PurchaseBean.ResultBean.ResultsBean first = bean.getResult().getResults().get(0);
        // total counts all four seed needs, while the rows come newest first by id, so id 4 leads
        // page 1.
        assertEquals(4, first.getId());
        assertEquals("求购意大利普罗塞克起泡酒", first.getNeeds_title());
        assertEquals("2099-12-31 23:59:59", first.getEnd_time());
    }

    @Test
    public void aHelperUsedAgainReportsOnlyItsNewRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        List<String> got = new ArrayList<>();
        // Each reply arrives on the main-looper Handler as a String in msg.obj, and the handler
        // collects it.
        MyHttpClient http = new MyHttpClient(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add((String) msg.obj);
            }
        });
        // The same MyHttpClient posts twice. Waiting for exactly n replies after post n shows that
        // each request adds one message, and the equal texts show that the second reply carries
        // nothing left over from the first.
        for (int n = 1; n <= 2; n++) {
            http.doPost("https://app.shop.example/mobile/interface/bannerList", map);
            // The lambda needs an effectively final copy of the loop counter.
            int size = n;
            TestUtil.waitFor("reply " + n, () -> got.size() == size);
        }
        assertEquals(got.get(0), got.get(1));

        List<String> results = new ArrayList<>();
        LoadDataUtil.OnUpdataListner listener = new LoadDataUtil.OnUpdataListner() {
            public void onResult(String result) {
                results.add(result);
            }

            public void onError() {
                results.add("onError");
            }
        };
        LoadDataUtil load = new LoadDataUtil();
        load.loadData("bannerList", map, listener);
        TestUtil.waitFor("the first result", () -> results.size() == 1);
        ((Runnable) System.getProperties().get("backend.BackendServer.stop")).run(); // the stand-in's stopper
        try {
            load.loadData("bannerList", map, listener);
            TestUtil.waitFor("the second result", () -> results.size() == 2);
        } finally {
            // The restart sits in finally so that later tests find the server listening even if
            // the wait above times out.
            BackendServer.start();
        }
        assertEquals("onError", results.get(1));
    }

    @Test
    public void followedLabelFillsTheSubscriptionFeedOfThatMemberOnly() throws Exception {
        Map<String, String> follow = new HashMap<>();
        follow.put("word", "意大利");
        follow.put("type", "origin");
        follow.put("x-auth-token", TOKEN_102);
        // An origin label only matches a need whose item_origin equals the word, so the follow
        // below narrows the feed to such needs.
        assertEquals(1, new Gson().fromJson(RetrofitUtil.postDataWithField("need", "addFollowLabel", follow), PurchaseBean.class).getStatus());

        Map<String, String> feed = new HashMap<>();
        feed.put("page_size", "10");
        feed.put("page_no", "1");
        feed.put("x-auth-token", TOKEN_102);
        PurchaseBean mine = new Gson().fromJson(RetrofitUtil.postDataWithField("need", "searchSubscribeNeedList", feed), PurchaseBean.class);
        assertEquals("1", mine.getIs_subscribe());
        // Following one origin label gives a feed of one need out of the four, which is need 4,
        // and is_subscribe turns to "1" as soon as the member has a follow.
        assertEquals(1, mine.getResult().getTotal());
        assertEquals(4, mine.getResult().getResults().get(0).getId());

        feed.put("x-auth-token", "");
        // The same request without member 102's token fails with status 0 and is_subscribe "0", so
        // the follow belongs to that member only.
        PurchaseBean nobody = new Gson().fromJson(RetrofitUtil.postDataWithField("need", "searchSubscribeNeedList", feed), PurchaseBean.class);
        assertEquals(0, nobody.getStatus());
        assertEquals("0", nobody.getIs_subscribe());
    }
}
