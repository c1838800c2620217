/*
 * Builds the element list for a room item form and installs it into the given form with one
 * replace call. A three-level picker is filled from the current user's setting items. Its
 * selection callbacks cascade: choosing a left option reloads the center column, and choosing a
 * center option reloads the right one. A switch, a header and a text area follow, and every input
 * element is disabled when isEditable is false.
 */
package com.brarato.ui.form.create

import com.brarato.app.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.SwitchElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TreblePickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.service.entity.response.SettingItem
import com.brarato.service.manager.UserManager

class CreateRoomItemForm {

    class ElementTagConstants {
        companion object {
            const val ELEMENT_TYPE = "TYPE"
            const val ELEMENT_WAY = "way"
            const val ELEMENT_COUNT = "count"
            const val ELEMENT_REMARK = "remark"
        }
    }

    companion object {
        fun create(form: Form, isEditable: Boolean) {


            val elements = ArrayList<Element<*>>()

            /// ########### 物品
            val settingItems = UserManager.getInstance().settingItems

            // The picker starts with the first setting item's children in the center column and
            // that child's children in the right column. So settingItems must hold at least one
            // item with at least one child, or the indexing throws.
            val typeElement =
                TreblePickerElement.createInstance<SettingItem, SettingItem.ChListBeanX, SettingItem.ChListBeanX.ChListBean>(
                    ElementTagConstants.ELEMENT_TYPE,
                    settingItems
                )
                    .setCenterData(settingItems[0].chList)
                    .setRightData(settingItems[0].chList[0].chList)
                    .setLeftOptionToString { it.name }
                    .setCenterOptionToString { it.name }
                    .setRightOptionToString { it.name }
                    .onLeftSelected {
                        // leftValue is asserted non-null, so this callback relies on a left option
                        // being selected whenever it fires.
                        it.setCenterData(
                            it.leftValue!!.chList
                        )
                    }
                    .onCenterSelected {
                        it.setRightData(
                            it.centerValue!!.chList
                        )
                    }
                    .setDisplayValue {
                        """${it.l.name}/${it.c.name}/${it.r.name}"""
                    }
                    .addRule(Rule.required("请选择物品")).disable(isEditable.not())
                    .setTitle("物品")
            elements.add(typeElement)
            /// ########### 是否完好
            val intact = SwitchElement.newInstance(ElementTagConstants.ELEMENT_WAY).setTitle("是否完好").apply {
                value = true
            }.disable(isEditable.not())
            // The converters send the element's tag as the key. A true value becomes 1, while
            // false or null becomes 2.
            elements.add(intact.extValueToServer(Convert { it.tag }, Convert { if (it.value == true) 1 else 2 }))

            elements.add(Header.common("描述"))

            val remarkElement = TextAreaElement.createInstance(ElementTagConstants.ELEMENT_REMARK).setHint("选填").disable(isEditable.not())

            elements.add(remarkElement)

            // The whole list replaces the form's elements in one call, so anything the form held
            // before is not kept alongside these.
            form.replaceElements(elements)

        }
    }
}
