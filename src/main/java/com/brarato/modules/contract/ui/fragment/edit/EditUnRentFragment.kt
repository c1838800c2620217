/*
 * A variant of the contract edit screen that only sets its own title.
 */
package com.brarato.modules.contract.ui.fragment.edit

import android.os.Bundle
import com.brarato.base.widget.TitleBar

/**
 * 修改待租客确认合同
 * 设置标题
 */
class EditUnRentFragment : BaseEditContractFragment() {

    companion object {
        /**
         * The bundle should carry the "contractId" and "type" values that the base class reads.
         */
        fun newInstance(bundle: Bundle?): EditUnRentFragment {
            val editUnRent = EditUnRentFragment()
            editUnRent.arguments = bundle
            return editUnRent
        }
    }

    override fun setTitleBar(titleBar: TitleBar?) {
        super.setTitleBar(titleBar)
        titleBar?.setTitle("修改待租客确认合同")
    }

}
