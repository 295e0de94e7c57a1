/*
 * Opens the contact list of member 101 and checks its rows, count line, letter bar, filter and
 * sort letters. setUp reseeds the backend, stores 101's token and adds 103 as a friend through the
 * backend before any activity is built, so the list loads two contacts. The contacts arrive from
 * the backend, so each test waits for the adapter before reading it, and the sort test calls the
 * activity's private filledData directly with rows of its own.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.nsg.ycontact.model.SortModel;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The contacts of seed member 101 (friend 102 李先生, and 103 张女士 added here), sorted by
 * pinyin, with the letter bar, the filter and the count line.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactslistActivityTest {
    static final String TOKEN_101 = "kzjtoken101000000000000000000000";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestUtil.afterConsent();
        // commit writes the token synchronously, so it is stored before the friend call below and
        // before the activity reads it.
        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("x-auth-token", TOKEN_101).commit();
        Map<String, String> fields = new HashMap<>();
        fields.put("friend_id", "103");
        fields.put("x-auth-token", TOKEN_101);
        // The friend is added through the same RetrofitUtil call the app uses, with 101's token.
        RetrofitUtil.postDataWithField("addRongYunFriend", fields);
    }

    @Test
    public void listsSortedContactsWithLetterBarAndOpensTheMerchant() throws Exception {
        // The backend's private static field "db" is edited in place, so the change lasts until
        // the next reset in afterConsent; the third member gets a company name with a comma, and
        // the info line for 103 shows it whole.
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        ((JsonObject) db.get(null)).getAsJsonArray("members").get(2).getAsJsonObject()
                .addProperty("company_name", "深圳醇香进出口公司,华南分部");
        try (ActivityController<ContactslistActivity> c = Robolectric.buildActivity(ContactslistActivity.class).setup()) {
            ContactslistActivity a = c.get();
            ListView list = a.findViewById(R.id.list_view_user_list);
            // getChildCount counts rows laid out on screen, so waiting for 2 also waits for the
            // list to draw them.
            TestUtil.waitFor("the contacts", () -> list.getAdapter() != null && list.getChildCount() == 2);
            assertEquals("全部：\t2个联系人", text(a, R.id.txt_user_list_user_num));
            assertEquals("李先生", text(list.getChildAt(0), R.id.name));
            assertEquals("上海品酒汇贸易商行", text(list.getChildAt(0), R.id.info));
            assertEquals("L", text(list.getChildAt(0), R.id.catalog));
            assertEquals("张女士", text(list.getChildAt(1), R.id.name));
            assertEquals("深圳醇香进出口公司,华南分部", text(list.getChildAt(1), R.id.info));
            assertEquals("Z", text(list.getChildAt(1), R.id.catalog));

            // touching Z on the letter bar shows the big letter and selects Z's first contact
            View bar = a.findViewById(R.id.sild_bar);
            // The bar is split into 27 equal parts with Z at index 25, so 25.5/27 of the height is
            // the middle of that part, e.g. 255 on a 270-pixel bar.
            touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 25.5f / 27);
            assertEquals("Z", text(a, R.id.txt_dialog));
            assertEquals(View.VISIBLE, a.findViewById(R.id.txt_dialog).getVisibility());
            // Touching a letter selects the first contact under it, here row 1.
            assertEquals(1, list.getSelectedItemPosition());
            touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 25.5f / 27);
            assertEquals(View.INVISIBLE, a.findViewById(R.id.txt_dialog).getVisibility());

            // Clicking row 1 opens that contact's merchant page with its member id in "id".
            list.performItemClick(list.getChildAt(1), 1, 1);
            Intent merchant = shadowOf(a).getNextStartedActivity();
            assertEquals(BusinessActivity.class.getName(), merchant.getComponent().getClassName());
            assertEquals("103", merchant.getStringExtra("id"));
        }
    }

    @Test
    public void filtersByNameOrPinyin() {
        try (ActivityController<ContactslistActivity> c = Robolectric.buildActivity(ContactslistActivity.class).setup()) {
            ContactslistActivity a = c.get();
            ListView list = a.findViewById(R.id.list_view_user_list);
            TestUtil.waitFor("the contacts", () -> list.getAdapter() != null && list.getCount() == 2);
            EditText filter = a.findViewById(R.id.txt_filter_edit);
            filter.setText("张");
            assertEquals(names("张女士"), names(list));
            assertEquals("全部：\t1个联系人", text(a, R.id.txt_user_list_user_num));
            // The filter matches Chinese characters and pinyin in either case: lowercase "li" and
            // uppercase "ZHANGN" each find their contact.
            filter.setText("li");
            assertEquals(names("李先生"), names(list));
            filter.setText("ZHANGN");
            assertEquals(names("张女士"), names(list));
            // With no match the list is empty and the count line drops to 0.
            filter.setText("王");
            assertEquals(names(), names(list));
            assertEquals("全部：\t0个联系人", text(a, R.id.txt_user_list_user_num));
            filter.setText("");
            assertEquals(names("李先生", "张女士"), names(list));
            assertEquals("全部：\t2个联系人", text(a, R.id.txt_user_list_user_num));
        }
    }

    @Test
    public void sortLettersAreThePinyinInitialOrHashAndHashComesLast() {
        try (ActivityController<ContactslistActivity> c = Robolectric.buildActivity(ContactslistActivity.class).setup()) {
            ContactslistActivity a = c.get();
            // Each row is name, company, avatar URL and member id separated by newlines, the form
            // filledData takes.
            String[] rows = {"8号酒庄\n公司\nhttps://img.shop.example/a.png\n201", "tom\n公司\nhttps://img.shop.example/b.png\n202",
                    "欧阳\n公司\nhttps://img.shop.example/c.png\n203", "@酒友\n公司\nhttps://img.shop.example/d.png\n204"};
            List<SortModel> contacts = ReflectionHelpers.callInstanceMethod(a, "filledData",
                    ClassParameter.from(String[].class, rows));
            // Collections.sort is stable, so the two "#" entries keep their input order.
            Collections.sort(contacts, a.comparator);
            List<String> order = new ArrayList<>();
            for (SortModel m : contacts) {
                order.add(m.getName() + ":" + m.getSortLetters());
            }
            // A Chinese name gets the uppercase initial of its pinyin, a Latin name its own first
            // letter in uppercase, and a name starting with a digit or a symbol gets "#", which
            // sorts after every letter.
            assertEquals(names("欧阳:O", "tom:T", "8号酒庄:#", "@酒友:#"), order);
        }
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and x is the view's centre, so only y
        // picks the letter.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, names);
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SortModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static String text(ContactslistActivity a, int id) {
        // Searches from the window's decor view, so any view in the activity can be read.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
