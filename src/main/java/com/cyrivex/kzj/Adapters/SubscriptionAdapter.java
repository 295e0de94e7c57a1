/*
 * Fills subscription result rows in a RecyclerView and opens a detail screen on tap.
 * onCreateViewHolder inflates the row and VH binds its views. onBindViewHolder sets every view
 * from the bean at that position, covering both branches so a recycled row keeps nothing from an
 * earlier binding. A tap packs the item's id, title and thumbnail into a link and passes it to
 * SchemeActivity as intent data.
 */
package com.cyrivex.kzj.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrivex.kzj.Beans.SubscriptionBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.VH>{

    private final Context context;
    private final List<SubscriptionBean.ResultBean.ResultsBean> list;

    public SubscriptionAdapter(Context context, List<SubscriptionBean.ResultBean.ResultsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.item_subscription,null);

        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final SubscriptionBean.ResultBean.ResultsBean bean = list.get(position);
        String thumbImageUrl = bean.getThumb_image_url();
        // Only the exact empty string picks the fallback branch. A non-empty URL is resized from
        // DensityUtil.dip2px(context, 80) on both sides, and if loading fails the background
        // drawable is shown instead.
        if (!"".equals(thumbImageUrl)){
            Picasso.with(context)
                    .load(thumbImageUrl)
                    .resize(DensityUtil.dip2px(context, 80), DensityUtil.dip2px(context, 80))
                    .centerCrop()
                    .error(R.drawable.cyrivex_background)
                    .into(holder.mIvItemSubscriptionPic);
        }else {
            // With no URL the background drawable itself is loaded, with a 110 by 120 target
            // instead of the square one.
            Picasso.with(context)
                    .load(R.drawable.cyrivex_background)
                    .resize(DensityUtil.dip2px(context, 110), DensityUtil.dip2px(context, 120))
                    .centerCrop()
                    .into(holder.mIvItemSubscriptionPic);
        }

        holder.mTvItemSubscriptionTitle.setText(bean.getNeeds_title());
        // An is_flow of 0 hides the label but keeps its space; any other value, such as 1, shows
        // it.
        holder.mTvItemHomepageIsflow.setVisibility(bean.getIs_flow()==0?View.INVISIBLE:View.VISIBLE);
        holder.mTvItemSubscriptionCount.setText(bean.getNeed_num()+"");
        holder.mTvItemSubscriptionUnit.setText(" "+bean.getNeed_unit());
        String city = bean.getCity();
        if (!TextUtils.isEmpty(city)){
            // The separator is prepended only when a city exists, so city X shows as " 丨 X". The
            // else branch clears text left by an earlier binding of this recycled holder.
            holder.mTvItemSubscriptionCity.setText(" 丨 "+ city);
        }else {
            holder.mTvItemSubscriptionCity.setText("");
        }

        int status = bean.getStatus();
        // Status 0 shows only the unsuccess icon and 2 shows only the success icon. Any other
        // value, such as 1, hides both.
        switch (status){
            case 0:
                holder.mIvItemHomepageSuccess.setVisibility(View.GONE);
                holder.mIvItemHomepageUnsuccess.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.mIvItemHomepageSuccess.setVisibility(View.VISIBLE);
                holder.mIvItemHomepageUnsuccess.setVisibility(View.GONE);
                break;
            default:
                holder.mIvItemHomepageSuccess.setVisibility(View.GONE);
                holder.mIvItemHomepageUnsuccess.setVisibility(View.GONE);
                break;
        }

        String origin_code = bean.getOrigin_code();
        if (TextUtils.isEmpty(origin_code)){
            holder.mIvItemSubscriptionFlag.setImageResource(R.drawable.contry_flag_no);
        }else {
            // flag drawable is looked up by the lower-cased country code
            int resourceId = context.getResources().getIdentifier("contry_flag_" + origin_code.toLowerCase(), "drawable", context.getPackageName());
            // getIdentifier yields 0 when no drawable has the built name, so an origin code such
            // as CN needs a drawable named contry_flag_cn to show a flag.
            holder.mIvItemSubscriptionFlag.setImageResource(resourceId);
        }

        String item_origin = bean.getItem_origin();
        // An empty origin and this fixed literal both fall back to the same fixed label; any other
        // value is shown as given.
        if (TextUtils.equals(item_origin,"选择产地")||TextUtils.isEmpty(item_origin)){
            holder.mTvItemSubscriptionContry.setText("产地不限");
        }else {
            holder.mTvItemSubscriptionContry.setText(item_origin);
        }


        // The listener is replaced on each bind and captures the bean, so a tap acts on the item
        // currently shown in this row.
        holder.mRlItemSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareImage = !TextUtils.isEmpty(bean.getThumb_image_url())?bean.getThumb_image_url():"";
                String content = "点击了解具体采购信息";
                String title = bean.getNeeds_title();
                // Id, title, description and image travel as query values of the link
                // SchemeActivity receives, which URL-decodes each of them. The trailing
                // getShareAbliity key carries no value.
                String shareUrl = "app.market-portal.example/mobile/xuDetail?needid="+bean.getId()+"&share_title="+Uri.encode(title)+"&share_desc="+content+"&share_image="+Uri.encode(shareImage)+"&share_url="+Uri.encode("https://app.market-portal.example/mobile/shareXuDetail?needid=" + bean.getId())+"&getShareAbliity";

                // The link built above places the id unencoded in needid and again inside the
                // encoded share_url. For example, id 42 gives needid=42 and a share_url ending in
                // needid%3D42. The intent carries the link as data for SchemeActivity.
                Intent subDetailI = new Intent(context,SchemeActivity.class);
                subDetailI.setData(Uri.parse(shareUrl));
                context.startActivity(subDetailI);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static holder; ButterKnife.bind in the constructor fills the package-private fields,
     * which SubscriptionAdapter$VH_ViewBinding assigns from the same package.
     */
    public class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_item_subscription_pic)
        ImageView mIvItemSubscriptionPic;
        @BindView(R.id.tv_item_subscription_title)
        TextView mTvItemSubscriptionTitle;
        @BindView(R.id.iv_item_subscription_flag)
        ImageView mIvItemSubscriptionFlag;
        @BindView(R.id.tv_item_subscription_contry)
        TextView mTvItemSubscriptionContry;
        @BindView(R.id.tv_item_subscription_count)
        TextView mTvItemSubscriptionCount;
        @BindView(R.id.tv_item_subscription_unit)
        TextView mTvItemSubscriptionUnit;
        @BindView(R.id.tv_item_subscription_city)
        TextView mTvItemSubscriptionCity;
        @BindView(R.id.tv_item_subscription_contact)
        TextView mTvItemSubscriptionContact;
        @BindView(R.id.rl_scription_item)
        RelativeLayout mRlItemSubscription;
        @BindView(R.id.tv_item_subscription_isflow)
        TextView mTvItemHomepageIsflow;
        @BindView(R.id.iv_item_subscription_unsuccess)
        ImageView mIvItemHomepageUnsuccess;
        @BindView(R.id.iv_item_subscription_success)
        ImageView mIvItemHomepageSuccess;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
