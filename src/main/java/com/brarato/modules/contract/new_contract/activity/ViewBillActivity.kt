/*
 * Previews the bills for a contract passed in through the intent, lets the user edit payment
 * fields, then submits the contract. viewDidCreated reads the ContractParam and builds a
 * ViewBillForm. It then asks ContractApi for a payment preview. getPaymentListSucceed fills the
 * bill element, the first bill amount and the total. The form's refresh callback goes to
 * onRefresh, which changes the bill list and requests the preview again. The create button runs
 * dealData, which copies form values into the same contract object, uploads any proof images, and
 * posts the contract.
 */
package com.brarato.modules.contract.new_contract.activity

import com.brarato.modules.contract.new_contract.ext.getValues
import com.brarato.modules.contract.new_contract.ext.getElement
import android.widget.Button
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.NumberUtils
import com.brarato.utils.SharedPreferencesUtils
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.contract.new_contract.adapter.ViewBillElementAdapter
import com.brarato.modules.contract.new_contract.bean.ContractInfo
import com.brarato.modules.contract.new_contract.bean.ContractParam
import com.brarato.modules.contract.new_contract.bean.PreviewPaymentResponse
import com.brarato.modules.contract.new_contract.bean.ScattCon
import com.brarato.modules.contract.new_contract.form.ViewBillForm
import com.brarato.modules.contract.new_contract.model.TenantContractModel
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.utils.image.Uploader
import com.brarato.ui.form.ImageSelectorElement

/**
 * @description 账单预览
 */
class ViewBillActivity: BaseActivity() {

    /**
     * Read from the "values" extra in viewDidCreated and changed in place by every later step; the
     * cast fails if that extra holds another type.
     */
    private lateinit var contractParam: ContractParam

    private lateinit var form: ViewBillForm

    override fun viewDidCreated() {
        setToolbar("账单预览(2/2)")

        //获取合同入参
        contractParam = intent.getSerializableExtra("values") as ContractParam


        // The third argument is true only when the contract's rentType is 1, and a null contract
        // gives false.
        form = ViewBillForm(context,
            findViewById<RecyclerView>(R.id.recyclerView),
            contractParam.contract?.rentType == 1,
            object : ViewBillElementAdapter.OnRefreshBills {
            override fun refresh(firstBill: ScattCon?) {
                onRefresh(firstBill)
            }
        })
        form.create()

        findViewById<Button>(R.id.btn_create).setOnClickListener {
            dealData()
        }

        //请求账单
        contractParam.contract?.let {
            getPaymentList(it)
        }

       // This flag is written each time the screen opens, not only the first time.
       SharedPreferencesUtils.put(context, REF_IS_FIRST_EDIT_BILL, true)
    }

    private fun getPaymentList(param: ContractInfo) {
        // This sets scattType to 4 on the same ContractInfo object that is posted later; dealData
        // may set it to 0 again.
        param.scattType = 4
        execute(
            BaseHttpMethod.getInstance().create(ContractApi::class.java).getPaymentList(param),
            this,
            CommonSubscribe.newInstance {getPaymentListSucceed(it)}
        )
    }


    /**
     * 展示预览账单并计算总金额
     */
    private fun getPaymentListSucceed(response: PreviewPaymentResponse) {
        response.paymentPreviewList?.let { paymentPreview ->

            val hasDeposit = response.hasDeposit == 1

            // The pay type counts as transfer when the first part of its value equals 3.
            val isTransfer = form.payTypeElement?.value?.first == 3

            form.viewBillElement?.setOriginData(paymentPreview, hasDeposit, isTransfer)


            // The first bill's amount comes from entry 1 when a deposit is present, otherwise from
            // entry 0. For example, with hasDeposit true and entries [deposit, rent], the first
            // payment of the rent entry is used.
            if (contractParam.contract?.scattCon?.isNotEmpty()==true) {
                //首期交租
                contractParam.contract?.scattCon?.first()?.amount = paymentPreview[if(hasDeposit) 1 else 0].payments?.first()?.amount
            }


            // Adds up every entry amount, so 1000 and 500 give 1500; reduce needs at least one
            // entry, and each amount must be non-null.
            val sumPrice = paymentPreview.map { it.amount!! }.reduce { sum, item -> sum + item }
            findViewById<TextView>(R.id.tx_total_price).text = NumberUtils.formatNum(sumPrice)
        }

    }



    private fun dealData() {
        // Nothing is saved or uploaded while any form field is invalid.
        if (form.form.extIsNotValid()) return

        //需要保存的数据
        form.form.getValues(false).run {
            this["paid"]?.let {
                contractParam.contract?.paid = it as Float
            }
            this["paidType"]?.let {
                contractParam.contract?.paidType = it as Int
            }
            // paidType is applied above before this point, so the pair's number becomes paid only
            // when that paidType is 3; the list always replaces scattCon.
            this["billList"]?.let {
                (it as Pair<Number?, ArrayList<ScattCon>>).let { pair ->

                    if (contractParam.contract?.paidType == 3)
                        contractParam.contract?.paid = pair.first?.toFloat()

                    contractParam.contract?.scattCon = pair.second
                }
            }

            this["receType"]?.let {
                contractParam.contract?.receType = it as Int
            }

        }
        // Each bill's price is copied from its amount; an empty list sets scattType to 0 in place
        // of the 4 set by getPaymentList.
        var scattConList = contractParam.contract?.scattCon
        if(scattConList != null) {
            if(scattConList.isNotEmpty()){
                for (scattCon: ScattCon in scattConList) {
                    scattCon.price = scattCon.amount
                }
            } else {
                contractParam.contract?.scattType =0
            }
        }
        


        //上传凭证图片
        val images = form.form.getElement<ImageSelectorElement>("proofImages")?.value

        // With no images the contract is posted at once; otherwise the upload result is stored in
        // proofImages before posting.
        if (images.isNullOrEmpty()) {
            TenantContractModel().postContract(this, contractParam)
        } else {
            execute(
                Uploader.defaultLoader().upload(this, Uploader.Prefix.billproof, images),
                this,
                CommonSubscribe.newInstance {
                    contractParam.contract?.proofImages = it
                    TenantContractModel().postContract(this, contractParam)
                }
            )
        }
    }

    /**
     * Keeps only firstBill, or nothing if it is null, then asks for a new preview built from that
     * list.
     */
    private fun onRefresh(firstBill: ScattCon?) {
        contractParam.contract?.let {
            it.scattCon.clear()
            firstBill?.let { firstBill ->
                it.scattCon.add(firstBill)
            }
            getPaymentList(it)
        }
    }

    companion object{
        /**
         * 打开账单预览后写入的 SharedPreferences 标记
         */
        const val REF_IS_FIRST_EDIT_BILL = "is_first_edit_bill"
    }

    override fun buildView() = R.layout.activity_view_bill


}
