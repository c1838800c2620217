/*
 * Declares the callbacks a presenter uses to show bill payment details, finish a refresh or load,
 * build the in/out form from PaymentZipResponse, and toggle or relabel the bottom bar, next button
 * and reminder. Each implementing screen decides how these render.
 */
package com.brarato.modules.billcenter.service.presenter.view

import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentZipResponse

interface BillInformationView {

    fun showBillInfoData(data: PaymentInfoResponse)

    fun onFinishFreshAndLoad()

    /**
     * 创建入账、出帐
     */
    fun createForm(data: PaymentZipResponse)


    //***************设置按钮的UI****************//

    //设置底部栏是否可见
    fun setVisibleBottom(visible: Boolean)

    //设置下一页按钮是否可见
    fun setVisibleNextBtn(visible: Boolean)

    //设置下一页按钮去入账
    fun setTextNextBtnIn()

    //设置下一页按钮去出账
    fun setTextNextBtnOut()

    //设置跟租客续约提醒是否可见
    fun setVisibleRemindRent(visible: Boolean)

    //设置底部出账
    fun setTextRemindRented()

    //设置底部回退
    fun setTextRemindUnRent()

}
