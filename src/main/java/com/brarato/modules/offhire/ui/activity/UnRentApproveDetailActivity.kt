/*
 * Shows one un-rent approval record and lets the user approve or reject it while it is pending. On
 * creation the activity sets up the title bar, requests the detail by the "unRentId" intent extra,
 * and wires the two bottom buttons. When the detail arrives it is stored in response, and fillForm
 * builds the screen from it. approve reads that same stored response for the contract id, so a
 * press before the detail loads sends no contractId. The "unRentStatus" extra, not the loaded
 * detail, decides whether the pending controls or the finished approval info are shown.
 */
package com.brarato.modules.offhire.ui.activity

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.modules.offhire.service.api.UnRentApi
import com.brarato.modules.offhire.service.entity.ApproveResponse
import com.brarato.modules.offhire.service.entity.UnRentDetailResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.widget.BottomButton
import com.brarato.ui.widget.CustomListIconItem
import com.brarato.ui.widget.CustomListItem
import com.brarato.ui.widget.CustomTitle
import com.brarato.utils.EmptyUtils
import com.brarato.utils.LogUtil

import io.reactivex.functions.Consumer

class UnRentApproveDetailActivity : BaseActivity(){

    override fun buildView(): Int {
        return R.layout.activity_unrent_approve_layout
    }

     /**
      * Null until the getUnRentDetail callback runs; read by both fillForm and approve.
      */
     var response: UnRentDetailResponse? = null
    lateinit var form: Form
    override fun viewDidCreated() {
        initTitleBar()
        getUnRentDetail()
        findViewById<BottomButton>(R.id.bottomBtn).mainButton?.setOnClickListener {
            // Status 2 approves and 4 rejects, the same codes fillForm shows as "passed" and
            // "rejected".
            approve(2, Consumer {
                Toast.makeText(this,"通过成功",Toast.LENGTH_SHORT).show()
            })
        }
        findViewById<BottomButton>(R.id.bottomBtn).lessButton?.setOnClickListener {
            approve(4, Consumer {
                Toast.makeText(this,"驳回成功",Toast.LENGTH_SHORT).show()
            })
        }

    }

    /**
     * Builds the request map from the loaded detail, the intent and the remark field, then hands
     * the caller's consumer to CommonSubscribe for the ApproveResponse.
     */
    fun approve(status : Int,consumer: Consumer<ApproveResponse>){
        val params = hashMapOf<String,Any>()
        // contractId is added only once the detail has loaded; before that the key is absent.
        response?.let { params.put("contractId",it.contractId) }
        // Falls back to 0 when the intent carries no "unRentId".
        params["unrentId"] = intent.getIntExtra("unRentId",0)
        params["unrentStatus"] = status
        findViewById<EditText>(R.id.ext_approve_remark).let {
            // The remark is sent only when non-empty, so a blank field leaves the key out rather
            // than sending an empty string.
            if(EmptyUtils.isNotEmpty(it.text.toString()))
                params.put("approvalRemark",it.text.toString())
        }

        BaseHttpMethod.getInstance().create(UnRentApi::class.java).unRentApprove(params)
            .excute(this,CommonSubscribe.newInstance(context,consumer))
    }

    private fun getUnRentDetail(){
        BaseHttpMethod.getInstance().create(UnRentApi::class.java).getUnRentApproveDetail(intent.getIntExtra("unRentId",0))
            .excute(this,CommonSubscribe.newInstance(context,Consumer<UnRentDetailResponse> {
                LogUtil.e("wsl",it.toString())
                // Assigned before fillForm because fillForm reads this field, not the callback
                // argument.
                response = it
                fillForm()

            }))

    }

