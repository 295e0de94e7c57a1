/*
 * Hosts the home page. The header shows an ads banner, quick links and a horizontal supply list,
 * and two child list fragments sit in a ViewPager below it. Ads come from the fragment arguments
 * when present, or else from a bannerList request; the supply list always loads through
 * searchItemList. Both requests run in AsyncTasks and update views in onPostExecute. Each child
 * fragment reports the id of its first row and when its refresh ends; the first feeds the unread
 * markers through SharedPreferences, and the second is passed on to whoever set
 * OnListViewRefreshSuccess. The hosting screen gives this fragment its pull-to-refresh view and
 * calls refreshList and refreshBannerList.
 */
package com.cyrivex.kzj.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.cyrivex.kzj.Adapters.SupplyAdapter;
import com.cyrivex.kzj.Beans.AdsBean;
import com.cyrivex.kzj.Beans.SupplyPushBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.TokenCode;
import com.cyrivex.kzj.view.CustomRefresh;
import com.cyrivex.kzj.view.MyRecyclerView;
import com.cyrivex.kzj.widget.PagerSlidingTab;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页: the ads banner, the four quick entries, the supply list, and the tabs 最新求购
 * (PurchaseFragment) and 我的订阅 (SubscriptionFragment). A tab whose first row changed since it
 * was last on screen shows its unread marker.
 */
public class HomeFragment extends Fragment {
    ImageView mIvMainSmzh;
    ImageView mIvMainRdzx;
    ImageView mIvMainWlcx;
    ImageView mIvMainZhyg;
    MyRecyclerView mRvMainSupply;
    ConvenientBanner mCb;
    LinearLayout mListView;
    AVLoadingIndicatorView mLoadding;
    LinearLayout mLlItemHomepageListview;
    PagerSlidingTab mPstHomepage;
    ViewPager mVpHomepage;
    CoordinatorLayout mCoordinatorLayout;
    TextView mTvHomePurchaseUnread;
    TextView mTvHomeSubscriptionUnread;
    LinearLayout mLltSmzh;
    LinearLayout mLltRdzx;
    LinearLayout mLltWlcx;
    LinearLayout mLltZhyg;

    /**
     * Positions in the pager adapter and keys for the unread state; both must match the adapter's
     * order.
     */
    private static final int PAGE_PURCHASE = 0;
    private static final int PAGE_SUBSCRIPTION = 1;

    private View mView;
    private NestedScrollView mScrollView;
    private AdsBean mAdsBean;
    private PurchaseFragment mPurchaseFragment;
    private SubscriptionFragment mSubscriptionFragment;
    /**
     * First row ids of the two tabs as last loaded; the ids last seen on screen are kept in SP.
     */
    private String mPurchaseFirstId;
    private String mSubscriptionFirstId;
    private SharedPreferences mSp;
    private CustomRefresh mSwipeRefresh;
    private OnListViewRefreshSuccess mOnListViewRefreshSuccess;

