/*
 * Shows the user's subscription list in a RecyclerView, ten rows per page, from the
 * "searchSubscribeNeedList" request. LoadData fetches page one into mSubscriptionBean and then
 * initSubscriptionListView picks one of three panels and builds a new adapter over
 * mSubscritionList. A scroll to the bottom calls loadMoreData, whose LoadMoreData task appends the
 * next page to that same list. mCurrentPage, mHaveMore and isLoading are shared by both tasks and
 * the UI. EventBus messages, received between onCreate's register and onDestroy's unregister,
 * reset paging and either reload or show the empty panel.
 */
package com.cyrivex.kzj.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cyrivex.kzj.Adapters.PurchaseAdapter;
import com.cyrivex.kzj.Beans.PurchaseBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.activity.SubscritionActivity;
import com.cyrivex.kzj.util.MessageEvent;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Purpose:
 * 我的订阅
 */

public class SubscriptionFragment extends Fragment {
    private View mView;
    @BindView(R.id.rv_subscription_subscript)
    RecyclerView mRvSubscriptionSubscript;
    @BindView(R.id.btn_subsription_go)
    Button mBtnSubsriptionGo;
    @BindView(R.id.rl_scription_null)
    RelativeLayout mRlScriptionNull;
    @BindView(R.id.rl_scription_no_result)
    RelativeLayout mRlScriptionNoResult;
    @BindView(R.id.rl_scription_fragment)
    RelativeLayout mRlScriptionFragment;

