/*
 * Fills in the price field when a rent cycle is chosen, looking up the matching entry in
 * rentPrices. Whether the field is locked depends on a price being found and on the user's
 * discount permission.
 */
package com.brarato.ui.form.create

import com.brarato.app.ext.toFloat
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import com.brarato.service.manager.UserManager
import io.reactivex.functions.Consumer

/**
 * @description 根据租约带出租价的消费者
 */
class PriceFromRentConsumer(private val form: Form, private val rentPrices: ArrayList<RentPrice?>?) :
    Consumer<IdentifiableModel> {
    override fun accept(model: IdentifiableModel) {
        val tPrice = form.getElementByTag("price") as EditElement<Float>?
        /**
         * 将租约ID 转换成 rentPrice 的 Index
         */
        val index = when (model.id) {
            // Same id-to-index table as DepositTypeConsumer: 12 maps to 5, and unknown ids map to
            // -1.
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            6 -> 4
            12 -> 5
            else -> {
                -1
            }
        }

        //能转换时默认填入相应租价，有租价且折扣权限为4时禁止编辑；相反情况下，将租价清空并允许编辑
        if (null != rentPrices && index >= 0) {
            tPrice?.setValue(rentPrices[index]?.price.toFloat())
            val vPrice = tPrice?.value
            // A null entry or null price leaves the field empty and editable. A real price locks
            // the field only at discount permission 4.
            if (null != vPrice) {
                tPrice?.disable(
                    UserManager.getInstance().discountPermission() == 4
                )
            } else {
                tPrice?.disable(false)
            }
        } else {
            tPrice?.setValue(null)
            tPrice?.disable(false)
        }
    }
}
