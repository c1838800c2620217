/*
 * Builds a tabbed pager screen. Subclasses give tab titles and one fragment per title. View setup
 * fills the shared title list, installs the fragments in the pager through the child fragment
 * manager, and then builds a MagicIndicator tab strip bound to the pager. The title list must be
 * filled before the pager step, which checks the fragment count against it, and before the
 * indicator, whose adapter reads it for count and labels. A mismatch between the two counts
 * throws.
 */
package com.brarato.ui.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import butterknife.BindView

import com.brarato.R
import com.brarato.base.ui.BaseFragment
import com.brarato.ui.adapter.ViewPagerAdapter

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

/**
 * ViewpagerFragment
 *
 */
abstract class BaseViewpagerFragment : BaseFragment() {

    @BindView(R.id.view_pager)
    internal lateinit var mViewPager: ViewPager

    @BindView(R.id.magic_indicator)
    internal lateinit var magicIndicator: MagicIndicator

    /**
     * Shared by the count check in initViewpager and the navigator adapter, so both work from the
     * same titles.
     */
    internal val mTitleDataList: MutableList<String> = mutableListOf()
    private val mFragmentsList: MutableList<Fragment> = mutableListOf()

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_view_pager_fragment, container, false)
    }

    protected abstract fun setViewpagerTitleDataList(): Array<String>
    protected abstract fun createFragments(): List<Fragment>


    override fun viewDidCreated() {
        initViewpagerTitleDataList()
        initViewpager()
        initMagicIndicator()
    }

    private fun initViewpagerTitleDataList() {
        val title = setViewpagerTitleDataList()
        // Cleared before adding, so a repeated viewDidCreated does not append a second copy of the
        // titles.
        mTitleDataList.clear()
        mTitleDataList.addAll(title.toList())
    }

    private fun initViewpager() {
        val fragments = createFragments()
        // For example, three titles and two fragments throw here, before any adapter is set.
        if (fragments.size != mTitleDataList.size) {
            throw RuntimeException("title and fragments Length discrepancy!")
        }
        mFragmentsList.clear()
        mFragmentsList.addAll(fragments)
        // Keeps one page on each side of the current one alive.
        mViewPager.offscreenPageLimit = 1
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mViewPager.adapter = ViewPagerAdapter(childFragmentManager, mFragmentsList)
    }


    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(magicIndicator.context)
        commonNavigator.isAdjustMode = true //让title均匀分布
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return mTitleDataList.size
            }

            // Wraps a colored title in a badge container. The index is the tab position and serves
            // both for the label and for the page shown on click.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)

                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = mTitleDataList[index]
                colorTransitionPagerTitleView.textSize = 16f
                colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(context, R.color.black)
                colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.themeColor)
                // A tab click moves the pager to that page and also drops the badge, since
                // automatic badge cancelling is turned off below.
                colorTransitionPagerTitleView.setOnClickListener {
                    mViewPager.currentItem = index
                    badgePagerTitleView.badgeView = null // 取消角标
                }
                badgePagerTitleView.innerPagerTitleView = colorTransitionPagerTitleView
                badgePagerTitleView.isAutoCancelBadge = false

                return badgePagerTitleView

            }

            // Underline as wide as the title text, in the theme color, accelerating at its start
            // and decelerating at its end.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.6f)
                indicator.setColors(ContextCompat.getColor(context, R.color.themeColor))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        magicIndicator.setBackgroundColor(ContextCompat.getColor(magicIndicator.context, R.color.white))
        // Links page scrolling to the indicator so the underline and title colors follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }


}
