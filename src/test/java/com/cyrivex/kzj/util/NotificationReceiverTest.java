/*
 * Robolectric tests that send the push library's arrival and click broadcasts to the app and check
 * which ones post a notification and which activity a tap or click starts. setUp takes the test
 * application and a shadow of its NotificationManager, which counts what the receiver posts. The
 * two-argument push always uses target 103 and a fixed content. The four-argument push wraps a
 * PushNotificationMessage in an Intent of the given action and idles the main looper, so the
 * receiver has run before the next assertion.
 */
package com.cyrivex.kzj.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cyrivex.kzj.SplashActivity;
import com.cyrivex.kzj.TestUtil;

import io.rong.push.notification.PushNotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * IM push messages: NotificationReceiver gets the IM push stand-in's broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void push(String action, String objectName) {
        push(action, "103", objectName, "张女士发来报价");
    }

    private void push(String action, String targetId, String objectName, String content) {
        app.sendBroadcast(new Intent(action)
                .putExtra("message", new PushNotificationMessage("p1", targetId, objectName, content, "")));
        // Without idling, the broadcast would still be queued and notifications.size() would still
        // read 0.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyImageTextPushRaisesANotificationAndEachTapOpensItsSender() throws Exception {
        push("io.rong.push.intent.MESSAGE_ARRIVED", "RC:TxtMsg");
        // A plain text message type is dropped, so only the image-text type below reaches the
        // notification shade.
        assertEquals(0, notifications.size());

        push("io.rong.push.intent.MESSAGE_ARRIVED", "RC:ImgTextMsg");
        push("io.rong.push.intent.MESSAGE_ARRIVED", "102", "RC:ImgTextMsg", "李先生发来报价");
        assertEquals(2, notifications.size());
        // These two calls put the app in the state the second test proves leads to the chat, so
        // each tap below yields a conversation Intent whose data carries targetId.
        SpUtil.setFirst(app);
        TestUtil.runningTasks(app.getPackageName());
        for (Notification n : notifications.getAllNotifications()) {
            String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            n.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            // The order of getAllNotifications is not relied on: each notification is matched to
            // its target by the start of its text, which for the 102 push differs from the default
            // 103 content.
            assertEquals(text.startsWith("李先生") ? "102" : "103",
                    shadowOf(app).getNextStartedActivity().getData().getQueryParameter("targetId"));
        }
        // Both notifications are gone once tapped, so a tap clears the notification it came from.
        assertEquals(0, notifications.size());
    }

    @Test
    public void clickOpensTheChatWhenTheAppRunsAndTheSplashWhenItDoesNot() {
        // before consent the app counts as not running
        push("io.rong.push.intent.MESSAGE_CLICKED", "RC:ImgTextMsg");
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SpUtil.setFirst(app);
        // The app's package comes second here, so it counts as running even when another task sits
        // before it.
        TestUtil.runningTasks("com.other.app", app.getPackageName());
        push("io.rong.push.intent.MESSAGE_CLICKED", "RC:ImgTextMsg");
        Intent chat = shadowOf(app).getNextStartedActivity();
        // The title is the same fixed, Uri.encode'd text whatever the pushed content was; only
        // targetId follows the message.
        assertEquals("rong://com.cyrivex.kzj/conversation/private?targetId=103&title=" + Uri.encode("找酒小助手"),
                chat.getDataString());
    }
}
