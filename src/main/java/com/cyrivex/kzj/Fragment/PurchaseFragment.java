/*
 * Shows a paged list of purchase requests fetched ten at a time and opens an item's link in
 * SchemeActivity. The first page is loaded by LoadData once the activity exists, and refreshList
 * reloads it; both replace the list and report the first row's id through FirstItemIdListener.
 * Scrolling to the bottom calls loadMoreData, which starts LoadMoreData only when no load is
 * pending and the last page was full. Appended rows are collected in mNewPurchaseList, diffed
 * against the displayed mOldPurchaseList, then copied into it so the two match again.
 */
package com.cyrivex.kzj.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cyrivex.kzj.Adapters.PurchaseAdapter;
import com.cyrivex.kzj.Beans.PurchaseBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.MyDiffCallback;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.ToastUtil;
import com.cyrivex.kzj.util.TokenCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class PurchaseFragment extends Fragment {

    private View mView;
    private RecyclerView mMainPurchaseList;
    /**
     * The last parsed reply, written by both tasks; only the first-page path reads it back, in
     * initPurchaseListView.
     */
    private PurchaseBean mPurchaseBean;
    /**
     * Read once in onCreate and sent as api_token with every page request.
     */
    private String mTokenCode;
    private PurchaseAdapter mPurchaseAdapter;
    private FirstItemIdListener mFirstItemIdListener;
    /**
     * This is the next page to request. Each load sends it and then increments it, a load-more
     * only once its rows have been added, so after the first load it is 2. refreshList resets it
     * to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Cleared when a reply brings fewer than ten rows; refreshList sets it back to true.
     */
    private boolean mHaveMore = true;
    /**
     * True from the start of a load-more until its onPostExecute, so scroll callbacks during a
     * load start no second one.
     */
    private boolean isLoading;
    /**
     * The list the adapter was created with and displays; it is only cleared and refilled in
     * place, never reassigned.
     */
    List<PurchaseBean.ResultBean.ResultsBean> mOldPurchaseList = new ArrayList<>();
    /**
     * Working copy that load-more appends to first, so DiffUtil can compare it against the
     * displayed list.
     */
    List<PurchaseBean.ResultBean.ResultsBean> mNewPurchaseList = new ArrayList<>();
    /**
     * Lets the scroll listener ignore its first callback when the content does not fill the
     * screen.
     */
    private boolean mIsFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTokenCode = TokenCode.getCode();
    }

    public PurchaseFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = View.inflate(getContext(), R.layout.fragment_purchase, null);
        mMainPurchaseList = mView.findViewById(R.id.rv_list_purchase);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mMainPurchaseList.setLayoutManager(layoutManager);
        mMainPurchaseList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first callback can arrive without any user scrolling; if the rows fit the
                // screen (extent equals range) the bottom test below would pass at once and start
                // a load-more, so that case is skipped.
                if (mIsFirst) {
                    mIsFirst = false;
                    if (recyclerView.computeVerticalScrollExtent() == recyclerView.computeVerticalScrollRange()) {
                        return;
                    }
                }
                // The bottom is reached when visible height plus scrolled distance covers the
                // whole content: with range 2000 and extent 800, an offset of 1200 gives 2000 and
                // triggers a load.
                if (recyclerView.computeVerticalScrollExtent() +recyclerView.computeVerticalScrollOffset()  >= recyclerView.computeVerticalScrollRange()) {
                    loadMoreData();
                }
            }
        });

        LoadData loadData = new LoadData();
        // The first page is requested only after the list has its layout manager and scroll
        // listener.
        loadData.execute();
    }


    public void setFirstItemIdListener(FirstItemIdListener firstItemIdListener) {
        mFirstItemIdListener = firstItemIdListener;
    }

    private void initPurchaseListView() {


        // An empty result (total 0) leaves the existing rows and adapter untouched and notifies no
        // listener.
        if (mPurchaseBean != null && mPurchaseBean.getResult().getTotal() != 0) {
            if (mFirstItemIdListener != null) {
                mFirstItemIdListener.firstItemId(String.valueOf(mPurchaseBean.getResult().getResults().get(0).getId()));
            }
            mOldPurchaseList.clear();
            // Both lists restart from this page's rows, so rows appended by earlier load-mores are
            // dropped.
            mNewPurchaseList = new ArrayList<>();
            mOldPurchaseList.addAll(mPurchaseBean.getResult().getResults());
            mNewPurchaseList.addAll(mPurchaseBean.getResult().getResults());
            // The adapter is built once around mOldPurchaseList; later first-page loads only
            // notify it, since that same list was refilled above.
            if (mPurchaseAdapter == null) {
                mPurchaseAdapter = new PurchaseAdapter(getContext(), mOldPurchaseList);
                mPurchaseAdapter.setOnItemClickListener(new PurchaseAdapter.OnItemClickListener() {
                    @Override
                    public void itemClick(String fullUrl) {
                        Intent intent2sch = new Intent(getContext(), SchemeActivity.class);
                        intent2sch.setData(Uri.parse(fullUrl));
                        startActivity(intent2sch);
                    }
                });
                mMainPurchaseList.setAdapter(mPurchaseAdapter);
            } else {
                mPurchaseAdapter.notifyDataSetChanged();
            }
            if (mFirstItemIdListener != null) {
                mFirstItemIdListener.refreshSuccess();
            }
        }

    }

    class LoadData extends AsyncTask<Void, Void, Void>{

        private Map<String, String> map_purchase = new HashMap<>();
        // 获取采购分类返回的json
        String mPurchaseJson = "";
        @Override
        protected Void doInBackground(Void... voids) {
            map_purchase.put("page_size", "10");
            // Post-increment: page 1 is sent and mCurrentPage becomes 2, the page load-more asks
            // for next.
            map_purchase.put("page_no", "" + mCurrentPage++);
            map_purchase.put("api_token", mTokenCode);
            try {
                mPurchaseJson = RetrofitUtil.postDataWithField("searchNeedList", map_purchase);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // mPurchaseJson starts empty, so a failed request ends here without touching the
                // list.
                if (mPurchaseJson != null && mPurchaseJson != "") {
                    Gson gson = new Gson();
                    mPurchaseBean = gson.fromJson(mPurchaseJson, PurchaseBean.class);
                    // A short page turns further load-more off: for example a reply of 7 rows sets
                    // mHaveMore to false.
                    if (mPurchaseBean.getResult().getResults().size() < 10) {
                        mHaveMore = false;
                    }
                    initPurchaseListView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class LoadMoreData extends AsyncTask{

        String mPurchaseJson;
        private List<PurchaseBean.ResultBean.ResultsBean> mResults;

        @Override
        protected Object doInBackground(Object[] objects) {
                Map<String, String> map_purchase = new HashMap<>();
                map_purchase.put("page_no", "" + mCurrentPage);
                map_purchase.put("page_size", "10");
                map_purchase.put("api_token",mTokenCode);
                // A failed request, or a reply that is not JSON, ends in the catch: nothing is
                // appended, mResults stays null and the same page is asked for next time.
                try {
                    mPurchaseJson = RetrofitUtil.postDataWithField("searchNeedList", map_purchase);
                    Gson gson = new Gson();
                    mPurchaseBean = gson.fromJson(mPurchaseJson, PurchaseBean.class);

                    // An HTTP error leaves mPurchaseJson null, which Gson parses to null. Nothing
                    // is then appended either.
                    if (mPurchaseBean != null) {
                        mResults = mPurchaseBean.getResult()
                                .getResults();
                        // Rows go only into the working list here, on the background thread; the
                        // displayed list is extended after the diff in onPostExecute.
                        mNewPurchaseList.addAll(mResults);
                        mCurrentPage++;
                        if (mResults.size() < 10) {
                            mHaveMore = false;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            // The diff runs while the displayed list still lacks the new rows, so comparing, say,
            // ten displayed rows against twenty collected lets the adapter receive the change as
            // updates rather than a full reload.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyDiffCallback(mOldPurchaseList, mNewPurchaseList));
            diffResult.dispatchUpdatesTo(mPurchaseAdapter);

                if (mResults != null) {
                    // Copying the same rows afterwards brings both lists level again for the next
                    // diff.
                    mOldPurchaseList.addAll(mResults);

                }
                mPurchaseAdapter.setDatas(mOldPurchaseList);
                // Cleared only here, so the gate in loadMoreData reopens after the update is
                // applied, whether or not rows arrived.
                isLoading = false;

        }
    }
    public void loadMoreData() {
        if (!isLoading) {
            if (mHaveMore) {

                ToastUtil.showToast(getContext(), "加载更多,请稍后...");
                LoadMoreData loadMoreData = new LoadMoreData();
                loadMoreData.execute();
                // Setting the flag after execute is still in time: onPostExecute runs later on the
                // main thread, after this method has returned.
                isLoading = true;
            } else {
                ToastUtil.showToast(getContext(), "没有更多数据");
            }
        }
    }

    public void refreshList() {
        // Starts again at page 1 with paging turned back on; LoadData then replaces both lists
        // with the first page.
        mCurrentPage = 1;
        mHaveMore = true;
        LoadData loadData = new LoadData();
        loadData.execute();
    }
    public interface FirstItemIdListener {
        /**
         * Receives the id of the first row each time a non-empty first page is shown.
         */
        void firstItemId(String id);
        /**
         * Called after the list has been rebuilt from a first page.
         */
        void refreshSuccess();
    }
}
