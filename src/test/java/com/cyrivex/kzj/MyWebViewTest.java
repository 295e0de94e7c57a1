/*
 * Opens SchemeActivity on an app page, takes its MyWebView, calls the "appport" bridge methods
 * through TestUtil.bridge, and hands links to the view's WebViewClient. The test registers itself
 * on EventBus so that every MessageEvent code the bridge posts is collected in order in events.
 * setUp starts and resets BackendServer, and tearDown unregisters the test before closing the
 * activity.
 */
package com.cyrivex.kzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebSettings;

import com.cyrivex.kzj.activity.BigPicActivity;
import com.cyrivex.kzj.activity.BusinessActivity;
import com.cyrivex.kzj.activity.MsgDetailsActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.activity.SubscriptionListActivity;
import com.cyrivex.kzj.activity.SubscritionActivity;
import com.cyrivex.kzj.util.MessageEvent;
import com.cyrivex.kzj.util.SpUtil;
import com.cyrivex.kzj.util.TokenManger;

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
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import backend.BackendServer;

/**
 * The page bridge "appport" and the link routing of MyWebView's client, in the web
 * page screen that hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {
    private static final String TOKEN_101 = "kzjtoken101000000000000000000000";
    /**
     * Codes in posting order; saving a token, for example, adds 3 and then 1.
     */
    private final List<Integer> events = new ArrayList<>();
    private ActivityController<SchemeActivity> controller;
    private SchemeActivity activity;
    private MyWebView webView;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchemeActivity.class);
        intent.setData(Uri.parse("app.shop.example/mobile/userinfo"));
        controller = Robolectric.buildActivity(SchemeActivity.class, intent).setup();
        activity = controller.get();
        webView = (MyWebView) activity.findViewById(R.id.detailWebview);
        // Registering after setup keeps any events posted while the activity is created out of the
        // list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Unregistering first stops this test instance from receiving events posted by later
        // tests.
        controller.close();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    private Object bridge(String name, Object... args) throws Exception {
        return TestUtil.bridge(webView, name, args);
    }

    /** Hands a link to the client as a tap in the page would, and returns the screen it opened. */
    private Intent route(String url) {
        // true means the client handled the link itself; the screen it started is returned, or
        // null when the link was loaded in the view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    private SharedPreferences sp() {
        return activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    @Test
    public void pageLogsInThroughTheBridgeAndOpensAConversation() throws Exception {
        assertEquals("android", bridge("deviceInfo"));
        assertEquals(Build.VERSION.RELEASE, bridge("getOsVersion"));
        assertNull(bridge("getToken"));
        bridge("saveToken", TOKEN_101);
        assertEquals(TOKEN_101, bridge("getToken"));
        // Saving the token posts 3 and then 1.
        assertEquals(Arrays.asList(3, 1), events);

        // The member id is stored so that the conversation opens as member 101.
        SpUtil.setMemberId(activity, "101");
        bridge("conversation", "102");
        // The thread screen starts only after an asynchronous user lookup, so the test polls for
        // it.
        TestUtil.waitFor("the thread screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgDetailsActivity.class.getName(), thread.getComponent().getClassName());
        // The extra carries the display name that the backend returns for member 102.
        assertEquals("李先生", thread.getStringExtra("name"));

        bridge("logout");
        assertNull(new TokenManger(activity).getToken());
        // Logout clears the token, and its last event is 2.
        assertEquals(2, (int) events.get(events.size() - 1));
    }

    @Test
    public void saveTokenTakesOnly32Characters() throws Exception {
        // the page calls on the bridge thread; the alert loads on the view's own thread
        FutureTask<Object> call = new FutureTask<>(() -> bridge("saveToken", "kzjtoken101"));
        new Thread(call).start();
        call.get();
        // Right after the call, the alert has not loaded yet and the view still shows the start
        // page.
        assertEquals("https://app.shop.example/mobile/userinfo", shadowOf(webView).getLastLoadedUrl());
        // Idling runs the load that was posted to the view's thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The value is shorter than 32 characters, so no token is stored.
        assertNull(new TokenManger(activity).getToken());
        assertEquals("javascript:alert('错误的用户识别码')", shadowOf(webView).getLastLoadedUrl());
        // the events go out either way
        assertEquals(Arrays.asList(3, 1), events);
    }

    @Test
    public void closeActFinishesAndOrAsksTheParentToReload() throws Exception {
        // Argument 2 sets the parent-reload flag without finishing; 0 finishes without the flag; 1
        // does both.
        bridge("closeAct", 2);
        assertEquals("1", sp().getString("parent_need_reload", null));
        assertFalse(activity.isFinishing());
        // Clearing the preferences shows that argument 0 writes nothing.
        sp().edit().clear().commit();
        bridge("closeAct", 0);
        assertTrue(activity.isFinishing());
        assertFalse(sp().contains("parent_need_reload"));
        bridge("closeAct", 1);
        assertEquals("1", sp().getString("parent_need_reload", null));
    }

    @Test
    public void selectionWithoutTitleOpensForResult() throws Exception {
        // The JSON is passed through unchanged as jsonParam, with noTitle 1 and request code 1.
        bridge("openSelectionWithNoTitle", "{\"url\":\"mobile/city\"}");
        ShadowActivity.IntentForResult selection = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("{\"url\":\"mobile/city\"}", selection.intent.getStringExtra("jsonParam"));
        assertEquals(1, selection.intent.getIntExtra("noTitle", 0));
        assertEquals(1, selection.requestCode);
    }

    @Test
    public void appImageAndPhoneLinksOpenTheirScreens() {
        // viewMember opens the member screen with the id from the query.
        Intent member = route("cyrivex://app/viewMember?id=102");
        assertEquals(BusinessActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("102", member.getStringExtra("id"));
        // App-page links keep the whole link as the page's data.
        Intent page = route("cyrivex://app/app.shop.example/mobile/sellerList?userid=102");
        assertEquals(SchemeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("cyrivex://app/app.shop.example/mobile/sellerList?userid=102", page.getDataString());
        // For img links, the image address after the prefix becomes the url extra.
        Intent pic = route("cyrivex://img/https://img.shop.example/avatar/101.png");
        assertEquals(BigPicActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals("https://img.shop.example/avatar/101.png", pic.getStringExtra("url"));
        Intent tel = route("tel:13800000101");
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:13800000101", tel.getDataString());
    }

    @Test
    public void nativeLinksOpenSubscriptionScreensOrLogin() {
        // Logged out, subscriberCenter opens the login page.
        Intent login = route("cyrivex://native/subscriberCenter");
        assertEquals(SchemeActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("app.wine-market.example/mobile/login?closeAfterFinished=1", login.getDataString());
        new TokenManger(activity).setToken(TOKEN_101);
        assertEquals(SubscritionActivity.class.getName(),
                route("cyrivex://native/subscriberCenter").getComponent().getClassName());
        assertEquals(SubscritionActivity.class.getName(),
                route("cyrivex://native/subscriberCenter?from=home").getComponent().getClassName());
        // The percent-encoded name arrives decoded, and is_subscribe is passed on as the subscribe
        // extra.
        Intent tag = route("cyrivex://native/tagNeeds?name=%E6%B3%95%E5%9B%BD&type=origin&is_subscribe=1");
        assertEquals(SubscriptionListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("法国", tag.getStringExtra("name"));
        assertEquals("origin", tag.getStringExtra("type"));
        assertEquals("1", tag.getStringExtra("subscribe"));
    }

    @Test
    public void otherLinksLoadOverHttpsWithTheLoginToken() {
        // An app link with no scheme loads in the view itself over https, and route returns null.
        assertNull(route("app.shop.example/mobile/gongList"));
        assertEquals("https://app.shop.example/mobile/gongList", shadowOf(webView).getLastLoadedUrl());
        // Logged out, no token header is sent.
        assertFalse(shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("x-auth-token"));
        new TokenManger(activity).setToken(TOKEN_101);
        // A link given with http keeps http, and the stored token goes in the x-auth-token header.
        assertNull(route("http://app.shop.example/mobile/report"));
        assertEquals("http://app.shop.example/mobile/report", shadowOf(webView).getLastLoadedUrl());
        assertEquals(TOKEN_101, shadowOf(webView).getLastAdditionalHttpHeaders().get("x-auth-token"));
    }

    @Test
    public void outsideAndMailLinksGoToTheSystemWithoutTheToken() {
        new TokenManger(activity).setToken(TOKEN_101);
        // A link to another host goes to the system as an ACTION_VIEW intent.
        Intent web = route("https://www.other.org/news");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.other.org/news", web.getDataString());
        assertEquals("mailto:sales@shop.example", route("mailto:sales@shop.example").getDataString());
        // The view still shows its start page, so neither link loaded in it.
        assertEquals("https://app.shop.example/mobile/userinfo", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl("https://www.other.org/news");
        // Loading another host's page directly carries no token header.
        assertFalse(shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("x-auth-token"));
        // A newly built MyWebView never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                new MyWebView(activity, null).getSettings().getMixedContentMode());
    }
}
