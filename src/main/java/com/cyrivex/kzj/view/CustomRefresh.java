/*
 * A SwipeRefreshLayout that refuses to intercept gestures which run mostly sideways, so child
 * views can handle horizontal drags. Each drag is measured from its ACTION_DOWN point, and a long
 * sideways drag stops interception for the rest of that gesture.
 */
package com.cyrivex.kzj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomRefresh extends SwipeRefreshLayout {
    float lastx = 0;
    float lasty = 0;
    /**
     * Set once a sideways drag reaches 100 px, and cleared only on the next ACTION_DOWN. After
     * that, even a later mostly vertical move in the same gesture is not intercepted.
     */
    boolean ismovepic = false;

    public CustomRefresh(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    public CustomRefresh(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action=ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastx = ev.getX();
                lasty = ev.getY();
                ismovepic = false;
                return super.onInterceptTouchEvent(ev);
            default:
                action = MotionEventCompat.getActionMasked(ev);
        }
        float nowx = ev.getX();
        float nowy = ev.getY();
        // Distances are taken from the down point, not from the previous event. For example, a
        // down at (10,10) and a move to (130,40) give xlen 120 and ylen 30: the drag is sideways
        // and at least 100, so the flag is set and false is returned.
        int xlen = (int) Math.abs(nowx - lastx);
        int ylen = (int) Math.abs(nowy - lasty);
        // Horizontal drags are left to the child views
        if (xlen > ylen){
            if(xlen >= 100){
                ismovepic = true;
            }
            return false;
        }
        if(ismovepic){
            return false;
        }else{
            return super.onInterceptTouchEvent(ev);
        }
    }

}
