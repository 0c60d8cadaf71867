/*
 * ViewPager with a flag that turns paging off. Both touch overrides check the flag first and
 * otherwise defer to ViewPager unchanged.
 */
package com.lorrera.view.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be switched off: while fke224cisCanScroll is false it neither
 * intercepts nor handles touches, so the page's own views get every gesture (e.g. PTZ drags).
 */
public class Ke224cCustomViewPager extends ViewPager {
    /**
     * Paging is on by default.
     */
    private boolean fke224cisCanScroll = true;

    public Ke224cCustomViewPager(Context context) {
        super(context);
    }

    public Ke224cCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isfke224cisCanScroll() {
        return fke224cisCanScroll;
    }

    public void setfke224cisCanScroll(boolean canScroll) {
        this.fke224cisCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!fke224cisCanScroll) {
            // Not intercepting leaves the gesture with the child view that received it.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!fke224cisCanScroll) {
            // Returning false declines the event, so a gesture that reaches the pager itself does
            // not move pages.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
