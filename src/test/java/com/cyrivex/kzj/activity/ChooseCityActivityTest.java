/*
 * Opens the city picker and checks its list, letter bar, search and recent cities. The list is
 * filled by a background load, so each test first waits for the adapter through loaded; rows 0 and
 * 1 of the full list are the recent and hot city grids and city rows follow. Picking a city
 * finishes with result code 1, the name in "city_name" and its code in "city_value", and records
 * it in the recentcity table that later activities read back.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivex.kzj.Adapters.CityListAdapter;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.db.CityOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Cities from assets/city.txt, the letter bar, the search and the recent cities in SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityActivityTest {

    @Test
    public void letterBarJumpsAndTappedCityGoesBack() {
        try (ActivityController<ChooseCityActivity> c = Robolectric.buildActivity(ChooseCityActivity.class).setup()) {
            ChooseCityActivity a = c.get();
            ListView list = loaded(a);
            View bar = a.findViewById(R.id.my_letterview);
            TextView letter = a.findViewById(R.id.tv_dialog);
            // "最近", "热门", then A-Z: S is the 21st of 28
            float y = bar.getHeight() * 20.5f / 28;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
            assertEquals("S", letter.getText().toString());
            assertEquals(View.VISIBLE, letter.getVisibility());
            // Idling lets the list finish its jump before the first visible row is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("上海", nameAt(list, list.getFirstVisiblePosition()));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
            assertEquals(View.INVISIBLE, letter.getVisibility());

            // Row 1 is the hot cities grid; a fresh view is built for it and the city's cell is
            // found by its text and clicked.
            withText(list.getAdapter().getView(1, null, list), "深圳").performClick();
            assertTrue(a.isFinishing());
            assertEquals(1, shadowOf(a).getResultCode());
            assertEquals("深圳", shadowOf(a).getResultIntent().getStringExtra("city_name"));
            assertEquals("440300", shadowOf(a).getResultIntent().getStringExtra("city_value"));
        }
    }

    @Test
    public void letterBarAndSearchBeforeTheCitiesLoad() throws Exception {
        // the city load waits behind another task
        CountDownLatch before = new CountDownLatch(1);
        // The hold sits at the head of AsyncTask's serial queue, so the activity's city load stays
        // queued behind it and the touch and search below run with no cities loaded; the second
        // latch is passed only because holdUntil takes one.
        AsyncTask.execute(TestUtil.holdUntil(before, new CountDownLatch(1)));
        try (ActivityController<ChooseCityActivity> c = Robolectric.buildActivity(ChooseCityActivity.class).setup()) {
            ChooseCityActivity a = c.get();
            View bar = a.findViewById(R.id.my_letterview);
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
            ((EditText) a.findViewById(R.id.et_search)).setText("苏");
            // Once the hold is released the load runs, and the full city list is shown even though
            // a search text was typed earlier.
            before.countDown();
            assertTrue(loaded(a).getAdapter() instanceof CityListAdapter);
        } finally {
            // Counting down a latch already at zero does nothing, and this one frees the queue if
            // an assertion fails before the first countDown.
            before.countDown();
        }
    }

    @Test
    public void searchesByCharactersAndInitialsAndShowsNothingFound() {
        try (ActivityController<ChooseCityActivity> c = Robolectric.buildActivity(ChooseCityActivity.class).setup()) {
            ChooseCityActivity a = c.get();
            ListView list = loaded(a);
            EditText search = a.findViewById(R.id.et_search);

            // matches in all cities first, then the hot ones again
            search.setText("州");
            assertEquals(Arrays.asList("福州", "广州", "杭州", "苏州", "郑州", "广州", "杭州"), searchRows(list));
            // Latin letters match the initials of a city's pinyin, so "sz" finds two cities and
            // the hot one again.
            search.setText("sz");
            assertEquals(Arrays.asList("深圳", "苏州", "深圳"), searchRows(list));
            search.setText("xyz");
            assertEquals(Arrays.asList("无数据"), searchRows(list));
            // The "no data" row is not a city, so clicking it leaves the activity open.
            list.performItemClick(null, 0, 0);
            assertFalse(a.isFinishing());
            // A blank text counts as empty and brings the full list back.
            search.setText(" ");
            assertTrue(list.getAdapter() instanceof CityListAdapter);

            search.setText("苏");
            list.performItemClick(null, 0, 0);
            assertTrue(a.isFinishing());
            assertEquals(1, shadowOf(a).getResultCode());
            assertEquals("苏州", shadowOf(a).getResultIntent().getStringExtra("city_name"));
            assertEquals("320500", shadowOf(a).getResultIntent().getStringExtra("city_value"));
        }
    }

    @Test
    public void recentCitiesAreNewestFirstAtMostThreeAndEachOnce() {
        // Each pick runs in its own activity; 北京 is picked first and last to show that a repeat
        // moves to the front instead of being stored twice.
        for (String name : new String[]{"北京", "上海", "广州", "深圳", "北京"}) {
            try (ActivityController<ChooseCityActivity> c = Robolectric.buildActivity(ChooseCityActivity.class).setup()) {
                ListView list = loaded(c.get());
                for (int i = 2; i < list.getAdapter().getCount(); i++) {
                    if (name.equals(nameAt(list, i))) {
                        // The click listener sits on the name view of a freshly built row, so a
                        // row made with a null convertView is enough.
                        list.getAdapter().getView(i, null, list).findViewById(R.id.tv_city_name).performClick();
                        break;
                    }
                }
                assertTrue(c.get().isFinishing());
            }
        }
        // Read straight from SQLite: all four distinct cities are kept, newest first, the repeated
        // one once; the value is read as an int and appended, e.g. "北京" + 110100 gives "北京110100".
        Cursor rows = new CityOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select city_name, city_value from recentcity order by date desc", null);
        List<String> stored = new ArrayList<>();
        while (rows.moveToNext()) {
            stored.add(rows.getString(0) + rows.getInt(1));
        }
        rows.close();
        assertEquals(Arrays.asList("北京110100", "深圳440300", "广州440100", "上海310100"), stored);

        try (ActivityController<ChooseCityActivity> c = Robolectric.buildActivity(ChooseCityActivity.class).setup()) {
            ListView list = loaded(c.get());
            List<String> recent = new ArrayList<>();
            // The recent grid in row 0 shows only the newest three, laid out in lines of text
            // views that are read here in order.
            ViewGroup grid = list.getAdapter().getView(0, null, list).findViewById(R.id.ll_city_grid);
            for (int i = 0; i < grid.getChildCount(); i++) {
                ViewGroup line = (ViewGroup) grid.getChildAt(i);
                for (int j = 0; j < line.getChildCount(); j++) {
                    recent.add(((TextView) line.getChildAt(j)).getText().toString());
                }
            }
            assertEquals(Arrays.asList("北京", "深圳", "广州"), recent);
        }
    }

    private static ListView loaded(ChooseCityActivity a) {
        ListView list = a.findViewById(R.id.lv_city);
        TestUtil.waitFor("the city list", () -> list.getAdapter() != null);
        return list;
    }

    /** The city name of a row of the full list (rows 0 and 1 are the recent and hot cities). */
    private static String nameAt(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_city_name)).getText().toString();
    }

    private static List<String> searchRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Search rows use their own layout, whose text view has the id R.id.text.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString());
        }
        return rows;
    }

    private static View withText(View root, String text) {
        return PublishPurchaseActivityTest.withText(root, text);
    }
}
