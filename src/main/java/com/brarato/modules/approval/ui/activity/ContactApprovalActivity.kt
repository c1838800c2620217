/*
 * Lists contract approvals in three view-pager tabs. Titles and fragments are given as two lists
 * matched by index, so reordering one means reordering the other.
 */
package com.brarato.modules.approval.ui.activity

import android.support.v4.app.Fragment
import com.brarato.modules.approval.ui.fragment.ContractApprovalPassFragment
import com.brarato.modules.approval.ui.fragment.ContractApprovalRejectFragment
import com.brarato.modules.approval.ui.fragment.ContractApprovalWaitFragment
import com.brarato.ui.base.BaseViewpagerActivity

/**
 * 合同审批：待审批 / 已通过 / 已驳回
 */
class ContactApprovalActivity : BaseViewpagerActivity() {

    override fun setViewpagerTitleDataList(): Array<String> {
        // Same order as createFragments.
        return arrayOf("待审批", "已通过", "已驳回")
    }

    override fun createFragments(): List<Fragment> {
        // A fresh fragment is made on each call, in the order waiting, passed, rejected.
        return ArrayList<Fragment>().apply {
            add(ContractApprovalWaitFragment())
            add(ContractApprovalPassFragment())
            add(ContractApprovalRejectFragment())
        }
    }

    override fun setTitleText(): String {
        return "合同审批"
    }
}
