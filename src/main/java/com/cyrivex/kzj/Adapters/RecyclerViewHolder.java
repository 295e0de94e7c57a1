/*
 * A ViewHolder that remembers each child view it finds by id, so rebinding the same row skips
 * findViewById.
 */
package com.cyrivex.kzj.Adapters;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的ViewHolder，按id查找子控件并缓存，同一行再次绑定时不再查找
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Per-holder cache, keyed by view id.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 根据id获取行内控件，返回类型由接收的变量决定
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        // A null result is stored but reads back as null, so an id missing from the row is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast. If the caller asks for the wrong type, a ClassCastException is thrown
        // where the result is assigned.
        return (V) view;
    }
}
