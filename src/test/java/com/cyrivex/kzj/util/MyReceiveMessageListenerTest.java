/*
 * Tests how online messages turn into notifications and what tapping or swiping one does.
 * RongIM.receiveMessage hands each message to the listener that InitApplication.initIm registers,
 * and only image-text messages raise a notification. A notification's content intent opens the
 * chat with its sender when the app is running, or SplashActivity when it is not, and its delete
 * intent clears it. Each receive() and each PendingIntent send is followed by running the main
 * looper, because the results are posted rather than immediate.
 */
package com.cyrivex.kzj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyrivex.kzj.InitApplication;
import com.cyrivex.kzj.SplashActivity;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.activity.ConversationActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Messages received online: the IM stand-in hands a message to the listener the app
 * registered (InitApplication.initIm after consent), MyNotificationReceiver shows it, and a tap goes
 * through NotificationCustomReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiveMessageListenerTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SpUtil.setFirst(app);
        // setFirst comes before initIm, so the receive listener is registered before any test
        // delivers a message.
        InitApplication.initIm();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static boolean receive(String objectName, Object content) {
        return receive("102", objectName, content);
    }

    private static boolean receive(String sender, String objectName, Object content) {
        // The sender is used for both id fields of the Message; the return value is whether the
        // listener handled it.
        boolean handled = RongIM.receiveMessage(new Message(sender, sender, objectName, content), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void eachNotificationsTapOpensTheChatWithItsSender() throws Exception {
        // Two image-text messages come from senders 102 and 101, and each raises its own
        // notification.
        assertTrue(receive("RC:ImgTextMsg", new RichContentMessage("新报价", "李先生回复了您的求购", "")));
        receive("101", "RC:ImgTextMsg", new RichContentMessage("新报价", "王经理回复了您的求购", ""));
        assertEquals(2, notifications.size());
        // the message stays inside the app
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
        // The app is marked as running, so a tap opens the chat instead of the splash screen.
        TestUtil.runningTasks(app.getPackageName());
        for (Notification n : notifications.getAllNotifications()) {
            String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            n.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent chat = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, chat.getAction());
            // The sender name inside the text tells the two notifications apart, and each tap's
            // view intent must carry that sender as targetId and resolve to ConversationActivity.
            assertEquals(text.startsWith("王经理") ? "101" : "102", chat.getData().getQueryParameter("targetId"));
            assertEquals(ConversationActivity.class.getName(),
                    app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        }
    }

    @Test
    public void otherMessagesRaiseNoNotification() {
        // A plain text message is not handled, so no notification appears.
        assertFalse(receive("RC:TxtMsg", "你好"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void tapWhileTheAppIsNotRunningOpensTheSplashAndSwipeClearsTheNotification() throws Exception {
        receive("RC:ImgTextMsg", new RichContentMessage("新报价", "内容", ""));
        Notification n = notifications.getAllNotifications().get(0);
        // Only another app is listed as running, so a tap starts SplashActivity.
        TestUtil.runningTasks("com.other.app");
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The delete intent, sent when the notification is swiped away, removes it from the
        // notification manager.
        n.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }
}
