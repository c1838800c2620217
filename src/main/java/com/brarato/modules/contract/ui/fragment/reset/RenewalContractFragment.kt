/*
 * Shows the renewal ("续租") variant of the contract form. Whether paper and online contracts are
 * offered depends on the user's permissions. The presenter then builds the form from the contract
 * passed in the arguments. After that, the personal-detail elements are hidden and the
 * contract-type picker is preset. The options are set before super.viewDidCreated, and the form is
 * built before any element is hidden.
 */
package com.brarato.modules.contract.ui.fragment.reset

import android.os.Bundle

import com.brarato.base.widget.TitleBar
import com.brarato.form.model.PickerElement
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.service.manager.UserManager
import com.brarato.utils.StatusBarUtil

/**
 * 签下一份  续租
 */
class RenewalContractFragment : BaseReContractFragment() {

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.run {
            setLeftVisible(false)
            setTitle("续租")
            // The title bar's state bar is hidden only when StatusBarLightMode returns 0.
            if (StatusBarUtil.StatusBarLightMode(_mActivity) == 0) {
                this.hideStateBar(true)
            }
        }
    }

    companion object {
        /**
         * The bundle is attached unchanged. viewDidCreated expects a ContractInfoZipPersonResponse
         * in it under "contractInfoZipPersonResponse".
         */
        fun newInstance(bundle: Bundle?): RenewalContractFragment {
            val contractFragment =
                RenewalContractFragment()
            contractFragment.arguments = bundle
            return contractFragment
        }
    }

    /**
     *根据用户有无权限设置线上合同和纸质合同
     */
    override fun viewDidCreated() {

        //纸质合同
        setPaperContract(UserManager.getInstance().hasPermission("FMCONINFO_N"))

        //线上合同
        setOnlineContract(UserManager.getInstance().hasPermission("FMCONINFO_NO"))

        // Runs after both option setters so the base setup sees their values.
        super.viewDidCreated()

        arguments?.let {

            // If the key is missing or holds another type, this cast throws. If arguments is null,
            // the form is not built at all.
            val contractZipResponse =
                it.getSerializable("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse
            // The final argument is false here, while ResetContractFragment passes true.
            resetContractPresenter!!.createForm(contractZipResponse, isOwner, false)

        }
        // Each tag is looked up null-safely, so absent elements are skipped. hidden(true) followed
        // by evaluateHidden applies the change.
        if (form != null) {
            form.getElementByTag("基本信息")?.hidden(true)?.evaluateHidden()
            form.getElementByTag("mobilePhone")?.hidden(true)?.evaluateHidden()
            form.getElementByTag("firstName")?.hidden(true)?.evaluateHidden()
            form.getElementByTag("gender")?.hidden(true)?.evaluateHidden()
            form.getElementByTag("ELEMENT_CREDENTIALS")?.hidden(true)?.evaluateHidden()
            form.getElementByTag("ELEMENT_MORE_INFORMATION")?.hidden(true)?.evaluateHidden()

            //设置签下一份合同默认的合同类型为 续租合同
            val pickerElement = form.getElementByTag("tagId") as PickerElement<Int>?
            pickerElement?.setValue(5 as Int?)
        }
    }
}
