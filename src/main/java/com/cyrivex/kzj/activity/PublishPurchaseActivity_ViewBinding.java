/*
 * Looks up thirteen widgets of the purchase-publishing layout by resource id, stores each in a
 * field of PublishPurchaseActivity, and nulls those fields again in unbind. No click listeners are
 * attached here, so the activity must set up any input handling itself. The constructor must run
 * after the layout is in place, and unbind may run only once because a second call throws.
 */
package com.cyrivex.kzj.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;
import com.wang.avi.AVLoadingIndicatorView;

public class PublishPurchaseActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the activity's fields; null means unbind has already run.
     */
    private PublishPurchaseActivity target;

    /**
     * Searches the window's decor view, so every id below must be present once the activity has
     * set its content; a missing id makes the matching lookup throw.
     */
    public PublishPurchaseActivity_ViewBinding(PublishPurchaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if its id is missing or the view is not of the named class, and the
     * quoted field name appears in that error; the fields are assigned directly, so they cannot be
     * private.
     */
    public PublishPurchaseActivity_ViewBinding(PublishPurchaseActivity target, View source) {
        this.target = target;

        target.mEtPublishPurchaseTitle = Utils.findRequiredViewAsType(source, R.id.et_publish_purchase_title, "field 'mEtPublishPurchaseTitle'", EditText.class);
        target.mEtPublishPurchaseCount = Utils.findRequiredViewAsType(source, R.id.et_publish_purchase_count, "field 'mEtPublishPurchaseCount'", EditText.class);
        target.mEtPublishPurchasePrice = Utils.findRequiredViewAsType(source, R.id.et_publish_purchase_price, "field 'mEtPublishPurchasePrice'", EditText.class);
        target.mCbPublishPurchaseTiket = Utils.findRequiredViewAsType(source, R.id.cb_publish_purchase_tiket, "field 'mCbPublishPurchaseTiket'", CheckBox.class);
        target.mEtPublishPurchaseMore = Utils.findRequiredViewAsType(source, R.id.et_publish_purchase_more, "field 'mEtPublishPurchaseMore'", EditText.class);
        target.mBtnPublishPurchaseOk = Utils.findRequiredViewAsType(source, R.id.btn_publish_purchase_ok, "field 'mBtnPublishPurchaseOk'", Button.class);
        target.mTvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'mTvHeadTitle'", TextView.class);
        target.mTvPublishPurchaseCity = Utils.findRequiredViewAsType(source, R.id.tv_publish_purchase_city, "field 'mTvPublishPurchaseCity'", TextView.class);
        target.mIvPublishPurchasePicture = Utils.findRequiredViewAsType(source, R.id.iv_publish_purchase_picture, "field 'mIvPublishPurchasePicture'", ImageView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", AVLoadingIndicatorView.class);
        // The view is cast to RelativeLayout, so the layout element with this id must be a
        // RelativeLayout or a subclass.
        target.mBtnTicket = Utils.findRequiredViewAsType(source, R.id.btn_publish_purchase_ticket, "field 'mBtnTicket'", RelativeLayout.class);
        target.mCbAnonymous = Utils.findRequiredViewAsType(source, R.id.cb_publish_purchase_anonymous, "field 'mCbAnonymous'", CheckBox.class);
        target.mIvPublishPurchaseNotice = Utils.findRequiredViewAsType(source, R.id.iv_publish_purchase_notice, "field 'mIvPublishPurchaseNotice'", ImageView.class);
    }

    @Override
    public void unbind() {
        PublishPurchaseActivity target = this.target;
        // A repeated unbind fails here with IllegalStateException; the local copy keeps the
        // activity reachable for the clearing below after this.target is nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtPublishPurchaseTitle = null;
        target.mEtPublishPurchaseCount = null;
        target.mEtPublishPurchasePrice = null;
        target.mCbPublishPurchaseTiket = null;
        target.mEtPublishPurchaseMore = null;
        target.mBtnPublishPurchaseOk = null;
        target.mTvHeadTitle = null;
        target.mTvPublishPurchaseCity = null;
        target.mIvPublishPurchasePicture = null;
        target.mProgress = null;
        target.mBtnTicket = null;
        target.mCbAnonymous = null;
        target.mIvPublishPurchaseNotice = null;
    }
}
