/*
 * Loads the renter details of one contract, identified by the "contractId" argument, and shows
 * them in a form that can be saved back to the server. The save button starts hidden. The button
 * is shown only once the fetched person's bill type grants edit permission, and the negated
 * permission flag is passed to the form builder. Pressing the button validates the form, collects
 * its values, and submits them with any images under the "imageList" key through the revise call.
 * A short toast confirms success.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.form.create.ContractPersonInfoForm
import com.brarato.ui.fragment.BaseFormFragment
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.image.Uploader
import io.reactivex.functions.Consumer

class RenterInfoFragment : BaseFormFragment() {

    companion object {

        fun newInstance(bundle: Bundle?): RenterInfoFragment {

            val renterInfoFragment = RenterInfoFragment()
            renterInfoFragment.arguments = bundle

            return renterInfoFragment
        }
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        // The label is set here even though the button is hidden, because visibility is decided
        // later in loadContractPersonSucceed.
        nextButton.text = "保存修改"
        nextButton.visibility = View.GONE
        getContractPerson()
    }

    override fun clickNext() {
        super.clickNext()

        // When validation fails, no values are collected and no request is sent.
        if(form.extIsNotValid()){
            return
        }

        // Missing arguments or a missing key both fall back to 0, so the request then carries
        // contract id 0.
        val contractId = arguments?.getInt("contractId", 0) ?: 0

        form.getValue(false).subscribe {

            // The first lambda builds the revise request from the collected data. The second runs
            // on success. The image key uploads "imageList" entries with the certifs prefix.
            BaseSubmiter.submit(context, it, { data ->
                BaseHttpMethod.getInstance().create(ContractService::class.java).reviseContractPersonInfo(contractId, data)
            }, {
                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show()
            }, null, 1, BaseSubmiter.imageKey("imageList", Uploader.Prefix.certifs))
        }

    }



    private fun getContractPerson(){

        // Uses the same fallback to 0 as clickNext, so both calls target the same contract.
        val contractId = arguments?.getInt("contractId", 0) ?: 0

        BaseHttpMethod.getInstance()
                .create(ContractService::class.java)
                .contractPerson(contractId)
                .excute(this, CommonSubscribe.newInstanceWithOutProgress(context, Consumer {
                    loadContractPersonSucceed(it)
                }))
    }


    private fun loadContractPersonSucceed(r: ContractPersonResponse){
        val hasPermission = ContractPermission.hasEditPersonInfoPermission(r.billType)
        // Permission depends only on the response's billType, so the button stays hidden until
        // this response arrives.
        nextButton.visibility = if (hasPermission) View.VISIBLE else View.GONE

        ContractPersonInfoForm.create(form, r, !hasPermission)
    }
}
