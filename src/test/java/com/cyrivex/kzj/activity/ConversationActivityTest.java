/*
 * Checks the chat screen from outside. A view link carrying targetId and title query parameters
 * must resolve to ConversationActivity. The screen then shows the title, and its options button
 * starts ConversationWindow with the target id. A second path opens it by explicit intent with a
 * userId extra, and a third checks which target ids hide the options button. Each case runs the
 * full lifecycle through setup() and closes the controller in try-with-resources, so every
 * activity is torn down before the next is built.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.window.ConversationWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat screen opened by the rong:// link the notification receivers build.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    /**
     * Uri.Builder encodes each query parameter, so ids and non-ASCII titles reach the activity
     * unchanged after it decodes them.
     */
    private static Intent link(String targetId, String title) {
        Uri uri = Uri.parse("rong://com.cyrivex.kzj").buildUpon().appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Test
    public void linkOpensChatWithTitleAndOptionsButtonOpensWindowForTarget() {
        Intent intent = link("102", "找酒小助手");
        // Resolving through the package manager proves the manifest's intent filter matches the
        // link before any activity is built; with flags 0 it returns the single best match.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ConversationActivity.class.getName(), resolved.activityInfo.name);

        try (ActivityController<ConversationActivity> controller =
                     Robolectric.buildActivity(ConversationActivity.class, intent).setup()) {
            ConversationActivity activity = controller.get();
            assertEquals("找酒小助手", ((TextView) activity.findViewById(R.id.txt_coversation_title)).getText().toString());
            View opt = activity.findViewById(R.id.txt_coversation_opt);
            assertEquals(View.VISIBLE, opt.getVisibility());
            // Robolectric records started activities instead of launching them, so
            // getNextStartedActivity returns the intent this click produced, or null if it
            // produced none.
            opt.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ConversationWindow.class.getName(), started.getComponent().getClassName());
            assertEquals("102", started.getStringExtra("targetId"));

            // Finishing is checked last, after the started intent has been read; isFinishing is
            // the observable effect because Robolectric does not destroy the activity on finish.
            activity.findViewById(R.id.btnGoback_conversation).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void extrasOpenTheChatWithTheUserIdExtra() {
        // This intent carries the id under userId rather than targetId, yet the options click must
        // still forward it as the targetId extra, so both entry paths reach the window with the
        // same key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("userId", "102").putExtra("title", "李先生");
        try (ActivityController<ConversationActivity> controller =
                     Robolectric.buildActivity(ConversationActivity.class, intent).setup()) {
            controller.get().findViewById(R.id.txt_coversation_opt).performClick();
            assertEquals("102", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("targetId"));
        }
    }

    @Test
    public void optionsButtonHiddenForNullTargetAndIdsTwoToFifty() {
        // The literal text "null" and the ids 2 and 50 hide the button, while 1 and 51, just
        // outside that range, and a non-numeric id show it; "null" is a query string here, not a
        // Java null.
        String[] hidden = {"null", "2", "50"};
        String[] shown = {"1", "51", "kzj_helper"};
        for (String id : hidden) {
            // The id is passed as the assertion message, so a failure names the case that broke.
            assertEquals(id, View.INVISIBLE, optVisibility(id));
        }
        for (String id : shown) {
            assertEquals(id, View.VISIBLE, optVisibility(id));
        }
    }

    /**
     * Each call builds a fresh activity, because visibility is decided during setup from the link;
     * the title "t" plays no part.
     */
    private static int optVisibility(String targetId) {
        try (ActivityController<ConversationActivity> controller =
                     Robolectric.buildActivity(ConversationActivity.class, link(targetId, "t")).setup()) {
            return controller.get().findViewById(R.id.txt_coversation_opt).getVisibility();
        }
    }
}
