/*
 * Fills the seven view fields of a SupplyAdapter.VH from views found under a row's root view, and
 * empties them again on unbind. The constructor looks up each id under source and casts it to
 * ImageView or TextView. ButterKnife's findRequiredViewAsType throws if an id is absent or names
 * another widget type, so the layout and these fields must stay in step. unbind works only once,
 * because it clears its own target reference before nulling the fields.
 */
package com.cyrivex.kzj.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class SupplyAdapter$VH_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null here marks the bindings as already
   * released.
   */
  private SupplyAdapter.VH target;

  public SupplyAdapter$VH_ViewBinding(SupplyAdapter.VH target, View source) {
    this.target = target;

    target.mIvItemHomepagePush = Utils.findRequiredViewAsType(source, R.id.iv_item_homepage_push, "field 'mIvItemHomepagePush'", ImageView.class);
    // The field mTvItemHomepageWinename is bound to the tv_item_homepage_title id; the field name
    // and the id differ.
    target.mTvItemHomepageWinename = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_title, "field 'mTvItemHomepageWinename'", TextView.class);
    target.mTvItemHomepageContry = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_contry, "field 'mTvItemHomepageContry'", TextView.class);
    target.mTvItemHomepagePrice = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_price, "field 'mTvItemHomepagePrice'", TextView.class);
    target.mTvItemHomepageProvincePerson = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_province_person, "field 'mTvItemHomepageProvincePerson'", TextView.class);
    target.mTvItemHomepageDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_desc, "field 'mTvItemHomepageDesc'", TextView.class);
    target.mIvItemHomepageFlag = Utils.findRequiredViewAsType(source, R.id.iv_item_homepage_flag, "field 'mIvItemHomepageFlag'", ImageView.class);
  }

  @Override
  public void unbind() {
    SupplyAdapter.VH target = this.target;
    // A second unbind call fails here instead of writing to a holder that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemHomepagePush = null;
    target.mTvItemHomepageWinename = null;
    target.mTvItemHomepageContry = null;
    target.mTvItemHomepagePrice = null;
    target.mTvItemHomepageProvincePerson = null;
    target.mTvItemHomepageDesc = null;
    target.mIvItemHomepageFlag = null;
  }
}
