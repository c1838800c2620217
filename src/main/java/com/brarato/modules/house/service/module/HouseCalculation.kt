/*
 * Works out the height in pixels that the tag column needs, from an array of up to twelve tag
 * flags. Results are kept in a map shared by every caller and keyed by the flag values.
 * calculateHeight counts the set flags in four groups and adds one tag height per flag. It then
 * adds a divider between each pair of groups that are both present, plus fixed bottom padding.
 */
package com.brarato.modules.house.service.module

import com.brarato.base.utils.ext.dpInt

/**
 * 计算抵押、欠租标签的佔位
 *
 */
object HouseCalculation {
    //标签高度
    private const val mTagHeight = 30
    //间距高度
    private const val mDividerHeight = 31

    //缓存高度
    private var cacheHeights = HashMap<String, Int>()

    /**
     * 获取对应的计算高度
     * 根据标签情况获取佔位高度
     */
    fun heightFor(revertArray: IntArray): Int {
        // The default separator is ", ", so [0, 1] becomes "0, 1", and arrays with equal contents
        // share one entry.
        val key = revertArray.joinToString { it.toString() }
        var height = cacheHeights[key]
        // Entries are never removed, so the map grows by one entry for each new flag pattern.
        if (height == null) {
            height = calculateHeight(revertArray)
            cacheHeights[key] = height
        }
        return height
    }

    /**
     * 标签传递数据规则：顺转倒 12个标签，标签未开启状态 = 0
     *
     * @revertArray 反转数组（按顺序标签顺序反转）
     */
    private fun calculateHeight(revertArray: IntArray): Int {
        //欠租
        var countHiatus = 0
        //电费告警，用量超标，疑似不住，缺层，缺房号
        var countAmountWarn = 0
        //违约退租
        var countBreachRent = 0
        //锁房，维修
        var countFix = 0

        run {
            // Only a value of exactly 1 counts, and indexes above 11 fall into no group.
            revertArray.forEachIndexed { index, value ->
                when {
                    value == 1 -> {
                        when (index) {
                            0, 1, 3, 4 -> countAmountWarn++
                            2 -> countHiatus++
                            5, 6, 7, 8 -> countBreachRent++
                            9, 10, 11 -> countFix++
                        }
                    }
                }
            }
        }

        var height = (countHiatus + countAmountWarn + countBreachRent + countFix) * mTagHeight

        // With no tags set, one tag height is still kept.
        if (countHiatus == 0 && countAmountWarn == 0 && countBreachRent == 0 && countFix == 0) {
            height += mTagHeight
        }

        //锁房/维修标签与其他标签之间的间距
        if (countFix > 0 && (countHiatus > 0 || countAmountWarn > 0 || countBreachRent > 0)) {
            height += mDividerHeight
        }
        //欠租标签与告警、违约标签之间的间距
        if (countHiatus > 0 && (countAmountWarn > 0 || countBreachRent > 0)) {
            height += mDividerHeight
        }
        //告警标签与违约标签之间的间距
        if (countAmountWarn > 0 && countBreachRent > 0) {
            height += mDividerHeight
        }
        //底部padding
        height += 32 + 10 + mDividerHeight + 1
        // With flags at index 2 and 9 only, the height is 2*30 = 60, plus 31 for the divider (fix
        // with arrears) gives 91, plus 74 padding gives 165 before dpInt.
        return height.dpInt()
    }
}
