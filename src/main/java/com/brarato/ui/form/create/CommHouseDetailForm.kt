/*
 * Builds the element list for a listing-details form and installs it into the given Form in one
 * call. The isEntireRent flag picks between whole-unit fields (area, apartment amenities and
 * features) and shared-area fields (common amenities only). Picker options come from cloned beans
 * of the cached user preference. Each picker is wrapped so it sends its tag and its values joined
 * through StringUtils.arrayToString.
 */
package com.brarato.ui.form.create

import com.brarato.R
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.MultiPickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.rule.Rule
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.ApartmentElement
import com.brarato.ui.form.ImagePreviewSelectorElement
import com.brarato.utils.StringUtils

/**
 * 房源详情表单
 */
class CommHouseDetailForm {

    companion object {
        /**
         * Needs a Form whose context is usable, because the image title is read from a string
         * resource when isEntireRent is true.
         */
        fun create(form: Form, isEntireRent: Boolean) {
            val list = mutableListOf<Element<*>>()

            // Image selector keyed "images". It uses the resource title for whole units and a
            // literal title for shared areas.
            list.add(
                ImagePreviewSelectorElement.createInstance("images")
                    .setTitle(if (isEntireRent) form.context.getString(R.string.btn_image_select) else "添加公共区域图片")
            )

            // Blank headers separate groups, so the order of adds here sets the order of sections
            // in the form.
            list.add(Header.blank())
            list.add(ApartmentElement.newInstance())

            // Area is asked for only on whole units. It is a float field with a minimum-value rule
            // at 0 that carries two error messages.
            if (isEntireRent) {
                list.add(Header.blank())
                list.add(
                    EditElement.eFloat("space").setHint("必填")
                        .addRule(Rule.minFloat(0f, "面积要大于0", "请填写面积"))
                        .setTitle("面积(㎡)")
                )
            }

            list.add(Header.blank())
            if (isEntireRent) {
                // The options are clones of the preference beans, not the cached beans themselves.
                // If the preference or its list is null, the picker gets an empty option list.
                val listAptAmenity = arrayListOf<PreferencesResponse.AptAmenityBean>()
                UserManager.getInstance().preference?.aptAmenity?.let {
                    for (bean in it) {
                        listAptAmenity.add(bean.clone())
                    }
                }
                // The filter keeps only beans whose status equals 1.
                val amenitiesElement = MultiPickerElement.createElement<PreferencesResponse.AptAmenityBean>("amenities")
                    .setOptionFilter { bean: PreferencesResponse.AptAmenityBean -> bean.status == 1 }
                    .setOptions(listAptAmenity)
                    .setTitle("配备")
                // The wrapper maps the element to the tag as field name and to the stringified
                // selected values as payload.
                list.add(amenitiesElement.extValueToServer(
                    fromTagToServer = { element -> element.tag },
                    valueToServer = { element -> StringUtils.arrayToString(element.value) }
                ))
            } else {
                // This branch also uses the key "amenities", so both branches fill the same field,
                // drawn from a different preference list.
                val listAptAmenity = arrayListOf<PreferencesResponse.RoomCommAmenityBean>()
                UserManager.getInstance().preference?.roomCommAmenity?.let {
                    for (bean in it) {
                        listAptAmenity.add(bean.clone())
                    }
                }
                val roomCommAmenity = MultiPickerElement.createElement<PreferencesResponse.RoomCommAmenityBean>("amenities")
                    .setOptionFilter { bean: PreferencesResponse.RoomCommAmenityBean -> bean.status == 1 }
                    .setOptions(listAptAmenity)
                    .setTitle("公共配备")
                list.add(roomCommAmenity.extValueToServer(
                    fromTagToServer = { element -> element.tag },
                    valueToServer = { element -> StringUtils.arrayToString(element.value) }
                ))
            }

            if (isEntireRent) {
                val listAptFeature = arrayListOf<PreferencesResponse.AptFeatureBean>()
                UserManager.getInstance().preference?.aptFeature?.let {
                    for (bean in it) {
                        listAptFeature.add(bean.clone())
                    }
                }
                // The "specials" field exists only for whole units.
                val aptFeatureElement = MultiPickerElement.createElement<PreferencesResponse.AptFeatureBean>("specials")
                    .setOptionFilter { bean: PreferencesResponse.AptFeatureBean -> bean.status == 1 }
                    .setOptions(listAptFeature)
                    .setTitle("特色")
                list.add(aptFeatureElement.extValueToServer(
                    fromTagToServer = { element -> element.tag },
                    valueToServer = { element -> StringUtils.arrayToString(element.value) }
                ))
            }

            list.add(Header.blank())

            list.add(
                TextAreaElement.createInstance("description")
                    .setHint("补充说明写在这里吧！想怎么写都行，有房，任性！")
            )
            // The built list is handed over only after every add, replacing whatever elements the
            // form held before.
            form.replaceElements(list)
        }
    }
}
