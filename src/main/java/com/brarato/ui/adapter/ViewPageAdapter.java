package com.brarato.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class ViewPageAdapter extends PagerAdapter {
    private ArrayList<View> views = new ArrayList<View>();

    //get position of object, or POSITION_NONE if it is no longer stored.
    @Override
    public int getItemPosition(Object object) {
        // Views no longer in the list return POSITION_NONE, so ViewPager drops their pages on
        // notifyDataSetChanged.
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else return index;
    }

    //return key for that position.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is its own page key, which is why isViewFromObject compares by identity.
        View v = views.get(position);
        //add the view to the container.
        container.addView(v);
        return v;
    }

    //removes the pager from the container for that given position.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    //return the number of pages.
    @Override
    public int getCount() {
        return views.size();
    }

    public int addView(View child) {
        return addView(child, views.size());
    }

    //custom function which will add views to our adapter.
    public int addView(View child, int index) {
        views.add(index, child);
        notifyDataSetChanged();
        return index;
    }

    /**
     * The child must be held here. Otherwise indexOf gives -1 and the remove below throws.
     */
    public int removeView(ViewPager pager, View child) {
        return removeView(pager, views.indexOf(child));
    }

    public int removeView(ViewPager pager, int index) {
        // Detaching and reattaching the adapter makes ViewPager discard and re-instantiate every
        // page, so removed views get no stale positions.
        pager.setAdapter(null);
        views.remove(index);
        pager.setAdapter(this);
        return index;
    }

    public void removeAllView(ViewPager pager) {
        pager.setAdapter(null);
        views.clear();
        pager.setAdapter(this);
    }


    public void clearViews(ViewPager pager) {
        pager.setAdapter(null);
        views.clear();
        pager.setAdapter(this);
    }

    public View getView(int position) {
        return views.get(position);
    }


    @Override
    public float getPageWidth(int position) {
        // Each page is a third of the pager width, so three pages show side by side.
        return (float) 1 / 3;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
