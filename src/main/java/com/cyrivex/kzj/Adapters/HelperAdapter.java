/*
 * Shows a list of helper entries in a RecyclerView, each row holding a circle-cropped image loaded
 * by Picasso from the entry's URL, plus the entry's name. The adapter itself is the click listener
 * of every row. While attached, it keeps the RecyclerView so a clicked row view can be mapped back
 * to its adapter position, and the registered OnChildClickListener then receives that position and
 * its entry.
 */
package com.cyrivex.kzj.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.kzj.Beans.HelperBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HelperAdapter extends RecyclerView.Adapter<HelperAdapter.HelperHoler> implements View.OnClickListener{
    private Context context;
    private RecyclerView recyclerView;
    private List<HelperBean.HelperDto> list;
    private OnChildClickListener listener;
    /**
     * Must be set before any row is tapped, because onClick calls the listener without checking
     * it.
     */
    public void setOnChildClickListener(OnChildClickListener listener){
        this.listener=listener;
    }
    public HelperAdapter(Context context, List<HelperBean.HelperDto> list){
        super();
        this.context=context;
        this.list=list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that onClick can turn a clicked row view into an adapter position; it is cleared
        // on detach, so clicks then do nothing.
        this.recyclerView=recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView=null;
    }

    @Override
    public HelperHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_helper_list,null);
        // Every row shares this adapter as its click listener, instead of each holder having its
        // own listener.
        view.setOnClickListener(this);
        return new HelperHoler(view);
    }

    @Override
    public void onBindViewHolder(HelperHoler holder, int position) {
        // The entry is read by position on each bind, and its URL goes through CircleTransform
        // before reaching img_face.
        Picasso.with(context).load(list.get(position).getImage_url()).transform(new CircleTransform()).into(holder.img_face);
        holder.txt_name.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the adapter is not attached or has no list, and on a row that
        // is being removed or animated (no adapter position).
        if(recyclerView!=null && list!=null){
            // The position is taken from the row view at click time, so it follows the current
            // layout rather than the position the row had when it was bound.
            int position=recyclerView.getChildAdapterPosition(v);
            if(position!=RecyclerView.NO_POSITION){
                listener.OnChildClickll(recyclerView,v,position,list.get(position));
            }
        }
    }

    /**
     * Looks up the two row views once per holder, so later binds do not search the layout again.
     */
    public static class HelperHoler extends RecyclerView.ViewHolder{
        private ImageView img_face;
        private TextView txt_name;
        public HelperHoler(View itemView) {
            super(itemView);
            img_face=itemView.findViewById(R.id.img_face);
            txt_name=itemView.findViewById(R.id.txt_name);
        }
    }
    public interface OnChildClickListener{
        /**
         * Receives the RecyclerView, the clicked row view, its adapter position and the entry at
         * that position.
         */
        void OnChildClickll(RecyclerView parent, View v, int position, HelperBean.HelperDto bean);
    }
}
