/*
 * Decides early in each gesture who owns it. On down it asks its parents not to intercept. On each
 * move it hands them back the right to intercept once vertical travel from the down point exceeds
 * horizontal travel, using mDownX and mDownY for the comparison.
 */
package com.cyrivex.kzj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for a sideways list inside the vertically scrolling home page: a drag that goes
 * more sideways than up or down stays with the list, so the page and the pull-to-refresh above it
 * do not take it over.
 */
public class MyRecyclerView extends RecyclerView {
    private float mDownX;
    private float mDownY;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A mostly vertical drag is handed back to the parents.
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    // Example: 5 px sideways and 20 px down releases the parents, while 30 px
                    // sideways and 10 px down keeps the list in charge. Once released, nothing in
                    // this gesture asks again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // The list still receives every event and scrolls with it.
        return super.dispatchTouchEvent(ev);
    }
}
