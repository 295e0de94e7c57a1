/*
 * Builds one TextView tab per adapter page when a ViewPager is attached, keeps the tabs' selected
 * state in step with the pager, and draws a 2dp underline whose place is interpolated from the
 * pager's scroll callbacks. setViewPager is the entry point and needs the pager to have its
 * adapter already. The scroll listener writes mPosition and mOffset, and only onDraw reads them.
 * selectTab sets the selected flag, which the ColorStateList turns into the text colour.
 */
package com.cyrivex.kzj.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrivex.kzj.R;

/**
 * Tab strip for a ViewPager: one equal-width tab per page titled by the adapter's getPageTitle,
 * a tap turns to that page, and a line under the tabs follows the pages while they slide.
 */
public class PagerSlidingTab extends LinearLayout {
    /**
     * The attached pager; tab clicks call setCurrentItem on it.
     */
    private ViewPager mPager;
    /**
     * Index of the page left of the scroll position, as given by onPageScrolled; onDraw uses it
     * directly as a child index.
     */
    private int mPosition;
    /**
     * Fraction from 0 to 1 of the way from page mPosition to the next page.
     */
    private float mOffset;
    private final Paint mIndicatorPaint = new Paint();
    /**
     * Underline thickness in pixels: 2dp converted with the display density, e.g. 6px at density
     * 3.
     */
    private final int mIndicatorHeight;

    public PagerSlidingTab(Context context) {
        this(context, null);
    }

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the underline is never drawn.
        setWillNotDraw(false);
        mIndicatorPaint.setColor(getResources().getColor(R.color.maincolor));
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Scroll callbacks move the underline continuously, while onPageSelected only switches
        // which tab is coloured.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tabs from an earlier call are dropped before the strip is rebuilt from the adapter.
        removeAllViews();
        // The pager must already hold an adapter, or adapter.getCount() below throws
        // NullPointerException.
        PagerAdapter adapter = pager.getAdapter();
        // Selected tabs take the main colour and all others grey; the empty state set matches any
        // state, so it must come last.
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{getResources().getColor(R.color.maincolor), 0xff999999});
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copy of the loop index for the click listener, which can only capture an effectively
            // final value.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(textColors);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the strip equally, e.g. four tabs in 1080px get
            // 270px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts from the pager's current page with no offset, so the underline and colours are
        // right before any scroll happens.
        mPosition = pager.getCurrentItem();
        mOffset = 0;
        selectTab(mPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs (setViewPager not yet called, or an empty adapter) there is nothing to
        // underline.
        if (getChildCount() == 0) {
            return;
        }
        // The line sits under the current tab and slides toward the next one with the page offset.
        View tab = getChildAt(mPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // On the last tab there is no next child, so the line stays under it. Example: mPosition 1
        // and mOffset 0.25, with tab 1 at 270..540 and tab 2 at 540..810, give left 337.5 and
        // right 607.5.
        if (mOffset > 0 && mPosition < getChildCount() - 1) {
            View next = getChildAt(mPosition + 1);
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // Fills the bottom mIndicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
