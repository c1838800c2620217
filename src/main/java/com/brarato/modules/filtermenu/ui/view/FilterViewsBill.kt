/*
 * Factories that build bill filter views from the top LifeCycle context: list filters with fixed
 * BaseBean options, whose id drives both the display text and the map of server parameters, plus a
 * signatory filter built by FilterSignatoryView. Every factory casts LifeCycle.stackTop() to
 * Context, so it must run while that value is a Context.
 */
package com.brarato.modules.filtermenu.ui.view

import android.content.Context

import com.brarato.base.context.LifeCycle
import com.brarato.utils.DateConvertUtils
import com.brarato.filter.elements.FilterView
import com.brarato.filter.elements.ListFilterView
import com.brarato.modules.filtermenu.ui.view.filterview.FilterSignatoryView
import com.brarato.service.entity.bean.BaseBean

object FilterViewsBill {
    /**
     * One day in milliseconds, added to or subtracted from the current time to reach neighbouring
     * calendar dates.
     */
    private const val ONEDAY_BY_MILLISECONDS = 24 * 3600 * 1000L

    /**
     * 有关时间筛选项的工厂方法
     * @see ListFilterView
     * @see BaseBean
     */
    fun createFilterViewTime(titleName: String = "时间", keyStart: String = "rentStart", keyEnd: String = "rentEnd"): FilterView<BaseBean> {
        return ListFilterView.createInstance<BaseBean>(LifeCycle.stackTop() as Context, 0).setOptions(mutableListOf(
                BaseBean(0, "全部"),
                BaseBean(1, "逾期"),
                BaseBean(2, "今天"),
                BaseBean(3, "1-3天")
        )).setOptionToString {
            it.name
        }.setDisplayValue { it: BaseBean -> if (it.id == 0) titleName else it.name }
                .setValueToServer {
                    // Only "今天" and "1-3天" get a start; id 1 leaves start null so the range is
                    // open up to yesterday, and id 0 or no selection leaves both bounds null.
                    val start = when (it?.id) {
                        2 -> DateConvertUtils.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd")
                        3 -> DateConvertUtils.timeStampToDate(System.currentTimeMillis() + ONEDAY_BY_MILLISECONDS, "yyyy-MM-dd")
                        else -> null
                    }
                    val end = when (it?.id) {
                        1 -> DateConvertUtils.timeStampToDate(System.currentTimeMillis() - ONEDAY_BY_MILLISECONDS, "yyyy-MM-dd")
                        2 -> DateConvertUtils.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd")
                        // For id 3 the range runs from now plus one day to now plus three days, so
                        // both bounds skip today.
                        3 -> DateConvertUtils.timeStampToDate(System.currentTimeMillis() + ONEDAY_BY_MILLISECONDS * 3, "yyyy-MM-dd")
                        else -> null
                    }

                    hashMapOf<String, Any?>(keyStart to start, keyEnd to end)
                }
                .setTitle(titleName).build()
    }

    /**
     * 签约人筛选器
     * @see FilterSignatoryView
     */
    fun createFilterViewSignatory(titleName: String = "签约人"): FilterView<BaseBean> {
        return FilterSignatoryView.create(LifeCycle.stackTop() as Context, titleName)
    }

    /**
     * 有关账单类型筛选项的工厂方法
     * @see ListFilterView
     * @see BaseBean
     */
    fun createFilterViewBillType(titleName: String = "账单类型", key: String = "paymentType"): FilterView<BaseBean> {
        // Ids go to the server as paymentType, so they stay fixed even though 8 is listed before 4
        // in the display order.
        return ListFilterView.createInstance<BaseBean>(LifeCycle.stackTop() as Context, 0).setOptions(mutableListOf(
                BaseBean(0, "全部"),
                BaseBean(1, "租约"),
                BaseBean(2, "押金"),
                BaseBean(3, "定金"),
                BaseBean(8, "加收费用"),
                BaseBean(4, "退定结算"),
                BaseBean(5, "退租结算"),
                BaseBean(6, "记账"),
                BaseBean(7, "仪表")

        )).setOptionToString {
            it.name
        }.setDisplayValue { it: BaseBean -> if (it.id == 0) titleName else it.name }
                .setValueToServer {
                    // Id 0 sends 0 rather than null; only a null selection sends a null
                    // paymentType.
                    hashMapOf<String, Any?>(key to it?.id)
                }
                .setTitle(titleName).build()
    }
}
