package com.lorrera.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves a fixed list of fragments by index; the list count is the page count.
 */
public class FragmentsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    
    /**
     * Leaves fragments null, so getCount() would throw until a list is supplied; use the two-argument
     * constructor.
     */
    public FragmentsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    
    public FragmentsPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments){
        super(fm);
        this.fragments=fragments;
    }
}
