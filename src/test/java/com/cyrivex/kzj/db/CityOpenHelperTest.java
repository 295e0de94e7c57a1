package com.cyrivex.kzj.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityOpenHelperTest {

    @Test
    public void recentCityTableIsCreatedOnFirstUse() {
        SQLiteDatabase db = new CityOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("city_name", "北京");
        values.put("city_value", 1);
        values.put("date", 1L);
        db.insertOrThrow("recentcity", null, values);
        Cursor cursor = db.rawQuery("select city_name from recentcity", null);
        cursor.moveToFirst();
        assertEquals("北京", cursor.getString(0));
        cursor.close();
    }
}
