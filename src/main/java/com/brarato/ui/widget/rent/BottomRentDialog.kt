/*
 * Bottom sheet for ending the rent on one contract. On create it wires three buttons and requests
 * the contract's checkout detail, then fills the unpaid-count and amount views from the response
 * and keeps the response. The with-pay button either opens BillRentActivity or, when the
 * permission for this bill type is missing, shows a one-button notice. The without-pay button
 * hands the kept response to RentWithoutPayDialog, and cancel only closes the sheet. The request
 * is bound to the given lifecycle provider.
 */
package com.brarato.ui.widget.rent

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.freeler.iosdialog.IOSDialog
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.utils.NumberUtils
import com.brarato.base.utils.RxJavaUtils
import com.brarato.dialog.bottom_dialog.BottomDialog
import com.brarato.app.ext.onClick
import com.brarato.modules.billcenter.constant.RentFromWhereEnum
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.ui.activity.BillRentActivity
import com.brarato.service.entity.response.RentResponse
import com.brarato.service.permission.ContractPermission
import io.reactivex.functions.Consumer

class BottomRentDialog(
    val mContext: Context,
    private val mProvider: LifecycleProvider<*>,
    private val mContractId: Int,
    private val billType: Int
) : BottomDialog(
    mContext,
    LayoutInflater.from(mContext).inflate(R.layout.bottom_dialog_rent, null),
    true,
    true
), View.OnClickListener {

    /**
     * Lazy so the lookup waits until the content view exists; the first access happens in the
     * response callback.
     */
    private val mTvUnrentCount by lazy {
        findViewById<TextView>(R.id.tv_unrent_count)
    }
    private val mTvAmount by lazy {
        findViewById<TextView>(R.id.tv_amount)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.tv_rent_with_pay).onClick(this)
        findViewById<View>(R.id.tv_rent_without_pay).onClick(this)
        findViewById<View>(com.brarato.fangzhuzhu.R.id.tv_cancel).onClick(this)
        // The request starts after the buttons are wired, and mCheckoutDetail stays null until it
        // succeeds.
        getCheckoutDetail(mContractId)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_rent_with_pay -> {
                // Whether the user may check out with payment depends on the billType passed in.
                if (ContractPermission.hasUnrentPayPermission(billType)) {
                    BillRentActivity.actionStart(
                        context,
                        mContractId,
                        RentFromWhereEnum.RENT_CHECK,
                        billType
                    )
                } else {
                    // Without permission a notice with only a confirm button is shown; the bottom
                    // sheet is still dismissed below.
                    val dialog = IOSDialog.Builder(mContext)
                        .setDialogWidth(320)
                        .setContentView(R.layout.dialog_new_ios)
                        .setTitle("无权限操作")
                        .setSubTitle("该合同有未结算账单, 您无权限操作!")
                        .setPositiveText("确认")
                        .setOnPositiveClickListener { _, alertDialog ->
                            alertDialog.dismiss()
                        }.show()
                    // Hides the builder's negative button and centre divider so the notice shows a
                    // single action.
                    dialog.getView<TextView>(R.id.tv_negative)?.visibility = View.GONE
                    dialog.getView<View>(R.id.dividerCenter)?.visibility = View.GONE
                }
                dismiss()
            }
            R.id.tv_rent_without_pay -> {
                // Until the checkout detail has loaded, this branch does nothing and the sheet
                // stays open.
                mCheckoutDetail?.let {
                    mRentWithoutPayDialog = RentWithoutPayDialog(
                        mContext,
                        mProvider,
                        mContractId,
                        it
                    ).show()
                    dismiss()
                }

            }
            com.brarato.fangzhuzhu.R.id.tv_cancel -> {
                dismiss()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getCheckoutDetail(contractId: Int) {
        val httpMethod = BaseHttpMethod.getInstance()
        val billService = httpMethod.create(BillService::class.java)
        billService
            .getCheckoutDetail(contractId, "")
            .compose(RxJavaUtils.observableToMain())
            .compose(mProvider.bindToLifecycle())
            .subscribe(
                CommonSubscribe.newInstanceWithOutProgress(
                    Consumer { response ->
                        mCheckoutDetail = response
                        mTvUnrentCount.text = "${response.unPaidPaymentCount}"
                        // The amount is converted to Double, passed through NumberUtils.formatNum
                        // and prefixed with the ¥ sign.
                        mTvAmount.text = "¥${NumberUtils.formatNum(response.unPaidPayment.toDouble())}"
                    })
            )

    }

    /**
     * Set only by the checkout request's success callback; the without-pay branch reads it.
     */
    private var mCheckoutDetail: RentResponse? = null
    private var mRentWithoutPayDialog: RentWithoutPayDialog? = null

}
