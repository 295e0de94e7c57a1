package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, no registry serves it): an indeterminate
 * ProgressBar; show/hide make it visible/gone, setIndicator keeps the indicator's name (the
 * spinner looks the same for every name).
 */
public class AVLoadingIndicatorView extends ProgressBar {

    private String indicator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setIndicator(String indicatorName) {
        indicator = indicatorName;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
