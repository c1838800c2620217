/*
 * Builds the elements of a customer-creation form and hands them to Form.replaceElements in one
 * call. The channel, house-model and house-state options are read from LitePal tables when the
 * form is built, so they match the table contents at that moment. Each picker converts its option
 * values to display text through Convert lambdas. The channel/status and house pickers also supply
 * setValueToServer converters that turn a selection into map entries for the server.
 */
package com.brarato.modules.customer.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.EditElement
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.HouseModelData
import com.brarato.service.entity.litepal.HouseStateData
import org.litepal.LitePal

class CreateHouseDevelopForm {
    companion object {
        /**
         * Each call runs fresh LitePal queries and builds a new list, so reloading the form picks
         * up changed channel, house-model or house-state rows.
         */
        fun create(form: Form) {
            // 创建用于存储表单元素的列表
            val elements = mutableListOf<Element<*>>()

            // 创建表头，标记为 '基本信息'，并將其添加到列表中
            elements.add(Header.common("基本信息"))
            // 创建一个文本编辑元素，用于输入姓名，设置 'name' 为元素标识符，并添加规则要求必填
            elements.add(EditElement.eText("name").setHint("必填").setTitle("姓名").addRule(Rule.required("请填写姓名")))
            // 创建一个电话号码编辑元素，用于输入电话，设置 'phone' 为元素标识符，并添加规则要求必填
            elements.add(EditElement.ePhone("phone").setHint("必填").setTitle("电话").addRule(Rule.required("请填写电话")))
            // 创建一个选择器元素，用于选择类型，设置选项为整数 1 和 2，设置 'sourceType' 为元素标识符，定义选项转换函数，并设置默认值为 1
            elements.add(
                PickerElement.createInstance<Int>("sourceType")
                    .setOptions(listOf(1, 2)).setOptionToString(Convert {
                        // Only 1 and 2 are offered, so the else branch covers 2.
                        when (it) {
                            1 -> "私房"
                            else -> "公房"
                        }
                    }).setValue(1).setTitle("类型")
            )
            // 创建一个双选择器元素，用于选择来源和状态，定义获取渠道 ID 和名称的列表，并设置默认值
            val channelIdArr = mutableListOf<Int>()
            // Filled in lockstep with channelIdArr, so the name at index i belongs to the id at
            // index i; the converters below depend on that pairing.
            val channelNameArr = mutableListOf<String>()
            LitePal.findAll(ChannelData::class.java).forEach {
                val channelId = it.channelId
                // The stored channelId is parsed as an integer, so a non-numeric value throws
                // NumberFormatException and the form is not built.
                channelIdArr.add(Integer.parseInt(channelId))
                channelNameArr.add(it.name)
            }
            // 定义状态数据列表，包括 '跟进中' 和 '已完成'
            val statusArr = listOf(1, 2)
            // Parallel to statusArr: status 2 is at index 1 in statusArr, so its label is
            // statusNameArr[1].
            val statusNameArr = listOf("跟进中", "已完成")
            // The default uses channelIdArr[0], so it is only set when the ChannelData table
            // is not empty.
            val channelElement =
                DoublePickerElement.createInstance<Int, Int>("channel", channelIdArr).setRightData(statusArr).setLeftOptionToString(
                    Convert { channelNameArr[channelIdArr.indexOf(it)] }).setRightOptionToString(Convert {
                    // indexOf returns the first match, so the ids passed in must be ones listed in
                    // statusArr or channelIdArr.
                    statusNameArr[statusArr.indexOf(it)]
                }).setValueToServer(Convert {
                    // The anonymous HashMap subclass fills itself in its init block; with left 3
                    // and right 2 the result is {tag → 3, "status" → 2}.
                    object : HashMap<String, Any?>() {
                        init {
                            val value = it.value
                            // With no selection the map stays empty, so neither the channel nor
                            // the status is sent.
                            if (value != null) {
                                put(it.tag, value.l)
                                // The status key is fixed and does not depend on the element's
                                // tag.
                                put("status", value.r)
                            }
                        }
                    }
                }).setDisplayValue(Convert {
                    "${channelNameArr[channelIdArr.indexOf(it.l)]}/${statusNameArr[statusArr.indexOf(it.r)]}"
                }).setTitle("来源/状态")
            if (channelIdArr.isNotEmpty()) {
                // The default is whichever channel findAll returns first, because this query has
                // no order clause, together with status 1.
                channelElement.setValue(DoubleValue.fromLR(channelIdArr[0], statusArr[0]))
            }
            // The element is added even when there are no channels; it then has no preset value.
            elements.add(channelElement)
            // 创建一个选择器元素，用于选择优先级，设置选项为整数 1, 5, 10，设置 'priority' 为元素标识符，定义选项转换函数，并设置默认值为 1
            elements.add(
                PickerElement.createInstance<Int>("priority")
                    .setOptions(listOf(1, 5, 10))
                    .setOptionToString(Convert {
                        // Any value outside 1, 5 and 10 shows the same label as 1.
                        when (it) {
                            1 -> "普通"
                            5 -> "紧急"
                            10 -> "很紧急"
                            else -> "普通"
                        }
                    }).setValue(1).setTitle("优先级")
            )
            // 创建表头，标记为 '面积/年限/地址'，并將其添加到列表中
            elements.add(Header.common("面积/年限/地址"))
            // 创建一个浮点数编辑元素，用于输入面积，设置 'area' 为元素标识符
            elements.add(EditElement.eFloat("area").setHint("选填").setTitle("房源面积"))
            // 创建一个整数编辑元素，用于输入托管年限，设置 'years' 为元素标识符
            elements.add(EditElement.eInteger("years").setHint("选填").setTitle("托管年限"))
            // 创建一个文本编辑元素，用于输入房源地址，设置 'address' 为元素标识符
            elements.add(EditElement.eText("address").setHint("选填").setTitle("房源地址"))
            // 添加空白表头
            elements.add(Header.blank())
            // 从数据库中获取房型数据，按照 houseModelId 升序排列
            val findAllHouseModel = LitePal.order("houseModelId asc").find(HouseModelData::class.java)
            // 创建选择器元素，用于选择房型，设置选项为查询到的房型数据，设置 'houseModel' 为元素标识符，定义选项转换函数
            elements.add(
                PickerElement.createInstance<HouseModelData>("houseModel").setOptions(findAllHouseModel).setOptionToString(Convert {
                    // The options are the entity objects themselves, in houseModelId order, and
                    // the picker shows each entity's name.
                    it.name
                }).setTitle("房源户型 (限1项)").setValueToServer(Convert {
                    // Only the houseModelId of the chosen entity is sent, under the element's tag.
                    // No default is set, so nothing is sent until the user picks a house model.
                    object : HashMap<String, Any?>() {
                        init {
                            val v = it.value
                            if (v != null) {
                                put(it.tag, v.houseModelId)
                            }
                        }
                    }
                })
            )
            // 添加空白表头
            elements.add(Header.blank())

            // 从数据库中获取房源状态数据
            val findAllHouseState = LitePal.findAll(HouseStateData::class.java)
            // 创建选择器元素，用于选择房源状态，设置选项为查询到的房源状态数据，设置 'houseState' 为元素标识符，定义选项转换函数
            elements.add(
                PickerElement.createInstance<HouseStateData>("houseState").setOptions(findAllHouseState).setOptionToString(Convert {
                    // These options keep the order that findAll returns, because this query is not
                    // sorted, unlike the house-model query.
                    it.name
                }).setTitle("房源状态 (限1项)").setValueToServer(Convert {
                    // Like the house-model picker, this sends only houseStateId under the tag, and
                    // sends nothing while no state is chosen.
                    object : HashMap<String, Any?>() {
                        init {
                            val v = it.value
                            if (v != null) {
                                put(it.tag, v.houseStateId)
                            }
                        }
                    }
                })
            )

            // 替换表单的元素集合为创建的元素列表
            form.replaceElements(elements)
        }
    }
}
