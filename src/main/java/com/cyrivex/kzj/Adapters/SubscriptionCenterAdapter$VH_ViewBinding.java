/*
 * Binds and releases the two views of one subscription tag cell held by
 * SubscriptionCenterAdapter.VH. Both lookups are required, so the cell layout must hold both ids,
 * as a TextView and an ImageView. unbind clears the holder once and throws if it is called again.
 */
package com.cyrivex.kzj.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class SubscriptionCenterAdapter$VH_ViewBinding implements Unbinder {
  private SubscriptionCenterAdapter.VH target;

  public SubscriptionCenterAdapter$VH_ViewBinding(SubscriptionCenterAdapter.VH target,
      View source) {
    this.target = target;

    target.mTvItemSubscriptionList = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_list, "field 'mTvItemSubscriptionList'", TextView.class);
    target.mIvItemSubscriptionDelete = Utils.findRequiredViewAsType(source, R.id.btn_item_subscription_delete, "field 'mIvItemSubscriptionDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubscriptionCenterAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvItemSubscriptionList = null;
    target.mIvItemSubscriptionDelete = null;
  }
}
