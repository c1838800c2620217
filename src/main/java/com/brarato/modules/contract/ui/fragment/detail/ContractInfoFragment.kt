/*
 * Shows the details of one contract. When the view is created it reads "contractId" from the
 * arguments and requests the contract info and its signer info together. Once both have arrived it
 * stores them in the lateinit fields, sets the action buttons, builds the form and then loads the
 * contract images into that form. The fields and the form are shared by all later steps, so
 * nothing may read them before the combined response has come back.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.extDialog
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.ui.activity.BillRentActivity
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.ui.activity.LivingCostsActivity
import com.brarato.modules.contract.ui.activity.RenewalContractActivity
import com.brarato.modules.contract.ui.activity.ResetOwnerActivity
import com.brarato.modules.contract.ui.activity.ResetTenantActivity
import com.brarato.modules.contract.ui.activity.RoomItemsActivity
import com.brarato.modules.contract.ui.form.ContractInfoForm
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.Image
import com.brarato.service.model.BaseHttpMethod
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.utils.image.URLImage
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_contract_info.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class ContractInfoFragment : BaseFragment() {

    /**
     * Stays 0 when there are no arguments or the key is missing, because Bundle.getInt returns 0
     * for an absent key. A request is still sent with that id.
     */
    private var contractId: Int = 0
    /**
     * Assigned only in the success callback of getContractAndPersonInfo. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contractInfoResponse: ContractInfoResponse
    /**
     * Holds the contract and the signer together. The reset and renewal screens receive this whole
     * object as an extra.
     */
    private lateinit var contractInfoZipPersonResponse: ContractInfoZipPersonResponse

    /**
     * Created in viewDidCreated before any request starts, so it already exists when the callbacks
     * fill it.
     */
    private lateinit var form: Form

    companion object {
        /**
         * The bundle is used as is. Other code in this fragment expects it to carry an Int under
         * "contractId".
         */
        fun newInstance(bundle: Bundle?): ContractInfoFragment {
            return ContractInfoFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_contract_info, container, false)
    }

    override fun viewDidCreated() {
        // The form must be built before getContractAndPersonInfo, because its callback fills this
        // form.
        form = Form(context, recyclerView)
        contractId = arguments?.getInt("contractId") ?: 0
        getContractAndPersonInfo()
    }

    /**
     * 获取合同基本信息和签订人信息
     */
    private fun getContractAndPersonInfo() {
        val contractService = BaseHttpMethod.getInstance().create(ContractService::class.java)
        // zip emits once, and only after both requests have emitted. If either one fails, the
        // success consumer never runs, and the buttons and form stay as the layout left them.
        Observable.zip(
                contractService.contractInfo(contractId),
                contractService.contractPerson(contractId),
                BiFunction<ContractInfoResponse, ContractPersonResponse, ContractInfoZipPersonResponse> { t1, t2 ->
                    ContractInfoZipPersonResponse(t1, t2)
                }
        ).excute(this, CommonSubscribe.newInstanceWithOutProgress(context, Consumer<ContractInfoZipPersonResponse> {
            // The fields are set first because initView and createContractInfoForm read them.
            // getContractImages runs last because it looks up the "contractImages" element that
            // createContractInfoForm adds.
            contractInfoZipPersonResponse = it
            contractInfoResponse = contractInfoZipPersonResponse.contractInfoResponse
            initView()
            createContractInfoForm()
            getContractImages(contractId)
        }))
    }

    private fun initView() {
        /**
         * 根据接口返回状态字段，显示
         */
        //删除合同按钮
        btn_delete.visibility = if (contractInfoResponse.btnDel == 1) View.VISIBLE else View.GONE
        //重置合同按钮
        btn_reset.visibility = if (contractInfoResponse.btnReset == 1) View.VISIBLE else View.GONE
        //退租按钮
        btn_checkout.visibility = if (contractInfoResponse.btnCheckout == 1) View.VISIBLE else View.GONE
        //续租按钮
        btn_renewal.visibility = if (contractInfoResponse.btnRenew == 1) View.VISIBLE else View.GONE


        /**
         * 根据合同类型控制角色权限，对按钮的显示进行控制，如果角色不对，不显示按钮
         */
        val billType = contractInfoResponse.billType

        //控制"删除"合同按钮的显示
        if (!ContractPermission.hasDeleteContractPermission(billType)) {
            btn_delete.visibility = View.GONE
        }

        //控制"重置"合同按钮的显示
        if (!ContractPermission.hasResetContractPermission(billType)) {
            btn_reset.visibility = View.GONE
        }

        //控制"续租"按钮的显示
        if (!ContractPermission.hasRenewContractPermission(billType)) {
            btn_renewal.visibility = View.GONE
        }

        //控制"退租"按钮的显示
        if (!ContractPermission.hasCheckOutContactPermission(billType)) {
            btn_checkout.visibility = View.GONE
        }



        //删除按钮的点击事件
        btn_delete.setOnClickListener {
            // The delete request is sent only after the user confirms. On success the app returns
            // to MainActivity with clearTop, which removes the activities above it.
            context.extDialog("提示", "删除合同后，个人信息，合同信息以及收款记录都将被清除", "确认", "取消", Consumer<String> {
                    BaseHttpMethod.getInstance()
                            .create(ContractService::class.java)
                            .deleteContract(contractId)
                            .excute(this, CommonSubscribe.newInstance(context, Consumer<EmptyResponse> {
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                                context.startActivity(context.intentFor<MainActivity>().clearTop())
                            }))
                 }, null, true)
        }

        //重置按钮的点击事件
        btn_reset.setOnClickListener {
            context.extDialog("提示", "重置并保存合同后，原合同信息及收款记录将被清除", "确认", "取消",
                    Consumer<String> {
                        skipActivity(
                                when (contractInfoResponse.billType) {
                                    // billType 5 opens ResetOwnerActivity, and every other value
                                    // opens ResetTenantActivity. Both receive the full zipped
                                    // response.
                                    5 -> ResetOwnerActivity::class.java
                                    else -> ResetTenantActivity::class.java
                                },
                                bundleOf("contractInfoZipPersonResponse" to contractInfoZipPersonResponse)
                        )

                    }, null, true)
        }

        //退租按钮的点击事件
        btn_checkout.setOnClickListener {
            // Check-out passes only the id, so BillRentActivity has to load its own data.
            context.startActivity<BillRentActivity>(
                    "contractId" to contractId
            )
        }

        //续租按钮的点击事件
        btn_renewal.setOnClickListener {
            context.startActivity<RenewalContractActivity>(
                    "contractInfoZipPersonResponse" to contractInfoZipPersonResponse
            )
        }

    }


    /**
     * 生成 ContractInfoForm 表单数据
     */
    private fun createContractInfoForm(){
        val clickRoomItems = Consumer<Element<RoomItems>>{
            // Passes the clicked element's current RoomItems value, which may be null, as the
            // "roomItems" extra.
            startActivity(context.intentFor<RoomItemsActivity>().putExtras(bundleOf("roomItems" to  it.value)))
        }
        val clickLivingCosts = Consumer<Element<LivingCosts>>{
            // The list is copied to a Parcelable array so it fits in a Bundle. If the value or its
            // list is null, the extra is null.
            startActivity(context.intentFor<LivingCostsActivity>().putExtras(bundleOf("livingCosts" to it.value?.livingCosts?.toTypedArray<Parcelable>())))
        }
        ContractInfoForm.create(form, contractInfoResponse, clickRoomItems, clickLivingCosts)
    }

    /**
     * 获取合同图片信息
     */
    private fun getContractImages(contractId: Int){
        // These are the query fields for the image request: the contract id and bizStatus set to
        // 1.
        val param = HashMap<String, Any>()
        param["contractId"] = contractId
        param["bizStatus"] = 1
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .contractImages(param)
                .map { it.data }
                .excute(this, CommonSubscribe.newInstanceWithOutProgress(context, Consumer<List<Image>> {
                    // If the form has no element tagged "contractImages", or it is not an
                    // ImageSelectorElement, the cast gives null and the images are dropped.
                    var imageElement = form.getElementByTag("contractImages") as ImageSelectorElement?
                    imageElement?.apply {
                        Flowable.fromIterable(it)
                                .map { (_, mediaDetailId, _, _, thumbUrl, type) -> URLImage.image(mediaDetailId, type, thumbUrl) }
                                .toList()
                                .subscribe(Consumer<List<com.brarato.utils.image.Image>> {
                                    // Inside apply, value is the element's property. The whole
                                    // list replaces it at once, and the inner it here is the
                                    // converted list, not the response.
                                    value = it
                                })
                    }
                }))
    }
}
