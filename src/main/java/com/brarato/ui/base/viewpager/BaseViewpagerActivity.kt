/*
 * Base activity for a screen made of a tabbed ViewPager with a MagicIndicator title bar.
 * Subclasses supply the titles, the fragments and the toolbar text. onCreate builds the title list
 * first, then the fragments (which must match it in count), then the indicator, whose adapter
 * reads titleList and fills titleViews. resetTitle later rewrites those title views in place.
 */
package com.brarato.ui.base.viewpager

import android.content.Context
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.support.v7.widget.Toolbar
import android.support.v4.content.ContextCompat
import android.support.v4.app.Fragment
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.bindView
import com.brarato.ui.widget.NoScrollViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

abstract class BaseViewpagerActivity : BaseActivity() {
    protected val magicIndicator by bindView<MagicIndicator>(R.id.magic_indicator)
    protected val viewPager by bindView<NoScrollViewPager>(R.id.view_pager)
    protected val toolbar by bindView<Toolbar>(R.id.toolbar)
    //title文字集合
    val titleList = ArrayList<String>()
    //fragment集合
    private val fragmentList = ArrayList<Fragment>()
    //text控件集合
    val titleViews = ArrayList<ColorTransitionPagerTitleView>()

   override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Titles must be loaded first, because initViewpager compares the fragment count against
        // titleList and the navigator adapter sizes itself from it.
        initViewpagerTitleDataList()
        initViewpager()
        initMagicIndicator()
        setToolbar(setTitleText())
    }

    /**
     * The pages are set up in onCreate, once super.onCreate has laid out the screen.
     */
    override fun viewDidCreated() {
    }

    /**
     * 初始化标题文字
     */
    private fun initViewpagerTitleDataList() {
        // The returned array is copied into titleList after clearing it, so repeated calls do not
        // stack titles.
        val dataList = setViewpagerTitleDataList()
        titleList.clear()
        titleList.addAll(dataList.toList())
    }

    /**
     * 修改title标题
     */
    protected fun resetTitle(list: ArrayList<String>) {
        // New titles apply only when their count equals the title views the navigator created.
        // Otherwise the call changes nothing.
        if (titleViews.size == list.size) {
            titleViews.forEachIndexed { index, it ->
                it.text = list[index]
            }
        }
    }

    private fun initViewpager() {
        val dataList = createFragments()
        // For example, three titles with two fragments throws the RuntimeException and aborts
        // onCreate.
        if (dataList.size == titleList.size) {
            fragmentList.clear()
            fragmentList.addAll(dataList)
        } else {
            throw RuntimeException("title and fragments Length discrepancy!")
        }
        // The pager keeps up to five pages on each side of the current one alive, so up to eleven
        // pages are not torn down while switching.
        viewPager.offscreenPageLimit = 5
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, fragmentList)
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(magicIndicator.context)
        //设置自适应模式
        commonNavigator.adjustMode = true
        //设置adapter
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // This count decides how many title views getTitleView is asked to build.
            override fun getCount(): Int = titleList.size

            // Each call wraps a colour-changing title in a badge container and appends the title
            // to titleViews, which resetTitle later relies on.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgeView = BadgePagerTitleView(context)
                // Badges are not cleared automatically on page change. Only the click listener
                // below removes them.
                badgeView.isAutoCancelBadge = false
                val color = ColorTransitionPagerTitleView(context)
                color.text = titleList[index]
                color.textSize = 16f
                color.normalColor = ContextCompat.getColor(context, R.color.fontLight)
                color.selectedColor = ContextCompat.getColor(context, R.color.fontDark)
                // Tapping a title jumps the pager to that page and drops its badge.
                color.setOnClickListener {
                    viewPager.currentItem = index
                    badgeView.badgeView = null
                }
                //设置BadgePagerTitleView内部的title控件
                badgeView.innerPagerTitleView = color
                //将textview添加到titleViews,用于后续resetTitle方法修改标题
                titleViews.add(color)
                //返回
                return badgeView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = 1
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(1.6f)
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.primary))
                return linePagerIndicator
            }
        }

        // The navigator is attached before ViewPagerHelper.bind, so page scrolls drive the
        // indicator's titles and line.
        magicIndicator.navigator = commonNavigator
        magicIndicator.setBackgroundColor(ContextCompat.getColor(magicIndicator.context, R.color.white))
        //ViewPager与MagicIndicator绑定
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * This layout must contain magic_indicator, view_pager and toolbar, the ids the bound
     * properties read.
     */
    override fun buildView(): Int {
        return R.layout.base_view_pager_activity
    }

    /**
     * 设置title文字
     * 返回值为字符串
     */
    protected abstract fun setTitleText(): String

    /**
     * 设置title文字
     * 返回值为字符串数组
     */
    protected abstract fun setViewpagerTitleDataList(): Array<String>

    /**
     * 设置fragment
     * 返回值为fragment集合
     */
    protected abstract fun createFragments(): List<Fragment>
}
