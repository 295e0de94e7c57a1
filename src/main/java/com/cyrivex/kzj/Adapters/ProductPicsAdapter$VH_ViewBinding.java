/*
 * Connects ProductPicsAdapter.VH to its row layout. The constructor stores the product image and
 * the delete icon in the holder's fields, and unbind clears them again.
 */
package com.cyrivex.kzj.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;

public class ProductPicsAdapter$VH_ViewBinding implements Unbinder {
  private ProductPicsAdapter.VH target;

  public ProductPicsAdapter$VH_ViewBinding(ProductPicsAdapter.VH target, View source) {
    this.target = target;

    // Both views are required, and the lookup throws if either id is missing or is not an
    // ImageView.
    target.mIvItemProduct = Utils.findRequiredViewAsType(source, R.id.iv_item_product, "field 'mIvItemProduct'", ImageView.class);
    target.mIvItemDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_delete, "field 'mIvItemDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductPicsAdapter.VH target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemProduct = null;
    target.mIvItemDelete = null;
  }
}
