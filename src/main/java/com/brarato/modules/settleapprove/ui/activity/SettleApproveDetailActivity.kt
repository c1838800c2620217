/*
 * Shows one settlement approval request and lets the user approve or reject it. viewDidCreated
 * wires the two bottom buttons and then fetches the detail for the "unRentId" intent extra. The
 * fetch callback stores the result in response and calls fillForm, which appends sections of views
 * to ll_content. approve checks a permission, asks for confirmation, and then reqApprove posts the
 * decision with the stored contractId; the screen closes on success. The status label, and whether
 * the approve controls appear, come from the "unRentStatus" extra rather than from the fetched
 * response.
 */
package com.brarato.modules.settleapprove.ui.activity

import android.view.View
import android.widget.Toast
import android.support.v4.content.ContextCompat
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.EmptyUtils
import com.brarato.service.manager.UserManager
import com.brarato.ext.addBorderView10
import com.brarato.ext.execute
import com.brarato.ext.extIOSDialog
import com.brarato.form.helper.Form
import com.brarato.modules.settleapprove.service.api.SettleApproveApi
import com.brarato.modules.settleapprove.service.entity.ApproveResponse
import com.brarato.modules.settleapprove.service.entity.SettleApproveDetailResponse
import com.brarato.service.entity.litepal.BankData
import com.brarato.ui.widget.CustomListIconItem
import com.brarato.ui.widget.CustomListItem
import com.brarato.ui.widget.CustomRemark
import com.brarato.ui.widget.CustomTitle
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_unrent_approve_layout.*
import org.litepal.LitePal

class SettleApproveDetailActivity : BaseActivity() {
    /**
     * Null until getUnRentDetail succeeds. reqApprove reads contractId from it, so a decision sent
     * before the detail arrives carries no contractId.
     */
    var response: SettleApproveDetailResponse? = null
    lateinit var form: Form

    @Override
    override fun buildView(): Int {
        return R.layout.activity_unrent_approve_layout
    }

    @Override
    override fun viewDidCreated() {
        setToolbar("审批详情")
        // Status 2 means approve and 4 means reject. These same codes are sent as unrentStatus and
        // are matched in fillForm.
        bottomBtn.mainButton?.setOnClickListener {
            approve(2)
        }
        bottomBtn.lessButton?.setOnClickListener {
            approve(4)
        }
        getUnRentDetail()
    }

    private fun approve(status: Int) {
        // The permission code depends on the status: 2 needs FMUNRENTREVIEW_A, and any other value
        // needs FMUNRENTREVIEW_B. Without the permission only a toast appears and no request is
        // sent.
        if (UserManager.getInstance().hasPermission(if (status == 2) "FMUNRENTREVIEW_A" else "FMUNRENTREVIEW_B")) {
            context.extIOSDialog("确认操作", if (status == 2) "是否确认通过？" else "是否确认驳回？", "确定", "取消",
                    {
                        it.dismiss()
                        reqApprove(status)
                    }
            )
        } else {
            Toast.makeText(context, if (status == 2) "您暂无通过权限，如有需要，请联系管理员" else "您暂无驳回权限，如有需要，请联系管理员", Toast.LENGTH_SHORT).show()
        }
    }

    private fun reqApprove(status: Int) {
        val map = HashMap<String, Any>()
        // When response is still null, the contractId key is left out of the map entirely.
        response?.run {
            map["contractId"] = contractId
        }
        // Falls back to 0 if the extra is missing, the same default that getUnRentDetail uses.
        map["unrentId"] = intent.getIntExtra("unRentId", 0)
        map["unrentStatus"] = status
        // The key is added only for a non-empty remark, so an empty field sends no approvalRemark.
        if (EmptyUtils.isNotEmpty(ext_approve_remark.text.toString())) {
            map["approvalRemark"] = ext_approve_remark.text.toString()
        }
        BaseHttpMethod.getInstance().create(SettleApproveApi::class.java).unRentApprove(map)
                .execute(this, CommonSubscribe.newInstance(Consumer<ApproveResponse> {
                    Toast.makeText(context, if (status == 2) "通过成功" else "驳回成功", Toast.LENGTH_SHORT).show()
                    finish()
                }))
    }

