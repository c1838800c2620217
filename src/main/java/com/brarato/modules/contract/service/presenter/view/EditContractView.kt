/*
 * Declares what a presenter needs from the contract-editing screen: building the form from an
 * existing contract's info and channel data, reading that form back, and writing field values into
 * it.
 */
package com.brarato.modules.contract.service.presenter.view

import com.brarato.form.helper.Form
import com.brarato.modules.contract.service.entity.response.EditFmContractInfoResponse
import com.brarato.service.entity.response.RenInfoZipChannelResponse

interface EditContractView {
    /**
     *根据已经编辑的合同的合同信息构造表单
     */
    fun createForm(editContractInfo: EditFmContractInfoResponse, renInfoZipChannel: RenInfoZipChannelResponse)

    /**
     * Get fragment form
     */
    fun getFragmentForm(): Form

    /**
     * 获取表单，并修改数据
     */

    fun setFormValue(values: Map<String, Any?>)

}
