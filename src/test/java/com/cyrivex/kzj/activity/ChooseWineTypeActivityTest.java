/*
 * Checks that each wine type button finishes the picker with the type's code as result code and
 * its label in the "name" extra, and that the back button answers 0. A fresh activity is built for
 * each type, because a click finishes the one it lands on.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The result code is the type code and "name" its label; back answers 0 with an empty name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseWineTypeActivityTest {
    /**
     * The three arrays are parallel: entry i of CODES, VIEWS and LABELS is the same type, so they
     * must keep the same length and order.
     */
    private static final int[] CODES = {100000, 101000, 102000, 103000, 104000, 105000, 106000, 107000, 200000};
    private static final int[] VIEWS = {R.id.tv_choose_winetype_100000, R.id.tv_choose_winetype_101000,
            R.id.tv_choose_winetype_102000, R.id.tv_choose_winetype_103000, R.id.tv_choose_winetype_104000,
            R.id.tv_choose_winetype_105000, R.id.tv_choose_winetype_106000, R.id.tv_choose_winetype_107000,
            R.id.tv_choose_winetype_200000};
    private static final String[] LABELS = {"全部类型", "白酒", "葡萄酒", "啤酒", "黄酒", "洋酒", "保健酒", "预调酒", "饮料类"};

    @Before
    public void setUp() {
        // Clicks are turned on first, as an earlier test may have left ButterKnife's switch off.
        TestUtil.enableClicks();
    }

    @Test
    public void eachTypeAnswersItsCodeAndLabel() {
        for (int i = 0; i < CODES.length; i++) {
            try (ActivityController<ChooseWineTypeActivity> c = Robolectric.buildActivity(ChooseWineTypeActivity.class).setup()) {
                ChooseWineTypeActivity a = c.get();
                TextView type = a.findViewById(VIEWS[i]);
                // The label is checked before the click, so a mislabelled button fails here rather
                // than in the result.
                assertEquals(LABELS[i], type.getText().toString());
                type.performClick();
                // ButterKnife's debounce answers clicks again once the looper has run
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(a.isFinishing());
                assertEquals(CODES[i], shadowOf(a).getResultCode());
                assertEquals(LABELS[i], shadowOf(a).getResultIntent().getStringExtra("name"));
            }
        }
    }

    @Test
    public void backAnswersNothingChosen() {
        try (ActivityController<ChooseWineTypeActivity> c = Robolectric.buildActivity(ChooseWineTypeActivity.class).setup()) {
            ChooseWineTypeActivity a = c.get();
            assertEquals("种类选择", ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString());
            a.findViewById(R.id.btn_head_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
            assertEquals(0, shadowOf(a).getResultCode());
            // Even the back button sets a result intent, with an empty name.
            assertEquals("", shadowOf(a).getResultIntent().getStringExtra("name"));
        }
    }
}
