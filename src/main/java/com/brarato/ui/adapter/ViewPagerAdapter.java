/*
 * Hands a ViewPager its pages from the fragment list passed in; position n shows the list's n-th
 * fragment, and the count follows the list's size.
 */
package com.brarato.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager made of a fixed list of fragments.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentsList;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentsList) {
        super(fm);
        this.fragmentsList = fragmentsList;
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    /**
     * Skipping super leaves pages outside the offscreen range attached, views intact.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
