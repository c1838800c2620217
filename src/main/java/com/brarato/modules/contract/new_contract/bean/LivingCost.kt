/*
 * Serializable living cost entry: type, name, fee meter value, family number, payment mode,
 * balance, remark and images. Only paymentMode and images have non-null defaults.
 */
package com.brarato.modules.contract.new_contract.bean

import com.brarato.utils.image.ServerImage
import java.io.Serializable
import java.util.ArrayList

class LivingCost : Serializable {
    var typeId: Int? = null
    var name: String? = null
    var feeMeter: Float? = null
    var familyNo: String? = null

    /**
     * 支付生活费用方式
     */
    var paymentMode: Int = 0

    /**
     * 余额
     */
    var balance: Float? = null
    var remark: String? = null
    var images: List<ServerImage> = ArrayList()
}
