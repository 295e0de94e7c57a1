/*
 * Binds SubscriptionListActivity's views in the ButterKnife style. The constructor finds each id
 * under the source view, casts it and sets the activity's field, and gives the back and save
 * buttons debouncing listeners that call target.onClick. unbind() clears those fields and
 * listeners and may run only once.
 */
package com.cyrivex.kzj.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class SubscriptionListActivity_ViewBinding implements Unbinder {
  private SubscriptionListActivity target;

  private View btnHeadBackView;
  private View btnHeadSaveView;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set, as
   * onCreate does before ButterKnife.bind.
   */
  public SubscriptionListActivity_ViewBinding(SubscriptionListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionListActivity_ViewBinding(final SubscriptionListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the string names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.btn_head_back, "field 'mBtnHeadBack' and method 'onClick'");
    target.mBtnHeadBack = Utils.castView(view, R.id.btn_head_back, "field 'mBtnHeadBack'", LinearLayout.class);
    // Kept so unbind() can remove the listener later.
    btnHeadBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'mTvHeadTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_head_save, "field 'mBtnHeadSave' and method 'onClick'");
    target.mBtnHeadSave = Utils.castView(view, R.id.btn_head_save, "field 'mBtnHeadSave'", Button.class);
    btnHeadSaveView = view;
    // SubscriptionListActivity.onCreate later sets its own listener on this button, which replaces
    // this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvScriptionList = Utils.findRequiredViewAsType(source, R.id.rv_scription_list, "field 'mRvScriptionList'", RecyclerView.class);
    target.mActivitySubscriptionList = Utils.findRequiredViewAsType(source, R.id.activity_subscription_list, "field 'mActivitySubscriptionList'", LinearLayout.class);
    target.mLlSubscriptionListNull = Utils.findRequiredViewAsType(source, R.id.ll_subscription_list_null, "field 'mLlSubscriptionListNull'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionListActivity target = this.target;
    // A second unbind() throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnHeadBack = null;
    target.mTvHeadTitle = null;
    target.mBtnHeadSave = null;
    target.mRvScriptionList = null;
    target.mActivitySubscriptionList = null;
    target.mLlSubscriptionListNull = null;

    btnHeadBackView.setOnClickListener(null);
    btnHeadBackView = null;
    btnHeadSaveView.setOnClickListener(null);
    btnHeadSaveView = null;
  }
}
