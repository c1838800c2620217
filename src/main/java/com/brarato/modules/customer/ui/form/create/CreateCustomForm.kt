/*
 * Builds the create-customer form in one static call. It assembles an ordered list of form
 * elements under two headers, then hands the whole list to the given Form in place of whatever it
 * held. Options for flatmate type, house type and extra demands are read from the local LitePal
 * database each time the call runs. Source and status options are fixed code lists, each paired by
 * position with a list of display labels. Two elements set their own server mapping, turning a
 * selection into keyed entries.
 */
package com.brarato.modules.customer.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.MultiPickerElement
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.DemandHouseTypeData
import com.brarato.service.entity.litepal.DemandPointData
import com.brarato.service.entity.litepal.FlatmateTypeData
import org.litepal.LitePal

class CreateCustomForm {

    companion object {
        fun create(form: Form) {
            val elements: MutableList<Element<*>> = ArrayList()

            /*
                基本信息
             */
            elements.add(Header.common("基本信息"))

            elements.add(EditElement.eText("fullName").setHint("选填").setTitle("姓名"))
            elements.add(EditElement.ePhone("mobilePhone").setHint("选填").setTitle("电话"))
            // Reads every stored row at build time, so the picker shows only rows present when
            // create runs.
            val kzItems: List<FlatmateTypeData> = LitePal.findAll(FlatmateTypeData::class.java)
            elements.add(PickerElement.createInstance<FlatmateTypeData>("flatmateType").setOptions(kzItems)
                .setOptionToString { t ->
                    t.name
                }.setTitle("客源类型").setValueToServer { element ->
                    val map: MutableMap<String, Any> = object : HashMap<String, Any>() {
                        // The anonymous HashMap fills itself in its initializer. With no selection
                        // the map stays empty and nothing is sent under this tag; otherwise the
                        // tag maps to the selected entry's type id, not the whole object.
                        init {
                            if (element.value != null) {
                                put(element.tag, element.value!!.getTypeId())
                            }
                        }
                    }
                    map
                })

            elements.add(PickerElement.createInstance<Int>("recourceType").setOptions(listOf(1, 2))
                .setOptionToString {
                    // Code 1 gets the first label and any other code (here only 2) gets the
                    // second; 1 is preselected.
                    if (it == 1) "私客" else "公客"
                }.setValue(1).setTitle("类型"))

            // Source codes in display order. The code at index i is labelled by kyStrList[i], so
            // both lists must keep the same length and order; for example, 99 sits at index 19 and
            // gets the last label.
            val kyList: MutableList<Int> = ArrayList()
            kyList.add(6)
            kyList.add(2)
            kyList.add(8)
            kyList.add(5)
            kyList.add(1)
            kyList.add(7)
            kyList.add(11)
            kyList.add(3)
            kyList.add(4)
            kyList.add(13)
            kyList.add(14)
            kyList.add(9)
            kyList.add(10)
            kyList.add(15)
            kyList.add(16)
            kyList.add(17)
            kyList.add(18)
            kyList.add(19)
            kyList.add(20)
            kyList.add(99)

            val kyStrList: MutableList<String> = ArrayList()
            kyStrList.add("自来客")
            kyStrList.add("官网")
            kyStrList.add("微信公众号")
            kyStrList.add("中介")
            kyStrList.add("来电")
            kyStrList.add("转介绍(客户)")
            kyStrList.add("转介绍(朋友)")
            kyStrList.add("58品牌馆")
            kyStrList.add("58端口")
            kyStrList.add("百度租房")
            kyStrList.add("支付宝租房")
            kyStrList.add("房天下")
            kyStrList.add("豆瓣")
            kyStrList.add("闲鱼")
            kyStrList.add("嗨住")
            kyStrList.add("微博")
            kyStrList.add("赶集端口")
            kyStrList.add("地摊")
            kyStrList.add("小广告")
            kyStrList.add("其他")

            // Status codes 1 to 4, labelled by the same index in ztStrList.
            val ztList: MutableList<Int> = ArrayList()
            ztList.add(1)
            ztList.add(2)
            ztList.add(3)
            ztList.add(4)

            val ztStrList: MutableList<String> = ArrayList()
            ztStrList.add("正常")
            ztStrList.add("急求")
            ztStrList.add("暂缓")
            ztStrList.add("无效")

            // The left column picks a source and the right a status, stored as a DoubleValue with
            // l and r. Labels are found through indexOf, so a code missing from its list gives -1
            // and the lookup throws. The default pairs the first code of each list (6 and 1),
            // displayed as the two labels joined by "/".
            elements.add(DoublePickerElement.createInstance<Int, Int>("channel", kyList)
                .setRightData(ztList).setLeftOptionToString { t -> kyStrList[kyList.indexOf(t)] }
                .setRightOptionToString { t -> ztStrList[ztList.indexOf(t)] }
                .setValueToServer { element ->
                    val map: MutableMap<String, Any> = object : HashMap<String, Any>() {
                        init {
                            if (element.value != null) {
                                // One element fills two server fields: the tag "channel" gets the
                                // source code and "demandState" gets the status. With no value
                                // neither key is sent.
                                put(element.tag, element.value!!.l)
                                put("demandState", element.value!!.r)
                            }
                        }
                    }
                    map
                }
                .setDisplayValue { v -> kyStrList[kyList.indexOf(v.l)] + "/" + ztStrList[ztList.indexOf(v.r)] }
                .setTitle("来源/状态").setValue(DoubleValue.fromLR(kyList[0], ztList[0])))


            /*
                租金/租期/地址
             */
            elements.add(Header.common("租金/租期/地址"))

            elements.add(EditElement.eFloat("demandStartPrice").setHint("选填").setTitle("最低租金"))
            elements.add(EditElement.eFloat("demandEndPrice").setHint("选填").setTitle("最高租金"))
            elements.add(EditElement.eText("demandDistrict").setHint("选填").setTitle("地址需求"))

            // Months 1 to 12, each shown with the month suffix; one month is preselected.
            elements.add(PickerElement.createInstance<Int>("demandMonth")
                .setOptions(listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12))
                .setOptionToString {  "${it}个月" }
                .setTitle("租期需求").setValue(1))
            elements.add(DatePickerElement.createInstance("rentStart").setTitle("入住时间"))

            elements.add(Header.blank())

            val demandHouseTypeData: List<DemandHouseTypeData> =
                LitePal.findAll(DemandHouseTypeData::class.java)
            // At most 2 house types can be chosen from the stored rows.
            elements.add(
                MultiPickerElement.createElement<DemandHouseTypeData>("demandHouseTypeList")
                    .setMaxSelectSize(2).setOptions(demandHouseTypeData).setTitle("户型需求(限2项)")
            )

            elements.add(Header.blank())

            val demandPointData: List<DemandPointData> =
                LitePal.findAll(DemandPointData::class.java)
            // At most 4 extra demands can be chosen from the stored rows.
            elements.add(
                MultiPickerElement.createElement<DemandPointData>("demandPointList").setMaxSelectSize(4)
                    .setOptions(demandPointData).setTitle("其他需求(限4项)")
            )

            // Called once with the finished list, so the list order is the order the form shows.
            form.replaceElements(elements)
        }
    }
}
