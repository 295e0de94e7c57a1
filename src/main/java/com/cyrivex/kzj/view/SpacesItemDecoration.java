/*
 * Gives every RecyclerView item the same fixed offsets on all four sides.
 */
package com.cyrivex.kzj.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space, in pixels, on the left, top, right and bottom of every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpacesItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items add their offsets: with top and bottom both 8, two rows end up 16 px
        // apart, and the first and last items also keep their outer space.
        outRect.set(left, top, right, bottom);
    }
}
