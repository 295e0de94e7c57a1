/*
 * Turns every direct child of this layout into a tab. After inflation each child gets a click
 * listener that first marks that child as the only selected one and then passes the tapped view
 * and its index to the optional OnIndicateListener, so the listener already sees the new state.
 */
package com.cyrivex.kzj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom tab bar: each child is a tab, numbered from 0 in layout order. A tap selects the tab
 * and reports it to the listener.
 */
public class LinearLayoutIndicator extends LinearLayout {
    private OnIndicateListener mOnIndicateListener;

    public LinearLayoutIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners are attached only here, so children added after inflation are not tappable
        // tabs.
        for (int i = 0; i < getChildCount(); i++) {
            final int which = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIndicator(which);
                    if (mOnIndicateListener != null) {
                        mOnIndicateListener.onIndicate(v, which);
                    }
                }
            });
        }
    }

    /**
     * Shows tab which as the selected one.
     */
    public void setIndicator(int which) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the child at which ends up selected. For example, which=2 with four tabs
            // selects child 2 and clears 0, 1 and 3; an index outside 0..count-1 clears them all.
            getChildAt(i).setSelected(i == which);
        }
    }

    public void setOnIndicateListener(OnIndicateListener listener) {
        mOnIndicateListener = listener;
    }

    public interface OnIndicateListener {
        void onIndicate(View v, int which);
    }
}
