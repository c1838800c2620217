package com.brarato.ui.adapter

import android.view.View
import android.widget.TextView
import com.brarato.R
import com.brarato.base.mvp.BasePresent
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.fragment.account.EditAccountItemFragment
import com.brarato.ui.fragment.account.bean.AccountItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.bundleOf

/**
 * The fee items of an account: type and amount. A tap opens the item in
 * EditAccountItemFragment on the fragment's stack, and the swipe menu's delete removes it.
 */
class AccountsAdapter(private val fragment: BaseMyFragment<Any, BasePresent<Any>>, layoutResId: Int, data: List<AccountItem>) :
        BaseQuickAdapter<AccountItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: AccountItem) {
        helper.setText(R.id.tx_type, item.type?.description ?: "")
                .setText(R.id.tx_amount, item.amount?.let { "${it}元" } ?: "")
        // The editor works on this same item, so its changes show when this list is visible again.
        helper.getView<View>(R.id.content).setOnClickListener {
            fragment.start(EditAccountItemFragment.newInstance(bundleOf("accountItem" to item)))
        }
        helper.getView<TextView>(R.id.right_delete).setOnClickListener {
            data.remove(item)
            notifyDataSetChanged()
        }
    }
}
