/*
 * First step of creating a listing: it fills the base form with the address fields. When the next
 * button is tapped and the form passes its check, the collected values are passed to
 * CommonHouseDetailFragment together with the entire-rent flag.
 */
package com.brarato.modules.house.ui.fragment

import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.ui.form.create.CommHouseAddressForm

import io.reactivex.functions.Consumer

import org.jetbrains.anko.bundleOf

/**
 * 创建公寓房源 -- 地址
 */
class CommonHouseAddressFragment : BaseCreateHouseFragment() {
    companion object {
        //是否是整租
        fun newInstance(isEntireRent: Boolean) = CommonHouseAddressFragment().apply {
            arguments = bundleOf("isEntireRent" to isEntireRent)
        }


    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        //CommHouseAddressForm
        CommHouseAddressForm.create(form)
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.setLeftVisible(false).setTitle("地址详情")
    }

    override fun onNext() {
        // The form's values are read only when extIsNotValid returns false.
        if (!form.extIsNotValid()) {
            form.getValue(false).subscribe(Consumer {
                // arguments is nullable, so getBoolean is compared with true. If there are no
                // arguments, the flag becomes false.
                start(CommonHouseDetailFragment.newInstance(true == arguments?.getBoolean("isEntireRent", false), it as HashMap<String, Any>))
            })
        }
    }
}
