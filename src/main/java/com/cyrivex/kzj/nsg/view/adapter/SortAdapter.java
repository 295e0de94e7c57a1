/*
 * Feeds a ListView from a list of SortModel contacts, building each row from a layout and filling
 * in the photo, name and info. getView reuses recycled rows through the ViewHolder kept in each
 * row's tag. It decides whether to show the letter heading by asking getSectionForPosition for the
 * row's first letter and getPositionForSection for where that letter first appears. The adapter
 * keeps the caller's list rather than a copy, so updateListView is how a new or re-sorted list
 * reaches the screen.
 */
package com.cyrivex.kzj.nsg.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.nsg.ycontact.model.SortModel;
import com.cyrivex.kzj.util.ImgUtil;

import java.util.List;

/**
 * 联系人列表适配器。The list must already be sorted by letter: the first contact of each letter
 * shows that letter above its row.
 */
public class SortAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, kept by reference; every count, item and heading check reads it directly.
     */
    private List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * 数据变化时调用此方法来更新ListView
     */
    public void updateListView(List<SortModel> list) {
        // Replaces the list reference, then tells the ListView to ask again for the count and
        // rows; changing a list without this call leaves the screen stale.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row slot, not a contact.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in the tag, so the view lookups below run
        // only for newly inflated rows.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_contact, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = view.findViewById(R.id.catalog);
            viewHolder.ivIcon = view.findViewById(R.id.icon);
            viewHolder.tvName = view.findViewById(R.id.name);
            viewHolder.tvInfo = view.findViewById(R.id.info);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SortModel model = list.get(position);
        // 该分类的第一个联系人上方显示首字母
        int section = getSectionForPosition(position);
        // The heading shows only on the first row of its letter. Example with letters A, A, B: row
        // 1 gets 'A' (65), whose first row is 0, so the heading is hidden; row 2 gets 'B', first
        // seen at 2, so it shows. Both branches set visibility because a recycled row may still
        // carry the previous row's state.
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // ImgUtil.display falls back to the launcher icon when there is no url or the load fails.
        ImgUtil.display(model.getMember_image_url(), viewHolder.ivIcon, R.mipmap.ic_launcher);
        viewHolder.tvName.setText(model.getName());
        viewHolder.tvInfo.setText(model.getInfo());
        return view;
    }

    /**
     * 根据位置获取首字母的char值
     */
    public int getSectionForPosition(int position) {
        // Returns the first letter's char as an int; sortLetters must be non-empty, since
        // charAt(0) throws on an empty string.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据首字母获取第一次出现该首字母的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // Scans linearly from the top, so the first match wins and the list's order decides which
        // row gets the heading; with no match the loop ends and -1 comes back.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder {
        TextView tvLetter;
        ImageView ivIcon;
        TextView tvName;
        TextView tvInfo;
    }
}
