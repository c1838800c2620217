/*
 * Single-tab host that shows only the renter contract list from ContractRentListByRenterFragment,
 * with a back button that finishes the host and a search box whose text is broadcast as a
 * FilterBySearchEvent.
 */
package com.brarato.modules.contract.ui.fragment.list

import android.view.View

import com.brarato.R
import com.eightbitlab.rxbus.Bus
import com.brarato.modules.filtermenu.data.event.FilterBySearchEvent
import com.brarato.ui.base.list.AbstractFilterFragment

class ContainerContractRentFragment : AbstractFilterFragment() {
    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setLeftImageResource(R.drawable.icon_black_back)
            .setLeftClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    context!!.finish()
                }
            })
    }

    override fun setTitleNames(): ArrayList<String> {
        return arrayListOf("租客合同")
    }

    /**
     * One fragment for the one title, so both lists stay the same length.
     */
    override fun createFragments(): ArrayList<android.support.v4.app.Fragment> {
        return arrayListOf( ContractRentListByRenterFragment() )
    }

    override fun setRadioButtonId(titleName: String): Int {
        return when (titleName) {
            "租客合同" -> R.id.rb_owner
            else -> R.id.rb_renter
        }
    }

    /**
     * The list fragment picks this up through its bus subscription, resets to page one and
     * reloads.
     */
    override fun toSearchBySearchKey(string: String) {
        Bus.send(FilterBySearchEvent(string))
    }

    override fun refreshByCheckChangeTitleName(position: Int, titleName: String) {

    }

    override fun setSearchHint(): String? = "搜: 小区名、公寓名、房间、姓名、手机号"

}
