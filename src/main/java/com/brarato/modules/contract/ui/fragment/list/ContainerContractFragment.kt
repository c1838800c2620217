/*
 * Hosts the contract lists as tabs: a renter tab when the user holds FMCON_R and an owner tab when
 * they hold FLCON_R, each a ContractListFragment for that business type. The base class pairs
 * titles with fragments, switches pages on a title change and forwards the search box text, which
 * is broadcast on the bus to every subscribed list.
 */
package com.brarato.modules.contract.ui.fragment.list

import android.view.View

import com.brarato.R
import com.eightbitlab.rxbus.Bus
import com.brarato.enumpackage.ContractBizTypeEnum
import com.brarato.ext.hasPermission
import com.brarato.modules.filtermenu.data.event.FilterBySearchEvent
import com.brarato.ui.base.list.AbstractFilterFragment

class ContainerContractFragment : AbstractFilterFragment() {
    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setLeftImageResource(R.drawable.icon_black_back)
            .setLeftClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    context!!.finish()
                }
            })
    }

    /**
     * Titles and fragments are built under the same permission checks in the same order, so tab i
     * always matches fragment i; with neither permission both lists are empty.
     */
    override fun setTitleNames(): ArrayList<String> {
        val titls = arrayListOf<String>()
        if (hasPermission("FMCON_R"))
            titls.add("租客")
        if (hasPermission("FLCON_R"))
            titls.add("业主")
        return titls
    }

    override fun createFragments(): ArrayList<android.support.v4.app.Fragment> {
        val fragments = arrayListOf<android.support.v4.app.Fragment>()
        if (hasPermission("FMCON_R"))
            fragments.add(ContractListFragment.newInstance(ContractBizTypeEnum.RENTER))
        if (hasPermission("FLCON_R"))
            fragments.add(ContractListFragment.newInstance(ContractBizTypeEnum.OWNER))
        return fragments
    }

    override fun refreshByCheckChangeTitleName(position: Int, titleName: String) {
        changeFragment(position)
    }

    /**
     * Keyed on the exact title text, so renaming a title in setTitleNames needs the same change
     * here.
     */
    override fun setRadioButtonId(titleName: String): Int {
        return when (titleName) {
            "租客" -> R.id.rb_owner
            else -> R.id.rb_renter
        }
    }

    override fun toSearchBySearchKey(string: String) {
        Bus.send(FilterBySearchEvent(string))
    }

    override fun setSearchHint(): String? = "搜: 小区名、公寓名、房间、姓名、手机号"

}
