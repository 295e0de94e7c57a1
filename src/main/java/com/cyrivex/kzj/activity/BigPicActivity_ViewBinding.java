/*
 * The constructor must run after the activity's content view is set, because it searches the
 * window's decor view. unbind may run only once, and afterwards the activity's mTvSaveImg is null.
 */
package com.cyrivex.kzj.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

/**
 * Binds BigPicActivity's save button to its field and sends its clicks to target.onClick();
 * unbind undoes both.
 */
public class BigPicActivity_ViewBinding implements Unbinder {
  private BigPicActivity target;

  private View viewSaveImg;

  public BigPicActivity_ViewBinding(BigPicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BigPicActivity_ViewBinding(final BigPicActivity target, View source) {
    this.target = target;

    View view;
    // Throws if tv_save_img is missing from the layout; the description string is used only in
    // that error message.
    view = Utils.findRequiredView(source, R.id.tv_save_img, "field 'mTvSaveImg' and method 'onClick'");
    target.mTvSaveImg = Utils.castView(view, R.id.tv_save_img, "field 'mTvSaveImg'", TextView.class);
    viewSaveImg = view;
    // The debouncing listener drops further clicks that arrive before the main thread has handled
    // the first one, so a quick burst of taps calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    BigPicActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSaveImg = null;

    viewSaveImg.setOnClickListener(null);
    viewSaveImg = null;
  }
}
