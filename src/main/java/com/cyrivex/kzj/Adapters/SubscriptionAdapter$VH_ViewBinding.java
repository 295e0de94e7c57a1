/*
 * Wires the twelve views of one subscription list row into the matching fields of
 * SubscriptionAdapter.VH, and later clears them. The constructor looks up each view by id under
 * the given root and assigns it to the holder. unbind drops the holder reference and nulls every
 * field, and it can succeed only once per binding object.
 */
package com.cyrivex.kzj.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class SubscriptionAdapter$VH_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private SubscriptionAdapter.VH target;

  /**
   * Each lookup is required: a missing id, or a view of another class under source, fails with an
   * exception whose message names the field given as the third argument. The row layout must
   * therefore contain all twelve ids with these widget types.
   */
  public SubscriptionAdapter$VH_ViewBinding(SubscriptionAdapter.VH target, View source) {
    this.target = target;

    target.mIvItemSubscriptionPic = Utils.findRequiredViewAsType(source, R.id.iv_item_subscription_pic, "field 'mIvItemSubscriptionPic'", ImageView.class);
    target.mTvItemSubscriptionTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_title, "field 'mTvItemSubscriptionTitle'", TextView.class);
    target.mIvItemSubscriptionFlag = Utils.findRequiredViewAsType(source, R.id.iv_item_subscription_flag, "field 'mIvItemSubscriptionFlag'", ImageView.class);
    target.mTvItemSubscriptionContry = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_contry, "field 'mTvItemSubscriptionContry'", TextView.class);
    target.mTvItemSubscriptionCount = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_count, "field 'mTvItemSubscriptionCount'", TextView.class);
    target.mTvItemSubscriptionUnit = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_unit, "field 'mTvItemSubscriptionUnit'", TextView.class);
    target.mTvItemSubscriptionCity = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_city, "field 'mTvItemSubscriptionCity'", TextView.class);
    target.mTvItemSubscriptionContact = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_contact, "field 'mTvItemSubscriptionContact'", TextView.class);
    target.mRlItemSubscription = Utils.findRequiredViewAsType(source, R.id.rl_scription_item, "field 'mRlItemSubscription'", RelativeLayout.class);
    target.mTvItemHomepageIsflow = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_isflow, "field 'mTvItemHomepageIsflow'", TextView.class);
    target.mIvItemHomepageUnsuccess = Utils.findRequiredViewAsType(source, R.id.iv_item_subscription_unsuccess, "field 'mIvItemHomepageUnsuccess'", ImageView.class);
    target.mIvItemHomepageSuccess = Utils.findRequiredViewAsType(source, R.id.iv_item_subscription_success, "field 'mIvItemHomepageSuccess'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The reference is read into a local and the field is cleared before the views are released,
    // so a repeated call hits the null check and throws instead of silently succeeding.
    SubscriptionAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemSubscriptionPic = null;
    target.mTvItemSubscriptionTitle = null;
    target.mIvItemSubscriptionFlag = null;
    target.mTvItemSubscriptionContry = null;
    target.mTvItemSubscriptionCount = null;
    target.mTvItemSubscriptionUnit = null;
    target.mTvItemSubscriptionCity = null;
    target.mTvItemSubscriptionContact = null;
    target.mRlItemSubscription = null;
    target.mTvItemHomepageIsflow = null;
    target.mIvItemHomepageUnsuccess = null;
    target.mIvItemHomepageSuccess = null;
  }
}
