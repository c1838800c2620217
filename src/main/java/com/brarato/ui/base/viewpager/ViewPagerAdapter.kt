/*
 * Backs a ViewPager with a fixed fragment list; destroyItem has an empty body, so the superclass's
 * detach of off-screen pages does not run.
 */
package com.brarato.ui.base.viewpager

import android.view.ViewGroup
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ViewPagerAdapter(
    fm: FragmentManager,
    private val fragmentsList: List<Fragment>
) :
    FragmentPagerAdapter(fm) {

    override fun getCount(): Int = fragmentsList.size

    override fun getItem(position: Int): Fragment = fragmentsList[position]

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
}
