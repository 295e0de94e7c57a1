/*
 * Backs a city-picking list with two kinds of rows. Positions 0 and 1 each draw a whole grid
 * (recent cities, then hot cities) built anew on every bind, and each later position draws one
 * city of the full list, shifted by two. The constructor works out alphaIndexer once from the
 * pinyin initials of the full list, so a letter bar can jump straight to a position. Taps on grid
 * cells and on city rows both go to the one OnMyItemClickListener, and nothing is reported while
 * it is unset.
 */
package com.cyrivex.kzj.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.kzj.Beans.CityBean;
import com.cyrivex.kzj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The full city list: row 0 holds the recent cities and row 1 the hot ones, three to a line; then
 * one row per city, in the order of city.txt, with its initial letter above the first city of
 * each letter. alphaIndexer maps each letter of MyLetterView ("最近", "热门", "A"...) that has
 * cities to the position of its first row. Tapping a city reports its name and id.
 */
public class CityListAdapter extends BaseAdapter {
    /**
     * View types let the list recycle a grid row only into a grid row and a city row only into a
     * city row, because each layout is looked up by its own ids.
     */
    private static final int TYPE_GRID = 0;
    private static final int TYPE_CITY = 1;
    /**
     * Cells per grid line.
     */
    private static final int GRID_COLUMNS = 3;

    private final Context mContext;
    private final List<CityBean.AllBean> mAll;
    private final List<CityBean.HotBean> mHot;
    private final List<CityBean.RecentBean> mRecent;
    private OnMyItemClickListener mOnMyItemClickListener;

    /**
     * Public and filled once in the constructor; nothing updates it afterwards. For example, with
     * all = [aq, as, bj], "A" maps to 2 and "B" maps to 4.
     */
    public HashMap<String, Integer> alphaIndexer = new HashMap<>();

    public CityListAdapter(Context context, List<CityBean.AllBean> all, List<CityBean.HotBean> hot,
                           List<CityBean.RecentBean> recent) {
        mContext = context;
        mAll = all;
        mHot = hot;
        mRecent = recent;
        alphaIndexer.put("最近", 0);
        alphaIndexer.put("热门", 1);
        // This relies on mAll already being sorted by initial. containsKey keeps only the first
        // city of each letter, so a letter that shows up again later still points at its first
        // run.
        for (int i = 0; i < mAll.size(); i++) {
            String letter = getLetter(i);
            if (!alphaIndexer.containsKey(letter)) {
                // The +2 skips the recent and hot grid rows ahead of the first city.
                alphaIndexer.put(letter, i + 2);
            }
        }
    }

    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        mOnMyItemClickListener = listener;
    }

    /**
     * Upper-case first pinyin initial of the city at index i of the full list.
     */
    private String getLetter(int i) {
        // jp must be non-empty and non-null, or substring throws.
        return mAll.get(i).jp.substring(0, 1).toUpperCase();
    }

    @Override
    public int getCount() {
        // The two grid rows are always counted, even when the recent or hot list is empty; such a
        // row then shows only its title.
        return mAll.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return mRecent;
        } else if (position == 1) {
            return mHot;
        }
        // position - 2 turns a list position back into an index of mAll.
        return mAll.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < 2 ? TYPE_GRID : TYPE_CITY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (position < 2) {
            // A recycled view here is always a grid layout, because getItemViewType keeps
            // positions 0 and 1 apart from city rows.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.item_city_grid, parent, false);
            TextView title = view.findViewById(R.id.tv_city_grid_title);
            LinearLayout grid = view.findViewById(R.id.ll_city_grid);
            // Parallel lists of names and ids let fillGrid treat recent and hot cities the same
            // way.
            List<String> names = new ArrayList<>();
            List<Integer> values = new ArrayList<>();
            if (position == 0) {
                title.setText("最近访问城市");
                for (CityBean.RecentBean recent : mRecent) {
                    names.add(recent.hz);
                    values.add(recent.value);
                }
            } else {
                title.setText("热门城市");
                for (CityBean.HotBean hot : mHot) {
                    names.add(hot.hz);
                    values.add(hot.value);
                }
            }
            fillGrid(inflater, grid, names, values);
            return view;
        }

        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_city_list, parent, false);
        TextView letter = view.findViewById(R.id.tv_city_letter);
        TextView name = view.findViewById(R.id.tv_city_name);
        final CityBean.AllBean city = mAll.get(position - 2);
        int index = position - 2;
        // The letter header appears only on the first city of each letter. For example, index 2
        // "B" after index 1 "A" shows "B", while a third "B" city hides it. The list must be
        // sorted for each letter to appear once.
        if (index == 0 || !getLetter(index).equals(getLetter(index - 1))) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(getLetter(index));
        } else {
            letter.setVisibility(View.GONE);
        }
        name.setText(city.hz);
        // A new listener is set on every bind, replacing the one left on a recycled row, so a tap
        // always reports the city bound at that moment.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMyItemClickListener != null) {
                    // The id is passed as a String.
                    mOnMyItemClickListener.click(city.hz, city.value + "");
                }
            }
        });
        return view;
    }

    /**
     * Lays the cities out three to a line, each a tappable cell.
     */
    private void fillGrid(LayoutInflater inflater, LinearLayout grid, List<String> names, List<Integer> values) {
        // A recycled grid view still holds the cells from its last bind; clearing it first stops
        // them from stacking up.
        grid.removeAllViews();
        LinearLayout line = null;
        for (int i = 0; i < names.size(); i++) {
            // A new horizontal line starts every three cells. For example, 7 cities give lines of
            // 3, 3 and 1.
            if (i % GRID_COLUMNS == 0) {
                line = new LinearLayout(mContext);
                line.setOrientation(LinearLayout.HORIZONTAL);
                // The weight sum stays 3 even on a short last line, so cell weights are measured
                // against three columns.
                line.setWeightSum(GRID_COLUMNS);
                grid.addView(line);
            }
            // The cell is inflated against the line so it gets the right layout params, but it is
            // not attached until addView below.
            TextView cell = (TextView) inflater.inflate(R.layout.item_city_cell, line, false);
            final String name = names.get(i);
            // Per-cell final copies, so each click listener reports its own city.
            final String value = values.get(i) + "";
            cell.setText(name);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMyItemClickListener != null) {
                        mOnMyItemClickListener.click(name, value);
                    }
                }
            });
            line.addView(cell);
        }
    }

    /**
     * Receives the city name and its id as a String.
     */
    public interface OnMyItemClickListener {
        void click(String name, String value);
    }
}
