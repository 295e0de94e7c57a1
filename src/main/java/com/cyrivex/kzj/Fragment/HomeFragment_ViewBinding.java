/*
 * Connects HomeFragment's view fields to the views inside source. Each field is looked up by id,
 * cast to its declared type and assigned in the constructor. The four llt_ layouts also get
 * debounced click listeners that all forward to target.onClick, and their views are kept here so
 * unbind can detach those listeners later. unbind clears every field and listener, and may be
 * called only once.
 */
package com.cyrivex.kzj.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.view.MyRecyclerView;
import com.cyrivex.kzj.widget.PagerSlidingTab;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private HomeFragment target;

  /**
   * The clickable views are kept apart from the target's fields so their listeners can still be
   * removed after those fields are nulled.
   */
  private View lltSmzhView;
  private View lltRdzxView;
  private View lltWlcxView;
  private View lltZhygView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found or the view has another type. The quoted text names the field
    // in that error.
    target.mIvMainSmzh = Utils.findRequiredViewAsType(source, R.id.iv_main_smzh, "field 'mIvMainSmzh'", ImageView.class);
    target.mIvMainRdzx = Utils.findRequiredViewAsType(source, R.id.iv_main_rdzx, "field 'mIvMainRdzx'", ImageView.class);
    target.mIvMainWlcx = Utils.findRequiredViewAsType(source, R.id.iv_main_wlcx, "field 'mIvMainWlcx'", ImageView.class);
    target.mIvMainZhyg = Utils.findRequiredViewAsType(source, R.id.iv_main_zhyg, "field 'mIvMainZhyg'", ImageView.class);
    target.mRvMainSupply = Utils.findRequiredViewAsType(source, R.id.rv_main_supply, "field 'mRvMainSupply'", MyRecyclerView.class);
    target.mCb = Utils.findRequiredViewAsType(source, R.id.cb_main, "field 'mCb'", ConvenientBanner.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.iv_item_homepage_listview, "field 'mListView'", LinearLayout.class);
    target.mLoadding = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mLoadding'", AVLoadingIndicatorView.class);
    target.mLlItemHomepageListview = Utils.findRequiredViewAsType(source, R.id.ll_item_homepage_listview, "field 'mLlItemHomepageListview'", LinearLayout.class);
    target.mPstHomepage = Utils.findRequiredViewAsType(source, R.id.pst_homepage, "field 'mPstHomepage'", PagerSlidingTab.class);
    target.mVpHomepage = Utils.findRequiredViewAsType(source, R.id.vp_homepage, "field 'mVpHomepage'", ViewPager.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mTvHomePurchaseUnread = Utils.findRequiredViewAsType(source, R.id.tv_home_purchase_unread, "field 'mTvHomePurchaseUnread'", TextView.class);
    target.mTvHomeSubscriptionUnread = Utils.findRequiredViewAsType(source, R.id.tv_home_subscription_unread, "field 'mTvHomeSubscriptionUnread'", TextView.class);
    // The lookup and the cast are done separately so the untyped View can be kept for the listener
    // while the cast copy fills the field.
    view = Utils.findRequiredView(source, R.id.llt_smzh, "field 'mLltSmzh' and method 'onClick'");
    target.mLltSmzh = Utils.castView(view, R.id.llt_smzh, "field 'mLltSmzh'", LinearLayout.class);
    lltSmzhView = view;
    // Drops rapid repeat clicks. All four layouts call the same target.onClick, which has to tell
    // them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_rdzx, "field 'mLltRdzx' and method 'onClick'");
    target.mLltRdzx = Utils.castView(view, R.id.llt_rdzx, "field 'mLltRdzx'", LinearLayout.class);
    lltRdzxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_wlcx, "field 'mLltWlcx' and method 'onClick'");
    target.mLltWlcx = Utils.castView(view, R.id.llt_wlcx, "field 'mLltWlcx'", LinearLayout.class);
    lltWlcxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_zhyg, "field 'mLltZhyg' and method 'onClick'");
    target.mLltZhyg = Utils.castView(view, R.id.llt_zhyg, "field 'mLltZhyg'", LinearLayout.class);
    lltZhygView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind fails here. Clearing this.target first makes any later call fail the same
    // way.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMainSmzh = null;
    target.mIvMainRdzx = null;
    target.mIvMainWlcx = null;
    target.mIvMainZhyg = null;
    target.mRvMainSupply = null;
    target.mCb = null;
    target.mListView = null;
    target.mLoadding = null;
    target.mLlItemHomepageListview = null;
    target.mPstHomepage = null;
    target.mVpHomepage = null;
    target.mCoordinatorLayout = null;
    target.mTvHomePurchaseUnread = null;
    target.mTvHomeSubscriptionUnread = null;
    target.mLltSmzh = null;
    target.mLltRdzx = null;
    target.mLltWlcx = null;
    target.mLltZhyg = null;

    // Removing the listeners means the views no longer hold a reference to the fragment through
    // the click callbacks.
    lltSmzhView.setOnClickListener(null);
    lltSmzhView = null;
    lltRdzxView.setOnClickListener(null);
    lltRdzxView = null;
    lltWlcxView.setOnClickListener(null);
    lltWlcxView = null;
    lltZhygView.setOnClickListener(null);
    lltZhygView = null;
  }
}
