/*
 * Feeds a RecyclerView with purchase-request rows. Each row shows a thumbnail, title, detail text,
 * origin flag and country, quantity with unit, city, flow marker, offer count, status icon and a
 * countdown to the end date. onCreateViewHolder inflates a row and makes the adapter its click
 * listener. onBindViewHolder fills the row and stores its bean as the row tag, which onClick reads
 * back to build a share string for the registered OnItemClickListener. The list is held by
 * reference, so any change to it, or to the list given to setDatas, needs a notify call from the
 * caller before rows refresh.
 */
package com.cyrivex.kzj.Adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrivex.kzj.Beans.PurchaseBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.VH> implements View.OnClickListener {
    /**
     * Backing list shared with the caller. getItemCount and onBindViewHolder read it on every
     * call.
     */
    private List<PurchaseBean.ResultBean.ResultsBean> mLists;
    private Context context;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Parses only the year-month-day part of end_time, so the countdown runs to local midnight at
     * the start of that day. Any text after the date is ignored by parse.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private Date mDate = new Date();

    /**
     * context serves inflation, Picasso loads and drawable lookup by name.
     */
    public PurchaseAdapter(Context context, List<PurchaseBean.ResultBean.ResultsBean> lists) {
        this.context = context;
        mLists = lists;
    }

    /**
     * Swaps the reference only. No notify call is made here.
     */
    public void setDatas(List<PurchaseBean.ResultBean.ResultsBean> lists) {
        this.mLists = lists;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = View.inflate(context, R.layout.item_homepage_newpurchase, null);
        // One listener, this adapter, serves every row. The clicked row is identified by its tag,
        // not by its position.
        layout.setOnClickListener(this);
        return new VH(layout);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Does nothing until setOnItemClickListener has supplied a listener. The tag read below is the
     * bean last bound to that row.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            PurchaseBean.ResultBean.ResultsBean resultsBean = (PurchaseBean.ResultBean.ResultsBean) v.getTag();
            // The title and share_url are encoded, so an & # or space in them stays inside their
            // parameter; SchemeActivity decodes them again.
            String share = "app.shop.example/mobile/xuDetail?needid=" + resultsBean.getId()
                    + "&share_title=" + Uri.encode(resultsBean.getNeeds_title()) + "&share_desc=点击了解具体采购信息" + "&share_image=" + (TextUtils.isEmpty(resultsBean.getThumb_image_url()) ? "" : resultsBean.getThumb_image_url()) + "&share_url=" +
                    Uri.encode("https://app.shop.example/mobile/shareXuDetail?needid=" + resultsBean.getId()) + "&getShareAbliity";
            // The share string carries the need id and the encoded title, a fixed description, the
            // thumbnail URL or an empty value, the encoded share URL, and a trailing bare flag
            // parameter.
            mOnItemClickListener.itemClick(share);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The default super implementation calls the two-argument onBindViewHolder, so payload
        // updates rebind the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        PurchaseBean.ResultBean.ResultsBean resultsBean = mLists.get(position);
        // The tag is what onClick later casts back to a ResultsBean.
        holder.itemView.setTag(resultsBean);

        //图片
        String imageurl = resultsBean.getThumb_image_url();
        // Every bind, including a recycled row, starts the image at 0.6 alpha and fades it to full
        // over 300 ms.
        holder.mIvItemHomepagePurchase.setAlpha(0.6f);
        if (!TextUtils.isEmpty(imageurl)) {
            // The target is 110 × 120 dp converted to pixels and center-cropped. Rows without a
            // URL get the same treatment applied to the bundled background drawable.
            Picasso.with(context).load(imageurl).resize(DensityUtil.dip2px(context, 110), DensityUtil.dip2px(context, 120)).centerCrop().into(holder.mIvItemHomepagePurchase);
        } else {
            Picasso.with(context).load(R.drawable.cyrivex_background).resize(DensityUtil.dip2px(context, 110), DensityUtil.dip2px(context, 120)).centerCrop().into(holder.mIvItemHomepagePurchase);
        }
        ViewCompat.animate(holder.mIvItemHomepagePurchase).alpha(1).setDuration(300).start();


        //标题
        holder.mTvItemHomepageTitle.setText(resultsBean.getNeeds_title());
        //描述
        String needs_detail = resultsBean.getNeeds_detail();
        // GONE removes the description's space when it is empty. The VISIBLE branch is needed
        // because a recycled row may have been hidden.
        if (TextUtils.isEmpty(needs_detail)) {
            holder.mTvItemHomepageDesc.setVisibility(View.GONE);
        } else {
            holder.mTvItemHomepageDesc.setVisibility(View.VISIBLE);
            holder.mTvItemHomepageDesc.setText(needs_detail);
        }
        Log.d("beandata", "" + resultsBean);


        //国旗
        String origin_code = resultsBean.getOrigin_code();
        Log.d("code", origin_code + resultsBean);
        if (TextUtils.isEmpty(origin_code)) {
            holder.mIvItemHomepageFlag.setImageResource(R.drawable.contry_flag_no);
        } else {
            // The drawable name is contry_flag_ plus the lower-cased code, for example "CN" gives
            // contry_flag_cn. getIdentifier returns 0 when no drawable has that name.
            int flag = context.getResources().getIdentifier("contry_flag_" + origin_code.toLowerCase(), "drawable", context.getPackageName());
            holder.mIvItemHomepageFlag.setImageResource(flag);
        }
        //国家
        String item_origin = resultsBean.getItem_origin();
        // The form's default prompt value is treated like an empty origin, and both show the
        // "unrestricted origin" text.
        if (TextUtils.equals(item_origin, "选择产地") || TextUtils.isEmpty(item_origin)) {
            holder.mTvItemHomepageContry.setText("产地不限");
        } else {
            holder.mTvItemHomepageContry.setText(item_origin);
        }

        //计量单位
        holder.mTvItemHomepageCount.setText(resultsBean.getNeed_num() + "");
        // The leading space separates the unit from the count shown beside it.
        holder.mTvItemHomepageIsUnit.setText(" " + resultsBean.getNeed_unit());

        //城市
        String city = resultsBean.getCity();
        // The city is prefixed with a separator. When it is empty the text view is cleared.
        if (!TextUtils.isEmpty(city)) {
            // The separator is added only when a city is present.
            holder.mTvItemHomepageCity.setText(" 丨 " + city);
        } else {
            holder.mTvItemHomepageCity.setText("");
        }
        //流向
        holder.mTvItemHomepageIsflow.setVisibility((resultsBean.getIs_flow() == 0) ? View.INVISIBLE : View.VISIBLE);

        //报价人数
        holder.mTvItemHomepageOfferCount.setText(resultsBean.getOffercount() + "人报价");

        //是否成功图标
        int status = resultsBean.getStatus();
        // Both icons are set in every case so that a recycled row loses its old state. Status 0
        // shows the unsuccessful icon, 2 shows the success icon, and any other value, such as 1,
        // shows neither.
        switch (status) {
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

        //截止时间
        String end_time = resultsBean.getEnd_time();
        // A recycled row first gets back the layout's state: hour/minute/second labels and every
        // digit slot shown and empty. A ParseException leaves it so; only the stack trace is
        // printed.
        holder.mTvItemHomepageFirstUnit.setText("时");
        holder.mTvItemHomepageSecondUnit.setText("分");
        holder.mTvItemHomepageThirdUnit.setText("秒");
        for (TextView digit : new TextView[]{holder.mTvItemHomepageHourOne, holder.mTvItemHomepageHourTwo, holder.mTvItemHomepageMinuteOne,
                holder.mTvItemHomepageMinuteTwo, holder.mTvItemHomepageSecondOne, holder.mTvItemHomepageSecondTwo}) {
            digit.setVisibility(View.VISIBLE);
            digit.setText("");
        }
        try {
            Date endtime =sdf.parse(end_time);
            // Milliseconds from now until the deadline. Zero or less means the deadline has
            // passed.
            long dateDiff= endtime.getTime()-System.currentTimeMillis();
            if (dateDiff <= 0){
                // For an expired row the first hour slot stays empty, so the row reads 0, 00, 00
                // under the hour, minute and second labels.
                holder.mTvItemHomepageHourTwo.setText("0");
                holder.mTvItemHomepageMinuteOne.setText("0");
                holder.mTvItemHomepageMinuteTwo.setText("0");
                holder.mTvItemHomepageSecondOne.setText("0");
                holder.mTvItemHomepageSecondTwo.setText("0");
            }else {
                // Example: 93,784,000 ms gives day 1, which leaves 7,384,000 ms. That gives hour
                // 2, which leaves 184,000 ms, then minute 3, which leaves 4,000 ms, then second 4.
                long day = dateDiff / (24 * 3600 * 1000);
                long hour = (dateDiff % (24 * 3600 * 1000)) / (3600 * 1000);
                long minute = (dateDiff % (3600 * 1000)) / (60 * 1000);
                long second = (dateDiff % (60 * 1000)) / 1000;
                // With a day or more, the labels shift to day, hour and minute, and seconds are
                // dropped. The day count, of any length, goes into the second hour slot, hours
                // into the minute slots and minutes into the second slots. 93,784,000 ms reads 1
                // day, 2 hours, 3 minutes.
                if (day > 0){
                    holder.mTvItemHomepageFirstUnit.setText("天");
                    holder.mTvItemHomepageSecondUnit.setText("小时");
                    holder.mTvItemHomepageThirdUnit.setText("分");
                    holder.mTvItemHomepageHourTwo.setText(day+"");
                    // Values of 10 or more are split into two slots. A single digit hides the
                    // first slot with GONE, so no gap or leading zero appears. The reset loop
                    // above makes it visible again on the next bind.
                    if (hour>=10){
                        holder.mTvItemHomepageMinuteOne.setText((hour+"").substring(0,1));
                        holder.mTvItemHomepageMinuteTwo.setText((hour+"").substring(1,2));
                    }else {
                        holder.mTvItemHomepageMinuteOne.setVisibility(View.GONE);
                        holder.mTvItemHomepageMinuteTwo.setText((hour+"").substring(0,1));
                    }
                    if (minute>=10){
                        holder.mTvItemHomepageSecondOne.setText((minute+"").substring(0,1));
                        holder.mTvItemHomepageSecondTwo.setText((minute+"").substring(1,2));
                    }else {
                        holder.mTvItemHomepageSecondOne.setVisibility(View.GONE);
                        holder.mTvItemHomepageSecondTwo.setText((minute+"").substring(0,1));
                    }
                }else {
                    // Under one day the slots hold hours, minutes and seconds without zero
                    // padding. 7,384,000 ms reads 2 hours, 3 minutes, 4 seconds.
                    if (hour>=10){
                        holder.mTvItemHomepageHourOne.setVisibility(View.VISIBLE);
                        holder.mTvItemHomepageHourOne.setText((hour+"").substring(0,1));
                        holder.mTvItemHomepageHourTwo.setText((hour+"").substring(1,2));
                    }else {
                        holder.mTvItemHomepageHourOne.setVisibility(View.GONE);
                        holder.mTvItemHomepageHourTwo.setText(hour+"");
                    }
                    if (minute>=10){
                        holder.mTvItemHomepageMinuteOne.setText((minute+"").substring(0,1));
                        holder.mTvItemHomepageMinuteTwo.setText((minute+"").substring(1,2));
                    }else {
                        holder.mTvItemHomepageMinuteOne.setVisibility(View.GONE);
                        holder.mTvItemHomepageMinuteTwo.setText((minute+"").substring(0,1));
                    }
                    if (second>=10){
                        holder.mTvItemHomepageSecondOne.setText((second+"").substring(0,1));
                        holder.mTvItemHomepageSecondTwo.setText((second+"").substring(1,2));
                    }else {
                        holder.mTvItemHomepageSecondOne.setVisibility(View.GONE);
                        holder.mTvItemHomepageSecondTwo.setText((second+"").substring(0,1));
                    }
                }
            }
        } catch (ParseException e) {
            // A bad date leaves the row as the reset above left it, with empty digit slots.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The count follows whatever list mLists refers to at the moment.
        return mLists.size();
    }


    /**
     * ButterKnife.bind fills these fields through the generated binding. Each id below must exist
     * in item_homepage_newpurchase.
     */
    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_homepage_purchase)
        ImageView mIvItemHomepagePurchase;
        @BindView(R.id.tv_item_homepage_title)
        TextView mTvItemHomepageTitle;
        @BindView(R.id.tv_item_homepage_desc)
        TextView mTvItemHomepageDesc;
        @BindView(R.id.tv_item_homepage_contry)
        TextView mTvItemHomepageContry;
        @BindView(R.id.tv_item_homepage_count)
        TextView mTvItemHomepageCount;
        @BindView(R.id.tv_item_homepage_contact)
        TextView mTvItemHomepageContact;
        @BindView(R.id.tv_item_homepage_hour_one)
        TextView  mTvItemHomepageHourOne;
        @BindView(R.id.tv_item_homepage_hour_two)
        TextView mTvItemHomepageHourTwo;
        @BindView(R.id.tv_item_homepage_minute_one)
        TextView mTvItemHomepageMinuteOne;
        @BindView(R.id.tv_item_homepage_minute_two)
        TextView mTvItemHomepageMinuteTwo;
        @BindView(R.id.tv_item_homepage_second_one)
        TextView mTvItemHomepageSecondOne;
        @BindView(R.id.tv_item_homepage_second_two)
        TextView mTvItemHomepageSecondTwo;
        @BindView(R.id.tv_item_homepage_city)
        TextView mTvItemHomepageCity;
        @BindView(R.id.tv_item_homepage_isflow)
        TextView mTvItemHomepageIsflow;
        @BindView(R.id.tv_item_homepage_unit)
        TextView mTvItemHomepageIsUnit;
        @BindView(R.id.iv_item_homepage_unsuccess)
        ImageView mIvItemHomepageUnsuccess;
        @BindView(R.id.iv_item_homepage_success)
        ImageView mIvItemHomepageSuccess;
        @BindView(R.id.tv_item_homepage_firstunit)
        TextView mTvItemHomepageFirstUnit;
        @BindView(R.id.tv_item_homepage_secondunit)
        TextView mTvItemHomepageSecondUnit;
        @BindView(R.id.tv_item_homepage_thirdunit)
        TextView mTvItemHomepageThirdUnit;
        @BindView(R.id.iv_item_homepage_flag)
        ImageView mIvItemHomepageFlag;
        @BindView(R.id.tv_item_homepage_offercount)
        TextView mTvItemHomepageOfferCount;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 定义点击接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the share string built in onClick, not the bean or its position.
         */
        void itemClick(String share);
    }
}
