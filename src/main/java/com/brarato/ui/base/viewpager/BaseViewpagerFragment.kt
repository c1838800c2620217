/*
 * Hosts a tabbed pager. Subclasses supply page titles and fragments, and once the view exists the
 * base class builds the pager, its adapter and a tab strip from them. viewDidCreated runs setup in
 * a fixed order. Titles load first because the pager step checks the fragment count against them.
 * The tab strip is built last because its navigator reads titleList and binds to a ViewPager that
 * already has an adapter. titleList and fragmentList are the shared state; each is cleared and
 * refilled on every setup pass, so a recreated view does not duplicate entries.
 */
package com.brarato.ui.base.viewpager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.support.v4.content.ContextCompat
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.brarato.R
import com.brarato.base.ui.BaseFragment
import com.brarato.base.utils.bindView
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
 * 带有标题头的viewpager容器基类
 */
abstract class BaseViewpagerFragment : BaseFragment() {
    private val magicIndicator: MagicIndicator by bindView(R.id.magic_indicator)
    val viewPager: ViewPager by bindView(R.id.view_pager)

    /**
     * Public, and read by the navigator adapter on every getCount and getTitleView call, so its
     * size is the tab count.
     */
    val titleList: ArrayList<String> = ArrayList()
    private val fragmentList = ArrayList<Fragment>()

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_view_pager_fragment, container, false)
    }

    override fun viewDidCreated() {
        initViewpagerTitleDataList()
        initViewpager()
        initMagicIndicator()
    }

    /**
     * Must return exactly one fragment per title, in the same order; any other count aborts setup
     * in initViewpager.
     */
    protected abstract fun createFragments(): List<Fragment>


    protected abstract fun setViewpagerTitleDataList(): Array<String>

    private fun initViewpagerTitleDataList() {
        titleList.clear()
        titleList.addAll(setViewpagerTitleDataList())
    }


    private fun initViewpager() {
        val tempList: List<Fragment> = createFragments()
        // For example, three titles and two fragments throw a RuntimeException before any adapter
        // is attached.
        if (tempList.size != titleList.size)
            throw RuntimeException("title and fragments Length discrepancy!")
        fragmentList.clear()
        fragmentList.addAll(tempList)
        // Keeps one page on each side of the current one alive.
        viewPager.offscreenPageLimit = 1
        // Pages come from the child fragment manager because they are nested inside this fragment.
        viewPager.adapter = ViewPagerAdapter(childFragmentManager, fragmentList)
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(magicIndicator.context)
        // Adjust mode spreads the tabs across the indicator width instead of letting them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                // With automatic cancelling off, the badge is removed only by this tab's click
                // handler below.
                badgePagerTitleView.isAutoCancelBadge = false
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = titleList[index]
                colorTransitionPagerTitleView.textSize = 16f
                colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(context, R.color.fontLight)
                colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.fontDark)
                colorTransitionPagerTitleView.setOnClickListener {
                    // Setting the page here moves the pager, and the binding made in
                    // initMagicIndicator keeps the tab highlight in step.
                    viewPager.currentItem = index
                    badgePagerTitleView.badgeView = null // cancel badge when click tab
                }

                badgePagerTitleView.innerPagerTitleView = colorTransitionPagerTitleView


                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The line is sized to the title text, and the two interpolators move its edges at
                // different rates, so it stretches and contracts while sliding between tabs.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.6f)
                indicator.setColors(ContextCompat.getColor(context, R.color.primary))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        magicIndicator.setBackgroundColor(ContextCompat.getColor(magicIndicator.context, R.color.white))

        // Forwards the pager's scroll and selection events to the indicator, which is why it runs
        // after both the adapter and the navigator are set.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
