/*
 * Connects SplashActivity's image, jump button and countdown text to its fields by view id and
 * sends jump-button clicks to target.onClick(). unbind() reverses this once, nulling the fields
 * and the click listener.
 */
package com.cyrivex.kzj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View btnJumpView;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the activity window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.mIvSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mIvSplash'", ImageView.class);
    // findRequiredView throws if the id is missing; the quoted field text is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.btn_jump, "field 'mBtnJump' and method 'onClick'");
    target.mBtnJump = Utils.castView(view, R.id.btn_jump, "field 'mBtnJump'", LinearLayout.class);
    btnJumpView = view;
    // The debouncing listener drops clicks that come right after an accepted one, so onClick does
    // not fire twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.mTvSplashTime = Utils.findRequiredViewAsType(source, R.id.tv_splash_time, "field 'mTvSplashTime'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSplash = null;
    target.mBtnJump = null;
    target.mTvSplashTime = null;

    btnJumpView.setOnClickListener(null);
    btnJumpView = null;
  }
}
