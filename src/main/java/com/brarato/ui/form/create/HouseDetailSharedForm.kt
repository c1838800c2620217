/*
 * Builds the house or room detail form. create first empties the form, then builds a fresh element
 * list and installs it with a single replaceElements call at the end. The disable flag switches
 * between an editable form and a read-only view. The read-only view adds an address row, a
 * trailing spacer and, with permission, a pricing entry. Picker options come from local LitePal
 * tables and the user's cached preferences. All four pickers go through extValueToServer, keyed by
 * the element tag, with the selection converted to an id or a joined string.
 */
package com.brarato.ui.form.create

import com.brarato.R
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.MultiPickerElement
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.RequiredRule
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.OrientationData
import com.brarato.service.entity.litepal.RoomTypeData
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.ImagePreviewSelectorElement
import com.brarato.ui.form.ItemCheckElement
import com.brarato.modules.house.ui.activity.detail.HouseRentPriceActivity
import com.brarato.utils.StringUtils
import io.reactivex.functions.Consumer
import org.jetbrains.anko.intentFor
import org.litepal.LitePal

class HouseDetailSharedForm {

    companion object {
        fun create(form: Form, houseId: Int, roomId: Int, bizType: Int, disable: Boolean) {

            // The form is emptied before the new list is assembled, so the old elements are gone
            // before the full list is swapped in at the end.
            form.replaceElements(ArrayList<Element<*>>())

            val elements = ArrayList<Element<*>>()

            elements.add(
                ImagePreviewSelectorElement.createInstance("images")
                    .setEditable(!disable).setTitle(form.context.getString(R.string.btn_image_select))
            )

            // The pricing entry appears only in read-only mode and only when the user holds the
            // "SPACE_E" permission. Tapping it opens HouseRentPriceActivity with houseId, roomId
            // and bizType passed as intent extras.
            if (disable && UserManager.getInstance().hasPermission("SPACE_E")) {
                elements.add(Header.blank())
                elements.add(
                    ItemCheckElement.createInstance(null as String?).setTitle("定价管理").setValue("修改")
                        .onClick(Consumer<Element<String>> {
                            form.context.startActivity(
                                form.context.intentFor<HouseRentPriceActivity>(
                                    "houseId" to houseId,
                                    "roomId" to roomId,
                                    "bizType" to bizType
                                )
                            )
                        })
                )

            }

            elements.add(Header.blank())

            if (disable) {
                // The address is added only in read-only mode, as a disabled text row; editable
                // mode has no address element at all.
                elements.add(TextElement.createInstance("address").setTitle("地址").disable(true))
            }

            // The name is the one field guarded by RequiredRule, so leaving it empty fails
            // validation with the given message.
            elements.add(
                EditElement.eText("serialNum").setHint("必填")
                    .addRule(RequiredRule.rule("请填写名称")).setTitle("名称").disable(disable)
            )

            elements.add(Header.blank())

            val toValueType = Convert<RoomTypeData, String> { it.name }
            // The options are every RoomTypeData row stored locally and are shown by name; an
            // empty table leaves the picker with no choices.
            val list = LitePal.findAll(RoomTypeData::class.java)
            val roomType =
                PickerElement.createInstance<RoomTypeData>("roomType").setOptions(list).setOptionToString(toValueType)

            // The value sent is the selected roomTypeId, or null when nothing is picked.
            elements.add(
                roomType.extValueToServer(Convert { element -> element.tag }, Convert { element ->
                    element.value?.roomTypeId
                }).setTitle("户型").disable(disable)
            )

            // Rule.minFloat sets 0 as the lower bound and carries two messages, one for a value
            // that is too small and one for an empty field.
            val space = EditElement.eFloat("space").setHint("必填")
                .addRule(Rule.minFloat(0f, "面积要大于0", "请填写面积")).setTitle("面积(㎡)")
                .disable(disable)

            elements.add(space)

            val orientationToValueType = Convert { data: OrientationData ->
                data.name
            }
            val orientations = LitePal.findAll(OrientationData::class.java)
            val orientation =
                PickerElement.createInstance<OrientationData>("orientation").setOptions(orientations)
                    .setOptionToString(orientationToValueType).setNoValueDisplayText("请选择").setTitle("朝向")
            // As with room type, the server value is the selected orientationId, or null when no
            // orientation is chosen.
            elements.add(orientation.extValueToServer(Convert { element -> element.tag }, Convert { element ->
                element.value?.orientationId
            }).disable(disable))

            elements.add(Header.blank())

            val amenityPicker: Element<Array<Int>> =
                MultiPickerElement.createElement<PreferencesResponse.RoomAmenityBean>("amenities")
                    .setOptionFilter(object :
                        MultiPickerElement.IOptionFilter<PreferencesResponse.RoomAmenityBean> {
                        // Only amenities whose status equals 1 are offered.
                        override fun isValid(roomAmenityBean: PreferencesResponse.RoomAmenityBean): Boolean {
                            return roomAmenityBean.status == 1
                        }
                    }).setOptions(
                        ArrayList<PreferencesResponse.RoomAmenityBean>().apply {
                            // The options are clones of the cached preference amenities, not the
                            // cached objects themselves. If preference or roomAmenity is null, the
                            // list stays empty.
                            UserManager.getInstance().preference?.roomAmenity?.forEach { this.add(it.clone()) }
                        }
                    ).setTitle("房间配备")

            // The selected ids (Array<Int>) are flattened into one string by
            // StringUtils.arrayToString before they are sent.
            elements.add(
                amenityPicker.extValueToServer(Convert { element -> element.tag }, Convert { element ->
                    StringUtils.arrayToString(element.value)
                }).disable(disable)
            )

            val specialPicker: Element<Array<Int>> =
                MultiPickerElement.createElement<PreferencesResponse.RoomFeatureBean>("specials")
                    .setOptionFilter(object :
                        MultiPickerElement.IOptionFilter<PreferencesResponse.RoomFeatureBean> {
                        override fun isValid(roomFeatureBean: PreferencesResponse.RoomFeatureBean): Boolean {
                            // The features picker follows the same pattern, offering only entries
                            // whose status equals 1.
                            return roomFeatureBean.status == 1
                        }
                    }).setOptions(
                        ArrayList<PreferencesResponse.RoomFeatureBean>()
                            .apply {
                                // The options are cloned from the cached roomFeature list, and the
                                // list stays empty when preferences are absent.
                                UserManager.getInstance().preference?.roomFeature?.forEach { this.add(it.clone()) }
                            }
                    ).setTitle("特色")
            elements.add(
                specialPicker.extValueToServer(Convert { element -> element.tag }, Convert { element ->
                    StringUtils.arrayToString(element.value)
                }).disable(disable)
            )

            elements.add(Header.common("描述"))

            elements.add(
                TextAreaElement.createInstance("description")
                    .setHint("补充说明写在这里吧！想怎么写都行，有房，任性！").disable(disable)
            )

            // The trailing spacer is added only in read-only mode.
            if (disable) {
                elements.add(Header.blank())
            }

            // The completed list is installed in a single call, replacing the empty list set at
            // the start.
            form.replaceElements(elements)

        }
    }


}