    /**
     * Set true when a LoadMoreData starts and false in its onPostExecute, so at most one load-more
     * runs at a time.
     */
    private boolean isLoading;
    /**
     * Next page to request; each task post-increments it, so after the first load it is 2, and a
     * failed load-more steps it back.
     */
    private int mCurrentPage = 1;
    /**
     * Turns false once a page returns fewer than 10 rows, after which loadMoreData only shows a
     * toast.
     */
    private boolean mHaveMore = true;
    /**
     * The list the adapter holds: initSubscriptionListView clears and refills it, and LoadMoreData
     * appends to it.
     */
    List<PurchaseBean.ResultBean.ResultsBean> mSubscritionList = new ArrayList<>();
    private FirstItemIdListener mFirstItemIdListener;
    /**
     * Latest parsed response, written on background threads by both tasks and null after a failed
     * request.
     */
    private PurchaseBean mSubscriptionBean;
    private PurchaseAdapter mSubscriptionAdapter;
    /**
     * Lets the first onScrolled skip the load-more check when every row already fits on screen.
     */
    private boolean mIsFirst=true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getContext(), R.layout.fragment_subsription, null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the RecyclerView is set up below, because the bound fields are null
        // until then.
        ButterKnife.bind(this, mView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvSubscriptionSubscript.setItemAnimator(new DefaultItemAnimator());
        mRvSubscriptionSubscript.setLayoutManager(layoutManager);
        mRvSubscriptionSubscript.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first onScrolled comes from layout, not from the user; with extent 800 and
                // range 800 the rows fit, and the bottom test below would wrongly start a
                // load-more.
                if (mIsFirst){
                    mIsFirst=false;
                    if (recyclerView.computeVerticalScrollExtent() ==recyclerView.computeVerticalScrollRange()){
                        return;
                    }
                }
                // Bottom reached when extent plus offset covers the range, e.g. 800 + 1200 >=
                // 2000, so loadMoreData runs.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    loadMoreData();
                }
            }
        });
        new LoadData().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.btn_subsription_go)
    public void onClick() {
        // A missing token reads as "", which sends the user to the login screen through
        // SchemeActivity instead of SubscritionActivity.
        SharedPreferences sp = getContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
        String token = sp.getString("x-auth-token", "");
        if (TextUtils.isEmpty(token)){
            Intent intent = new Intent(getContext(), SchemeActivity.class);
            intent.setData(Uri.parse("app.company.example/mobile/login?closeAfterFinished=1"));
            startActivity(intent);
        }else {
            startActivity(new Intent(getContext(), SubscritionActivity.class));
        }
    }


    /**
     * The listener hears of each successful load and of the first row's id.
     */
    public void setFirstItemIdListener(FirstItemIdListener firstItemIdListener) {
        mFirstItemIdListener = firstItemIdListener;
    }


    private void initSubscriptionListView() {
        // White background is set first, so only the list case switches to grey; is_subscribe "0"
        // shows the not-subscribed panel and a total of 0 shows the no-result panel.
        if (mSubscriptionBean != null && mSubscriptionBean.getIs_subscribe() != null && mSubscriptionBean.getResult() != null) {
            mRlScriptionFragment.setBackgroundResource(R.color.white);
            if (mSubscriptionBean.getIs_subscribe().equals("0")) {
                mRvSubscriptionSubscript.setVisibility(View.GONE);
                mRlScriptionNoResult.setVisibility(View.GONE);
                mRlScriptionNull.setVisibility(View.VISIBLE);
            } else if (mSubscriptionBean.getResult().getTotal() == 0) {
                mRvSubscriptionSubscript.setVisibility(View.GONE);
                mRlScriptionNoResult.setVisibility(View.VISIBLE);
                mRlScriptionNull.setVisibility(View.GONE);
            } else {
                mRvSubscriptionSubscript.setVisibility(View.VISIBLE);
                mRlScriptionNoResult.setVisibility(View.GONE);
                mRlScriptionNull.setVisibility(View.GONE);
                mRlScriptionFragment.setBackgroundResource(R.color.maingrey);
            }
            if (mFirstItemIdListener != null) {
                mFirstItemIdListener.refreshSuccess();
            }
        }
        // Only status 1 with a nonzero total refills the list, so a successful non-empty load
        // calls refreshSuccess twice.
        if (mSubscriptionBean != null && mSubscriptionBean.getStatus() == 1) {
            if (mSubscriptionBean.getResult().getTotal() != 0) {
                mSubscritionList.clear();
                mSubscritionList.addAll(mSubscriptionBean.getResult().getResults());
                mSubscriptionAdapter = new PurchaseAdapter(getContext(), mSubscritionList);
                mSubscriptionAdapter.setOnItemClickListener(new PurchaseAdapter.OnItemClickListener() {
                    @Override
                    public void itemClick(String data) {
                        // Each row's click gives a string that is opened as a URI by
                        // SchemeActivity.
                        Log.d("tag", "itemClick: Purchase:" + data);
                        Intent intent = new Intent(getContext(), SchemeActivity.class);
                        intent.setData(Uri.parse(data));
                        startActivity(intent);
                    }
                });
                mRvSubscriptionSubscript.setAdapter(mSubscriptionAdapter);

                if (mFirstItemIdListener != null && mSubscriptionBean != null && mSubscriptionBean.getResult() != null) {
                    // The id is turned into a string by concatenation with "".
                    mFirstItemIdListener.firstItemId(mSubscriptionBean.getResult().getResults().get(0).getId() + "");
                    mFirstItemIdListener.refreshSuccess();
                }
            }
        }
    }

    public void loadMoreData() {
        // isLoading is set right after execute on the main thread, so further scroll events in the
        // same pass are ignored.
        if (!isLoading) {
            if (mHaveMore) {
                ToastUtil.showToast(getContext(),"加载更多,请稍后...");
                new LoadMoreData().execute();
                isLoading = true;
            } else {
                ToastUtil.showToast(getContext(),"没有更多数据");
            }
        }
    }

    /**
     * Resets paging and loads page 1; the list itself is cleared only when the new page arrives.
     */
    public void refreshList() {
        mCurrentPage=1;
        mHaveMore=true;
        new LoadData().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        // Message 2 clears the list and shows the not-subscribed panel with no request; message 1
        // resets and reloads; other values are ignored.
        if (messageEvent.getMessage() == 2) {
            mCurrentPage = 1;
            mHaveMore=true;
            mSubscritionList.clear();
            if (mSubscriptionAdapter!=null){
                mSubscriptionAdapter.notifyDataSetChanged();
            }
            mRvSubscriptionSubscript.setVisibility(View.GONE);
            mRlScriptionNull.setVisibility(View.VISIBLE);
        } else if (messageEvent.getMessage() == 1) {
            mCurrentPage = 1;
            mHaveMore=true;
            // Laying out the emptied rows reaches the bottom; that onScrolled is skipped, as the
            // first one is, so it starts no load-more during the reload.
            if (!mSubscritionList.isEmpty()) {
                mIsFirst=true;
            }
            mSubscritionList.clear();
            if (mSubscriptionAdapter!=null){
                mSubscriptionAdapter.notifyDataSetChanged();
            }
            new LoadData().execute();
        }
    }

    class LoadData extends AsyncTask<Void, Void, Void> {
        String json = "";
        /**
         * These fields are filled when the task is built on the main thread, so the token is read
         * then and getContext() must not be null.
         */
        SharedPreferences sp = getContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
        String token = sp.getString("x-auth-token", "");
        private Map<String, String> map_purchase = new HashMap<>();

        @Override
        protected Void doInBackground(Void... voids) {
            map_purchase.put("page_size", "10");
            // Asks for the current page, then advances the counter for the next load.
            map_purchase.put("page_no", (mCurrentPage++) + "");
            map_purchase.put("x-auth-token", token);

            try {
                json = RetrofitUtil.postDataWithField("need", "searchSubscribeNeedList", map_purchase);
                mSubscriptionBean = new Gson().fromJson(json, PurchaseBean.class);
                // Fewer than 10 rows marks the last page, e.g. 7 rows sets mHaveMore false.
                if (mSubscriptionBean!=null&&mSubscriptionBean.getResult().getResults().size() < 10) {
                    mHaveMore = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null bean makes initSubscriptionListView change nothing on screen.
                mSubscriptionBean = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, even when the request or parsing failed and the bean is
            // null.
            initSubscriptionListView();
        }
    }


    /**
     * Raw AsyncTask: the parsed page returned by doInBackground reaches onPostExecute as an
     * Object.
     */
    class LoadMoreData extends AsyncTask {
        SharedPreferences sp = getContext().getSharedPreferences("SP", Context.MODE_PRIVATE);

        @Override
        protected Object doInBackground(Object[] objects) {
            // Read on the background thread with a null default, unlike LoadData's "".
            String token = sp.getString("x-auth-token", null);
            Map<String, String> map = new HashMap<>();
            map.put("page_no", (mCurrentPage++) + "");
            map.put("page_size", "10");
            map.put("x-auth-token", token);
            try {
                String data = RetrofitUtil.postDataWithField("need","searchSubscribeNeedList", map);
                mSubscriptionBean = new Gson().fromJson(data, PurchaseBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is appended, and the next load-more asks the same page again.
                mSubscriptionBean = null;
                mCurrentPage--;
            }
            // This task's page, so a reload that starts before onPostExecute cannot swap it.
            return mSubscriptionBean;
        }

        @Override
        protected void onPostExecute(Object o) {
            PurchaseBean page = (PurchaseBean) o;
            if (page != null && page.getResult() != null) {
                List<PurchaseBean.ResultBean.ResultsBean> list = page.getResult().getResults();
                // Appends to the list the adapter already holds, on the main thread, so notifying
                // the adapter shows the new rows.
                mSubscritionList.addAll(list);
                if (list.size() < 10) {
                    mHaveMore = false;
                }
            }
            // Notified and unlocked even after a failure, so the next scroll to the bottom
            // retries.
            mSubscriptionAdapter.notifyDataSetChanged();
            isLoading = false;
        }
    }

    /**
     * Implemented by the host to learn when a load succeeds and which id the first row has.
     */
    public interface FirstItemIdListener {
        void refreshSuccess();
        void firstItemId(String id);
    }
}
