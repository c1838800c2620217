/*
 * Fills the form with one header and two required inputs, prefilled from CompanyInfoResponse.
 * Their keys, flatName and houseNum, are the names under which the form reports the entered
 * values.
 */
package com.brarato.modules.usercenter.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.rule.Rule
import com.brarato.service.entity.response.CompanyInfoResponse

/**
 * The apartment form of MineAptActivity, with the apartment fields of the registration form;
 * MineAptPresenter sends its values to users/curr-company.
 */
class CreateAptForm {
    companion object {
        /**
         * replaceElements drops whatever the form held, so calling create again with fresh company
         * info rebuilds the form rather than adding to it.
         */
        fun create(form: Form, companyInfoResponse: CompanyInfoResponse) {
            val elements = mutableListOf<Element<*>>()
            elements.add(Header.common("公寓信息"))
            elements.add(EditElement.eText("flatName").setHint("请填写").setTitle("公寓品牌名称")
                    .setValue(companyInfoResponse.flatName)
                    .addRule(Rule.required("请输入公寓品牌名称")))
            // eInteger takes a whole number, and the required rule makes an empty field fail
            // validation with the given message.
            elements.add(EditElement.eInteger("houseNum").setHint("请填写").setTitle("房源数量")
                    .setValue(companyInfoResponse.houseNum)
                    .addRule(Rule.required("请输入房源数量")))
            form.replaceElements(elements)
        }
    }
}
