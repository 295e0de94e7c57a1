/*
 * Opens or creates the Cities.db SQLite file and defines one table, recentcity, with an
 * autoincrement _id, a city name, a numeric city value and a date column.
 */
package com.cyrivex.kzj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASENAME = "Cities.db";
    
    /**
     * Passed to SQLiteOpenHelper; raising it calls onUpgrade, which does nothing, so the existing
     * table stays unchanged.
     */
    private static int version = 1;
    
    public CityOpenHelper(Context context) {
    	super(context, DATABASENAME, null, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        //数据库里执行sql语句来创建表
        db.execSQL("create table recentcity( " +
        		"_id integer primary key autoincrement, " +
        		"city_name varchar(36), " +
        		"city_value integer(20), " +
        		"date integer(20))");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
