/*
 * Looks up eighteen widgets of the supply-publishing layout by resource id and stores them in
 * fields of PublishSupplyActivity. Clicks from six of those widgets go to the activity's single
 * onClick(View) method. Because all six share that method, onClick receives the clicked view and
 * must tell the sources apart itself. The six clickable views are also kept in this binder's own
 * fields, so unbind can null the activity's fields first and still detach every listener it added.
 * unbind may run only once.
 */
package com.cyrivex.kzj.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.kzj.R;
import com.wang.avi.AVLoadingIndicatorView;

public class PublishSupplyActivity_ViewBinding implements Unbinder {
    private PublishSupplyActivity target;

    /**
     * These six fields mirror the views that received a listener; they stay set after the
     * activity's fields are nulled, so unbind can still reach them.
     */
    private View view7f090081;
    private View view7f0903bb;
    private View view7f09019f;
    private View view7f09008f;
    private View view7f0901a0;
    private View view7f0903b9;

    public PublishSupplyActivity_ViewBinding(PublishSupplyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because each anonymous listener below captures it and forwards the clicked
     * view to target.onClick.
     */
    public PublishSupplyActivity_ViewBinding(final PublishSupplyActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views are found as plain View and then cast, since the uncast view is both
        // stored and given a listener; either step throws if the id is missing or the type does
        // not match, and the message names both the field and onClick.
        view = Utils.findRequiredView(source, R.id.btn_head_back, "field 'mBtnHeadBack' and method 'onClick'");
        target.mBtnHeadBack = Utils.castView(view, R.id.btn_head_back, "field 'mBtnHeadBack'", LinearLayout.class);
        view7f090081 = view;
        // DebouncingOnClickListener passes one click and drops any further clicks that arrive
        // before it resets, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'mTvHeadTitle'", TextView.class);
        // The save button is only stored; it gets no listener here, so its clicks do not reach
        // onClick through this binder.
        target.mBtnHeadSave = Utils.findRequiredViewAsType(source, R.id.btn_head_save, "field 'mBtnHeadSave'", Button.class);
        view = Utils.findRequiredView(source, R.id.tv_publish_supply_type, "field 'mTvPublishSupplyType' and method 'onClick'");
        target.mTvPublishSupplyType = Utils.castView(view, R.id.tv_publish_supply_type, "field 'mTvPublishSupplyType'", TextView.class);
        view7f0903bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEtPublishSupplyName = Utils.findRequiredViewAsType(source, R.id.et_publish_supply_name, "field 'mEtPublishSupplyName'", EditText.class);
        target.mCbPublishSupplyOpenprice = Utils.findRequiredViewAsType(source, R.id.cb_publish_supply_openprice, "field 'mCbPublishSupplyOpenprice'", CheckBox.class);
        target.mLlPublishSupplyRange = Utils.findRequiredViewAsType(source, R.id.ll_publish_supply_range, "field 'mLlPublishSupplyRange'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_publish_supply_addrange, "field 'mIvPublishSupplyAddrange' and method 'onClick'");
        target.mIvPublishSupplyAddrange = Utils.castView(view, R.id.iv_publish_supply_addrange, "field 'mIvPublishSupplyAddrange'", ImageView.class);
        view7f09019f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEtPublishSupplyBarcode = Utils.findRequiredViewAsType(source, R.id.et_publish_supply_barcode, "field 'mEtPublishSupplyBarcode'", EditText.class);
        target.mEtPublishSupplyDetail = Utils.findRequiredViewAsType(source, R.id.et_publish_supply_detail, "field 'mEtPublishSupplyDetail'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_publish_supply_ok, "field 'mBtnPublishSupplyOk' and method 'onClick'");
        target.mBtnPublishSupplyOk = Utils.castView(view, R.id.btn_publish_supply_ok, "field 'mBtnPublishSupplyOk'", Button.class);
        view7f09008f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvPublishSupplyRangenotice = Utils.findRequiredViewAsType(source, R.id.tv_publish_supply_rangenotice, "field 'mTvPublishSupplyRangenotice'", TextView.class);
        target.mTvRange = Utils.findRequiredViewAsType(source, R.id.tv_range, "field 'mTvRange'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_publish_supply_cover, "field 'mIvPublishSupplyCover' and method 'onClick'");
        target.mIvPublishSupplyCover = Utils.castView(view, R.id.iv_publish_supply_cover, "field 'mIvPublishSupplyCover'", ImageView.class);
        view7f0901a0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Only the RecyclerView itself is bound; no adapter or layout manager is set here.
        target.mRvPublishSupplyPics = Utils.findRequiredViewAsType(source, R.id.rv_publish_supply_pics, "field 'mRvPublishSupplyPics'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_publish_supply_notice, "field 'mTvPublishSupplyNotice' and method 'onClick'");
        target.mTvPublishSupplyNotice = Utils.castView(view, R.id.tv_publish_supply_notice, "field 'mTvPublishSupplyNotice'", TextView.class);
        view7f0903b9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLlPublishSupplyNotice = Utils.findRequiredViewAsType(source, R.id.ll_publish_supply_notice, "field 'mLlPublishSupplyNotice'", LinearLayout.class);
        // The loading indicator comes from id helper_dialog_loading, not from an id named after
        // this screen, so that id must exist in this activity's window or the lookup throws.
        target.mPublishSupplyLoading = Utils.findRequiredViewAsType(source, R.id.helper_dialog_loading, "field 'mPublishSupplyLoading'", AVLoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
        PublishSupplyActivity target = this.target;
        // A second unbind throws here; the local copy keeps the activity reachable for the
        // clearing steps after this.target is nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each widget field removes the activity's references to these views; any use of
        // them after unbind will meet null.
        target.mBtnHeadBack = null;
        target.mTvHeadTitle = null;
        target.mBtnHeadSave = null;
        target.mTvPublishSupplyType = null;
        target.mEtPublishSupplyName = null;
        target.mCbPublishSupplyOpenprice = null;
        target.mLlPublishSupplyRange = null;
        target.mIvPublishSupplyAddrange = null;
        target.mEtPublishSupplyBarcode = null;
        target.mEtPublishSupplyDetail = null;
        target.mBtnPublishSupplyOk = null;
        target.mTvPublishSupplyRangenotice = null;
        target.mTvRange = null;
        target.mIvPublishSupplyCover = null;
        target.mRvPublishSupplyPics = null;
        target.mTvPublishSupplyNotice = null;
        target.mLlPublishSupplyNotice = null;
        target.mPublishSupplyLoading = null;

        // Removing each listener drops the anonymous object that captured the activity, so a view
        // that outlives it no longer holds it or forwards clicks to it. This still works after the
        // fields above are nulled because the views are reached through the binder's own copies.
        view7f090081.setOnClickListener(null);
        view7f090081 = null;
        view7f0903bb.setOnClickListener(null);
        view7f0903bb = null;
        view7f09019f.setOnClickListener(null);
        view7f09019f = null;
        view7f09008f.setOnClickListener(null);
        view7f09008f = null;
        view7f0901a0.setOnClickListener(null);
        view7f0901a0 = null;
        view7f0903b9.setOnClickListener(null);
        view7f0903b9 = null;
    }
}
