/*
 * SwipeRefreshLayout whose scroll-up check can be pointed at a chosen ListView; without one it
 * keeps the default check on its own child.
 */
package com.lorrera.view.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that asks a given ListView whether it can still scroll up, so a pull only
 * starts a refresh when the list is at its top, even when the list is not the direct child.
 */
public class Ke224cSimpleSwipeRefreshLayout extends SwipeRefreshLayout {
    private ListView targetListView;

    public Ke224cSimpleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public Ke224cSimpleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetListView(ListView listView) {
        this.targetListView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (targetListView != null) {
            // -1 asks about scrolling toward the top. True means the list is not yet at its top,
            // so the layout leaves the gesture to the list.
            return targetListView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
