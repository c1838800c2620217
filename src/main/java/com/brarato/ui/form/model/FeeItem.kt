package com.brarato.ui.form.model

import com.brarato.service.entity.litepal.IdentifiableModel

/**
 * 押金/费用项: a fee type picked from the options, its price, and the index it is sent with.
 */
class FeeItem(position: Int, iTitle: IdentifiableModel?, price: Float?) :
    BaseFeeItem(position, iTitle, price) {

    /**
     * What is sent to the server, or null while the type or the price is missing.
     */
    fun server(): Server? {
        val feeType: IdentifiableModel = type ?: return null
        val feePrice: Float = price ?: return null
        return Server(index, feeType.id, feePrice)
    }

    /**
     * 提交服务器: the fee item by type id, as sent and as read back from the saved JSON.
     */
    class Server(var index: Int, val type: Int?, val price: Float?)
}
