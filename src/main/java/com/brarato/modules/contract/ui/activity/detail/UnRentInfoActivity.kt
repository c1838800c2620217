/*
 * Shows one pending contract, looked up by the "contractId" intent extra, and lets the user
 * approve or reject it, cancel or resend the invitation, or change it, depending on conType and
 * the user's permissions. viewDidCreated reads conType, builds the Form and calls initView to set
 * up the two bottom bars. onStart fetches the contract every time the screen becomes visible.
 * getInfoSucceed stores the response, and fillInfo rebuilds the form from it. Each action sends a
 * ContractApprovalApi request and finishes the activity on success, and onDestroy releases the
 * form and both dialogs.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.view.View
import android.widget.Toast

import android.support.v4.content.ContextCompat

import com.freeler.iosdialog.IOSDialog
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.EmptyUtils
import com.brarato.utils.NumberUtils
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.service.manager.UserManager
import com.brarato.ext.execute
import com.brarato.ext.extIOSDialog
import com.brarato.ext.makeCallWithPermission
import com.brarato.ext.nullOrEmpty
import com.brarato.app.ext.setVisible
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextElement
import com.brarato.modules.approval.service.api.ContractApprovalApi
import com.brarato.modules.approval.service.entity.response.ApprovalInfoResponse
import com.brarato.modules.contract.new_contract.element.IdNumElement
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.contract.ui.activity.QrCodeActivity
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.TxtElement

import kotlin.TypeCastException

import kotlinx.android.synthetic.main.activity_wait_approval_info.*

import okhttp3.ResponseBody

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class UnRentInfoActivity : BaseActivity() {

	private var form: Form? = null
	private var approvalInfo: ApprovalInfoResponse? = null

	private var cancelDialog: IOSDialog? = null
	private var postAgainDialog: IOSDialog? = null
	/**
	 * A value of 5 selects the apartment-review path, which uses the approvalInfo endpoint and
	 * bottom_apartment; any other value selects the tenant path. This default lasts only until
	 * viewDidCreated overwrites it.
	 */
	private var conType: Int = 5

	override fun buildView(): Int = R.layout.activity_wait_approval_info

	override fun viewDidCreated() {
		// When the extra is absent, getIntExtra returns 4, so the tenant path is used; the throw
		// happens only when intent itself is null.
		conType = intent?.getIntExtra("conType", 4)
				?: throw TypeCastException("null cannot be cast to non-null type kotlin.Int")

		this.form = Form(context,recyclerView)

		initView()
	}

	override fun onStart() {
		super.onStart()
		getApprovalInfo()
	}

	private fun initView() {
		titleBar.defaultWhiteStyle2(this, "", "合同详情", "", View.OnClickListener { finish() }, null)
		titleBar.setLeftImageResource(R.drawable.icon_black_back)
		// The apartment bar is shown when the user holds at least one review permission: approve
		// (main, status 5) needs A and reject (less, status 10) needs B.
		if (conType == 5) {
			val hasA = UserManager.getInstance().hasPermission("FMCONREVIEW_A")
			val hasB = UserManager.getInstance().hasPermission("FMCONREVIEW_B")
			bottom_apartment.visibility = if (hasB || hasA) View.VISIBLE else View.GONE
			bottom_apartment.setMainVisible(hasA)
			bottom_apartment.setLessVisible(hasB)
		} else {
			val hasD = UserManager.getInstance().hasPermission("FMCONRFIRM_D")
			bottom_tenant.visibility = if (hasD) View.VISIBLE else View.GONE
			bottom_tenant.setMainVisible(hasD)
			bottom_tenant.setLessVisible(hasD)
			// The modify button needs both permissions, and fillInfo can still hide it later for
			// channelType 15.
			bottom_tenant.setLesserVisible(UserManager.getInstance().hasPermission("FMCONINFO_AO")
					&& UserManager.getInstance().hasPermission("FMCONRFIRM_M"))
		}
		// Both bars get their listeners whatever conType is; only visibility decides which bar the
		// user can reach.
		bottom_apartment.setOnLessClick { action(10) }
		bottom_apartment.setOnMainClick { action(5) }
		bottom_tenant.setOnLessClick { cancel() }
		bottom_tenant.setOnMainClick { postAgain() }
		// approvalInfo stays null until the first fetch succeeds, so before then the QR screen
		// receives a null contractId.
		bottom_tenant.setOnSubClick { startActivity<QrCodeActivity>("contractId" to approvalInfo?.contractId) }
		bottom_tenant.setOnLesserClick { modify() }
	}


	/**
	 * After the user confirms, opens ContractAction.modify with the loaded contract id, or 0 when
	 * nothing is loaded yet.
	 */
	private fun modify() {
		TipDialog(this).showTip(
				title = "提示",
				msg = "如要修改，请与租客沟通达成一致，避免被租客投诉。",
				positiveAction = {
					ContractAction.modify(this, approvalInfo?.contractId ?: 0,false)
				}
		)
	}

	private fun cancel() {
		//取消 确认操作 dialog
		cancelDialog = context.extIOSDialog("确认操作", "是否确认取消邀请？", "确定", "取消", positiveCallback = {
			it.dismiss()
			BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java)
					.cancelOnlineSign(intent.extras?.getInt("contractId") ?: 0)
					.execute(this, CommonSubscribe.newInstance<ResponseBody> {
						Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show()
						finish()
					})
		})

	}

	/**
	 * Same shape as cancel, but calls sendAgain; the dialog is likewise kept for onDestroy.
	 */
	private fun postAgain() {
		//再次发送

		postAgainDialog = context.extIOSDialog("确认操作", "是否再次发送邀请短信？", "确定", "取消", positiveCallback = {
			it.dismiss()
			BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java)
					.sendAgain(intent.extras?.getInt("contractId") ?: 0)
					.execute(this, CommonSubscribe.newInstance<ResponseBody> {
						Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()
						finish()
					})
		})

	}

	/**
	 * Runs from onStart, so returning from the "more" or modify screens reloads the data. Both
	 * endpoints deliver an ApprovalInfoResponse to getInfoSucceed.
	 */
	private fun getApprovalInfo() {
		val id = intent.extras?.getInt("contractId") ?: 0
		if (conType == 5) {
			BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java).approvalInfo(id)
					.execute<ApprovalInfoResponse>(this, CommonSubscribe.newInstance(::getInfoSucceed))
		} else {
			BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java).procontractDetail(id)
					.execute<ApprovalInfoResponse>(this, CommonSubscribe.newInstance(::getInfoSucceed))
		}

	}

	private fun getInfoSucceed(r: ApprovalInfoResponse) {
		// Stored before the form is filled, so the modify and QR handlers can read contractId
		// afterwards.
		approvalInfo = r
		fillInfo(r)
	}

	private fun fillInfo(it: ApprovalInfoResponse) {
		// This can only hide the modify button, never show it, whatever permissions initView
		// found.
		if (it.channelType == 15) {
			bottom_tenant.setLesserVisible(false)
		}

		ll_summary_container.background = ContextCompat.getDrawable(context, R.drawable.ic_contract_top_05)
		// Only conType 4 reads as pending tenant confirmation; 5 and any other value show pending
		// apartment confirmation.
		txt_status.text = if (conType == 4) "待租客确认" else "待公寓确认"
		// The text is always set but is hidden unless restHour is positive; for example 12 gives
		// "12小时后失效".
		txt_rest_hour.setVisible(it.restHour > 0)
		txt_rest_hour.text = String.format("%s小时后失效", it.restHour)
		txt_address.text = it.addressFull
		txt_name_phone.text = String.format(
				getString(R.string.format_bar_string),
				it.firstName,
				if (it.mobilePhone.nullOrEmpty()) "<未填写电话号码>" else it.mobilePhone
		)
		txt_tag.visibility = View.VISIBLE
		txt_tag.background = ContextCompat.getDrawable(context, R.drawable.tag_blue_border)
		txt_tag.setTextColor(ContextCompat.getColor(context, R.color.labelBlue))

		//点击拨打电话
		img_call_phone.setOnClickListener { _ -> makeCallWithPermission(it.mobilePhone) }


		// A new list is built on every fetch and swapped in with replaceElements, so repeated
		// onStart loads replace the rows rather than append to them.
		val list = mutableListOf<Element<*>>()

		list.add(TxtElement.lightTitle("承租人"))
		list.add(TextElement.createInstance(null).setTitle("姓名").setValue(it.firstName).disable(true))

		list.add(IdNumElement()
				.showAlert(it.certificateCode == 4).setValue(it.idNum ?: "-")
				.setTitle("证件号").disable(true).setDecoration(false)
		)

		list.add(TxtElement.lightTitle("合同信息"))
		list.add(
				TextElement.createInstance(null).setTitle("合同周期").setValue("${it.rentStart} 至 ${it.rentEnd}").disable(true)
		)

		// Takes the first payment cycle whose ID matches paymentCycle, or null when none matches.
		val pay: IdentifiableModel? = UserManager.cycleList(false).asSequence().filter { model -> model.ID == it.paymentCycle }.elementAtOrNull(0)
		// 0 gives "无押金", 99 gives "押自定义" and other values are inlined, so 2 gives "押2". With a
		// matching cycle the row reads "<cycle description>/押2", otherwise only the deposit text.
		val depositStr = when (it.depositType) {
			0 -> "无押金"
			99 -> "押自定义"
			else -> "押${it.depositType}"
		}

		val payDeposit = if (pay != null) "${pay.description}/${depositStr}" else depositStr
		list.add(TextElement.createInstance(null).setTitle("付款方式").setValue(payDeposit).disable(true))

		list.add(
				TextElement.createInstance(null).setTitle("月租金(元)").setValue(NumberUtils.formatNum(it.price.toFloat())).disable(true)
		)

		list.add(TextElement.createInstance(null).setTitle("支付时间").setValue(it.advanceStr?:"-").disable(true).setDecoration(false))

		list.add(TxtElement.lightTitle("其他费用"))

		// Deposit and fee data arrive as strings and are skipped when null, empty or exactly "[]".
		// The helpers append their rows straight into list, and only the fee block gets a leading
		// gap.
		val depositCon = it.depositCon ?: ""
		if (depositCon.isNotEmpty() && depositCon != "[]") {
			DepositFeeConOperate.createDepositElement(depositCon,list,false,true)
		}

		val feeCon = it.feeCon?:""
		if (feeCon.isNotEmpty() && feeCon != "[]") {
			list.add(DividerElement.gap())
			DepositFeeConOperate.createFeeConElement(feeCon, list, false)
		}

		list.add(DividerElement.gap())


		list.add(TextElement.createInstance(null).setTitle("签约人").setValue(it.sginUserName?:"-").disable(true))
		list.add(TextElement.createInstance(null).setTitle("签约时间").setValue(it.actSginTime?:"-").disable(true).setDecoration(false))


		list.add(DividerElement.gap())
		list.add(
				ActionElement("更多").action {
					// The "more" screen receives the intent's contractId and the current conType.
					val id = intent.extras?.getInt("contractId") ?: 0
					context.startActivity(context.intentFor<UnRentMoreInfoActivity>("contractId" to id, "conType" to conType))
				}
						.setHint("证件照片/合同扫描件/合同备注")
						.setTitle("更多")
						.setDecoration(false)
		)

		list.add(DividerElement.gap())

		list.add(
				TextElement.createInstance(null).setTitle("审批备注").setValue(if (EmptyUtils.isEmpty(it.reviewDesc)) "无" else "")
						.disable(true)
						.setDecoration(false)
		)

		if (EmptyUtils.isNotEmpty(it.reviewDesc)) {
			list.add(
					TextAreaElement.createInstance(null)
							.setValue(it.reviewDesc ?: "")
							.disable(true)

			)
		}

		list.add(DividerElement.space(height = 80f, color = R.color.background))

		form?.replaceElements(list)
	}

	/**
	 * status 5 means approve and any other value reads as a reject in the toast. The isB intent
	 * extra decides between approvalAction, sent with the status and a one-element ids array, and
	 * onlineApply, sent with the id and a map holding only the status.
	 */
	private fun action(status: Int) {
		val map = hashMapOf<String, Any>()
		val id = intent.extras?.getInt("contractId") ?: 0
		map["status"] = status

		val isB = intent?.getBooleanExtra("isB", false) ?: false
		if (isB) map["ids"] = arrayOf(id)


		if (isB) {
			BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java).approvalAction(map)
					.execute<ResponseBody>(this, CommonSubscribe.newInstance {
						Toast.makeText(this, if (status == 5) "通过成功" else "驳回成功", Toast.LENGTH_SHORT)
								.show()
						finish()
					})
		} else {
			BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java).onlineApply(id,map)
					.execute<ResponseBody>(this, CommonSubscribe.newInstance {
						Toast.makeText(this, if (status == 5) "通过成功" else "驳回成功", Toast.LENGTH_SHORT)
								.show()
						finish()
					})
		}
	}


	override fun onDestroy() {
		super.onDestroy()
		// Dismissing the dialogs here keeps them from outliving the destroyed activity's window.
		form?.onDestroy()
		cancelDialog?.dismiss()
		postAgainDialog?.dismiss()
	}
}
