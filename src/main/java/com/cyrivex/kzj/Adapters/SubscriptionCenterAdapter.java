/*
 * Renders subscription tags as clickable chips and reports edits through OnItemClickListener.
 * onBindViewHolder styles each chip from its bean, then attaches click handling in a fixed order
 * where later steps override earlier ones. That order is: delete button or list navigation, then
 * clickability from canJump, then editable mode, then the "+" add chip. The listener is set by
 * setOnItemClickListener and may be absent; callbacks are skipped while it is null.
 */
package com.cyrivex.kzj.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrivex.kzj.Beans.SubscriptionItemBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.activity.SubscriptionListActivity;

import java.util.List;

public class SubscriptionCenterAdapter extends RecyclerView.Adapter<SubscriptionCenterAdapter.VH>{
    @BindView(R.id.btn_item_subscription_delete)
    ImageView mBtnItemSubscriptionDelete;
    @BindView(R.id.tv_item_subscription_list)
    TextView mTvItemSubscriptionList;
    private final Context context;
    private final List<SubscriptionItemBean> lists;
    private OnItemClickListener mOnItemClickListener;
    private final boolean editable;
    private final List<String> mineOldList;

    public SubscriptionCenterAdapter(Context context, List<SubscriptionItemBean> lists, boolean editable, List<String> mineOldList) {
        this.context = context;
        this.lists = lists;
        this.editable = editable;
        this.mineOldList = mineOldList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.item_subsription,null);

        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final SubscriptionItemBean bean= lists.get(position);
        final String name = bean.name;

        // Precondition: name is non-null. A 4-character name, such as ABCD, gets size 12 and any
        // other length gets 13, in scaled pixels.
        if (name.length()==4){
            holder.mTvItemSubscriptionList.setTextSize(12);
        }else {
            holder.mTvItemSubscriptionList.setTextSize(13);
        }
        holder.mTvItemSubscriptionList.setText(name);

        if (bean.checked){
            holder.mTvItemSubscriptionList.setBackgroundResource(R.drawable.bg_tv_subscription_red);
            holder.mTvItemSubscriptionList.setTextColor(Color.parseColor("#ffffff"));
        }else {
            holder.mTvItemSubscriptionList.setBackgroundResource(R.drawable.bg_tv_subscription_white);
            holder.mTvItemSubscriptionList.setTextColor(Color.parseColor("#999999"));
        }

        // A deletable chip shows the delete icon, which passes the bean to itemDelete; the chip
        // gets no navigation listener in this branch.
        if (bean.deletable){
            holder.mIvItemSubscriptionDelete.setVisibility(View.VISIBLE);
            holder.mIvItemSubscriptionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.itemDelete(bean);
                    }
                }
            });

        }else {
            holder.mIvItemSubscriptionDelete.setVisibility(View.GONE);
            if (bean.canJump){
                holder.mTvItemSubscriptionList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,SubscriptionListActivity.class);
                        intent.putExtra("name",name);
                        intent.putExtra("type",bean.type);
                        // This is an exact match on name. A subscribed name sends subscribe "1"
                        // and any other name sends "0"; a null mineOldList sends no subscribe
                        // extra at all.
                        if (mineOldList!=null){
                            if (mineOldList.contains(name)){
                                intent.putExtra("subscribe","1");
                            }else {
                                intent.putExtra("subscribe","0");
                            }
                        }
                        context.startActivity(intent);
                    }
                });
            }
        }

        // setOnClickListener makes the label clickable, so this line resets clickability to
        // canJump after any listener was attached.
        holder.mTvItemSubscriptionList.setClickable(bean.canJump);

        // Edit mode runs after the canJump setup, so it replaces any navigation listener and
        // forces the label clickable. Taps then go to itemClick instead of opening the list.
        if (editable){
            holder.mTvItemSubscriptionList.setVisibility(View.VISIBLE);
            holder.mTvItemSubscriptionList.setClickable(true);
            holder.mTvItemSubscriptionList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.itemClick(bean);
                    }
                }
            });
        }


        // This check runs last, so the add chip's own background, grey text and addTag handler
        // override the checked colours and any click handler set above.
        if (name.equals("+")){
            holder.mTvItemSubscriptionList.setBackgroundResource(R.drawable.bg_tv_subscription_white_gap);
            holder.mTvItemSubscriptionList.setTextColor(Color.parseColor("#dfdfdf"));
            holder.mTvItemSubscriptionList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The label view goes along with the bean, so the receiver gets the chip
                        // that was tapped.
                        mOnItemClickListener.addTag(bean, holder.mTvItemSubscriptionList);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * These are the callbacks for edit actions. itemClick comes only in editable mode, itemDelete
     * only from a deletable chip's icon, and addTag only from the "+" chip.
     */
    public interface OnItemClickListener {

        void itemClick(SubscriptionItemBean bean);

        void itemDelete(SubscriptionItemBean bean);

        void addTag(SubscriptionItemBean bean, View labelView);
    }


    /**
     * Holder whose two fields ButterKnife.bind fills through
     * SubscriptionCenterAdapter$VH_ViewBinding.
     */
    public class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_subscription_list)
        TextView mTvItemSubscriptionList;
        @BindView(R.id.btn_item_subscription_delete)
        ImageView mIvItemSubscriptionDelete;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
