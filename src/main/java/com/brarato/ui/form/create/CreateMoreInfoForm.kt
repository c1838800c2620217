/*
 * Builds the extra-info section: a nationality picker, an occupation picker and an employer text
 * field, each seeded from the optional MoreInfoValue. The elements are then placed into the form
 * with one replaceElements call. Both pickers list every row of their local LitePal tables.
 */
package com.brarato.ui.form.create

import com.brarato.app.ext.getDefaultCountry
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.JobData
import org.litepal.LitePal

class CreateMoreInfoForm {
    companion object{
        fun create(form: Form, v: MoreInfoValue?) {

            val list = mutableListOf<Element<*>>()

            val value = v ?: MoreInfoValue()


            // A country already stored in the value wins. Otherwise the picker starts from the
            // result of 1.getDefaultCountry().
            val countryData = value.countryData ?: 1.getDefaultCountry()

            list.add(Header.blank())

            //国籍
            list.add(
                PickerElement.createInstance<CountryData>("country")
                    .setOptions(LitePal.findAll(CountryData::class.java))
                    .setOptionToString { it.countryName }
                    .setValue(countryData)
                    .setTitle("国籍")
            )


            val dataList = LitePal.findAll(JobData::class.java)

            // Without a stored job, the first job whose name equals the literal below is chosen,
            // or null if none matches. This result is the last value set on the occupation picker.
            val occupation = value.jobData ?: dataList.asSequence().filter {
                it.name == "你猜"
            }.elementAtOrNull(0)

            //工作
            list.add(
                PickerElement.createInstance<JobData>("occupation")
                    .setOptions(dataList)
                    .setOptionToString { it.name }
                    .setValue(value.jobData)
                    .setValue(occupation)
                    .setTitle("工作")
            )

            //单位
            list.add(
                EditElement.eText("company")
                    .setHint("选填")
                    .setValue(value.company)
                    .setTitle("单位")

            )

            form.replaceElements(list)
        }
    }

}
