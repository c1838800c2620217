/*
 * Shows one contract approval and lets a reviewer pass or reject it. On create it builds the form
 * over the recycler view, reads the extras, hides the buttons that do not apply and requests the
 * approval; ApprovalInfoForm lays the response into the form. Pass and reject each check a
 * permission at tap time. They then post the form's review text with the chosen status and close
 * the screen on success.
 */
package com.brarato.modules.approval.ui.activity

import android.view.View
import android.widget.Toast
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

/**
 * 合同审批详情，extras: approvalId, status (1 待审批 / 5 已通过 / 10 已驳回), reviewUserName
 */
class ApprovalInfoActivity : BaseActivity() {
    private lateinit var form: Form
    private var approvalId = 0
    private var status = 1
    private var reviewUserName: String? = null

    override fun viewDidCreated() {
        form = Form(context, recyclerView)
        approvalId = intent.getIntExtra("approvalId", 0)
        // A missing status defaults to 1, which keeps the pass and reject buttons visible.
        status = intent.getIntExtra("status", 1)
        reviewUserName = intent.getStringExtra("reviewUserName")
        initTitleBar()
        btn_cancel.visibility = View.GONE
        btn_send_again.visibility = View.GONE
        // Only a pending approval can still be passed or rejected.
        if (status != 1) {
            btn_turn_down.visibility = View.GONE
            btn_pass.visibility = View.GONE
        }
        getApprovalInfo()
        btn_turn_down.setOnClickListener {
            // Without the permission only a toast shows, and no request is sent.
            if (UserManager.getInstance().hasPermission("FMCONREVIEW_B")) {
                action(10)
            } else {
                Toast.makeText(this, "您暂无驳回权限，如有需要，请联系管理员", Toast.LENGTH_SHORT).show()
            }
        }
        btn_pass.setOnClickListener {
            if (UserManager.getInstance().hasPermission("FMCONREVIEW_A")) {
                action(5)
            } else {
                Toast.makeText(this, "您暂无通过权限，如有需要，请联系管理员", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initTitleBar() {
        titleBar.defaultGrayStyle(context, "", "审批详情", "", null)
        titleBar.setLeftImageResource(R.drawable.back_icon)
        titleBar.setLeftClickListener {
            finish()
        }
    }

    private fun getApprovalInfo() {
        BaseHttpMethod.getInstance()
                .create(ContractApprovalApi::class.java)
                .approvalInfo(approvalId)
                .excute(this, CommonSubscribe.newInstance(context, Consumer<ApprovalInfoResponse> {
                    // The form is filled only here, once the response arrives.
                    ApprovalInfoForm.create(form, it, reviewUserName)
                }))
    }

    /**
     * status is 5 for pass and 10 for reject.
     */
    private fun action(status: Int) {
        val map = HashMap<String, Any>()
        // The review text is optional: a null element or a null value leaves the key out of the
        // request.
        form.getElementByTag("reviewDesc")?.value?.let {
            map["reviewDesc"] = it
        }
        map["status"] = status
        // Sent as an array that holds only this screen's approval id.
        map["ids"] = arrayOf(approvalId)
        BaseHttpMethod.getInstance()
                .create(ContractApprovalApi::class.java)
                .approvalAction(map)
                .excute(this, CommonSubscribe.newInstance(context, Consumer<ResponseBody> {
                    // Here status is the parameter, which shadows the field, so the message
                    // follows the action just taken: 5 gives the pass text.
                    Toast.makeText(this, if (status == 5) "通过成功" else "驳回成功", Toast.LENGTH_SHORT).show()
                    finish()
                }))
    }

    override fun buildView(): Int = R.layout.activity_approval_info
}
