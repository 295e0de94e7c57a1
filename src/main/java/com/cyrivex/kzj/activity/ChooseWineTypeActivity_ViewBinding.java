/*
 * Binds ChooseWineTypeActivity's views. The constructor looks up twelve required views under
 * source and writes each into the matching activity field. For the back button and the nine
 * category TextViews it also installs a debouncing listener that passes the clicked view to
 * target.onClick(View). Each clickable view is kept in a private field, so unbind can detach its
 * listener after clearing the activity's fields. Bind only after the content view exists, and
 * unbind only once.
 */
package com.cyrivex.kzj.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

/**
 * Binds the title bar and the nine category views, and routes clicks on the back button and on
 * every category to onClick(View). btn_head_save is bound only.
 */
public class ChooseWineTypeActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that null state is how a second unbind is detected.
   */
  private ChooseWineTypeActivity target;

  /**
   * These are held only for unbind, which clears their click listeners; btn_head_save has no such
   * field because no listener is set on it.
   */
  private View viewBtnHeadBack;
  private View view100000;
  private View view101000;
  private View view102000;
  private View view103000;
  private View view104000;
  private View view105000;
  private View view106000;
  private View view107000;
  private View view200000;

  /**
   * Searches the whole window, so the activity's content view must already be set.
   */
  public ChooseWineTypeActivity_ViewBinding(ChooseWineTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseWineTypeActivity_ViewBinding(final ChooseWineTypeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the cast in one step, throwing if the id is
    // absent or the view is not a TextView.
    target.mTvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'mTvHeadTitle'", TextView.class);
    // Bound as a field only; no click listener is attached to it.
    target.mBtnHeadSave = Utils.findRequiredViewAsType(source, R.id.btn_head_save, "field 'mBtnHeadSave'", Button.class);
    // Looked up as a plain View first, because the same instance is used both for the field cast
    // and for the listener.
    view = Utils.findRequiredView(source, R.id.btn_head_back, "field 'mBtnHeadBack' and method 'onClick'");
    target.mBtnHeadBack = Utils.castView(view, R.id.btn_head_back, "field 'mBtnHeadBack'", LinearLayout.class);
    viewBtnHeadBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0, the clicked view, lets a single onClick(View) tell the ten clickable views
        // apart by their ids.
        target.onClick(p0);
      }
    });
    // The nine category blocks repeat the back-button pattern: look up the view, cast it to
    // TextView, keep it for unbind and forward its clicks.
    view = Utils.findRequiredView(source, R.id.tv_choose_winetype_100000, "field 'mTvChooseWinetype100000' and method 'onClick'");
    target.mTvChooseWinetype100000 = Utils.castView(view, R.id.tv_choose_winetype_100000, "field 'mTvChooseWinetype100000'", TextView.class);
    view100000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_winetype_101000, "field 'mTvChooseWinetype101000' and method 'onClick'");
    target.mTvChooseWinetype101000 = Utils.castView(view, R.id.tv_choose_winetype_101000, "field 'mTvChooseWinetype101000'", TextView.class);
    view101000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_winetype_102000, "field 'mTvChooseWinetype102000' and method 'onClick'");
    target.mTvChooseWinetype102000 = Utils.castView(view, R.id.tv_choose_winetype_102000, "field 'mTvChooseWinetype102000'", TextView.class);
    view102000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_winetype_103000, "field 'mTvChooseWinetype103000' and method 'onClick'");
    target.mTvChooseWinetype103000 = Utils.castView(view, R.id.tv_choose_winetype_103000, "field 'mTvChooseWinetype103000'", TextView.class);
    view103000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_winetype_104000, "field 'mTvChooseWinetype104000' and method 'onClick'");
    target.mTvChooseWinetype104000 = Utils.castView(view, R.id.tv_choose_winetype_104000, "field 'mTvChooseWinetype104000'", TextView.class);
    view104000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_winetype_105000, "field 'mTvChooseWinetype105000' and method 'onClick'");
    target.mTvChooseWinetype105000 = Utils.castView(view, R.id.tv_choose_winetype_105000, "field 'mTvChooseWinetype105000'", TextView.class);
    view105000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_winetype_106000, "field 'mTvChooseWinetype106000' and method 'onClick'");
    target.mTvChooseWinetype106000 = Utils.castView(view, R.id.tv_choose_winetype_106000, "field 'mTvChooseWinetype106000'", TextView.class);
    view106000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_winetype_107000, "field 'mTvChooseWinetype107000' and method 'onClick'");
    target.mTvChooseWinetype107000 = Utils.castView(view, R.id.tv_choose_winetype_107000, "field 'mTvChooseWinetype107000'", TextView.class);
    view107000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last category. If any of these ids is missing from the layout, construction
    // stops with an exception before later views are bound, and the fields assigned earlier stay
    // set.
    view = Utils.findRequiredView(source, R.id.tv_choose_winetype_200000, "field 'mTvChooseWinetype200000' and method 'onClick'");
    target.mTvChooseWinetype200000 = Utils.castView(view, R.id.tv_choose_winetype_200000, "field 'mTvChooseWinetype200000'", TextView.class);
    view200000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is nulled before anything else is cleared, so a repeated call hits the check
    // above.
    ChooseWineTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field set in the constructor, including mBtnHeadSave, so the activity holds no
    // views after unbind.
    target.mTvHeadTitle = null;
    target.mBtnHeadSave = null;
    target.mBtnHeadBack = null;
    target.mTvChooseWinetype100000 = null;
    target.mTvChooseWinetype101000 = null;
    target.mTvChooseWinetype102000 = null;
    target.mTvChooseWinetype103000 = null;
    target.mTvChooseWinetype104000 = null;
    target.mTvChooseWinetype105000 = null;
    target.mTvChooseWinetype106000 = null;
    target.mTvChooseWinetype107000 = null;
    target.mTvChooseWinetype200000 = null;

    // Removing the listeners matters because each anonymous listener captures target; without
    // this, the views would keep the activity reachable.
    viewBtnHeadBack.setOnClickListener(null);
    viewBtnHeadBack = null;
    view100000.setOnClickListener(null);
    view100000 = null;
    view101000.setOnClickListener(null);
    view101000 = null;
    view102000.setOnClickListener(null);
    view102000 = null;
    view103000.setOnClickListener(null);
    view103000 = null;
    view104000.setOnClickListener(null);
    view104000 = null;
    view105000.setOnClickListener(null);
    view105000 = null;
    view106000.setOnClickListener(null);
    view106000 = null;
    view107000.setOnClickListener(null);
    view107000 = null;
    // Must mirror the constructor: any clickable view added there needs its own field and a
    // matching pair of lines here.
    view200000.setOnClickListener(null);
    view200000 = null;
  }
}
