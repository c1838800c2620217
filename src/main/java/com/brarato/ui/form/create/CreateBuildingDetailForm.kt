/*
 * Builds the building-detail entry form and installs it into the given Form by replacing its
 * elements. The order is: an image picker, a blank header, an amenity multi-picker fed from the
 * user's stored preferences, a header, one fixed style element, and an add element that creates
 * further style elements on demand. Every style element's click runs the same one-time hint.
 */
package com.brarato.ui.form.create

import android.content.Context
import android.widget.Toast
import com.brarato.app.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.AddElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.MultiPickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.BuildingStyleElement
import com.brarato.ui.form.ImagePreviewSelectorElement
import com.brarato.ui.form.model.BuildIngStyleRule
import com.brarato.ui.form.model.BuildingStyle
import com.brarato.utils.SharedPreferencesUtils
import com.brarato.utils.StringUtils

class CreateBuildingDetailForm {
    companion object {
        fun create(form: Form) {
            val elements = ArrayList<Element<*>>()
            elements.add(
                    ImagePreviewSelectorElement.createInstance("images")
                            .setTitle("添加楼栋公共区域图片"))
            elements.add(Header.blank())
            val amenities = ArrayList<PreferencesResponse.BldCommAmenityBean>()
            // If preference is null the list stays empty and the picker gets no options.
            UserManager.getInstance().preference?.let {
                for (bldCommAmenityBean in it.bldCommAmenity) {
                    amenities.add(bldCommAmenityBean.clone())
                }
            }

            // Only enabled amenities (status == 1) are offered as options
            val amenitiesElement: Element<Array<Int>> = MultiPickerElement.createElement<PreferencesResponse.BldCommAmenityBean>("amenities")
                    .setOptionFilter(MultiPickerElement.IOptionFilter { it.status == 1 })
                    .setOptions(amenities)
                    .setTitle("公共配备")
            // The first converter takes the element's tag; the second joins its Int array value
            // into a string through StringUtils.arrayToString.
            elements.add(amenitiesElement.extValueToServer(Convert { it.tag }, Convert { StringUtils.arrayToString(it.value) }))

            elements.add(Header.common("房源类型"))
            // Created with both numbers 0 and made undeletable, so this first style entry stays in
            // the list.
            val style_0: Element<BuildingStyle?> = BuildingStyleElement.createInstance("style_0", 0, 0)
                    .setCanDelete(false)
                    .addRule(BuildIngStyleRule.rule())
                    .onClick { showTipAtFirstAdd(form.context) }
            elements.add(style_0)
            val addElement: Element<*> = AddElement.createElement("styleList") { index: Int ->
                    val tag = "style_" + index + "1"
                    BuildingStyleElement.createInstance(tag, index + 1, index + 1)
                            .addRule(BuildIngStyleRule.rule())
                            .onClick { showTipAtFirstAdd(form.context) }
            }
            elements.add(addElement)
            // Runs only after the list is complete, so the form receives every element in one
            // call.
            form.replaceElements(elements)
        }

        // Shows the "swipe left to delete" hint only once
        private fun showTipAtFirstAdd(context: Context){
            // Only the key's presence is checked, so once any value is stored the toast never
            // shows again.
            if(!SharedPreferencesUtils.contains(context,"shareFirstAddKEY")){
                SharedPreferencesUtils.put(context,"shareFirstAddKEY", true)
                val toast: Toast = Toast.makeText(context, "左滑可删除", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }
}
