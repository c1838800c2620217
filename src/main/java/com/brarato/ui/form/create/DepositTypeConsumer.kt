/*
 * Reacts to a payment-cycle pick by changing which deposit types the picker's right column offers.
 * It adds or removes the custom deposit option 99 in the depositType list before handing that list
 * back to the element. The same list is changed in place and kept across calls, so the contains
 * checks stop 99 from being added twice.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.DoublePickerElement
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import com.brarato.service.manager.UserManager
import io.reactivex.functions.Consumer

/**
 * @description 押金类型消费者
 */
class DepositTypeConsumer(private val rentPrices: ArrayList<RentPrice?>?, private val depositType: MutableList<Int>) :
    Consumer<DoublePickerElement<IdentifiableModel, Int>> {
    override fun accept(element: DoublePickerElement<IdentifiableModel, Int>) {

        val value = element.leftValue?.id

        /**
         * 将租约ID 转换成 rentPrice 的 Index
         */
        val index = when (value) {
            // Cycle ids 1, 2, 3, 4, 6 and 12 map to positions 0–5 of rentPrices. For example, id 6
            // gives index 4, and any other id, or null, gives -1.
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
        //有对应租价且折扣权限为4时不允许自定义押金（99），否则保证可选自定义押金
        if (index >= 0) {
            if (rentPrices?.get(index)?.price != null && UserManager.getInstance().discountPermission() == 4) {
                if (depositType.contains(99)) {
                    depositType.remove(99)
                }
            } else {
                if (!depositType.contains(99)) {
                    // 99 is inserted at the front, so it becomes the first option.
                    depositType.add(0, 99)
                }
            }
        } else {
            if (!depositType.contains(99)) {
                depositType.add(0, 99)
            }
        }
        element.setRightData(depositType)
    }
}
