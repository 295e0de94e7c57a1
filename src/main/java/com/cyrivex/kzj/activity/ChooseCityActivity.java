/*
 * Lets the user pick a city, returns its name and value to the caller, and remembers the pick in a
 * local SQLite table of recent cities. On create, a background task reads a JSON city list from
 * the app's assets, parses it with Gson into all and hot city lists, and loads up to three recent
 * picks; on the main thread it then builds the city list adapter. A letter strip jumps the list to
 * the position indexed for a letter, and the search box swaps in a filtered adapter on each text
 * change or editor action. A pick from either adapter stores the city and finishes with
 * RESULT_FIRST_USER and the city_name and city_value extras.
 */
package com.cyrivex.kzj.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.cyrivex.kzj.Adapters.CityListAdapter;
import com.cyrivex.kzj.Beans.CityBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.db.CityOpenHelper;
import com.cyrivex.kzj.view.MyLetterView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:选择城市
 */

public class ChooseCityActivity extends BaseActivity {
    @BindView(R.id.tv_head_title)
    TextView mTvHeadTitle;
    @BindView(R.id.et_search)
    EditText mEditText;
    @BindView(R.id.my_letterview)
    MyLetterView mMyLetterview;
    @BindView(R.id.tv_dialog)
    TextView mTvDialog;
    @BindView(R.id.lv_city)
    ListView mListView;
    /**
     * Null until LoadCity finishes; the letter strip and search both check it before use.
     */
    private CityListAdapter mCityListAdapter;
    private CityBean mCityBean;
    private List<CityBean.AllBean> mCityAll;
    private List<CityBean.HotBean> mCityHot;
    /**
     * Reused by every search: cleared and refilled, then read by SearchAdapter and by the search
     * item click listener.
     */
    private List<CityBean.AllBean> mSearchCityList = new ArrayList<>();
    /**
     * Filled by getCities on the background thread with at most three entries, newest first.
     */
    private List<CityBean.RecentBean> mCityRecentList = new ArrayList<>();
    CityOpenHelper cityOpenHelper = new CityOpenHelper(this);
    LinearLayout mBtnHeadBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        // Looked up directly rather than through the binding; tapping it finishes the screen
        // without calling setResult.
        mBtnHeadBack = findViewById(R.id.btn_head_back);
        setStatusBar(getResources().getColor(R.color.topbarwhite));
        mBtnHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Binding must follow setContentView, since it searches the window for the annotated
        // views.
        ButterKnife.bind(this);
        mTvHeadTitle.setText("选择城市");
        //-----字母的滑动start----
        mMyLetterview.setTextView(mTvDialog);
        mMyLetterview.setOnSlidingListener(new MyLetterView.OnSlidingListener() {
            @Override
            public void sliding(String s) {
                mTvDialog.setText(s);

                // alphaIndexer maps a letter to a list position; letters with no entry, or any
                // letter before the cities have loaded, leave the list where it is.
                if (mCityListAdapter != null && mCityListAdapter.alphaIndexer.get(s) != null) {
                    int position = mCityListAdapter.alphaIndexer.get(s);
                    mListView.setSelection(position);
                }
            }
        });
        //-----字母的滑动end----
        //开启AsyncTask线程
        new LoadCity().execute();

