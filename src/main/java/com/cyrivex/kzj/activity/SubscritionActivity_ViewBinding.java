/*
 * Binds a SubscritionActivity's views in the ButterKnife style. The constructor looks up each
 * required id under the source view, casts it to the declared widget type and stores it in the
 * activity's fields. Seven clickable views get debouncing listeners that all call target.onClick
 * with the clicked view, so that method must tell them apart by id. unbind() nulls every field,
 * removes the seven listeners, and throws if called twice.
 */
package com.cyrivex.kzj.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class SubscritionActivity_ViewBinding implements Unbinder {
  private SubscritionActivity target;

  /**
   * References to the clickable views, kept only so unbind() can detach their listeners.
   */
  private View btnHeadBackView;
  private View btnHeadSaveView;
  private View tvSubscriptionEditView;
  private View btnSubscriptionOriginMoreView;
  private View btnSubscriptionLabelMoreView;
  private View btnSubscriptionOriginCloseView;
  private View btnSubscriptionLabelCloseView;

  /**
   * Searches from the window's decor view, so the activity's layout must be set first.
   */
  public SubscritionActivity_ViewBinding(SubscritionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscritionActivity_ViewBinding(final SubscritionActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView throws if the id is missing from the layout; the message string names
    // the field and the onClick method tied to it.
    view = Utils.findRequiredView(source, R.id.btn_head_back, "field 'mBtnHeadBack' and method 'onClick'");
    target.mBtnHeadBack = Utils.castView(view, R.id.btn_head_back, "field 'mBtnHeadBack'", LinearLayout.class);
    btnHeadBackView = view;
    // DebouncingOnClickListener drops a click that arrives before its re-enable, posted to the
    // view, has run, and forwards the rest to target.onClick.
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
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields without listeners use findRequiredViewAsType, which finds and casts in one call.
    target.mRvScriptionMine = Utils.findRequiredViewAsType(source, R.id.rv_scription_mine, "field 'mRvScriptionMine'", RecyclerView.class);
    target.mLlScriptionMine = Utils.findRequiredViewAsType(source, R.id.ll_scription_mine, "field 'mLlScriptionMine'", LinearLayout.class);
    target.mRvScriptionHotorigin = Utils.findRequiredViewAsType(source, R.id.rv_scription_hotorigin, "field 'mRvScriptionHotorigin'", RecyclerView.class);
    target.mRvScriptionHottag = Utils.findRequiredViewAsType(source, R.id.rv_scription_hottag, "field 'mRvScriptionHottag'", RecyclerView.class);
    target.mRvScriptionAddtag = Utils.findRequiredViewAsType(source, R.id.rv_scription_addtag, "field 'mRvScriptionAddtag'", RecyclerView.class);
    target.mActivitySubscrition = Utils.findRequiredViewAsType(source, R.id.activity_subscrition, "field 'mActivitySubscrition'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_subscription_edit, "field 'mTvSubscriptionEdit' and method 'onClick'");
    // The edit label is a TextView but still clickable, and goes to the same onClick as the
    // buttons.
    target.mTvSubscriptionEdit = Utils.castView(view, R.id.tv_subscription_edit, "field 'mTvSubscriptionEdit'", TextView.class);
    tvSubscriptionEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMySubscription = Utils.findRequiredViewAsType(source, R.id.my_subscription, "field 'mMySubscription'", RelativeLayout.class);
    // The two more buttons are TextViews and the two close buttons below are ImageViews; castView
    // throws if the layout's view cannot be cast to that type.
    view = Utils.findRequiredView(source, R.id.btn_subscription_origin_more, "field 'mBtnSubscriptionOriginMore' and method 'onClick'");
    target.mBtnSubscriptionOriginMore = Utils.castView(view, R.id.btn_subscription_origin_more, "field 'mBtnSubscriptionOriginMore'", TextView.class);
    btnSubscriptionOriginMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscription_label_more, "field 'mBtnSubscriptionLabelMore' and method 'onClick'");
    target.mBtnSubscriptionLabelMore = Utils.castView(view, R.id.btn_subscription_label_more, "field 'mBtnSubscriptionLabelMore'", TextView.class);
    btnSubscriptionLabelMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscription_origin_close, "field 'mBtnSubscriptionOriginClose' and method 'onClick'");
    target.mBtnSubscriptionOriginClose = Utils.castView(view, R.id.btn_subscription_origin_close, "field 'mBtnSubscriptionOriginClose'", ImageView.class);
    btnSubscriptionOriginCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscription_label_close, "field 'mBtnSubscriptionLabelClose' and method 'onClick'");
    target.mBtnSubscriptionLabelClose = Utils.castView(view, R.id.btn_subscription_label_close, "field 'mBtnSubscriptionLabelClose'", ImageView.class);
    btnSubscriptionLabelCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlScriptionHotorigin = Utils.findRequiredViewAsType(source, R.id.ll_scription_hotorigin, "field 'mLlScriptionHotorigin'", LinearLayout.class);
    // If any lookup above throws, the fields already set stay set and no binding object is
    // returned, so unbind() is never reachable for it.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.srl__scription_swiperefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second call hit the throw.
    SubscritionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field on the activity, so its code must not touch these views after
    // unbind().
    target.mBtnHeadBack = null;
    target.mTvHeadTitle = null;
    target.mBtnHeadSave = null;
    target.mRvScriptionMine = null;
    target.mLlScriptionMine = null;
    target.mRvScriptionHotorigin = null;
    target.mRvScriptionHottag = null;
    target.mRvScriptionAddtag = null;
    target.mActivitySubscrition = null;
    target.mTvSubscriptionEdit = null;
    target.mMySubscription = null;
    target.mBtnSubscriptionOriginMore = null;
    target.mBtnSubscriptionLabelMore = null;
    target.mBtnSubscriptionOriginClose = null;
    target.mBtnSubscriptionLabelClose = null;
    target.mLlScriptionHotorigin = null;
    target.mSwipeRefresh = null;

    // Detaches each listener so the views stop calling into the activity, then drops the
    // references.
    btnHeadBackView.setOnClickListener(null);
    btnHeadBackView = null;
    btnHeadSaveView.setOnClickListener(null);
    btnHeadSaveView = null;
    tvSubscriptionEditView.setOnClickListener(null);
    tvSubscriptionEditView = null;
    btnSubscriptionOriginMoreView.setOnClickListener(null);
    btnSubscriptionOriginMoreView = null;
    btnSubscriptionLabelMoreView.setOnClickListener(null);
    btnSubscriptionLabelMoreView = null;
    btnSubscriptionOriginCloseView.setOnClickListener(null);
    btnSubscriptionOriginCloseView = null;
    btnSubscriptionLabelCloseView.setOnClickListener(null);
    btnSubscriptionLabelCloseView = null;
  }
}
