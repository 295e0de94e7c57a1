/*
 * Binds the views of BusinessActivity's layout into its fields and routes taps on the header back
 * and save buttons to its onClick method. The two-argument constructor does every lookup against a
 * given root view, and the one-argument form uses the activity window's decor view as that root.
 * Each required view must exist with the expected type, or the lookup throws. The back and save
 * views are also kept here so unbind can detach their listeners, and unbind may run only once,
 * after which the activity fields are null again.
 */
package com.cyrivex.kzj.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class BusinessActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private BusinessActivity target;

  /**
   * Kept only so unbind can remove the click listener installed on the back button.
   */
  private View viewHeadBack;

  private View viewHeadSave;

  public BusinessActivity_ViewBinding(BusinessActivity target) {
    // Searches the whole window, so the activity's content view must already be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public BusinessActivity_ViewBinding(final BusinessActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description goes into the exception message if the id is absent, naming both the
    // field and the click method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_head_back, "field 'mBtnHeadBack' and method 'onClick'");
    // castView checks that the found view is a LinearLayout and throws with the field description
    // if it is not.
    target.mBtnHeadBack = Utils.castView(view, R.id.btn_head_back, "field 'mBtnHeadBack'", LinearLayout.class);
    viewHeadBack = view;
    // The debouncing listener drops a tap that arrives before it re-enables itself, so a quick
    // double tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Each line below looks up one required view by id and assigns it to the matching activity
    // field; a missing id or wrong type stops binding with an exception.
    target.mTvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'mTvHeadTitle'", TextView.class);
    target.mIvBusinessHomeAcount = Utils.findRequiredViewAsType(source, R.id.iv_business_home_acount, "field 'mIvBusinessHomeAcount'", ImageView.class);
    target.mIvBusinessHomeV = Utils.findRequiredViewAsType(source, R.id.iv_business_home_v, "field 'mIvBusinessHomeV'", ImageView.class);
    target.mTvBusinessHomeName = Utils.findRequiredViewAsType(source, R.id.tv_business_home_name, "field 'mTvBusinessHomeName'", TextView.class);
    target.mTvBusinessHomeInfo = Utils.findRequiredViewAsType(source, R.id.tv_business_home_info, "field 'mTvBusinessHomeInfo'", TextView.class);
    target.mTvBusinessHomeSendMessage = Utils.findRequiredViewAsType(source, R.id.tv_business_home_sendmessage, "field 'mTvBusinessHomeSendMessage'", TextView.class);
    target.mTvBusinessHomeOfferCount = Utils.findRequiredViewAsType(source, R.id.tv_business_home_offer_count, "field 'mTvBusinessHomeOfferCount'", TextView.class);
    target.mTvBusinessHomePurchaseCount = Utils.findRequiredViewAsType(source, R.id.tv_business_home_purchase_count, "field 'mTvBusinessHomePurchaseCount'", TextView.class);
    target.mTvBusinessHomeNeedCount = Utils.findRequiredViewAsType(source, R.id.tv_business_home_need_count, "field 'mTvBusinessHomeNeedCount'", TextView.class);
    target.mTvBusinessHomePurchaseOk = Utils.findRequiredViewAsType(source, R.id.tv_business_home_purchase_ok, "field 'mTvBusinessHomePurchaseOk'", TextView.class);
    target.mLlBusinessHomeItems = Utils.findRequiredViewAsType(source, R.id.ll_business_home_items, "field 'mLlBusinessHomeItems'", LinearLayout.class);
    target.mTvBusinessHomeNotice = Utils.findRequiredViewAsType(source, R.id.tv_business_home_notice, "field 'mTvBusinessHomeNotice'", TextView.class);
    target.mIvBusinessHomeNoProduct = Utils.findRequiredViewAsType(source, R.id.iv_business_home_no_product, "field 'mIvBusinessHomeNoProduct'", ImageView.class);
    target.mBtnBusinessHomeMore = Utils.findRequiredViewAsType(source, R.id.btn_business_home_more, "field 'mBtnBusinessHomeMore'", RelativeLayout.class);
    // The save button is wired the same way as the back button, so both header taps go to the
    // activity's single onClick.
    view = Utils.findRequiredView(source, R.id.btn_head_save, "field 'mBtnHeadSave' and method 'onClick'");
    target.mBtnHeadSave = Utils.castView(view, R.id.btn_head_save, "field 'mBtnHeadSave'", Button.class);
    viewHeadSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BusinessActivity target = this.target;
    // The target is cleared before anything else, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnHeadBack = null;
    target.mTvHeadTitle = null;
    target.mIvBusinessHomeAcount = null;
    target.mIvBusinessHomeV = null;
    target.mTvBusinessHomeName = null;
    target.mTvBusinessHomeInfo = null;
    target.mTvBusinessHomeSendMessage = null;
    target.mTvBusinessHomeOfferCount = null;
    target.mTvBusinessHomePurchaseCount = null;
    target.mTvBusinessHomeNeedCount = null;
    target.mTvBusinessHomePurchaseOk = null;
    target.mLlBusinessHomeItems = null;
    target.mTvBusinessHomeNotice = null;
    target.mIvBusinessHomeNoProduct = null;
    target.mBtnBusinessHomeMore = null;
    target.mBtnHeadSave = null;

    // Removing the listeners drops the anonymous listeners' references to the activity, so the
    // views no longer keep it reachable.
    viewHeadBack.setOnClickListener(null);
    viewHeadBack = null;
    viewHeadSave.setOnClickListener(null);
    viewHeadSave = null;
  }
}
