/*
 * First step of creating a building. It sets up the address detail form, and on next it validates
 * the form and reads its values once. It then passes them, with an added estate sub-map, to the
 * rent range step.
 */
package com.brarato.modules.house.ui.fragment.building

import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.modules.house.ui.fragment.BaseCreateHouseFragment
import com.brarato.ui.form.create.CreateBuildAddressDetailForm

/**
 * 地址详情
 * 增加楼盘
 */
class AddressDetailFragment : BaseCreateHouseFragment() {

    /**
     * Hides the title bar's left item on this first step.
     */
    override fun setTitleBar(titleBar: TitleBar) {
        titleBar
                .setTitle("地址详情")
                .setLeftVisible(false)

    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        CreateBuildAddressDetailForm.create(form)
    }


    override fun onNext() {
        if (form.extIsNotValid()) {
            return
        }
        form.getValue(false).subscribe {

            // The estate sub-map collects only the location keys and stores flatname under the
            // name "name". The full form map, flatname included, still goes forward to
            // RentRangeFragment.
            val params = HashMap<String, Any>()
            it["townId"]?.let { params.put("townId", it) }

            it["districtId"]?.let { params.put("districtId", it) }

            it["address"]?.let { params.put("address", it) }

            it["cityId"]?.let { params.put("cityId", it) }

            it["flatname"]?.let { params.put("name", it) }

            it.put("estate", params)

            start(RentRangeFragment.newInstance(it as HashMap<String, Any>))
        }


    }


    companion object {

        fun newInstance(): AddressDetailFragment {

            return AddressDetailFragment()
        }
    }


}
