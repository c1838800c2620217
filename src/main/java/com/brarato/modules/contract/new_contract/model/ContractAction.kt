/*
 * Keeps the active contract flow in the shared type field. Each launcher sets that field just
 * before starting TenantContractActivity, and getTitle and getNextText read it later to pick the
 * title and confirm-button text. Create passes raw JSON under "data". The other launchers pass the
 * id under "contractId".
 */
package com.brarato.modules.contract.new_contract.model

import android.content.Context
import com.brarato.modules.contract.new_contract.activity.TenantContractActivity
import org.jetbrains.anko.startActivity

object ContractAction {
    const val CREATE = 0 //创建合同
    const val RESET = 1 //重置合同
    const val RENEW = 2 //续期合同
    const val RESERVE = 3 //登记合同
    const val MODIFY = 4 //修改合同

    /**
     * This is process-wide mutable state, so whichever launcher ran last decides the labels.
     */
    var type = 0

    fun create(context: Context, json: String) {//登记合同
        type = CREATE
        context.startActivity<TenantContractActivity>("data" to json)
    }

    fun reset(context: Context, contractId: Int) {//重置合同
        type = RESET
        context.startActivity<TenantContractActivity>("contractId" to contractId)
    }

    fun renew(context: Context, contractId: Int) { //续签合同
        type = RENEW
        context.startActivity<TenantContractActivity>("contractId" to contractId)
    }

    fun reserve(context: Context, contractId: Int) {//登记合同
        type = RESERVE
        context.startActivity<TenantContractActivity>("contractId" to contractId)
    }

    fun modify(context: Context, contractId: Int, isApproval: Boolean) { //修改/编辑合同
        type = MODIFY
        // This extra "type" is separate from the type field. For example, modify(ctx, 12, true)
        // sends contractId 12 and type 6.
        val t = if (isApproval) 6 else 4
        context.startActivity<TenantContractActivity>("contractId" to contractId, "type" to t)
    }

    fun getTitle(hasNext: Boolean) = when (type) {
        CREATE -> if (hasNext) "租客登记(1/2)" else "租客登记"
        RESET -> if (hasNext) "重置合同(1/2)" else "重置合同"
        RENEW -> "续租合同"
        RESERVE -> "租客登记"
        MODIFY -> if (hasNext) "修改合同(1/2)" else "修改合同"
        else -> ""
    }

    /**
     * When hasNext is true, the label is the same for every flow.
     */
    fun getNextText(hasNext: Boolean) = if (hasNext) "下一步:账单"
    else when (type) {
        CREATE -> "创建合同"
        RESET -> "确认重置"
        RENEW -> "确认续租"
        RESERVE -> "创建合同"
        MODIFY -> "确认修改"
        else -> ""
    }

}