    public static HomeFragment newInstance(AdsBean adsBean) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelable("imgsUrl", adsBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Null when no ads were passed in; onActivityCreated then fetches them.
            mAdsBean = getArguments().getParcelable("imgsUrl");
        }
        // The child fragments are created once, here, so their listeners survive view recreation
        // and the pager keeps getting the same instances.
        mPurchaseFragment = new PurchaseFragment();
        mPurchaseFragment.setFirstItemIdListener(new PurchaseFragment.FirstItemIdListener() {
            @Override
            public void firstItemId(String id) {
                // Store the new first id before updating the marker, because showUnread reads this
                // field.
                mPurchaseFirstId = id;
                showUnread(PAGE_PURCHASE);
            }

            @Override
            public void refreshSuccess() {
                listRefreshed();
            }
        });
        mSubscriptionFragment = new SubscriptionFragment();
        mSubscriptionFragment.setFirstItemIdListener(new SubscriptionFragment.FirstItemIdListener() {
            @Override
            public void refreshSuccess() {
                listRefreshed();
            }

            @Override
            public void firstItemId(String id) {
                mSubscriptionFirstId = id;
                showUnread(PAGE_SUBSCRIPTION);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The file holding the last-seen first-row id of each tab.
        mSp = getContext().getSharedPreferences("SP", Context.MODE_PRIVATE);

        // The tabs and their lists take the whole height of the page, so once the header above
        // them is scrolled away they fill the screen.
        mCoordinatorLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup.LayoutParams params = mLlItemHomepageListview.getLayoutParams();
                // The height is changed only when it is non-zero and actually differs, so the
                // relayout this triggers does not keep setting it again.
                if (bottom - top > 0 && params.height != bottom - top) {
                    params.height = bottom - top;
                    // Posted because a layout request made during a layout pass may not take
                    // effect until the next one.
                    mLlItemHomepageListview.post(new Runnable() {
                        @Override
                        public void run() {
                            mLlItemHomepageListview.requestLayout();
                        }
                    });
                }
            }
        });
        // Pull to refresh only while the page is scrolled to its top.
        mScrollView = mView.findViewById(R.id.sv_homepage);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The refresh view may not be set yet; setSwipeRefresh syncs it when it is.
                if (mSwipeRefresh != null) {
                    mSwipeRefresh.setEnabled(scrollY == 0);
                }
            }
        });

        // Ads passed in through the arguments are shown at once; otherwise, or when their list is
        // empty, they are fetched.
        if (mAdsBean != null && mAdsBean.getResult() != null && mAdsBean.getResult().size() > 0) {
            initBanner();
        } else {
            refreshBannerList();
        }

        mRvMainSupply.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // LoadSupply hides the indicator whether its request succeeds or fails.
        mLoadding.show();
        new LoadSupply().execute();

        mVpHomepage.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Always returns the instances made in onCreate, never new ones.
                return position == PAGE_PURCHASE ? mPurchaseFragment : mSubscriptionFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == PAGE_PURCHASE ? "最新求购" : "我的订阅";
            }
        });
        mPstHomepage.setViewPager(mVpHomepage);
        mVpHomepage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a tab marks its current first row as seen and hides its marker.
                showUnread(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner turns by itself only while the page is resumed, every 4000 ms, and onPause
        // stops it.
        mCb.startTurning(4000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mCb.stopTurning();
    }

    /**
     * Each quick link opens its page through SchemeActivity.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llt_smzh:
                openPage("app.shop.example/mobile/scanGoods");
                break;
            case R.id.llt_rdzx:
                openPage("app.shop.example/mobile/hotNews");
                break;
            case R.id.llt_wlcx:
                openPage("app.shop.example/mobile/logistics");
                break;
            case R.id.llt_zhyg:
                openPage("app.shop.example/mobile/exhibition");
                break;
        }
    }

    private void openPage(String url) {
        Intent intent = new Intent(getContext(), SchemeActivity.class);
        // The string becomes the intent's data. Supply rows open their pages this same way.
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * "all" (the reload after a network error) reloads the supply list under the loading
     * indicator and both tabs; "one" (pull to refresh) reloads the supply list and the tab on
     * screen.
     */
    public void refreshList(String type) {
        // A null or unknown type falls through to the single-tab branch, the same as "one".
        if ("all".equals(type)) {
            mLoadding.show();
            mPurchaseFragment.refreshList();
            mSubscriptionFragment.refreshList();
        } else if (mVpHomepage.getCurrentItem() == PAGE_PURCHASE) {
            mPurchaseFragment.refreshList();
        } else {
            mSubscriptionFragment.refreshList();
        }
        // The supply list reloads in both cases; only "all" shows the loading indicator.
        new LoadSupply().execute();
    }

    public void refreshBannerList() {
        new LoadBanner().execute();
    }

    public void setSwipeRefresh(CustomRefresh swipeRefresh) {
        mSwipeRefresh = swipeRefresh;
        // If this is called before the view exists, the refresh view keeps its current enabled
        // state until the first scroll event.
        if (mScrollView != null) {
            mSwipeRefresh.setEnabled(mScrollView.getScrollY() == 0);
        }
    }

    public void setOnListViewRefreshSuccess(OnListViewRefreshSuccess onListViewRefreshSuccess) {
        mOnListViewRefreshSuccess = onListViewRefreshSuccess;
    }

    private void listRefreshed() {
        if (mOnListViewRefreshSuccess != null) {
            mOnListViewRefreshSuccess.onRefreshSuccess();
        }
    }

    /**
     * The tab on screen takes its first row as seen and hides its marker; the other tab shows its
     * marker while its first row differs from the one last seen.
     */
    private void showUnread(int page) {
        // Nothing is known about a tab until it has reported a first row.
        String id = page == PAGE_PURCHASE ? mPurchaseFirstId : mSubscriptionFirstId;
        if (id == null) {
            return;
        }
        String key = page == PAGE_PURCHASE ? "home_purchase_read_id" : "home_subscription_read_id";
        TextView unread = page == PAGE_PURCHASE ? mTvHomePurchaseUnread : mTvHomeSubscriptionUnread;
        if (mVpHomepage.getCurrentItem() == page) {
            // Written with commit, so the seen id is stored before the marker is hidden.
            mSp.edit().putString(key, id).commit();
            unread.setVisibility(View.GONE);
        } else {
            // For example, with "12" stored as seen and a new first row "15" on the tab off
            // screen, the marker shows; switching to that tab stores "15" and hides it.
            unread.setVisibility(id.equals(mSp.getString(key, "")) ? View.GONE : View.VISIBLE);
        }
    }

    private void initBanner() {
        // Can run again after LoadBanner succeeds; the new ads replace the pages.
        mCb.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, mAdsBean.getResult());
        mCb.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), SchemeActivity.class);
                // position indexes the same list the banner was built from, and the whole bean
                // goes along as "imgsUrl".
                intent.setData(Uri.parse(mAdsBean.getResult().get(position).getUrl()));
                intent.putExtra("imgsUrl", mAdsBean);
                startActivity(intent);
            }
        });
    }

    /**
     * Each holder owns one ImageView, made in createView and refilled in UpdateUI.
     */
    class BannerHolder implements Holder<AdsBean.AdsResultBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdsBean.AdsResultBean data) {
            // With an empty image url no load starts, and the view keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(data.getImage_url())) {
                Picasso.with(context).load(data.getImage_url()).into(mImageView);
            }
        }
    }

    class LoadBanner extends AsyncTask<Void, Void, AdsBean> {
        @Override
        protected AdsBean doInBackground(Void... voids) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            try {
                // Runs on a background thread; any failure returns null and leaves the banner as
                // it was.
                String json = RetrofitUtil.postDataWithField("bannerList", map);
                return new Gson().fromJson(json, AdsBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AdsBean adsBean) {
            // Only a non-empty result replaces the ads, so a failed reload keeps the current
            // banner.
            if (adsBean != null && adsBean.getResult() != null && adsBean.getResult().size() > 0) {
                mAdsBean = adsBean;
                initBanner();
            }
        }
    }

    class LoadSupply extends AsyncTask<Void, Void, SupplyPushBean> {
        @Override
        protected SupplyPushBean doInBackground(Void... voids) {
            Map<String, String> map = new HashMap<>();
            // Always the first page, of 10 rows.
            map.put("page_size", "10");
            map.put("page_no", "1");
            map.put("api_token", TokenCode.getCode());
            try {
                String json = RetrofitUtil.postDataWithField("searchItemList", map);
                return new Gson().fromJson(json, SupplyPushBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SupplyPushBean supplyPushBean) {
            // Hidden first, so the indicator stops on failure too.
            mLoadding.hide();
            if (supplyPushBean != null && supplyPushBean.getStatus() == 1) {
                // The list area is hidden while there is nothing to show.
                mListView.setVisibility(supplyPushBean.getResult().getItems().getResults().size() == 0 ? View.GONE : View.VISIBLE);
                // A new adapter is built on every load instead of updating the old one; on failure
                // the previous adapter stays.
                SupplyAdapter supplyAdapter = new SupplyAdapter(getContext(), supplyPushBean);
                supplyAdapter.setOnItemClickListener(new SupplyAdapter.OnItemClickListener() {
                    @Override
                    public void itemClick(String url) {
                        openPage(url);
                    }
                });
                // Each supply row's tap opens its page through openPage.
                mRvMainSupply.setAdapter(supplyAdapter);
            }
        }
    }

    /**
     * Told when a tab list has finished reloading, so the pull-to-refresh spinner can stop.
     */
    public interface OnListViewRefreshSuccess {
        void onRefreshSuccess();
    }
}
