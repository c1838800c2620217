/*
 * Hosts contract detail tabs in a ViewPager: contract info, then the bill list only when
 * ContractPermission allows it, then owner or renter info, all built from the same arguments
 * bundle. setViewpagerTitleDataList and createFragments each repeat the same isOwner and
 * permission check, so changing one without the other would mislabel tabs. Page changes go to the
 * activity when it implements PageSelectCallBack.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.brarato.service.permission.ContractPermission
import com.brarato.ui.base.BaseViewpagerFragment

class ContractDetailFragment : BaseViewpagerFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): ContractDetailFragment {
            val fragment = ContractDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Implemented by the host activity, which switches its bottom buttons to the page shown.
     */
    interface PageSelectCallBack {
        fun onPageSelected(position: Int)
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        // The as? cast skips the callback when the activity lacks the interface. Positions shift
        // by one depending on whether the bill page exists.
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (activity as? PageSelectCallBack)?.onPageSelected(position)
            }
        })
    }

    override fun setViewpagerTitleDataList(): Array<String> {
        val isOwner = arguments?.getBoolean("isOwner") ?: false
        // This uses the same 5-or-1 argument as createFragments, so there are three titles with
        // bill permission and two without, matching the page count.
        return if (ContractPermission.hasViewBillPermission(if (isOwner) 5 else 1)) {
            arrayOf("合同", "账单", if (isOwner) "业主" else "租客")
        } else {
            arrayOf("合同", if (isOwner) "业主" else "租客")
        }
    }

    override fun createFragments(): MutableList<Fragment> {
        val fragments = ArrayList<Fragment>()
        fragments.add(ContractInfoFragment.newInstance(arguments))

        val payType = if (arguments?.getBoolean("isOwner") ?: false) 5 else 1
        if (ContractPermission.hasViewBillPermission(payType)) {
            fragments.add(BillListInfoFragment.newInstance(arguments))
        }

        fragments.add(RenterInfoFragment.newInstance(arguments))
        return fragments
    }
}
