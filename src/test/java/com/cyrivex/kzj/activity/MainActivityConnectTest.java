/*
 * Launches MainActivity under different device identities and checks what it registers. With the
 * manufacturer set to HUAWEI, the HMS token is stored and posted to the backend's refreshPushToken
 * call together with the login token. With the MIUI version property set, MiPush is registered
 * with APP_ID; on other devices neither happens. A further case stores an IM token that IM refuses
 * and expects a new token, a connection, and user lookups answered through the provider
 * InitApplication registered. setUp stores a login token and clears MiPush's static logger and app
 * id, because those statics outlive any single activity.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrivex.kzj.InitApplication;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.util.SpUtil;
import com.huawei.hms.push.HmsMessaging;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.UserInfo;

/**
 * Push registration by device (Huawei from Build.MANUFACTURER, MIUI from its system
 * property) and the IM connection on launch, with a new IM token when the stored one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityConnectTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("SP", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Consent is marked first so every launch here takes MainActivity's post-consent path.
        TestUtil.afterConsent();
        sp.edit().putString("x-auth-token", MainActivityTest.TOKEN_101).commit();
        // Without clearing these, a MiPush registration in one test would leave sAppId set and
        // break the assertNull checks in the next.
        ReflectionHelpers.setStaticField(Logger.class, "sLogger", null);
        ReflectionHelpers.setStaticField(MiPushClient.class, "sAppId", null);
    }

    @Test
    public void huaweiSendsItsHmsTokenToTheServer() {
        ShadowBuild.setManufacturer("HUAWEI");
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            // The token upload completes asynchronously, so the test polls until exactly one call
            // is recorded instead of asserting right after setup.
            TestUtil.waitFor("refreshPushToken", () -> BackendServer.recorded("refreshPushToken").size() == 1);
            Map<String, String> sent = BackendServer.recorded("refreshPushToken").get(0);
            assertFalse(SpUtil.getPushToken(app).isEmpty());
            assertEquals(SpUtil.getPushToken(app), sent.get("device_token"));
            assertEquals("2", sent.get("device_type"));
            assertEquals(MainActivityTest.TOKEN_101, sent.get("x-auth-token"));
            assertTrue(HmsMessaging.getInstance(app).isAutoInitEnabled());
            // A Huawei device must not also register with MiPush.
            assertNull(ReflectionHelpers.getStaticField(MiPushClient.class, "sAppId"));
        }
    }

    @Test
    public void miuiRegistersWithMiPushAndOtherDevicesWithNeither() {
        // The first launch keeps Robolectric's default build values, neither Huawei nor MIUI, so
        // no app id is set.
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            assertNull(ReflectionHelpers.getStaticField(MiPushClient.class, "sAppId"));
        }
        // Setting the MIUI version name property makes the second launch take the MiPush path,
        // which also installs a logger.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            assertEquals(MainActivity.APP_ID, ReflectionHelpers.getStaticField(MiPushClient.class, "sAppId"));
            assertTrue(ReflectionHelpers.getStaticField(Logger.class, "sLogger") != null);
        }
        // Neither launch obtained an HMS token: the stored push token stays empty and the backend
        // saw no upload.
        assertEquals("", SpUtil.getPushToken(app));
        assertTrue(BackendServer.recorded("refreshPushToken").isEmpty());
    }

    @Test
    public void anIncorrectImTokenIsReplacedAndUsersAreLookedUp() {
        InitApplication.initIm(); // as consent on the splash screen does
        sp.edit().putString("rong-token", "").commit(); // stored but refused by IM
        List<ConnectionStatus> im = new ArrayList<>();
        // Every status is collected, so the wait can find CONNECTED anywhere in the sequence, not
        // only as the latest value.
        RongIM.setConnectionStatusListener(im::add);
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            // Both conditions are awaited together: the replacement token for user 101 is
            // persisted under rong-token, and the client reaches CONNECTED.
            TestUtil.waitFor("a new IM token and the connection",
                    () -> "rong-token-101".equals(sp.getString("rong-token", "")) && im.contains(ConnectionStatus.CONNECTED));

            // IM asks the provider InitApplication registered for names and portraits
            UserInfo user = RongIM.findUserInfo("102");
            // The name and portrait come from the backend through the registered provider, not
            // from IM itself.
            assertEquals("李先生", user.getName());
            assertEquals("https://img.shop.example/avatar/102.png", user.getPortraitUri().toString());
        }
    }
}
