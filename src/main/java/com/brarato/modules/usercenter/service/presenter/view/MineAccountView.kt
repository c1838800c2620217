/*
 * Callback through which the account screen receives user data to render as a form.
 */
package com.brarato.modules.usercenter.service.presenter.view

import com.brarato.service.entity.response.UserInfoZipResponse

interface MineAccountView {

    fun createForm(userInfoZipResponse: UserInfoZipResponse)

}