    private fun getUnRentDetail() {
        // Runs once from viewDidCreated. Nothing is shown in ll_content until this returns.
        BaseHttpMethod.getInstance().create(SettleApproveApi::class.java)
                .getUnRentApproveDetail(intent.getIntExtra("unRentId", 0))
                .execute(this, CommonSubscribe.newInstance(Consumer<SettleApproveDetailResponse> {
                    // Stored before fillForm because fillForm reads the detail only through
                    // response.
                    response = it
                    fillForm()
                }))
    }


    private fun fillForm() {
        response?.run {
            // A missing extra counts as pending (1). For example, 4 gives "已驳回" in the primary
            // color. An unmatched value such as 3 leaves the text empty and keeps labelYellow.
            val status = intent.getIntExtra("unRentStatus", 1)
            var statusString = ""
            var color = R.color.labelYellow
            when (status) {
                2 -> {
                    statusString = "已通过"
                    color = R.color.accent
                }
                4 -> {
                    statusString = "已驳回"
                    color = R.color.primary
                }
                1 -> {
                    statusString = "待审批"
                }
            }
            txt_price.text = "${this.payment}"
            txt_status.text = statusString
            txt_status.setTextColor(ContextCompat.getColor(context, color))

            // The remark input and the buttons are made visible only for a pending request.
            // Otherwise they keep their layout visibility.
            if (status == 1) {
                ll_approve_remark.visibility = View.VISIBLE
                bottomBtn.visibility = View.VISIBLE
            }

            item_userName.txtTitle.text = "退租结算·%s".format(this.firstName)
            item_userName.txtSubTitle.text = this.address

            // Views below are built with the activity context, not the container's
            val context = this@SettleApproveDetailActivity.context
            // Each section follows the same pattern: a border view, a title with a line, then
            // rows, each using 20-unit margins.
            with(ll_content) {
                addBorderView10(context)
                // The title's third argument is "无" when the record list is null or empty, and an
                // empty string otherwise.
                addView(CustomTitle.createCustomTitle(context, "账单明细", if (this@run.unrentRecords.isNullOrEmpty()) "无" else "").withLine(), CustomTitle.withLinearMargin20(context))

                this@run.unrentRecords?.let {
                    if (it.isNotEmpty()) {
                        it.forEachIndexed { index, data ->
                            val isLine = index != it.size - 1
                            // A hasPay value of 1 gives a "¥" prefix, and anything else gives
                            // "-¥". For example, amount 300 with hasPay 0 shows "-¥300".
                            val section = CustomListIconItem.createCustomIconListItem(
                                    context, data.typeName, "${data.rentStart} 至 ${data.rentEnd}",
                                    "${if (data.hasPay == 1) "¥" else "-¥"}${data.amount}", "", isLine)
                            addView(section, CustomListIconItem.withLinearMargin20(context))
                        }
                    }
                }

                addBorderView10(context)
                addView(CustomTitle.createCustomTitle(context, "收款信息", null).withLine(), CustomTitle.withLinearMargin20(context))
                addView(CustomListItem.createCustomListItem(context, "预约付款时间", this@run.orderPayDate), CustomListItem.withLinearMargin20(context))
                // The payment method row is added only when some entry's id equals receType, and
                // only the first match is used. With no match the row is omitted.
                UserManager.receTypeList(false).filter {
                    it.id == this@run.receType
                }.let { if (!it.isNullOrEmpty()) it[0] else null }?.let {
                    addView(CustomListItem.createCustomListItem(context, "支付方式", it.description), CustomListItem.withLinearMargin20(context))
                }
                addView(CustomListItem.createCustomListItem(context, "收款人", this@run.payee
                        ?: "-"), CustomListItem.withLinearMargin20(context))

                // The account text is "-" when accountNo is empty. Otherwise it is accountNo,
                // followed by "-name" when a local BankData row matches bankId. For example,
                // accountNo 6222 with a matched bank gives "6222-name", and with no match it gives
                // "6222".
                var account = "-"
                if (EmptyUtils.isNotEmpty(this@run.accountNo)) {
                    var name = ""
                    if (EmptyUtils.isNotEmpty(this@run.bankId)) {
                        // Synchronous query on the local LitePal table. Only the first row's name
                        // is used.
                        val faccount = LitePal.where("bankId = ?", "${this@run.bankId}")
                                .find(BankData::class.java)
                        if (faccount.isNotEmpty()) {
                            name = faccount[0].name
                        }
                    }
                    account = "${this@run.accountNo
                            ?: "-"}${if (EmptyUtils.isEmpty(name)) "" else "-$name"}"
                }
                addView(CustomListItem.createCustomListItem(context, "账号", account), CustomListItem.withLinearMargin20(context))


                addBorderView10(context)
                addView(CustomTitle.createCustomTitle(context, "其他信息", null).withLine(), CustomTitle.withLinearMargin20(context))
                addView(CustomListItem.createCustomListItem(context, "退租日期", this@run.rentEnd), CustomListItem.withLinearMargin20(context))
                // Maps rentConType codes to the reason text. Any value other than 1, 5, 10, 15, 17
                // or 20 shows "未知".
                addView(CustomListItem.createCustomListItem(context, "退租原因", when (this@run.rentConType) {
                    1 -> {
                        "到期"
                    }
                    5 -> {
                        "违约"
                    }
                    10 -> {
                        "转租"
                    }
                    15 -> {
                        "换房清算"
                    }
                    17 -> {
                        "换房"
                    }
                    20 -> {
                        "协议退租"
                    }
                    else -> {
                        "未知"
                    }
                }), CustomListItem.withLinearMargin20(context))
                addView(CustomListItem.createCustomListItem(context, "经办人", this@run.applyEmployee), CustomListItem.withLinearMargin20(context))
                addView(CustomListItem.createCustomListItem(context, "申请人", this@run.unrentEmployee), CustomListItem.withLinearMargin20(context))


                addBorderView10(context)
                // The title shows "无" when paymentRemark is empty, and the remark block below is
                // added only when it is not.
                addView(CustomTitle.createCustomTitle(context, "账单备注", if (EmptyUtils.isEmpty(this@run.paymentRemark)) "无" else null).withLine(), CustomTitle.withLinearMargin20(context))
                if (EmptyUtils.isNotEmpty(this@run.paymentRemark))
                    addView(CustomRemark.customRemark(context, this@run.paymentRemark ?: ""), CustomRemark.withMargin(context, 20, 10, 20, 16))

                // Approval details appear only for requests that are no longer pending. The date
                // and approver fall back to "-", and the remark is added only when it is
                // non-empty.
                if (status != 1) {
                    addBorderView10(context)
                    addView(CustomTitle.createCustomTitle(context, "审批信息", null).withLine(), CustomTitle.withLinearMargin20(context))
                    addView(CustomListItem.createCustomListItem(context, "审批日期", this@run.approvalTime
                            ?: "-"), CustomListItem.withLinearMargin20(context))
                    addView(CustomListItem.createCustomListItem(context, "审批人", this@run.approvalEmployee
                            ?: "-"), CustomListItem.withLinearMargin20(context))
                    if (EmptyUtils.isNotEmpty(this@run.approvalRemark))
                        addView(CustomRemark.customRemark(context, this@run.approvalRemark ?: ""), CustomRemark.withMargin(context, 20, 10, 20, 16))
                }
            }
        }
    }
}
