/*
 * Pager adapter that serves pages straight from a caller-supplied list, kept by reference, so page
 * count and order follow that list.
 */
package com.valnovik.base.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonFragmentPageAdapter<T> extends FragmentPagerAdapter {
    List<T> fragments;
    public CommonFragmentPageAdapter(FragmentManager fm, List<T> fragments){
        super(fm);
        this.fragments=fragments;
    }
    @Override
    public Fragment getItem(int position) {
        // Elements must be Fragment instances; any other T throws ClassCastException here.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
