/*
 * A RecyclerView adapter that inflates one layout for every row and leaves filling each row to a
 * subclass's convert. It holds the caller's list by reference, so the row count and contents
 * follow that list. Row clicks are wired once per holder when it is created, not on every bind.
 */
package com.cyrivex.kzj.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用的RecyclerView适配器：每行用同一个布局，子类在convert中填充数据。
 * The adapter keeps the caller's list itself, so the caller changes that list and calls
 * notifyDataSetChanged.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context mContext;
    private List<T> mDatas;
    private int mLayoutId;
    private RecyclerOnIntemClickListener mListener;

    public CommonRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        // Final so the click listener below can ask the holder for its current position.
        final RecyclerViewHolder holder = new RecyclerViewHolder(itemView);
        //item点击事件
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because a holder is reused for different
                // rows. NO_POSITION comes back while the row is being removed or the adapter is
                // waiting on a layout pass, and such clicks are dropped.
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Reached only when getItemCount was above zero, so mDatas is non-null here.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * May be set at any time; each click reads the field when it happens.
     */
    public void setRecyclerOnIntemClickListener(RecyclerOnIntemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 填充一行的数据
     */
    public abstract void convert(RecyclerViewHolder holder, T item, int position);
}
