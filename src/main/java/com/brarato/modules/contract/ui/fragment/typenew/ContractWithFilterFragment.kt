/*
 * Shows contract lists as filterable tabs, one tab per permission the user holds. The tab titles
 * and the fragments are built from the same two permission checks, in the same order, so each
 * title matches its fragment by index. Changing tabs switches to the fragment at that position.
 * Search text is not handled here but sent on the bus as a FilterBySearchEvent. No presenter is
 * created.
 */
package com.brarato.modules.contract.ui.fragment.typenew

import android.support.v4.app.Fragment
import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.base.mvp.BasePresent
import com.brarato.modules.filtermenu.service.event.FilterBySearchEvent
import com.brarato.modules.filtermenu.ui.fragment.AbstractFilterMvpFragment
import com.brarato.service.manager.UserManager

class ContractWithFilterFragment : AbstractFilterMvpFragment<Any, BasePresent<Any>>() {
    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener {
                    // The back arrow closes the host screen, and does nothing when context is
                    // null.
                    context?.finish()
                }
    }


    override fun createPresent(): BasePresent<Any>? = null

    override fun setSearchHint(): String? = "搜: 小区名、公寓名、房间、姓名、手机号"

    /**
     * Must check the same permissions in the same order as createFragments, or a tab would show
     * the wrong list.
     */
    override fun setTitleNames(): ArrayList<String> {
        var list = ArrayList<String>()
        // 租客
        if (UserManager.getInstance().hasPermission("FMCON_R")) {
            list.add("租客")
        }
        // 业主
        if (UserManager.getInstance().hasPermission("FLCON_R")) {
            list.add("业主")
        }

        return list
    }

    /**
     * With neither permission, both this list and the title list are empty.
     */
    override fun createFragments(): ArrayList<Fragment> {
        var list = ArrayList<Fragment>()
        // 租客
        if (UserManager.getInstance().hasPermission("FMCON_R")) {
            list.add(ContractListByRenterFragment())
        }
        // 业主
        if (UserManager.getInstance().hasPermission("FLCON_R")) {
            list.add(ContractListByOwnerFragment())
        }

        return list
    }

    override fun refreshByCheckChangeTitleName(position: Int, titleName: String) {
        // The position comes from the tab list, so it indexes the list returned by
        // createFragments.
        changeFragment(position)
    }

    override fun setRadioButtonId(titleName: String): Int {
        return when (titleName) {
            "租客" -> R.id.rb_owner
            else -> R.id.rb_renter
        }
    }

    override fun toSearchBySearchKey(string: String) {
        Bus.send(FilterBySearchEvent(string))
    }

}
