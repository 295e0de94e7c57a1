/*
 * Binds a label and a delete icon by id directly onto a SubscriptionCenterAdapter rather than onto
 * its holder, filling the adapter's two annotated fields. Both are required lookups under source.
 * unbind nulls them and throws IllegalStateException if the bindings were already cleared.
 */
package com.cyrivex.kzj.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class SubscriptionCenterAdapter_ViewBinding implements Unbinder {
  private SubscriptionCenterAdapter target;

  public SubscriptionCenterAdapter_ViewBinding(SubscriptionCenterAdapter target, View source) {
    this.target = target;

    target.mTvItemSubscriptionList = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_list, "field 'mTvItemSubscriptionList'", TextView.class);
    target.mBtnItemSubscriptionDelete = Utils.findRequiredViewAsType(source, R.id.btn_item_subscription_delete, "field 'mBtnItemSubscriptionDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubscriptionCenterAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvItemSubscriptionList = null;
    target.mBtnItemSubscriptionDelete = null;
  }
}
