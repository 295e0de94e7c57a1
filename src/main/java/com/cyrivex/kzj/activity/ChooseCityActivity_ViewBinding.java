/*
 * Binds the title, letter popup, letter strip, city list and search box of ChooseCityActivity's
 * layout into its fields, using the window's decor view as root when no view is given; a missing
 * or mistyped view throws. unbind nulls those fields again and may run only once.
 */
package com.cyrivex.kzj.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.view.MyLetterView;

public class ChooseCityActivity_ViewBinding implements Unbinder {
  private ChooseCityActivity target;

  public ChooseCityActivity_ViewBinding(ChooseCityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseCityActivity_ViewBinding(ChooseCityActivity target, View source) {
    this.target = target;

    // No click listeners are bound here; the activity sets its own on the back button, the search
    // box and the list.
    target.mTvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'mTvHeadTitle'", TextView.class);
    target.mTvDialog = Utils.findRequiredViewAsType(source, R.id.tv_dialog, "field 'mTvDialog'", TextView.class);
    target.mMyLetterview = Utils.findRequiredViewAsType(source, R.id.my_letterview, "field 'mMyLetterview'", MyLetterView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_city, "field 'mListView'", ListView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    ChooseCityActivity target = this.target;
    // The target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHeadTitle = null;
    target.mTvDialog = null;
    target.mMyLetterview = null;
    target.mListView = null;
    target.mEditText = null;
  }
}
