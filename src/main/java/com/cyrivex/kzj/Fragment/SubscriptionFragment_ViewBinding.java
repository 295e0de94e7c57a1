/*
 * Connects SubscriptionFragment's annotated fields to the views with matching ids under the given
 * root, and routes taps on the go button to the fragment's onClick. unbind then clears those
 * fields and the click listener, and refuses a second call.
 */
package com.cyrivex.kzj.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
  private SubscriptionFragment target;

  private View btnGoView;

  @UiThread
  public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
    this.target = target;

    View view;
    target.mRvSubscriptionSubscript = Utils.findRequiredViewAsType(source, R.id.rv_subscription_subscript, "field 'mRvSubscriptionSubscript'", RecyclerView.class);
    // Throws if the id is missing from the layout, naming both the field and the method in its
    // message.
    view = Utils.findRequiredView(source, R.id.btn_subsription_go, "field 'mBtnSubsriptionGo' and method 'onClick'");
    target.mBtnSubsriptionGo = Utils.castView(view, R.id.btn_subsription_go, "field 'mBtnSubsriptionGo'", Button.class);
    // Kept so unbind can still remove the listener after the fragment's fields are cleared.
    btnGoView = view;
    // The debouncing listener collapses rapid repeat taps into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.mRlScriptionNull = Utils.findRequiredViewAsType(source, R.id.rl_scription_null, "field 'mRlScriptionNull'", RelativeLayout.class);
    target.mRlScriptionNoResult = Utils.findRequiredViewAsType(source, R.id.rl_scription_no_result, "field 'mRlScriptionNoResult'", RelativeLayout.class);
    target.mRlScriptionFragment = Utils.findRequiredViewAsType(source, R.id.rl_scription_fragment, "field 'mRlScriptionFragment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionFragment target = this.target;
    // A second unbind fails here because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSubscriptionSubscript = null;
    target.mBtnSubsriptionGo = null;
    target.mRlScriptionNull = null;
    target.mRlScriptionNoResult = null;
    target.mRlScriptionFragment = null;

    // Removing the listener stops the button from holding on to the fragment.
    btnGoView.setOnClickListener(null);
    btnGoView = null;
  }
}
