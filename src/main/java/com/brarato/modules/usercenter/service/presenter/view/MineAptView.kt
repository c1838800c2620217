/*
 * Callback through which the apartment screen receives company data to build its form.
 */
package com.brarato.modules.usercenter.service.presenter.view

import com.brarato.service.entity.response.CompanyInfoResponse

interface MineAptView {

    fun createForm(companyInfoResponse: CompanyInfoResponse)
}
