/*
 * Loads three label lists from the server in a background task, keeps them in fields, and rebuilds
 * all four grids through showLists whenever the data or the edit or expand state changes. Follow
 * and unfollow requests run in Attention tasks. A successful request posts MessageEvent(1) on
 * EventBus; this activity receives that event and starts a fresh LoadData, so the screen always
 * redraws from server data rather than editing its lists locally. Pull-to-refresh starts the same
 * load.
 */
package com.cyrivex.kzj.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cyrivex.kzj.Adapters.SubscriptionCenterAdapter;
import com.cyrivex.kzj.Beans.AttentionBean;
import com.cyrivex.kzj.Beans.SubscriptionItemBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.MessageEvent;
import com.cyrivex.kzj.util.RetrofitUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subscription centre: the member's followed labels, the hot origins, the hot tags and the "+"
 * row for a label of one's own. The edit button turns the followed labels into deletable ones and
 * makes a tap on a hot origin or tag follow or unfollow it; outside edit mode a tap opens the
 * label's list in SubscriptionListActivity.
 */
public class SubscritionActivity extends BaseActivity {
    @BindView(R.id.btn_head_back)
    LinearLayout mBtnHeadBack;
    @BindView(R.id.tv_head_title)
    TextView mTvHeadTitle;
    @BindView(R.id.btn_head_save)
    Button mBtnHeadSave;
    @BindView(R.id.rv_scription_mine)
    RecyclerView mRvScriptionMine;
    @BindView(R.id.ll_scription_mine)
    LinearLayout mLlScriptionMine;
    @BindView(R.id.rv_scription_hotorigin)
    RecyclerView mRvScriptionHotorigin;
    @BindView(R.id.rv_scription_hottag)
    RecyclerView mRvScriptionHottag;
    @BindView(R.id.rv_scription_addtag)
    RecyclerView mRvScriptionAddtag;
    @BindView(R.id.activity_subscrition)
    LinearLayout mActivitySubscrition;
    @BindView(R.id.tv_subscription_edit)
    TextView mTvSubscriptionEdit;
    @BindView(R.id.my_subscription)
    RelativeLayout mMySubscription;
    @BindView(R.id.btn_subscription_origin_more)
    TextView mBtnSubscriptionOriginMore;
    @BindView(R.id.btn_subscription_label_more)
    TextView mBtnSubscriptionLabelMore;
    @BindView(R.id.btn_subscription_origin_close)
    ImageView mBtnSubscriptionOriginClose;
    @BindView(R.id.btn_subscription_label_close)
    ImageView mBtnSubscriptionLabelClose;
    @BindView(R.id.ll_scription_hotorigin)
    LinearLayout mLlScriptionHotorigin;
    @BindView(R.id.srl__scription_swiperefresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * How many hot origins or hot tags show until "更多" is tapped.
     */
    private static final int FOLD_COUNT = 8;

    /**
     * Opened in onCreate and read by every task for the saved x-auth-token that goes with each
     * request.
     */
    private SharedPreferences mSp;
    /**
     * Toggled by the edit button; showLists passes it to the followed items and to both hot
     * adapters.
     */
    private boolean mIsEdit = false;
    /**
     * Expanded state of the hot-origin and hot-tag grids; both start folded to FOLD_COUNT items.
     */
    private boolean mOriginOpen = false;
    private boolean mLabelOpen = false;
    /**
     * LoadData replaces this list as a whole and never edits it in place; the same holds for
     * mOriginList and mLabelList.
     */
    private List<SubscriptionItemBean> mMineList = new ArrayList<>();
    /**
     * Names of the followed labels, handed to the adapters for the "subscribe" extra.
     */
    private List<String> mMineOldList = new ArrayList<>();
    private List<SubscriptionItemBean> mOriginList = new ArrayList<>();
    private List<SubscriptionItemBean> mLabelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscrition);

        // Binding must come after setContentView, because the @BindView lookups search the
        // inflated layout.
        ButterKnife.bind(this);
        setStatusBar(getResources().getColor(R.color.topbarwhite));
        // Registered here and unregistered in onDestroy; while registered, an event posted by any
        // Attention task reaches onShowMessageEvent.
        EventBus.getDefault().register(this);

        mSp = this.getSharedPreferences("SP", MODE_PRIVATE);
        mTvHeadTitle.setText("订阅中心");

        //四列标签
        mRvScriptionMine.setLayoutManager(new GridLayoutManager(this, 4));
        mRvScriptionHotorigin.setLayoutManager(new GridLayoutManager(this, 4));
        mRvScriptionHottag.setLayoutManager(new GridLayoutManager(this, 4));
        mRvScriptionAddtag.setLayoutManager(new GridLayoutManager(this, 4));
        mRvScriptionMine.setNestedScrollingEnabled(false);
        mRvScriptionHotorigin.setNestedScrollingEnabled(false);
        mRvScriptionHottag.setNestedScrollingEnabled(false);
        mRvScriptionAddtag.setNestedScrollingEnabled(false);

