/*
 * Drives MsgDetailsActivity under Robolectric with member 101 stored as the current member, and
 * opens thread "1" through the extras that start() puts on the intent. Each test first waits until
 * the RecyclerView shows the two seeded messages, because the thread loads in the background. It
 * then acts on the screen and checks the result in the rows, the latest toast, the started
 * intents, or a direct server call through RetrofitUtil. setUp has to run before every activity is
 * built, so that consent and the member id are already stored when the activity reads them.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


/**
 * The message thread of seed members 101 (me) and 102 (李先生): own messages on the right,
 * polling every 5 s, sending, the empty message refused, the report page.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgDetailsActivityTest {
    /**
     * Application context. setUp writes the member id into it and start() builds the intent from
     * it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        // Rows are placed left or right by this id: in the layout test, the seeded message from
        // 102 shows in ll1 and the one from 101 shows in ll2.
        SpUtil.setMemberId(app, "101");
    }

    @Test
    public void showsTheThreadPollsAndSends() throws Exception {
        try (ActivityController<MsgDetailsActivity> c = start()) {
            MsgDetailsActivity a = c.get();
            RecyclerView list = a.findViewById(R.id.rlv_circle_list);
            // Two children means the first load has been bound. Any assertion before this point
            // would race the background fetch.
            TestUtil.waitFor("the thread", () -> list.getChildCount() == 2);
            assertEquals("李先生", ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString());

            // 102 writes meanwhile: the next poll, 5 s later, shows it
            Map<String, String> fields = new HashMap<>();
            fields.put("id", "1");
            fields.put("member_id", "102");
            fields.put("content", "那我订12瓶");
            // Posted straight to the server, not through the activity, so the row can only appear
            // through the activity's periodic poll.
            RetrofitUtil.postDataWithField("sendMessage", fields);
            // The main looper is paused, so the delayed poll runs only when the clock moves.
            // Advancing it 5 seconds fires the pending runnable; without this the third row never
            // arrives and waitFor fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TestUtil.waitFor("the polled message", () -> list.getChildCount() == 3);
            assertEquals("那我订12瓶", text(list.getChildAt(2), R.id.msg_tv_1));

            EditText et = a.findViewById(R.id.et_message);
            et.setText("好的,今天发货");
            a.findViewById(R.id.send).performClick();
            TestUtil.waitFor("the sent message", () -> list.getChildCount() == 4);
            // A successful send empties the input field.
            assertEquals("", et.getText().toString());
            // The sender's own text is bound to msg_tv_2, the right-hand bubble, and not to
            // msg_tv_1.
            assertEquals("好的,今天发货", text(list.getChildAt(3), R.id.msg_tv_2));

            a.findViewById(R.id.tv_right).performClick();
            // Runs the work queued by the click, so the started activity is recorded before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent report = shadowOf(a).getNextStartedActivity();
            assertEquals(SchemeActivity.class.getName(), report.getComponent().getClassName());
            assertEquals("app.service.example/mobile/report", report.getDataString());

            // leaving before the send is answered: the answer restarts no polling
            et.setText("稍后再联系");
            a.findViewById(R.id.send).performClick();
            // The activity is destroyed while the send for the last message may still be in
            // flight.
            c.pause().stop().destroy();
            CountDownLatch answered = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs tasks one at a time in order. This countdown therefore runs
            // only after any task queued before it on that executor has finished, and the await
            // waits up to 15 seconds for that.
            AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
            answered.await(15, TimeUnit.SECONDS);
            // Delivers any finished background result to the main thread. That callback is the
            // only place where polling could be posted again.
            shadowOf(Looper.getMainLooper()).idle();
            // After destroy, a late answer must leave no poll queued on the activity's handler.
            assertFalse(a.handler.hasCallbacks(a.runnable));
        }
    }

    @Test
    public void ownMessagesOnTheRightOthersOnTheLeft() {
        try (ActivityController<MsgDetailsActivity> c = start()) {
            RecyclerView list = c.get().findViewById(R.id.rlv_circle_list);
            TestUtil.waitFor("the thread", () -> list.getChildCount() == 2);
            View theirs = list.getChildAt(0);
            View mine = list.getChildAt(1);
            // ll1 is the left layout, used for the other member's message; ll2 stays GONE on that
            // row.
            assertEquals(View.VISIBLE, theirs.findViewById(R.id.ll1).getVisibility());
            assertEquals(View.GONE, theirs.findViewById(R.id.ll2).getVisibility());
            assertEquals("您好,波尔多干红还有现货吗?", text(theirs, R.id.msg_tv_1));
            assertEquals("2025-06-01 10:00:00", text(theirs, R.id.time_tv_1));
            assertEquals(View.GONE, mine.findViewById(R.id.ll1).getVisibility());
            assertEquals(View.VISIBLE, mine.findViewById(R.id.ll2).getVisibility());
            assertEquals("有的,6瓶起订。", text(mine, R.id.msg_tv_2));
        }
    }

    @Test
    public void anEmptyMessageIsRefused() throws Exception {
        try (ActivityController<MsgDetailsActivity> c = start()) {
            MsgDetailsActivity a = c.get();
            RecyclerView list = a.findViewById(R.id.rlv_circle_list);
            TestUtil.waitFor("the thread", () -> list.getChildCount() == 2);
            // The input is still empty here.
            a.findViewById(R.id.send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("不能发送空白消息!", ShadowToast.getTextOfLatestToast());
            // nothing reached the server: the thread still holds its two messages
            Map<String, String> fields = new HashMap<>();
            fields.put("id", "1");
            // Reads the thread from the server directly, to show the refused click sent nothing.
            String thread = RetrofitUtil.postDataWithField("getMsgDetails", fields);
            // Splitting on the quoted key gives one more piece than the key has occurrences. Two
            // messages give three pieces, so the result is 2.
            assertEquals(2, thread.split("\"content\"").length - 1);
        }
    }

    private ActivityController<MsgDetailsActivity> start() {
        // "id" picks the thread to load; "name" becomes the header title, which the first test
        // checks in tv_head_title.
        Intent intent = new Intent(app, MsgDetailsActivity.class).putExtra("id", "1").putExtra("name", "李先生");
        // setup() takes the activity through create, start, resume and visible. The callers close
        // the controller with try-with-resources.
        return Robolectric.buildActivity(MsgDetailsActivity.class, intent).setup();
    }

    /**
     * Returns the text of the TextView with this id inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
