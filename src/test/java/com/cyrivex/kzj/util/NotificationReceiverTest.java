package com.cyrivex.kzj.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cyrivex.kzj.SplashActivity;

import io.rong.push.notification.PushNotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

/**
 * Job 32 for IM push messages: NotificationReceiver gets the IM push stand-in's broadcasts.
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
        app.sendBroadcast(new Intent(action)
                .putExtra("message", new PushNotificationMessage("p1", "103", objectName, "张女士发来报价", "")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyImageTextPushRaisesANotificationAndItsTapClearsIt() throws Exception {
        push("io.rong.push.intent.MESSAGE_ARRIVED", "RC:TxtMsg");
        assertEquals(0, notifications.size());

        push("io.rong.push.intent.MESSAGE_ARRIVED", "RC:ImgTextMsg");
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("张女士发来报价", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void clickOpensTheChatWhenTheAppRunsAndTheSplashWhenItDoesNot() {
        // before consent the app counts as not running
        push("io.rong.push.intent.MESSAGE_CLICKED", "RC:ImgTextMsg");
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SpUtil.setFirst(app);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        ActivityManager.RunningTaskInfo ours = new ActivityManager.RunningTaskInfo();
        ours.topActivity = new ComponentName(app.getPackageName(), "com.cyrivex.kzj.activity.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other, ours));
        push("io.rong.push.intent.MESSAGE_CLICKED", "RC:ImgTextMsg");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("rong://com.cyrivex.kzj/conversation/private?targetId=103&title=" + Uri.encode("找酒小助手"),
                chat.getDataString());
    }
}
