/*
 * Reuses the contract list for keyword search. Non-empty text is stored in requestMap with status
 * 99 and triggers onRefresh, while empty text shows the empty view. The drop-down menu is turned
 * off and the first-content load does nothing.
 */
package com.brarato.modules.contract.ui.fragment.search

import org.jetbrains.anko.bundleOf

import com.brarato.utils.EmptyUtils
import com.brarato.enumpackage.ContractBizTypeEnum
import com.brarato.filter.DropDownMenu
import com.brarato.modules.contract.ui.fragment.list.ContractListFragment
import com.brarato.ui.fragment.search.OnSearch

class ContractSearchFragment : ContractListFragment(), OnSearch {



    override fun getSearchList(newText: String) {
        if (EmptyUtils.isEmpty(newText)) {
            showContentEmptyView()
        } else {
            // searchKey stays in requestMap between searches, and empty text does not remove it.
            requestMap["searchKey"] = newText
            requestMap["status"] = 99
            onRefresh()
        }
    }

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: Map<String, Any>): Boolean {
        return false
    }

    override fun getFirstContent() {

    }


    companion object {

        /**
         * The biz type travels in the fragment arguments under "type", so it survives fragment
         * recreation.
         */
        fun newInstance(type: ContractBizTypeEnum): ContractSearchFragment {
            return ContractSearchFragment().apply {
                arguments = bundleOf("type" to type)
            }
        }

    }
}
