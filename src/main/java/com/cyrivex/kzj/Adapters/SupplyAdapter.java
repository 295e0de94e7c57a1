/*
 * Shows the results list inside a SupplyPushBean as RecyclerView rows, and turns a tap on a row
 * into a share link for a listener. onBindViewHolder fills a row from one bean and stores that
 * bean as the row view's tag. onClick reads the tag back to build the link, so each click relies
 * on the binding done before it. Every row view gets this adapter as its click listener in
 * onCreateViewHolder, so all taps are handled in one method.
 */
package com.cyrivex.kzj.Adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrivex.kzj.Beans.SupplyPushBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SupplyAdapter extends RecyclerView.Adapter<SupplyAdapter.VH> implements View.OnClickListener {
    private final Context context;
    private boolean isScrolling = false;
    /**
     * Holds the list returned by getResults; the adapter keeps that reference and does not copy
     * the list.
     */
    private final List<SupplyPushBean.ResultBean.ItemsBean.ResultsBean> mLists;
    private OnItemClickListener mOnItemClickListener;

    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    /**
     * The bean, its result and its items must be non-null, or the chained getters throw
     * NullPointerException here.
     */
    public SupplyAdapter(Context context, SupplyPushBean bean) {
        this.context = context;
        mLists = bean.getResult().getItems().getResults();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root view gets no layout params from the
        // RecyclerView.
        View view = View.inflate(context, R.layout.item_homepage_supplypush, null);
        // Taps on any row reach onClick below, which depends on the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new VH(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    /**
     * Receives the share link that onClick builds for the tapped item.
     */
    public interface OnItemClickListener {
        public void itemClick(String share);
    }
    @Override
    public void onClick(View v) {
        // With no listener registered, a tap does nothing and the tag is never read.
        if (mOnItemClickListener != null) {
            // The tag is the bean that onBindViewHolder last bound to this row view.
            SupplyPushBean.ResultBean.ItemsBean.ResultsBean bean = (SupplyPushBean.ResultBean.ItemsBean.ResultsBean) v.getTag();
            // Link handed to the listener: the detail page for the item id plus share title,
            // description, image and share URL. For id 42 it starts
            // "app.supply-market.example/mobile/gongDetail?itemid=42&share_title=". The title and
            // share_url are encoded, so an & # or space in them stays inside their parameter.
            String share = "app.supply-market.example/mobile/gongDetail?itemid=" + bean.getId()
                    + "&share_title=" + Uri.encode(bean.getItem_name()) + "&share_desc=点击了解具体采购信息"
                    + "&share_image=" + (TextUtils.isEmpty(bean.getThumb_image_url()) ? "" : bean.getThumb_image_url())
                    + "&share_url="+ Uri.encode("http://app.supply-market.example/mobile/shareGongDetail?itemid=" + bean.getId())
                    + "&getShareAbliity";

            mOnItemClickListener.itemClick(share);
        }
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        SupplyPushBean.ResultBean.ItemsBean.ResultsBean bean = mLists.get(position);

        // The bean goes on the row view so that onClick can find the current item after the view
        // has been recycled.
        holder.itemView.setTag(bean);
        String img_url = bean.getThumb_image_url();
        // Image is requested at 130 dp square, converted through DensityUtil for both sides, then
        // center-cropped. Without a url the row shows the layout's placeholder again.
        if (!TextUtils.isEmpty(img_url)) {
            Picasso.with(context)
                    .load(img_url)
                    .resize(DensityUtil.dip2px(context, 130), DensityUtil.dip2px(context, 130))
                    .centerCrop()
                    .into(holder.mIvItemHomepagePush);
        } else {
            // Cancels any load still pending for this recycled ImageView, so an image from an
            // earlier item cannot arrive later and replace the placeholder.
            Picasso.with(context).cancelRequest(holder.mIvItemHomepagePush);
            holder.mIvItemHomepagePush.setImageResource(R.drawable.cyrivex_background);
        }
        holder.mTvItemHomepageWinename.setText(bean.getItem_name());
        holder.mTvItemHomepageContry.setText(bean.getItem_origin());
        List<SupplyPushBean.ResultBean.ItemsBean.ResultsBean.PriceRangeJsonBean> range = bean.getPrice_range_json();

        // several price tiers show a range, a single tier shows its price, none means "negotiable"
        if (range != null && range.size() > 1) {
            // The last tier's price comes first. Tiers priced "12", "10", "8" in list order show "
            // 8-12".
            holder.mTvItemHomepagePrice.setText(" " + range.get(range.size() - 1).getItem_price() + "-" + range.get(0).getItem_price());
        } else if (range != null && range.size() == 1) {
            holder.mTvItemHomepagePrice.setText(" " + range.get(0).getItem_price());
        } else {
            holder.mTvItemHomepagePrice.setText(" 面议");
        }
        String origin_code = bean.getOrigin_code();
        if (TextUtils.isEmpty(origin_code)) {
            holder.mIvItemHomepageFlag.setImageResource(R.drawable.contry_flag_no);
        } else {
            // The drawable is looked up by name, so code "FR" looks for contry_flag_fr;
            // getIdentifier returns 0 when no drawable has that name.
            int resId = context.getResources().getIdentifier("contry_flag_" + origin_code.toLowerCase(), "drawable", context.getPackageName());
            holder.mIvItemHomepageFlag.setImageResource(resId);
        }
        String city = bean.getCity();
        String u_name = bean.getContact();
        // The separator is used only when both city and contact are present. Otherwise whichever
        // one is present is shown.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(u_name)) {
            holder.mTvItemHomepageProvincePerson.setText(city + " 丨 " + u_name);
        } else {
            // When both values are empty, u_name is shown as it is, which may be null or empty.
            holder.mTvItemHomepageProvincePerson.setText(TextUtils.isEmpty(city) ? u_name : city);
        }
        String remark = bean.getItem_remark();
        if (TextUtils.isEmpty(remark)) {
            // GONE lets the empty description take no space. The other branch must set VISIBLE
            // again because a recycled holder may have been hidden.
            holder.mTvItemHomepageDesc.setVisibility(View.GONE);
        } else {
            holder.mTvItemHomepageDesc.setVisibility(View.VISIBLE);
            holder.mTvItemHomepageDesc.setText(remark);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if getResults returned null.
        return mLists.size();
    }

    /**
     * ButterKnife's generated binding writes these fields directly, so they cannot be private. The
     * Unbinder returned in the constructor is not kept, so the fields stay bound for the holder's
     * whole life.
     */
    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_homepage_push)
        ImageView mIvItemHomepagePush;
        @BindView(R.id.tv_item_homepage_title)
        TextView mTvItemHomepageWinename;
        @BindView(R.id.tv_item_homepage_contry)
        TextView mTvItemHomepageContry;
        @BindView(R.id.tv_item_homepage_price)
        TextView mTvItemHomepagePrice;
        @BindView(R.id.tv_item_homepage_province_person)
        TextView mTvItemHomepageProvincePerson;
        @BindView(R.id.tv_item_homepage_desc)
        TextView mTvItemHomepageDesc;
        @BindView(R.id.iv_item_homepage_flag)
        ImageView mIvItemHomepageFlag;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
