/*
 * Shows one contract's approval details in a form and lets the user act on it. viewDidCreated
 * reads the "conType" extra, picks which buttons are visible, loads the details from
 * ContractApprovalApi into the Form, then wires each button. Reject and pass check a permission
 * and post a status through action. Cancel and send-again ask for confirmation in a dialog, check
 * a permission and call their own endpoint. Each successful action shows a toast and finishes the
 * activity.
 */
package com.brarato.modules.approval.ui.activity

import android.view.View
import android.widget.Toast
import com.freeler.iosdialog.IOSDialog
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.form.helper.Form
import com.brarato.modules.approval.service.api.ContractApprovalApi
import com.brarato.modules.approval.service.entity.response.ApprovalInfoResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.create.ApprovalInfoForm
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_approval_info.*
import okhttp3.ResponseBody

class WaitApprovalInfoActivity: BaseActivity(){
    /**
     * Created first in viewDidCreated, before any load or click can reach it; getInfoSucceed fills
     * it and action reads the review text back from it.
     */
    private lateinit var form: Form
    private var approvalInfo:ApprovalInfoResponse? = null
    /**
     * Defaults to 5 when the extra is absent. The value 4 switches the button set, and 5 selects
     * the approvalInfo endpoint, while any other value loads through procontractDetail.
     */
    private var conType: Int = 5
    override fun viewDidCreated() {
        form = Form(context, recyclerView)
        initTitleBar()
        // Must be read before getApprovalInfo runs below, because that method chooses its endpoint
        // from conType.
        conType = intent?.getIntExtra("conType",5) as Int
        if(conType==4){ //已取消合同审批的入口进来的隐藏驳回、通过按钮，显示取消、再次发送按钮
            btn_turn_down.visibility = View.GONE
            btn_pass.visibility = View.GONE
            btn_cancel.visibility = View.VISIBLE
            btn_send_again.visibility =View.VISIBLE
        }
        // The request is asynchronous, so the buttons are wired and clickable before the details
        // arrive; the response lands in getInfoSucceed.
        getApprovalInfo()
        btn_turn_down.setOnClickListener{
            if(UserManager.getInstance().hasPermission("FMCONREVIEW_B")){
                // 10 is the reject status; action shows the reject toast for any status other than
                // 5.
                action(10)
            }
            else{
                Toast.makeText(this, "您暂无驳回权限，如有需要，请联系管理员", Toast.LENGTH_SHORT).show()
            }

        }
        btn_pass.setOnClickListener {
            if(UserManager.getInstance().hasPermission("FMCONREVIEW_A")){
                action(5)
            }
            else{
                Toast.makeText(this, "您暂无通过权限，如有需要，请联系管理员", Toast.LENGTH_SHORT).show()
            }

        }
        //取消
        btn_cancel.setOnClickListener {
            // The permission is checked only after the user confirms, so a user without it sees
            // the dialog first and then the refusal toast.
            IOSDialog.Builder(this)
                    .setTitle("确认操作")
                    .setSubTitle("是否确认取消邀请？")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setTitleColor(R.color.black)
                    .setSubTitleColor(R.color.darkGrayColor)
                    .setPositiveColor(R.color.themeColor)
                    .setOnNegativeClickListener { _, dialog ->
                        dialog.dismiss()
                    }
                    .setOnPositiveClickListener { _, dialog ->
                        dialog.dismiss()
                        val hasCancelPermission= UserManager.getInstance().hasPermission("FMCONRFIRM_D")
                        if (hasCancelPermission) {
                            val contractId = intent.extras?.getInt("contractId") ?: 0
                            BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java)
                                    .cancelOnlineSign(contractId)
                                    .excute(this, CommonSubscribe.newInstance<ResponseBody>(this.context) {
                                        Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show()
                                        finish()
                                    })
                        } else {
                            Toast.makeText(this, "您暂无取消权限，如有需要，请联系管理员", Toast.LENGTH_SHORT).show()
                        }
                    }
                    .show()
        }
        //再次发送
        btn_send_again.setOnClickListener {
            IOSDialog.Builder(this)
                    .setTitle("确认操作")
                    .setSubTitle("是否再次发送邀请短信？")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setTitleColor(R.color.black)
                    .setSubTitleColor(R.color.darkGrayColor)
                    .setPositiveColor(R.color.themeColor)
                    .setOnNegativeClickListener { _, dialog ->
                        dialog.dismiss()
                    }
                    .setOnPositiveClickListener { _, dialog ->
                        dialog.dismiss()
                        // Send-again is gated by the same permission code as the cancel button.
                        val hasCancelPermission= UserManager.getInstance().hasPermission("FMCONRFIRM_D")
                        if (hasCancelPermission) {
                            // Read at click time; falls back to 0 when the intent has no extras.
                            val contractId = intent.extras?.getInt("contractId") ?: 0
                            BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java)
                                    .sendAgain(contractId)
                                    .excute(this, CommonSubscribe.newInstance<ResponseBody>(this.context) {
                                        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()
                                        finish()
                                    })
                        } else {
                            Toast.makeText(this, "您暂无操作权限，如有需要，请联系管理员", Toast.LENGTH_SHORT).show()
                        }
                    }
                    .show()

        }

    }

    private fun initTitleBar() {
        titleBar.defaultGrayStyle(context,"","合同详情","",null)
        titleBar.setLeftImageResource(R.drawable.back_icon)
        titleBar.setLeftClickListener {
            finish()
        }
    }

    private fun getApprovalInfo(){
        val contractId = intent.extras?.getInt("contractId")?:0
        val api =
                if(conType ==5){
                    BaseHttpMethod
                            .getInstance()
                            .create(ContractApprovalApi::class.java)
                            .approvalInfo(contractId)
                }
                else{
                    BaseHttpMethod
                            .getInstance()
                            .create(ContractApprovalApi::class.java)
                            .procontractDetail(contractId)
                }
        // The Consumer runs only on a successful response; what happens on error is left to
        // CommonSubscribe.
        api.excute(this, CommonSubscribe.newInstance(context, Consumer<ApprovalInfoResponse> {
            getInfoSucceed(it)
        }))
    }


    private fun getInfoSucceed(r: ApprovalInfoResponse) {
        approvalInfo = r
        // Each response rebuilds the form, and approvalInfo keeps the latest one.
        ApprovalInfoForm.create(form,r,"")
    }

    private fun action(status:Int) {
        val map = HashMap<String,Any>()
        // Null when no element is tagged "reviewDesc" or its value is null; in that case the key
        // is left out of the request body.
        val desc = form.getElementByTag("reviewDesc")?.value
        val contractId = intent.extras?.getInt("contractId")?:0
        desc?.let {
            map["reviewDesc"] = it
        }
        map["status"] = status

        // Chooses between the endpoint that takes ids in the body and the one that takes the
        // contract id as a separate argument.
        val isB = intent?.getBooleanExtra("isB",false)?:false

        if(isB){
            // For example, contractId 42 with a pass gives a body of ids [42] and status 5. On the
            // other path the body has no ids key, and the id goes to onlineApply separately.
            map["ids"] = arrayOf(contractId)
        }
        val api =
                if(isB){
                    BaseHttpMethod
                            .getInstance()
                            .create(ContractApprovalApi::class.java)
                            .approvalAction(map)
                }
                else{
                    BaseHttpMethod
                            .getInstance()
                            .create(ContractApprovalApi::class.java)
                            .onlineApply(contractId,map)
                }
        api.excute(this, CommonSubscribe.newInstance(context, Consumer<ResponseBody> {
            // Status 5 shows the pass message; any other status shows the reject message.
            Toast.makeText(this,if(status==5){"通过成功"}else{"驳回成功"},Toast.LENGTH_SHORT).show()
            finish()
        }))
    }



    /**
     * Layout whose views the synthetic import refers to, such as recyclerView, titleBar and the
     * four buttons.
     */
    override fun buildView(): Int = R.layout.activity_approval_info

}