    private fun initTitleBar(){
        findViewById<TitleBar>(R.id.titleBar).defaultWhiteStyle2(this,"","审批详情","",View.OnClickListener {
            finish()
        },null)
        findViewById<TitleBar>(R.id.titleBar).setLeftImageResource(R.drawable.icon_black_back)
    }
    private fun fillForm(){
        response?.let {
            // Defaults to 1, the pending status, when the extra is absent.
            val status = intent.getIntExtra("unRentStatus",1)
            findViewById<TextView>(R.id.txt_price).text = it.payment.toString()
            var statusText = ""
            // Yellow stays for status 1 and for any code not listed below; an unlisted code also
            // leaves the status text empty.
            var color = R.color.labelYellow
            when(status){
                1 -> {
                    statusText ="待审批"
                }
                2 -> {
                    statusText ="已通过"
                    color = R.color.primary
                }
                4 -> {
                    statusText = "已驳回"
                    color = R.color.accent
                }
            }
            findViewById<TextView>(R.id.txt_status).text = statusText
            findViewById<TextView>(R.id.txt_status).setTextColor(ContextCompat.getColor(context,color))

            // Pending shows the remark input and the approve/reject buttons. Any other status
            // shows approval time and approver instead, each "-" when null.
            if (status == 1){
                findViewById<LinearLayout>(R.id.ll_approve_remark).visibility = View.VISIBLE
                findViewById<BottomButton>(R.id.bottomBtn).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.ll_approve_info).visibility = View.VISIBLE
                findViewById<CustomListItem>(R.id.item_approve_date).getTipTxt().text = it.approvalTime ?: "-"
                findViewById<CustomListItem>(R.id.item_approve_person).getTipTxt().text = it.approvalEmployee ?: "-"

            }
            // For example, a first name of "Li" gives the title "退租结算·Li".
            findViewById<CustomListIconItem>(R.id.item_userName).txtTitle.text = "退租结算·" +it.firstName
            findViewById<CustomListIconItem>(R.id.item_userName).txtSubTitle.text =  it.address

            // Null records are dropped, and a null or empty list adds neither the header nor any
            // rows.
            it.unrentRecords?.filterNotNull()?.let { list ->
                if(list.isNotEmpty()){
                    findViewById<LinearLayout>(R.id.ll_bill_container).addView(CustomTitle.createCustomTitleWithLine(context,"账单明细"))
                    list.forEachIndexed { index, record ->

                        // every row except the last one draws a divider
                        val line = index != list.size - 1
                        // The amount gets "¥" when hasPay is 1 and "-¥" otherwise, so an amount of
                        // 300 with hasPay 0 shows "-¥300".
                        findViewById<LinearLayout>(R.id.ll_bill_container).addView(
                            CustomListIconItem.createCustomIconListItem(
                                context,
                                record.typeName , "${record.rentStart} 至 ${record.rentEnd}", "${if(record.hasPay == 1) "¥" else "-¥"}${record.amount}","",line))

                    }
                }

            }

            // Rows are appended to the containers, not replaced; fillForm runs once, after the
            // single detail request started in viewDidCreated.
            findViewById<LinearLayout>(R.id.ll_pay_container).addView(CustomTitle.createCustomTitleWithLine(context,"收款信息"))
            findViewById<LinearLayout>(R.id.ll_pay_container).addView(CustomListItem.createCustomListItem(context,"预约付款时间",it.orderPayDate))
            // Picks the first receive type from UserManager whose ID equals the detail's receType;
            // with no match the payment-method row is omitted.
            val receType = UserManager.receTypeList(false).asSequence().filter { rece -> rece.ID == it.receType }.elementAtOrNull(0)
            receType?.let {
                // Here it is the matched receive type, shadowing the detail object.
                findViewById<LinearLayout>(R.id.ll_pay_container).addView(CustomListItem.createCustomListItem(context,"支付方式",it.description))
            }

            findViewById<LinearLayout>(R.id.ll_pay_container).addView(CustomListItem.createCustomListItem(context,"收款人",it.payee ?: "-"))
            findViewById<LinearLayout>(R.id.ll_pay_container).addView(CustomListItem.createCustomListItem(context,"账号",it.accountNo ?: "-"))




            findViewById<LinearLayout>(R.id.ll_other_info_container).addView(CustomTitle.createCustomTitleWithLine(context,"其他信息"))
            findViewById<LinearLayout>(R.id.ll_other_info_container).addView(CustomListItem.createCustomListItem(context,"退租日期",it.rentEnd))
            // Maps rentConType codes 1, 5, 10 and 15 to expiry, breach, sublet and room change;
            // any other code shows an empty reason.
            val type =  when(it.rentConType){
                1 ->"到期"
                5 ->"违约"
                10 ->"转租"
                15 ->"换房"
                else -> ""
            }
            findViewById<LinearLayout>(R.id.ll_other_info_container).addView(CustomListItem.createCustomListItem(context,"退租原因",type))
            findViewById<LinearLayout>(R.id.ll_other_info_container).addView(CustomListItem.createCustomListItem(context,"经办人",it.unrentEmployee))
            findViewById<LinearLayout>(R.id.ll_other_info_container).addView(CustomListItem.createCustomListItem(context,"申请人",it.applyEmployee))

            // The title's tip shows "无" only when there is no remark; otherwise the tip is cleared
            // and the remark text below it is made visible.
            findViewById<CustomTitle>(R.id.item_bill_remark).tipTxt.text = if(it.paymentRemark == null)"无" else ""
            it.paymentRemark?.let {
                findViewById<TextView>(R.id.txt_bill_remark).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_bill_remark).text = it
            }



        }

    }
}
