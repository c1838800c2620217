/*
 * Declares the callbacks for a rent bill screen. Each RentResponse call is paired with incoming
 * and outgoing amounts, and incoming and outgoing PrListBean lists each arrive through their own
 * setter.
 */
package com.brarato.modules.billcenter.service.presenter.view

import com.brarato.service.entity.response.RentResponse

interface BillRentView {


    /**
     * 初始化数据
     */
    fun returnInitData(data: RentResponse)

    /**
     * 设置表单
     */
    fun createFormBillRent(data: RentResponse, amountIn: Double, amountOut: Double)

    /**
     * 刷新实收收款方式
     */
    fun refreshPayment(amountIn: Double, amountOut: Double)

    /**
     * 设置实收出帐的账单
     */
    fun setPreListOut(it: ArrayList<RentResponse.PrListBean>)

    /**
     * 设置实收的入账的账单
     */
    fun setPreListIn(it: ArrayList<RentResponse.PrListBean>)


}