        //-----搜索start----------
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String name = v.getText().toString().trim();
                searchList(name);
                // Returning false leaves the editor free to carry out its default action as well.
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches on every keystroke, so the shown list follows the typed text; leading
                // and trailing spaces are trimmed off first.
                String name = s.toString().trim();
                searchList(name);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //-----搜索end----------

    }

    /**
     * Moves a city to the top of the recents: any row with the same name is deleted and a new one
     * inserted with the current time in milliseconds, so each name is stored at most once and the
     * date orders the list. Picking a city already stored replaces its row instead of adding a
     * second.
     */
    public void insertCity(String name, String value) {
        SQLiteDatabase db = cityOpenHelper.getReadableDatabase();
        String sql = "select * from recentcity where city_name = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(name)});
        if (cursor.getCount() > 0) {
            db.delete("recentcity", "city_name = ?", new String[]{name});
        }
        cursor.close();
        String insertSql = "insert into recentcity(city_name, city_value, date) values(?, ?, ?)";
        db.execSQL(insertSql, new Object[]{String.valueOf(name), String.valueOf(value), System.currentTimeMillis()});
        db.close();
    }

    public String findCity(String name) {

        return "";
    }

    /**
     * Reloads the recents newest first by stored date; limit 0, 3 skips none and takes three. The
     * list is cleared first so repeated calls don't pile up entries.
     */
    public void getCities() {
        SQLiteDatabase db = cityOpenHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from recentcity order by date desc limit 0, 3", null);
        mCityRecentList.clear();
        while (cursor.moveToNext()) {
            CityBean.RecentBean recentBean = new CityBean.RecentBean();
            recentBean.hz = cursor.getString(cursor.getColumnIndex("city_name"));
            recentBean.value = cursor.getInt(cursor.getColumnIndex("city_value"));
            mCityRecentList.add(recentBean);
        }
        cursor.close();
        db.close();
    }

    /**
     * Raw AsyncTask: doInBackground reads and parses the asset on a worker thread, onPostExecute
     * builds the adapter on the main thread.
     */
    class LoadCity extends AsyncTask {
        private String json;
        private StringBuilder mSb;

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                InputStream in = getAssets().open("city.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                mSb = new StringBuilder();
                String line = "";
                try {
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so each line is appended with a newline to
                        // keep the file's text whole for Gson.
                        mSb.append(line + "\n");
                    }
                    json = mSb.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();//关闭流
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            mCityBean = gson.fromJson(json, CityBean.class);
            mCityAll = mCityBean.all;
            mCityHot = mCityBean.hot;


            // Recents load in the same task, so all three lists are ready before onPostExecute
            // runs.
            getCities();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The adapter gets all, hot and recent cities; its item callback reports the chosen
            // city's name and value.
            mCityListAdapter = new CityListAdapter(ChooseCityActivity.this, mCityAll, mCityHot, mCityRecentList);
            mCityListAdapter.setOnMyItemClickListener(new CityListAdapter.OnMyItemClickListener() {
                @Override
                public void click(String name, String value) {
                    Intent intent = new Intent();
                    intent.putExtra("city_name", name);
                    intent.putExtra("city_value", value);
                    insertCity(name, value);
                    // RESULT_FIRST_USER tells the caller a city was chosen; the extras carry its
                    // name and value as strings.
                    setResult(RESULT_FIRST_USER, intent);
                    finish();
                }
            });
            mListView.setAdapter(mCityListAdapter);


        }


    }

    private void searchList(String name) {
        // An empty or whitespace-only query puts the full city adapter back. Before the cities
        // have loaded (no adapter yet) there is nothing to search.
        if (TextUtils.isEmpty(name) || mCityListAdapter == null) {
            // An empty or whitespace-only query restores the full city adapter.
            mListView.setAdapter(mCityListAdapter);
            return;
        }
        mSearchCityList.clear();

        // Keeps every city whose hz or jp text contains the query; String.contains is
        // case-sensitive, so the query must match letter case exactly.
        for (CityBean.AllBean allbean : mCityAll) {
            if (allbean.hz.contains(name) || allbean.jp.contains(name)) {
                mSearchCityList.add(allbean);
            }
        }

        // Matching hot cities are copied into AllBean entries with only hz and value, so one list
        // and adapter can show both; a city found in both lists appears twice.
        for (CityBean.HotBean hotbean : mCityHot) {
            if (hotbean.hz.contains(name) || hotbean.jp.contains(name)) {
                CityBean.AllBean allBean = new CityBean.AllBean();
                allBean.hz = hotbean.hz;
                allBean.value = hotbean.value;
                mSearchCityList.add(allBean);
            }
        }

        // With no match, a single placeholder row with value 0 is added so the list shows a
        // message instead of nothing.
        if (mSearchCityList.size() == 0) {
            CityBean.AllBean all = new CityBean.AllBean();
            all.hz = "无数据";
            all.value = 0;
            mSearchCityList.add(all);
        }
        SearchAdapter searchAdapter = new SearchAdapter();
        mListView.setAdapter(searchAdapter);

        // The listener is replaced on each search and reads positions from mSearchCityList,
        // matching what SearchAdapter shows.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityBean.AllBean allBean = mSearchCityList.get(position);
                String cityName = allBean.hz;
                String cityValue = allBean.value + "";
                // Value 0 marks the placeholder row, so tapping it does nothing.
                if ("0".equals(cityValue)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("city_name", cityName);
                intent.putExtra("city_value", cityValue);
                insertCity(cityName, cityValue);
                setResult(RESULT_FIRST_USER, intent);
                finish();

            }
        });


    }

    /**
     * Shows mSearchCityList as plain text rows; every call inflates a fresh row and ignores
     * convertView.
     */
    private class SearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSearchCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ChooseCityActivity.this, R.layout.simple_item, null);
            TextView textView = view.findViewById(R.id.text);
            textView.setText(mSearchCityList.get(position).hz);
            return view;
        }
    }

}
