/*
 * Backs a ViewPager with a list of ready-made views, where each page object is the view itself.
 * Adding inserts into the list and notifies the pager. Removing and clearing detach the adapter
 * from the pager, change the list and attach the adapter again, so the pager rebuilds its pages.
 * Each page is set to a third of the pager's width.
 */
package com.brarato.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPageAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList();

    @Override
    public int getItemPosition(Object object) {
        int position = this.views.indexOf(object);
        // Views no longer in the list report POSITION_NONE, which tells the pager to drop that
        // page when notifyDataSetChanged runs.
        if (position == -1) {
            position = POSITION_NONE;
        }
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.views.get(position));
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    /**
     * Appends at the end and returns the new index, for example 3 when three pages already exist.
     */
    public int addView(View newPage) {
        return this.addView(newPage, this.views.size());
    }

    public int addView(View newPage, int position) {
        this.views.add(position, newPage);
        this.notifyDataSetChanged();
        return position;
    }

    public int removeView(ViewPager pager, View view) {
        return this.removeView(pager, this.views.indexOf(view));
    }

    public int removeView(ViewPager pager, int position) {
        // Detaching first and reattaching afterwards makes the pager discard its current pages and
        // rebuild from the changed list.
        pager.setAdapter(null);
        this.views.remove(position);
        pager.setAdapter(this);
        return position;
    }

    public void removeAllView(ViewPager pager) {
        pager.setAdapter(null);
        this.views.clear();
        pager.setAdapter(this);
    }

    public void clearViews(ViewPager viewPager) {
        viewPager.setAdapter((PagerAdapter) null);
        this.views.clear();
        viewPager.setAdapter(this);
    }

    public View getView(int position) {
        return this.views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so an identity comparison matches a child view to its
        // page object.
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        return 1/3f;
    }
}
