/*
 * Builds the ordered list of form elements for the home page from one HomePageResponse and the
 * menu list, and the order of the adds is the order on screen. A menu block comes first when menus
 * exist. The to-do, sheet and approval sections are always added, while the finance and storage
 * sections depend on UserManager permission codes, and the device section appears only when
 * getDevices returns rows. Each later section opens with a gap divider and a title, and a slogan
 * text element always ends the list.
 */
package com.brarato.ui.fragment.home

import android.text.TextUtils
import com.brarato.R
import com.brarato.base.context.AppProvider
import com.brarato.service.manager.UserManager
import com.brarato.form.model.Element
import com.brarato.service.entity.bean.HomeMenu
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.TitleElement
import com.brarato.ui.form.TxtElement
import com.brarato.ui.fragment.home.elements.HomeApprovalElement
import com.brarato.ui.fragment.home.elements.HomeDeviceElement
import com.brarato.ui.fragment.home.elements.HomeFinanceElement
import com.brarato.ui.fragment.home.elements.HomeMenuElement
import com.brarato.ui.fragment.home.elements.HomeNoteElement
import com.brarato.ui.fragment.home.elements.HomeSheetElement
import com.brarato.ui.fragment.home.elements.HomeTodoElement

class HomeForm {

    fun getElements(response: HomePageResponse, menus: List<HomeMenu>): List<Element<*>> {
        val list: MutableList<Element<*>> = mutableListOf()

        // With no menus the list starts straight with the to-do title, with no leading gap.
        if (!menus.isNullOrEmpty()) {
            list.add(HomeMenuElement(menus.toMutableList()))
            list.add(DividerElement.gap())
        }

        //待办事项
        list.add(TitleElement("待办事项"))
        list.add(HomeTodoElement(response.appNoticeCount))
        list.add(HomeNoteElement(response.appNoticeCount))

        //工单
        list.add(DividerElement.gap())
        list.add(TitleElement("工单"))
        list.add(HomeSheetElement(response.serviceCount))

        //审批
        list.add(DividerElement.gap())
        list.add(TitleElement("审批"))
        list.add(HomeApprovalElement(response.approvalCount))


        //财务
        if (UserManager.getInstance().hasPermission("HPREPORT_MOETH_R")) {
            list.add(DividerElement.gap())
            list.add(TitleElement("财务"))
            list.add(HomeFinanceElement(response.financeCount))
        }

        //房源
        if (UserManager.getInstance().hasPermission("HPREPORT_RENTED_R")) {
            list.add(DividerElement.gap())
            list.add(TitleElement("库存"))
            setStorage(list, response)
        }

        val devices = getDevices(response)
        if (devices.isNotEmpty()) {
            //设备状态
            list.add(DividerElement.gap())
            list.add(TitleElement("设备"))
            list.addAll(devices)
        }

        val slogan = AppProvider.context.getString(R.string.slogan)
        list.add(TxtElement.slogan(slogan))
        return list
    }

    private fun setStorage(list: MutableList<Element<*>>, response: HomePageResponse) {
        val count = response.operateCount
        var rate = 0.0
        // When allhouse is empty or the literal "0", the division is skipped, so the rate stays
        // 0.0 and shows as "0.00%".
        if (!TextUtils.isEmpty(count.allhouse) && count.allhouse != "0") {
            // Gives a vacancy percentage: allhouse "200" and kongzhi 30 give 30 * 100 / 200 =
            // 15.0, shown as "15.00%".
            rate = count.kongzhi.toDouble() * 100 / count.allhouse.toDouble()
        }

        list.add(HomeDeviceElement("房源", "空置率" to "${String.format("%.2f", rate)}%", "全部" to count.allhouse, "空置中" to count.kongzhi))
        list.add(HomeDeviceElement("收房统计", "今日" to count.flday.toString(), "本周" to count.flweek.toString(), "本月" to count.flmonth.toString()))
        // Decoration is turned off only on the last storage row.
        list.add(HomeDeviceElement("出房统计", "今日" to count.fmday.toString(), "本周" to count.fmweek.toString(), "本月" to count.fmmonth.toString()).setDecoration(false))
    }

    private fun getDevices(response: HomePageResponse): List<Element<*>> {
        val list: MutableList<Element<*>> = mutableListOf()
        val deviceBeans = response.inteligentDeviceCount
        deviceBeans.forEach({
            // A device is skipped when its online, offline and low-power counts are all zero.
            if (it.onLineNum > 0 || it.offLineNum > 0 || it.lowPowerNum > 0) {
                list.add(HomeDeviceElement(it.name, "在线" to it.onLineNum.toString(), "离线" to it.offLineNum.toString(), "低电" to it.lowPowerNum.toString()))
            }
        })
        // Only the final device row loses its decoration. An empty result makes getElements leave
        // out the whole device section.
        if (list.isNotEmpty()) {
            list.last().setDecoration(false)
        }
        return list
    }
}
