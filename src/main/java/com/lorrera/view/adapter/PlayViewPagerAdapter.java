/*
 * Feeds a ViewPager from a fixed array of prebuilt page layouts. The pager adds a page to its
 * container when it comes into range and removes it when it leaves, and the layout object itself
 * serves as the page's key.
 */
package com.lorrera.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

/**
 * One page per given layout (the play windows of that page); the array length is the page count.
 */
public class PlayViewPagerAdapter extends PagerAdapter {
    private final RelativeLayout[] pages;

    public PlayViewPagerAdapter(RelativeLayout[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are never rebuilt; the same instance is reattached each time.
        RelativeLayout page = pages[position];
        // a page kept from an earlier adapter may still sit in the pager
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the layout stays in the array for reuse.
        container.removeView((View) object);
    }
}
