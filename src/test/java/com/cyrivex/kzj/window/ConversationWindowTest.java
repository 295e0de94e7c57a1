/*
 * Robolectric tests of ConversationWindow, the options window of a private chat, whose buttons
 * toggle do-not-disturb, the blacklist and friendship for the chat's target. setUp runs
 * TestUtil.afterConsent and stores member 101's token through TokenManger, so the window's friend
 * calls act for 101. open starts the window for one targetId and idles the main looper. Every
 * option click finishes the window and then shows a toast, so each step reopens a fresh window to
 * read the labels that the new state gives.
 */
package com.cyrivex.kzj.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.util.TokenManger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/**
 * The options window of a chat. Seed member 101 (logged in) has 102 as friend, not 103.
 * The IM stand-in keeps its state for the whole run, so each test uses its own target ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationWindowTest {

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        Context app = RuntimeEnvironment.getApplication();
        // The window's friend lookups and changes send this stored token, so the server answers
        // them as 101.
        new TokenManger(app).setToken("kzjtoken101000000000000000000000");
    }

    private static ActivityController<ConversationWindow> open(String targetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationWindow.class).putExtra("targetId", targetId);
        ActivityController<ConversationWindow> controller = Robolectric.buildActivity(ConversationWindow.class, intent).setup();
        // Idling lets the callbacks posted while the window sets up run, so the do-not-disturb and
        // blacklist labels are set before the tests read them. The friend label can come later and
        // is waited for.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String label(ActivityController<ConversationWindow> c, int id) {
        return ((Button) c.get().findViewById(id)).getText().toString();
    }

    private static void click(ActivityController<ConversationWindow> c, int id, String toast) {
        c.get().findViewById(id).performClick();
        // The window closes at once on a click. The toast may follow a reply from another thread,
        // so it is polled for rather than read at once.
        assertTrue(c.get().isFinishing());
        TestUtil.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void togglesDoNotDisturbAndBlacklistAndRemovesFriend() {
        // Each ActivityController is closed, which destroys its window, before the next one is
        // opened for the same target.
        try (ActivityController<ConversationWindow> c = open("102")) {
            // 102 starts as a friend, but the label only shows it once the lookup answers. Mute is
            // only clicked after that lookup has settled.
            TestUtil.waitFor("friend state", () -> label(c, R.id.btn_add_friend).equals("删除好友"));
            click(c, R.id.btn_uninterruption, "已设为免打扰");
        }
        try (ActivityController<ConversationWindow> c = open("102")) {
            // The mute set through the first window is still there in a new one, because the IM
            // client keeps it, and the button now offers to undo it.
            assertEquals("取消免打扰", label(c, R.id.btn_uninterruption));
            click(c, R.id.btn_uninterruption, "已恢复消息提醒");
        }
        try (ActivityController<ConversationWindow> c = open("102")) {
            assertEquals("设为免打扰", label(c, R.id.btn_uninterruption));
            click(c, R.id.btn_add_black_list, "已加入黑名单");
        }
        try (ActivityController<ConversationWindow> c = open("102")) {
            assertEquals("解除黑名单", label(c, R.id.btn_add_black_list));
            click(c, R.id.btn_add_black_list, "已解除黑名单");
        }
        try (ActivityController<ConversationWindow> c = open("102")) {
            assertEquals("加入黑名单", label(c, R.id.btn_add_black_list));
            // The friend state is read again before deleting, because a new window learns it
            // afresh.
            TestUtil.waitFor("friend state", () -> label(c, R.id.btn_add_friend).equals("删除好友"));
            click(c, R.id.btn_add_friend, "好友已删除");
        }
        try (ActivityController<ConversationWindow> c = open("102")) {
            TestUtil.waitFor("friend state", () -> label(c, R.id.btn_add_friend).equals("加为好友"));
            // Adding 102 back leaves the server's friend list for 101 as the test found it.
            click(c, R.id.btn_add_friend, "好友添加成功");
        }
    }

    @Test
    public void labelsFollowTheImStateOfTheTarget() {
        // Both states are set straight through the RongIM API before any window opens, and the
        // empty callbacks ignore the outcome. The labels of window 103 must therefore come from
        // the IM state alone, not from clicks in the window.
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, "103",
                ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(ConversationNotificationStatus status) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        RongIM.getInstance().addToBlacklist("103", new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Two windows are open at once, so one target's state cannot leak into the other's labels.
        try (ActivityController<ConversationWindow> muted = open("103");
             ActivityController<ConversationWindow> plain = open("104")) {
            assertEquals("取消免打扰", label(muted, R.id.btn_uninterruption));
            assertEquals("解除黑名单", label(muted, R.id.btn_add_black_list));
            assertEquals("设为免打扰", label(plain, R.id.btn_uninterruption));
            assertEquals("加入黑名单", label(plain, R.id.btn_add_black_list));
        }
    }

    @Test
    public void touchOutsideTheMenuCloses() {
        try (ActivityController<ConversationWindow> c = open("105")) {
            long now = SystemClock.uptimeMillis();
            // A click on the menu layout itself only shows a hint and leaves the window open.
            c.get().findViewById(R.id.menu_coversation_pop_layout).performClick();
            assertEquals("提示：点击窗口外部关闭窗口！", ShadowToast.getTextOfLatestToast());
            assertFalse(c.get().isFinishing());
            // A down event at (5, 5), which the window takes as outside its menu, is enough to
            // finish it.
            c.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertTrue(c.get().isFinishing());
        }
    }
}
