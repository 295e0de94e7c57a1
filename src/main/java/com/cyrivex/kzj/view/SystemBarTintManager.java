/*
 * Adds one view to the activity's decor view, sized to the system status bar height and pinned to
 * the top, and lets callers show it and set its background. The constructor does all the placing,
 * so each new manager adds another view; the two setters only change visibility and background.
 */
package com.cyrivex.kzj.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 给透明状态栏着色：在窗口顶部放一块与状态栏等高的视图，默认隐藏，
 * setStatusBarTintEnabled(true) 后显示，setStatusBarTintResource 设置它的颜色。
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int height = 0;
        // Looks up the platform's status bar height resource by name; when it is absent resId is
        // 0, height stays 0 and the view takes no space.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = activity.getResources().getDimensionPixelSize(resId);
        }
        mStatusBarTintView = new View(activity);
        // FrameLayout params with top gravity, which rely on the decor view laying out its
        // children as a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        // Added last, so it is drawn above the content already in the decor view.
        decorView.addView(mStatusBarTintView);
    }

    /**
     * 是否显示状态栏着色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 状态栏着色所用的颜色或图片资源
     */
    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }
}
