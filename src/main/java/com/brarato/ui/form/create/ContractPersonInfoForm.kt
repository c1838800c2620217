/*
 * Builds the element list for a form showing or editing one contract person, filling every field
 * from a ContractPersonResponse and then handing the whole list to the form in a single
 * replaceElements call. Pickers for country, ID type, bank and job take their options from LitePal
 * tables and find their starting value by querying the same table with the id stored in the
 * response. Each of those pickers is wrapped by extValueToServer so that the selected record's id,
 * not the record itself, is what goes to the server. The isDisable flag is applied to each input
 * element, and the bank section is built only for one bill type.
 */
package com.brarato.ui.form.create

import com.brarato.app.Constant
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.litepal.JobData
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import org.litepal.LitePal
import java.util.ArrayList
import java.util.Date

class ContractPersonInfoForm {

    companion object {
        /**
         * Forwards to the extension of the same name so call sites can pass the element first; the
         * key converter gives the server key (the element tag) and the value converter gives what
         * is sent.
         */
        private fun <T> extValueToServer(e: Element<T>, key: Convert<Element<T>, String>, value: Convert<Element<T>, Any?>): Element<T> = e.extValueToServer(key, value)

        fun create(form: Form, r: ContractPersonResponse, isDisable: Boolean) {
            val list = ArrayList<Element<*>>()

            list.add(Header.common("基本信息"))
            list.add(
                EditElement.eText("firstName").setHint("必填").setTitle("姓名").setValue(r.firstName).disable(isDisable)
            )
            list.add(
                PickerElement.createInstance<Int>("gender")
                    .setOptions(listOf(0, 1))
                    .setOptionToString(Convert { i: Int? -> if (i == 0) "女" else "男" })
                    .setValue(r.gender)
                    .setTitle("性别").disable(isDisable)
            )

            // The full table becomes the option list, while the lookup below picks the current
            // entry; when the lookup finds no row the picker starts with no value.
            val countries = LitePal.findAll(CountryData::class.java)
            val values =
                LitePal.where("countryId = ?", r.country.toString()).find(CountryData::class.java)

            list.add(
                extValueToServer(
                    PickerElement.createInstance<CountryData>("country")
                        .setOptions(countries).setOptionToString(
                            Convert { t -> t.countryName }
                        ), Convert { it.tag }, Convert { it.value?.countryId }
                )
                    .setValue(if (values.isEmpty()) null else values[0])
                    .setTitle("国家").disable(isDisable)
            )

            list.add(Header.common("证件"))
            val idTypeList = LitePal.findAll(IdCardTypeData::class.java)
            val typeValues =
                LitePal.where("idcardTypeId = ?", r.idNumType.toString())
                    .find(IdCardTypeData::class.java)

            list.add(
                extValueToServer(PickerElement.createInstance<IdCardTypeData>("idNumType")
                    .setOptions(idTypeList).setOptionToString(Convert { t -> t.name })
                    .setTitle("类型"), Convert { it.tag }, Convert {
                    // Sends the chosen type's idcardTypeId, or null when nothing is picked.
                    it.value?.idcardTypeId
                })
                    .setValue(if (typeValues.isEmpty()) null else typeValues[0])
                    .setNoValueDisplayText("请选择")
                    .disable(isDisable)
            )

            list.add(
                EditElement.eText("idNum").setHint("选填").setTitle("证件号").setValue(r.idNum)
                    .disable(isDisable)
            )
            val birthday = r.birthday
            var date: Date? = null
            // The birthday is parsed with the yyyy-MM-dd pattern only when non-empty; otherwise
            // date stays null and the picker shows its placeholder text.
            if (EmptyUtils.isNotEmpty(birthday)) {
                date = birthday?.let { DateConvertUtils.stringToDate(it, "yyyy-MM-dd") }
            }

            list.add(
                DatePickerElement.createInstance("birthday").setTitle("出生年月")
                    .setNoValueDisplayText("选填")
                    .setValue(date).disable(isDisable)
            )

            // Only when billType equals 5 are payee, bankNo and bankId added; for any other bill
            // type these elements are absent from the form.
            if (r.billType == 5) {
                list.add(Header.common("银行信息"))
                list.add(
                    EditElement.eText("payee").setHint("选填").setTitle("收款人").setValue(r.payee)
                        .disable(isDisable)
                )

                list.add(
                    EditElement.eText("bankNo").setHint("选填").setTitle("收款账号").setValue(r.bankNo)
                        .disable(isDisable)
                )

                val bankType = LitePal.findAll(BankData::class.java)

                // Same lookup pattern as country: query by r.bankId, take the first match, or
                // leave the picker empty when there is none.
                val bankTypeName =
                    LitePal.where("bankId = ?", r.bankId.toString()).find(BankData::class.java)
                list.add(
                    extValueToServer(PickerElement.createInstance<BankData>("bankId")
                        .setOptions(bankType).setOptionToString(Convert {
                            it.name
                        }), Convert { it.tag }, Convert { it.value?.bankId })
                        .setNoValueDisplayText("请选择").setValue(
                            if (bankTypeName.isEmpty()) null else bankTypeName[0]
                        )
                        .setTitle("银行").disable(isDisable)
                )

            }

            list.add(Header.common("联系方式"))

            list.add(
                EditElement.ePhone("mobilePhone").setHint("选填").setTitle("电话").setValue(
                    r.mobilePhone
                ).disable(isDisable)
            )

            list.add(Header.common("工作信息"))

            val jobList = LitePal.findAll(JobData::class.java)

            val jobValues =
                LitePal.where("jobId = ?", r.occupation.toString()).find(JobData::class.java)
            list.add(
                extValueToServer(PickerElement.createInstance<JobData>("occupation")
                    .setOptions(jobList).setOptionToString(Convert { t -> t.name }), Convert {
                    it.tag
                }, Convert { it.value?.jobId })
                    .setValue(if (jobValues.size > 0) jobValues[0] else null).setTitle("工作")
                    .disable(isDisable)
            )

            list.add(
                EditElement.eText("company")
                    .setHint("选填").setTitle("单位").setValue(r.company).disable(isDisable)
            )

            // The selector is tied to the Constant.EVENTBUS_HOUSE_CERTIFS_IMAGES value, and its
            // initial images come from r.getServerImage().
            list.add(
                ImageSelectorElement.createElement("imageList", Constant.EVENTBUS_HOUSE_CERTIFS_IMAGES)
                    .setTitle("附件").setValue(
                        r.getServerImage()
                    ).disable(isDisable)
            )

            // The trailing blank header is added only in editable mode.
            if (!isDisable) list.add(Header.blank())

            // Runs after every element is built, so the form receives the complete list at once
            // and its previous elements are replaced.
            form.replaceElements(list)
        }
    }

}
