/*
 * Declares the callbacks for a settlement screen. It gets a receivable form from
 * PaymentInfoResponse or a refund form from PaymentRefundResponse, and its title is set from an
 * integer flag.
 */
package com.brarato.modules.billcenter.service.presenter.view

import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse

interface BillSettlementView {

    //设置标题和标志性页面的数据
    fun showTitleName(hasPay: Int)

    //创建应收表单
    fun createFormReceivable(data: PaymentInfoResponse)

    //创建退款表单的
    fun createFormRefund(data: PaymentRefundResponse)

    //展示提交之后的dialog
    fun showSubmitSuccessDialog()

}
