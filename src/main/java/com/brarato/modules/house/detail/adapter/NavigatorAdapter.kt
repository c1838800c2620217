/*
 * Supplies tab titles and the underline indicator to a MagicIndicator CommonNavigator, one tab per
 * string in list. Each title is a colour-transitioning text view wrapped in a badge holder.
 * Tapping a title reports its index through clickListener and removes that tab's badge.
 * getTitleView reads list at indexes below getCount, so both methods must see the same list.
 */
package com.brarato.modules.house.detail.adapter

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.brarato.R
import com.brarato.app.ext.findColor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class NavigatorAdapter(val list: List<String>, val clickListener: (pos: Int) -> Unit) : CommonNavigatorAdapter() {
    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val titleView = BadgePagerTitleView(context)
        titleView.innerPagerTitleView = ColorTransitionPagerTitleView(context).apply {
            text = list[index]
            textSize = 16f
            // context!! throws on a null context; after this line, context is smart-cast to
            // non-null, so the next line needs no check.
            normalColor = context!!.findColor(R.color.fontLight)
            selectedColor = context.findColor(R.color.fontDark)
            setOnClickListener {
                clickListener.invoke(index)
                // Auto-cancel is turned off below, so clearing the badge here is the only way a
                // tab's badge goes away: the user has to tap that tab.
                titleView.badgeView = null
            }
        }
        titleView.setAutoCancelBadge(false)

        return titleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context).apply {
            mode = 1
            startInterpolator = AccelerateInterpolator()
            endInterpolator = DecelerateInterpolator(1.6f)
            setColors(context!!.findColor(R.color.primary))
        }
        return indicator
    }

    override fun getCount(): Int {
        return list.size
    }

}
