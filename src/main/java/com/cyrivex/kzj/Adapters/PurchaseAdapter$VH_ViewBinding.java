/*
 * Attaches the views of one purchase row to the fields of a PurchaseAdapter.VH holder, and later
 * detaches them. ButterKnife.bind in the holder's constructor reaches this class by its name. The
 * constructor looks up each view under the row root and assigns it to the matching holder field.
 * unbind works only once after construction: it drops the holder reference first and then nulls
 * each field the constructor set, so a second call throws.
 */
package com.cyrivex.kzj.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class PurchaseAdapter$VH_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this instance fills. It becomes null in unbind, which is how a repeated
   * unbind is detected.
   */
  private PurchaseAdapter.VH target;

  /**
   * source is the inflated row root. Every lookup searches only below it, so each id must exist in
   * that row layout.
   */
  public PurchaseAdapter$VH_ViewBinding(PurchaseAdapter.VH target, View source) {
    this.target = target;

    // The quoted field name is only a label for ButterKnife's error when the id is absent or the
    // view has another type.
    target.mIvItemHomepagePurchase = Utils.findRequiredViewAsType(source, R.id.iv_item_homepage_purchase, "field 'mIvItemHomepagePurchase'", ImageView.class);
    target.mTvItemHomepageTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_title, "field 'mTvItemHomepageTitle'", TextView.class);
    target.mTvItemHomepageDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_desc, "field 'mTvItemHomepageDesc'", TextView.class);
    target.mTvItemHomepageContry = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_contry, "field 'mTvItemHomepageContry'", TextView.class);
    target.mTvItemHomepageCount = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_count, "field 'mTvItemHomepageCount'", TextView.class);
    target.mTvItemHomepageContact = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_contact, "field 'mTvItemHomepageContact'", TextView.class);
    target.mTvItemHomepageHourOne = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_hour_one, "field 'mTvItemHomepageHourOne'", TextView.class);
    target.mTvItemHomepageHourTwo = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_hour_two, "field 'mTvItemHomepageHourTwo'", TextView.class);
    target.mTvItemHomepageMinuteOne = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_minute_one, "field 'mTvItemHomepageMinuteOne'", TextView.class);
    target.mTvItemHomepageMinuteTwo = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_minute_two, "field 'mTvItemHomepageMinuteTwo'", TextView.class);
    target.mTvItemHomepageSecondOne = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_second_one, "field 'mTvItemHomepageSecondOne'", TextView.class);
    target.mTvItemHomepageSecondTwo = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_second_two, "field 'mTvItemHomepageSecondTwo'", TextView.class);
    target.mTvItemHomepageCity = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_city, "field 'mTvItemHomepageCity'", TextView.class);
    target.mTvItemHomepageIsflow = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_isflow, "field 'mTvItemHomepageIsflow'", TextView.class);
    // The id here is tv_item_homepage_unit, while the field is mTvItemHomepageIsUnit. The pairing
    // must stay the same as the @BindView annotation in VH.
    target.mTvItemHomepageIsUnit = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_unit, "field 'mTvItemHomepageIsUnit'", TextView.class);
    target.mIvItemHomepageUnsuccess = Utils.findRequiredViewAsType(source, R.id.iv_item_homepage_unsuccess, "field 'mIvItemHomepageUnsuccess'", ImageView.class);
    target.mIvItemHomepageSuccess = Utils.findRequiredViewAsType(source, R.id.iv_item_homepage_success, "field 'mIvItemHomepageSuccess'", ImageView.class);
    target.mTvItemHomepageFirstUnit = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_firstunit, "field 'mTvItemHomepageFirstUnit'", TextView.class);
    target.mTvItemHomepageSecondUnit = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_secondunit, "field 'mTvItemHomepageSecondUnit'", TextView.class);
    target.mTvItemHomepageThirdUnit = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_thirdunit, "field 'mTvItemHomepageThirdUnit'", TextView.class);
    target.mIvItemHomepageFlag = Utils.findRequiredViewAsType(source, R.id.iv_item_homepage_flag, "field 'mIvItemHomepageFlag'", ImageView.class);
    target.mTvItemHomepageOfferCount = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_offercount, "field 'mTvItemHomepageOfferCount'", TextView.class);
  }

  @Override
  public void unbind() {
    // The reference is copied and cleared before the views are released, so a failure further down
    // cannot leave a half-valid binding that a second call would accept.
    PurchaseAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling lets the holder stop referring to its old row views.
    target.mIvItemHomepagePurchase = null;
    target.mTvItemHomepageTitle = null;
    target.mTvItemHomepageDesc = null;
    target.mTvItemHomepageContry = null;
    target.mTvItemHomepageCount = null;
    target.mTvItemHomepageContact = null;
    target.mTvItemHomepageHourOne = null;
    target.mTvItemHomepageHourTwo = null;
    target.mTvItemHomepageMinuteOne = null;
    target.mTvItemHomepageMinuteTwo = null;
    target.mTvItemHomepageSecondOne = null;
    target.mTvItemHomepageSecondTwo = null;
    target.mTvItemHomepageCity = null;
    target.mTvItemHomepageIsflow = null;
    target.mTvItemHomepageIsUnit = null;
    target.mIvItemHomepageUnsuccess = null;
    target.mIvItemHomepageSuccess = null;
    target.mTvItemHomepageFirstUnit = null;
    target.mTvItemHomepageSecondUnit = null;
    target.mTvItemHomepageThirdUnit = null;
    target.mIvItemHomepageFlag = null;
    target.mTvItemHomepageOfferCount = null;
  }
}