        //添加标签行只有一个"+"
        List<SubscriptionItemBean> addList = new ArrayList<>();
        addList.add(new SubscriptionItemBean("+"));
        SubscriptionCenterAdapter addAdapter = new SubscriptionCenterAdapter(this, addList, false, null);
        addAdapter.setOnItemClickListener(mItemClickListener);
        mRvScriptionAddtag.setAdapter(addAdapter);

        //下拉刷新
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull starts a new task; onPostExecute stops the spinner whether or not the
                // requests succeeded.
                new LoadData().execute();
            }
        });

        //异步加载我的订阅、热门产地和热门标签
        new LoadData().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.btn_head_back, R.id.btn_head_save, R.id.tv_subscription_edit, R.id.btn_subscription_origin_more,
            R.id.btn_subscription_label_more, R.id.btn_subscription_origin_close, R.id.btn_subscription_label_close})
    public void onClick(View view) {
        switch (view.getId()) {
            //后退
            case R.id.btn_head_back:
                finish();
                break;
            //编辑/完成
            case R.id.tv_subscription_edit:
                // Only redraws from the cached lists; switching edit mode sends no request.
                mIsEdit = !mIsEdit;
                mTvSubscriptionEdit.setText(mIsEdit ? "完成" : "编辑");
                showLists();
                break;
            //展开、收起热门产地
            case R.id.btn_subscription_origin_more:
                // Expanding and collapsing only change how many cached items hotAdapter copies;
                // nothing is reloaded.
                mOriginOpen = true;
                showLists();
                break;
            case R.id.btn_subscription_origin_close:
                mOriginOpen = false;
                showLists();
                break;
            //展开、收起热门标签
            case R.id.btn_subscription_label_more:
                mLabelOpen = true;
                showLists();
                break;
            case R.id.btn_subscription_label_close:
                mLabelOpen = false;
                showLists();
                break;
        }
    }

    //关注变化后重新加载
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        // Attention posts 1 after a successful change. This activity is registered too, so its own
        // follow actions trigger this reload; other message values are ignored.
        if (messageEvent.getMessage() == 1) {
            new LoadData().execute();
        }
    }

    private final SubscriptionCenterAdapter.OnItemClickListener mItemClickListener = new SubscriptionCenterAdapter.OnItemClickListener() {
        //编辑状态下点击热门产地、标签：未关注的关注，已关注的取消
        @Override
        public void itemClick(SubscriptionItemBean bean) {
            // Matching is by name only, so a hot item counts as followed whenever any followed
            // label has the same word, whatever its type.
            if (mMineOldList.contains(bean.name)) {
                new Attention("cancelFollowLabel", bean.name, bean.type).execute();
            } else {
                // Both calls send the item's own type along with its name.
                new Attention("addFollowLabel", bean.name, bean.type).execute();
            }
        }

        //删除我的订阅标签
        @Override
        public void itemDelete(SubscriptionItemBean bean) {
            new Attention("cancelFollowLabel", bean.name, bean.type).execute();
        }

        //添加自定义标签
        @Override
        public void addTag(SubscriptionItemBean bean, View labelView) {
            // The EditText is created in code and captured by the positive-button listener, which
            // reads it when the dialog is confirmed.
            final EditText editText = new EditText(SubscritionActivity.this);
            editText.setHint("请输入标签");
            new AlertDialog.Builder(SubscritionActivity.this)
                    .setTitle("添加标签")
                    .setView(editText)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Surrounding spaces are trimmed and blank input sends nothing; a
                            // typed label is always sent with type label.
                            String word = editText.getText().toString().trim();
                            if (!TextUtils.isEmpty(word)) {
                                new Attention("addFollowLabel", word, "label").execute();
                            }
                        }
                    })
                    .show();
        }
    };

    //按当前编辑、展开状态刷新各列表
    private void showLists() {
        // Builds new adapters on every call instead of updating the old ones, so each call resets
        // the grids to the current fields and flags.
        List<SubscriptionItemBean> mine = new ArrayList<>();
        for (SubscriptionItemBean bean : mMineList) {
            SubscriptionItemBean item = new SubscriptionItemBean(bean.name, true, mIsEdit).setType(bean.type).setCanJump(true);
            mine.add(item);
        }
        SubscriptionCenterAdapter mineAdapter = new SubscriptionCenterAdapter(this, mine, false, mMineOldList);
        mineAdapter.setOnItemClickListener(mItemClickListener);
        mRvScriptionMine.setAdapter(mineAdapter);
        // The followed section is hidden when a load returns no followed labels.
        mLlScriptionMine.setVisibility(mine.size() == 0 ? View.GONE : View.VISIBLE);

        mRvScriptionHotorigin.setAdapter(hotAdapter(mOriginList, mOriginOpen, mBtnSubscriptionOriginMore, mBtnSubscriptionOriginClose));
        mLlScriptionHotorigin.setVisibility(mOriginList.size() == 0 ? View.GONE : View.VISIBLE);
        mRvScriptionHottag.setAdapter(hotAdapter(mLabelList, mLabelOpen, mBtnSubscriptionLabelMore, mBtnSubscriptionLabelClose));
    }

    //热门列表：已关注的标红，收起时只显示前几个
    private SubscriptionCenterAdapter hotAdapter(List<SubscriptionItemBean> all, boolean open, TextView more, ImageView close) {
        List<SubscriptionItemBean> show = new ArrayList<>();
        for (SubscriptionItemBean bean : all) {
            // Folding stops the copy at FOLD_COUNT. With 11 origins and open false, items 0 to 7
            // are shown, "更多" is visible and close is hidden. With open true all 11 show and only
            // close is visible. With 8 or fewer items neither button appears.
            if (!open && show.size() == FOLD_COUNT) {
                break;
            }
            // The second argument is whether this item's name is among the followed names,
            // recomputed on each redraw.
            show.add(new SubscriptionItemBean(bean.name, mMineOldList.contains(bean.name), bean.type).setCanJump(true));
        }
        more.setVisibility(!open && all.size() > FOLD_COUNT ? View.VISIBLE : View.GONE);
        close.setVisibility(open && all.size() > FOLD_COUNT ? View.VISIBLE : View.GONE);
        SubscriptionCenterAdapter adapter = new SubscriptionCenterAdapter(this, show, mIsEdit, mMineOldList);
        adapter.setOnItemClickListener(mItemClickListener);
        return adapter;
    }

    //解析标签列表：{"status":1,"result":[{"word":"法国","type":"origin"}]}
    private List<SubscriptionItemBean> loadLabels(String method, String token) {
        // Returns an empty list when status is not 1, and null when the request or parsing throws,
        // so callers can tell a failed load (null) from a server that answered with no labels.
        List<SubscriptionItemBean> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("x-auth-token", token);
        try {
            // method names the server action; the token is sent in map.
            String data = RetrofitUtil.postDataWithField("need", method, map);
            JSONObject object = new JSONObject(data);
            if (object.getInt("status") == 1) {
                JSONArray result = object.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject label = result.getJSONObject(i);
                    // A missing word or type throws JSONException and discards the whole list, not
                    // just that entry.
                    list.add(new SubscriptionItemBean(label.getString("word")).setType(label.getString("type")));
                }
            }
        } catch (Exception e) {
            // Returning null here, rather than the partly filled list, keeps a half-parsed result
            // from replacing good data.
            e.printStackTrace();
            return null;
        }
        return list;
    }

    //加载我的订阅、热门产地、热门标签
    private class LoadData extends AsyncTask {
        /**
         * Written on the background thread and read in onPostExecute on the main thread; AsyncTask
         * makes the results visible there.
         */
        private List<SubscriptionItemBean> mMine;
        private List<SubscriptionItemBean> mOrigin;
        private List<SubscriptionItemBean> mLabel;

        @Override
        protected Object doInBackground(Object[] objects) {
            // The three requests run one after another on this single background thread and use
            // the same token.
            String token = mSp.getString("x-auth-token", "");
            mMine = loadLabels("searchFollowLabelList", token);
            mOrigin = loadLabels("searchHotOriginList", token);
            mLabel = loadLabels("searchHotLabelList", token);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            mSwipeRefresh.setRefreshing(false);
            //加载失败的列表保持原样
            if (mMine != null) {
                // A successful followed-list load also rebuilds mMineOldList, which is cleared and
                // refilled rather than replaced.
                mMineList = mMine;
                mMineOldList.clear();
                for (SubscriptionItemBean bean : mMine) {
                    mMineOldList.add(bean.name);
                }
            }
            // Each hot list is updated on its own, so one failed request leaves only its own grid
            // on old data.
            if (mOrigin != null) {
                mOriginList = mOrigin;
            }
            if (mLabel != null) {
                mLabelList = mLabel;
            }
            // Redraws even when all three loads failed, which still applies the current edit and
            // expand state.
            showLists();
        }
    }

    //关注(addFollowLabel)或取消关注(cancelFollowLabel)一个标签
    private class Attention extends AsyncTask {
        private final String mMethod;
        /**
         * Filled in the constructor, including the token, on the main thread that creates the
         * task, before the task starts.
         */
        private Map<String, String> map = new HashMap<>();
        private AttentionBean mAttentionBean;

        Attention(String method, String word, String type) {
            mMethod = method;
            map.put("word", word);
            map.put("type", type);
            map.put("x-auth-token", mSp.getString("x-auth-token", ""));
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                String data = RetrofitUtil.postDataWithField("need", mMethod, map);
                // If the request or parsing throws, mAttentionBean stays null and onPostExecute
                // shows nothing.
                mAttentionBean = new Gson().fromJson(data, AttentionBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (mAttentionBean != null) {
                // The server's message is shown whatever the status.
                Toast.makeText(SubscritionActivity.this, mAttentionBean.getMessage(), Toast.LENGTH_SHORT).show();
                //成功后通过EventBus发送关注变化事件，本页与订阅列表随之重新加载
                if (mAttentionBean.getStatus() == 1) {
                    EventBus.getDefault().post(new MessageEvent(1));
                }
            }
        }
    }
}
