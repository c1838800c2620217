/*
 * Builds the ordered list of home page form elements from a HomePageResponse. The list starts with
 * a menu row, followed by HomeTodoElement, HomeSheetElement and HomeFinanceElement blocks,
 * inventory statistics and device rows, with each section opened by a divider and a title.
 * getElements assembles the list top to bottom, delegating three-column stat rows to infoElement
 * and the closing footer to bottom.
 */
package com.brarato.ui.form.create

import android.text.TextUtils
import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.ui.form.AnyElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.HomeFinanceElement
import com.brarato.ui.form.HomeMenuElement
import com.brarato.ui.form.HomeSheetElement
import com.brarato.ui.form.HomeTodoElement
import com.brarato.ui.form.TitleElement

class HomeForm {
    /**
     * The order of additions is the display order; menus and onMenuClick are passed unchanged to
     * HomeMenuElement.
     */
    fun getElements(
        response: HomePageResponse, menus: List<Triple<String, Int, Int>>,
        onMenuClick: (Int) -> Unit
    ): List<Element<*>> {
        val list1 = mutableListOf<Element<*>>()
        list1.add(HomeMenuElement(menus, onMenuClick))
        list1.add(DividerElement())
        list1.add(TitleElement("待办事项"))
        list1.add(
            HomeTodoElement(response.appNoticeCount)
        )
        list1.add(DividerElement())
        list1.add(TitleElement("工单"))
        list1.add(
            HomeSheetElement(response.serviceCount)
        )
        list1.add(DividerElement())
        list1.add(TitleElement("财务"))
        list1.add(
            HomeFinanceElement(response.financeCount)
        )
        list1.add(
            DividerElement()
        )
        list1.add(TitleElement("库存"))
        val count = response.operateCount
        val kongzhilv = if (TextUtils.isEmpty(count.allhouse)) {
            0.0
        } else if (count.allhouse == "0") {
            0.0
        } else {
            count.kongzhi.toDouble() * 100 / count.allhouse.toDouble()
        }
        list1.add(
            infoElement(
                "房源",
                "空置率" to "${String.format("%.2f", kongzhilv)}%",
                "全部" to count.allhouse,
                "空置中" to count.kongzhi
            )
        )
        // Thin inset dividers separate rows within a section, while plain DividerElements separate
        // sections.
        list1.add(
            DividerElement()
                .setHeight(0.5f)
                .setBorder(20f)
                .setColor(R.color.strokeLine)
        )
        list1.add(
            infoElement(
                "收房统计",
                "今日" to count.flday.toString(),
                "本周" to count.flweek.toString(),
                "本月" to count.flmonth.toString()
            )
        )
        list1.add(
            DividerElement()
                .setHeight(0.5f)
                .setBorder(20f)
                .setColor(R.color.strokeLine)
        )
        // Only the last inventory row calls setDecoration(false), as bottom does for the footer.
        list1.add(
            infoElement(
                "出房统计",
                "今日" to count.fmday.toString(),
                "本周" to count.fmweek.toString(),
                "本月" to count.fmmonth.toString()
            ).setDecoration(false)
        )
        list1.add(DividerElement())
        list1.add(TitleElement("设备"))
        response.inteligentDeviceCount.forEach {
            // Devices whose three counts are all zero get no row; each shown device is followed by
            // a thin divider.
            if (it.onLineNum > 0 || it.offLineNum > 0 || it.lowPowerNum > 0) {
                list1.add(
                    infoElement(
                        it.name,
                        "在线" to it.onLineNum.toString(),
                        "离线" to it.offLineNum.toString(),
                        "低电" to it.lowPowerNum.toString()
                    )
                )
                list1.add(
                    DividerElement()
                        .setHeight(0.5f)
                        .setBorder(20f)
                        .setColor(R.color.strokeLine)
                )
            }
        }
        // Drop the trailing element before appending the bottom element
        list1.removeAt(list1.size - 1)
        // The removed element is the thin divider after the last shown device; if no device was
        // shown, it is the device section title, so the list ends with the plain divider before
        // the footer.
        list1.add(bottom())
        return list1
    }

    /**
     * Fills item_workbench_form with a title and three name/value pairs. pairs must hold at least
     * three entries or indexing throws, and entries beyond the third are ignored. Every row built
     * here shares the view type id "InfoElement".hashCode() and the same layout.
     */
    private fun infoElement(
        title: String,
        vararg pairs: Pair<String, String>
    ): AnyElement<*> {
        return AnyElement<Any>(
            title,
            "InfoElement".hashCode(),
            R.layout.item_workbench_form
        ) {
            it.setText(R.id.form_title, title)
            it.setText(R.id.form_name1, pairs[0].first)
            it.setText(R.id.form_value1, pairs[0].second)
            it.setText(R.id.form_name2, pairs[1].first)
            it.setText(R.id.form_value2, pairs[1].second)
            it.setText(R.id.form_name3, pairs[2].first)
            it.setText(R.id.form_value3, pairs[2].second)
        }
    }

    /**
     * Footer element with an empty binder and decoration disabled, appended last by getElements.
     */
    private fun bottom(
    ): AnyElement<*> {
        val element = AnyElement<Any>(
            "BottomElement",
            "BottomElement".hashCode(),
            R.layout.item_workbench_bottom
        ) {}
        element.setDecoration(false)
        return element
    }
}
