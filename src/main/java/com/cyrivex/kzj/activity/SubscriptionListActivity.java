/*
 * Shows a paged list of items for one label, whose name and type arrive in the launching intent,
 * and lets the user follow or unfollow that label. onCreate sets the follow button from the
 * intent, adds a scroll listener and starts LoadData for page 1. Reaching the bottom calls
 * loadMoreData, which starts LoadMoreData to fetch the next page and append it. The follow button
 * goes through attention(), which runs CancelAttention or AddAttention, or opens login when no
 * token is stored. The tasks share mCurrentPage, which is advanced inside doInBackground, and
 * mHaveMore, mIsLoadding, mAttention and the adapter's list, which change on the main thread.
 */
package com.cyrivex.kzj.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cyrivex.kzj.Adapters.SubscriptionAdapter;
import com.cyrivex.kzj.Beans.AttentionBean;
import com.cyrivex.kzj.Beans.SubscriptionBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.MessageEvent;
import com.cyrivex.kzj.util.RetrofitUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionListActivity extends BaseActivity {
    @BindView(R.id.btn_head_back)
    LinearLayout mBtnHeadBack;
    @BindView(R.id.tv_head_title)
    TextView mTvHeadTitle;
    @BindView(R.id.btn_head_save)
    Button mBtnHeadSave;
    @BindView(R.id.rv_scription_list)
    RecyclerView mRvScriptionList;
    @BindView(R.id.activity_subscription_list)
    LinearLayout mActivitySubscriptionList;
    @BindView(R.id.ll_subscription_list_null)
    LinearLayout mLlSubscriptionListNull;

    /**
     * Label word and type from the intent; every request sends them as the word and type fields.
     */
    private String mName;
    private String mType;
    /**
     * Follow state as a string: "1" means followed and anything else counts as not followed.
     * onCreate makes sure it is never null.
     */
    private String mAttention;
    /**
     * Token read from preferences on each attention() call and sent by the follow tasks.
     */
    private String mToken;
    /**
     * Number of the next page to request. It starts at 1, and each load task post-increments it
     * while building its request.
     */
    private int mCurrentPage = 1;
    /**
     * Cleared once the server's total shows that all items are loaded; after that, loadMoreData
     * only shows a toast.
     */
    private boolean mHaveMore = true;
    /**
     * Kept so LoadMoreData can cancel the loading toast when it finishes.
     */
    private Toast mToast;
    /**
     * True while a LoadMoreData task runs, so further bottom scrolls start nothing.
     */
    private boolean mIsLoadding = false;
    /**
     * True until the first scroll event, which is skipped when the content fits on one screen.
     */
    private boolean mIsFirst = true;
    private SubscriptionAdapter mSubscriptionAdapter;
    /**
     * The list handed to the adapter by LoadData; LoadMoreData appends into this same object.
     */
    private List<SubscriptionBean.ResultBean.ResultsBean> mResultsBeanList;
    /**
     * Preferences file "SP", holding the auth token and the parent_need_reload flag.
     */
    SharedPreferences mSp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_list);

        ButterKnife.bind(this);
        setStatusBar(getResources().getColor(R.color.topbarwhite));

        mSp = this.getSharedPreferences("SP", MODE_PRIVATE);

        //获取从上一个页面传递过来的订阅标签，type类型，以及关注参数
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        mTvHeadTitle.setText(mName);
        mType = intent.getStringExtra("type");
        mAttention = intent.getStringExtra("subscribe");
        // A missing subscribe extra counts as not followed and is stored as "0", so attention()
        // can compare it without a null check.
        if (mAttention != null) {
            if (mAttention.equals("1")) {
                mBtnHeadSave.setBackgroundResource(R.drawable.btn_subscription_attention_cancel_black);
            } else {
                mBtnHeadSave.setBackgroundResource(R.drawable.btn_subscription_attention_add_black);
            }
        } else {
            mBtnHeadSave.setBackgroundResource(R.drawable.btn_subscription_attention_add_black);
            mAttention = "0";
        }
        mBtnHeadSave.setVisibility(View.VISIBLE);
        // This replaces the listener ButterKnife set on the same button during bind(), so taps
        // reach attention() and not onClick, whose switch has no case for this id.
        mBtnHeadSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attention();
            }
        });

        //配置recycleview
        mRvScriptionList.setLayoutManager(new LinearLayoutManager(this));
        mRvScriptionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //解决数据长度不足一屏时手动触发上拉加载问题
                if (mIsFirst) {
                    mIsFirst = false;

                    //首次滚动时，内容不足一屏则不加载
                    if (recyclerView.computeVerticalScrollExtent() == recyclerView.computeVerticalScrollRange()) {
                        return;
                    }
                }

                //调到底部实现上拉加载
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    // Example: with a range of 2000, an extent of 800 and an offset of 1200, the
                    // sum reaches 2000 and a load is asked for. Every further scroll event at the
                    // bottom calls this again, and loadMoreData filters those calls.
                    loadMoreData();
                }

            }
        });

        //异步加载订阅关注列表
        new LoadData().execute();

    }


    //后退按钮
    @OnClick({R.id.btn_head_back, R.id.btn_head_save})
    public void onClick(View view) {
        // Only the back button is handled; the save button's clicks go to attention() through the
        // listener set in onCreate.
        switch (view.getId()) {
            case R.id.btn_head_back:
                finish();
                break;
        }
    }

    //上拉加载方法
    private void loadMoreData() {
        //防止连续上拉多次触发
        if (!mIsLoadding) {
            // Checked only when no load is running. Once the list is exhausted, each bottom scroll
            // shows the no-more-data toast instead. The loading flag is raised after execute(),
            // yet still ahead of the task's onPostExecute, which also runs on the main thread and
            // cannot run until this method returns.
            if (mHaveMore) {

                //异步加载
                new LoadMoreData().execute();

                //获取数据过程中不能响应加载
                mIsLoadding = true;

                //弹出toast
                mToast = Toast.makeText(SubscriptionListActivity.this, "加载中...", Toast.LENGTH_SHORT);
                mToast.show();
            } else {
                Toast.makeText(this, "无更多数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //关注-取消关注按钮
    public void attention() {
        // Read on every tap, so a login finished after the redirect below is picked up on the next
        // tap.
        mToken = mSp.getString("x-auth-token", "");
        // The unfollow path does not check the token; it sends whatever is stored, the empty
        // default included.
        if (mAttention.equals("1")) {
            //异步取消关注
            new CancelAttention().execute();

        } else {
            //判断是否登录，如果没有登录，转到登录页面
            if (TextUtils.isEmpty(mToken)) {
                // With no token, the login route opens through SchemeActivity and nothing is
                // followed; the user must tap again afterwards.
                Intent intent = new Intent(this, SchemeActivity.class);
                intent.setData(Uri.parse("app.example/mobile/login?closeAfterFinished=1"));
                startActivity(intent);
            } else {
                //异步关注
                new AddAttention().execute();
            }
        }
        // Written synchronously on every call, including the login redirect and before the
        // request's result is known, so the flag is set whatever the outcome.
        mSp.edit().putString("parent_need_reload", "1").commit();
    }

    //取消关注
    private class CancelAttention extends AsyncTask {

        /**
         * Form fields for the request; each tap creates a new task, so the map starts empty every
         * time.
         */
        private Map<String, String> map = new HashMap<>();
        /**
         * Stays null when the request throws IOException; onPostExecute reports that as a network
         * error.
         */
        private AttentionBean mAttentionBean;

        @Override
        protected Object doInBackground(Object[] objects) {
            map.put("word", mName);
            map.put("type", mType);
            map.put("x-auth-token", mToken);
            try {
                // Posts word, type and token to cancelFollowLabel through RetrofitUtil and parses
                // the JSON reply on the background thread.
                String data = RetrofitUtil.postDataWithField("need", "cancelFollowLabel", map);
                mAttentionBean = new Gson().fromJson(data, AttentionBean.class);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Status 1 means success. The server's message is shown either way, but the button
            // switches and a MessageEvent(1) goes to the default EventBus only on success.
            if (mAttentionBean != null) {

                //取消关注成功
                if (mAttentionBean.getStatus() == 1) {
                    //修改按钮按钮状态并提示消息
                    mAttention = "0";
                    // The button and mAttention now show not followed, so the next tap runs
                    // AddAttention.
                    mBtnHeadSave.setBackgroundResource(R.drawable.btn_subscription_attention_add_black);
                    Toast.makeText(SubscriptionListActivity.this, mAttentionBean.getMessage(), Toast.LENGTH_SHORT).show();

                    //通过EventBus发送关注变化事件
                    EventBus.getDefault().post(new MessageEvent(1));
                    //取消关注失败
                } else {
                    Toast.makeText(SubscriptionListActivity.this, mAttentionBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SubscriptionListActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }


        }
    }

    //添加关注
    private class AddAttention extends AsyncTask {
        private Map<String, String> map = new HashMap<>();
        private AttentionBean mAttentionBean;

        @Override
        protected Object doInBackground(Object[] objects) {

            map.put("word", mName);
            map.put("type", mType);
            map.put("x-auth-token", mToken);

            try {
                // Same fields as CancelAttention, sent to addFollowLabel.
                String data = RetrofitUtil.postDataWithField("need", "addFollowLabel", map);
                mAttentionBean = new Gson().fromJson(data, AttentionBean.class);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (mAttentionBean != null) {

                //添加关注成功
                if (mAttentionBean.getStatus() == 1) {
                    //修改按钮按钮状态并提示消息
                    mAttention = "1";
                    // Now followed, so the next tap runs CancelAttention; the EventBus event below
                    // is the same one the cancel path posts.
                    mBtnHeadSave.setBackgroundResource(R.drawable.btn_subscription_attention_cancel_black);
                    Toast.makeText(SubscriptionListActivity.this, mAttentionBean.getMessage(), Toast.LENGTH_SHORT).show();

                    //通过EventBus发送关注变化事件
                    EventBus.getDefault().post(new MessageEvent(1));
                } else {
                    //关注失败，提示信息
                    Toast.makeText(SubscriptionListActivity.this, mAttentionBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SubscriptionListActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }

        }
    }

    //上拉加载
    private class LoadMoreData extends AsyncTask {
        private Map<String, String> map = new HashMap<>();
        private SubscriptionBean mSubscriptionBean;

        @Override
        protected Object doInBackground(Object[] objects) {
            // Read fresh, so a login made since the first load is sent with later pages.
            String token = mSp.getString("x-auth-token", "");
            map.put("x-auth-token", token);
            // The 10 here matches the 10 in the total check in onPostExecute and in LoadData; the
            // arithmetic needs all three to agree.
            map.put("page_size", "10");
            // This requests the current page and leaves mCurrentPage pointing at the next one. A
            // failed request rolls it back, so the next scroll asks that page again.
            map.put("page_no", "" + (mCurrentPage++));
            map.put("word", mName);
            map.put("type", mType);

            try {
                String data = RetrofitUtil.postDataWithField("need", "searchLabelNeedList", map);
                mSubscriptionBean = new Gson().fromJson(data, SubscriptionBean.class);
            } catch (IOException e) {
                e.printStackTrace();
                mCurrentPage--;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null bean or null result leaves the list unchanged, but the toast is still
            // cancelled and the loading flag still reset below, so the next scroll can try again.
            if (mSubscriptionBean != null) {
                if (mSubscriptionBean.getResult() != null) {

                    //服务器返回已关注时，更改关注按钮状态
                    if (mSubscriptionBean.is_subscribe == 1) {
                        mAttention = "1";
                        mBtnHeadSave.setBackgroundResource(R.drawable.btn_subscription_attention_cancel_black);
                    }

                    //数据加载完毕，标记
                    if (mSubscriptionBean.getResult().getTotal() == (mCurrentPage - 2) * 10 + mSubscriptionBean.getResult().getResults().size()) {
                        mHaveMore = false;
                    }

                    //掉用初始化中的对象添加新加载的数据
                    mResultsBeanList.addAll(mSubscriptionBean.getResult().getResults());

                    //刷新页面
                    if (mSubscriptionAdapter != null) {
                        // mResultsBeanList is the list object the adapter was built on, so
                        // appending to it and notifying shows the new rows without a new adapter.
                        mSubscriptionAdapter.notifyDataSetChanged();
                    }
                }
            }
            //清除toast
            mToast.cancel();

            //切换标记，继续响应加载
            mIsLoadding = false;
        }
    }

    //初始化加载
    private class LoadData extends AsyncTask {
        private Map<String, String> map = new HashMap<>();
        private SubscriptionBean mSubscriptionBean;

        @Override
        protected Object doInBackground(Object[] objects) {
            String token = mSp.getString("x-auth-token", "");
            map.put("x-auth-token", token);
            map.put("page_size", "10");
            // Requests page 1 and leaves mCurrentPage at 2, so the first scroll load asks for page
            // 2.
            map.put("page_no", "" + (mCurrentPage++));
            map.put("word", mName);
            map.put("type", mType);

            try {
                String data = RetrofitUtil.postDataWithField("need", "searchLabelNeedList", map);
                mSubscriptionBean = new Gson().fromJson(data, SubscriptionBean.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // An empty first page shows the empty view and a failed one a message; the button keeps
            // the state set from the intent.
            if (mSubscriptionBean != null && mSubscriptionBean.getResult() != null && mSubscriptionBean.getResult().getResults().size() != 0) {


                //服务器返回已关注时，更改关注按钮状态
                if (mSubscriptionBean.is_subscribe == 1) {
                    // Unlike LoadMoreData, this sets both states, overriding what the intent gave.
                    mBtnHeadSave.setBackgroundResource(R.drawable.btn_subscription_attention_cancel_black);
                    mAttention = "1";
                } else {
                    mBtnHeadSave.setBackgroundResource(R.drawable.btn_subscription_attention_add_black);
                    mAttention = "0";
                }
                mBtnHeadSave.setVisibility(View.VISIBLE);

                //判断数据加载情况并标记状态
                if (mSubscriptionBean.getResult().getTotal() < 10) {
                    // A total under 10 fits on page 1. A total of exactly 10 keeps mHaveMore true,
                    // so one scroll fetches page 2; if it returns 0 items, 10 == (3 - 2) * 10 + 0
                    // and paging ends there.
                    mHaveMore = false;
                }


                mResultsBeanList = mSubscriptionBean.getResult().getResults();
                mSubscriptionAdapter = new SubscriptionAdapter(SubscriptionListActivity.this, mResultsBeanList);
                mRvScriptionList.setAdapter(mSubscriptionAdapter);

            } else if (mSubscriptionBean == null) {
                Toast.makeText(SubscriptionListActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            } else {
                //没有数据，展示无数据页面
                mLlSubscriptionListNull.setVisibility(View.VISIBLE);
            }

        }
    }


}
