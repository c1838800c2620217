/*
 * Builds the input elements of an account-item form and passes them to the given form in one call.
 * The elements are a rent date range, a category picker, an optional unit price, a required amount
 * and an optional note. The date range is turned into server fields by its own mapping. The picker
 * options come from UserManager.accounts().
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.DoubleDatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.rule.RequiredRule
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.manager.UserManager
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import java.util.Date

class AccountItemForm {
    companion object{

        fun create(form: Form){
            val elements:MutableList<Element<*>> = mutableListOf()
            // The range starts with today as the start date and no end date, so an untouched form
            // sends only rentStart.
            elements.add(DoubleDatePickerElement.newInstance("RENT")
                    .setStartTitle("开始时间")
                    .setEndTitle("结束时间")
                    .setValueToServer{v-> object :HashMap<String,Any>(){
                        init {
                            // The end date is only sent when one was picked
                            if(v.value != null){
                                // Both dates are sent as strings in yyyy-MM-dd form.
                                put("rentStart",DateConvertUtils.dateToString(v.value!!.startDate,"yyyy-MM-dd"))
                                if(!EmptyUtils.isEmpty(v.value!!.endDate))
                                    put("rentEnd",DateConvertUtils.dateToString(v.value!!.endDate,"yyyy-MM-dd"))
                            }
                        }
                    } }
                    .setValue(DoubleDate(Date(),null)))
            elements.add(Header.blank())
            val accounts = UserManager.accounts()
            elements.add(PickerElement.createInstance<PreferencesResponse.AccountListBean>("typeId")
                    .setOptions(accounts)
                    .setOptionToString{i->i.description}
                    .setTitle("类别")
                    .setValue(accounts[0])
            )
            elements.add(EditElement.eFloat("unitFee")
                    .setHint("选填")
                    .setTitle("单价"))
            // Amount is the only element with a rule, so only a blank amount blocks the form,
            // using this message.
            elements.add(EditElement.eFloat("amount")
                    .setHint("必填")
                    .addRule(RequiredRule.required("请填写金额"))
                    .setTitle("金额"))
            elements.add(Header.blank())
            elements.add(TextAreaElement.createInstance("description")
                .setHint("备注（选填）")
                .setHeight { 200 })
            // All elements are collected locally first and handed over in a single replace.
            form.replaceElements(elements)
        }
    }
}
