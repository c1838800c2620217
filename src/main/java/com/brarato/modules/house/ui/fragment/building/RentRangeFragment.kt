/*
 * Second step. It reads the rent range form and turns its checked floor boxes into a list of floor
 * numbers. It adds these floors and a building sub-map to the map received from the address step,
 * then starts the building detail step with that same map.
 */
package com.brarato.modules.house.ui.fragment.building

import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.modules.house.ui.fragment.BaseCreateHouseFragment
import com.brarato.ui.form.create.CreateRentRangeForm

import org.jetbrains.anko.bundleOf

/**
 * 楼层范围
 */
class RentRangeFragment : BaseCreateHouseFragment() {

    private var value: HashMap<String, Any>? = null

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.removeAllActions()
        titleBar.setTitle("出租范围")
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        CreateRentRangeForm.create(form)
    }

    override fun onNext() {
        if (form.extIsNotValid()) {
            return
        }

        // Without arguments, value stays null, so the apply block below, and with it the
        // navigation, is skipped.
        if (arguments != null) {
            value = arguments.getSerializable("value") as HashMap<String, Any>
        }

        form.getValue(false)
                .subscribe {
                    val floors = arrayListOf<Int>()
                    it.filterKeys { it.startsWith("floor_") }.forEach {

                        // Only entries whose value is exactly true count; unchecked or non-Boolean
                        // values are left out.
                        if (it.value == true) {
                            // The number after "floor_", so floor_3 gives 3 and floor_12 gives 12.
                            val i = it.key.substringAfter("floor_").toInt()
                            floors.add(i)
                        }
                    }

                    val build = HashMap<String, Any>()
                    // A missing totalFloor or houseNum key is simply left out of the building
                    // sub-map.
                    it["totalFloor"]?.let { build.put("totalFloor", it) }

                    it["houseNum"]?.let { build.put("houseNum", it) }

                    value?.apply {

                        put("floors", floors.toTypedArray())

                        // flatname comes from the address step's map, not from this form, and is
                        // copied into the building sub-map.
                        this["flatname"]?.let { build.put("flatname", it) }

                        put("building", build)

                        start(BuildingDetailFragment.newInstance(this))
                    }

                }

    }

    companion object {
        fun newInstance(value: HashMap<String, Any>): RentRangeFragment {
            val fragment = RentRangeFragment()

            val bundle = bundleOf("value" to value)
            fragment.arguments = bundle
            return fragment
        }
    }


}
