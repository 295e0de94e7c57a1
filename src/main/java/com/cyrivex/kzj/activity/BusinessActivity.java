/*
 * Displays a merchant's home page for the "id" extra: avatar, badge, name, company, trade counts
 * and a row of product tiles. Each onResume with a stored token starts LoadData, which posts
 * searchMemberHomePage in the background, keeps the parsed reply in mResultBean and then binds the
 * views and click targets on the UI thread. When the page belongs to another member whose id
 * exceeds 50, a friend toggle and messaging are enabled. AddFriend reads and flips the mIsfriend
 * flag that LoadData sets. Purchase, more and product-tile clicks open SchemeActivity with a URI
 * built from the merchant's sn or item id.
 */
package com.cyrivex.kzj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cyrivex.kzj.Beans.AddFriendBean;
import com.cyrivex.kzj.Beans.BusinessResultBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.DensityUtil;
import com.cyrivex.kzj.util.LoadDataUtil;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.SpUtil;
import com.cyrivex.kzj.util.ToastUtil;
import com.cyrivex.kzj.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家主页
 */

public class BusinessActivity extends BaseActivity {

    @BindView(R.id.btn_head_back)
    LinearLayout mBtnHeadBack;
    @BindView(R.id.tv_head_title)
    TextView mTvHeadTitle;
    @BindView(R.id.btn_head_save)
    Button mBtnHeadSave;
    @BindView(R.id.iv_business_home_acount)
    ImageView mIvBusinessHomeAcount;
    @BindView(R.id.iv_business_home_v)
    ImageView mIvBusinessHomeV;
    @BindView(R.id.tv_business_home_name)
    TextView mTvBusinessHomeName;
    @BindView(R.id.tv_business_home_info)
    TextView mTvBusinessHomeInfo;
    @BindView(R.id.tv_business_home_notice)
    TextView mTvBusinessHomeNotice;
    @BindView(R.id.tv_business_home_sendmessage)
    TextView mTvBusinessHomeSendMessage;
    @BindView(R.id.tv_business_home_purchase_ok)
    TextView mTvBusinessHomePurchaseOk;
    @BindView(R.id.tv_business_home_purchase_count)
    TextView mTvBusinessHomePurchaseCount;
    @BindView(R.id.tv_business_home_offer_count)
    TextView mTvBusinessHomeOfferCount;
    @BindView(R.id.tv_business_home_need_count)
    TextView mTvBusinessHomeNeedCount;
    @BindView(R.id.ll_business_home_items)
    LinearLayout mLlBusinessHomeItems;
    @BindView(R.id.btn_business_home_more)
    RelativeLayout mBtnBusinessHomeMore;
    /**
     * Last parsed home-page response. LoadData writes it on its worker thread and reads it in
     * onPostExecute.
     */
    private BusinessResultBean mResultBean;
    /**
     * Numeric member id of the merchant shown, taken from the response. It is used as friend_id
     * for AddFriend and as to_id when a chat is created.
     */
    private int mUserId;
    /**
     * Merchant serial number from the "id" intent extra. It is sent as sn and embedded in the
     * purchase and more URIs.
     */
    private String mId;
    /**
     * Whether the viewer is already this merchant's friend. LoadData sets it from is_friend, it
     * chooses AddFriend's endpoint, and it flips only when the server reports status 1.
     */
    private boolean mIsfriend;
    /**
     * Auth token read once in onCreate from the "SP" preferences. An empty string makes onResume
     * skip loading and ask the user to log in.
     */
    private String mToken;
    /**
     * Avatar URL from the latest response. The avatar click listener passes it to BigPicActivity.
     */
    private String mMember_image_url;
    @BindView(R.id.iv_business_home_no_product)
    ImageView mIvBusinessHomeNoProduct;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        // The translucent status and navigation flags let the layout extend behind the system bars
        // before setStatusBar applies the top-bar colour.
        Window window = getWindow();
//            透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
//            透明导航栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setStatusBar(getResources().getColor(R.color.topbarwhite));
        ButterKnife.bind(this);
        // mId is later trimmed and sent as sn, so the launching intent must supply the id extra.
        mId = getIntent().getStringExtra("id");
        mTvHeadTitle.setText("商家主页");
        // The token is read only here, so a login made while this screen is paused is not seen
        // until the activity is recreated.
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        mToken = sp.getString("x-auth-token", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs on every resume, so returning from a chat or purchase screen refreshes
        // counts and friend state. Without a token only a toast appears and the views keep their
        // layout defaults.
        if (TextUtils.isEmpty(mToken)) {
            Toast.makeText(this, "请登录!", Toast.LENGTH_SHORT).show();
        } else {
            new LoadData().execute();
        }
        // The avatar listener is reattached on each resume. It reads mMember_image_url when
        // clicked, so it opens whichever avatar was loaded most recently.
        mIvBusinessHomeAcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BusinessActivity.this, BigPicActivity.class);
                intent.putExtra("url",mMember_image_url);
                startActivity(intent);
                // Fade animations replace the default transition into the full-screen viewer.
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });

    }

    /**
     * 获取首页信息
     */
    class LoadData extends AsyncTask {

        private Map<String, String> map = new HashMap<>();
        private List<BusinessResultBean.ItemsBean.ResultsBean> mResults = new ArrayList<>();

        /**
         * Runs off the UI thread: it posts the token and the trimmed sn to searchMemberHomePage
         * and parses the JSON reply into mResultBean with Gson. An IOException is only printed.
         * The task returns null because the result travels through the field.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            //请求商家主页数据
            map.clear();
            map.put("x-auth-token", mToken);
            map.put("sn", mId.trim());
            String json = null;
            try {
                json = RetrofitUtil.postDataWithField("searchMemberHomePage", map);
                Gson gson = new Gson();
                mResultBean = gson.fromJson(json, BusinessResultBean.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the request. A null bean, or a response without a result
         * object, leaves every view untouched.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (mResultBean != null) {
                if (mResultBean.getResult() == null) {
                    return;
                }
                final BusinessResultBean.ResultBean result = mResultBean.getResult();
                //显示 头像
                mMember_image_url = result.getMember_image_url();
                // The avatar is resized to a 120 dp square, centre-cropped and cut to a circle by
                // CircleTransform before display.
                Picasso.with(BusinessActivity.this).load(mMember_image_url)
                        .resize(DensityUtil.dip2px(BusinessActivity.this, 120), DensityUtil.dip2px(BusinessActivity.this, 120))
                        .centerCrop()
                        .transform(new CircleTransform())
                        .into(mIvBusinessHomeAcount);
                //显示V
                int member_type_id = result.getMember_type_id();
                // The badge shows only for member type 9. INVISIBLE rather than GONE keeps its
                // space in the layout.
                mIvBusinessHomeV.setVisibility(member_type_id == 9 ? View.VISIBLE : View.INVISIBLE);
                //是否开通担保交易
                boolean isTrade = result.getIs_trade() == 1 ? true : false;
                // Without guaranteed trading the notice depends on the viewer. A merchant viewing
                // their own page (id equals now_user_id) gets a prompt with a hotline to enable
                // it, and everyone else is told online ordering is unavailable.
                if (!isTrade) {
                    //未开通时显示交易提示
                    if (result.getId() == result.getNow_user_id()) {
                        mTvBusinessHomeNotice.setText("您尚未开通担保交易功能，不支持在线交易。开通热线：021-00000000");
                    } else {
                        mTvBusinessHomeNotice.setText("该商家尚未开通担保交易，不支持在线下单");
                    }
                    //购买 按钮
                    mTvBusinessHomePurchaseOk.setEnabled(false);
                    mTvBusinessHomePurchaseOk.setBackgroundResource(R.drawable.bg_gray);
                    mTvBusinessHomeNotice.setVisibility(View.VISIBLE);
                }
                //购买 按钮
                mTvBusinessHomePurchaseOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A disabled view delivers no clicks, so this runs only when is_trade was
                        // 1. The buy-bill URI carries the merchant sn.
                        Intent intent = new Intent(BusinessActivity.this, SchemeActivity.class);
                        intent.setData(Uri.parse("app.shop.example/mobile/transaction/add?type=buybill&sn="+mId));
                        startActivity(intent);
                    }
                });

                String name = result.getName();
                mTvBusinessHomeName.setText(name);
                String company_name = result.getCompany_name();
                mTvBusinessHomeInfo.setText(company_name);
                // 不是自己且对方Id>50时显示好友和聊天按钮
                mUserId = result.getId();
                int nowId = result.getNow_user_id();
                // Friend and chat controls appear only for another member whose id is above 50.
                // Otherwise the header button is hidden and the send-message label keeps its
                // layout state.
                if (mUserId != nowId && mUserId > 50) {
                    int isFriend = result.getIs_friend();
                    mIsfriend = isFriend == 1 ? true : false;
                    // The header icon shows the action a tap will take: delete when already
                    // friends, add otherwise. AddFriend swaps it after a successful toggle.
                    if (mIsfriend) {
                        mBtnHeadSave.setBackgroundResource(R.drawable.icon_delete_friend_black);
                    } else {
                        mBtnHeadSave.setBackgroundResource(R.drawable.icon_add_friend_black);
                    }
                    mBtnHeadSave.setVisibility(View.VISIBLE);
                    mBtnHeadSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button stays disabled until AddFriend.onPostExecute re-enables
                            // it, so a second toggle request cannot start while one is running.
                            mBtnHeadSave.setClickable(false);
                            // The id is turned into a string because AddFriend takes String
                            // parameters.
                            new AddFriend().execute(mUserId + "");
                        }
                    });
                    mTvBusinessHomeSendMessage.setText("发消息");
                    mTvBusinessHomeSendMessage.setTextColor(Color.parseColor("#47c9d9"));
                    mTvBusinessHomeSendMessage.setBackgroundResource(R.drawable.icon_btn_send_message);
                    mTvBusinessHomeSendMessage.setVisibility(View.VISIBLE);
                    mTvBusinessHomeSendMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A chat is created only when a local member id is stored. Otherwise
                            // the tap does nothing.
                            if (!TextUtils.isEmpty(SpUtil.getMemberId(BusinessActivity.this))) {//	当前会员id
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("from_id", SpUtil.getMemberId(BusinessActivity.this));
                                map.put("to_id", String.valueOf(mUserId));
                                // createMsg replies with JSON whose result field is the chat id
                                // and whose name field is the chat title. Both are trimmed and
                                // handed to MsgDetailsActivity. A parse failure is printed and no
                                // screen opens, and onError ignores request failures.
                                new LoadDataUtil().loadData("createMsg", map, new LoadDataUtil.OnUpdataListner() {
                                    @Override
                                    public void onResult(String result) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(result);
                                            String chatId = jsonObject.getString("result").trim();
                                            String chatName = jsonObject.getString("name").trim();
                                            Intent i=new Intent(BusinessActivity.this,MsgDetailsActivity.class);
                                            i.putExtra("id",chatId);
                                            i.putExtra("name",chatName);
                                            startActivity(i);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onError() {
                                    }
                                });
                            }
                        }
                    });
                } else {//否则隐藏好友按钮
                    mBtnHeadSave.setVisibility(View.GONE);
                }
                //交易数量
                int offersNum = result.getOffers_num();
                mTvBusinessHomeOfferCount.setText("" + offersNum);
                int needsNum = result.getNeeds_num();
                mTvBusinessHomePurchaseCount.setText("" + needsNum);
                //所有产品数量
                int itemNum = result.getItems_num();
                mTvBusinessHomeNeedCount.setText("" + itemNum);
                //更多
                mBtnBusinessHomeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BusinessActivity.this, SchemeActivity.class);
                        // The seller list is keyed by the sn string, not by the numeric member id.
                        intent.setData(Uri.parse("app.shop.example/mobile/sellerList?userid="+mId));
                        startActivity(intent);
                    }
                });
                // The product row is rebuilt only when the response carries a results list. A null
                // list hides the whole container instead.
                mResults = mResultBean.getItems().getResults();
                if (mResults != null) {
                    int screanWidth = getResources().getDisplayMetrics().widthPixels;
                    int spacing = DensityUtil.dip2px(BusinessActivity.this, 40);
                    // Three tiles share the screen width after 40 dp of spacing. For example, on a
                    // 1080-pixel screen where 40 dp converts to 120 px, each tile is (1080 - 120)
                    // / 3 = 320 px square.
                    int itemWidth = (screanWidth - spacing) / 3;
                    // Clearing first stops repeated resumes from stacking duplicate tiles.
                    mLlBusinessHomeItems.removeAllViews();
                    // An empty list shows the no-product image, and any product hides it.
                    if (mResults.size() != 0) {
                        mIvBusinessHomeNoProduct.setVisibility(View.GONE);
                    } else {
                        mIvBusinessHomeNoProduct.setVisibility(View.VISIBLE);
                    }
                    for (final BusinessResultBean.ItemsBean.ResultsBean resultsBean : mResults) {
                        RelativeLayout relativeLayout = new RelativeLayout(BusinessActivity.this);
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail URI carries the item id plus share parameters. The
                                // item name and the nested share URL are Uri-encoded so their
                                // characters do not split the outer query. A missing thumbnail
                                // gives an empty share_image.
                                String url = "app.shop.example/mobile/gongDetail?itemid=" + resultsBean.getId()
                                        + "&share_title=" + Uri.encode(resultsBean.getItem_name())
                                        + "&share_desc=点击了解具体采购信息"
                                        + "&share_image=" + (!TextUtils.isEmpty(resultsBean.getThumb_image_url()) ? resultsBean.getThumb_image_url() : "")
                                        + "&share_url=" + Uri.encode("app.shop.example/mobile/shareGongDetail?itemid=" + resultsBean.getId())
                                        + "&getShareAbliity";
                                Intent intent = new Intent(BusinessActivity.this, SchemeActivity.class);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        });
                        // Each tile is an itemWidth square with 5 dp margins on its left and
                        // right.
                        int margin = DensityUtil.dip2px(BusinessActivity.this, 5);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                        layoutParams.setMargins(margin, 0, margin, 0);
                        relativeLayout.setLayoutParams(layoutParams);
                        ImageView imageView = new ImageView(BusinessActivity.this);
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        String thumb_image_url = resultsBean.getThumb_image_url();
                        // The background drawable stays visible when there is no thumbnail URL.
                        // Picasso also uses it as the placeholder and error image.
                        imageView.setBackgroundResource(R.drawable.cyrivex_background);
                        if (!TextUtils.isEmpty(thumb_image_url)) {
                            Picasso.with(BusinessActivity.this).load(thumb_image_url)
                                    .resize(itemWidth, itemWidth)
                                    .centerCrop()
                                    .placeholder(R.drawable.cyrivex_background)
                                    .error(R.drawable.cyrivex_background)
                                    .into(imageView);
                        }
                        TextView textView = new TextView(BusinessActivity.this);
                        // The label is pinned to the tile's bottom edge as a single-line
                        // white-on-black caption spanning the tile width.
                        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        textView.setLayoutParams(labelParams);
                        textView.setBackgroundColor(Color.BLACK);
                        textView.setGravity(Gravity.CENTER);
                        textView.setSingleLine();
                        textView.setText(resultsBean.getItem_name());
                        textView.setTextColor(Color.WHITE);
                        textView.setTextSize(14);
                        // The image is added before the label so the caption draws on top of it.
                        relativeLayout.addView(imageView);
                        relativeLayout.addView(textView);
                        mLlBusinessHomeItems.addView(relativeLayout);
                    }
                } else {
                    mLlBusinessHomeItems.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * ButterKnife routes back and header-button clicks here, and back finishes the screen. The
     * header-button case does nothing; once LoadData sets its own click listener on that button,
     * that listener replaces this one.
     */
    @OnClick({R.id.btn_head_back, R.id.btn_head_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_head_back:
                finish();
                break;
            case R.id.btn_head_save:
                break;
        }
    }

    /**
     * 添加或删除好友
     */
    class AddFriend extends AsyncTask<String, Void, AddFriendBean> {
        /**
         * Form fields for the request. A new task is created per click, so the map starts empty
         * each time.
         */
        Map<String, String> map = new HashMap<>();
        String json = null;

        /**
         * The endpoint depends on mIsfriend when the task runs: cancelRongYunFriend when already
         * friends, addRongYunFriend otherwise. The reply is parsed into AddFriendBean, and an
         * IOException yields null.
         */
        @Override
        protected AddFriendBean doInBackground(String... params) {
            String friendId = params[0];
            map.put("friend_id", friendId);
            map.put("x-auth-token", mToken);
            try {
                if (mIsfriend) {
                    json = RetrofitUtil.postDataWithField("cancelRongYunFriend", map);
                } else {
                    json = RetrofitUtil.postDataWithField("addRongYunFriend", map);
                }
                Gson gson = new Gson();
                return gson.fromJson(json, AddFriendBean.class);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only status 1 counts as success. Then the toast names the action just done, the icon
         * switches to the opposite action and mIsfriend flips. Any other status shows a failure
         * toast and leaves the state alone. A null bean shows nothing.
         */
        @Override
        protected void onPostExecute(AddFriendBean addFriendBean) {
            super.onPostExecute(addFriendBean);
            if (addFriendBean != null) {
                //弹出提示
                if (addFriendBean.getStatus() == 1) {
                    if (mIsfriend){
                        ToastUtil.showToast(BusinessActivity.this, "删除好友成功!");
                        mBtnHeadSave.setBackgroundResource(R.drawable.icon_add_friend_black);
                        mIsfriend=!mIsfriend;
                    }else{
                        ToastUtil.showToast(BusinessActivity.this, "添加好友成功!");
                        mBtnHeadSave.setBackgroundResource(R.drawable.icon_delete_friend_black);
                        mIsfriend=!mIsfriend;
                    }
                } else {
                    ToastUtil.showToast(BusinessActivity.this, "操作失败!");
                }
            }
            // The button is re-enabled in every branch, including a null result, so a failed
            // request does not leave the toggle locked.
            mBtnHeadSave.setClickable(true);
        }
    }

}
